package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import biz.kasual.materialnumberpicker.MaterialNumberPicker;
import android.widget.EditText;
import org.junit.Test;

public class IntroTest extends AppTestBase {

    @Test
    public void stepsStoreTheProfileAndEndInTheDiary() {
        IntroActivity intro = start(IntroActivity.class);
        clickText(intro, "Next");
        assertNotNull("an empty name stays on the first step", intro.findViewById(R.id.name));

        ((EditText) intro.findViewById(R.id.name)).setText("Ann");
        clickText(intro, "Next");
        click(intro, R.id.weight_keep);
        click(intro, R.id.female);
        pickValue(intro, R.id.age_mnp, 30);
        clickText(intro, "Next");
        pickValue(intro, R.id.weight_mnp, 70);
        clickText(intro, "Next");
        pickValue(intro, R.id.height_mnp, 175);
        clickText(intro, "Next");
        pickValue(intro, R.id.iliac_mnp, 90);
        clickText(intro, "Next");
        pickValue(intro, R.id.abdomen_mnp, 85);
        clickText(intro, "Next");
        pickValue(intro, R.id.hips_mnp, 100);
        clickText(intro, "Next");

        assertEquals("Ann", value("select value from profile where key='name'"));
        assertEquals("1", value("select value from profile where key='goal'"));
        assertEquals("1", value("select value from profile where key='gender'"));
        assertEquals("70", value("select value from profile where key='weight'"));
        assertEquals("100", value("select value from profile where key='hips'"));
        // gender 1 takes the first formula: round(1.2 * 1701.275) for keeping the weight
        assertEquals("2042.0", value("select value from profile where key='daily_cals'"));

        int facts = intro.getResources().getStringArray(R.array.weight_keep_facts).length;
        for (int i = 0; i < facts; i++) {
            assertEquals(intro.getResources().getStringArray(R.array.weight_keep_facts)[i], text(intro, R.id.fact));
            clickText(intro, "Next");
        }
        assertEquals("1", value("select value from profile where key='intro'"));
        follow(intro, MainActivity.class);
    }

    @Test
    public void skippingTheMeasuresLeavesThemUnset() {
        IntroActivity intro = start(IntroActivity.class);
        ((EditText) intro.findViewById(R.id.name)).setText("Bob");
        clickText(intro, "Next");
        click(intro, R.id.weight_loss);
        click(intro, R.id.male);
        pickValue(intro, R.id.age_mnp, 40);
        clickText(intro, "Next");
        pickValue(intro, R.id.weight_mnp, 200);
        clickText(intro, "Next");
        pickValue(intro, R.id.height_mnp, 120);
        clickText(intro, "Next");
        clickText(intro, "Skip");
        assertNull(intro.findViewById(R.id.iliac_mnp));
        assertEquals("0", value("select value from profile where key='iliac'"));
        // a loss target under 17.6 kcal per kg is raised to that floor
        assertEquals(3520.0, Double.parseDouble(value("select value from profile where key='daily_cals'")), 0.001);
    }

    private void pickValue(Activity a, int picker, int value) {
        ((MaterialNumberPicker) a.findViewById(picker)).setValue(value);
    }
}
