/*
 * Keeps the Context it is built with and shows one short toast per ad event. Subclasses that call
 * super keep these toasts alongside their own handling.
 */
package com.lorvilix.calcurgp;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the user with a short toast when an ad loaded, failed to load (with the error code) or
 * was closed. DonateForFree's listeners extend it and pass these events on through super.
 */
public class ToastAdListener extends AdListener {

    private final Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "Ad loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The code is appended as a bare number, giving for example "Ad failed to load, error 3".
        Toast.makeText(context, "Ad failed to load, error " + errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(context, "Ad closed", Toast.LENGTH_SHORT).show();
    }
}
