/*
 * Two labels hold weight and fat percent, and tapping either opens a ProgressDialog with that
 * label's range, a 0.1 step and one decimal. Save inserts a progress row stamped with the current
 * time in Unix seconds. parse is static and package-level, so other screens use it to read numbers
 * typed with either decimal mark.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Adds a progress row for today: weight and fat percent are picked through ProgressDialog, which
 * writes the chosen value into this screen's label.
 */
public class AddToProgress extends Activity {

    TextView weight, fat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_progress);
        weight = (TextView) findViewById(R.id.weight);
        fat = (TextView) findViewById(R.id.fat_percentage);
    }

    public void editWeight(View v) {
        // Weight is picked between 30 and 300, starting from 70 when the label holds no number.
        showDialog(R.id.weight, getString(R.string.weight), 30, 300, 70);
    }

    public void editFat(View v) {
        // Fat percent is picked between 0 and 60, starting from 20 when the label holds no number.
        showDialog(R.id.fat_percentage, getString(R.string.fat_percent), 0, 60, 20);
    }

    private void showDialog(int labelId, String title, int min, int max, double def) {
        ProgressDialog d = new ProgressDialog(this, true, null);
        d.units = 1;
        d.format = "0.0";
        d.step = 0.1;
        d.min = min;
        d.max = max;
        d.title = title;
        d.result = labelId;
        // The dialog starts from the label's current text, or from def if that text does not
        // parse.
        d.value = parse(((TextView) findViewById(labelId)).getText().toString(), def);
        d.show();
    }

    static double parse(String text, double def) {
        try {
            // A comma is turned into a dot first, so "72,5" gives 72.5.
            return Double.parseDouble(text.replace(",", "."));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void save(View v) {
        DBMain db = new DBMain(this);
        // date is milliseconds divided by 1000, so seconds. photo gets the text 'null', not SQL
        // NULL. Labels that do not parse store 0.
        db.execSQL("insert into progress (date, weight, fat, photo) values (?, ?, ?, 'null')",
                new Object[]{System.currentTimeMillis() / 1000,
                        parse(weight.getText().toString(), 0), parse(fat.getText().toString(), 0)});
        db.close();
        setResult(RESULT_OK);
        finish();
    }
}
