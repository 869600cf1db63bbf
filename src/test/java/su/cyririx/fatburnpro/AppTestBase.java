/*
 * Base class for the Robolectric tests. Before each test it fixes the locale, drops the
 * DatabaseAccess singleton, routes AsyncTasks to a paused executor and gives MediaPlayer fixed
 * media info; after each test it stops that executor and drops the singleton again. flush drives
 * both the main looper and the queued tasks, and start, click and returnTo call it, so assertions
 * see settled screens. follow and returnTo together stand in for startActivityForResult: follow
 * records the intent, and returnTo hands a result back for it.
 */
package su.cyririx.fatburnpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared set-up: a fresh database per test, AsyncTasks run on demand, small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    private PausedExecutorService background;

    @Before
    public void setUpApp() throws Exception {
        // A US locale keeps number formatting with '.', so "%.0f" and parsed values match the
        // asserted strings.
        Locale.setDefault(Locale.US);
        resetDatabase();
        app = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        // AsyncTasks queue on this executor and run only when flush runs them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the host decodes no audio: any source plays as a 3 s sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDownApp() throws Exception {
        background.shutdownNow();
        resetDatabase();
    }

    /** Drops the database singleton, as a new process would. */
    static void resetDatabase() throws Exception {
        // The private static field is cleared by reflection, so the next getInstance builds a new
        // helper and opens a fresh connection.
        Field f = DatabaseAccess.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs queued AsyncTasks and main-thread work until nothing is left. */
    protected void flush() {
        // At most 20 rounds of idling the looper, running queued tasks and advancing 20 ms. A task
        // whose result starts another task takes two rounds, and the loop stops after the first
        // round that runs no task.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int ran = background.runAll();
            // a short step lets pending layout passes run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (ran == 0) return;
        }
    }

    protected void sql(String query) {
        DatabaseAccess.getInstance(app).execSQL(query);
    }

    protected String value(String query) {
        Cursor c = DatabaseAccess.getInstance(app).queryDB(query);
        try {
            // Returns the first column of the first row, or null when the query returns no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    protected void introDone() {
        // Inserts a profile row with key intro and value 1; tests call it before starting
        // MainActivity.
        sql("insert into profile (key,value) values ('intro','1')");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume to visible before the flush.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        flush();
        return activity;
    }

    /** Starts the activity that `from` asked for, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started activity off the shadow's queue, so each call consumes one
        // intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Kept so returnTo can match the result to this request.
        lastStarted = next;
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected Intent lastStarted;

    /** Hands the result of the activity last followed back to its caller. */
    protected void returnTo(Activity caller, int resultCode, Intent data) {
        // The result is matched to the request by the intent that started it.
        shadowOf(caller).receiveResult(lastStarted, resultCode, data);
        flush();
    }

    protected void click(View v) {
        // performClick runs the listener at once; the flush then lets posted work and tasks
        // finish.
        v.performClick();
        flush();
    }

    protected void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks the visible view that shows this text. */
    protected void clickText(Activity a, String label) {
        // Searches depth-first from the decor view and clicks the first visible TextView whose
        // text equals the label, ignoring case.
        click(find(a.getWindow().getDecorView(), label));
    }

    private static View find(View v, String label) {
        // An invisible or gone view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialog() {
        // Returns the most recently shown dialog; a wrong T surfaces as a ClassCastException where
        // the caller assigns it.
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Texts of all visible TextViews under root, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are included, so list positions match the views.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Views under root whose id is id, in order. */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        find(root, id, out);
        return out;
    }

    private static void find(View v, int id, List<View> out) {
        // Visibility is ignored here, unlike the text search, and root itself counts if its id
        // matches.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
