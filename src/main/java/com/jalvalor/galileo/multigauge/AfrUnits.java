/*
 * Shows eight checkboxes, one per AFR unit, and the tap handlers keep at most one of them checked
 * and stored. onCreate restores each box from the default shared preferences and records the
 * caller's name from the ActivityName extra. Each row or checkbox tap clears this screen's eight
 * keys, writes the tapped box's state and unchecks the others. The Save menu item maps the first
 * checked box to a unit string and keeps it in the static selectedUnits. It then starts whichever
 * of three activities matches the caller's name, passing that string as
 * afrUnitsPassedFromSettings.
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
 * Each instance holds its own box references, but selectedUnits and activityName are static, so
 * every instance of this screen shares them.
 */
public class AfrUnits extends AppCompatActivity {

    private static final String TAG = "AFR Units Activity";

    /**
     * The eight boxes are bound in onCreate, so the click and menu handlers rely on onCreate
     * having run first. Box n is stored under the key "checkBoxn" and maps to the n-th unit in the
     * save chain.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;
    private CheckBox checkBox8;

    /**
     * Public and static, so it outlives this activity and holds the last unit sent on save. Its
     * starting value "str" is what Save sends if no box has been checked on any save so far.
     * BoostUnits has its own separate field of the same name.
     */
    public static String selectedUnits = "str";

    /**
     * Set from the launching Intent in onCreate and read on save to pick the target activity.
     * Because it is static, it holds the value from the most recent onCreate of any instance.
     */
    private static String activityName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the eight afr_units_checkbox ids and the row ids handled below.
        // findViewById returns null for an id it cannot find, and the setChecked calls would then
        // fail.
        setContentView(R.layout.afr_units_layout);

        // getSupportActionBar returns null when the theme supplies no action bar, so the title
        // call below depends on a theme that has one.
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("AFR Units");

        // Each box is restored from its own key, "checkBox1" to "checkBox8", and a missing key
        // reads as false. The click handlers remove these keys before writing, so at most one
        // of these keys exists and at most one box starts checked.
        checkBox1 = (CheckBox)findViewById(R.id.afr_units_checkbox_1);
        // The default shared preferences are one store for the whole app, so BoostUnits' keys
        // checkBox11 to checkBox14 sit beside these. The two sets of key names must not overlap.
        boolean isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox1", false);
        checkBox1.setChecked(isChecked);

        checkBox2 = (CheckBox)findViewById(R.id.afr_units_checkbox_2);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox2", false);
        checkBox2.setChecked(isChecked);

        checkBox3 = (CheckBox)findViewById(R.id.afr_units_checkbox_3);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox3", false);
        checkBox3.setChecked(isChecked);

        checkBox4 = (CheckBox)findViewById(R.id.afr_units_checkbox_4);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox4", false);
        checkBox4.setChecked(isChecked);

        checkBox5 = (CheckBox)findViewById(R.id.afr_units_checkbox_5);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox5", false);
        checkBox5.setChecked(isChecked);

        checkBox6 = (CheckBox)findViewById(R.id.afr_units_checkbox_6);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox6", false);
        checkBox6.setChecked(isChecked);

        checkBox7 = (CheckBox)findViewById(R.id.afr_units_checkbox_7);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox7", false);
        checkBox7.setChecked(isChecked);

        checkBox8 = (CheckBox)findViewById(R.id.afr_units_checkbox_8);
        isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox8", false);
        checkBox8.setChecked(isChecked);

        // getExtras() is null when the Intent has no extras, so callers must start this screen
        // with an ActivityName extra. A non-null name other than the three compared on save makes
        // Save start nothing.
        activityName = getIntent().getExtras().getString("ActivityName");
    }

    /**
     * Inflates the shared save_menu, whose menu_item_save entry is handled below. Returning true
     * makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the Save item even when activityName matches none of the three names and
        // nothing is started.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                // The three branches run the same unit chain and differ only in the activity class
                // they start. Supporting a new caller takes another branch here, with that caller
                // passing the matching name as ActivityName.
                if(activityName.equals("DeviceDetailActivity")) {
                    // A fresh Intent is built, so the target gets none of the extras that opened
                    // this screen, only afrUnitsPassedFromSettings.
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailActivity.class);

                    // The first checked box, in order 1 to 8, wins. With none checked,
                    // selectedUnits is left as it was, so the extra carries the previous save's
                    // unit, or "str" before any save.
                    if (checkBox1.isChecked()){
                        selectedUnits = "lambda";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "gasoline";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "diesel";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "methanol";
                    } else if (checkBox5.isChecked()){
                        selectedUnits = "ethanol";
                    } else if (checkBox6.isChecked()){
                        selectedUnits = "lpg";
                    } else if (checkBox7.isChecked()){
                        selectedUnits = "cng";
                    } else if (checkBox8.isChecked()){
                        selectedUnits = "e85";
                    }
                    // Worked case: with boxes 3 and 6 both checked, box 3 is tested first, so
                    // "diesel" is sent. With box 8 alone checked, every earlier test fails and
                    // "e85" is sent.
                    intent.putExtra("afrUnitsPassedFromSettings", selectedUnits);
                    // finish() is not called here, so this activity stays alive after the target
                    // starts.
                    startActivity(intent);
                } else if(activityName.equals("DeviceDetailAFRActivity")){
                    // Same chain as above, but the unit is sent to DeviceDetailAFRActivity under
                    // the same extra key.
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailAFRActivity.class);

                    if (checkBox1.isChecked()){
                        selectedUnits = "lambda";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "gasoline";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "diesel";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "methanol";
                    } else if (checkBox5.isChecked()){
                        selectedUnits = "ethanol";
                    } else if (checkBox6.isChecked()){
                        selectedUnits = "lpg";
                    } else if (checkBox7.isChecked()){
                        selectedUnits = "cng";
                    } else if (checkBox8.isChecked()){
                        selectedUnits = "e85";
                    }
                    // With no box checked, this resends the value from an earlier save through any
                    // of the three branches, because selectedUnits is shared.
                    intent.putExtra("afrUnitsPassedFromSettings", selectedUnits);
                    startActivity(intent);
                } else if(activityName.equals("DeviceDetailVacBoostActivity")){
                    // Third target. The extra key is the same for all three, so each receiver
                    // reads afrUnitsPassedFromSettings whichever screen opened this one.
                    final Intent intent = new Intent(this.getApplicationContext(), DeviceDetailVacBoostActivity.class);

                    if (checkBox1.isChecked()){
                        selectedUnits = "lambda";
                    } else if (checkBox2.isChecked()){
                        selectedUnits = "gasoline";
                    } else if (checkBox3.isChecked()){
                        selectedUnits = "diesel";
                    } else if (checkBox4.isChecked()){
                        selectedUnits = "methanol";
                    } else if (checkBox5.isChecked()){
                        selectedUnits = "ethanol";
                    } else if (checkBox6.isChecked()){
                        selectedUnits = "lpg";
                    } else if (checkBox7.isChecked()){
                        selectedUnits = "cng";
                    } else if (checkBox8.isChecked()){
                        selectedUnits = "e85";
                    }
                    intent.putExtra("afrUnitsPassedFromSettings", selectedUnits);
                    startActivity(intent);
                }

                // The break keeps Save from falling into default, so the superclass never sees the
                // save item.
                break;
            default:
                // Items other than Save keep the superclass's handling, and its answer is
                // returned.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * A row tap always selects its box and never clears it. For example, tapping row 3 while box 3
     * is already checked removes all eight keys, writes checkBox3 = true again and leaves the
     * screen as it was.
     */
    public void onTableRowClicked(View view) {
        // Only this screen's eight keys are removed, so the BoostUnits selection (checkBox11 to
        // checkBox14) and the other settings stay. It must run before the put below, or the key
        // just written would be wiped with the rest.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox1").remove("checkBox2")
                .remove("checkBox3").remove("checkBox4").remove("checkBox5").remove("checkBox6")
                .remove("checkBox7").remove("checkBox8").commit();
        // Интеллектуаня обработка нажатий на строки таблицы
        switch(view.getId()){
            // Each row case checks its own box before storing, so the value written is true. It
            // then unchecks the other seven.
            case R.id.afr_units_tablerow1:
                // setChecked does not perform a click, so neither this method nor
                // onCheckboxClicked runs again because of these calls.
                checkBox1.setChecked(true);
                // This put has to follow the removal at the top of the method. In the reverse
                // order the removal would delete checkBox1, and no box would be restored on the
                // next onCreate.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox1", checkBox1.isChecked()).commit();
                 if (checkBox1.isChecked()) {
                     checkBox2.setChecked(false);
                     checkBox3.setChecked(false);
                     checkBox4.setChecked(false);
                     checkBox5.setChecked(false);
                     checkBox6.setChecked(false);
                     checkBox7.setChecked(false);
                     checkBox8.setChecked(false);
                } else {
                    checkBox1.setChecked(false);
                }
                break;

            // Rows 2 to 8 repeat case 1 with their own box and key. For row 2 the key is
            // checkBox2, and boxes 1 and 3 to 8 are cleared.
            case R.id.afr_units_tablerow2:
                checkBox2.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox2", checkBox2.isChecked()).commit();
                if (checkBox2.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox7.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox2.setChecked(false);
                }
                break;

            case R.id.afr_units_tablerow3:
                checkBox3.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox3", checkBox3.isChecked()).commit();
                if (checkBox3.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox7.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox3.setChecked(false);
                }
                break;

            case R.id.afr_units_tablerow4:
                checkBox4.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox4", checkBox4.isChecked()).commit();
                if (checkBox4.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox7.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox4.setChecked(false);
                }
                break;

            case R.id.afr_units_tablerow5:
                checkBox5.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox5", checkBox5.isChecked()).commit();
                if (checkBox5.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox7.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox5.setChecked(false);
                }
                break;

            case R.id.afr_units_tablerow6:
                checkBox6.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox6", checkBox6.isChecked()).commit();
                if (checkBox6.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox7.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox6.setChecked(false);
                }
                break;

            case R.id.afr_units_tablerow7:
                checkBox7.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox7", checkBox7.isChecked()).commit();
                if (checkBox7.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox8.setChecked(false);
                } else {
                    checkBox7.setChecked(false);
                }
                break;

            // Last row. For a view id matched by no case, all eight keys are still removed above,
            // so the stored selection is lost while the boxes on screen keep their state.
            case R.id.afr_units_tablerow8:
                checkBox8.setChecked(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox8", checkBox8.isChecked()).commit();
                if (checkBox8.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkBox7.setChecked(false);
                } else {
                    checkBox8.setChecked(false);
                }
                break;
        }
    }

    /**
     * A checkbox's click handler runs after the box has toggled, so the view already shows its new
     * state. For example, tapping box 5 while box 2 is checked removes all keys, writes checkBox5
     * = true and unchecks 1 to 4 and 6 to 8. The next onCreate then restores only box 5, and Save
     * sends "ethanol".
     */
    public void onCheckboxClicked(View view) {
        // Read before any preference write. For the clicked box this equals the
        // checkBoxN.isChecked() used in the put below.
        boolean isChecked = ((CheckBox) view).isChecked();
        // This removes the same eight keys as onTableRowClicked and leaves the BoostUnits keys. It
        // has to come before the put, so that the one key written survives.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox1").remove("checkBox2")
                .remove("checkBox3").remove("checkBox4").remove("checkBox5").remove("checkBox6")
                .remove("checkBox7").remove("checkBox8").commit();

        // Интеллектуаня обработка нажатий на чекбоксы
        switch(view.getId()) {
            // Unlike a row tap, a box tap can uncheck. The stored value is the box's new state, so
            // unchecking box 1 writes checkBox1 = false and that key stays with a false value.
            case R.id.afr_units_checkbox_1:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox1", checkBox1.isChecked()).commit();
                    // Checking box 1 clears the other seven so that only one stays on.
                    if (isChecked) {
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        // Reached when the tap unchecked box 1. The box is already off and the
                        // other boxes are left alone, so no box is checked and Save keeps sending
                        // the previous selectedUnits.
                        checkBox1.setChecked(false);
                    }
                break;

            // Boxes 2 to 8 repeat case 1 with their own key. Each put reads the same box that was
            // clicked, so key and box always agree.
            case R.id.afr_units_checkbox_2:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox2", checkBox2.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox2.setChecked(false);
                    }
                break;

            case R.id.afr_units_checkbox_3:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox3", checkBox3.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox3.setChecked(false);
                    }
                break;

            case R.id.afr_units_checkbox_4:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox4", checkBox4.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox4.setChecked(false);
                    }
                break;

            case R.id.afr_units_checkbox_5:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox5", checkBox5.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox5.setChecked(false);
                    }
                break;

            case R.id.afr_units_checkbox_6:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox6", checkBox6.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox7.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox6.setChecked(false);
                    }
                break;

            case R.id.afr_units_checkbox_7:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox7", checkBox7.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox8.setChecked(false);
                    } else {
                        checkBox7.setChecked(false);
                    }
                break;

            // If the view id matches none of the eight cases, the keys are still removed above and
            // nothing is written. The boxes then show a choice that will not be restored.
            case R.id.afr_units_checkbox_8:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("checkBox8", checkBox8.isChecked()).commit();
                    if (isChecked) {
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(false);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                        checkBox5.setChecked(false);
                        checkBox6.setChecked(false);
                        checkBox7.setChecked(false);
                    } else {
                        checkBox8.setChecked(false);
                    }
                break;
        }
    }
}
