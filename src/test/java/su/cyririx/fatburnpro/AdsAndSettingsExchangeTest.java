package su.cyririx.fatburnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import com.appodeal.ads.Appodeal;
import com.startad.lib.SADView;
import java.util.Map;
import org.junit.Test;
import stubserver.SettingsServer;

/**
 * Robolectric tests of the settings exchange that MainActivity starts and of the choice of ad
 * network. The first test runs a stub server answering three values, checks they land in settings
 * and what the request carried, then checks that an Ads draw shows a StartAd view. The second test
 * checks the Appodeal banner and a forced interstitial through the bit flags of the stubbed
 * Appodeal.shown.
 */
public class AdsAndSettingsExchangeTest extends AppTestBase {

    @Test
    public void settingsExchangeStoresTheServersAnswer() throws Exception {
        // port 80: the app's URL has none; surefire maps panel.example to 127.0.0.1
        SettingsServer server = new SettingsServer(80, "1", "0", "45");
        try {
            // The id is set before MainActivity starts, so the request carries a known deviceId.
            Settings.Secure.putString(app.getContentResolver(), "android_id", "device-42");
            // The intro row is written first, so the activity under test starts as it does once
            // the intro is done.
            introDone();
            MainActivity main = start(MainActivity.class);
            // The three answered values are stored in the order startad, appodeal,
            // startad_reload_time.
            assertEquals("1|0|45", value("select startad||'|'||appodeal||'|'||startad_reload_time from settings"));
            Map<String, String> request = server.received.get(0);
            assertEquals("device-42", request.get("deviceId"));
            // res is a screen size such as "1080x1920".
            assertTrue(request.get("res").matches("\\d+x\\d+"));

            // startad 1: every draw picks StartAd
            LinearLayout ad = (LinearLayout) main.findViewById(R.id.adView);
            new Ads(main, ad, false);
            flush();
            assertTrue(ad.getChildAt(0) instanceof SADView);
            assertEquals(View.VISIBLE, ad.getVisibility());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void appodealServesBannersAndForcedInterstitials() {
        introDone();
        MainActivity main = start(MainActivity.class);
        LinearLayout ad = (LinearLayout) main.findViewById(R.id.adView);
        // The flags are cleared, so only this test's calls set bits.
        Appodeal.shown = 0;
        new Ads(main, ad, false);
        flush();
        assertEquals(Appodeal.BANNER_BOTTOM, Appodeal.shown & Appodeal.BANNER_BOTTOM);
        // The banner is shown through Appodeal, not added as a child of the ad layout.
        assertEquals(0, ad.getChildCount());
        // true asks for an interstitial, which shows up as a second flag.
        new Ads(main, ad, true);
        flush();
        assertEquals(Appodeal.INTERSTITIAL, Appodeal.shown & Appodeal.INTERSTITIAL);
    }
}
