/*
 * Shows each string of the tips list in the tip TextView of one tips_list_item row.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Shows one tip text per row
public class TipsListViewAdapter extends ArrayAdapter<String> {

    public TipsListViewAdapter(Context context, ArrayList<String> tips) {
        super(context, R.layout.tips_list_item, R.id.tip, tips);
    }
}
