/*
 * Exercises the navigation that the five main screens share, against the Parse server reached
 * through Backend. Before each test a fresh user is signed up and the hasUserSignUp flag is set in
 * shared preferences. Screens are then opened one by one through open, which also empties the
 * queue of started activities. Drawer actions go through the NavigationView menu and are read back
 * with select, which pops the next started intent, so each assertion sees only what the last
 * action produced. Logout, header and feedback results are then confirmed by asking the server
 * directly.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Home (J5), drawer (J11), logout (J12), header (J13) and feedback (J14) on every screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * All five screens carry the same drawer, header and logout menu, and each test below repeats
     * its checks on every one of them.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            MainActivity.class, GPCalculator.class, FinalGpLayout.class, SavedResultActivity.class, DonateForFree.class);

    /**
     * Address of the user signed up before each test; the header and feedback checks compare
     * against it.
     */
    private String email;

    /**
     * Runs before each test. A newly generated address keeps users apart between tests, and the
     * flag is the one the splash screen reads when it picks home over login.
     */
    @Before
    public void loggedIn() throws Exception {
        email = Backend.newEmail();
        Backend.signUp(email, "secret1");
        Backend.prefs().edit().putBoolean("hasUserSignUp", true).commit();
    }

    private static Activity open(Class<? extends Activity> screen) {
        // Every screen gets an intent with empty course lists, so FinalGpLayout can open without a
        // calculation behind it.
        Intent intent = Backend.withEmptyCourseLists(new Intent(RuntimeEnvironment.getApplication(), screen));
        // setup() takes the activity through create, start and resume, so the drawer and its
        // header exist when this returns.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // SavedResultActivity asks for the storage permission as it opens.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Fires a drawer item and returns the class name of the activity it started, or null when it
     * started none. getNextStartedActivity removes the intent it returns, so each call sees only
     * this item's effect.
     */
    private static String select(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads a text field from the drawer's first header view.
     */
    private static String header(Activity screen, int id) {
        NavigationView navigationView = screen.findViewById(R.id.nav_view);
        return ((TextView) navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Expected value for select: null when the item leads to the screen already open, otherwise
     * that screen's class name. For example, on GPCalculator the calculator item gives null while
     * the home item gives MainActivity's name.
     */
    private static String ownItemOrNext(Class<?> screen, Class<?> next) {
        return screen == next ? null : next.getName();
    }

    @Test
    public void homeOpensTheCalculator() {
        Activity home = open(MainActivity.class);
        Backend.click(home, "Calculate your GP");
        assertEquals(GPCalculator.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndShareTheApk() {
        // The installed APK, whose size the shared copy must match.
        File apk = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
        for (Class<? extends Activity> screenClass : SCREENS) {
            Activity screen = open(screenClass);
            // A screen's own item only closes the drawer.
            assertEquals(ownItemOrNext(screenClass, MainActivity.class), select(screen, R.id.nav_home));
            assertEquals(ownItemOrNext(screenClass, GPCalculator.class), select(screen, R.id.nav_gp_calculator));
            assertEquals(ownItemOrNext(screenClass, SavedResultActivity.class), select(screen, R.id.nav_saved_result));
            // Feedback always starts SendFeedback, since that screen is not in SCREENS.
            assertEquals(SendFeedback.class.getName(), select(screen, R.id.nav_send));

            ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
            // Share starts a chooser rather than a target app, and the real share intent is
            // wrapped in the chooser's EXTRA_INTENT.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            // The app must have copied the APK under this name in its external cache, and a file
            // URI of that copy is what gets shared.
            File copy = new File(screen.getExternalCacheDir(), "ExtractedApk/calcurgp.apk");
            assertEquals(Uri.fromFile(copy), shared);
            // Equal lengths show the whole file was copied, not a partial or empty one.
            assertEquals(apk.length(), copy.length());
            // Deleting the copy makes the next screen's share write it again, and assertTrue
            // proves the copy existed.
            assertTrue(copy.delete());
        }
    }

    @Test
    public void logoutFromTheMenuOrTheDrawerEndsTheSessionOnEveryScreen() throws Exception {
        for (Class<? extends Activity> screenClass : SCREENS) {
            // Each screen is tried twice: once through the options menu's logout item and once
            // through the drawer's.
            for (boolean fromDrawer : new boolean[]{false, true}) {
                // A fresh user for every round, because the previous round's logout ended its
                // session and signed the client out.
                Backend.signUp(Backend.newEmail(), "secret1");
                Backend.prefs().edit().putBoolean("hasUserSignUp", true).commit();
                // Kept so the server can be asked afterwards whether this token still works.
                String session = ParseUser.getCurrentUser().getSessionToken();
                Activity screen = open(screenClass);

                if (fromDrawer) {
                    ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
                } else {
                    shadowOf(screen).clickMenuItem(R.id.logout);
                }
                // The logout's effects are checked only once the screen is finishing, so the test
                // waits for that first.
                Backend.waitUntil(screen::isFinishing);
                // Label passed to every assertion, so a failure names both the screen and the path
                // that failed.
                String where = screenClass.getSimpleName() + (fromDrawer ? " drawer" : " menu");
                assertEquals(where, LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                // The default of true means a missing key would also fail: logout must actually
                // write false.
                assertFalse(where, Backend.prefs().getBoolean("hasUserSignUp", true));
                assertNull(where, ParseUser.getCurrentUser());
                // The server answers the old token with HTTP 400, which shows the session ended on
                // the server and not only on the device.
                assertEquals(where, 400, Backend.rest("GET", "users/me", session));
            }
        }
    }

    @Test
    public void headerShowsTheUserFromTheServerThenFromTheCache() {
        for (Class<? extends Activity> screenClass : SCREENS) {
            // Placeholder values are put in the cache first. The header must replace them with the
            // server's full name and the signed-up address.
            Backend.prefs().edit().putString("savedUserFullName", "Full Name").putString("savedEmailAddress", "example@gmail.com").commit();
            Activity screen = open(screenClass);
            // The full name arrives from a server query, so the test waits until it shows.
            Backend.waitUntil(() -> header(screen, R.id.nav_header_user_full_name).equals("Ada Obi"));
            assertEquals(email, header(screen, R.id.nav_header_username));

            // A second copy of the same screen is checked at once, without waiting, so it must
            // already show what the first copy cached.
            Activity cached = open(screenClass);
            assertEquals("Ada Obi", header(cached, R.id.nav_header_user_full_name));
            assertEquals(email, header(cached, R.id.nav_header_username));
        }
    }

    @Test
    public void aHeaderQueryTheServerRefusesLeavesEveryScreenRunning() throws Exception {
        // Granted up front so SavedResultActivity opens with the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Logging out through REST ends the session on the server while the client keeps the
        // token, so every later header query is refused.
        assertEquals(200, Backend.rest("POST", "logout", ParseUser.getCurrentUser().getSessionToken()));
        for (Class<? extends Activity> screenClass : SCREENS) {
            // Cached name the header should keep showing when the server refuses.
            Backend.prefs().edit().putString("savedUserFullName", "Full Name").commit();
            Activity screen = open(screenClass);
            // Lets 1.5 s of wall-clock time pass so the refused query can return and any reaction
            // to it can run. The screen must still be open afterwards.
            long end = System.currentTimeMillis() + 1500;
            Backend.waitUntil(() -> System.currentTimeMillis() > end);
            assertFalse(screenClass.getSimpleName(), screen.isFinishing());
            assertEquals("Full Name", header(screen, R.id.nav_header_user_full_name));
        }
    }

    @Test
    public void feedbackIsSavedOnTheServer() throws Exception {
        // Built on its own, since the feedback screen is not one of SCREENS.
        SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class).setup().get();
        Backend.click(feedback, "Send");
        // An empty message is refused with a toast before anything is sent.
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedbackEditText)).setText("Please add a dark theme");
        Backend.click(feedback, "Send");
        // The success toast marks the moment the message has been saved.
        Backend.waitUntil(() -> "Feedback sent, thank you".equals(ShadowToast.getTextOfLatestToast()));
        // Read back by the signed-up address, which shows the app stores that address in the
        // username field.
        assertEquals("Please add a dark theme",
                ParseQuery.getQuery("Feedback").whereEqualTo("username", email).getFirst().getString("message"));
    }
}
