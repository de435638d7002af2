// Stand-in for Google Mobile Ads' AdListener, which no registry here serves (see README).
package com.google.android.gms.ads;

/** Receives the events of an AdView or InterstitialAd; every event does nothing by default. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
