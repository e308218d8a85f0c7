/*
 * Shows a contact screen with a logo and a button that opens an email chooser with a recipient and
 * subject already filled in. The logo is set in onCreate and onResume and cleared in onPause and
 * onStop, so the image view only holds it while the screen is in front.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ContactActivity extends AppCompatActivity {

    private ImageView plxLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);
        getSupportActionBar().setTitle("Contact");

        plxLogo = (ImageView) findViewById(R.id.plxlogo);
        plxLogo.setImageResource(R.drawable.plxlogoblack);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Sets the logo again, as onPause and onStop drop it.
        plxLogo.setImageResource(R.drawable.plxlogoblack);
    }

    @Override
    protected void onPause() {

        super.onPause();
        plxLogo.setImageDrawable(null);
    }

    @Override
    protected void onStop() {

        super.onStop();
        plxLogo.setImageDrawable(null);
    }

    public void emailSupportButtonClick(View view){

        // Wrapping the ACTION_SEND intent in createChooser makes the system ask which app should
        // send the mail, instead of using a remembered default. EXTRA_EMAIL takes an array, hence
        // the one-element String[].
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Question about Multi-Gauge Android Application");
        email.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(android.content.Intent.createChooser(email, "Send mail..."));
    }
}
