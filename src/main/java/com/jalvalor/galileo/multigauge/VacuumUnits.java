/*
 * Lets the user pick one of two vacuum units, stored as two booleans in the default shared
 * preferences under "checkBox21" and "checkBox22". On creation it restores both boxes from those
 * keys and reads the calling screen's name from the intent. Tapping a row or a checkbox first
 * removes both keys, then stores the tapped box's state and unchecks the other box. The save menu
 * item turns the checked box into a units code. It then starts the detail screen named by the
 * caller and passes the code as the "vacuumUnitsPassedFromSettings" extra.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

public class VacuumUnits extends AppCompatActivity {

    /**
     * Holds the units code from the last save. If neither box is checked at save, it keeps its
     * previous value (initially "str"), and that value is what gets sent.
     */
    public static String selectedUnits = "str";

    private CheckBox checkBox1;
    private CheckBox checkBox2;

    private static final String TAG = "Vacuum Units Activity";
    /**
     * Static, and overwritten from the intent every time the screen is created.
     */
    private static String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacuum_units_layout);

        getSupportActionBar().setTitle("Vacuum Units");

        checkBox1 = (CheckBox) findViewById(R.id.vacuum_units_checkbox1);
        // A missing key reads as false, so on first run, or after a key was removed, that box
        // starts unchecked.
        final boolean checkedBox1 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox21", false);
        checkBox1.setChecked(checkedBox1);
        checkBox2 = (CheckBox) findViewById(R.id.vacuum_units_checkbox2);
        final boolean checkedBox2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox22", false);
        checkBox2.setChecked(checkedBox2);

        // This will tell which activity is coming here
        activityName = getIntent().getExtras().getString("ActivityName");
    }

    /**
     * Returning true makes the inflated save item appear in the action bar.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu specified in the XML file
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The same steps are repeated for each of the three known callers. Only the target
            // class differs.
            case R.id.menu_item_save:

                // Determine what instructions to use when saving preferences based on the activity
                // the user is currently on
                //
                if (activityName.equals("DeviceDetailActivity")) {
                    Intent upIntent = new Intent(getApplicationContext(), DeviceDetailActivity.class);
                    // Box 1 wins if both are checked. Box 1 gives "vacinhg" and box 2 gives
                    // "vacmmhg".
                    if(checkBox1.isChecked()) {
                        selectedUnits = "vacinhg";
                    } else if (checkBox2.isChecked()) {
                        selectedUnits = "vacmmhg";
                    }
                    upIntent.putExtra("vacuumUnitsPassedFromSettings", selectedUnits);
                    startActivity(upIntent);
                } else if (activityName.equals("DeviceDetailAFRActivity")) {
                    Intent upIntent = new Intent(getApplicationContext(), DeviceDetailAFRActivity.class);
                    if(checkBox1.isChecked()) {
                        selectedUnits = "vacinhg";
                    } else if (checkBox2.isChecked()) {
                        selectedUnits = "vacmmhg";
                    }
                    upIntent.putExtra("vacuumUnitsPassedFromSettings", selectedUnits);
                    startActivity(upIntent);
                } else if (activityName.equals("DeviceDetailVacBoostActivity")) {
                    Intent upIntent = new Intent(getApplicationContext(), DeviceDetailVacBoostActivity.class);
                    if(checkBox1.isChecked()) {
                        selectedUnits = "vacinhg";
                    } else if (checkBox2.isChecked()) {
                        selectedUnits = "vacmmhg";
                    }
                    upIntent.putExtra("vacuumUnitsPassedFromSettings", selectedUnits);
                    startActivity(upIntent);
                }

                // If the caller's name matches none of the three, nothing is started, but the item
                // is still reported as handled.
                return true;

            default:
                // Other items, such as Up, go to the framework's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Selecting a row always checks its own box and stores true for that box's key. The other box
     * is cleared.
     */
    public void onTableRowClicked(View v) {

        // clear the vacuum keys of the sharedPreferences object
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the two vacuum keys are removed; every other value stored there stays. Only the
        // tapped row's key is written back afterwards.
        final SharedPreferences.Editor editor = sharedPreferences.edit().remove("checkBox21").remove("checkBox22");
        // commit writes synchronously, so the removal is finished before the single key below is
        // written.
        editor.commit();

        switch (v.getId()) {

            case R.id.vacuum_units_tablerow1:

                boolean isCheckedInhg = true;
                // The value stored next is read back from the box just checked, so it is true.
                checkBox1.setChecked(isCheckedInhg);
                final SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putBoolean("checkBox21", checkBox1.isChecked()).commit();

                // Theoretically, the user can manually check the two boxes. The following code will
                // guarantees that this will not happen
                if(isCheckedInhg) {
                    // The other box's key was removed above, so after a restart it also loads as
                    // unchecked.
                    checkBox2.setChecked(false);
                } else {
                    checkBox1.setChecked(false);
                }
                break;

            case R.id.vacuum_units_tablerow2:

                boolean isCheckedMMhg = true;
                // This mirrors the first row, with the two boxes and keys swapped.
                checkBox2.setChecked(isCheckedMMhg);
                final SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putBoolean("checkBox22", checkBox2.isChecked()).commit();

                // Theoretically, the user can manually check the two boxes. The following code will
                // guarantees that this will not happen
                if(isCheckedMMhg) {
                    checkBox1.setChecked(false);
                } else {
                    checkBox2.setChecked(false);
                }
                break;

        }
    }

    public void onCheckboxClicked(View v) {

        // A click has already toggled the box, so this is its new state.
        boolean checked = ((CheckBox) v).isChecked();

        // clear the vacuum keys of the sharedPreferences object
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys are cleared first, so after this handler only the clicked box's key exists,
        // holding true or false.
        final SharedPreferences.Editor editor = sharedPreferences.edit().remove("checkBox21").remove("checkBox22");
        editor.commit();

        switch (v.getId()) {

            case R.id.vacuum_units_checkbox1:
                final SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putBoolean("checkBox21", checkBox1.isChecked()).commit();
                // Get rid of the other checkbox
                if(checked) {
                    checkBox2.setChecked(false);
                }
                break;

            case R.id.vacuum_units_checkbox2:
                final SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                // Stores box 2's new state under its key; after the removal above, this is the
                // only vacuum key left.
                editor2.putBoolean("checkBox22", checkBox2.isChecked()).commit();
                // Get rid of the other checkbox
                if(checked) {
                    checkBox1.setChecked(false);
                }
                break;
        }
    }
}
