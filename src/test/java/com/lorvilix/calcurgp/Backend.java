package com.lorvilix.calcurgp;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers for screens that talk to the Parse Server that tools/with-backend.sh starts. */
final class Backend {

    private Backend() {
    }

    /** Runs the main looper, where Parse delivers its callbacks, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("the server did not answer in time");
    }

    static String newEmail() {
        return "student" + System.nanoTime() + "@example.com";
    }

    /** Signs up a new user on the server, who is then the current user. */
    static ParseUser signUp(String email, String password) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.put("firstName", "Ada");
        user.put("lastName", "Obi");
        user.signUp();
        return user;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE);
    }

    /** The mails that the mail stand-in wrote, one JSON line each. */
    static List<String> mails() throws IOException {
        Path log = Paths.get(System.getenv().getOrDefault("CALCURGP_STATE", "/tmp/calcurgp-backend"), "mail.log");
        return Files.exists(log) ? Files.readAllLines(log) : Collections.<String>emptyList();
    }

    /** Clicks the view showing this text, so the layout's own onClick binding runs. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
