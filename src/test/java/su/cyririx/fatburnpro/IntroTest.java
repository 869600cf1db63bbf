/*
 * Walks IntroActivity through its steps with typed and picked values, then reads the profile table
 * to check what each step stored, including the daily calories derived from them.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import biz.kasual.materialnumberpicker.MaterialNumberPicker;
import org.junit.Test;

public class IntroTest extends AppTestBase {

    /** Name, goal and gender, then each picker with its value and the Next button. */
    private IntroActivity steps(String name, int goal, int gender, int... pickerAndValue) {
        // pickerAndValue is read as pairs of picker id and value, so an odd count would index past
        // the end of the array. Each pair is set and then confirmed with Next.
        IntroActivity intro = start(IntroActivity.class);
        ((EditText) intro.findViewById(R.id.name)).setText(name);
        clickText(intro, "Next");
        // Goal and gender are clicked one after the other, with no Next between them, before the
        // first picker is set.
        click(intro, goal);
        click(intro, gender);
        for (int i = 0; i < pickerAndValue.length; i += 2) {
            ((MaterialNumberPicker) intro.findViewById(pickerAndValue[i])).setValue(pickerAndValue[i + 1]);
            clickText(intro, "Next");
        }
        return intro;
    }

    private String stored(String key) {
        return value("select value from profile where key='" + key + "'");
    }

    @Test
    public void stepsStoreTheProfileAndEndInTheDiary() {
        // An empty name blocks Next, so the name field is still in the layout.
        IntroActivity empty = start(IntroActivity.class);
        clickText(empty, "Next");
        assertNotNull("an empty name stays on the first step", empty.findViewById(R.id.name));

        IntroActivity intro = steps("Ann", R.id.weight_keep, R.id.female, R.id.age_mnp, 30, R.id.weight_mnp, 70,
                R.id.height_mnp, 175, R.id.iliac_mnp, 90, R.id.abdomen_mnp, 85, R.id.hips_mnp, 100);
        assertEquals("Ann", stored("name"));
        // weight_keep is stored as goal 1, and female is stored as gender 1.
        assertEquals("1", stored("goal"));
        assertEquals("1", stored("gender"));
        assertEquals("70", stored("weight"));
        assertEquals("100", stored("hips"));
        // female (1) takes the second formula: round(1.2 * 1507.98) for keeping the weight
        assertEquals("1810.0", stored("daily_cals"));

        // The keep-weight facts appear in array order, one per Next. After the last one the intro
        // flag is stored as 1 and MainActivity starts.
        for (String fact : intro.getResources().getStringArray(R.array.weight_keep_facts)) {
            assertEquals(fact, text(intro, R.id.fact));
            clickText(intro, "Next");
        }
        assertEquals("1", stored("intro"));
        follow(intro, MainActivity.class);
    }

    @Test
    public void skippingTheMeasuresLeavesThemUnset() {
        IntroActivity intro = steps("Bob", R.id.weight_loss, R.id.male, R.id.age_mnp, 40, R.id.weight_mnp, 200,
                R.id.height_mnp, 120);
        // Skip jumps past the measure pickers, and the skipped iliac value is stored as 0. The
        // floor for 200 kg is 200 x 17.6 = 3520.
        clickText(intro, "Skip");
        assertNull(intro.findViewById(R.id.iliac_mnp));
        assertEquals("0", stored("iliac"));
        // a loss target under 17.6 kcal per kg is raised to that floor
        assertEquals(3520.0, Double.parseDouble(stored("daily_cals")), 0.001);
    }
}
