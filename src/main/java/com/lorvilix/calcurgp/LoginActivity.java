/*
 * Takes an email and password and signs in through Parse in the background. On success it sets
 * hasUserSignUp, which LogoSplashScreen reads at start-up, and it saves the email when "remember
 * me" is checked. It then opens MainActivity. On start the email field is filled from that saved
 * value.
 */
package com.lorvilix.calcurgp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Login screen. It finishes itself as it opens another screen, so it does not stay in the back
 * stack behind the screens it opens, yet stays while the screen is locked or another app is used.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailEditText;
    EditText passwordEditText;
    CheckBox rememberMeCheckBox;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView signupOptionButton = findViewById(R.id.signupOptionButton);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        rememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);
        sharedPreferences = getApplicationContext().getSharedPreferences("com.raphjjoapp.calcurgp", MODE_PRIVATE);

        signupOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToSignupActivityIntent = new Intent(getApplicationContext(), SignUpActivity.class);
                startActivity(goToSignupActivityIntent);
                finish();
            }
        });

        getSavedUserNameToEditText();
    }

    /**
     * The progress dialog is shown before the fields are checked, so both the empty-field path and
     * the callback dismiss it.
     */
    public void LogIn(View view) {

        final String emailString = emailEditText.getText().toString().toLowerCase();
        String passwordString = passwordEditText.getText().toString();
        final TextView errorTextView = findViewById(R.id.errorTextView);
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        progressDialog.setMessage("Login in");
        progressDialog.show();

        // matches("") is true only for an empty string, so a field holding just spaces passes this
        // check and goes to Parse.
        if (emailString.matches("") || passwordString.matches("")) {
            errorTextView.setText(getResources().getString(R.string.signup_emptyfield_error_message));
            errorTextView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        } else {
            ParseUser.logInInBackground(emailString, passwordString, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    progressDialog.dismiss();
                    // Success needs both a user and no exception. Otherwise Parse's error message
                    // is shown.
                    if (user != null && e == null) {

                        sharedPreferences.edit().putBoolean("hasUserSignUp", true).apply();
                        if (rememberMeCheckBox.isChecked()) {
                            // The email is saved only when the box is checked. Unchecking it does
                            // not clear an email saved earlier.
                            sharedPreferences.edit().putString("savedUsername", emailString).apply();
                        }
                        Intent logInActiviySuccessfully = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(logInActiviySuccessfully);
                        finish();
                    } else {
                        errorTextView.setText(e.getMessage());
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * "No Username" serves as the marker for nothing saved, in which case the field is left empty.
     */
    public void getSavedUserNameToEditText() {
        String savedUserName = sharedPreferences.getString("savedUsername", "No Username");

        if (!savedUserName.equals("No Username")) {
            emailEditText.setText(savedUserName);
        }
    }

    /**
     * Finishes the login screen as it opens the reset screen, like the sign-up link.
     */
    public void forgotPassword(View view) {
        Intent movetoResetPassword = new Intent(getApplicationContext(), ResetPasswordActivity.class);
        startActivity(movetoResetPassword);
        finish();
    }
}
