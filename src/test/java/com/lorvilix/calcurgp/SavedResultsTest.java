/*
 * Saves the result screen as an image through its dialog and checks where the image lands. Online
 * saves become GpResults rows on the Parse server, queried by the signed-up address; phone saves
 * become PNG files in a CalcUrGp folder under the public Pictures directory. save opens a fresh
 * result screen for each save and waits for the progress text that each button ends with. The
 * gallery tests build SavedResultActivity after granting read access and read its grid through
 * items. Network loss, a failed download and a refused session are staged with Robolectric
 * shadows, direct REST calls and file deletions.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Saving a result (J8) and the saved-results gallery (J9) against the Parse Server. */
@RunWith(RobolectricTestRunner.class)
public class SavedResultsTest {

    private String email;

    /**
     * Each test signs up its own user, so online rows left by other tests never match the username
     * queries.
     */
    @Before
    public void loggedIn() throws Exception {
        email = Backend.newEmail();
        Backend.signUp(email, "secret1");
    }

    private static FinalGpLayout resultScreen() {
        // A fixed GP of 3.2 with empty course lists is enough to produce a result sheet to save.
        Intent intent = Backend.withEmptyCourseLists(new Intent().putExtra(GPCalculator.CURRENT_GP_CALCULATED, 3.2f));
        return Robolectric.buildActivity(FinalGpLayout.class, intent).setup().get();
    }

    private static String progress(Activity screen) {
        return ((TextView) screen.findViewById(R.id.saveResultProgressText)).getText().toString();
    }

    /** Saves the result sheet under this name with the dialog's button, as a user would. */
    private static FinalGpLayout save(String name, String button, String expectedProgress) {
        FinalGpLayout screen = resultScreen();
        Backend.click(screen, "Save result");
        ((EditText) screen.findViewById(R.id.nameOfResultEdittext)).setText(name);
        Backend.click(screen, button);
        // The progress text reaching the expected message marks the save as finished.
        Backend.waitUntil(() -> progress(screen).equals(expectedProgress));
        return screen;
    }

    private List<String> namesOnline() throws Exception {
        List<String> names = new ArrayList<>();
        // Limited to this user's rows through the username field the app writes.
        for (ParseObject row : ParseQuery.getQuery("GpResults").whereEqualTo("username", email).find()) {
            names.add(row.getString("resultName"));
        }
        return names;
    }

    private static File phoneFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CalcUrGp");
    }

    private static String[] namesOnPhone() {
        String[] names = phoneFolder().list();
        // File.list returns null when the folder does not exist yet, which counts as no images.
        return names == null ? new String[0] : names;
    }

    @Test
    public void savesOnlineOnThePhoneAfterPermissionOrBoth() throws Exception {
        FinalGpLayout empty = resultScreen();
        Backend.click(empty, "Save result");
        Backend.click(empty, "Save online");
        // A blank name is refused with a toast, and the dialog stays open.
        assertEquals("Please name your result", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.saveResultDialog).getVisibility());

        save("online", "Save online", "Saved online done");
        List<String> online = namesOnline();
        assertEquals(1, online.size());
        // The app appends an underscore, six digits and .png to the typed name.
        assertTrue(online.get(0), online.get(0).matches("online_\\d{6}\\.png"));
        byte[] image = ParseQuery.getQuery("GpResults").whereEqualTo("username", email).getFirst().getParseFile("savedResult").getData();
        // Bytes 1 to 3 of the PNG signature spell PNG, so this shows the stored file is a PNG
        // image.
        assertEquals("PNG", new String(image, 1, 3));

        FinalGpLayout phone = resultScreen();
        Backend.click(phone, "Save result");
        ((EditText) phone.findViewById(R.id.nameOfResultEdittext)).setText("phone");
        Backend.click(phone, "Save on phone");
        // Without write permission nothing is written yet.
        assertEquals(0, namesOnPhone().length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission answer is replayed by calling the callback directly with request code 1
        // and a granted result, after which the pending save completes at once.
        phone.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Saved on phone done", progress(phone));
        assertTrue(namesOnPhone()[0], namesOnPhone()[0].matches("phone_\\d{6}\\.png"));

        // A save to both places brings each store to two: one from its own earlier save plus this
        // one.
        save("both", "Save online and on phone", "Saved on phone done, and online done");
        assertEquals(2, namesOnline().size());
        assertEquals(2, namesOnPhone().length);
    }

    private static SavedResultActivity gallery() {
        // Read access is granted first so the gallery can list the phone folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SavedResultActivity.class).setup().get();
    }

    /** The grid's items as "name prefix: where kept", in the order shown. */
    private static List<String> items(SavedResultActivity gallery) {
        // Lets queued main-thread work run so the grid has laid out its children. Only children
        // already laid out are read, each as the name up to its first underscore followed by the
        // place label.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView_id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.resultNameTextView)).getText().toString();
            // Every saved name carries the underscore suffix, so indexOf always finds one here.
            items.add(name.substring(0, name.indexOf('_')) + ": " + ((TextView) item.findViewById(R.id.resultPlaceTextView)).getText());
        }
        return items;
    }

    private static String feedback(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.imageSavedFeedbackTextView)).getText().toString();
    }

    @Test
    public void galleryMarksEachResultPhoneOnlineOrBothAndReloadsOnceOnline() {
        // Write access is held from the start, so phone saves complete without the permission
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("phoneonly", "Save on phone", "Saved on phone done");
        save("both", "Save online and on phone", "Saved on phone done, and online done");
        save("onlineonly", "Save online", "Saved online done");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the gallery cannot reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SavedResultActivity gallery = gallery();
        // The order of the phone items is not fixed here, so they are sorted before comparing. The
        // online-only result is absent.
        assertEquals(Arrays.asList("both: On phone", "phoneonly: On phone"), sorted(items(gallery)));
        assertEquals("Turn on internet to load image saved online", feedback(gallery));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        gallery.findViewById(R.id.imageSavedReloadButton).performClick();
        // The waits end once the online images have loaded into the grid.
        Backend.waitUntil(() -> items(gallery).size() >= 3);
        // Exactly three adapter items: a result saved in both places is merged into one entry, not
        // listed twice.
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.recyclerView_id)).getAdapter().getItemCount());
        // Once online, the order is the online-only result, then the phone-only one, then the one
        // kept in both places.
        assertEquals(Arrays.asList("onlineonly: Online", "phoneonly: On phone", "both: On phone and online"), items(gallery));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<String> sorted(List<String> items) {
        // List.sort with null uses natural String order and changes the list in place.
        items.sort(null);
        return items;
    }

    @Test
    public void withNothingOnlineThePhonesResultsAreStillListedOrTheUserIsToldThereAreNone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("mine", "Save on phone", "Saved on phone done");
        SavedResultActivity gallery = gallery();
        // The loading dialog closing marks the end of the online query.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("mine: On phone"), items(gallery));
        // The query succeeded but found nothing, which gives a different message from a failed
        // query.
        assertEquals("No image saved online", feedback(gallery));

        // Emptying the folder leaves no result anywhere, so the next gallery must show its
        // not-found layout.
        for (File image : phoneFolder().listFiles()) {
            assertTrue(image.delete());
        }
        SavedResultActivity none = gallery();
        Backend.waitUntil(() -> none.findViewById(R.id.imagesNotFoundLayout).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOnlineImageThatFailsToDownloadLeavesTheOthersListedUnderTheirOwnNames() throws Exception {
        save("gone", "Save online", "Saved online done");
        String stored = ParseQuery.getQuery("GpResults").whereEqualTo("username", email).getFirst().getParseFile("savedResult").getName();
        // The image is gone from the server and from the app's file cache, so its download fails.
        assertTrue(Backend.state().resolve("files").resolve(stored).toFile().delete());
        assertTrue(new File(Parse.getParseCacheDir("files"), stored).delete());
        // A second result, saved after the deletion, must still load.
        save("kept", "Save online", "Saved online done");

        SavedResultActivity gallery = gallery();
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failed image is dropped, and the survivor keeps its own name rather than taking the
        // missing one's.
        assertEquals(Arrays.asList("kept: Online"), items(gallery));
    }

    @Test
    public void whenTheServerRefusesTheQueryTheDialogClosesAndRetryIsOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("mine", "Save on phone", "Saved on phone done");
        // Ends the session on the server while the client keeps its token, so the gallery's query
        // is refused.
        Backend.rest("POST", "logout", ParseUser.getCurrentUser().getSessionToken());
        SavedResultActivity gallery = gallery();
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused query gives this failure message, distinct from the empty-result one, and the
        // reload button is offered.
        assertEquals("Image saved online failed to load", feedback(gallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imageSavedReloadButton).getVisibility());
    }
}
