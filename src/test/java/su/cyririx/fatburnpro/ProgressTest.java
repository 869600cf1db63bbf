/*
 * Tests the weight-progress screens and MyProfile. These are MyProgressActivity reached from
 * settings, the older MyProgress with AddToProgress, and MyProfile's daily figure and unit
 * conversion. Each test enters values through the real dialogs, then checks list rows, view
 * visibility, and the rows in the progress and profile tables.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import biz.kasual.materialnumberpicker.MaterialNumberPicker;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class ProgressTest extends AppTestBase {

    @Test
    public void myProgressAddsAndDeletesWeightEntries() {
        SettingsActivity settings = start(SettingsActivity.class);
        clickText(settings, "My progress");
        MyProgressActivity progress = follow(settings, MyProgressActivity.class);
        clickText(progress, "Add");
        AddProgressDialog d = dialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2026, 0, 15);
        ((MaterialNumberPicker) d.findViewById(R.id.weight_picker)).setValue(20);
        // DatePicker months start at 0, so January 15 shows as 15.01.26. The test expects weight
        // 40 for picker value 20.
        click(d.findViewById(R.id.add_progress));

        ListView list = (ListView) progress.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("15.01.26", text(row, R.id.date));
        assertEquals("40", text(row, R.id.weight));
        // Rows on this screen carry their own delete button instead of a checkbox. One tap removes
        // both the row and the stored entry.
        assertEquals(View.GONE, row.findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        click(row.findViewById(R.id.delete));
        assertEquals(0, ((ListView) progress.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("0", value("select count(*) from progress"));
    }

    @Test
    public void olderProgressAddsThroughAddToProgressAndDeletesTickedRows() {
        // The seeded row has fat 0 and the text 'null' as its photo, and its date is expected to
        // show as 15.01.26.
        sql("insert into progress (date, weight, fat, photo) values (1768478400, 80, 0, 'null')");
        MyProgress progress = start(MyProgress.class);
        click(progress, R.id.addBtn);
        AddToProgress add = follow(progress, AddToProgress.class);
        click(add, R.id.weight);
        ProgressDialog d = dialog();
        ((EditText) d.findViewById(R.id.value)).setText("72.5");
        click(d.findViewById(R.id.dialogButtonOK));
        // The form shows 72.5 with a comma.
        assertEquals("72,5", text(add, R.id.weight));
        click(add, R.id.fat_percentage);
        d = dialog();
        ((EditText) d.findViewById(R.id.value)).setText("");
        // An empty fat value is rejected with the dialog kept open, and 15 is then accepted.
        click(d.findViewById(R.id.dialogButtonOK));
        assertTrue("empty text keeps the dialog open", d.isShowing());
        ((EditText) d.findViewById(R.id.value)).setText("15");
        click(d.findViewById(R.id.dialogButtonOK));
        clickText(add, "Save");
        assertTrue(add.isFinishing());
        // weight < 80 isolates the new row. With no photo taken, its photo column holds the text
        // null.
        assertEquals("72.5|null", value("select weight||'|'||photo from progress where weight < 80"));

        returnTo(progress, Activity.RESULT_OK, null);
        ListView list = (ListView) progress.findViewById(R.id.list);
        // The seeded entry comes first and today's new entry second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("15.01.26", text(list.getChildAt(0), R.id.date));
        assertEquals(new SimpleDateFormat("dd.MM.yy").format(new Date()), text(list.getChildAt(1), R.id.date));
        // Rows here use checkboxes instead of delete buttons. The delete and compare buttons
        // appear only once a row is ticked.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.delBtn).getVisibility());
        click(views(list, R.id.checkBox).get(1));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.delBtn).getVisibility());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.compareBtn).getVisibility());
        // the unticked row without fat, reused for the ticked row with fat, shows both
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertTrue(((CheckBox) reused.findViewById(R.id.checkBox)).isChecked());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.fat_percentage).getVisibility());
        // Only the ticked new row is deleted, so the seeded row's date is what remains.
        click(progress, R.id.delBtn);
        assertEquals(1, ((ListView) progress.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("1768478400", value("select date from progress"));
    }

    @Test
    public void myProfileStoresValuesAndConvertsUnits() {
        // Profile values are written with SQL before the screen opens.
        String[] pairs = {"gender", "1", "goal", "1", "age", "30", "weight", "80", "height", "180",
                "hips", "100", "abdomen", "90", "iliac", "95"};
        for (int i = 0; i < pairs.length; i += 2) {
            sql("update profile set value='" + pairs[i + 1] + "' where key='" + pairs[i] + "'");
        }
        MyProfile profile = start(MyProfile.class);
        Spinner gender = (Spinner) profile.findViewById(R.id.gender_spinner);
        // Position 0 of the gender spinner holds the select placeholder, so stored gender 1 sits
        // at position 1.
        assertEquals(1, gender.getSelectedItemPosition());
        assertEquals("Male", gender.getSelectedItem());
        assertEquals(profile.getString(R.string.select),
                ((TextView) gender.getAdapter().getView(0, null, gender)).getText().toString());
        // male: loss is round(0.8 * round(1.2 * 1863.79))
        assertEquals("1790,0", text(profile, R.id.result_daily_cals));
        // The computed daily calories are written back to the profile exactly as shown, comma
        // included.
        assertEquals("1790,0", value("select value from profile where key='daily_cals'"));
        assertTrue(text(profile, R.id.fat_percentage_calc).endsWith("%"));

        click(profile, R.id.age_s);
        WeightDialog d = dialog();
        ((EditText) d.findViewById(R.id.value)).setText("45");
        click(d.findViewById(R.id.dialogButtonOK));
        assertEquals("45", text(profile, R.id.age_s));
        assertEquals("45", value("select value from profile where key='age'"));

        click(profile, R.id.age_s);
        d = dialog();
        ((EditText) d.findViewById(R.id.value)).setText("5");
        // An age of 5 is refused. The field falls back to the placeholder, 0 is stored, and the
        // daily figure becomes n/a.
        click(d.findViewById(R.id.dialogButtonOK));
        assertEquals(profile.getString(R.string.select), text(profile, R.id.age_s));
        assertEquals("0", value("select value from profile where key='age'"));
        assertEquals(profile.getString(R.string.na), text(profile, R.id.result_daily_cals));

        ((Spinner) profile.findViewById(R.id.unit_spinner)).setSelection(2);
        // Unit position 2 converts the stored metric values for display. Weight 80 becomes 176,3
        // and is stored converted, height 180 shows as 5 ' 10 ", hips 100 shows as 39,4, and the
        // unit index 2 is stored as well.
        flush();
        assertEquals("176,3", text(profile, R.id.weight_s));
        assertEquals("176,3", value("select value from profile where key='weight'"));
        assertEquals("5 ' 10 \"", text(profile, R.id.height_s));
        assertEquals("39,4", text(profile, R.id.hips_s));
        assertEquals("2", value("select value from profile where key='units'"));
    }
}
