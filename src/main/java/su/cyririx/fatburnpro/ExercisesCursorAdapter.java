/*
 * The flag list is sized from the cursor's row count once, in the constructor, and is never
 * resized afterwards. Each row's checkbox stores its position as a tag, so the shared click
 * handler updates the right flag even when row views are recycled.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * Cursor adapter with a checkbox per row. checkedItems holds one flag per cursor position, and
 * checkedCount the number ticked. The context must be a MyExercises.
 */
public class ExercisesCursorAdapter extends SimpleCursorAdapter {

    public int checkedCount;
    ArrayList<Boolean> checkedItems;

    public ExercisesCursorAdapter(Context context, int layout, Cursor c, String[] cols, int[] views) {
        super(context, layout, c, cols, views);
        checkedItems = new ArrayList<Boolean>(c.getCount());
        for (int i = 0; i < c.getCount(); i++) {
            checkedItems.add(false);
        }
        checkedCount = 0;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        CheckBox check = (CheckBox) view.findViewById(R.id.checkBox);
        // The tag keeps the position at bind time, which the listener reads later instead of a
        // captured variable.
        check.setTag(cursor.getPosition());
        // Restores the tick from the flags, so a recycled view does not carry another row's state.
        check.setChecked(checkedItems.get(cursor.getPosition()));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = (Integer) view.getTag();
                boolean checked = ((CheckBox) view).isChecked();
                checkedItems.set(num, checked);
                // Each click moves the count by one in the direction of the new state, keeping it
                // equal to the number of true flags.
                checkedCount += checked ? 1 : -1;
                ((MyExercises) context).setButtonsVisibility();
            }
        });
        // The superclass fills the mapped text columns.
        super.bindView(view, context, cursor);
    }
}
