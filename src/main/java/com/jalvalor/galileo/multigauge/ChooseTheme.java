/*
 * Lets the user pick one of five preset gauge color themes, each a set of nine 0-255 channels for
 * major ticks, ring glow and max range, held in static fields. onCreate restores the checkbox
 * states from the default preferences and the last colors from the "myPref" file. A tap on a theme
 * row goes to onTableRowClicked and a tap on a checkbox goes to onCheckboxClicked; both set the
 * nine colors, uncheck the other boxes and store which box is checked. onPause writes the colors
 * back to "myPref", and the Save menu item starts the gauge screen named in activityName with the
 * colors as extras.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public class ChooseTheme extends AppCompatActivity{

    private static final String TAG = ChooseTheme.class.getSimpleName();

    /**
     * Static, so the last chosen colors outlive this activity instance for as long as the process
     * lives. Each value is a 0-255 color channel; onCreate loads the saved ones from "myPref".
     */
    private static int redForMajorTicks = 0;
    private static int greenForMajorTicks = 0;
    private static int blueForMajorTicks = 0;
    private static int redForRingGlow = 0;
    private static int greenForRingGlow = 0;
    private static int blueForRingGlow = 0;
    /**
     * The three triples are major ticks, ring glow and max range. They use the same names as the
     * "myPref" keys and as the intent extras sent on Save.
     */
    private static int redForMaxRange = 0;
    private static int greenForMaxRange = 0;
    private static int blueForMaxRange = 0;

    /**
     * Static, and onCreate only overwrites it when the intent has extras, so a launch without
     * extras keeps the name from the previous launch ("" on the first). onOptionsItemSelected and
     * customizeColorRowClicked both read it.
     */
    public static String activityName = "";

    private ImageView darkBlue;
    private ImageView lightGreen;
    private ImageView lightGrey;
    private ImageView lightBlue;
    private ImageView lightOrange;

    /**
     * checkBox1 to checkBox5 mirror the default-preferences keys "checkBox31" to "checkBox35" in
     * that order, and belong to the same five presets as the rows darkBlue, lightGreen, lightGrey,
     * lightBlue and lightOrange.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        getSupportActionBar().setTitle("Choose Theme");

        //Get a reference to the ImageViews in the theme_layout.xml file
        darkBlue = (ImageView) findViewById(R.id.darkBlueImage);
        darkBlue.setImageResource(R.drawable.darkblue);
        lightGreen = (ImageView) findViewById(R.id.lightGreenImage);
        lightGreen.setImageResource(R.drawable.green);
        lightGrey = (ImageView) findViewById(R.id.lightGreyImage);
        lightGrey.setImageResource(R.drawable.grey);
        lightBlue = (ImageView) findViewById(R.id.lightBlueImage);
        lightBlue.setImageResource(R.drawable.lightblue);
        lightOrange = (ImageView) findViewById(R.id.lightOrangeImage);
        lightOrange.setImageResource(R.drawable.orange);

        checkBox1 = (CheckBox) findViewById(R.id.choose_theme_checkbox1);
        // A missing key reads as false, so on first run every box starts unchecked. The handlers
        // remove all five keys before they store one, so at most one of these reads can be true.
        boolean checked1 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox31", false);
        checkBox1.setChecked(checked1);

        checkBox2 = (CheckBox) findViewById(R.id.choose_theme_checkbox2);
        boolean checked2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox32", false);
        checkBox2.setChecked(checked2);

        checkBox3 = (CheckBox) findViewById(R.id.choose_theme_checkbox3);
        boolean checked3 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox33", false);
        checkBox3.setChecked(checked3);

        checkBox4 = (CheckBox) findViewById(R.id.choose_theme_checkbox4);
        boolean checked4 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox34", false);
        checkBox4.setChecked(checked4);

        checkBox5 = (CheckBox) findViewById(R.id.choose_theme_checkbox5);
        boolean checked5 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkBox35", false);
        checkBox5.setChecked(checked5);

        // The caller's screen name arrives as the "ActivityName" extra. It decides which gauge
        // screen Save starts.
        if(getIntent().getExtras() != null) {
            activityName = getIntent().getExtras().getString("ActivityName");
        }

        // The saved colors are loaded, so that leaving without picking a theme saves them back in
        // onPause rather than black. The defaults are the ones the gauge screens use.
        SharedPreferences sharedpreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        redForMajorTicks = sharedpreferences.getInt("redForMajorTicks", 255);
        greenForMajorTicks = sharedpreferences.getInt("greenForMajorTicks", 255);
        blueForMajorTicks = sharedpreferences.getInt("blueForMajorTicks", 255);
        // With nothing saved, these defaults equal the darkBlue preset: ticks 255,255,255, glow
        // 65,57,181 and max range 255,0,0. So a first run shows the same colors as theme 1 even
        // though no box is checked.
        redForRingGlow = sharedpreferences.getInt("redForRingGlow", 65);
        greenForRingGlow = sharedpreferences.getInt("greenForRingGlow", 57);
        blueForRingGlow = sharedpreferences.getInt("blueForRingGlow", 181);
        redForMaxRange = sharedpreferences.getInt("redForMaxRange", 255);
        greenForMaxRange = sharedpreferences.getInt("greenForMaxRange", 0);
        blueForMaxRange = sharedpreferences.getInt("blueForMaxRange", 0);


    }

    @Override
    protected void onResume(){

        // onResume also runs right after onCreate, so on first show the images are set twice.
        super.onResume();

        //Set the image resources again, as onPause and onStop remove them
        darkBlue.setImageResource(R.drawable.darkblue);
        lightGreen.setImageResource(R.drawable.green);
        lightGrey.setImageResource(R.drawable.grey);
        lightBlue.setImageResource(R.drawable.lightblue);
        lightOrange.setImageResource(R.drawable.orange);

    }

    @Override
    protected void onPause(){

        super.onPause();

        //Remove the image resources
        darkBlue.setImageDrawable(null);
        lightGreen.setImageDrawable(null);
        lightGrey.setImageDrawable(null);
        lightBlue.setImageDrawable(null);
        lightOrange.setImageDrawable(null);


        //Save the configuration settings to SharedPreferences.
        SharedPreferences sharedpreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putInt("redForMajorTicks", redForMajorTicks);
        editor.putInt("greenForMajorTicks", greenForMajorTicks);
        editor.putInt("blueForMajorTicks", blueForMajorTicks);
        editor.putInt("redForRingGlow", redForRingGlow);
        editor.putInt("greenForRingGlow", greenForRingGlow);
        editor.putInt("blueForRingGlow", blueForRingGlow);
        editor.putInt("redForMaxRange", redForMaxRange);
        editor.putInt("greenForMaxRange", greenForMaxRange);
        editor.putInt("blueForMaxRange", blueForMaxRange);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();

    }

    @Override
    protected void onStop(){

        super.onStop();

        //Remove the image resources
        darkBlue.setImageDrawable(null);
        lightGreen.setImageDrawable(null);
        lightGrey.setImageDrawable(null);
        lightBlue.setImageDrawable(null);
        lightOrange.setImageDrawable(null);

    }

    @Override
    protected void onDestroy(){

        super.onDestroy();

        //Remove the image resources
        darkBlue.setImageDrawable(null);
        lightGreen.setImageDrawable(null);
        lightGrey.setImageDrawable(null);
        lightBlue.setImageDrawable(null);
        lightOrange.setImageDrawable(null);

    }

    public void customizeColorRowClicked(View view){

        // Passes on the screen name received in onCreate under the same extra key. No colors are
        // sent; only the name goes along.
        Intent intent = new Intent(this, CustomizeColorActivity.class);
        intent.putExtra("ActivityName", activityName);
        startActivity(intent);

    }

    /**
     * Handles taps on a theme row. Only the five checkbox keys are removed from the default
     * preferences file, so afterwards at most one of them is stored and the units keys stay.
     */
    public void onTableRowClicked(View view){

        // The removal is committed before the switch, so the single put in each case below is not
        // undone by it. A view whose id matches no case leaves none of the five keys stored and
        // the colors unchanged.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox31").remove("checkBox32")
                .remove("checkBox33").remove("checkBox34").remove("checkBox35").commit();

        // The ids here are the row ids, not the image ids used in onCreate. Each case sets its own
        // box, applies its preset and stores that box's key.
        switch(view.getId()){

            case R.id.darkBlue:{

                checkBox1.setChecked(true);

                // Is the checkbox checked?
                boolean checked = checkBox1.isChecked();
                if (checked) {

                    // Preset 1: ticks 255,255,255, max range 255,0,0, ring glow 65,57,181. These
                    // are the same numbers onCreate falls back to, and case choose_theme_checkbox1
                    // in onCheckboxClicked uses the same preset.
                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 65;
                    greenForRingGlow = 57;
                    blueForRingGlow = 181;

                    // setChecked changes the state without performing a click, so unchecking the
                    // other boxes does not run onCheckboxClicked again.
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox1.setChecked(false);
                }

                // Only this box's key is written; the removes above have already dropped the other
                // four.
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox31", checkBox1.isChecked()).commit();
                break;
            }
            // Preset 2: ticks 255,255,255, max range 153,153,153, ring glow 87,228,81. It shares
            // ticks and max range with preset 5 and differs only in the glow.
            case R.id.lightGreen:{

                checkBox2.setChecked(true);

                // Is the checkbox checked?
                boolean checked = checkBox2.isChecked();
                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 153;
                    greenForMaxRange = 153;
                    blueForMaxRange = 153;
                    redForRingGlow = 87;
                    greenForRingGlow = 228;
                    blueForRingGlow = 81;

                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox2.setChecked(false);
                }

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox32", checkBox2.isChecked()).commit();
                break;

            }
            // Preset 3: ticks 255,255,255 and max range 255,0,0, as in preset 1, with a gray ring
            // glow of 172 on all three channels.
            case R.id.lightGrey:{

                checkBox3.setChecked(true);

                // Is the checkbox checked?
                boolean checked = checkBox3.isChecked();
                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 172;
                    greenForRingGlow = 172;
                    blueForRingGlow = 172;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox3.setChecked(false);
                }

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox33", checkBox3.isChecked()).commit();
                break;

            }
            // Preset 4 is the only one whose major ticks are not 255,255,255: they are 255,0,0,
            // with max range 255,0,0 and ring glow 79,169,215.
            case R.id.lightBlue:{

                checkBox4.setChecked(true);

                // Is the checkbox checked?
                boolean checked = checkBox4.isChecked();
                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 0;
                    blueForMajorTicks = 0;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 79;
                    greenForRingGlow = 169;
                    blueForRingGlow = 215;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox4.setChecked(false);
                }

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox34", checkBox4.isChecked()).commit();
                break;

            }
            // Preset 5: ticks 255,255,255, max range 153,153,153 and ring glow 236,121,39.
            case R.id.lightOrange:{

                checkBox5.setChecked(true);

                // Is the checkbox checked?
                boolean checked = checkBox5.isChecked();
                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 153;
                    greenForMaxRange = 153;
                    blueForMaxRange = 153;
                    redForRingGlow = 236;
                    greenForRingGlow = 121;
                    blueForRingGlow = 39;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);

                } else{
                    checkBox5.setChecked(false);
                }

                // The write goes to the default preferences file, separate from "myPref". The
                // colors themselves are only saved later in onPause.
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox35", checkBox5.isChecked()).commit();

                break;

            }
        }
    }

    /**
     * Handles direct taps on a checkbox. The tap has already toggled the box, so checked is its
     * new state, read before the keys are removed.
     */
    public void onCheckboxClicked(View view) {

        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Same removal as in onTableRowClicked, committed before the single put below it. A view
        // id that is not one of the five boxes therefore clears every stored checkbox key.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("checkBox31").remove("checkBox32")
                .remove("checkBox33").remove("checkBox34").remove("checkBox35").commit();

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.choose_theme_checkbox1:

                // checkBox1 is the tapped view here, so this stores the new state. Unchecking the
                // box stores false under its key and leaves the colors as they were.
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox31", checkBox1.isChecked()).commit();

                // Same preset as the darkBlue row in onTableRowClicked. The two switches repeat
                // each preset, so a change to one has to be made in both.
                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 65;
                    greenForRingGlow = 57;
                    blueForRingGlow = 181;

                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    // The box was just unchecked by the tap. No preset is applied, so the last
                    // chosen colors stay in the statics and onPause still saves them.
                    checkBox1.setChecked(false);
                }

                break;
            // Box 2 follows the same steps with the lightGreen row's preset: store the key, then
            // apply the colors and uncheck the rest only when checked.
            case R.id.choose_theme_checkbox2:

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox32", checkBox2.isChecked()).commit();

                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 153;
                    greenForMaxRange = 153;
                    blueForMaxRange = 153;
                    redForRingGlow = 87;
                    greenForRingGlow = 228;
                    blueForRingGlow = 81;

                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox2.setChecked(false);
                }

                break;
            // Box 3, with the lightGrey row's preset.
            case R.id.choose_theme_checkbox3:

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox33", checkBox3.isChecked()).commit();

                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 172;
                    greenForRingGlow = 172;
                    blueForRingGlow = 172;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox3.setChecked(false);
                }

                break;
            // Box 4, with the lightBlue row's preset, including the 255,0,0 major ticks.
            case R.id.choose_theme_checkbox4:

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox34", checkBox4.isChecked()).commit();

                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 0;
                    blueForMajorTicks = 0;
                    redForMaxRange = 255;
                    greenForMaxRange = 0;
                    blueForMaxRange = 0;
                    redForRingGlow = 79;
                    greenForRingGlow = 169;
                    blueForRingGlow = 215;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox5.setChecked(false);

                } else{
                    checkBox4.setChecked(false);
                }

                break;
            // Box 5, with the lightOrange row's preset.
            case R.id.choose_theme_checkbox5:

                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("checkBox35", checkBox5.isChecked()).commit();

                if (checked) {

                    redForMajorTicks = 255;
                    greenForMajorTicks = 255;
                    blueForMajorTicks = 255;
                    redForMaxRange = 153;
                    greenForMaxRange = 153;
                    blueForMaxRange = 153;
                    redForRingGlow = 236;
                    greenForRingGlow = 121;
                    blueForRingGlow = 39;

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);

                } else{
                    checkBox5.setChecked(false);
                }

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);

        // Returning true makes the inflated save_menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;

        switch(item.getItemId()) {
            case R.id.menu_item_save:

                // Each of the three branches starts its gauge screen with the same nine int extras
                // taken from the statics. The Intent has no flags and this activity is not
                // finished, so the gauge screen opens as a new activity above this one.
                if(activityName.equals("DeviceDetailActivity")){

                    //Use the chosen colors for the gauge on DeviceDetailActivity.
                    Intent intent = new Intent(getApplicationContext(), DeviceDetailActivity.class);
                    intent.putExtra("redForMajorTicks", redForMajorTicks);
                    intent.putExtra("greenForMajorTicks", greenForMajorTicks);
                    intent.putExtra("blueForMajorTicks", blueForMajorTicks);
                    intent.putExtra("redForRingGlow", redForRingGlow);
                    intent.putExtra("greenForRingGlow", greenForRingGlow);
                    intent.putExtra("blueForRingGlow", blueForRingGlow);
                    intent.putExtra("redForMaxRange", redForMaxRange);
                    intent.putExtra("greenForMaxRange", greenForMaxRange);
                    intent.putExtra("blueForMaxRange", blueForMaxRange);
                    startActivity(intent);

                }
                else if(activityName.equals("DeviceDetailAFRActivity")){

                    //Use the chosen colors for the gauge on DeviceDetailAFRActivity.
                    Intent intent = new Intent(getApplicationContext(), DeviceDetailAFRActivity.class);
                    intent.putExtra("redForMajorTicks", redForMajorTicks);
                    intent.putExtra("greenForMajorTicks", greenForMajorTicks);
                    intent.putExtra("blueForMajorTicks", blueForMajorTicks);
                    intent.putExtra("redForRingGlow", redForRingGlow);
                    intent.putExtra("greenForRingGlow", greenForRingGlow);
                    intent.putExtra("blueForRingGlow", blueForRingGlow);
                    intent.putExtra("redForMaxRange", redForMaxRange);
                    intent.putExtra("greenForMaxRange", greenForMaxRange);
                    intent.putExtra("blueForMaxRange", blueForMaxRange);
                    startActivity(intent);

                }
                else if(activityName.equals("DeviceDetailVacBoostActivity")){


                    //Use the chosen colors for the gauge on DeviceDetailVacBoostActivity.
                    Intent intent = new Intent(getApplicationContext(), DeviceDetailVacBoostActivity.class);
                    intent.putExtra("redForMajorTicks", redForMajorTicks);
                    intent.putExtra("greenForMajorTicks", greenForMajorTicks);
                    intent.putExtra("blueForMajorTicks", blueForMajorTicks);
                    intent.putExtra("redForRingGlow", redForRingGlow);
                    intent.putExtra("greenForRingGlow", greenForRingGlow);
                    intent.putExtra("blueForRingGlow", blueForRingGlow);
                    intent.putExtra("redForMaxRange", redForMaxRange);
                    intent.putExtra("greenForMaxRange", greenForMaxRange);
                    intent.putExtra("blueForMaxRange", blueForMaxRange);
                    startActivity(intent);

                }

                // Set even when activityName matches none of the three names. In that case Save
                // starts nothing but the item still counts as handled.
                returnValue = true;
                break;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

}
