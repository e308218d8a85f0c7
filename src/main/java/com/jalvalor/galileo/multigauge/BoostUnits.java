/*
 * Lets the user pick one of four boost settings with checkboxes and sends the pick back to the
 * calling screen. onCreate restores the boxes from the default shared preferences under keys
 * checkBox11 to checkBox14 and records the caller from the ActivityName extra. Row and checkbox
 * taps clear those four keys, store the tapped box's state and uncheck the rest. Save maps the
 * first checked box to a range string and keeps it in selectedUnits. It then starts the matching
 * one of three activities with that string as boostUnitsPassedFromSettings.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

/**
 * Works like AfrUnits with four boxes. Only the preference keys, the strings and the extra name
 * differ, and activityName is static here as well.
 */
public class BoostUnits extends AppCompatActivity {

    private static final String TAG = "Boost Units Activity";

    /**
     * Box n is stored under "checkBox1n", so box 1 uses checkBox11. These keys share one
     * preference store with AfrUnits' checkBox1 to checkBox8, and the names stay distinct.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;

    /**
     * Last range sent on save. It is public and static, kept apart from AfrUnits.selectedUnits, and
     * starts as "str".
     */
    public static String selectedUnits = "str";

    /**
     * Set in onCreate from the ActivityName extra and read on save. A name other than the three
     * compared there makes Save start nothing.
     */
    private static String activityName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_units_layout);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Boost Units");

        checkBox1 = (CheckBox)findViewById(R.id.boost_units_checkbox_1);
        // A missing key reads as false. Because the tap handlers remove all four keys before
        // writing one, at most one box starts checked.
        boolean isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox11", false);
        checkBox1.setChecked(isChecked);

        checkBox2 = (CheckBox)findViewById(R.id.boost_units_checkbox_2);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox12", false);
        checkBox2.setChecked(isChecked);

        checkBox3 = (CheckBox)findViewById(R.id.boost_units_checkbox_3);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox13", false);
        checkBox3.setChecked(isChecked);

        checkBox4 = (CheckBox)findViewById(R.id.boost_units_checkbox_4);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox14", false);
        checkBox4.setChecked(isChecked);

        // The launching Intent must carry extras, since getExtras() returns null otherwise. Save
        // compares this value with the same three caller names that AfrUnits uses.
        activityName = getIntent().getExtras().getString("ActivityName");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save returns true whether or not a target activity matched.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                if(activityName.equals("DeviceDetailActivity")) {
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailActivity.class);

                    // The first checked box wins. With none checked, the extra carries the
                    // previous value of selectedUnits, or "str" before any save.
                    if (checkBox1.isChecked()){
                        selectedUnits = "boost0-30psi";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "boost0-2kgcm";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "boost0-16psi";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "boost0-1kgcm";
                    }
                    // Example: with boxes 2 and 4 both checked, box 2 is tested first and
                    // "boost0-2kgcm" is sent.
                    intent.putExtra("boostUnitsPassedFromSettings", selectedUnits);
                    startActivity(intent);
                } else if(activityName.equals("DeviceDetailAFRActivity")){
                    // Same chain as above. Only the started class differs, and the extra key stays
                    // boostUnitsPassedFromSettings.
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailAFRActivity.class);

                    if (checkBox1.isChecked()){
                        selectedUnits = "boost0-30psi";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "boost0-2kgcm";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "boost0-16psi";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "boost0-1kgcm";
                    }
                    intent.putExtra("boostUnitsPassedFromSettings", selectedUnits);
                    startActivity(intent);
                } else if(activityName.equals("DeviceDetailVacBoostActivity")){
                    // Third target. With no box checked, each branch resends the shared
                    // selectedUnits from the last save.
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailVacBoostActivity.class);

                    if (checkBox1.isChecked()){
                        selectedUnits = "boost0-30psi";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "boost0-2kgcm";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "boost0-16psi";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "boost0-1kgcm";
                    }
                    intent.putExtra("boostUnitsPassedFromSettings", selectedUnits);
                    startActivity(intent);
                }

                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * A row tap always leaves its box checked and stored as true, even when that box was already
     * checked.
     */
    public void onTableRowClicked(View view) {
        // Only the four boost keys are removed; the AFR selection stored by AfrUnits stays. It runs
        // before the put so that the one key written here is the only boost key left.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox11").remove("checkBox12")
                .remove("checkBox13").remove("checkBox14").commit();
        // Интеллектуаня обработка нажатий на строки таблицы
        switch(view.getId()){
            case R.id.boost_units_tablerow1:
                // setChecked performs no click, so onCheckboxClicked is not triggered by this call
                // or by the unchecks below.
                checkBox1.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox11", checkBox1.isChecked()).commit();
                if (checkBox1.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                } else {
                    checkBox1.setChecked(false);
                }
                break;

            case R.id.boost_units_tablerow2:
                checkBox2.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox12", checkBox2.isChecked()).commit();
                if (checkBox2.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                } else {
                    checkBox2.setChecked(false);
                }
                break;

            case R.id.boost_units_tablerow3:
                checkBox3.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox13", checkBox3.isChecked()).commit();
                if (checkBox3.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                } else {
                    checkBox3.setChecked(false);
                }
                break;

            // For a row id matched by no case, all four stored keys are still removed, so the
            // selection is not restored next time.
            case R.id.boost_units_tablerow4:
                checkBox4.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox14", checkBox4.isChecked()).commit();
                if (checkBox4.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                } else {
                    checkBox4.setChecked(false);
                }
                break;
        }
    }

    /**
     * Runs after the box has toggled, so isChecked is its new state. Unchecking a box writes false
     * under that box's key and leaves every box off.
     */
    public void onCheckboxClicked(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        // Same clearing as in onTableRowClicked, done before the put. A view id matched by no case
        // below still loses the stored boost selection.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox11").remove("checkBox12")
                .remove("checkBox13").remove("checkBox14").commit();

        // Intellectual handling of checkbox
        switch(view.getId()) {
            // There is no else branch here because, after an uncheck, the box is already off. No
            // box then remains checked, and Save resends the previous selectedUnits.
            case R.id.boost_units_checkbox_1:

                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox11", checkBox1.isChecked()).commit();

                // Checking a box clears the other three, so at most one stays on and Save sends
                // that box's string.
                if (isChecked) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                }
                break;

            case R.id.boost_units_checkbox_2:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox12", checkBox2.isChecked()).commit();

                if (isChecked) {
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                }
                break;

            case R.id.boost_units_checkbox_3:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox13", checkBox3.isChecked()).commit();

                if (isChecked) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                }

                break;

            // Last box. Checking it clears boxes 1 to 3, and Save then sends "boost0-1kgcm".
            case R.id.boost_units_checkbox_4:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox14", checkBox4.isChecked()).commit();
                if (isChecked) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                }
                break;
        }
    }
}
