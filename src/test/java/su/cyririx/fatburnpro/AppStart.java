/*
 * Runs as a JUnit test under Robolectric with native graphics, so views can really be drawn. It
 * gives the device an android_id if it has none and runs any -Dsql statements through
 * DatabaseAccess. It then starts the launcher activity and keeps starting whatever activity the
 * previous one launched until none is launched. The last activity that did not finish is printed
 * as its visible texts and drawn to target/screen.png.
 */
package su.cyririx.fatburnpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the host that starts the app (README). It launches the manifest's launcher activity,
 * follows the activities it starts, prints the texts on screen and writes target/screen.png.
 * -Dsql="..." runs statements on the app's database first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // a device has an id of its own, which the settings exchange sends
        if (Settings.Secure.getString(app.getContentResolver(), "android_id") == null) {
            Settings.Secure.putString(app.getContentResolver(), "android_id", Long.toHexString(new Random().nextLong()));
        }
        String sql = System.getProperty("sql");
        if (sql != null && !sql.isEmpty()) {
            // Statements are split on every ';', so a single statement cannot contain one, even
            // inside a string.
            for (String statement : sql.split(";")) DatabaseAccess.getInstance(app).execSQL(statement);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers MAIN with LAUNCHER in this package is the one started.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, info.activityInfo.name);
        Activity shown = null;
        while (intent != null) {
            // The class comes from the intent's component name and must be an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            // Fifty rounds of a 20 ms sleep and a main-looper idle give background threads about a
            // second of real time to post their work.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Activities that finish at once, such as one that only forwards, are not taken as the
            // screen; the last live one is kept.
            if (!a.isFinishing()) shown = a;
            // The next started activity continues the chain; null ends it.
            intent = shadowOf(a).getNextStartedActivity();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView().getRootView();
        print(root);
        // The bitmap is the root view's laid-out size. PNG is lossless, so the quality of 100 has
        // no effect.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // target/ is resolved against the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Invisible or gone views are skipped with their whole subtree, and empty texts are not
     * printed.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
