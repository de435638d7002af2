// Stand-in for Google Mobile Ads' banner AdView, which no registry here serves (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner slot drawn as a plain grey block. loadAd fetches nothing and reports onAdLoaded to the
 * listener.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Reported at once inside loadAd, unlike the library, which reports it after a fetch.
            adListener.onAdLoaded();
        }
    }
}
