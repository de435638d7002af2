/*
 * Checks the splash screen's timing and its branch. The hasUserSignUp flag is written to the
 * preferences file the app reads, the splash is started, and the tip it shows must be one of the
 * splash_info strings. The looper is then moved to just short of 5 s, where nothing may have
 * started yet, and then past it, where the splash must be finishing with its next screen started.
 * The single test runs this helper for both values of the flag.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoSplashScreenTest {

    private Intent nextScreenAfterSplash(boolean hasUserSignUp) {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the splash is built, so the splash sees this value whenever it reads the
        // flag.
        context.getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE)
                .edit().putBoolean("hasUserSignUp", hasUserSignUp).commit();
        ActivityController<LogoSplashScreen> controller = Robolectric.buildActivity(LogoSplashScreen.class).setup();
        LogoSplashScreen splash = controller.get();

        List<String> tips = new ArrayList<>();
        // Thirteen candidate tips, splash_info_0 to splash_info_12. getIdentifier returns 0 for a
        // missing name and getString then throws, so a gap in the range fails the test.
        for (int i = 0; i <= 12; i++) {
            tips.add(context.getString(context.getResources().getIdentifier("splash_info_" + i, "string", context.getPackageName())));
        }
        String shown = ((TextView) splash.findViewById(R.id.do_you_know_info)).getText().toString();
        // The tip shown is picked from among these, so the test checks only that it is one of
        // them.
        assertTrue(shown, tips.contains(shown));

        // At 4.9 s it is still too early; at 5.1 s in total the delayed switch must have run.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void showsATipThenOpensLoginOrHomeAfterFiveSeconds() {
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash(false).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash(true).getComponent().getClassName());
    }
}
