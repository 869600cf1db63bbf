/*
 * Reads date and weight pairs from progress, ordered by date, into a LinkedHashMap, which keeps
 * that order, and hands the map to ProgressListAdapter. The add button opens AddProgressDialog,
 * and the list is rebuilt from the database whenever that dialog is dismissed.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.LinkedHashMap;

// Weight entries of the progress table, oldest first
public class MyProgressActivity extends Activity {

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_progress);
        list = (ListView) findViewById(R.id.list);
        getProgress();
    }

    public void getProgress() {
        LinkedHashMap<String, String> progress = new LinkedHashMap<String, String>();
        Cursor c = DatabaseAccess.getInstance(this).queryDB("select date, weight from progress order by date");
        while (c.moveToNext()) {
            // Keys are the date text, so rows with equal dates collapse into one entry. It keeps
            // its first position and takes the later row's weight.
            progress.put(c.getString(c.getColumnIndex("date")), c.getString(c.getColumnIndex("weight")));
        }
        // The cursor is closed before the adapter is built; the map holds the strings already
        // read.
        c.close();
        list.setAdapter(new ProgressListAdapter(this, progress));
    }

    public void addBtnClick(View v) {
        AddProgressDialog d = new AddProgressDialog(this);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rebuilds on every dismiss, whether or not a row was added.
                getProgress();
            }
        });
        d.show();
    }
}
