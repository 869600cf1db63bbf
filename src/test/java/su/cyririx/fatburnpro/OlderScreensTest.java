/*
 * Covers the older screens: MyDailyPlate, FoodSelect, FoodCatalog with its edit and add screens,
 * and MyExercises. They read the meal_log and my_exercises tables and match meal days by
 * Russian-locale "d MMMM yyyy" strings. Tests seed rows with SQL, open each activity, fill in
 * dialogs, and compare the shown text with the stored rows. MyDailyPlate also keeps a run counter
 * under dp_runtimes that decides when the interstitial is shown, so the order of starts in the
 * first test matters.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OlderScreensTest extends AppTestBase {

    private static String plateDay(int offset) {
        // Uses the ru locale so the seeded rows carry the same day strings the plate screen shows
        // by. The offset is computed as a long.
        return new SimpleDateFormat("d MMMM yyyy", new Locale("ru")).format(System.currentTimeMillis() + offset * 86400000L);
    }

    /**
     * group is quoted with backticks because it is an SQL keyword. name is spliced in raw, so an
     * apostrophe must be passed already doubled, as "Hen''s egg" is below.
     */
    private void meal(int ndb, String name, int group, double quantity, String day) {
        sql("insert into meal_log (NDB_No,time,Long_Desc,`group`,quantity) values (" + ndb + ",'" + day + "','" + name + "',"
                + group + "," + quantity + ")");
    }

    @Test
    public void dailyPlateShowsGroupsTotalsAndCountsRuns() {
        // With an empty profile, the first run shows a toast asking to fill in the profile. After
        // that run the counter reads 2.
        MyDailyPlate first = start(MyDailyPlate.class);
        assertEquals(first.getString(R.string.please_fill_profile), ShadowToast.getTextOfLatestToast());
        assertEquals("2", value("select value from profile where key='dp_runtimes'"));

        // Sets a 400 kcal target. Today gets eggs (2 x 155 = 310) and chicken (165), yesterday
        // gets an apple, and 30 minutes of exercise 1 are added.
        sql("update profile set value='400' where key='daily_cals'");
        meal(1123, "Egg, whole, boiled", 0, 2, plateDay(0));
        meal(5062, "Chicken breast, roasted", 2, 1, plateDay(0));
        meal(9003, "Apples, raw, with skin", 4, 1, plateDay(-1));
        sql("insert into my_exercises (id, quantity) values (1, 30)");
        // This start is the second run and shows no ad, so the start after it is the third.
        start(MyDailyPlate.class);
        assertEquals(0, InterstitialAd.shownCount);
        MyDailyPlate plate = start(MyDailyPlate.class);
        // 310 + 165 = 475 is over the 400 target, so the figure turns red. The exercise is shown
        // separately as 120.
        assertEquals("475 / 400", text(plate, R.id.total_cals));
        assertEquals(plate.getResources().getColor(R.color.red), ((TextView) plate.findViewById(R.id.total_cals)).getCurrentTextColor());
        assertEquals("120", text(plate, R.id.total_cals_from_exercises));
        View groups = plate.findViewById(R.id.info);
        List<String> shown = texts(groups);
        assertTrue(shown.contains("Egg, whole, boiled"));
        assertTrue(shown.contains("310"));
        assertFalse(shown.contains("Apples, raw, with skin"));
        // the third run shows the interstitial (admob 3) and restarts the counter
        assertEquals("1", value("select value from profile where key='dp_runtimes'"));
        assertEquals(1, InterstitialAd.shownCount);

        // Deleting the egg leaves one meal today at 165 / 400, which is under the target and drawn
        // in dark grey.
        for (View del : views(groups, R.id.del)) {
            if (text((View) del.getParent(), R.id.food_name).startsWith("Egg")) click(del);
        }
        assertEquals("1", value("select count(*) from meal_log where time='" + plateDay(0) + "'"));
        assertEquals("165 / 400", text(plate, R.id.total_cals));
        assertEquals(plate.getResources().getColor(R.color.dark_grey), ((TextView) plate.findViewById(R.id.total_cals)).getCurrentTextColor());

        // The doubled quote is SQL escaping, so the stored and displayed name is Hen's egg.
        sql("insert into food_catalog (NDB_No,Long_Desc,prots,fats,carbs,cals) values (99001,'Hen''s egg',12,10,1,150)");
        meal(99001, "Hen''s egg", 1, 1, plateDay(-1));
        // Yesterday holds the apple in group 4 and the new egg in group 1, while group 0 is empty.
        clickText(plate, "<");
        assertEquals("Apples, raw, with skin", ((FoodItemData) plate.adapter.getChild(4, 0)).name);
        assertEquals(0, plate.adapter.getChildrenCount(0));
        for (View del : views(groups, R.id.del)) {
            // The delete must find its row even though the name has an apostrophe. Afterwards only
            // the apple's 52 kcal remains.
            if (text((View) del.getParent(), R.id.food_name).equals("Hen's egg")) click(del);
        }
        assertEquals("a name with an apostrophe is deleted", "0", value("select count(*) from meal_log where NDB_No=99001"));
        assertEquals("52 / 400", text(plate, R.id.total_cals));
    }

    @Test
    public void foodSelectLogsTheWeightIntoTheGroup() {
        MyDailyPlate plate = start(MyDailyPlate.class);
        // The add button at index 2 logs into group 2, as the stored row shows.
        click(views(plate.findViewById(R.id.info), R.id.addBut).get(2));
        FoodSelect select = follow(plate, FoodSelect.class);
        ((EditText) select.findViewById(R.id.editText)).setText("chicken");
        flush();
        ListView list = (ListView) select.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ProductWeightDialog d = dialog();
        ((EditText) d.findViewById(R.id.value)).setText("0");
        // A weight of 0 is ignored, and a lone comma is rejected with the dialog left open. Only a
        // real number goes through.
        click(d.findViewById(R.id.dialogButtonOK));
        assertFalse("OK with 0 does nothing", select.isFinishing());
        ((EditText) d.findViewById(R.id.value)).setText(",");
        click(d.findViewById(R.id.dialogButtonOK));
        assertTrue("OK with a lone separator keeps the dialog", d.isShowing());
        ((EditText) d.findViewById(R.id.value)).setText("150");
        click(d.findViewById(R.id.dialogButtonOK));
        assertTrue(select.isFinishing());
        // 150 is stored as quantity 1.5 under the plate's current date string.
        assertEquals("2|1.5|" + plate.dateStr, value("select `group`||'|'||quantity||'|'||time from meal_log"));

        returnTo(plate, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(texts(plate.findViewById(R.id.info)).contains("Chicken breast, roasted"));
        // 1.5 x 165 = 247.5, printed with a comma, against a target of 0 because this test sets no
        // profile.
        assertEquals("247,5 / 0", text(plate, R.id.total_cals));
    }

    @Test
    public void foodCatalogShowsScalesEditsAndAddsProducts() {
        FoodCatalog catalog = start(FoodCatalog.class);
        EditText search = (EditText) catalog.findViewById(R.id.editText);
        ListView list = (ListView) catalog.findViewById(R.id.listView);
        // An empty search lists all eight catalog rows.
        assertEquals(8, list.getAdapter().getCount());
        search.setText("apple");
        flush();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ProductInfoDialog info = dialog();
        ((EditText) info.findViewById(R.id.value)).setText("200");
        assertEquals("104,0", text(info.findViewById(R.id.total_label), R.id.total_label));
        info.dismiss();

        // A long click opens EditProduct for that row. The new 60 kcal is saved under NDB_No 9003,
        // and after returning the list still shows only the filtered match.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        EditProduct edit = follow(catalog, EditProduct.class);
        assertEquals("Apples, raw, with skin", text(edit, R.id.product_name));
        click(edit, R.id.cals_value);
        ProductParamsDialog params = dialog();
        ((EditText) params.findViewById(R.id.value)).setText("60");
        click(params.findViewById(R.id.dialogButtonOK));
        clickText(edit, "Save");
        assertEquals("60", value("select cals from food_catalog where NDB_No=9003"));
        returnTo(catalog, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(1, ((ListView) catalog.findViewById(R.id.listView)).getAdapter().getCount());

        search.setText("Kefir");
        flush();
        // A query without matches shows nothing_found. Add product carries the query text over as
        // the new product's name.
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.nothing_found).getVisibility());
        clickText(catalog, "Add product");
        AddProductToDB add = follow(catalog, AddProductToDB.class);
        assertEquals("Kefir", text(add, R.id.product_name));
        click(add, R.id.cals_value);
        params = dialog();
        ((EditText) params.findViewById(R.id.value)).setText("41");
        click(params.findViewById(R.id.dialogButtonOK));
        clickText(add, "Save");
        // The new row stores its cals as 41.0 and receives NDB_No 20121.
        assertEquals("41.0|20121", value("select cals||'|'||NDB_No from food_catalog where Long_Desc='Kefir'"));
        returnTo(catalog, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, ((ListView) catalog.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void exercisesAreAddedListedAndDeleted() {
        MyExercises exercises = start(MyExercises.class);
        click(exercises, R.id.addBtn);
        AddToExercises add = follow(exercises, AddToExercises.class);
        ((Spinner) add.findViewById(R.id.exercise_spinner)).setSelection(1);
        ((EditText) add.findViewById(R.id.minutes)).setText("30");
        // Spinner position 1 is Running, and 30 minutes show as 330 kcal in the list.
        clickText(add, "Add");
        assertTrue(add.isFinishing());

        returnTo(exercises, Activity.RESULT_OK, null);
        ListView list = (ListView) exercises.findViewById(R.id.list);
        List<String> shown = texts(list);
        assertTrue(shown.contains("Running"));
        assertTrue(shown.contains("30"));
        assertTrue(shown.contains("330"));
        // Ticking a row reveals the delete button. Deleting the ticked row empties the table and
        // hides the button again.
        click(views(list, R.id.checkBox).get(0));
        assertEquals(View.VISIBLE, exercises.findViewById(R.id.delBtn).getVisibility());
        click(exercises, R.id.delBtn);
        assertEquals("0", value("select count(*) from my_exercises"));
        assertEquals(View.GONE, exercises.findViewById(R.id.delBtn).getVisibility());
    }

    @Test
    public void searchClauseMatchesEveryWordAndBlankMatchesAll() {
        // Blank or all-space input must match all eight rows, case is ignored, and "rice pasta"
        // must match nothing because every word has to match.
        String[][] cases = {{"", "8"}, {"apples", "1"}, {"red TOMATOES x", "1"}, {"rice pasta", "0"}, {"  ", "8"}};
        // Both activities are created with new and never started, so searchCondition must work
        // without a lifecycle, and the two must give the same counts.
        FoodSelect select = new FoodSelect();
        FoodCatalog catalog = new FoodCatalog();
        for (String[] c : cases) {
            assertEquals(c[0], c[1], value("select count(*) from food_catalog where " + select.searchCondition(c[0])));
            assertEquals(c[0], c[1], value("select count(*) from food_catalog where " + catalog.searchCondition(c[0])));
        }
    }
}
