/*
 * Reads the email field when the layout's button is clicked and, if it is not empty, asks the
 * Parse server in the background to send a password-reset mail. The callback then reports success
 * or the server's error in a toast. An empty field stops at a short toast and sends nothing.
 */
package com.lorvilix.calcurgp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

/**
 * Opened from LoginActivity.forgotPassword. Asks the server to mail a reset link to the given
 * address, lowercased as sign-up stores it.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        emailEditText = findViewById(R.id.emailEditText);
    }

    public void resetPassword(View view) {
        String emailString = emailEditText.getText().toString().toLowerCase();

        // matches("") is true only for an empty field; a field of spaces goes on to the server.
        if (emailString.matches("")) {
            Toast.makeText(this, "Please enter your email", Toast.LENGTH_SHORT).show();
        } else {
            ParseUser.requestPasswordResetInBackground(emailString, new RequestPasswordResetCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Toast.makeText(ResetPasswordActivity.this, "A reset link has been sent to your email", Toast.LENGTH_LONG).show();
                    } else {
                        // Shows the server's own error text.
                        Toast.makeText(ResetPasswordActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
