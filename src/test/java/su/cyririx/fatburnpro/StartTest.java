/*
 * Checks the first launch and the launch after the intro: a fresh MainActivity finishes and
 * IntroActivity follows it, and after introDone() a new MainActivity shows today's date and all
 * five meal groups in its list.
 */
package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void shippedDatabaseOpensIntroAndFinishedIntroOpensTodaysDiary() {
        MainActivity first = start(MainActivity.class);
        assertTrue(first.isFinishing());
        IntroActivity intro = follow(first, IntroActivity.class);
        assertNotNull(intro.findViewById(R.id.name));

        introDone();
        MainActivity main = start(MainActivity.class);
        // The expected text is today's date in the default locale, written as abbreviated weekday,
        // two-digit day, abbreviated month and four-digit year.
        assertEquals(new SimpleDateFormat("EE dd MMM yyyy").format(System.currentTimeMillis()), text(main, R.id.date));
        List<String> shown = texts(main.findViewById(R.id.list));
        for (String group : new String[]{"Breakfast", "Morning snack", "Lunch", "Afternoon snack", "Dinner"}) {
            assertTrue(group, shown.contains(group));
        }
        // Without a settings server the shipped settings stay.
        assertEquals("1", value("select appodeal from settings"));
    }
}
