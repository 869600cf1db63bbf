/*
 * Checks SettingsActivity against values written straight into the profile table. It covers the
 * shown fields, the gender and goal choosers, the number dialog, and which cases of the
 * daily-calorie and fat-percentage calculations hide or fill their blocks. After changing the
 * table, a test calls getSettings and then flush so the open screen reloads without a restart.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import biz.kasual.materialnumberpicker.MaterialNumberPicker;
import org.junit.Test;

public class SettingsTest extends AppTestBase {

    /**
     * Takes key and value pairs and updates existing profile rows. Because it uses an UPDATE, a
     * key without a row stays absent.
     */
    private void profile(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            sql("update profile set value='" + pairs[i + 1] + "' where key='" + pairs[i] + "'");
        }
    }

    private String stored(String key) {
        return value("select value from profile where key='" + key + "'");
    }

    @Test
    public void settingsShowTheProfileAndDialogsChangeIt() {
        profile("age", "30", "weight", "70", "height", "175", "hips", "100", "abdomen", "80", "iliac", "90");
        SettingsActivity s = start(SettingsActivity.class);
        assertEquals("30", text(s, R.id.age));
        assertEquals("Lose weight", text(s, R.id.goal));
        // Stored gender 0 is drawn with the male image.
        assertEquals(R.drawable.male, shadowOf(s.findViewById(R.id.gender).getBackground()).getCreatedFromResId());
        // stored gender 0 takes the first formula; loss is round(0.8 * round(1.2 * 1701.275))
        assertEquals("1634.0", text(s, R.id.daily_cals_value));
        assertEquals("1634.0", stored("daily_cals"));
        assertEquals("19%", text(s, R.id.fat_percent_value));

        // The explanation screen picks its picture by gender, which is male here.
        click(s, R.id.fat_percent_tip);
        FatPercentExplainedActivity picture = follow(s, FatPercentExplainedActivity.class);
        assertEquals(R.drawable.fat_male,
                shadowOf(((ImageView) picture.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());

        click((View) s.findViewById(R.id.gender).getParent());
        GenderChooserDialog gender = dialog();
        // Choosing female stores 1 and swaps the icon at once.
        click(gender.findViewById(R.id.female));
        assertEquals("1", stored("gender"));
        assertEquals(R.drawable.female, shadowOf(s.findViewById(R.id.gender).getBackground()).getCreatedFromResId());

        click((View) s.findViewById(R.id.goal).getParent());
        GoalChooserDialog goal = dialog();
        // Gain stores goal 2, and the recomputed figure on screen matches the stored one.
        click(goal.findViewById(R.id.weight_gain));
        assertEquals("2", stored("goal"));
        assertEquals("Gain weight", text(s, R.id.goal));
        assertEquals(text(s, R.id.daily_cals_value), stored("daily_cals"));

        click(s, R.id.age_row);
        NumberChooserDialog number = dialog();
        ((MaterialNumberPicker) number.findViewById(R.id.mnp)).setValue(40);
        // The picker's value is stored and shown as the age.
        click(number.findViewById(R.id.ok));
        assertEquals("40", stored("age"));
        assertEquals("40", text(s, R.id.age));
    }

    @Test
    public void dailyCaloriesBranches() {
        SettingsActivity s = start(SettingsActivity.class);
        // With the default profile the block is hidden, and the stored figure is 0.
        assertEquals("a zero input hides the block", View.GONE, s.findViewById(R.id.daily_cals).getVisibility());
        assertEquals("0", stored("daily_cals"));

        profile("age", "40", "weight", "200", "height", "120");
        s.getSettings();
        flush();
        // loss under 17.6 kcal per kg is raised to that floor
        assertEquals("3520.0", text(s, R.id.daily_cals_value));

        profile("goal", "1", "gender", "1");
        s.getSettings();
        flush();
        // gender 1 takes the second formula; keeping is round(1.2 * 2602.66)
        assertEquals("3123.0", stored("daily_cals"));

        profile("goal", "3");
        s.getSettings();
        flush();
        // Goal 3 matches no case, so the last stored figure stays and the block remains visible.
        assertEquals("an unknown goal leaves the figure", "3123.0", stored("daily_cals"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.daily_cals).getVisibility());
    }

    @Test
    public void fatPercentNeedsEveryMeasureInRange() {
        profile("age", "14", "weight", "70", "height", "175", "hips", "100", "abdomen", "85", "iliac", "90", "gender", "1");
        SettingsActivity s = start(SettingsActivity.class);
        // Age 14 is rejected, so no fat figure is shown and calcFatPercentage returns 0.0.
        assertEquals(View.GONE, s.findViewById(R.id.fat_percent_info).getVisibility());
        assertEquals(0.0, s.calcFatPercentage(), 0);

        // Age 15 is accepted, but an abdomen of 29 still hides the block. Setting it to 85 shows
        // the block.
        profile("age", "15", "abdomen", "29");
        s.getSettings();
        flush();
        assertEquals(View.GONE, s.findViewById(R.id.fat_percent_info).getVisibility());

        profile("abdomen", "85");
        s.getSettings();
        flush();
        assertEquals(View.VISIBLE, s.findViewById(R.id.fat_percent_info).getVisibility());
        assertTrue(s.calcFatPercentage() > 0);

        // Deleting the goal row affects only the calorie figure, so the fat block is still shown.
        sql("delete from profile where key='goal'");
        SettingsActivity noGoal = start(SettingsActivity.class);
        assertEquals("a missing key skips only the daily calories", View.VISIBLE,
                noGoal.findViewById(R.id.fat_percent_info).getVisibility());
    }
}
