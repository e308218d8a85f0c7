/*
 * Lets the user set RGB colour groups for major ticks, ring glow and max range, plus a frame
 * colour, previewing each one as a tint on an ImageView. Each group has three seekbars and one hex
 * text field. Moving a seekbar writes one channel into the static fields and repaints the preview.
 * Pressing Done in a text field parses the hex into channels, repaints the preview and moves that
 * group's seekbars. onCreate must run first, since it reads the caller's name from the launch
 * extras and wires every listener. onPause stores the groups in a private preferences file, and
 * the Save menu item sends the channels as extras to the activity the caller named.
 */
package com.jalvalor.galileo.multigauge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.math.BigInteger;

/**
 * Screen for choosing RGB colours for the gauge parts, by seekbars or by typed hex text. The
 * colours live in static fields shared by every instance, so they stay set until onPause or
 * onDestroy zeroes them; onResume takes them back from the seekbars.
 */
public class CustomizeColorActivity extends AppCompatActivity {
    private static final String TAG = CustomizeColorActivity.class.getSimpleName();

    //color values chosen by the user, reset to 0 on pause and destroy
    private static int redForMajorTicks = 0;
    private static int greenForMajorTicks = 0;
    private static int blueForMajorTicks = 0;
    private static int redForRingGlow = 0;
    private static int greenForRingGlow = 0;
    private static int blueForRingGlow = 0;
    private static int redForMaxRange = 0;
    private static int greenForMaxRange = 0;
    private static int blueForMaxRange = 0;
    /**
     * Only the frame text field's Done action sets the frame channels. The frame seekbars write
     * the major-tick fields instead. Neither onPause nor the Save action stores or sends these
     * three values.
     */
    private static int redForFrame = 0;
    private static int greenForFrame = 0;
    private static int blueForFrame = 0;
    //used to determine who created this activity
    public static String activityName = "";

    /**
     * The static fields outlive the instance, so they are zeroed here. A later launch then starts
     * from zero until onResume reads the seekbars.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        redForMajorTicks = 0;
        greenForMajorTicks = 0;
        blueForMajorTicks = 0;
        redForRingGlow = 0;
        greenForRingGlow = 0;
        blueForRingGlow = 0;
        redForMaxRange = 0;
        greenForMaxRange = 0;
        blueForMaxRange = 0;
        redForFrame = 0;
        greenForFrame = 0;
        blueForFrame = 0;
    }

    /**
     * Saves under the same key names that the Save action uses for its extras, then clears all
     * twelve static channels.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Any code that reads these colours back must open the same "myPref" file name.
        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A group is written only when at least one of its channels is nonzero. A black choice
        // (0,0,0) is skipped and leaves the group's earlier stored values in place, while (0,0,5)
        // is stored.
        if (redForMajorTicks != 0 || greenForMajorTicks != 0 || blueForMajorTicks != 0) {
            editor.putInt("redForMajorTicks", redForMajorTicks);
            editor.putInt("greenForMajorTicks", greenForMajorTicks);
            editor.putInt("blueForMajorTicks", blueForMajorTicks);
        }
        if (redForRingGlow != 0 || greenForRingGlow != 0 || blueForRingGlow != 0) {
            editor.putInt("redForRingGlow", redForRingGlow);
            editor.putInt("greenForRingGlow", greenForRingGlow);
            editor.putInt("blueForRingGlow", blueForRingGlow);
        }
        if (redForMaxRange != 0 || greenForMaxRange != 0 || blueForMaxRange != 0) {
            editor.putInt("redForMaxRange", redForMaxRange);
            editor.putInt("greenForMaxRange", greenForMaxRange);
            editor.putInt("blueForMaxRange", blueForMaxRange);
        }
        // commit writes synchronously. putInt has already copied the int values into the editor,
        // so clearing the fields below cannot change what gets saved.
        editor.commit();
        redForMajorTicks = 0;
        greenForMajorTicks = 0;
        blueForMajorTicks = 0;
        redForRingGlow = 0;
        greenForRingGlow = 0;
        blueForRingGlow = 0;
        redForMaxRange = 0;
        greenForMaxRange = 0;
        blueForMaxRange = 0;
        redForFrame = 0;
        greenForFrame = 0;
        blueForFrame = 0;
    }

    /**
     * Also runs right after onCreate, so on first show the channels come from whatever progress
     * the seekbars start with. The three frame fields are not read back here, and they stay 0
     * after a pause until the frame text is entered again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPause zeroed the colours while the seekbars kept their places, so the colours are
        // taken back from the seekbars, and Save sends what the screen shows.
        redForMajorTicks = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_red)).getProgress();
        greenForMajorTicks = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_green)).getProgress();
        blueForMajorTicks = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_blue)).getProgress();
        redForRingGlow = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_red)).getProgress();
        greenForRingGlow = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_green)).getProgress();
        blueForRingGlow = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_blue)).getProgress();
        redForMaxRange = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_red)).getProgress();
        greenForMaxRange = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_green)).getProgress();
        blueForMaxRange = ((DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_blue)).getProgress();
    }

    /**
     * Inflates the layout, records the caller, then wires one editor-action listener per text
     * field and one progress listener per seekbar. All listeners write the shared static fields,
     * so the last one to fire decides the value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_color_layout);
        // The launch intent must carry extras holding an "ActivityName" string, because
        // getExtras() returns null when there are none. The stored name later decides which
        // activity Save opens.
        activityName = getIntent().getExtras().getString("ActivityName");

        // The listeners tint these preview images. RedRingQuarterGlow shows the max-range group,
        // and each of the others shows the group its id names.
        final ImageView customizedColorForMajorTicks = (ImageView) findViewById(R.id.customizeColorMajorTicks);
        final ImageView customizedColorForRingGlow = (ImageView) findViewById(R.id.customizeColorRingGlow);
        final ImageView customizedColorForRedRingQuarterGlow = (ImageView) findViewById(R.id.customizeColorRedRingQuarterGlow);
        final ImageView customizedColorForFrame = (ImageView) findViewById(R.id.customizeColorFrame);

        // Although named for the frame, these three bars write the major-tick fields and tint both
        // the major-tick and frame previews.
        final DiscreteSeekBar discreteSeekBarFrameColorRed = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_red);
        final DiscreteSeekBar discreteSeekBarFrameColorGreen = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_green);
        final DiscreteSeekBar discreteSeekBarFrameColorBlue = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_framecolor_blue);

        final DiscreteSeekBar discreteSeekBarBacklightColorRed = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_red);
        final DiscreteSeekBar discreteSeekBarBacklightColorgreen = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_green);
        final DiscreteSeekBar discreteSeekBarBacklightColorblue = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_backlightcolor_blue);

        final DiscreteSeekBar discreteSeekBarMaxRangeColorRed = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_red);
        final DiscreteSeekBar discreteSeekBarMaxRangeColorGreen = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_green);
        final DiscreteSeekBar discreteSeekBarMaxRangeColorBlue = (DiscreteSeekBar) findViewById(R.id.discrete_seekbar_maxrangecolor_blue);

        final EditText editTextForFrameColor = (EditText) findViewById(R.id.edit_text_for_frame);
        final EditText editTextForBacklight = (EditText) findViewById(R.id.edit_text_for_backlight);
        final EditText editTextForMaxrange = (EditText) findViewById(R.id.edit_text_for_maxrange);

        // The frame text sets the frame and major-tick groups to the same parsed colour. This
        // matches how the frame seekbars tint both previews.
        editTextForFrameColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed. Any other action returns false, so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editTextForFrameColor.getText() != null) {
                        // Each helper parses the whole text again and keeps one byte, so "FF8040"
                        // gives red 255, green 128 and blue 64. Non-hex text makes each of the six
                        // calls show its own toast and return 0. Empty text sets every channel to
                        // 0 silently.
                        redForFrame = redColorFromHexString(editTextForFrameColor.getText().toString());
                        greenForFrame = greenColorFromHexString(editTextForFrameColor.getText().toString());
                        blueForFrame = blueColorFromHexString(editTextForFrameColor.getText().toString());
                        redForMajorTicks = redColorFromHexString(editTextForFrameColor.getText().toString());
                        greenForMajorTicks = greenColorFromHexString(editTextForFrameColor.getText().toString());
                        blueForMajorTicks = blueColorFromHexString(editTextForFrameColor.getText().toString());
                        customizedColorForFrame.setColorFilter(Color.argb(255, redForFrame, greenForFrame, blueForFrame));
                        customizedColorForMajorTicks.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
                        // Moving the seekbars keeps them in step with the typed colour, so
                        // onResume later reads the same values back.
                        discreteSeekBarFrameColorRed.setProgress(redForFrame);
                        discreteSeekBarFrameColorGreen.setProgress(greenForFrame);
                        discreteSeekBarFrameColorBlue.setProgress(blueForFrame);
                    }
                    // The keyboard is hidden whether or not the text parsed, and the action then
                    // counts as handled.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            editTextForFrameColor.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });
        // Same steps as the frame field, but only the ring-glow channels, their preview and their
        // three seekbars are touched.
        editTextForBacklight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editTextForBacklight.getText() != null) {
                        redForRingGlow = redColorFromHexString(editTextForBacklight.getText().toString());
                        greenForRingGlow = greenColorFromHexString(editTextForBacklight.getText().toString());
                        blueForRingGlow = blueColorFromHexString(editTextForBacklight.getText().toString());
                        customizedColorForRingGlow.setColorFilter(Color.argb(255, redForRingGlow, greenForRingGlow, blueForRingGlow));
                        discreteSeekBarBacklightColorRed.setProgress(redForRingGlow);
                        discreteSeekBarBacklightColorgreen.setProgress(greenForRingGlow);
                        discreteSeekBarBacklightColorblue.setProgress(blueForRingGlow);

                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            editTextForFrameColor.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });
        // Same steps for the max-range group, whose preview is the RedRingQuarterGlow image.
        editTextForMaxrange.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editTextForMaxrange.getText() != null) {
                        redForMaxRange = redColorFromHexString(editTextForMaxrange.getText().toString());
                        greenForMaxRange = greenColorFromHexString(editTextForMaxrange.getText().toString());
                        blueForMaxRange = blueColorFromHexString(editTextForMaxrange.getText().toString());
                        customizedColorForRedRingQuarterGlow.setColorFilter(Color.argb(255, redForMaxRange, greenForMaxRange, blueForMaxRange));
                        discreteSeekBarMaxRangeColorRed.setProgress(redForMaxRange);
                        discreteSeekBarMaxRangeColorGreen.setProgress(greenForMaxRange);
                        discreteSeekBarMaxRangeColorBlue.setProgress(blueForMaxRange);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            editTextForFrameColor.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });

        // Each seekbar listener replaces one channel and rebuilds an opaque colour from the
        // current values of the other two. For example, red moved to 200 with green 10 and blue 0
        // gives argb(255,200,10,0). fromUser is not checked.
        discreteSeekBarFrameColorRed.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                redForMajorTicks = value;
                customizedColorForMajorTicks.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
                customizedColorForFrame.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarFrameColorGreen.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                greenForMajorTicks = value;
                customizedColorForMajorTicks.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
                customizedColorForFrame.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarFrameColorBlue.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                blueForMajorTicks = value;
                customizedColorForMajorTicks.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
                customizedColorForFrame.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // The ring-glow bars recolour only the ring-glow preview, using the same
        // one-channel-at-a-time pattern.
        discreteSeekBarBacklightColorRed.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                redForRingGlow = value;
                customizedColorForRingGlow.setColorFilter(Color.argb(255, redForRingGlow, greenForRingGlow, blueForRingGlow));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarBacklightColorgreen.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                greenForRingGlow = value;
                customizedColorForRingGlow.setColorFilter(Color.argb(255, redForRingGlow, greenForRingGlow, blueForRingGlow));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarBacklightColorblue.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                blueForRingGlow = value;
                customizedColorForRingGlow.setColorFilter(Color.argb(255, redForRingGlow, greenForRingGlow, blueForRingGlow));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // The max-range bars recolour only the RedRingQuarterGlow preview.
        discreteSeekBarMaxRangeColorRed.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                redForMaxRange = value;
                customizedColorForRedRingQuarterGlow.setColorFilter(Color.argb(255, redForMaxRange, greenForMaxRange, blueForMaxRange));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarMaxRangeColorGreen.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                greenForMaxRange = value;
                customizedColorForRedRingQuarterGlow.setColorFilter(Color.argb(255, redForMaxRange, greenForMaxRange, blueForMaxRange));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        discreteSeekBarMaxRangeColorBlue.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                blueForMaxRange = value;
                customizedColorForRedRingQuarterGlow.setColorFilter(Color.argb(255, redForMaxRange, greenForMaxRange, blueForMaxRange));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

    }


    /**
     * Adds the Save item from save_menu; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    /**
     * Save sends the nine major-tick, ring-glow and max-range channels to the calling screen. Any
     * other item goes to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status = true;
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                // activityName is matched exactly against three names, and the branches differ
                // only in the target class. Any other value starts nothing, yet the item is still
                // reported as handled.
                if (activityName.equals("DeviceDetailActivity")) {
                    // The target is started with each channel as an int extra, keyed by the same
                    // names onPause uses in preferences.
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

                } else if (activityName.equals("DeviceDetailAFRActivity")) {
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
                } else if (activityName.equals("DeviceDetailVacBoostActivity")) {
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

                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * All three helpers share one shape: empty text returns 0 silently, non-hex text shows a toast
     * and returns 0, and valid text is parsed as one number with a single byte masked out.
     */
    private int redColorFromHexString(String hexString) {
        int red = 0;
        if (hexString.length() != 0) {
            // isValid admits only hex digits, so the parse never sees a sign or prefix. Empty text
            // skips parsing and returns 0 without a toast.
            if (isValid(hexString)) {
                long colorLong = new BigInteger(hexString, 16).longValue();
                // Bits 16 to 23 hold red. For "12345678" the value is 0x12345678, so red is 0x34 =
                // 52. Only the last six digits ever affect the three channels.
                red = (int) ((colorLong >> 16) & 0xFF);

            } else {
                Toast.makeText(getApplicationContext(), "Type in only letters and numbers:)", Toast.LENGTH_SHORT).show();
            }
        }
        return red;
    }

    private int greenColorFromHexString(String hexString) {
        int green = 0;
        if (hexString.length() != 0) {
            if (isValid(hexString)) {
                long colorLong = new BigInteger(hexString, 16).longValue();
                // Bits 8 to 15 hold green. "FF8040" gives 0x80 = 128, while a two-digit text such
                // as "80" has no bits here, so its green is 0.
                green = (int) ((colorLong >> 8) & 0xFF);
            } else {
                Toast.makeText(getApplicationContext(), "Type in only letters and numbers:)", Toast.LENGTH_SHORT).show();
            }
        }
        return green;
    }

    private int blueColorFromHexString(String hexString) {
        int blue = 0;
        if (hexString.length() != 0) {

            if (isValid(hexString)) {
                long colorLong = new BigInteger(hexString, 16).longValue();
                // The lowest byte holds blue: "80" gives 128 and "FF8040" gives 64. Texts longer
                // than sixteen digits still yield a byte, because longValue keeps the low 64 bits
                // and only the low byte is used.
                blue = (int) ((colorLong >> 0) & 0xFF);
            } else {
                Toast.makeText(getApplicationContext(), "Type in only letters and numbers:)", Toast.LENGTH_SHORT).show();
            }

        }
        return blue;
    }

    //true if the string is non-empty and holds only hex digits
    public boolean isValid(String s) {

        // Empty text starts and stays false. Otherwise the loop stops at the first character
        // outside 0-9, a-f and A-F; for example, "12G4" fails at 'G'.
        boolean status = s.length() > 0;
        for (int i = 0; i < s.length(); i++) {
            if (!((s.charAt(i) >= '0' && s.charAt(i) <= '9')
                    || (s.charAt(i) >= 'a' && s.charAt(i) <= 'f')
                    || (s.charAt(i) >= 'A' && s.charAt(i) <= 'F'))) {
                status = false;
                break;
            }
        }
        return status;
    }
}
