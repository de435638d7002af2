/*
 * Saves the typed message as a new Feedback object with two fields, the current user's username
 * and the text, in a background save. The callback then clears the field and thanks the user, or
 * shows the server's error in a toast. An empty field stops at a short toast and sends nothing.
 */
package com.lorvilix.calcurgp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Opened from every drawer's "Send Feedback". The message is saved on the server as a Feedback
 * object with the sender's username.
 */
public class SendFeedback extends AppCompatActivity {

    EditText feedbackEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);

        feedbackEditText = findViewById(R.id.feedbackEditText);
    }

    public void sendFeedback(View view) {
        String feedbackString = feedbackEditText.getText().toString();

        if (feedbackString.matches("")) {
            Toast.makeText(this, "Please write your feedback", Toast.LENGTH_SHORT).show();
        } else {
            ParseObject feedback = new ParseObject("Feedback");
            // Ties each message to its sender; for users who signed up on this app the username is
            // their lowercased email.
            feedback.put("username", ParseUser.getCurrentUser().getUsername());
            feedback.put("message", feedbackString);
            feedback.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // The text is cleared only on success, so after a failed send it stays in
                        // the field for another try.
                        feedbackEditText.setText("");
                        Toast.makeText(SendFeedback.this, "Feedback sent, thank you", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SendFeedback.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
