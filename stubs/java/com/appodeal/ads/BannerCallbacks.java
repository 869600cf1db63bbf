// Stand-in for Appodeal's BannerCallbacks (ad service, not rebuilt): the banner events Ads listens to.
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded();

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();
}
