/*
 * Drives LoginActivity, SignUpActivity and ResetPasswordActivity under Robolectric against a
 * running Parse server, with each test starting logged out. Buttons are pressed by their visible
 * text through Backend.click, so the layouts' onClick bindings run. Backend.waitUntil pumps the
 * main looper until a server callback shows its effect. Each test makes a fresh address with
 * Backend.newEmail, so its users do not clash with earlier ones; the last test also reads the mail
 * log that the backend writes.
 */
package com.lorvilix.calcurgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign up (J2), log in (J3) and forgot password (J4) against the Parse Server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Clears any current user so each test starts logged out.
     */
    @Before
    public void loggedOut() {
        ParseUser.logOut();
    }

    private LoginActivity login() {
        // setup runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String errorText(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.errorTextView)).getText().toString();
    }

    @Test
    public void signUpCreatesTheUserAndOpensHome() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.signupOptionButton).performClick();
        // getNextStartedActivity removes the intent from the queue, so a second call would answer
        // null.
        Intent toSignUp = shadowOf(login).getNextStartedActivity();
        // The login screen finishes itself when it opens sign-up.
        assertTrue(login.isFinishing());
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, toSignUp).setup().get();

        String email = Backend.newEmail();
        type(signUp, R.id.firstNameEditText, "Ada");
        type(signUp, R.id.lastNameEditText, "Obi");
        // Typed in upper case to check that sign-up stores the lowercased email.
        type(signUp, R.id.emailEditText, email.toUpperCase());
        // The password is still empty here, so this click must stop at the local check.
        Backend.click(signUp, "Sign up");
        assertEquals(signUp.getString(R.string.signup_emptyfield_error_message), errorText(signUp));
        // No screen opens after the empty-field error.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        type(signUp, R.id.passwordEditText, "secret1");
        Backend.click(signUp, "Sign up");
        // Sign-up finishes its screen only in the success callback, so this waits for the server.
        Backend.waitUntil(signUp::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        // Read through Backend.prefs, which opens the same file name as the app.
        assertTrue(Backend.prefs().getBoolean("hasUserSignUp", false));
        // Looked up by the lowercase email, which must be the username the server stored.
        ParseUser onServer = ParseUser.getQuery().whereEqualTo("username", email).getFirst();
        assertEquals(email, onServer.getEmail());
        assertEquals("Ada", onServer.getString("firstName"));
        assertEquals("Obi", onServer.getString("lastName"));

        // Logs out so the second attempt is a fresh sign-up with the same email; this screen is
        // built with no intent.
        ParseUser.logOut();
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(again, R.id.firstNameEditText, "Ada");
        type(again, R.id.lastNameEditText, "Obi");
        type(again, R.id.emailEditText, email);
        type(again, R.id.passwordEditText, "other");
        Backend.click(again, "Sign up");
        // A taken email must fail on the server and show its message, with no screen opened.
        Backend.waitUntil(() -> errorText(again).contains("already exists"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInRemembersTheUserAndRefusesWrongInput() throws Exception {
        String email = Backend.newEmail();
        // The user is created directly through the SDK, without the sign-up screen.
        Backend.signUp(email, "secret1");
        ParseUser.logOut();

        // Clicking Log in with both fields empty shows the same empty-field message as sign-up.
        LoginActivity empty = login();
        Backend.click(empty, "Log in");
        assertEquals(empty.getString(R.string.signup_emptyfield_error_message), errorText(empty));

        LoginActivity wrong = login();
        type(wrong, R.id.emailEditText, email);
        type(wrong, R.id.passwordEditText, "wrong");
        Backend.click(wrong, "Log in");
        // Waits for the server's refusal text to appear in errorTextView.
        Backend.waitUntil(() -> errorText(wrong).contains("Invalid username/password"));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // Locking the phone or switching apps keeps the login screen.
        ActivityController<LoginActivity> locked = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pausing and stopping, as locking the phone does, must not finish the login screen.
        locked.pause().stop();
        assertFalse(locked.get().isFinishing());

        LoginActivity right = login();
        // Upper-case input must still log in, so login lowercases the email too.
        type(right, R.id.emailEditText, email.toUpperCase());
        type(right, R.id.passwordEditText, "secret1");
        ((CheckBox) right.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        Backend.click(right, "Log in");
        // peek leaves the intent queued so the next line can take it.
        Backend.waitUntil(() -> shadowOf(right).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(right.isFinishing());
        assertTrue(Backend.prefs().getBoolean("hasUserSignUp", false));
        assertEquals(email, ParseUser.getCurrentUser().getUsername());

        // A login screen built afterwards must show the email remembered by the checked box.
        assertEquals(email, ((EditText) login().findViewById(R.id.emailEditText)).getText().toString());
    }

    @Test
    public void forgotPasswordMailsAResetLink() throws Exception {
        String email = Backend.newEmail();
        Backend.signUp(email, "secret1");
        ParseUser.logOut();

        LoginActivity login = login();
        // Forgot password? finishes the login screen and opens ResetPasswordActivity.
        Backend.click(login, "Forgot password?");
        assertTrue(login.isFinishing());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // With the field empty only the toast shows and nothing is sent.
        Backend.click(reset, "Send reset link");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.emailEditText, email);
        Backend.click(reset, "Send reset link");
        // The success toast comes from the callback, so this waits on the looper.
        Backend.waitUntil(() -> "A reset link has been sent to your email".equals(ShadowToast.getTextOfLatestToast()));
        // Then waits for a mail whose JSON has this address in its "to" field; an IOException
        // while reading the log fails the test at once.
        Backend.waitUntil(() -> {
            try {
                return Backend.mails().stream().anyMatch(mail -> mail.contains("\"to\":\"" + email + "\""));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
