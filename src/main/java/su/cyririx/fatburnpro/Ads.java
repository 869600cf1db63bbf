/*
 * Fills a caller's banner layout with ads from one of two networks. The constructor sizes and
 * shows the layout, then either forces an Appodeal interstitial or reads the settings table
 * through DBOperation. finishChooseNetwork treats the startad share as a percentage chance of
 * StartAd and falls back to Appodeal otherwise. All layout changes are posted to the context
 * activity's UI thread, so the context must be an Activity. A load failure from either network
 * hides the layout.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.startad.lib.SADView;

import java.util.Random;

public class Ads extends Activity {
	/**
	 * The layout belongs to the calling screen; each setup path clears its child views before use.
	 */
	protected final LinearLayout layout;
	protected static final String APPLICATION_ID = "YOUR_STARTAD_APP_ID";
	protected static String appodealID = "YOUR_APPODEAL_APP_KEY";
	protected Context context;
	protected SADView sadView;
	protected boolean forceInterstitial = false;

	public Ads(Context _context, LinearLayout _layout, boolean _forceInterstitial) {

		// Ads is never started as an activity: the caller's context lets it serve as one for DBOperation.
		attachBaseContext(_context);
		layout = _layout;
		context = _context;
		forceInterstitial = _forceInterstitial;
		adjustAdLayout();
		if (forceInterstitial) {
			setupAppodeal(true);
		}
		else{
			chooseNetwork();
		}
	}

	protected void chooseNetwork() {
		DBOperation adConfig = new DBOperation(this);
		adConfig.execute("select * from settings", "finishChooseNetwork");
	}

	public void finishChooseNetwork(Cursor c) {
		// With no settings row no network is set up, and the layout stays shown but empty.
		if (c.moveToFirst()) {
			// Shares are stored as fractions, so 0.3 becomes 30. z runs from 0 to 99, so StartAd
			// is picked for 30 of the 100 values, never at 0 and always at 1.0.
			int startAd = Math.round(c.getFloat(c.getColumnIndex("startad"))*100);
			int appodeal = Math.round(c.getFloat(c.getColumnIndex("appodeal"))*100);
			int startad_reload_time = c.getInt(c.getColumnIndex("startad_reload_time"));
			int z = new Random().nextInt(100);
			if ((z < startAd) && (startAd > 0)) {
				setupSAD();
			} else {
				setupAppodeal(forceInterstitial);
			}
		}
	}

	protected void setupSAD() {
		sadView = new SADView(context, APPLICATION_ID);
		sadView.setAdListener(new SADView.SADListener() {
			@Override
			public void onReceiveAd() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						layout.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onShowedAd() {

			}

			@Override
			public void onError(SADView.ErrorCode errorCode) {
				hideAdLayout();
			}

			@Override
			public void noAdFound() {

			}

			@Override
			public void onAdClicked() {

			}
		});
		// Earlier ad views are removed so that only the StartAd view remains.
		layout.removeAllViews();
		// Hides any Appodeal banner before the StartAd view takes over the layout.
		Appodeal.hide((Activity) context, Appodeal.BANNER_BOTTOM);
		layout.addView(sadView);
		sadView.loadAd("default", "ru");
	}

	public void setupAppodeal(boolean interstitial) {
		Random r = new Random();
		// This runs after the constructor's own call, so the forced-interstitial path adjusts the
		// layout twice.
		adjustAdLayout();
		
		// The SDK is initialized for both formats with automatic caching off, and each format is
		// cached once explicitly before show.
		Appodeal.initialize((Activity) context, appodealID, Appodeal.INTERSTITIAL | Appodeal.BANNER_BOTTOM);
		Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
		Appodeal.setAutoCache(Appodeal.BANNER_BOTTOM, false);
		Appodeal.cache((Activity) context, Appodeal.BANNER_BOTTOM);
		Appodeal.cache((Activity) context, Appodeal.INTERSTITIAL);
		Appodeal.setBannerCallbacks(new BannerCallbacks() {
			@Override
			public void onBannerLoaded() {
			}

			@Override
			public void onBannerFailedToLoad() {
				hideAdLayout();
			}

			@Override
			public void onBannerShown() {

			}

			@Override
			public void onBannerClicked() {

			}
		});

		// false shows a banner, and true shows an interstitial.
		if (!interstitial)
			Appodeal.show((Activity) context, Appodeal.BANNER_BOTTOM);
		else{
			Appodeal.show((Activity) context, Appodeal.INTERSTITIAL);
		}
	}
	public static boolean isTablet(Context context) {
	    // This is true for large and xlarge screens because the size constants rise with screen
	    // size.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	public void adjustAdLayout() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				layout.removeAllViews();
				if (isTablet(context)){
				    // Layout params are in pixels, so tablets get a fixed 1020×120 pixel area
				    // whatever the density.
				    layout.getLayoutParams().height= 120;
				    layout.getLayoutParams().width= 1020;
				}
				layout.requestLayout();
				layout.setVisibility(View.VISIBLE);
				layout.invalidate();
			}
		});
	}

	public void hideAdLayout() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				layout.removeAllViews();
				layout.requestLayout();
				layout.setVisibility(View.GONE);
				layout.invalidate();
			}
		});
	}
}
