// Stand-in for the Appodeal ad SDK (ad service, not rebuilt): keeps which ad types were initialised,
// cached and shown, and answers a banner show through the registered BannerCallbacks. Nothing is
// fetched or displayed.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_BOTTOM = 8;

    static int initialized, cached, autoCache = INTERSTITIAL | BANNER_BOTTOM;
    /** Ad types currently shown. */
    public static int shown;
    static BannerCallbacks bannerCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initialized |= adTypes;
        cached |= adTypes & autoCache;
    }

    public static void setAutoCache(int adTypes, boolean enabled) {
        autoCache = enabled ? autoCache | adTypes : autoCache & ~adTypes;
    }

    public static void cache(Activity activity, int adTypes) {
        cached |= adTypes & initialized;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    /** Shows a cached ad; a banner without one reports onBannerFailedToLoad. */
    public static boolean show(Activity activity, int adTypes) {
        boolean ready = (cached & adTypes) == adTypes;
        if ((adTypes & BANNER_BOTTOM) != 0 && bannerCallbacks != null) {
            if (ready) {
                bannerCallbacks.onBannerLoaded();
                bannerCallbacks.onBannerShown();
            } else {
                bannerCallbacks.onBannerFailedToLoad();
            }
        }
        if (ready) {
            shown |= adTypes;
            cached &= ~adTypes;
        }
        return ready;
    }

    public static void hide(Activity activity, int adTypes) {
        shown &= ~adTypes;
    }
}
