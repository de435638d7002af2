/*
 * Reads four fields when the layout's button is clicked and shows a progress dialog. It then
 * either reports an empty field locally or signs up a new ParseUser in the background. On success
 * the callback sets hasUserSignUp in the shared prefs file, opens MainActivity and finishes; on
 * failure it shows the server's message in errorTextView. The dialog is dismissed on every path.
 */
package com.lorvilix.calcurgp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Sign-up screen, opened from LoginActivity. The lowercased email is both the username and the
 * email, as LoginActivity logs in with it; the names go to "firstName" and "lastName", which the
 * drawer headers read.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText firstNameEditText;
    EditText lastNameEditText;
    EditText emailEditText;
    EditText passwordEditText;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        firstNameEditText = findViewById(R.id.firstNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        // This is the same prefs file that MainActivity and the tests open, so the flag written
        // after sign-up is seen there.
        sharedPreferences = getApplicationContext().getSharedPreferences("com.raphjjoapp.calcurgp", MODE_PRIVATE);
    }

    public void signUp(View view) {

        String firstNameString = firstNameEditText.getText().toString();
        String lastNameString = lastNameEditText.getText().toString();
        String emailString = emailEditText.getText().toString().toLowerCase();
        String passwordString = passwordEditText.getText().toString();
        final TextView errorTextView = findViewById(R.id.errorTextView);
        // The dialog is shown before the checks, so each branch below must dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);

        progressDialog.setMessage("Signing up");
        progressDialog.show();

        // Checked locally with no server call; a field of only spaces is not empty by this test
        // and reaches the server.
        if (firstNameString.matches("") || lastNameString.matches("") || emailString.matches("") || passwordString.matches("")) {
            errorTextView.setText(getResources().getString(R.string.signup_emptyfield_error_message));
            errorTextView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        } else {
            ParseUser user = new ParseUser();
            user.setUsername(emailString);
            user.setEmail(emailString);
            // The password is sent as typed, with no trimming or lowercasing.
            user.setPassword(passwordString);
            user.put("firstName", firstNameString);
            user.put("lastName", lastNameString);
            // The callback runs on the main thread after the server answers.
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    // Dismissed first so the dialog closes whether sign-up worked or not.
                    progressDialog.dismiss();
                    if (e == null) {
                        // The same flag LoginActivity sets, so the splash screen skips login next
                        // time.
                        sharedPreferences.edit().putBoolean("hasUserSignUp", true).apply();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        // finish stops back from MainActivity from returning to the sign-up form.
                        finish();
                    } else {
                        // Shows the server's message, such as the "already exists" text the tests
                        // wait for when the email is taken.
                        errorTextView.setText(e.getMessage());
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
