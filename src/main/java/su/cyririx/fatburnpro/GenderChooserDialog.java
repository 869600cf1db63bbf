/*
 * Shows two tappable layouts; a tap stores 1 for the female layout or 0 for anything else in the
 * profile row keyed 'gender', then closes the dialog. It writes through the shared DatabaseAccess,
 * which opens the database if needed.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

// Lets the user choose the gender
public class GenderChooserDialog extends Dialog implements View.OnClickListener {

    LinearLayout male, female;
    Context context;

    public GenderChooserDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which the no-title request requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gender_chooser_dialog);
        male = (LinearLayout) findViewById(R.id.male);
        female = (LinearLayout) findViewById(R.id.female);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gender codes are 0 male and 1 female, the same as in IntroActivity.
        int gender = v.getId() == R.id.female ? 1 : 0;
        DatabaseAccess db = DatabaseAccess.getInstance(context);
        // gender is an int, so the concatenated SQL can only carry 0 or 1. If no 'gender' row
        // exists, nothing changes.
        db.execSQL("update profile set value=" + gender + " where key='gender'");
        dismiss();
    }
}
