/*
 * Opens DonateForFree the way a user does, from GPCalculator's floating button, and checks it on
 * Robolectric's clock. The four banners must be AdView, setup must produce two "Ad loaded" toasts,
 * and the donate dialog must appear exactly fifteen seconds later. The test then accepts the
 * dialog and expects "Ad closed". Finally it checks that a screen stopped before the delay ends
 * shows no dialog.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The donate screen (J10), through the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DonateForFreeTest {

    @Test
    public void bannersLoadAndTheInterstitialIsOfferedFifteenSecondsAfterItLoads() {
        GPCalculator calculator = Robolectric.buildActivity(GPCalculator.class).setup().get();
        calculator.findViewById(R.id.fab).performClick();
        // Reuses the started intent so DonateForFree gets what GPCalculator sends.
        DonateForFree donate = Robolectric.buildActivity(DonateForFree.class, shadowOf(calculator).getNextStartedActivity()).setup().get();

        for (int banner : new int[]{R.id.adView, R.id.adView2, R.id.adView3, R.id.adView4}) {
            assertTrue(donate.findViewById(banner) instanceof AdView);
        }
        // The first banner's and the interstitial's listeners both report the load.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Ad loaded", ShadowToast.getTextOfLatestToast());

        // Idling 14 s and then 1 s pins the delay: no dialog at 14 s, the dialog at 15 s.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Donate To Us", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Pressing the positive button leads, once the looper runs, to the "Ad closed" toast from
        // ToastAdListener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ad closed", ShadowToast.getTextOfLatestToast());

        // A second screen is stopped at once, before its delay ends.
        ActivityController<DonateForFree> left = Robolectric.buildActivity(DonateForFree.class).setup();
        left.pause().stop();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // The list of shown dialogs still holds only the first screen's dialog, so the stopped
        // screen showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
