/*
 * Turns binary packets from a Bluetooth LE gauge device into a live dashboard of vacuum or boost,
 * air-fuel ratio, lambda, battery voltage and O2 sensor readouts. The activity starts and binds a
 * local BLE service, scans, and connects to a device whose advertised name matches one exact
 * string. The service's local broadcasts reach a receiver that turns each packet into hex text and
 * gathers packets in a shared buffer until a 0x40 byte lies on a byte boundary. A 64-character
 * frame is then cut into six two-byte fields, and each is scaled into label text and a needle
 * angle. Unit choices come from the launching intent's extras and colours from shared preferences,
 * all kept in static fields that onResume uses to pick artwork and tint views. onStart binds and
 * registers, onResume registers again and rebuilds every view, and onPause and onStop clear images
 * and release the receiver and binding while mBound is set.
 */
package com.jalvalor.galileo.multigauge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble_command.ErrorCode;
import com.telnetia.telnetia_ble_command.TelnetiaOSBLEManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class DeviceDetailActivity extends AppCompatActivity
{

    private static final String TAG = DeviceDetailActivity.class.getSimpleName();
    /**
     * Public and static, so it is shared by every instance. The data handler sets it to the buffer
     * length each time the buffer already holds a 0x40 byte, and only the value 64 (hex
     * characters, that is 32 bytes) leads to decoding. Nothing else in this class reads it.
     */
    public static int counter = 0;


    /**
     * Null until onServiceConnected runs. The ACTION_CONNECTED branch of the receiver calls
     * initCallbacks on it, so a connected broadcast that arrives before the binding completes
     * would find it unset.
     */
    private TelnetiaOSBLEService mService;
    private BroadcastReceiver mBroadcastReceiver;
    private ServiceConnection mConnection;
    private IntentFilter mReceiverIntentFilter;
    /**
     * Holds the manager built in onCreate until onServiceConnected swaps in the service's own
     * manager. Scanning, connecting and disconnecting all go through whichever object the field
     * holds at the time of the call, so code that runs before the bind completes talks to the
     * first one.
     */
    public TelnetiaOSBLEManager mTelnetiaOSBLEManager;
    /**
     * Set both when bindService is called and in onServiceConnected, and cleared by onPause,
     * onStop and onServiceDisconnected. It gates the unregister and unbind pairs so that each bind
     * is undone at most once.
     */
    private boolean mBound = false;
    /**
     * Hex text of the newest packet, two uppercase characters per byte, written by
     * byteArrayToString. After a frame has been handled it becomes the first content of the next
     * frame's buffer.
     */
    public String sbuf ="";


    /**
     * Accumulates the hex text of successive packets until it holds a 0x40 byte at an even
     * character offset. At that point its length is checked against 64, a full frame is decoded,
     * and the buffer is reset to the packet that arrived last.
     */
    public StringBuilder wholeSetForDistinguish = new StringBuilder();

    /**
     * Posted by startScan to run SCAN_PERIOD later and call stopScan. onPause and onStop remove it
     * so that it does not fire after the screen has gone.
     */
    private Runnable mStopScanTask;
    /**
     * Runs every delayed task of this screen: the scan stop and the connect timeout.
     */
    private Handler mHandler;


    private String mCurrentDeviceName;

    /**
     * True while a connect started from the device list is pending. The list click handler tests
     * it to refuse a second connect, and the timeout task and the connect-failed error clear it.
     */
    private boolean mConnecting = false;
    /**
     * Cleared on disconnect, by the timeout task and in onStart. Nothing in this class sets it to
     * true, so the error branch reads it as false.
     */
    private boolean mConnected = false;
    /**
     * Built in onCreate and built again in onPause with the same body. Whatever instance the field
     * holds when postDelayed runs is the one that fires.
     */
    private Runnable mConnectTimeoutTask;


    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell their answers
     * apart from any other request this activity makes.
     */
    private static final int BLE_ENABLE_REQ_CODE = 1;
    private static final int LOC_ENABLE_REQ_CODE = 2;


    /**
     * Checked and requested by requestPermissions before any scan starts. Android requires
     * location permission for BLE scanning.
     */
    private static final String LOC_PERM = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Six colon-separated pairs of hex digits, such as 0A:1B:2C:3D:4E:5F. Pattern.matches needs
     * the whole string to match, so scan results that are nothing but an address are skipped,
     * while a name that only contains an address is kept.
     */
    private static final String PATTERN_MAC_ADDRESS = "(\\p{XDigit}{2}:){5}\\p{XDigit}{2}";

    /**
     * 30 seconds. After this long the timeout task drops the connecting and connected flags and
     * disconnects any live link.
     */
    private static final long CONNECT_TIMEOUT_MS = 30000L;
    /**
     * 30 seconds of scanning before mStopScanTask calls stopScan.
     */
    private static final long SCAN_PERIOD = 30000;
    /**
     * Read only by the list click handler, which takes the device name at the clicked position
     * from it.
     */
    private DeviceList mDeviceList;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Kept in a field so the rationale dialog built by showPermissionsRationaleDialog stays
     * referenced while it is shown.
     */
    private Dialog mPermissionRationaleDialog;


    /**
     * Static, so the unit choice made through one launch survives later instances of this screen.
     * The starting text "str" matches none of the unit names tested below, so it falls through to
     * the gasoline artwork and the default boost and vacuum branches.
     */
    private static String stringFromAFRUnitsSettings = "str";
    /**
     * At most one of the boost and vacuum strings holds a real unit at a time, because onCreate
     * resets the other one to "str" when either is passed in.
     */
    private static String stringFromBoostUnitsSettings = "str";
    private static String stringFromVacuumUnitsSettings = "str";


    /**
     * RGB parts for the major ticks and both frame pieces. The default is 255, 255, 255 (white),
     * and onResume reloads it from preferences.
     */
    private static   int redForMajorTicks = 255;
    private static   int greenForMajorTicks = 255;
    private static   int blueForMajorTicks = 255;

    /**
     * RGB parts for the ring glow and both glow strips, with a default of 65, 57, 181. These are
     * static like the others, so they are shared by every instance.
     */
    private static   int redForRingGlow = 65;
    private static   int greenForRingGlow= 57;
    private static   int blueForRingGlow = 181;

    /**
     * RGB parts for the quarter ring that marks the top of the range, with a default of 255, 0, 0
     * (pure red).
     */
    private static   int redForMaxRange = 255;
    private static   int greenForMaxRange = 0;
    private static   int blueForMaxRange = 0;


    /**
     * Values decoded from the latest full frame. Each is built from 12 data bits, so it ranges
     * from 0 to 4095. They are instance fields because the UI runnables below read them.
     */
    int vVacuum,vBoost,vAFR,vVoltage,vAFRHealth, vAFRReactTime;


    /**
     * Looked up again on every onResume. glowBottom, glowRight, frameBottom and frameRight are
     * null-checked wherever they are used, so a layout may leave them out, while the other views
     * are used unchecked and must exist in the layout.
     */
    private ImageView   majorTicks,
            minorTicks,
            ringGlow,
            glowBottom,
            glowRight,
            gaugeLabels,
            lineAFR,
            needle,
            healthLabel,
            lineVacBoost,
            lineLambda,
            frameBottom,
            frameRight;
    /**
     * The data handler writes these on each decoded frame. onPause blanks most of them, and
     * onResume puts back the starting texts.
     */
    private TextView
            afrRealLabel,
            o2HealthLabel,
            o2ReactionTimeLabel,
            vacBoostRealLabel,
            vacBoost,
            vacBoostUnits,
            lambdaRealLabel,
            lambda,
            lambdaUnits,
            voltageLabel;
    /**
     * Loaded anew from the animation resources on each onResume and started on their views at the
     * end of that method.
     */
    private Animation
            animation_majorTicks,
            animation_minorTicks,
            animation_ringGlow,
            animation_maxRing,
            animation_glowBottom,
            animation_glowRight,
            animation_gaugeLabels,
            animation_afrRealLabel,
            animation_lineAFR,
            animation_needle,
            animation_o2HealthLabel,
            animation_o2ReactionTimeLabel,
            animation_healthLabel,
            animation_lineVacBoost,
            animation_vacBoostRealLabel,
            animation_vacBoost,
            animation_vacBoostUnits,
            animation_lineLambda,
            animation_lambdaRealLabel,
            animation_lambda,
            animation_lambdaUnits,
            animation_frameBottom,
            animation_frameRight,
            animation_voltage;
    private CoveredImageViewVertical redRingQuarterGlow;
    private CoverdImageView gaugeNumbers;


    /**
     * Boost readings taken while boost is above zero, stored as the same text shown on the label.
     * When a frame reports boost of zero or less, the largest of them goes into a notification and
     * the list is cleared.
     */
    private ArrayList<String> boostValueArray = new ArrayList<String>();

    /**
     * Runs once per instance. It builds the first BLE manager and the handler, wires the broadcast
     * manager, service connection, receiver and filter that onStart needs, starts the service, and
     * copies any unit and colour choices from the launching intent into the static fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        // Keeps the display on while this screen is in front, so the gauge stays visible without
        // touching the phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Gives the scan calls a manager to use before the service is bound. onServiceConnected
        // replaces it.
        mTelnetiaOSBLEManager = new TelnetiaOSBLEManager();

        mHandler = new Handler();
        startScan();
        mHandler.postDelayed(mConnectTimeoutTask, CONNECT_TIMEOUT_MS);

        // These four setup calls must come before onStart, which registers mBroadcastReceiver with
        // mLocalBroadcastManager and binds with mConnection. Any of them still null there would
        // throw.
        initBroadcastManager();

        initServiceConnection();
        initBroadcastReceiver();
        initReceiverIntentFilter();

        // Start the service in case it isn't already running
        startService(new Intent(DeviceDetailActivity.this, TelnetiaOSBLEService.class));

        mHandler = new Handler();

        // Runs after SCAN_PERIOD once startScan posts it. stopScan hops to the UI thread itself,
        // so the task can run from any handler.
        mStopScanTask = new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        };

        // Fires CONNECT_TIMEOUT_MS after a connect attempt. On the UI thread it drops both flags
        // and, if the manager reports a live link, disconnects it, so a hung attempt can be
        // retried from the list.
        mConnectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        mConnecting = false;
                        mConnected = false;
                        if (mTelnetiaOSBLEManager != null && mTelnetiaOSBLEManager.isConnected()) {
                            mTelnetiaOSBLEManager.disconnect(true);
                        }
                    }
                });
            }
        };
        // With no extras the static unit and colour fields keep whatever an earlier launch or
        // resume left in them.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // passing back the string from first activity that manages units for AFR
            if(extras.getString("afrUnitsPassedFromSettings") != null)
            {
                // One of the fuel names tested in onResume and in the data handler: gasoline,
                // lambda, diesel, methanol, ethanol, lpg, cng or e85. Any other value gets
                // gasoline artwork.
                stringFromAFRUnitsSettings = extras.getString("afrUnitsPassedFromSettings");
            }

            // passing back the string from first activity that manages units for BOOST
            if(extras.getString("boostUnitsPassedFromSettings") != null)
            {
                // Choosing a boost unit resets the vacuum unit to the no-match text, so the
                // vacuum-specific second pass of the data handler is skipped and only the first
                // pass applies.
                stringFromVacuumUnitsSettings = "str";
                stringFromBoostUnitsSettings = extras.getString("boostUnitsPassedFromSettings");
            }

            if(extras.getString("vacuumUnitsPassedFromSettings") != null)
            {
                // The mirror case: a vacuum unit resets the boost unit, so the boost sub-branches
                // fall to their default 0-30 handling. If both extras come in, the vacuum one wins
                // because it is read second.
                stringFromBoostUnitsSettings = "str";
                stringFromVacuumUnitsSettings = extras.getString("vacuumUnitsPassedFromSettings");
            }

            //passing back the string from first activity that manages units for color settings

            if( !(extras.getInt("redForMajorTicks") == 0 &&
                  extras.getInt("greenForMajorTicks") == 0 &&
                  extras.getInt("blueForMajorTicks") == 0 &&
                  extras.getInt("redForRingGlow") == 0 &&
                  extras.getInt("greenForRingGlow") == 0 &&
                  extras.getInt("blueForRingGlow") == 0 &&
                  extras.getInt("redForMaxRange") == 0 &&
                  extras.getInt("greenForMaxRange") == 0 &&
                  extras.getInt("blueForMaxRange") == 0))
            {
                // Reached only when at least one of the nine colour extras is non-zero. getInt
                // returns 0 for a missing key, so an intent with no colour extras leaves the
                // stored colours alone. A real all-black choice cannot be passed this way.
                // onResume reloads all nine from preferences afterwards anyway.
                redForMajorTicks = extras.getInt("redForMajorTicks");
                greenForMajorTicks = extras.getInt("greenForMajorTicks");
                blueForMajorTicks = extras.getInt("blueForMajorTicks");

                redForRingGlow = extras.getInt("redForRingGlow");
                greenForRingGlow = extras.getInt("greenForRingGlow");
                blueForRingGlow = extras.getInt("blueForRingGlow");

                redForMaxRange = extras.getInt("redForMaxRange");
                greenForMaxRange = extras.getInt("greenForMaxRange");
                blueForMaxRange = extras.getInt("blueForMaxRange");
            }


        }
    }


    /**
     * Both menu resources are inflated into the same menu, so the bar shows the web-link item and
     * the settings item together. Returning true makes the menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.buy_multigauge_link_menu, menu);
        inflater.inflate(R.menu.settings_menu, menu);
        return true;
    }


    /**
     * Returns true for the two items handled here and otherwise whatever the superclass returns
     * for items it knows.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            // Opens a product page with ACTION_VIEW, which hands the address to whichever browser
            // the device picks.
            case R.id.buy_multigauge_link:
                // Open the product page in a browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gauge-shop.example/ProductDetails.asp?ProductCode=897346002870"));
                startActivity(browserIntent);
                break;



            case R.id.menu_item_settings:
                // Launch SettingsActivity
                Intent settingsActivity = new Intent(this, SettingsActivity.class);
                settingsActivity.putExtra("ActivityName", "DeviceDetailActivity");
                startActivity(settingsActivity);
                break;

            default:
                // Items not handled here, such as the home button, go to the superclass so that
                // its default handling still applies.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Runs before every onResume. It clears the connection flags, binds to the service, and
     * registers the receiver. onResume then unregisters and registers it again, so it is
     * registered only once.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // A new start assumes no link, so a connect started from the list is allowed again and the
        // error branch treats failures as fresh.
        mConnected = false;
        mConnecting = false;
        Intent intent = new Intent(this, TelnetiaOSBLEService.class);

        // BIND_AUTO_CREATE creates the service if it is not already running. mBound is set with the
        // bind, so that onPause and onStop release it even before onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
        // Uses the filter built in onCreate, so only the five service actions reach the receiver.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mReceiverIntentFilter);
    }


    /**
     * Reloads colours from preferences, makes sure the receiver is registered exactly once, then
     * rebuilds every gauge view. Images and texts are set, artwork is chosen for the AFR unit,
     * animations start, and tints are applied. onPause and onStop clear images and texts, which is
     * why all of it is redone here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // The private preferences file "myPref" holds the nine colour parts. A missing key yields
        // the same default as the static field.
        SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        // checking for correct values of color passed

        if(prefs.getInt("redForMajorTicks",255)>=0)
        {
            // A stored value below zero is replaced by the default. For example, -1 becomes 255.
            // Values are not capped at 255 here.
            redForMajorTicks = prefs.getInt("redForMajorTicks", 255);
        }
        else
        {
            redForMajorTicks = 255;
        }



        if(prefs.getInt("greenForMajorTicks",255)>=0)
        {
            greenForMajorTicks = prefs.getInt("greenForMajorTicks", 255);
        }
        else {
            greenForMajorTicks = 255;
        }




        if(prefs.getInt("blueForMajorTicks",255)>=0)
        {
            blueForMajorTicks = prefs.getInt("blueForMajorTicks", 255);
        }
        else {
            blueForMajorTicks = 255;
        }




        // The same rule for the ring glow parts: a missing or negative value falls back to 65, 57
        // or 181.
        if(prefs.getInt("redForRingGlow",65)>=0)
        {
            redForRingGlow= prefs.getInt("redForRingGlow",65);
        }
        else
        {
            redForRingGlow= 65;
        }



        if(prefs.getInt("greenForRingGlow",57)>=0)
        {
            greenForRingGlow = prefs.getInt("greenForRingGlow",57);
        }
        else {
            greenForRingGlow = 57;
        }




        if(prefs.getInt("blueForRingGlow",181)>=0)
        {
            blueForRingGlow = prefs.getInt("blueForRingGlow",181);
        }
        else {
            blueForRingGlow = 181;
        }




        // The same rule for the top-of-range ring, whose defaults are 255, 0 and 0.
        if(prefs.getInt("redForMaxRange",255)>=0)
        {
            redForMaxRange = prefs.getInt("redForMaxRange",255);
        }
        else {
            redForMaxRange = 255;
        }



        if(prefs.getInt("greenForMaxRange",0)>=0)
        {
            greenForMaxRange = prefs.getInt("greenForMaxRange",0);
        }
        else {
            greenForMaxRange = 0;
        }




        if(prefs.getInt("blueForMaxRange",0)>=0)
        {
            blueForMaxRange = prefs.getInt("blueForMaxRange",0);
        }
        else
        {
            blueForMaxRange = 0;
        }


        // onStart may have registered the receiver already: it is registered once, so that each
        // broadcast is handled once.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mReceiverIntentFilter);


        // Loaded from the app's assets on each resume and given to the O2, vacuum and boost,
        // lambda and voltage labels.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSansRegular.ttf");


        // Views, drawables and animations are set up again on every resume, because onPause and
        // onStop clear the drawables and texts. The fields hold the views found by the last resume
        // of this instance.
        majorTicks = (ImageView) findViewById(R.id.majorTicks);
        // The image set right after this is cleared by onPause and onStop, so it must be put back
        // here and not only in onCreate.
        animation_majorTicks = AnimationUtils.loadAnimation(this, R.anim.anim_major_ticks);
        majorTicks.setImageResource(R.drawable.majorticks);


        minorTicks = (ImageView) findViewById(R.id.minorTicks);
        animation_minorTicks = AnimationUtils.loadAnimation(this, R.anim.anim_minor_ticks);
        minorTicks.setImageResource(R.drawable.minorticks);


        ringGlow = (ImageView) findViewById(R.id.ringGlow);
        animation_ringGlow = AnimationUtils.loadAnimation(this, R.anim.anim_ring);
        ringGlow.setImageResource(R.drawable.ringgrey);

        redRingQuarterGlow = (CoveredImageViewVertical) findViewById(R.id.redRingQuarterGlow);
        animation_maxRing = AnimationUtils.loadAnimation(this, R.anim.anim_max_ring);
        redRingQuarterGlow.setScaleType(ImageView.ScaleType.FIT_START);
        redRingQuarterGlow.reveal(5000);
        redRingQuarterGlow.setImageResource(R.drawable.redringquarter);

        //glowing component of the ring
        glowBottom = (ImageView) findViewById(R.id.glowBottom);
        animation_glowBottom = AnimationUtils.loadAnimation(this, R.anim.anim_glow);
        // This null check, repeated for glowRight, frameBottom and frameRight, lets layouts that
        // leave these views out still run. Every later use of them is guarded the same way.
        if (glowBottom != null)
        {
            glowBottom.setImageResource(R.drawable.glowbottom);
        }

        //right glowing component of ring
        glowRight = (ImageView) findViewById(R.id.glowRight);
        animation_glowRight = AnimationUtils.loadAnimation(this, R.anim.anim_glow);
        if (glowRight != null)
        {
            glowRight.setImageResource(R.drawable.glowright);
        }

        gaugeLabels = (ImageView) findViewById(R.id.gaugeLabels);
        animation_gaugeLabels = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_labels);


        // No text is set here. The data handler writes the AFR value or "Rich", "Lean" or "Air"
        // once a frame is decoded.
        afrRealLabel = (TextView) findViewById(R.id.afrRealLabel);
        animation_afrRealLabel = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_center_number);


        lineAFR = (ImageView) findViewById(R.id.lineAFR);
        animation_lineAFR = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_center_line);
        lineAFR.setImageResource(R.drawable.line);

        needle = (ImageView) findViewById(R.id.needle);
        animation_needle = AnimationUtils.loadAnimation(this, R.anim.anim_needle);
        needle.setImageResource(R.drawable.needle0);

        o2HealthLabel = (TextView) findViewById(R.id.o2HealthLabel);
        animation_o2HealthLabel = AnimationUtils.loadAnimation(this, R.anim.anim_afr_health_label);
        // Starting text shown until the first frame replaces it with the decoded health.
        o2HealthLabel.setText("O2 Health: 100%");
        o2HealthLabel.setTypeface(custom_font);

        //O2 Reaction time value
        o2ReactionTimeLabel = (TextView) findViewById(R.id.o2ReactionTimeLabel);
        animation_o2ReactionTimeLabel = AnimationUtils.loadAnimation(this, R.anim.anim_afr_raction_label);
        // Starting text, replaced by the decoded reaction time or "Learning".
        o2ReactionTimeLabel.setText("O2 Reaction: 93ms");
        o2ReactionTimeLabel.setTypeface(custom_font);



        healthLabel = (ImageView) findViewById(R.id.healthLabel);
        animation_healthLabel = AnimationUtils.loadAnimation(this, R.anim.anim_intelli_healthlabel);
        healthLabel.setImageResource(R.drawable.healthlogo);

        lineVacBoost = (ImageView) findViewById(R.id.lineVacBoost);
        animation_lineVacBoost = AnimationUtils.loadAnimation(this, R.anim.anim_vacboost_line);
        lineVacBoost.setImageResource(R.drawable.line);

        vacBoostRealLabel = (TextView) findViewById(R.id.vacBoostRealLabel);
        animation_vacBoostRealLabel = AnimationUtils.loadAnimation(this, R.anim.anim_vacboost_real_value);
        // Starting number for the vacuum and boost readout until a frame arrives.
        vacBoostRealLabel.setText("13.5");
        vacBoostRealLabel.setTypeface(custom_font);


        // The field vacBoost is bound to the view with id vacBoostUnits and vacBoostUnits to the
        // view with id vacBoost. All range and unit text such as "Boost 0-30" or "Vac in/Hg" is
        // written through vacBoostUnits, so it lands in the view with id vacBoost.
        vacBoost = (TextView) findViewById(R.id.vacBoostUnits);
        animation_vacBoost = AnimationUtils.loadAnimation(this, R.anim.anim_vacboost);

        vacBoostUnits = (TextView) findViewById(R.id.vacBoost);
        animation_vacBoostUnits = AnimationUtils.loadAnimation(this, R.anim.anim_vacboost_units);

        lineLambda = (ImageView) findViewById(R.id.lineLambda);
        animation_lineLambda = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_line);
        lineLambda.setImageResource(R.drawable.line);

        lambdaRealLabel = (TextView) findViewById(R.id.lambdaRealLabel);
        animation_lambdaRealLabel = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_real_value);
        // Starting lambda text until the first frame.
        lambdaRealLabel.setText("1.00");
        lambdaRealLabel.setTypeface(custom_font);

        lambda = (TextView) findViewById(R.id.lambda);
        animation_lambda = AnimationUtils.loadAnimation(this, R.anim.anim_lambda);

        lambdaUnits = (TextView) findViewById(R.id.lambUnits);
        animation_lambdaUnits = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_units);

        //Light components of frame
        frameBottom = (ImageView) findViewById(R.id.frameBottom);
        animation_frameBottom = AnimationUtils.loadAnimation(this, R.anim.anim_frame_bottom);
        if (frameBottom != null)
        {
            frameBottom.setImageResource(R.drawable.framebottom);
        }

        // These fixed captions are set on each resume because onPause blanks them.
        vacBoost.setText("Vac/Boost");
        lambda.setText("λ");
        lambdaUnits.setText("Air/Fuel");

        frameRight = (ImageView) findViewById(R.id.frameRight);
        animation_frameRight = AnimationUtils.loadAnimation(this, R.anim.anim_frame_right);
        if (frameRight != null)
        {
            frameRight.setImageResource(R.drawable.frameright);
        }
        // Its image is chosen further down by the AFR unit, after the reveal call.
        gaugeNumbers = (CoverdImageView) findViewById(R.id.gaugeNumbers);
        gaugeNumbers.setScaleType(ImageView.ScaleType.FIT_START);
        gaugeNumbers.reveal(2000);
        //voltsLabel
        voltageLabel = (TextView) findViewById(R.id.voltageLabel);
        animation_voltage = AnimationUtils.loadAnimation(this, R.anim.anim_voltage);
        voltageLabel.setTypeface(custom_font);
        // Starting voltage text until a frame is decoded.
        voltageLabel.setText("13.8 V");
        //starting the animations
        if (majorTicks != null)
        {
            // Starts each view's animation. The views that are always present are checked here
            // too, which is harmless.
            majorTicks.startAnimation(animation_majorTicks);
        }

        if (minorTicks != null)
        {
            minorTicks.startAnimation(animation_minorTicks);
        }

        if (ringGlow != null)
        {
            ringGlow.startAnimation(animation_ringGlow);
        }
        if (redRingQuarterGlow != null)
        {
            redRingQuarterGlow.startAnimation(animation_maxRing);
        }
        if (glowBottom != null)
        {
            glowBottom.startAnimation(animation_glowBottom);
        }
        if (glowRight != null)
        {
            glowRight.startAnimation(animation_glowRight);
        }
        if (gaugeLabels != null)
        {
            gaugeLabels.startAnimation(animation_gaugeLabels);
        }
        if (afrRealLabel != null)
        {
            afrRealLabel.startAnimation(animation_afrRealLabel);
        }
        if (lineAFR != null)
        {
            lineAFR.startAnimation(animation_lineAFR);
        }
        if (needle != null)
        {
            needle.startAnimation(animation_needle);
        }
        if (o2HealthLabel != null)
        {
            o2HealthLabel.startAnimation(animation_o2HealthLabel);
        }
        if (o2ReactionTimeLabel != null)
        {
            o2ReactionTimeLabel.startAnimation(animation_o2ReactionTimeLabel);
        }
        if (healthLabel != null)
        {
            healthLabel.startAnimation(animation_healthLabel);
        }
        if (lineVacBoost != null)
        {
            lineVacBoost.startAnimation(animation_lineVacBoost);
        }
        if (vacBoostRealLabel != null)
        {
            vacBoostRealLabel.startAnimation(animation_vacBoostRealLabel);
        }
        if (vacBoost != null)
        {
            vacBoost.startAnimation(animation_vacBoost);
        }
        if (vacBoostUnits != null)
        {
            vacBoostUnits.startAnimation(animation_vacBoostUnits);
        }
        if (lineLambda != null)
        {
            lineLambda.startAnimation(animation_lineLambda);
        }
        if (lambdaRealLabel != null)
        {
            lambdaRealLabel.startAnimation(animation_lambdaRealLabel);
        }
        if (lambda != null)
        {
            lambda.startAnimation(animation_lambda);
        }
        if (lambdaUnits != null)
        {
            lambdaUnits.startAnimation(animation_lambdaUnits);
        }
        if (frameBottom != null)
        {
            frameBottom.startAnimation(animation_frameBottom);
        }
        if (frameRight != null)
        {
            frameRight.startAnimation(animation_frameRight);
        }
        if (voltageLabel != null)
        {
            voltageLabel.startAnimation(animation_voltage);
        }

        // Picks the numbers and label artwork for the chosen fuel scale. "gasoline", any unknown
        // value, and the starting "str" all get the gasoline set.
        if(stringFromAFRUnitsSettings.equals("gasoline"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugegasolinenumbers);
            gaugeLabels.setImageResource(R.drawable.gaugegasolinelabels);
        }
        else if(stringFromAFRUnitsSettings.equals("lambda"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugelambdanumbers);
            gaugeLabels.setImageResource(R.drawable.gaugelambdalabels);
        }
        else if(stringFromAFRUnitsSettings.equals("diesel"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugedieselnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugediesellabels);
        }
        else if(stringFromAFRUnitsSettings.equals("methanol"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugemethanolnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugemethanollabels);
        }
        else if(stringFromAFRUnitsSettings.equals("ethanol"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugeethanolnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugeethanollabels);
        }
        else if(stringFromAFRUnitsSettings.equals("lpg"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugelpgnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugelpglabels);
        }
        else if(stringFromAFRUnitsSettings.equals("cng"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugecngnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugecnglabels);
        }
        else if(stringFromAFRUnitsSettings.equals("e85"))
        {
            gaugeNumbers.setImageResource(R.drawable.gaugee85numbers);
            gaugeLabels.setImageResource(R.drawable.gaugee85labels);
        }
        else
        {
            gaugeNumbers.setImageResource(R.drawable.gaugegasolinenumbers);
            gaugeLabels.setImageResource(R.drawable.gaugegasolinelabels);
        }


        //Color assignments

        ringGlow.setColorFilter(Color.argb(237,redForRingGlow,greenForRingGlow,blueForRingGlow));


        // The quarter ring uses the max-range colour at full alpha. The ring just above it uses
        // the ring-glow colour at alpha 237.
        redRingQuarterGlow.setColorFilter(Color.argb(255,redForMaxRange,greenForMaxRange,blueForMaxRange));
        if(glowBottom != null)
        {
            // The glow strips get the ring colour as a background colour, not as a filter over the
            // image: 237 alpha at the bottom and 255 on the right.
            glowBottom.setBackgroundColor(Color.argb(237,redForRingGlow,greenForRingGlow,blueForRingGlow));
        }



        if(frameBottom!=null)
        {
            // Both frame pieces are tinted with the major-tick colour: the bottom one at alpha 255
            // and the right one at alpha 237.
            frameBottom.setColorFilter(Color.argb(255,redForMajorTicks,greenForMajorTicks,blueForMajorTicks));
        }
        if(frameRight != null)
        {
            frameRight.setColorFilter(Color.argb(237,redForMajorTicks,greenForMajorTicks,blueForMajorTicks));

        }

        if(glowRight != null)
        {
            glowRight.setBackgroundColor(Color.argb(255,redForRingGlow,greenForRingGlow,blueForRingGlow));

        }
        // The major ticks take the same colour as the frames, so one preference setting drives all
        // three.
        majorTicks.setColorFilter(Color.argb(255,redForMajorTicks,greenForMajorTicks,blueForMajorTicks));




    }


    /**
     * Releases what onResume built: it cancels the pending scan stop, blanks the texts, drops
     * every image drawable, undoes the bind and receiver if still bound, and rebuilds the timeout
     * task.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Only the scheduled stop is cancelled here. The scan itself keeps going until onStop
        // calls stopScan.
        mHandler.removeCallbacks(mStopScanTask);

        // Blanked so the screen does not flash stale readings when it comes back. onResume
        // restores the starting texts.
        o2HealthLabel.setText("");
        o2ReactionTimeLabel.setText("");
        vacBoostRealLabel.setText("");
        vacBoost.setText("");
        vacBoostUnits.setText("");
        lambdaRealLabel.setText("");
        lambda.setText("");
        lambdaUnits.setText("");
        voltageLabel.setText("");


        // Dropping the drawables lets their bitmaps be released while the screen is hidden.
        // onResume sets them again.
        majorTicks.setImageDrawable(null);
        minorTicks.setImageDrawable(null);
        ringGlow.setImageDrawable(null);
        redRingQuarterGlow.setImageDrawable(null);
        if(glowBottom != null)
        {
            glowBottom.setImageDrawable(null);
        }
        if(glowRight != null)
        {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineVacBoost.setImageDrawable(null);

        lineLambda.setImageDrawable(null);
        if(frameBottom!= null)
        {
            frameBottom.setImageDrawable(null);
        }
        gaugeNumbers.setImageDrawable(null);
        if(frameRight != null)
        {
            frameRight.setImageDrawable(null);
        }

        // The needle is cleared here and in onDestroy, but not in onStop.
        needle.setImageDrawable(null);


        // The receiver and the service are released only when mBound is set, as onStart does with
        // the bind.
        if(mBound == true)
        {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            unbindService(mConnection);
            // Clearing the flag makes the onStop that follows skip a second unbindService, which
            // would throw for a connection that is no longer bound.
            mBound = false;
        }

        // Gives the field a new task with the same body, so any later postDelayed uses this
        // instance.
        mConnectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        mConnecting = false;
                        mConnected = false;
                        if (mTelnetiaOSBLEManager != null && mTelnetiaOSBLEManager.isConnected()) {
                            mTelnetiaOSBLEManager.disconnect(true);
                        }
                    }
                });
            }
        };

    }


    /**
     * Stops the scan at once, clears the images that onPause also cleared, and unbinds only if
     * onPause has not already done it.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Cancels the scheduled stop before the direct stop, so stopScan is not called a second
        // time later.
        mHandler.removeCallbacks(mStopScanTask);
        // The screen is left, so the scan stops here; onStart binds again and scans anew.
        stopScan();

        majorTicks.setImageDrawable(null);
        minorTicks.setImageDrawable(null);
        ringGlow.setImageDrawable(null);
        redRingQuarterGlow.setImageDrawable(null);
        if(glowBottom != null)
        {
            glowBottom.setImageDrawable(null);
        }
        if(glowRight != null)
        {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineVacBoost.setImageDrawable(null);

        lineLambda.setImageDrawable(null);
        if(frameBottom!= null)
        {
            frameBottom.setImageDrawable(null);
        }
        gaugeNumbers.setImageDrawable(null);
        if(frameRight != null)
        {
            frameRight.setImageDrawable(null);
        }
        if(mBound == true)
        {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            unbindService(mConnection);
            // Keeps the flag in step with the unbind, for the next onStart to set again.
            mBound = false;
        }

    }


    /**
     * Deletes the app's cache directory before teardown, then drops the image drawables again,
     * which is harmless if onPause and onStop already did.
     */
    @Override
    protected void onDestroy()
    {
        // Uses the application context, so deleting the cache does not depend on this activity's
        // state at this point.
        deleteCache(getApplicationContext());
        super.onDestroy();

        if(glowBottom != null)
        {
            glowBottom.setImageDrawable(null);
        }
        if(glowRight != null)
        {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineVacBoost.setImageDrawable(null);

        lineLambda.setImageDrawable(null);
        if(frameBottom!= null)
        {
            frameBottom.setImageDrawable(null);
        }
        if(frameRight != null)
        {
            frameRight.setImageDrawable(null);
        }

        majorTicks.setImageDrawable(null);
        minorTicks.setImageDrawable(null);
        ringGlow.setImageDrawable(null);
        redRingQuarterGlow.setImageDrawable(null);
        gaugeNumbers.setImageDrawable(null);
        needle.setImageDrawable(null);

        // The receiver that onResume registered while unbound is released here.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);

    }


    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // Start and stop the scan calling the TelnetiaOSBLEManager functions on the UI thread

    private void startScan()
    {
        // Does nothing while the manager is null. Otherwise it asks the manager to scan on the UI
        // thread and schedules mStopScanTask, so each scan ends SCAN_PERIOD (30 s) later unless
        // onPause or onStop cancels that.
        if (mTelnetiaOSBLEManager != null)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    mTelnetiaOSBLEManager.startScan();
                }
            });


            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(mStopScanTask, SCAN_PERIOD);
        }
    }


    private void stopScan()
    {
        // Goes through the UI thread like startScan, so it can be called from handler tasks or
        // lifecycle methods alike.
        if (mTelnetiaOSBLEManager != null)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    mTelnetiaOSBLEManager.stopScan();
                }
            });
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // Setup the broadcast receiver (and filter intents of interest)


    public void initBroadcastManager()
    {
        // The application context gives the process-wide local broadcast instance, so
        // registrations are not tied to this activity object.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }


    public void initReceiverIntentFilter()
    {
        // We want to be notified of scan results, connections, disconnections, errors and data
        mReceiverIntentFilter = new IntentFilter();
        // The receiver's switch handles exactly these five action strings. Any other action falls
        // to its default case and is ignored.
        mReceiverIntentFilter.addAction("ACTION_SCAN_RESULT");
        mReceiverIntentFilter.addAction("ACTION_CONNECTED");
        mReceiverIntentFilter.addAction("ACTION_DISCONNECTED");
        mReceiverIntentFilter.addAction("ACTION_ERROR");
        mReceiverIntentFilter.addAction("ACTION_BINARY_DATA_READ");
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // Setup the service connection


    private void initServiceConnection()
    {
        mConnection = new ServiceConnection()
        {
            // From here on, every call goes to the service's manager, which replaces the one
            // created in onCreate. mBound, set here and in onStart, gates the unbinding in onPause
            // and onStop.
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                // Grab a reference to the service class
                TelnetiaOSBLEService.LocalBinder binder = (TelnetiaOSBLEService.LocalBinder)service;
                // The cast holds only while the service returns its LocalBinder, which is the case
                // for a service in the same process that is bound this way.
                mService = binder.getService();
                mBound = true;

                mTelnetiaOSBLEManager = mService.getManager();

                mTelnetiaOSBLEManager.setMode(1);

                // Readings are handled only in the binary-data branch of the receiver, so the
                // manager is put in binary receive mode as soon as it is available.
                mTelnetiaOSBLEManager.setReceiveMode(BLECallbacks.ReceiveMode.BINARY);

                // If Bluetooth is off or permission is missing, requirementsMet has already opened
                // the prompt or the request. onActivityResult and onRequestPermissionsResult start
                // the scan once the user agrees.
                if(requirementsMet())
                {
                    startScan();
                }
            }


            public void onServiceDisconnected(ComponentName className)
            {
                // Only the flag is cleared. mService and the manager keep their old references.
                mBound = false;
            }
        };
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Handle the broadcasts sent by the service


    private void initBroadcastReceiver()
    {
        // Runs on the thread that delivers the broadcast. Readings are decoded inside
        // runOnUiThread, so the view updates happen on the UI thread.
        mBroadcastReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, final Intent intent)
            {



                final String action = intent.getAction();

                // A switch on a String compares with equals, so each case must match the filter's
                // action text exactly.
                switch (action) {

                    case "ACTION_SCAN_RESULT":

                        String scanResult = TelnetiaOSBLEService.getData(intent);

                        // A null result is ignored, and so is a result that is nothing but an
                        // address, since Pattern.matches tests the whole string.
                        if (scanResult != null && !Pattern.matches(PATTERN_MAC_ADDRESS, scanResult))
                        {
                            // A real Bluetooth device that the user should see

                            addDeviceToList(scanResult);

                            // Connects straight to a device advertising this one exact name,
                            // without setting mConnecting or posting the timeout the list path
                            // uses.
                            if(scanResult.equals("MultiG"))
                            {
                                mTelnetiaOSBLEManager.connect(scanResult);
                            }


                        }
                        break;

                    case "ACTION_CONNECTED":
                        // Init the callbacks to get the notifications
                        mService.initCallbacks();
                        break;

                    case "ACTION_DISCONNECTED":
                        // Only the connected flag changes. No rescan or reconnect is started here.
                        mConnected = false;
                        break;

                    case "ACTION_ERROR":
                        // Only CONNECT_FAILED changes state. Any other error code is read and
                        // ignored.
                        ErrorCode errorCode = TelnetiaOSBLEService.getErrorCode(intent);

                        // During an attempt from the list (connecting and not yet connected) the
                        // failure ends the attempt, so a new click can retry. Otherwise it is
                        // treated as losing the link.
                        if (errorCode == ErrorCode.CONNECT_FAILED) {
                            if (!mConnected && mConnecting) {
                                // Connection in progress... reset the state machine
                                mConnecting = false;
                            } else {
                                mConnected = false;
                            }
                        }
                        break;




                    case "ACTION_BINARY_DATA_READ":

                        // When called on the UI thread runOnUiThread runs the block at once, and
                        // otherwise posts it. Inside the block every nested runOnUiThread
                        // therefore runs immediately and in order, so later writes in the block
                        // override earlier ones for the same view.
                        runOnUiThread(new Runnable()
                        {
                            public void run()

                            {

                                // getBinaryData pulls the packet bytes from the intent, and
                                // byteArrayToString turns them into hex. For example, the bytes
                                // 0x40, 0x0A, 0xFF become "400AFF".
                                byte[] message = TelnetiaOSBLEService.getBinaryData(intent);
                                sbuf = byteArrayToString(message);



                                    // The check is made on the buffer before the new packet is
                                    // added. While the buffer holds no 0x40 byte the packet is
                                    // appended. Once it does, the buffer is treated as finished,
                                    // decoded if it is exactly 64 characters, and restarted with
                                    // the new packet.
                                    if (!containsStringsEndString(wholeSetForDistinguish.toString(), "40"))

                                      {
                                         // A packet is appended only when the buffer's length
                                         // differs from the packet's and the buffer does not
                                         // already contain its text. Otherwise it is dropped.
                                         if (wholeSetForDistinguish.length() == sbuf.length() || wholeSetForDistinguish.toString().contains(sbuf)) {
                                         }
                                        else{
                                         wholeSetForDistinguish.append(sbuf);
                                         }
                                       }
                                    else
                                      {
                                          // 64 hex characters means 32 bytes. A buffer of any
                                          // other length is not decoded but is still reset below.
                                          counter = wholeSetForDistinguish.length();

                                          if(counter == 64)
                                          {
                                              // A fixed copy of the buffer, so the field offsets
                                              // below read one consistent frame.
                                              String immutableWholeSet = wholeSetForDistinguish.toString();

                                              // Six fields of four hex characters (two bytes)
                                              // each. They start every ten characters (five
                                              // bytes), beginning at character 8, so they sit at
                                              // byte offsets 4, 9, 14, 19, 24 and 29 of the frame.
                                              String vacuum = immutableWholeSet.substring(8,12);
                                              String boost = immutableWholeSet.substring(18,22);
                                              String afr = immutableWholeSet.substring(28,32);
                                              String voltage = immutableWholeSet.substring(38,42);
                                              String afrHealth = immutableWholeSet.substring(48,52);
                                              String afrReactTime = immutableWholeSet.substring(58,62);


                                              // Each hex digit becomes four binary characters, so
                                              // a four-digit field gives a 16-character bit
                                              // string. The bit positions used below depend on
                                              // that length.
                                              String vacuumBinary = hexToBinary(vacuum);
                                              String boostBinary = hexToBinary(boost);
                                              String afrBinary = hexToBinary(afr);
                                              String voltageBinary = hexToBinary(voltage);
                                              String afrHealthBinary = hexToBinary(afrHealth);
                                              String afrReactTimeBinary = hexToBinary(afrReactTime);

                                              String firstPartOfVacuum, secondPartOfVacuum, vacuumFinal;
                                              String firstPartOfBoost, secondPartOfBoost, boostFinal;
                                              String firstPartOfAfr, secondPartOfAfr, afrFinal;
                                              String firstPartOfVoltage, secondPartOfVoltage, voltageFinal;
                                              String firstPartOfAfrHealth, secondPartOfAfrHealth, afrHealthFinal;
                                              String firstPartOfAfrReactTime, secondPartOfAfrReactTime, afrReactTimeFinal;


                                              // Each value is two bytes carrying 6 data bits each
                                              firstPartOfVacuum = vacuumBinary.substring(2,8);
                                              secondPartOfVacuum = vacuumBinary.substring(10,16);
                                              // For example, field "0A15" is 00001010 00010101 in
                                              // binary. Bits 2 to 7 of the first byte give 001010
                                              // and those of the second byte give 010101. Joined
                                              // they make 001010010101, which is 661.
                                              vacuumFinal = firstPartOfVacuum + secondPartOfVacuum;


                                              firstPartOfBoost = boostBinary.substring(2,8);
                                              secondPartOfBoost = boostBinary.substring(10,16);
                                              boostFinal = firstPartOfBoost + secondPartOfBoost;



                                              firstPartOfAfr = afrBinary.substring(2,8);
                                              secondPartOfAfr = afrBinary.substring(10,16);
                                              afrFinal = firstPartOfAfr + secondPartOfAfr;


                                              firstPartOfVoltage = voltageBinary.substring(2,8);
                                              secondPartOfVoltage = voltageBinary.substring(10,16);
                                              voltageFinal = firstPartOfVoltage + secondPartOfVoltage;


                                              firstPartOfAfrHealth = afrHealthBinary.substring(2,8);
                                              secondPartOfAfrHealth = afrHealthBinary.substring(10,16);
                                              afrHealthFinal = firstPartOfAfrHealth + secondPartOfAfrHealth;


                                              firstPartOfAfrReactTime = afrReactTimeBinary.substring(2,8);
                                              secondPartOfAfrReactTime = afrReactTimeBinary.substring(10,16);
                                              afrReactTimeFinal = firstPartOfAfrReactTime + secondPartOfAfrReactTime;


                                              // Twelve binary digits parse to a value from 0 to
                                              // 4095, so each of these fields has that range.
                                              vVacuum = Integer.parseInt(vacuumFinal, 2);
                                              vBoost = Integer.parseInt(boostFinal, 2);
                                              vAFR = Integer.parseInt(afrFinal, 2);
                                              vVoltage = Integer.parseInt(voltageFinal,2);
                                              vAFRHealth = Integer.parseInt(afrHealthFinal,2);
                                              vAFRReactTime = Integer.parseInt(afrReactTimeFinal,2);




                                             // This first pass over vacuum runs for every unit
                                             // setting. A value of 0 shows full vacuum (29.93), 1
                                             // to 340 is scaled in the else branch further down,
                                             // and anything above 340 means no vacuum, so the
                                             // boost field is shown instead.
                                             if(vVacuum <= 0)
                                             {

                                                 vacBoostRealLabel.setText("29.93");
                                                 vacBoostRealLabel.invalidate();
                                                 vacBoostUnits.setText("Vac in/Hg");

                                             }

                                              else if(vVacuum > 340)
                                             {

                                                 // Above 340 the vacuum reads zero and the boost
                                                 // sub-branch for the chosen boost unit takes over.
                                                 // The unit text set first is replaced by the boost
                                                 // range text when a unit matches.
                                                 vacBoostRealLabel.setText("0");
                                                 vacBoostRealLabel.invalidate();
                                                 vacBoostUnits.setText("Vac in/Hg");
                                                 // A 0-30 psi scale: vBoost is mapped linearly so
                                                 // that 682 reads 30.
                                                 if(stringFromBoostUnitsSettings.equals("boost0-30psi"))
                                                 {
                                                     vacBoostUnits.setText("Boost 0-30");


                                                     // Boost at zero or below marks the end of a boost
                                                     // event. If readings were collected, the largest one
                                                     // is sent as a notification and the list is emptied,
                                                     // so the next event starts fresh.
                                                     if(vBoost <= 0)
                                                     {
                                                         vacBoostRealLabel.setText("0");
                                                         vacBoostRealLabel.invalidate();

                                                         if(boostValueArray.size() != 0)
                                                         {
                                                             // Compares the texts as numbers. Collections.max
                                                             // with natural String order would rank "4.39" above
                                                             // "30".
                                                             Comparator<String> cmp = new Comparator<String>() {
                                                                 @Override
                                                                 public int compare(String s, String t1) {
                                                                     return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                 }
                                                             };

                                                             // With readings "4.39", "15.0" and "30" this returns
                                                             // "30". The list is non-empty here, so max does not
                                                             // throw.
                                                             String maxValue = Collections.max(boostValueArray, cmp);

                                                             // setPriority(1) is the high-priority level. The
                                                             // empty vibrate pattern gives no vibration, and the
                                                             // notification is built from this activity's
                                                             // context.
                                                             Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                     .setContentText("Max Boost " + maxValue + "PSI")
                                                                     .setPriority(1)
                                                                     .setAutoCancel(true)
                                                                     .setSmallIcon(R.drawable.plx_logo)
                                                                     .setVibrate(new long[ 0 ])
                                                                     .build();
                                                             // Assigning the field replaces every flag the
                                                             // builder set with auto-cancel alone, so tapping the
                                                             // notification dismisses it.
                                                             notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                             NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                             // Always notification id 0, so each new peak
                                                             // replaces the previous notification instead of
                                                             // adding another.
                                                             notificationManager.notify(0, notification);

                                                             boostValueArray.clear();
                                                         }

                                                     }
                                                     else if(vBoost >= 682)
                                                     {
                                                         // Any value of 682 or more is capped at the top of
                                                         // the scale and recorded as such.
                                                         vacBoostRealLabel.setText("30");
                                                         vacBoostRealLabel.invalidate();
                                                         boostValueArray.add("30");




                                                     }
                                                     else
                                                     {


                                                         runOnUiThread(new Runnable()
                                                         {
                                                             @Override
                                                             public void run()
                                                             {
                                                                 // vBoost 341 gives 341 × 30 / 682 = 15.0, which
                                                                 // shows as "15.0". vBoost 100 gives about 4.3988,
                                                                 // which is cut to "4.39". The first four characters
                                                                 // are taken as text, with no rounding.
                                                                 vacBoostRealLabel.setText(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                                 vacBoostRealLabel.invalidate();
                                                             }
                                                         });

                                                         // The same text as the label is computed again and
                                                         // stored, so the peak notification shows exactly
                                                         // what was on screen.
                                                         boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                     }
                                                 }
                                                 else if(stringFromBoostUnitsSettings.equals("boost0-2kgcm"))
                                                 {
                                                     // The 0-2 scale multiplies the 0-30 value by 2.07 /
                                                     // 30, so 682 would read 2.07 and is capped to "2" by
                                                     // the branch below.
                                                     vacBoostUnits.setText("Boost 0-2");

                                                     if(vBoost <= 0)
                                                     {
                                                         vacBoostRealLabel.setText("0");
                                                         vacBoostRealLabel.invalidate();
                                                         if(boostValueArray.size() != 0)
                                                         {
                                                             Comparator<String> cmp = new Comparator<String>() {
                                                                 @Override
                                                                 public int compare(String s, String t1) {
                                                                     return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                 }
                                                             };

                                                             String maxValue = Collections.max(boostValueArray, cmp);

                                                             Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                     .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                     .setPriority(1)
                                                                     .setAutoCancel(true)
                                                                     .setSmallIcon(R.drawable.plx_logo)
                                                                     .setVibrate(new long[ 0 ])
                                                                     .build();
                                                             notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                             NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                             notificationManager.notify(0, notification);

                                                             boostValueArray.clear();
                                                         }
                                                     }
                                                     else if(vBoost >= 682)
                                                     {
                                                         vacBoostRealLabel.setText("2");
                                                         vacBoostRealLabel.invalidate();
                                                         boostValueArray.add("2");

                                                     }
                                                     else
                                                     {



                                                         runOnUiThread(new Runnable()
                                                         {
                                                             @Override
                                                             public void run()
                                                             {
                                                                 // vBoost 341 gives 15.0 × 2.07 / 30, about 1.035,
                                                                 // shown as "1.03".
                                                                 vacBoostRealLabel.setText(String.valueOf(((vBoost * 30.0f / 682.0f) * 2.07 / 30.0)).substring(0, 4));
                                                                 vacBoostRealLabel.invalidate();
                                                             }
                                                         });
                                                         boostValueArray.add(String.valueOf(((vBoost * 30.0f / 682.0f) * 2.07 / 30.0)).substring(0, 4));
                                                     }
                                                 }
                                                 else if( stringFromBoostUnitsSettings.equals("boost0-16psi"))
                                                 {
                                                     // The 0-16 scale multiplies the 0-30 value by 16 /
                                                     // 30.
                                                     vacBoostUnits.setText("Boost 0-16");

                                                     if(vBoost <= 0)
                                                     {
                                                         vacBoostRealLabel.setText("0");
                                                         vacBoostRealLabel.invalidate();
                                                         if(boostValueArray.size() != 0)
                                                         {
                                                             Comparator<String> cmp = new Comparator<String>() {
                                                                 @Override
                                                                 public int compare(String s, String t1) {
                                                                     return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                 }
                                                             };

                                                             String maxValue = Collections.max(boostValueArray, cmp);

                                                             Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                     .setContentText("Max Boost " + maxValue + " PSI")
                                                                     .setPriority(1)
                                                                     .setAutoCancel(true)
                                                                     .setSmallIcon(R.drawable.plx_logo)
                                                                     .setVibrate(new long[ 0 ])
                                                                     .build();
                                                             notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                             NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                             notificationManager.notify(0, notification);

                                                             boostValueArray.clear();
                                                         }

                                                     }
                                                     else if(vBoost >= 682)
                                                     {
                                                         vacBoostRealLabel.setText("16");
                                                         vacBoostRealLabel.invalidate();
                                                         boostValueArray.add("16");


                                                     }
                                                     else
                                                     {
                                                         runOnUiThread(new Runnable()
                                                         {
                                                             @Override
                                                             public void run()
                                                             {
                                                                 // Whole results print short. For example, vBoost 341
                                                                 // gives 8.0, whose text "8.0" has three characters,
                                                                 // so it is cut at three. vBoost 100 gives about
                                                                 // 2.346, shown as "2.34".
                                                                 if (String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).length() > 3) {
                                                                     vacBoostRealLabel.setText(String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).substring(0, 4));
                                                                 } else {
                                                                     vacBoostRealLabel.setText(String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).substring(0, 3));
                                                                 }
                                                                 vacBoostRealLabel.invalidate();

                                                             }
                                                         });
                                                         if (String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).length() > 3) {
                                                             boostValueArray.add(String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).substring(0, 4));
                                                         } else {
                                                             boostValueArray.add(String.valueOf((vBoost * 30.0f / 682.0f) * 16.0f / 30.0f).substring(0, 3));
                                                         }

                                                     }
                                                 }
                                                 else if( stringFromBoostUnitsSettings.equals( "boost0-1kgcm"))
                                                 {
                                                     // The 0-1 scale multiplies the 0-30 value by 1.12 /
                                                     // 30.
                                                     vacBoostUnits.setText("Boost 0-1");

                                                     if(vBoost <= 0)
                                                     {
                                                         vacBoostRealLabel.setText("0");
                                                         vacBoostRealLabel.invalidate();
                                                         if(boostValueArray.size() != 0)
                                                         {
                                                             Comparator<String> cmp = new Comparator<String>() {
                                                                 @Override
                                                                 public int compare(String s, String t1) {
                                                                     return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                 }
                                                             };

                                                             String maxValue = Collections.max(boostValueArray, cmp);

                                                             Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                     .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                     .setPriority(1)
                                                                     .setAutoCancel(true)
                                                                     .setSmallIcon(R.drawable.plx_logo)
                                                                     .setVibrate(new long[ 0 ])
                                                                     .build();
                                                             notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                             NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                             notificationManager.notify(0, notification);

                                                             boostValueArray.clear();
                                                         }


                                                     }
                                                     else if(vBoost >= 682)
                                                     {
                                                         vacBoostRealLabel.setText("1");
                                                         vacBoostRealLabel.invalidate();
                                                         boostValueArray.add("1");

                                                     }
                                                     else
                                                     {
                                                         runOnUiThread(new Runnable()
                                                         {
                                                             @Override
                                                             public void run()
                                                             {
                                                                 // vBoost 341 gives 15.0 × 1.12 / 30 = 0.56, shown as
                                                                 // "0.56".
                                                                 vacBoostRealLabel.setText( String.valueOf(((vBoost * 30.0f / 682.0f) * 1.12 / 30.0)).substring(0, 4));
                                                                 vacBoostRealLabel.invalidate();
                                                             }
                                                         });
                                                         boostValueArray.add(String.valueOf(((vBoost * 30.0f / 682.0f) * 1.12 / 30.0)).substring(0, 4));
                                                     }
                                                 }


                                                 else
                                                 {
                                                     // Any other boost setting, including the starting
                                                     // "str", uses the 0-30 psi scale and also sets its
                                                     // range text here.
                                                     if(vBoost <= 0)
                                                     {
                                                         vacBoostRealLabel.setText("0");
                                                         vacBoostRealLabel.invalidate();
                                                         vacBoostUnits.setText("Boost 0-30");
                                                         if(boostValueArray.size() != 0)
                                                         {
                                                             Comparator<String> cmp = new Comparator<String>() {
                                                                 @Override
                                                                 public int compare(String s, String t1) {
                                                                     return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                 }
                                                             };

                                                             String maxValue = Collections.max(boostValueArray, cmp);

                                                             Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                     .setContentText("Max Boost " + maxValue + " PSI")
                                                                     .setPriority(1)
                                                                     .setAutoCancel(true)
                                                                     .setSmallIcon(R.drawable.plx_logo)
                                                                     .setVibrate(new long[ 0 ])
                                                                     .build();
                                                             notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                             NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                             notificationManager.notify(0, notification);

                                                             boostValueArray.clear();
                                                         }


                                                     }
                                                     else if(vBoost >= 682)
                                                     {
                                                         vacBoostRealLabel.setText("30");
                                                         vacBoostRealLabel.invalidate();
                                                         boostValueArray.add("30");
                                                         vacBoostUnits.setText("Boost 0-30");

                                                     }
                                                     else
                                                     {



                                                         runOnUiThread(new Runnable()
                                                         {
                                                             @Override
                                                             public void run()
                                                             {

                                                                 vacBoostRealLabel.setText(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                                 vacBoostRealLabel.invalidate();
                                                             }
                                                         });


                                                         vacBoostUnits.setText("Boost 0-30");
                                                         boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                     }
                                                 }

                                             }

                                             else
                                             {



                                                 runOnUiThread(new Runnable()
                                                 {
                                                     @Override
                                                     public void run()
                                                     {


                                                         // The vacuum falls linearly from 29.93 at 0 toward 0
                                                         // at 341. For example, vVacuum 100 gives 29.93 −
                                                         // 8.777 = 21.153, shown as "21.1".
                                                         vacBoostRealLabel.setText(String.valueOf(29.93 - ((float) vVacuum) * 29.93 / 341.0).substring(0, 4));
                                                         vacBoostRealLabel.invalidate();



                                                     }
                                                 });

                                                 // The range text is set after the runnable, but both
                                                 // run within the same UI-thread pass.
                                                 vacBoostUnits.setText("Vac in/Hg");

                                             }
                                              // This second pass runs after the first and only
                                              // when a vacuum unit was chosen. It sets the same
                                              // label and unit text again, so its results are the
                                              // ones left on screen.
                                              if(stringFromVacuumUnitsSettings.equals("vacinhg"))
                                              {
                                                  vacBoostUnits.setText("Vac in/Hg");
                                                  if(vVacuum <= 0)
                                                  {

                                                      vacBoostRealLabel.setText("29.93");
                                                      vacBoostRealLabel.invalidate();


                                                  }
                                                  else if(vVacuum > 340)
                                                  {

                                                      vacBoostRealLabel.setText("0");
                                                      vacBoostRealLabel.invalidate();
                                                      // This repeats the first pass's boost handling unit
                                                      // by unit. The label, the list of readings and the
                                                      // peak notification work as described above.
                                                      if(stringFromBoostUnitsSettings.equals("boost0-30psi"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-30");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " PSI")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("30");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("30");

                                                          }
                                                          else
                                                          {




                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf((vBoost * 30.0f / 682.0f)).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              boostValueArray.add(String.valueOf((vBoost * 30.0f / 682.0f)).substring(0, 4));
                                                          }
                                                      }
                                                      else if( stringFromBoostUnitsSettings.equals( "boost0-2kgcm"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-2");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("2");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("2");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf(((vBoost * 30.0f / 682.0f)*2.07/30.0)).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              boostValueArray.add(String.valueOf(((vBoost * 30.0f / 682.0f)*2.07/30.0)).substring(0, 4));
                                                          }
                                                      }

                                                      else if( stringFromBoostUnitsSettings.equals("boost0-16psi"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-16");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " PSI")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("16");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("16");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      if (String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).length() > 3) {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 4)));
                                                                      } else {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 3)));
                                                                      }
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              if (String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).length() > 3) {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 4));
                                                              } else {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 3));
                                                              }
                                                          }
                                                      }

                                                      else if( stringFromBoostUnitsSettings.equals( "boost0-1kgcm"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-1");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("1");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("1");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*1.12/30.0)).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 1.12 / 30.0).substring(0, 4));
                                                          }
                                                      }

                                                      else
                                                      {
                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              vacBoostUnits.setText("Boost 0-30");
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " PSI")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("30");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("30");
                                                              vacBoostUnits.setText("Boost 0-30");

                                                          }
                                                          else
                                                          {


                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });
                                                              vacBoostUnits.setText("Boost 0-30");
                                                              boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                          }
                                                      }
                                                  }
                                                  else
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run()
                                                          {
                                                              // The same inches-of-mercury formula as the first
                                                              // pass, written again for this branch.
                                                              vacBoostRealLabel.setText(String.valueOf(29.93 - ((float) vVacuum * 29.93 / 341.0)).substring(0, 4));
                                                              vacBoostRealLabel.invalidate();
                                                          }
                                                      });
                                                  }
                                              }


                                             else if(stringFromVacuumUnitsSettings.equals("vacmmhg"))
                                              {
                                                  // The millimetres-of-mercury branch. At zero it
                                                  // shows 760, and in between it scales the inches
                                                  // value by 25.4.
                                                  vacBoostUnits.setText("Vac mm/Hg");

                                                  if(vVacuum <= 0)
                                                  {
                                                      vacBoostRealLabel.setText("760");
                                                      vacBoostRealLabel.invalidate();

                                                  }
                                                  else if(vVacuum > 340)
                                                  {
                                                      vacBoostRealLabel.setText("0");
                                                      vacBoostRealLabel.invalidate();
                                                      if(stringFromBoostUnitsSettings.equals("Boost0-30psi"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-30");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " PSI")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("30");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("30");

                                                          }
                                                          else
                                                          {


                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });


                                                              boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                          }
                                                      }

                                                      else if( stringFromBoostUnitsSettings.equals( "boost0-2kgcm"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-2");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("2");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("2");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf(((vBoost * 30.0f / 682.0f)*2.07/30.0)).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              boostValueArray.add(String.valueOf(((vBoost * 30.0f / 682.0f)*2.07/30.0)).substring(0, 4));
                                                          }
                                                      }

                                                      else if( stringFromBoostUnitsSettings.equals("boost0-16psi"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-16");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " PSI")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("16");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("16");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      if (String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).length() > 3) {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 4)));
                                                                      } else {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 3)));
                                                                      }
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              if (String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).length() > 3) {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 4));
                                                              } else {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 3));
                                                              }
                                                          }
                                                      }

                                                      else if( stringFromBoostUnitsSettings.equals( "boost0-1psi"))
                                                      {
                                                          vacBoostUnits.setText("Boost 0-1");

                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("16");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("16");

                                                          }
                                                          else
                                                          {
                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      if (String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).length() > 3) {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 4)));
                                                                      } else {
                                                                          vacBoostRealLabel.setText((String.valueOf(vBoost*30.0f/682.0f*16.0f/30.0f).substring(0, 3)));
                                                                      }
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });

                                                              if (String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).length() > 3) {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 4));
                                                              } else {
                                                                  boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f * 16.0f / 30.0f).substring(0, 3));
                                                              }
                                                          }
                                                      }

                                                      else
                                                      {
                                                          if(vBoost <=0)
                                                          {
                                                              vacBoostRealLabel.setText("0");
                                                              vacBoostRealLabel.invalidate();
                                                              vacBoostUnits.setText("Boost 0-30");
                                                              if(boostValueArray.size() != 0)
                                                              {
                                                                  Comparator<String> cmp = new Comparator<String>() {
                                                                      @Override
                                                                      public int compare(String s, String t1) {
                                                                          return Float.valueOf(s).compareTo(Float.valueOf(t1));
                                                                      }
                                                                  };

                                                                  String maxValue = Collections.max(boostValueArray, cmp);

                                                                  Notification notification = new Notification.Builder(DeviceDetailActivity.this)
                                                                          .setContentText("Max Boost " + maxValue + " kg/cm^2")
                                                                          .setPriority(1)
                                                                          .setAutoCancel(true)
                                                                          .setSmallIcon(R.drawable.plx_logo)
                                                                          .setVibrate(new long[ 0 ])
                                                                          .build();
                                                                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                                  NotificationManager notificationManager = (NotificationManager) DeviceDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
                                                                  notificationManager.notify(0, notification);

                                                                  boostValueArray.clear();
                                                              }

                                                          }
                                                          else if(vBoost >= 682)
                                                          {
                                                              vacBoostRealLabel.setText("30");
                                                              vacBoostRealLabel.invalidate();
                                                              boostValueArray.add("30");
                                                              vacBoostUnits.setText("Boost 0-30");

                                                          }
                                                          else
                                                          {


                                                              runOnUiThread(new Runnable()
                                                              {
                                                                  @Override
                                                                  public void run()
                                                                  {
                                                                      vacBoostRealLabel.setText(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                                      vacBoostRealLabel.invalidate();
                                                                  }
                                                              });
                                                              vacBoostUnits.setText("Boost 0-30");
                                                              boostValueArray.add(String.valueOf(vBoost * 30.0f / 682.0f).substring(0, 4));
                                                          }
                                                      }
                                                  }

                                                  // inHg converted to mmHg
                                                  else
                                                  {



                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run()
                                                          {

                                                              // For example, vVacuum 300 gives 29.93 − 26.331 =
                                                              // 3.599 inHg, times 25.4 = 91.40, shown as "91.4".
                                                              vacBoostRealLabel.setText(String.valueOf((29.93 - ((float) vVacuum) * 29.93 / 341.0) * 25.4).substring(0, 4) );
                                                              vacBoostRealLabel.invalidate();
                                                          }
                                                      });
                                                  }
                                              }


                                              // Fills the lambda readout from the AFR field.
                                              // Values 0 and below read "Rich", 256 reads "Lean"
                                              // and 257 reads "Air". The range branch below is
                                              // reached only for 1 to 255, since 256 is caught
                                              // first.
                                              if (vAFR < 0 )
                                              {

                                                  lambdaRealLabel.setText("Rich");
                                              }
                                              else if( vAFR == 0 )
                                              {
                                                  lambdaRealLabel.setText("Rich");
                                              }

                                              else if ( vAFR == 256 )
                                              {
                                                  lambdaRealLabel.setText("Lean");
                                              }
                                              else if ( vAFR == 257 )
                                              {
                                                  lambdaRealLabel.setText("Air");

                                              }
                                              else if ( (vAFR > 0 ) && (vAFR <= 256) )
                                              {
                                                  // For example, vAFR 120 gives (32 + 68) / 100 = 1.0,
                                                  // whose text "1.0" has three characters, so the
                                                  // short cut applies. vAFR 255 gives 1.36.
                                                  if( String.valueOf(( (float) vAFR / 3.75 + 68.0 ) / 100.0) .length() >3   )
                                                  {
                                                      lambdaRealLabel.setText(String.valueOf(( (float) vAFR / 3.75 + 68.0 ) / 100.0) .substring(0,4));
                                                  }
                                                  else
                                                  {
                                                      lambdaRealLabel.setText(String.valueOf(( (float) vAFR / 3.75 + 68.0 ) / 100.0) .substring(0,3));
                                                  }
                                              }

                                              // A first AFR pass on the gasoline scale, applied
                                              // whatever the fuel setting. The fuel-specific
                                              // blocks below run after it in the same pass and
                                              // replace its text and needle angle.
                                              if( vAFR < 0 )
                                              {
                                                  runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run() {
                                                          afrRealLabel.setText("Rich");
                                                          needle.setRotation(0f);
                                                      }
                                                  });
                                              }
                                              else if( vAFR == 0 )
                                              {
                                                  runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run()
                                                      {
                                                          afrRealLabel.setText("Rich");
                                                          needle.setRotation(0f);
                                                      }
                                                  });
                                              }

                                              else if ( vAFR == 256 )
                                              {
                                                  runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run()
                                                      {
                                                          afrRealLabel.setText("Lean");
                                                          needle.setRotation(300f);
                                                      }
                                                  });
                                              }
                                              else if ( vAFR == 257 )
                                              {
                                                  runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run() {
                                                          afrRealLabel.setText("Air");
                                                          needle.setRotation(300f);
                                                      }
                                                  });
                                              }
                                              else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                              {
                                                  runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run() {
                                                          // 0.039215688 is 10 / 255, so values 1 to 255 span
                                                          // AFR 10 to 20 and the needle 0 to 300 degrees. vAFR
                                                          // 128 gives 15.0196, shown as "15.0", with the
                                                          // needle at about 150.6 degrees.
                                                          afrRealLabel.setText(String.valueOf(10.0f + ((float) vAFR * 0.039215688f)).substring(0, 4));
                                                          needle.setRotation((float) vAFR * 0.039215688f * 30.0f);

                                                      }
                                                  });

                                              }

                                              // Repeats the first pass for gasoline. Its first
                                              // branch sets the views directly, which matches the
                                              // others because this code already runs on the UI
                                              // thread.
                                              if (stringFromAFRUnitsSettings.equals( "gasoline" ) )
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      afrRealLabel.setText("Rich");
                                                      needle.setRotation(0f);
                                                  }
                                                  else if( vAFR == 0 )
                                                  {

                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText( String.valueOf(10.0f + ((float) vAFR * (0.039215688f)) ).substring(0, 4));
                                                              needle.setRotation( (float) vAFR * (0.039215688f) * 30.0f);

                                                          }
                                                      });

                                                  }

                                              }

                                              // Diesel scale: AFR = (vAFR / 2.58 + 100) / 10.
                                              if (stringFromAFRUnitsSettings.equals("diesel"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              // vAFR 129 gives (50 + 100) / 10 = 15.0, shown as
                                                              // "15.0".
                                                              afrRealLabel.setText( String.valueOf(  ( ( (float)vAFR / 2.58f + 100.0f)  / 10.0f )  ) .substring(0, 4));

                                                              // The needle uses 29.79 degrees per AFR-scale unit
                                                              // instead of 30. vAFR 129 turns it to about 150.7
                                                              // degrees.
                                                              needle.setRotation(  (float)vAFR * (0.039215688f) *  29.79f );


                                                          }
                                                      });

                                                  }
                                              }

                                              // Methanol scale: AFR = (vAFR / 5.856 + 43.5) / 10,
                                              // which covers about 4.37 to 8.70 over values 1 to
                                              // 255.
                                              if (stringFromAFRUnitsSettings.equals("methanol"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }

                                                  else if ( vAFR == 256 )
                                                  {

                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Lean");

                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");

                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {

                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText(  String.valueOf(    ( ( ( float) vAFR  /   5.856f  +  43.5f ) / 10.0f    )  )  . substring( 0 , 4  ) );


                                                              // The needle starts at 21 degrees for AFR 4.35 and
                                                              // turns 60 degrees per AFR unit. vAFR 1 gives about
                                                              // 22.0 degrees, and vAFR 255 gives 21 + (8.7045 −
                                                              // 4.35) × 60, about 282.3.
                                                              needle.setRotation( 21.0f +  (  ( (float)vAFR / 5.856f + 43.5f )  /  10.0f  - 4.35f  ) * 60.0f   );

                                                          }
                                                      });

                                                  }
                                              }

                                              // Ethanol scale: AFR = (vAFR / 4.167 + 61.7) / 10.
                                              if (stringFromAFRUnitsSettings.equals("ethanol"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText(  String.valueOf(    ( ( ( float) vAFR  /   4.167f  + 61.7f  ) / 10.0f   )  )  . substring( 0 , 4  ) );


                                                              // Above 11 the needle is pinned at the end of the scale
                                                              if( ((  (  ( float) vAFR / 4.167f  + 61.7f ) / 10.0f  )  )  > 11.0f )
                                                              {
                                                                  needle.setRotation(   300f  );
                                                              }
                                                              else
                                                              {
                                                                  // The needle starts at 7.2 degrees for AFR 6.12 and
                                                                  // turns 60 degrees per unit. vAFR 100 gives AFR 8.57
                                                                  // and about 154.2 degrees. From vAFR 202 upward the
                                                                  // AFR passes 11, so the branch above pins the
                                                                  // needle.
                                                                  needle.setRotation( 7.2f +  (  (   ( (  ( float) vAFR / 4.167f  + 61.7f ) / 10.0f  )  )  - 6.12f   ) * 60.0f   );

                                                              }
                                                          }
                                                      });
                                                  }
                                              }


                                              // LPG scale: AFR = (vAFR / 2.147 + 105.6) / 10, and
                                              // the needle turns 30 degrees per unit from 16.2 at
                                              // AFR 10.54.
                                              if (stringFromAFRUnitsSettings.equals("lpg"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);

                                                          }
                                                      });
                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });
                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText(  String.valueOf(    ( ( ( float) vAFR  /  2.147f   + 105.6f  ) / 10.0f   )  )  . substring( 0 , 4  ) );


                                                              // The AFR passes 20 from vAFR 203 upward, and the
                                                              // needle is then held at 300 degrees.
                                                              if(  ( ( ( float) vAFR  /  2.147f   + 105.6f  ) / 10.0f   )  > 20.0f )
                                                              {

                                                                  needle.setRotation( 300f );

                                                              }
                                                              else
                                                              {
                                                                  // vAFR 100 gives AFR 15.2177, shown as "15.2", and
                                                                  // 16.2 + (15.2177 − 10.54) × 30, about 156.5
                                                                  // degrees.
                                                                  needle.setRotation( 16.2f +  (   ( ( ( float) vAFR  /  2.147f   + 105.6f  ) / 10.0f   )   - 10.54f ) * 30.0f     );

                                                              }



                                                          }
                                                      });



                                                  }
                                              }


                                              // CNG scale: AFR = (vAFR / 2.18 + 117) / 10, and the
                                              // needle turns 30 degrees per unit from 51 at AFR
                                              // 11.7.
                                              if (stringFromAFRUnitsSettings.equals("cng"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);

                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run()
                                                          {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });
                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              // vAFR 100 gives (45.87 + 117) / 10 = 16.287, shown
                                                              // as "16.2". This line uses double arithmetic while
                                                              // the needle test below uses float.
                                                              afrRealLabel.setText(String.valueOf(((float) vAFR / 2.18 + 117.0) / 10.0).substring(0, 4));


                                                              // Above 20 the needle is pinned at the end of the scale
                                                              if (( ( (float) vAFR / 2.18f + 117.0f) / 10.0f  ) > 20.0f)
                                                              {
                                                                  needle.setRotation(300f);
                                                              }
                                                              else
                                                              {
                                                                  // vAFR 100 turns the needle to 51 + (16.287 − 11.7)
                                                                  // × 30, about 188.6 degrees. From vAFR 181 upward
                                                                  // the AFR passes 20 and the needle is pinned.
                                                                  needle.setRotation(  51.0f + (    ((float) vAFR / 2.18f + 117.0f) / 10.0f -  11.7f  ) * 30.0f     );
                                                              }
                                                          }
                                                      });
                                                  }
                                              }


                                              // E85 scale: AFR = (vAFR / 3.846 + 66.4) / 10, and
                                              // the needle turns 60 degrees per unit from 38.4 at
                                              // AFR 6.64.
                                              if (stringFromAFRUnitsSettings.equals("e85"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });

                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation(300f);

                                                          }
                                                      });
                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation(300f);
                                                          }
                                                      });
                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText(String.valueOf(   ((float) vAFR /  3.846 + 66.4 ) / 10.0  ).substring(0, 4));

                                                              // The AFR passes 11 from vAFR 168 upward, and the
                                                              // needle is then held at 300 degrees.
                                                              if (  ( (float) vAFR / 3.846f + 66.4f) / 10.0f   > 11.0f )
                                                              {
                                                                  needle.setRotation(300f);
                                                              }

                                                              else

                                                              {


                                                                  // vAFR 100 gives AFR 9.2401, shown as "9.24", and
                                                                  // 38.4 + (9.2401 − 6.64) × 60, about 194.4 degrees.
                                                                  needle.setRotation( 38.4f +  (  (  (  (  (float) vAFR / 3.846f + 66.4f) / 10.0f  )     -6.64f )* 60.0f )      );
                                                              }





                                                          }
                                                      });
                                                  }
                                              }

                                              // Lambda mode puts the lambda value in the main
                                              // readout as well, with the same formula as
                                              // lambdaRealLabel, while the needle keeps the
                                              // gasoline angle.
                                              if (stringFromAFRUnitsSettings.equals("lambda"))
                                              {
                                                  if( vAFR < 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }
                                                  else if( vAFR == 0 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Rich");
                                                              needle.setRotation(0f);
                                                          }
                                                      });
                                                  }

                                                  else if ( vAFR == 256 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              afrRealLabel.setText("Lean");
                                                              needle.setRotation( 300f);
                                                          }
                                                      });

                                                  }
                                                  else if ( vAFR == 257 )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {

                                                              afrRealLabel.setText("Air");
                                                              needle.setRotation( 300f);

                                                          }
                                                      });

                                                  }
                                                  else if ( (vAFR > 0 ) && (vAFR <= 255) )
                                                  {
                                                      runOnUiThread(new Runnable()
                                                      {
                                                          @Override
                                                          public void run() {
                                                              // vAFR 120 gives exactly 1.0, so the three-character
                                                              // cut "1.0" is used. vAFR 255 gives "1.36".
                                                              if (String.valueOf(((float) vAFR / 3.75 + 68.0) / 100.0).length() > 3) {
                                                                  afrRealLabel.setText(String.valueOf(((float) vAFR / 3.75 + 68.0) / 100.0).substring(0, 4));
                                                              } else {
                                                                  afrRealLabel.setText(String.valueOf(((float) vAFR / 3.75 + 68.0) / 100.0).substring(0, 3));
                                                              }
                                                              // The angle is the gasoline one, 0 to 300 degrees
                                                              // over values 1 to 255, so the lambda artwork must
                                                              // match that sweep.
                                                              needle.setRotation((float) vAFR * 0.039215688f * 30.0f);

                                                          }
                                                      });
                                                  }
                                              }
                                              // 20 / 1023 volts per count, about 0.01955, so 1023
                                              // counts read 20 V.
                                              float multiplierValue =(  ( 20.0f  /  1023.0f  ) ) ;

                                              // vVoltage 690 gives 13.4897, shown as "13.4 V".
                                              // vVoltage 0 gives the text "0.0", which has three
                                              // characters, so the short cut is used.
                                              if ( (vVoltage <= 1023) && (vVoltage >= 0))
                                              {
                                                  if(String.valueOf( vVoltage * multiplierValue )  . length() > 3 )
                                                  {
                                                      voltageLabel.setText(String.valueOf(  vVoltage *  multiplierValue   ).substring(0, 4) + " V");
                                                  }
                                                  else
                                                  {
                                                      voltageLabel.setText(String.valueOf(  vVoltage *  multiplierValue   ).substring(0, 3) + " V");
                                                  }


                                              }
                                              else if( vVoltage < 0  )
                                              {
                                                  // Decoded values range from 0 to 4095, so a value
                                                  // above 1023 reaches the else branch and shows the
                                                  // top of the scale.
                                                  voltageLabel.setText("0 V");
                                              }
                                              else
                                              {
                                                  voltageLabel.setText("20 V");
                                              }

                                              // Values up to 100 are shown as a percentage.
                                              // Anything higher reads as "Learning".
                                              if( vAFRHealth <= 100 )
                                              {
                                                  o2HealthLabel.setText("O2 Health: " + vAFRHealth + "%");
                                              }
                                              else
                                              {
                                                  o2HealthLabel.setText("O2 Health: Learning");
                                              }

                                              // Values below 1000 are shown in milliseconds. 1000
                                              // or more reads as "Learning".
                                              if( vAFRReactTime < 1000)
                                              {
                                                  o2ReactionTimeLabel.setText("O2 Reaction: " + vAFRReactTime+" ms");
                                              }
                                              else
                                              {
                                                  o2ReactionTimeLabel.setText("O2 Reaction: Learning");
                                              }





                                          }


                                           // Runs whether or not the buffer held exactly 64
                                           // characters, so a frame of another length is dropped.
                                           // The packet that arrived with this broadcast becomes
                                           // the start of the next frame.
                                           wholeSetForDistinguish.setLength(0);
                                           wholeSetForDistinguish.append(sbuf);

                                      }

                            }
                        });
                        break;


                    // Actions outside the filter do not reach this point, but the default case
                    // keeps the switch explicit.
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Also has side effects: it may start the Bluetooth enable prompt or show the permission
     * dialog. Callers start scanning only when it returns true, and the result callbacks call it
     * again after the user answers.
     */
    private boolean requirementsMet()
    {
        // Check that BLE is initialised (and if not, ask to enable it),
        // then check that the location permission has been granted.
        //
        // Returns true if requirements are met, false if not.

        boolean reqMet = false;

        // Permission is not checked while Bluetooth is off. It is checked on the second call, from
        // onActivityResult.
        if (!mTelnetiaOSBLEManager.isInitialised())
        {
            startBLEEnableIntent();
        }
        else
        {
            if (requestPermissions())
            {
                // Ready to go

                reqMet = true;
            }
        }

        return reqMet;
    }


    private void addDeviceToList(String name)
    {
        runOnUiThread(new Runnable()
        {
            public void run() {
            }
        });
    }


    private void startBLEEnableIntent()
    {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // The answer comes back to onActivityResult under BLE_ENABLE_REQ_CODE.
        startActivityForResult(enableBtIntent, BLE_ENABLE_REQ_CODE);
    }


    /**
     * The answer to the Bluetooth prompt: with Bluetooth on, the requirements are checked again
     * (the location permission may still be asked for) and the scan starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled prompt gives a result other than RESULT_OK, so no scan starts and the screen
        // stays idle until the next onStart.
        if (requestCode == BLE_ENABLE_REQ_CODE && resultCode == RESULT_OK && requirementsMet())
        {
            startScan();
        }
    }


    /**
     * The answer to the location permission request: once it is granted, the scan starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty result arrays, which the length check guards
        // against before index 0 is read.
        if (requestCode == LOC_ENABLE_REQ_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requirementsMet())
        {
            startScan();
        }
    }


    private void initDeviceList()
    {
        ListView deviceListView = null;

        initialiseListviewListener(deviceListView);
    }


    /**
     * A click takes the device name at that position from mDeviceList and connects to it, but only
     * when no attempt is pending. The timeout task is posted so that a hung attempt is reset after
     * 30 s.
     */
    private void initialiseListviewListener(ListView listView)
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mCurrentDeviceName = mDeviceList.get(position);

                // The flag blocks double-clicks from starting overlapping connects. It is cleared
                // by the timeout task or a connect-failed error.
                if (!mConnecting)
                {
                    mConnecting = true;

                    // Connect to the selected device

                    mTelnetiaOSBLEManager.connect(mCurrentDeviceName);
                    mHandler.postDelayed(mConnectTimeoutTask, CONNECT_TIMEOUT_MS);
                }
            }
        });
    }


    /**
     * Returns true only when location permission is already granted. Otherwise it shows the
     * rationale dialog or the system request and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean requestPermissions()
    {
        boolean result = true;
        int permissionCheck = ContextCompat.checkSelfPermission(this, LOC_PERM);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission. Did the user deny it previously?

            result = false;

            // True when the user has denied the permission before without choosing not to be asked
            // again, so an explanation is shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOC_PERM))
            {
                // Give them a clue as to why the permission is needed

                showPermissionsRationaleDialog();
            }
            else
            {
                // Kick off system dialog to allow user to permit
                ActivityCompat.requestPermissions(this,
                        new String[]{LOC_PERM},
                        LOC_ENABLE_REQ_CODE);
            }
        }

        return result;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Show relevant dialogs to the user


    private void showPermissionsRationaleDialog()
    {
        // The positive button makes the same system request as requestPermissions. The negative
        // button shows an error that closes the screen when dismissed.
        mPermissionRationaleDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_msg)
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ActivityCompat.requestPermissions(DeviceDetailActivity.this,
                                new String[]{LOC_PERM},
                                LOC_ENABLE_REQ_CODE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Passing true makes OK on the error dialog finish this activity, since
                        // scanning cannot go ahead without the permission.
                        showErrorDialog(R.string.error_permission_denied, true);
                    }
                })
                .create();

        mPermissionRationaleDialog.show();
    }


    /**
     * Can be called from any thread. The dialog is built on the UI thread, and msgID is a string
     * resource id.
     */
    private void showErrorDialog(int msgID, final boolean finishOnClose)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // OK closes the dialog, and closes the screen too when finishOnClose is set.
                new AlertDialog.Builder(DeviceDetailActivity.this)
                        .setMessage(msgID)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (finishOnClose) {
                                    finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * Any exception from the cache deletion is caught and ignored, so a failure never stops
     * onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth-first and returns true only if everything was removed. For example, a folder
     * holding one file and one empty subfolder loses the file, then the subfolder, then itself. A
     * null path, or one that is neither a file nor a folder, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first child that cannot be deleted and returns false, leaving the rest
            // of that folder in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The folder is deleted only after its contents, because File.delete fails on a folder
            // that is not empty.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Writes two uppercase hex characters per byte, high nibble first. An empty array gives an
     * empty string.
     */
    private String byteArrayToString(byte[] byteArray)
    {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

        char[] out = new char[byteArray.length * 2];

        for (int i = 0; i < byteArray.length; i++)
        {
            // The mask keeps only four bits after the sign-extending shift. A byte of −1 (0xFF)
            // shifts to −1, masks to 15 and prints "F", and 0x4A prints "4A".
            out[i * 2] = HEX_DIGITS[(byteArray[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX_DIGITS[byteArray[i] & 0xf];
        }

        return new String(out);
    }

    /**
     * Looks for endString only at even offsets, so only byte-aligned pairs match. "0A40" is true,
     * while "0400" is false even though "40" appears at offset 1. An empty input returns false.
     */
    private Boolean containsStringsEndString(String input, String endString)
    {

        if (input.length() != 0)
        {
            // Steps two characters at a time to stay on byte boundaries. The input is expected to
            // have an even length, as byteArrayToString produces.
            for (int i = 0; i < input.length(); i=i+2)
            {
                if (input.substring(i, i + 2).equals(endString))
                {

                    return true;
                }

            }
        }
        else
        {

            return false;
        }
        return false;

    }
    /**
     * Maps each hex digit, in either case, to four binary characters, so "0A" becomes "00001010".
     * Characters that are not hex digits are skipped, which makes the result shorter.
     */
    public static String hexToBinary(final String hex){
        final StringBuilder result = new StringBuilder();
        char c;
        for(int i=0;i<hex.length();i++){
            c=hex.toLowerCase().charAt(i);
            switch(c){
                case '0': result.append("0000"); break;
                case '1': result.append("0001"); break;
                case '2': result.append("0010"); break;
                case '3': result.append("0011"); break;
                case '4': result.append("0100"); break;
                case '5': result.append("0101"); break;
                case '6': result.append("0110"); break;
                case '7': result.append("0111"); break;
                case '8': result.append("1000"); break;
                case '9': result.append("1001"); break;
                case 'a': result.append("1010"); break;
                case 'b': result.append("1011"); break;
                case 'c': result.append("1100"); break;
                case 'd': result.append("1101"); break;
                case 'e': result.append("1110"); break;
                case 'f': result.append("1111"); break;
            }
        }
        return result.toString();
    }




}
