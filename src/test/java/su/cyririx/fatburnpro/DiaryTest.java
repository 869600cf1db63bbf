/*
 * Drives the diary screens end to end against a seeded database. Each test inserts log rows with
 * SQL, opens an activity through the AppTestBase helpers, taps views, and then checks both the
 * shown texts and the rows read back with value. Rows are keyed by the dd.MM.yyyy strings from
 * day, so they land on today or a nearby day, and the "<" and ">" buttons move between those days.
 * Every test that opens MainActivity calls introDone first.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import biz.kasual.materialnumberpicker.MaterialNumberPicker;
import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiaryTest extends AppTestBase {
    // food_catalog ids: 1 butter (717 kcal), 2 egg (155), 3 chicken (165)
    static String day(int offset) {
        // offset * 86400000L is computed as a long, so the current time moves by whole 24-hour
        // steps. For example, day(-1) gives yesterday's date string in the default time zone.
        return new SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis() + offset * 86400000L);
    }

    /**
     * Values are spliced into the SQL text, so date must contain no quote. Quantity is printed
     * with Java's double formatting, so 0.1 stays 0.1.
     */
    private void log(int group, String date, int food, double quantity) {
        sql("insert into log (group_id,date,food_id,quantity) values (" + group + ",'" + date + "'," + food + "," + quantity + ")");
    }

    /**
     * Collects every text under the list view, summary labels included, so assertions can look for
     * both names and numbers.
     */
    private List<String> diary(MainActivity main) {
        return texts(main.findViewById(R.id.list));
    }

    @Test
    public void diaryShowsTheShownDaysProductsWithGroupSummaries() {
        introDone();
        // Today gets two eggs in group 1 and yesterday one chicken in group 3. Today's list must
        // show 200 and 2 x 155 = 310 kcal, and the chicken stays hidden until the day is moved
        // back.
        log(1, day(0), 2, 2);
        log(3, day(-1), 3, 1);
        MainActivity main = start(MainActivity.class);
        List<String> shown = diary(main);
        assertTrue(shown.contains("Egg, whole, boiled"));
        assertTrue(shown.contains("200"));
        assertTrue(shown.contains("310"));
        // The group summary shows the same 310 with two decimals. Only one summary label appears
        // because only one group holds products.
        assertTrue(shown.contains("310.00"));
        assertFalse(shown.contains("Chicken breast, roasted"));
        assertEquals(1, views(main.findViewById(R.id.list), R.id.totalcals_label).size());

        // "<" moves to yesterday, where only the chicken row exists, and ">" returns to today.
        clickText(main, "<");
        shown = diary(main);
        assertTrue(shown.contains("Chicken breast, roasted"));
        assertFalse(shown.contains("Egg, whole, boiled"));
        clickText(main, ">");
        assertTrue(diary(main).contains("Egg, whole, boiled"));
    }

    @Test
    public void addFoodLogsThePickedWeightForTheShownDay() {
        introDone();
        MainActivity main = start(MainActivity.class);
        clickText(main, "<");
        // After moving back a day, the add button at index 2 belongs to group 3, which is the
        // group_id checked in the stored row below.
        click(views(main.findViewById(R.id.list), R.id.add_food_button).get(2));
        AddFoodActivity add = follow(main, AddFoodActivity.class);
        EditText search = (EditText) add.findViewById(R.id.search_bar);
        ListView list = (ListView) add.findViewById(R.id.listView);
        // A three-letter query keeps the result list hidden, while four letters show it, and
        // "Chic" matches a single catalog row.
        search.setText("Chi");
        flush();
        assertEquals(View.GONE, list.getVisibility());
        search.setText("Chic");
        flush();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The empty piece between the two spaces must not count as a search word, so the match
        // count stays 1.
        search.setText("Chicken  roasted");
        flush();
        assertEquals("a double space adds no word", 1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        AddFoodQuantityDialog quantity = dialog();
        ((MaterialNumberPicker) quantity.findViewById(R.id.weight_picker)).setValue(18);
        // The row is written for the shown day, yesterday, and adding finishes the search
        // activity. The test expects quantity 2.0 for picker value 18.
        click(quantity.findViewById(R.id.add_progress));
        assertTrue(add.isFinishing());
        assertEquals("3|" + day(-1) + "|2.0", value("select group_id||'|'||date||'|'||quantity from log where food_id=3"));

        // Returning with RESULT_CANCELED still refreshes the diary, which now shows 2 x 165 = 330
        // kcal for the chicken.
        returnTo(main, Activity.RESULT_CANCELED, null);
        List<String> shown = diary(main);
        assertTrue(shown.contains("Chicken breast, roasted"));
        assertTrue(shown.contains("330"));
    }

    @Test
    public void ownProductIsAddedWhenTheSearchFindsNothing() {
        // Started directly with a groupId extra instead of through MainActivity.
        AddFoodActivity add = start(AddFoodActivity.class, new Intent(app, AddFoodActivity.class).putExtra("groupId", 1));
        ((EditText) add.findViewById(R.id.search_bar)).setText("Quinoa bowl");
        flush();
        // A query with no catalog match swaps the result list for the not-found panel with its Add
        // product action.
        assertEquals(View.VISIBLE, add.findViewById(R.id.nf_panel).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.listView).getVisibility());

        clickText(add, "Add product");
        AddProductDialog d = dialog();
        // Pressing OK before any nutrient is typed must neither close the dialog nor insert a
        // catalog row.
        click(d.findViewById(R.id.ok));
        assertTrue("empty nutrients keep the dialog open", d.isShowing());
        assertEquals("0", value("select count(*) from food_catalog where Long_Desc='Quinoa bowl'"));
        ((EditText) d.findViewById(R.id.prots)).setText("4");
        ((EditText) d.findViewById(R.id.fats)).setText("2");
        ((EditText) d.findViewById(R.id.carbs)).setText("21");
        ((EditText) d.findViewById(R.id.total)).setText("120");
        // With the nutrients filled in, the product is stored with 120 kcal and becomes the first
        // item of the now visible list.
        click(d.findViewById(R.id.ok));
        assertEquals("120", value("select cals from food_catalog where Long_Desc='Quinoa bowl'"));
        ListView list = (ListView) add.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Quinoa bowl", ((Product) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void deletingAProductRecomputesSummaryAndTotals() {
        introDone();
        // One egg (155) plus 0.1 of butter (0.1 x 717 = 71.7) gives a total of 226.70.
        log(1, day(0), 2, 1);
        log(1, day(0), 1, 0.1);
        MainActivity main = start(MainActivity.class);
        clickText(main, "Totals");
        assertEquals("226.70", text(main, R.id.info_panel_total_cals));

        View list = main.findViewById(R.id.list);
        // Picks the delete button by the egg name in its row, so the deletion does not depend on
        // row order.
        for (View delete : views(list, R.id.deleteButton)) {
            if (text((View) delete.getParent(), R.id.foodName).startsWith("Egg")) click(delete);
        }
        assertEquals("1", value("select count(*) from log"));
        // Both the totals panel and the group summary drop to butter's 71.70.
        assertEquals("71.70", text(main, R.id.info_panel_total_cals));
        assertEquals("71.70", text(list, R.id.totalcals_label));

        // Deleting the last product gives 0.00 and removes the group summary entirely.
        click(views(list, R.id.deleteButton).get(0));
        assertEquals("0.00", text(main, R.id.info_panel_total_cals));
        assertTrue(views(list, R.id.totalcals_label).isEmpty());
    }

    @Test
    public void waterIsStoredPerDayAndNeverBelowZero() {
        introDone();
        MainActivity main = start(MainActivity.class);
        clickText(main, "Water, l");
        // Each plus adds 0.1 l, kept in one row with group_id -1 for the day.
        click(main, R.id.plus_water);
        click(main, R.id.plus_water);
        assertEquals("0.2", text(main, R.id.water));
        assertEquals("0.2", value("select quantity from log where group_id=-1 and date='" + day(0) + "'"));
        // Three minus presses from 0.2 stop at 0.0 instead of going negative. The row is kept at
        // zero rather than deleted.
        for (int i = 0; i < 3; i++) click(main, R.id.minus_water);
        assertEquals("0.0", text(main, R.id.water));
        assertEquals("1", value("select count(*) from log where group_id=-1"));

        // Tomorrow starts at 0.0. Its 0.1 is stored under day(1) and does not show up on today.
        clickText(main, ">");
        assertEquals("0.0", text(main, R.id.water));
        click(main, R.id.plus_water);
        clickText(main, "<");
        assertEquals("0.0", text(main, R.id.water));
        assertEquals("0.1", value("select quantity from log where group_id=-1 and date='" + day(1) + "'"));
    }

    @Test
    public void totalsPanelAndTipsShowTheDay() {
        introDone();
        // One egg in group 2 gives 155.00 kcal and 12.58 protein in the totals panel.
        log(2, day(0), 2, 1);
        MainActivity main = start(MainActivity.class);
        clickText(main, "Totals");
        assertEquals("155.00", text(main, R.id.info_panel_total_cals));
        assertEquals("12.58", text(main, R.id.info_panel_total_prots));
        // Tapping the panel's container removes the totals views, so the lookup returns null.
        click((View) main.findViewById(R.id.info_panel_total_cals).getParent());
        assertEquals(null, main.findViewById(R.id.info_panel_total_cals));

        // goal 0: too little protein, too much fat, over daily_cals 0, too little water
        assertEquals("4", text(main, R.id.tips_number));
        clickText(main, "Tips");
        TipsActivity tips = follow(main, TipsActivity.class);
        ListView list = (ListView) tips.findViewById(R.id.tips);
        // The tips list holds as many rows as the badge counts, and each row is inflated with a
        // tip view.
        assertEquals(4, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.tip));
        assertTrue(texts(list).contains(tips.getString(R.string.too_little_water)));

        // Opened on its own, TipsActivity shows the no-tips string as its first item.
        TipsActivity none = start(TipsActivity.class);
        assertEquals(none.getString(R.string.no_tips_for_now),
                ((ListView) none.findViewById(R.id.tips)).getAdapter().getItem(0));
    }

    @Test
    public void drawerItemShowsItsName() {
        introDone();
        MainActivity main = start(MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Position 1 of the drawer answers with a toast naming that item.
        drawer.performItemClick(null, 1, 1);
        assertEquals("Settings", ShadowToast.getTextOfLatestToast());
    }
}
