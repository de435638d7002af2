// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves (see README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that fetches and draws nothing. loadAd marks it loaded and reports
 * onAdLoaded; show, once loaded, reports onAdOpened then onAdClosed and uses the ad up.
 */
public class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad server is asked, so the unit id is not needed.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        // Reported at once, unlike the library, which calls back only after a fetch.
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            // Closed straight away, not when the user dismisses it.
            adListener.onAdClosed();
        }
    }
}
