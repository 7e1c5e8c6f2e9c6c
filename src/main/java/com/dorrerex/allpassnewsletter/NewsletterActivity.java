/*
 * Validates the typed email and starts one subscription, acting as its own NewsletterListener.
 * Clicking subscribe runs the checks, disables the button and calls the subscriber. Success
 * returns RESULT_OK and closes the screen. Failure re-enables the button and shows a message
 * chosen by error code.
 */
package com.dorrerex.allpassnewsletter;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for an email address and subscribes it. Finishes with RESULT_OK once subscribed;
 * otherwise the error is shown and the user may try again.
 */
public class NewsletterActivity extends AppCompatActivity implements NewsletterListener {

    private EditText mEmailEditText;
    private Button mSubscribeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter);
        mEmailEditText = findViewById(R.id.newsletter_email);
        mSubscribeButton = findViewById(R.id.newsletter_subscribe);
        // Each click triggers a validation pass, which may end in a subscription request.
        mSubscribeButton.setOnClickListener(v -> subscribe());
    }

    private void subscribe() {
        // Trimming means input made only of spaces counts as empty.
        String email = mEmailEditText.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage(R.string.newsletter_error_empty_email);
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(R.string.newsletter_error_invalid_email);
            return;
        }
        // The button stays disabled until a result arrives, so one request cannot be sent twice;
        // only onError enables it again.
        mSubscribeButton.setEnabled(false);
        INewsletters newsletters = new Newsletters_backup();
        // The activity is both the context and the listener, and every request from this screen is
        // tagged with the source "app".
        newsletters.subscribeToNewsletter(this, email, "app", this);
    }

    @Override
    public void onResponse(String email, boolean success, int errorCode) {
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            // A failed response reuses onError's messages, so errorCode -1 with success false
            // shows the network message.
            onError(errorCode);
        }
    }

    @Override
    public void onError(int code) {
        mSubscribeButton.setEnabled(true);
        // Codes 3 and 4 get their own messages; every other code, 2 included, gets the network
        // message.
        if (code == 3) {
            showMessage(R.string.newsletter_error_refused);
        } else if (code == 4) {
            showMessage(R.string.newsletter_error_not_configured);
        } else {
            showMessage(R.string.newsletter_error_network);
        }
    }

    private void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
}
