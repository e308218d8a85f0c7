/*
 * Sends the text of one field as a mail through whichever app the user picks in the system
 * chooser; nothing is stored or checked first.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Feedback screen: the typed text is sent by mail to support through a mail app chooser, the way
 * ContactActivity sends its question.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        getSupportActionBar().setTitle("Feedback");

        // Looked up once here. The click handler reads it at click time, so an empty field sends a
        // mail with an empty body.
        feedbackText = (EditText) findViewById(R.id.feedback_text);
    }

    public void sendFeedbackButtonClick(View view){

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        // EXTRA_EMAIL takes an array of addresses. createChooser makes the user pick the mail app
        // on each send rather than going to a default one.
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback about Multi-Gauge Android Application");
        email.putExtra(android.content.Intent.EXTRA_TEXT, feedbackText.getText().toString());
        startActivity(android.content.Intent.createChooser(email, "Send mail..."));
    }
}
