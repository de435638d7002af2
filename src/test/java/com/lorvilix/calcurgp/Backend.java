/*
 * Static helpers shared by the tests. They wait on Parse callbacks by pumping Robolectric's main
 * looper, make new users, open the app's prefs file, read the backend's state folder and mail log,
 * make raw REST calls with a session token, fill empty intent extras and click views by their
 * text. rest reads the same parse_* string resources as the app, so tests and app reach one
 * server. The constructor is private, so the class is only used through its static methods.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers for screens that talk to the Parse Server that tools/with-backend.sh starts. */
final class Backend {

    private Backend() {
    }

    /** Runs the main looper, where Parse delivers its callbacks, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Gives the server up to 30000 ms, that is 30 seconds, before failing.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work first, so a callback the server has already answered is
            // applied before the check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A 20 ms pause between polls lets the background request progress; an interrupt
                // is restored rather than swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError, which ends the test with this message.
        fail("the server did not answer in time");
    }

    static String newEmail() {
        return "student" + System.nanoTime() + "@example.com";
    }

    /** Signs up a new user on the server, who is then the current user. */
    static ParseUser signUp(String email, String password) throws ParseException {
        // Logs out first because signUp makes the new user the current one.
        ParseUser.logOut();
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.put("firstName", "Ada");
        user.put("lastName", "Obi");
        // Blocks until the server answers and throws ParseException on refusal, so callers need no
        // waitUntil.
        user.signUp();
        return user;
    }

    static SharedPreferences prefs() {
        // Same file name and mode as the app, so tests read what the screens wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE);
    }

    /** The backend's state folder: its database, uploaded files and mail.log. */
    static Path state() {
        // CALCURGP_STATE overrides the folder; when it is unset, the default path is used.
        return Paths.get(System.getenv().getOrDefault("CALCURGP_STATE", "/tmp/calcurgp-backend"));
    }

    /** The mails that the mail stand-in wrote, one JSON line each. */
    static List<String> mails() throws IOException {
        Path log = state().resolve("mail.log");
        // A missing log means no mail has been written yet and is answered as an empty list, not
        // an error.
        return Files.exists(log) ? Files.readAllLines(log) : Collections.<String>emptyList();
    }

    /**
     * Calls the server's REST API with this session token, as another client would, and answers
     * the HTTP status: POST logout ends the session, GET users/me answers 200 while it lives.
     */
    static int rest(String method, String path, String sessionToken) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // path is appended to the parse_server_url string with nothing in between.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
        connection.setRequestProperty("X-Parse-Client-Key", app.getString(R.string.parse_client_key));
        // The session header makes the call act as that session's user.
        connection.setRequestProperty("X-Parse-Session-Token", sessionToken);
        // Only POST sends a body, an empty JSON object; setDoOutput and the content type must be
        // set before getOutputStream is called.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write("{}".getBytes());
        }
        // getResponseCode sends the request if needed and answers error statuses as numbers
        // instead of throwing.
        return connection.getResponseCode();
    }

    /** Adds the four course lists that GPCalculator always sends to FinalGpLayout, empty. */
    static Intent withEmptyCourseLists(Intent intent) {
        // Each name gets an empty ArrayList<String>, so a screen reading these extras finds lists,
        // not null.
        for (String list : new String[]{"listOfCourses", "listOfCourseUnit", "listOfCourseScore", "listOfCourseScorePoint"}) {
            intent.putStringArrayListExtra(list, new ArrayList<String>());
        }
        return intent;
    }

    /** Clicks the view showing this text, so the layout's own onClick binding runs. */
    static void click(Activity activity, String text) {
        // Searches from the decor view, so any view in the window, toolbar included, can match.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text from a layout matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order; when the same text shows twice, the first view
            // found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
