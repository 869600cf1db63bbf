/*
 * Lists tip messages received through the launching Intent. If the Intent carries any extras, the
 * list holds the extras' key names in the key set's iteration order; with no extras it holds a
 * single "no tips" message.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class TipsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        new Ads(this, (LinearLayout) findViewById(R.id.adView), false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ArrayList<String> messages = new ArrayList<String>();
        // Fallback entry, kept only when the Intent has no extras bundle.
        messages.add(getString(R.string.no_tips_for_now));

        if (null != bundle) {

            // Any bundle, even one with no keys, replaces the fallback, so an empty bundle yields
            // an empty list.
            messages.clear();

            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();

            while (it.hasNext()) {

                String key = it.next();
                // The key strings themselves are the messages; the values stored under them are
                // never read.
                messages.add(key);
                Log.d("123", key);
            }
        }

        ListView myListView = (ListView) findViewById(R.id.tips);
        ListAdapter listAdapter = new TipsListViewAdapter(TipsActivity.this, messages);
        myListView.setAdapter(listAdapter);

    }

    public void closeTips(View view) {

        // Closes this screen and returns to the one that launched it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Ads(this, (LinearLayout) findViewById(R.id.adView), false);

    }
}
