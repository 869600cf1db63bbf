/*
 * Dialog that offers three choices for the weight goal. Tapping one writes its code (0 for loss, 1
 * for keep, 2 for gain) into the profile row keyed goal and closes the dialog. Only the goal row
 * changes; daily_cals is not recalculated here.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

// Lets the user choose the weight goal
public class GoalChooserDialog extends Dialog implements
        android.view.View.OnClickListener {


    LinearLayout loss, keep, gain;
    Context context;

    public GoalChooserDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which it must do for the title to be removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goal_chooser_dialog);
        loss = (LinearLayout) findViewById(R.id.weight_loss);
        keep = (LinearLayout) findViewById(R.id.weight_keep);
        gain = (LinearLayout) findViewById(R.id.weight_gain);
        loss.setOnClickListener(this);
        keep.setOnClickListener(this);
        gain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three layouts registered in onCreate get this listener, so one of the cases
        // always matches.
        int goal = 0;
        switch (v.getId()) {
            case R.id.weight_loss:
                goal = 0;
                break;
            case R.id.weight_gain:
                goal = 2;
                break;
            case R.id.weight_keep:
                goal = 1;
                break;
        }
        DatabaseAccess db = DatabaseAccess.getInstance(context);
        // An update changes the existing goal row and never adds one, so without that row nothing
        // is stored. Choosing gain, for example, runs update profile set value=2 where key='goal'.
        String query = "update profile set value="+String.valueOf(goal)+ " where key='goal'";
        Log.d("1234",query);
        db.execSQL(query);
        dismiss();
    }

}
