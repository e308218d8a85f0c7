/*
 * Shows a settings screen of table rows, and a tap on any row opens another screen. On creation it
 * saves the calling screen's name from the "ActivityName" extra into a static field. It passes
 * that name on to the AFR, boost and vacuum unit screens and the theme screen. The device, about,
 * feedback and contact screens are opened without it. The legal row opens a web page through an
 * ACTION_VIEW intent.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TableRow;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives this instance. If a launch carries no name, the value from an
     * earlier launch (or the empty string) is kept and forwarded.
     */
    public static String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        getSupportActionBar().setTitle("Settings");

        // Each null check guards the call after it. An intent with no extras, or extras without
        // the key, leaves activityName as it was.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("ActivityName") != null)
        {
            activityName = getIntent().getExtras().getString("ActivityName");
        }

        final TableRow afrUnitsRow = (TableRow)findViewById(R.id.afr_units_row);
        afrUnitsRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent afrUnitsActivity = new Intent(SettingsActivity.this, AfrUnits.class);
                // Uses the same extra key that was read above, so the caller's name passes through
                // unchanged.
                afrUnitsActivity.putExtra("ActivityName", activityName);
                SettingsActivity.this.startActivity(afrUnitsActivity);
            }
        });

        final TableRow boostUnitsRow = (TableRow)findViewById(R.id.boost_units_row);
        boostUnitsRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent boostUnitsActivity = new Intent(SettingsActivity.this, BoostUnits.class);
                boostUnitsActivity.putExtra("ActivityName", activityName);
                SettingsActivity.this.startActivity(boostUnitsActivity);
            }
        });

        final TableRow vaccumUnitsRow = (TableRow)findViewById(R.id.vaccum_units_row);
        vaccumUnitsRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // VacuumUnits reads this extra when it is created. On save it uses the name to
                // choose which detail screen to start.
                Intent vaccumUnitsActivity = new Intent(SettingsActivity.this, VacuumUnits.class);
                vaccumUnitsActivity.putExtra("ActivityName", activityName);
                SettingsActivity.this.startActivity(vaccumUnitsActivity);
            }
        });

        final TableRow chooseDevicesRow = (TableRow)findViewById(R.id.choose_devices_row);
        chooseDevicesRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the unit and theme rows, no caller name is sent here.
                Intent chooseDevicesActivity = new Intent(SettingsActivity.this, ChooseDevices.class);
                SettingsActivity.this.startActivity(chooseDevicesActivity);
            }
        });

        final TableRow chooseThemeRow = (TableRow)findViewById(R.id.choose_theme_row);
        chooseThemeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent chooseThemeActivity = new Intent(SettingsActivity.this, ChooseTheme.class);
                // The theme screen also gets the caller's name, under the same key as the unit
                // screens.
                chooseThemeActivity.putExtra("ActivityName", activityName);
                SettingsActivity.this.startActivity(chooseThemeActivity);
            }
        });

        final TableRow aboutRow = (TableRow)findViewById(R.id.about_row);
        aboutRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutActivity = new Intent(SettingsActivity.this, AboutActivity.class);
                SettingsActivity.this.startActivity(aboutActivity);
            }
        });

        final TableRow feedbackRow = (TableRow)findViewById(R.id.feedback_row);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent feedbackActivity = new Intent(SettingsActivity.this, FeedbackActivity.class);
                SettingsActivity.this.startActivity(feedbackActivity);
            }
        });

        final TableRow contactRow = (TableRow)findViewById(R.id.contact_row);
        contactRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent contactActivity = new Intent(SettingsActivity.this, ContactActivity.class);
                SettingsActivity.this.startActivity(contactActivity);
            }
        });

        final TableRow legalItemsRow = (TableRow)findViewById(R.id.legal_items_row);
        legalItemsRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An implicit view intent, so the system picks an installed app that can show the
                // URI.
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.gauge-vendor.example/SearchResults.asp?Cat=226"));
                SettingsActivity.this.startActivity(browserIntent);
            }
        });
    }
}
