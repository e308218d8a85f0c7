/*
 * Decodes sensor readings from a BLE notification stream and shows them on an animated air/fuel
 * gauge. The scale, needle formula and colours follow the chosen fuel and the stored colour
 * settings. Chunks are gathered into a set that is evaluated only when the next chunk arrives, and
 * only sets of 7 or 22 bytes are decoded; each reading is built from the low six bits of two
 * bytes. The lifecycle methods run in a fixed order: onCreate creates the manager, service
 * connection, receiver and filter; onStart binds and registers with them; onResume reloads
 * colours, views and animations; onPause and onStop release drawables, unbind and end the scan.
 * The scan started once the service binds waits until Bluetooth is on and coarse location is
 * granted, and otherwise resumes from the matching result callback.
 */
package com.jalvalor.galileo.multigauge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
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

import java.util.regex.Pattern;

/**
 * Gauge screen for an air/fuel reading received over BLE. It binds to TelnetiaOSBLEService and
 * listens for its local broadcasts. It auto-connects to a device advertising "MultiG", joins
 * hex-encoded notification chunks into sets marked by a 0x40 byte, and drives the needle and
 * labels from them. Fuel type comes from intent extras; colours come from extras and then from
 * shared preferences.
 */
public class DeviceDetailAFRActivity extends AppCompatActivity {
    public static final String TAG = DeviceDetailAFRActivity.class.getSimpleName();

    /**
     * Upper-case hex text of the latest notification, two characters per byte, as built by
     * byteArrayToString. When a finished set is evaluated, this chunk is not part of it: the chunk
     * becomes the first piece of the next set.
     */
    public String sbuf = "";
    /**
     * Accumulates the hex chunks of one set. A set counts as complete once it holds a byte-aligned
     * "40" pair, but it is evaluated only when a further chunk arrives. Its length then picks the
     * layout: 14 hex characters (7 bytes) or 44 (22 bytes). A set of any other length is discarded
     * when the buffer is reset, and the last set before the stream stops waits until another chunk
     * comes.
     */
    public StringBuilder wholeSetForDistinguish = new StringBuilder();
    /**
     * Static, so every instance of this screen shares it. It holds the hex length of the set being
     * evaluated, and that length selects which layout is parsed.
     */
    public static int counter = 0;

    /**
     * Request code for the coarse location request; onRequestPermissionsResult starts a scan only
     * when this code comes back with a grant.
     */
    private static final int LOC_ENABLE_REQ_CODE = 2;
    /**
     * The one permission checked before scanning. requestPermissions asks for it directly, and the
     * rationale dialog's Enable button asks again.
     */
    private static final String LOC_PERM = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Request code for the system Bluetooth-enable prompt. onActivityResult acts only when this
     * code returns with RESULT_OK.
     */
    private static final int BLE_ENABLE_REQ_CODE = 1;
    private Dialog mPermissionRationaleDialog;

    /**
     * Six pairs of hex digits joined by colons, and \p{XDigit} accepts both letter cases.
     * Pattern.matches requires the whole name to fit, so a name that merely contains such a
     * pattern among other text is kept as a device name.
     */
    private static final String PATTERN_MAC_ADDRESS = "(\\p{XDigit}{2}:){5}\\p{XDigit}{2}";
    /**
     * Delay in milliseconds (30 s) between a list tap's connect call and the timeout task. The
     * task clears both flags and disconnects if the manager still reports a connection.
     */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000;

    /**
     * Assigned only in onServiceConnected, so it is null until the first bind completes. The
     * ACTION_CONNECTED case calls initCallbacks on it.
     */
    private TelnetiaOSBLEService mService;
    private ServiceConnection mConnection;
    /**
     * Built once in onCreate. Every register and unregister call passes this same object, and
     * LocalBroadcastManager matches receivers by instance.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Built once in onCreate; onStart and onResume both register the receiver with this filter.
     */
    private IntentFilter mReceiverIntentFilter;

    /**
     * startScan posts mStopScanTask this many milliseconds (30 s) after it starts a scan.
     */
    private static final long SCAN_PERIOD = 30 * 1000;
    /**
     * Starts as the instance made in onCreate. onServiceConnected replaces it with the service's
     * manager. Scans, connects and the timeout all act on whichever object the field holds when
     * they run.
     */
    public TelnetiaOSBLEManager mTelnetiaOSBLEManager;

    /**
     * Created on the UI thread in onCreate, so the scan-stop and timeout tasks it runs are
     * executed on the main looper, the same thread that handles the views.
     */
    private Handler mHandler;
    private Runnable mStopScanTask;

    /**
     * Set only by a list tap. The timeout task and a failed-connect error clear it. While it is
     * set, further taps start no new connect.
     */
    private boolean mConnecting = false;
    /**
     * Cleared on disconnect, in onStart and by the timeout task. The error case reads it to tell a
     * failure after a connection from a failed attempt.
     */
    private boolean mConnected = false;
    /**
     * True from the bindService call in onStart until onPause, onStop or onServiceDisconnected
     * clears it. unbindService and unregisterReceiver in onPause and onStop run only while it is
     * true, so neither is called twice for one bind.
     */
    private boolean mBound = false;

    /**
     * Posted by the list tap with CONNECT_TIMEOUT_MS. onPause swaps in a new runnable with the
     * same body.
     */
    private Runnable mConnectTimeoutTask;
    private String mCurrentDeviceName;

    /**
     * Read by position in the list's item-click handler to get the name of the device to connect
     * to.
     */
    private DeviceList mDeviceList;

    /**
     * The views and animations belong to this instance of the screen; onResume assigns them again
     * each time.
     */
    private ImageView majorTicks;
    private ImageView minorTicks;
    private ImageView ringGlow;
    private CoveredImageViewVertical redRingQuarterGlow;
    private ImageView needle;
    private ImageView lineAFR;
    private ImageView healthLabel;
    private ImageView lineVacBoost;
    private ImageView lineLambda;
    private CoverdImageView gaugeNumbers;
    private ImageView gaugeLabels;
    private ImageView glowBottom;
    private ImageView glowRight;
    private ImageView frameBottom;
    private ImageView frameRight;

    private TextView afrRealLabel;
    private TextView lambdaRealLabel;
    private TextView lambda;
    private TextView lambdaUnits;
    private TextView voltageLabel;
    private TextView o2HealthLabel;
    private TextView o2ReactionTimeLabel;

    /**
     * The colour components are static, so values taken from extras or preferences persist across
     * instances within the process. Each must stay in 0 to 255: Color.argb shifts the components
     * into one int, and a larger value spills into the neighbouring channel. Major ticks default
     * to white.
     */
    private static int redForMajorTicks = 255;
    private static int greenForMajorTicks = 255;
    private static int blueForMajorTicks = 255;

    /**
     * The ring glow starts as (65, 57, 181). onResume also uses this colour to tint ringGlow and
     * to fill the backgrounds of glowBottom and glowRight.
     */
    private static int redForRingGlow = 65;
    private static int greenForRingGlow = 57;
    private static int blueForRingGlow = 181;

    /**
     * The maximum-range colour starts as pure red and tints redRingQuarterGlow.
     */
    private static int redForMaxRange = 255;
    private static int greenForMaxRange = 0;
    private static int blueForMaxRange = 0;

    /**
     * Fuel name from the launch extras. The default "str" matches none of the tested names, so the
     * gasoline images are shown and only the general AFR block updates the gauge.
     */
    private static String stringFromAFRUnitsSettings = "str";
    /**
     * The boost and vacuum unit strings are copied from the extras like the fuel name. Being
     * static, they keep their last value across launches.
     */
    private static String stringFromBoostUnitsSettings = "str";
    private static String stringFromVacuumUnitsSettings = "str";

    /**
     * Loaded anew from R.anim in every onResume and started there on their views.
     */
    private Animation animation_majorTicks;
    private Animation animation_minorTicks;
    private Animation animation_ringGlow;
    private Animation animation_maxRing;
    private Animation animation_needle;
    private Animation animation_lineAFR;
    private Animation animation_o2HealthLabel;
    private Animation animation_o2ReactionTimeLabel;
    private Animation animation_healthLabel;
    private Animation animation_lineVacBoost;
    private Animation animation_lineLambda;
    private Animation animation_gaugeNumbers;
    private Animation animation_gaugeLabels;
    private Animation animation_glowBottom;
    private Animation animation_glowRight;
    private Animation animation_frameBottom;
    private Animation animation_frameRight;
    private Animation animation_afrRealLabel;
    private Animation animation_lambdaRealLabel;
    private Animation animation_lambda;
    private Animation animation_lambdaUnits;
    private Animation animation_voltage;

    /**
     * Maps each hex digit to four bits, most significant first. A 4-character field therefore
     * becomes a 16-character bit string, which the set parser slices by index. Example: "0210"
     * gives 0000 0010 0001 0000.
     */
    public static String hexToBinary(String hex){
        StringBuilder result = new StringBuilder();

        for(int i = 0; i < hex.length(); i++) {
            // Lower-casing each character lets the upper-case output of byteArrayToString reach
            // the 'a' to 'f' cases.
            char c = hex.toLowerCase().charAt(i);

            // There is no default case, so any character outside 0-9 and a-f adds nothing. "4G"
            // gives only "0100", and a 16-bit slice taken afterwards would be shorter than
            // expected.
            switch(c) {
                case '0':
                    result.append("0000");
                    break;
                case '1':
                    result.append("0001");
                    break;
                case '2':
                    result.append("0010");
                    break;
                case '3':
                    result.append("0011");
                    break;
                case '4':
                    result.append("0100");
                    break;
                case '5':
                    result.append("0101");
                    break;
                case '6':
                    result.append("0110");
                    break;
                case '7':
                    result.append("0111");
                    break;
                case '8':
                    result.append("1000");
                    break;
                case '9':
                    result.append("1001");
                    break;
                case 'a':
                    result.append("1010");
                    break;
                case 'b':
                    result.append("1011");
                    break;
                case 'c':
                    result.append("1100");
                    break;
                case 'd':
                    result.append("1101");
                    break;
                case 'e':
                    result.append("1110");
                    break;
                case 'f':
                    result.append("1111");
                    break;
            }
        }
        // An empty input gives an empty string. Valid input gives four output characters per input
        // character.
        return result.toString();
    }

    /**
     * Sets up the screen in a fixed order. First come the layout, the keep-on flag, a manager and
     * a first scan. Then come the broadcast manager, service connection, receiver and filter,
     * which onStart needs before it can bind and register. Last, it reads colour and unit settings
     * from the launch extras, where a missing extras bundle returns early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_afr);
        // Keeps the display on while this window is visible, so the gauge stays readable without
        // touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A manager of its own lets startScan run before the service binds. onServiceConnected
        // later replaces it with the service's manager.
        mTelnetiaOSBLEManager = new TelnetiaOSBLEManager();
        mHandler = new Handler();
        startScan();
        mHandler.postDelayed(mConnectTimeoutTask, CONNECT_TIMEOUT_MS);
        // These four calls must run before onStart, which passes mConnection to bindService and
        // passes mBroadcastReceiver and mReceiverIntentFilter to registerReceiver.
        initBroadcastManager();
        initServiceConnection();
        initBroadcastReceiver();
        initReceiverIntentFilter();
        // Starting the service as well as binding to it keeps the service alive between an unbind
        // in onPause or onStop and the next bind in onStart.
        startService(new Intent(this, TelnetiaOSBLEService.class));

        mHandler = new Handler();
        mStopScanTask = new Runnable() {  // stops scanning once the scan period is over
            @Override
            public void run() {
                stopScan();
            }
        };

        // Only a list tap posts this task. It switches to the UI thread, so the flags change on
        // the same thread where the receiver and the tap handler read them.
        mConnectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // connection hasn't completed or we're already connected
                        mConnecting = false;
                        mConnected = false;

                        // try to disconnect if the status of connection isn't 100% certain
                        if (mTelnetiaOSBLEManager != null && mTelnetiaOSBLEManager.isConnected())
                            mTelnetiaOSBLEManager.disconnect(true);
                    }
                });
            }
        };

        // check for launch intent extras. If none, just return (ignore the intent).
        Bundle extras = getIntent().getExtras();
        if (extras == null) {  // the default settings stay in use
            return;
        }

        // Each unit string is replaced only when its extra is present. A missing key keeps the
        // static value, which may have been left by an earlier launch in the same process.
        if (extras.getString("afrUnitsPassedFromSettings")!=null) {
            stringFromAFRUnitsSettings = extras.getString("afrUnitsPassedFromSettings");
        }
        if (extras.getString("boostUnitsPassedFromSettings")!=null) {
            stringFromBoostUnitsSettings = extras.getString("boostUnitsPassedFromSettings");
        }
        if (extras.getString("vacuumUnitsPassedFromSettings")!=null) {
            stringFromVacuumUnitsSettings = extras.getString("vacuumUnitsPassedFromSettings");
        }

        // The single | evaluates all nine reads. If any colour extra is non-zero, all nine are
        // copied, and getInt gives 0 for missing keys. So passing only redForRingGlow = 200 yields
        // a ring glow of (200, 0, 0) and black major ticks. When every colour extra is 0 or
        // absent, the colours stay as they are.
        if(extras.getInt("redForMajorTicks")!=0|extras.getInt("greenForMajorTicks")!=0|
                extras.getInt("blueForMajorTicks")!=0|extras.getInt("redForRingGlow")!=0|
                extras.getInt("greenForRingGlow")!=0|extras.getInt("blueForRingGlow")!=0|
                extras.getInt("redForMaxRange")!=0|extras.getInt("greenForMaxRange")!=0|
                extras.getInt("blueForMaxRange")!=0) {
            // onResume runs after this and overwrites these nine values from shared preferences or
            // from their defaults. Only a key whose stored value is negative keeps the value
            // copied here.
            redForMajorTicks = extras.getInt("redForMajorTicks");
            greenForMajorTicks = extras.getInt("greenForMajorTicks");
            blueForMajorTicks = extras.getInt("blueForMajorTicks");  //from settings

            redForRingGlow = extras.getInt("redForRingGlow");
            greenForRingGlow = extras.getInt("greenForRingGlow");
            blueForRingGlow = extras.getInt("blueForRingGlow");   //from settings

            redForMaxRange = extras.getInt("redForMaxRange");
            greenForMaxRange = extras.getInt("greenForMaxRange");
            blueForMaxRange = extras.getInt("blueForMaxRange");   //from settings
        }
    }

    /**
     * Resets both connection flags, binds to the service with BIND_AUTO_CREATE and registers the
     * receiver. onPause or onStop undo both while mBound is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are cleared on every start, so connection state from before the stop does not
        // carry over into the new session.
        mConnected = false;
        mConnecting = false;
        Intent intent = new Intent(this, TelnetiaOSBLEService.class);
        // mBound is set with the bind, so that onPause and onStop release it even before
        // onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
        // The receiver stays registered until onPause, onStop or onDestroy unregisters it.
        // onResume also unregisters it and registers it again.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mReceiverIntentFilter);
    }

    /**
     * Runs whenever the screen comes to the front. It reloads the colour settings and re-registers
     * the receiver. It finds and fills every view and starts each view's animation. Finally it
     * picks the gauge images for the fuel and tints them with the loaded colours.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //  AFR colour settings loading
        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);

        // The preferences file myPref takes precedence over the extras read in onCreate. A stored
        // value of 0 or more replaces the static colour, and so does the default when the key is
        // missing. Only a stored negative number keeps the current value. Each key is read twice,
        // once for the test and once for the value.
        if(sharedPreferences.getInt("redForMajorTicks", 255)>=0) {
            redForMajorTicks = sharedPreferences.getInt("redForMajorTicks", 255);
        }
        if(sharedPreferences.getInt("greenForMajorTicks", 255)>=0) {
            greenForMajorTicks = sharedPreferences.getInt("greenForMajorTicks", 255);
        }
        if(sharedPreferences.getInt("blueForMajorTicks", 255)>=0) {
            blueForMajorTicks = sharedPreferences.getInt("blueForMajorTicks", 255);
        }

        // The ring glow keys follow the same rule. Their defaults, 65, 57 and 181, equal the
        // values the static fields start with.
        if(sharedPreferences.getInt("redForRingGlow", 65)>=0) {
            redForRingGlow = sharedPreferences.getInt("redForRingGlow", 65);
        }
        if(sharedPreferences.getInt("greenForRingGlow", 57)>=0) {
            greenForRingGlow = sharedPreferences.getInt("greenForRingGlow", 57);
        }
        if(sharedPreferences.getInt("blueForRingGlow", 181)>=0) {
            blueForRingGlow = sharedPreferences.getInt("blueForRingGlow", 181);
        }

        // The maximum-range keys default to red (255, 0, 0). A missing key therefore gives the
        // same colour as the static field's start value.
        if(sharedPreferences.getInt("redForMaxRange", 255)>=0) {
            redForMaxRange = sharedPreferences.getInt("redForMaxRange", 255);
        }
        if(sharedPreferences.getInt("greenForMaxRange", 0)>=0) {
            greenForMaxRange = sharedPreferences.getInt("greenForMaxRange", 0);
        }
        if(sharedPreferences.getInt("blueForMaxRange", 0)>=0) {
            blueForMaxRange = sharedPreferences.getInt("blueForMaxRange", 0);
        }

        // onStart may have registered the receiver already: it is registered once, so that each
        // broadcast is handled once.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        // onPause unregisters the receiver and unbinds. If the screen then returns straight to
        // onResume without onStop, the receiver is registered again while the service stays
        // unbound until the next onStart.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mReceiverIntentFilter);

        // The font is loaded from assets on every resume. Typeface.createFromAsset throws if
        // fonts/OpenSansRegular.ttf is missing from the assets.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSansRegular.ttf");

        // Views are looked up again and their drawables set anew on every resume, because onPause
        // and onStop set those drawables to null.
        majorTicks = (ImageView) findViewById(R.id.majorTicks);
        animation_majorTicks = AnimationUtils.loadAnimation(this, R.anim.anim_major_ticks);
        majorTicks.setImageResource(R.drawable.majorticks);

        minorTicks = (ImageView) findViewById(R.id.minorTicks);
        animation_minorTicks = AnimationUtils.loadAnimation(this, R.anim.anim_minor_ticks);
        minorTicks.setImageResource(R.drawable.minorticks);

        ringGlow = (ImageView) findViewById(R.id.ringGlow);
        animation_ringGlow = AnimationUtils.loadAnimation(this, R.anim.anim_ring);
        ringGlow.setImageResource(R.drawable.ringgrey);

        //red ring object initialization
        redRingQuarterGlow = (CoveredImageViewVertical) findViewById(R.id.redRingQuarterGlow);
        animation_maxRing = AnimationUtils.loadAnimation(this, R.anim.anim_max_ring);
        redRingQuarterGlow.setScaleType(ImageView.ScaleType.FIT_START);
        redRingQuarterGlow.reveal(4000);
        redRingQuarterGlow.setImageResource(R.drawable.redringquarter);

        glowBottom = (ImageView) findViewById(R.id.glowBottom);
        animation_glowBottom = AnimationUtils.loadAnimation(this, R.anim.anim_glow);
        // glowBottom, glowRight, frameBottom and frameRight are null-checked wherever they are
        // used, so a layout variant without them still works. The other views are used without
        // checks and must exist in device_detail_afr.
        if (glowBottom != null) {
            glowBottom.setImageResource(R.drawable.glowbottom);
        }

        glowRight = (ImageView) findViewById(R.id.glowRight);
        animation_glowRight = AnimationUtils.loadAnimation(this, R.anim.anim_glow);
        if (glowRight != null) {
            glowRight.setImageResource(R.drawable.glowright);
        }

        // No image is set here. The fuel selection at the end of this method sets both gaugeLabels
        // and gaugeNumbers.
        gaugeLabels = (ImageView) findViewById(R.id.gaugeLabels);
        animation_gaugeLabels = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_labels);

        afrRealLabel = (TextView) findViewById(R.id.afrRealLabel);
        animation_afrRealLabel = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_center_number);
        afrRealLabel.setTypeface(custom_font);
        // The texts set here are shown until the first set is decoded. A 7-byte set then replaces
        // the voltage, health and reaction texts with N/A, and a 22-byte set replaces them with
        // decoded values.
        afrRealLabel.setText("14.7");

        lineAFR = (ImageView) findViewById(R.id.lineAFR);
        animation_lineAFR = AnimationUtils.loadAnimation(this, R.anim.anim_gauge_center_line);
        lineAFR.setImageResource(R.drawable.line);

        needle = (ImageView) findViewById(R.id.needle);
        animation_needle = AnimationUtils.loadAnimation(this, R.anim.anim_needle);
        needle.setImageResource(R.drawable.needle0);

        o2HealthLabel = (TextView) findViewById(R.id.o2HealthLabel);
        animation_o2HealthLabel = AnimationUtils.loadAnimation(this, R.anim.anim_afr_health_label);
        o2HealthLabel.setTypeface(custom_font);
        o2HealthLabel.setText("O2 Health: 100%");

        o2ReactionTimeLabel = (TextView) findViewById(R.id.o2ReactionTimeLabel);
        animation_o2ReactionTimeLabel = AnimationUtils.loadAnimation(this, R.anim.anim_afr_raction_label);
        o2ReactionTimeLabel.setTypeface(custom_font);
        o2ReactionTimeLabel.setText("O2 Reaction: 93ms");

        healthLabel = (ImageView) findViewById(R.id.healthLabel);
        animation_healthLabel = AnimationUtils.loadAnimation(this, R.anim.anim_intelli_healthlabel);
        healthLabel.setImageResource(R.drawable.healthlogo);

        // lineVacBoost gets only its animation; this method sets no image on it.
        lineVacBoost = (ImageView) findViewById(R.id.lineVacBoost);
        animation_lineVacBoost = AnimationUtils.loadAnimation(this, R.anim.anim_vacboost_line);

        lineLambda = (ImageView) findViewById(R.id.lineLambda);
        animation_lineLambda = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_line);
        lineLambda.setImageResource(R.drawable.line);

        lambdaRealLabel = (TextView) findViewById(R.id.lambdaRealLabel);
        animation_lambdaRealLabel = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_real_value);
        lambdaRealLabel.setTypeface(custom_font);
        lambdaRealLabel.setText("1.00");

        lambda = (TextView) findViewById(R.id.lambda);
        animation_lambda = AnimationUtils.loadAnimation(this, R.anim.anim_lambda);

        lambdaUnits = (TextView) findViewById(R.id.lambUnits);
        animation_lambdaUnits = AnimationUtils.loadAnimation(this, R.anim.anim_lambda_units);

        frameBottom = (ImageView) findViewById(R.id.frameBottom);
        animation_frameBottom = AnimationUtils.loadAnimation(this, R.anim.anim_frame_bottom);
        if (frameBottom != null) {
            frameBottom.setImageResource(R.drawable.framebottom);
        }

        frameRight = (ImageView) findViewById(R.id.frameRight);
        animation_frameRight = AnimationUtils.loadAnimation(this, R.anim.anim_frame_right);
        if (frameRight != null) {
            frameRight.setImageResource(R.drawable.frameright);
        }

        gaugeNumbers = (CoverdImageView) findViewById(R.id.gaugeNumbers);
        gaugeNumbers.setScaleType(ImageView.ScaleType.FIT_START);
        gaugeNumbers.reveal(2000);

        voltageLabel = (TextView) findViewById(R.id.voltageLabel);
        animation_voltage = AnimationUtils.loadAnimation(this, R.anim.anim_voltage);
        voltageLabel.setTypeface(custom_font);
        voltageLabel.setText("13.8 V");

        // Air Fuel Labels
        lambda.setText("\u03BB");
        lambdaUnits.setText("Air/Fuel");

        // The null checks let a view absent from the layout skip its animation while the others
        // still start.
        if (majorTicks != null) {
            majorTicks.startAnimation(animation_majorTicks);
        }
        if (minorTicks != null) {
            minorTicks.startAnimation(animation_minorTicks);
        }
        if (ringGlow != null) {
            ringGlow.startAnimation(animation_ringGlow);
        }
        if (redRingQuarterGlow != null) {
            redRingQuarterGlow.startAnimation(animation_maxRing);
        }
        if (glowBottom != null) {
            glowBottom.startAnimation(animation_glowBottom);
        }
        if (glowRight != null) {
            glowRight.startAnimation(animation_glowRight);
        }
        if (gaugeLabels != null) {
            gaugeLabels.startAnimation(animation_gaugeLabels);
        }
        if (afrRealLabel != null) {
            afrRealLabel.startAnimation(animation_afrRealLabel);
        }
        if (lineAFR != null) {
            lineAFR.startAnimation(animation_lineAFR);
        }
        if (needle != null) {
            needle.startAnimation(animation_needle);
        }
        if (o2HealthLabel != null) {
            o2HealthLabel.startAnimation(animation_o2HealthLabel);
        }
        if (o2ReactionTimeLabel != null) {
            o2ReactionTimeLabel.startAnimation(animation_o2ReactionTimeLabel);
        }
        if (healthLabel != null) {
            healthLabel.startAnimation(animation_healthLabel);
        }
        if (lineVacBoost != null) {
            lineVacBoost.startAnimation(animation_lineVacBoost);
        }
        if (lineLambda != null) {
            lineLambda.startAnimation(animation_lineLambda);
        }
        if (lambdaRealLabel != null) {
            lambdaRealLabel.startAnimation(animation_lambdaRealLabel);
        }
        if (lambda != null) {
            lambda.startAnimation(animation_lambda);
        }
        if (lambdaUnits != null) {
            lambdaUnits.startAnimation(animation_lambdaUnits);
        }
        if (frameBottom != null) {
            frameBottom.startAnimation(animation_frameBottom);
        }
        if (frameRight != null) {
            frameRight.startAnimation(animation_frameRight);
        }
        if (voltageLabel != null) {
            voltageLabel.startAnimation(animation_voltage);
        }

        // gauge numbers and labels for the selected fuel
        if (stringFromAFRUnitsSettings.equals("gasoline")) {
            // These fuel names are the same strings the decoder tests. A name outside this list
            // keeps the gasoline scale, and its readings appear through the general gasoline
            // formula.
            gaugeNumbers.setImageResource(R.drawable.gaugegasolinenumbers);
            gaugeLabels.setImageResource(R.drawable.gaugegasolinelabels);
        } else if (stringFromAFRUnitsSettings.equals("lambda")) {
            gaugeNumbers.setImageResource(R.drawable.gaugelambdanumbers);
            gaugeLabels.setImageResource(R.drawable.gaugelambdalabels);
        } else if (stringFromAFRUnitsSettings.equals("diesel")) {
            gaugeNumbers.setImageResource(R.drawable.gaugedieselnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugediesellabels);
        } else if (stringFromAFRUnitsSettings.equals("methanol")) {
            gaugeNumbers.setImageResource(R.drawable.gaugemethanolnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugemethanollabels);
        } else if (stringFromAFRUnitsSettings.equals("ethanol")) {
            gaugeNumbers.setImageResource(R.drawable.gaugeethanolnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugeethanollabels);
        } else if (stringFromAFRUnitsSettings.equals("lpg")) {
            gaugeNumbers.setImageResource(R.drawable.gaugelpgnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugelpglabels);
        } else if (stringFromAFRUnitsSettings.equals("cng")) {
            gaugeNumbers.setImageResource(R.drawable.gaugecngnumbers);
            gaugeLabels.setImageResource(R.drawable.gaugecnglabels);
        } else if (stringFromAFRUnitsSettings.equals("e85")) {
            gaugeNumbers.setImageResource(R.drawable.gaugee85numbers);
            gaugeLabels.setImageResource(R.drawable.gaugee85labels);
        } else {  // default gasoline
            gaugeNumbers.setImageResource(R.drawable.gaugegasolinenumbers);
            gaugeLabels.setImageResource(R.drawable.gaugegasolinelabels);
        }

        // The ring glow colour tints ringGlow at alpha 237 and fills the backgrounds of glowBottom
        // (237) and glowRight (255). The max-range colour tints redRingQuarterGlow at 255. The
        // major-tick colour tints frameBottom (255), frameRight (237) and majorTicks (255).
        // minorTicks keeps its drawable's own colours.
        ringGlow.setColorFilter(Color.argb(237, redForRingGlow, greenForRingGlow, blueForRingGlow));
        redRingQuarterGlow.setColorFilter(Color.argb(255, redForMaxRange, greenForMaxRange, blueForMaxRange));
        if (glowBottom != null) {
            glowBottom.setBackgroundColor(Color.argb(237, redForRingGlow, greenForRingGlow, blueForRingGlow));
        }
        if (frameBottom != null) {
            frameBottom.setColorFilter(Color.argb(255, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
        }
        if (frameRight != null) {
            frameRight.setColorFilter(Color.argb(237, redForMajorTicks, greenForMajorTicks, blueForMajorTicks));
        }
        if (glowRight != null) {
            glowRight.setBackgroundColor(Color.argb(255, redForRingGlow, greenForRingGlow, blueForRingGlow));
        }

        majorTicks.setColorFilter(Color.argb(255,redForMajorTicks,greenForMajorTicks,blueForMajorTicks));
    }

    @Override
    protected void onPause() {//relevant for freeing ram with animations
        super.onPause();
        // Cancels the pending stop only; stopScan is reached through this task and onStop, so a
        // running scan is not stopped here.
        mHandler.removeCallbacks(mStopScanTask);

        // Dropping the drawables and texts while the screen is not in front lets their bitmaps be
        // freed. onResume sets every one of them again before the screen is shown.
        majorTicks.setImageDrawable(null);
        minorTicks.setImageDrawable(null);
        ringGlow.setImageDrawable(null);
        redRingQuarterGlow.setImageDrawable(null);
        if (glowBottom != null) {
            glowBottom.setImageDrawable(null);
        }
        if (glowRight != null) {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineLambda.setImageDrawable(null);
        if (frameBottom != null) {
            frameBottom.setImageDrawable(null);
        }
        if (frameRight != null) {
            frameRight.setImageDrawable(null);
        }
        gaugeNumbers.setImageDrawable(null);
        needle.setImageDrawable(null);
        // Texts are emptied too. onResume writes its initial texts back, and the next decoded set
        // overwrites the gauge values.
        afrRealLabel.setText("");
        o2HealthLabel.setText("");
        o2ReactionTimeLabel.setText("");
        lambdaRealLabel.setText("");
        lambda.setText("");
        lambdaUnits.setText("");
        voltageLabel.setText("");

        // Unregisters and unbinds only while mBound is set, from onStart's bind on. The service
        // keeps running because it was also started.
        if (mBound) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            unbindService(mConnection);
            mBound = false;
        }

        // A new runnable with the same body as the one built in onCreate. Only list taps made
        // after this point post it.
        mConnectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // connection hasn't completed or we're already connected
                        mConnecting = false;
                        mConnected = false;

                        // try to disconnect if the status of connection isn't 100% certain
                        if (mTelnetiaOSBLEManager != null && mTelnetiaOSBLEManager.isConnected())
                            mTelnetiaOSBLEManager.disconnect(true);
                    }
                });
            }
        };

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending stop is removed before stopScan is called directly, so no delayed stop stays
        // queued while the screen is stopped.
        mHandler.removeCallbacks(mStopScanTask);
        // The screen is left, so the scan stops here; onStart binds again and scans anew.
        stopScan();

        // Releases the same drawables as onPause. The texts are left as onPause emptied them.
        majorTicks.setImageDrawable(null);
        minorTicks.setImageDrawable(null);
        ringGlow.setImageDrawable(null);
        redRingQuarterGlow.setImageDrawable(null);
        if (glowBottom != null) {
            glowBottom.setImageDrawable(null);
        }
        if (glowRight != null) {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineLambda.setImageDrawable(null);
        if (frameBottom != null) {
            frameBottom.setImageDrawable(null);
        }
        if (frameRight != null) {
            frameRight.setImageDrawable(null);
        }
        gaugeNumbers.setImageDrawable(null);
        needle.setImageDrawable(null);

        // The mBound guard keeps unbindService and unregisterReceiver from being called a second
        // time after onPause has already done both.
        if (mBound) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The drawable clearing repeats onStop's, so no view is left holding a bitmap when the
        // activity is finished.
        super.onDestroy();

        if (glowBottom != null) {
            glowBottom.setImageDrawable(null);
        }
        if (glowRight != null) {
            glowRight.setImageDrawable(null);
        }
        gaugeLabels.setImageDrawable(null);
        lineAFR.setImageDrawable(null);
        healthLabel.setImageDrawable(null);
        lineLambda.setImageDrawable(null);
        if (frameBottom != null) {
            frameBottom.setImageDrawable(null);
        }
        if (frameRight != null) {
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

    /**
     * Not calling super drops the default back handling, which would finish the activity.
     */
    @Override
    public void onBackPressed() {             // back button is disabled on this screen
        return;
    }

    /**
     * Does nothing while no manager exists. The scan is started through runOnUiThread, which runs
     * the action at once when already on the UI thread. The stop is posted SCAN_PERIOD later. Each
     * call posts another stop without removing earlier ones, so the oldest pending stop decides
     * when a later scan ends.
     */
    private void startScan() {
        if (mTelnetiaOSBLEManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTelnetiaOSBLEManager.startScan();
                }
            });

            mHandler.postDelayed(mStopScanTask, SCAN_PERIOD);
        }
    }

    /**
     * Stops the scan on the UI thread. It does not cancel a pending mStopScanTask; onPause and
     * onStop remove that task themselves.
     */
    private void stopScan() {
        if (mTelnetiaOSBLEManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTelnetiaOSBLEManager.stopScan();
                }
            });
        }
    }

    /**
     * Inflates settings_menu; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.settings_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens SettingsActivity and passes this screen's name under
        // ActivityName. Any other item goes to the default handling.
        switch(item.getItemId()) {
            case R.id.menu_item_settings:
                Intent settingsactivity = new Intent(this,SettingsActivity.class);
                settingsactivity.putExtra("ActivityName","DeviceDetailAFRActivity");
                startActivity(settingsactivity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the application context. LocalBroadcastManager.getInstance returns one instance per
     * process, so the service's broadcasts and this receiver meet there.
     */
    public void initBroadcastManager() {  // broadcasting and intent filters
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * Only these five action strings reach onReceive, and each one has a case there.
     */
    public void initReceiverIntentFilter() {//intent filter for BLE Scan
        mReceiverIntentFilter = new IntentFilter();
        // These action strings must match the ones TelnetiaOSBLEService broadcasts; only these five
        // reach onReceive.
        mReceiverIntentFilter.addAction("ACTION_SCAN_RESULT");
        mReceiverIntentFilter.addAction("ACTION_CONNECTED");
        mReceiverIntentFilter.addAction("ACTION_DISCONNECTED");
        mReceiverIntentFilter.addAction("ACTION_ERROR");
        mReceiverIntentFilter.addAction("ACTION_BINARY_DATA_READ");
    }


    /**
     * The connection object is created once and reused by every bindService and unbindService,
     * which match it by instance.
     */
    private void initServiceConnection() {   //BLE
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder iservice) {   //two parameters className is name of the service
                // The cast works only for the in-process LocalBinder that TelnetiaOSBLEService
                // returns.
                TelnetiaOSBLEService.LocalBinder binder = (TelnetiaOSBLEService.LocalBinder) iservice;//second pass the object being returned by onBind
                // The cast gives the service object itself, so the calls that follow run directly
                // in this process.
                mService = binder.getService();
                // Also set here, although onStart already set it when it requested the bind.
                mBound = true;
                // The service's manager replaces the one made in onCreate. A scan begun in
                // onCreate stays with that earlier object.
                mTelnetiaOSBLEManager = mService.getManager();
                mTelnetiaOSBLEManager.setMode(1);
                // Binary receive mode; the data case reads each packet as a byte array with
                // getBinaryData.
                mTelnetiaOSBLEManager.setReceiveMode(BLECallbacks.ReceiveMode.BINARY);

                // If Bluetooth is off or the permission is missing, requirementsMet starts the
                // prompt and returns false. The scan then starts from onActivityResult or
                // onRequestPermissionsResult.
                if (requirementsMet()) {
                    startScan();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Android calls this when the connection is lost, not on unbindService. mBound is
                // cleared here so that a later onPause or onStop does not unbind.
                mBound = false;
            }
        };
    }

    /**
     * Handles the five filtered actions. Scan results choose the device to connect to. Binary data
     * feed the set buffer and the decoder. Connect, disconnect and error broadcasts update the
     * service callbacks and the flags.
     */
    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                switch (action) {
                    case "ACTION_SCAN_RESULT":
                        String deviceName = TelnetiaOSBLEService.getData(intent);
                        // A null name is skipped, and so is a name made only of a colon-separated
                        // MAC address, so the comparison below sees only real names.
                        if (deviceName != null && !Pattern.matches(PATTERN_MAC_ADDRESS, deviceName)) {//not mac adress == deviceName
                            addDeviceToList(deviceName);
                            // Every scan result named exactly MultiG calls connect again. This
                            // path sets neither mConnecting nor the timeout task.
                            if(deviceName.equals("MultiG")) {
                                mTelnetiaOSBLEManager.connect(deviceName);
                            }
                        }

                        break;
                    case "ACTION_BINARY_DATA_READ":

                        // The whole packet handling runs in one UI-thread runnable, so buffer
                        // updates and view changes happen one after another on one thread, in
                        // arrival order.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // The intent is read inside the runnable; it is the same object
                                // the receiver was given.
                                byte[] data = TelnetiaOSBLEService.getBinaryData(intent);

                                // sbuf is overwritten before the test below. The test looks only
                                // at the buffer built from earlier chunks.
                                sbuf = byteArrayToString(data);


                                //  *************do handshake: at least one full 40 always in the whole set...**************
                                if (containsStringsEndString(wholeSetForDistinguish.toString(), "40")) {//if whole set contains '40'- one full stream

                                    // The set held before this chunk is evaluated now, and its hex
                                    // length picks the layout. Example: a single notification
                                    // 40000000021000 arrives and is appended to the empty buffer.
                                    // When the next notification comes, the buffer has 40 at its
                                    // start, counter becomes 14, and this set is parsed.
                                    counter = wholeSetForDistinguish.length();

                                    // A 7-byte set carries only the AFR field, at bytes 4 and 5.
                                    // The gauge and lambda label are updated, and the other three
                                    // labels are set to N/A.
                                    if (counter == 14) {// handshake 2 parameters (40 00 000000 00 00 00 00 0 0 0 000000 00)
                                        //1st-40 - don't need it, it is for differentiate(stream out or in)
                                        //2nd-00 - always lambda
                                        //3rd-880-1536 - voltage
                                        //4th-0-256 - AFR

                                        String immutableWholeSet=wholeSetForDistinguish.toString();

                                        // Hex characters 8 to 11, which are bytes 4 and 5 of the
                                        // set.
                                        String afr = immutableWholeSet.substring(8, 12);
                                        String afrBinary=hexToBinary(afr);
                                        String afrBinaryFirstPart=afrBinary.substring(2,8);
                                        String afrBinarySecondPart=afrBinary.substring(10,16);
                                        String afrFinal=afrBinaryFirstPart+afrBinarySecondPart;
                                        // Bits 2-7 and 10-15 of the 16 keep the low six bits of
                                        // each byte, giving a 12-bit value from 0 to 4095. High
                                        // byte 0x02 and low byte 0x10 give 2 × 64 + 16 = 144.
                                        int vAFR = Integer.parseInt(afrFinal, 2);

                                        // Logic to display AFR (start)   *****************N2A area *************************
                                        // AFR Sensor
                                        // X = Val / 3.75 + 68.00
                                        // X = lambda value, Val = AFR sensor reading
                                        // X range = 0.68 to 1.36, Val range 0 to 256
                                        // If Val is less then 0 display "Rich"
                                        // If val = 0 display "Rich"  // Goes back and forth, but stay rich).
                                        // If Val = 256 display "Lean"
                                        // If Val = 257 display "AIR"
                                        // Val > 257 ignore
                                        if (vAFR < 0) {
                                            // vAFR comes from a 12-bit binary string, so it lies
                                            // between 0 and 4095. A value of 0 shows Rich, 256
                                            // shows Lean, 257 shows Air, and 1 to 255 show a
                                            // number. Anything above 257 leaves the label as it
                                            // was.
                                            lambdaRealLabel.setText("Rich");
                                        } else if (vAFR == 0) {
                                            lambdaRealLabel.setText("Rich");
                                        } else if (vAFR == 256) {
                                            lambdaRealLabel.setText("Lean");
                                        } else if (vAFR == 257) {
                                            lambdaRealLabel.setText("Air");
                                        } else if (vAFR > 0 && vAFR <= 256) {

                                            // Lambda = (vAFR / 3.75 + 68) / 100 in double
                                            // arithmetic, cut (not rounded) to four characters.
                                            // 144 gives 38.4 + 68 = 106.4, so 1.064, shown as
                                            // 1.06. 120 gives exactly 1.0, whose three-character
                                            // text is shown whole.
                                            if (String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).length() > 3) {
                                                lambdaRealLabel.setText(String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).substring(0, 4));
                                            }else {
                                                lambdaRealLabel.setText(String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).substring(0, 3));
                                            }
                                        }

                                        //AFR Sensor..............(start)
                                        // X range = 10 to 20, Val range 0 to 255
                                        // Val should be between 0 = 10 and 255 = 20

                                        /*
                                         X = Val * 0.0392156800201 + 10;
                                        */

                                        // If Val is less then 0 display "Rich"
                                        // If Val = 0 display "Rich"
                                        // If Val = 256 display "Lean"
                                        // If Val = 257 display "AIR"
                                        // Val > 260 ignore


                                        if (vAFR < 0) {
                                            // The general AFR display applies the gasoline formula
                                            // for every fuel. These runOnUiThread calls are made
                                            // from inside the outer UI-thread runnable, so each
                                            // runs at once. A matching fuel block below therefore
                                            // overwrites this text and rotation straight away.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Rich");
                                                    needle.setRotation(0f);
                                                }
                                            });
                                        } else if (vAFR == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Rich");
                                                    needle.setRotation(0f);
                                                }
                                            });
                                        } else if (vAFR == 256) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Lean");
                                                    needle.setRotation(300f);
                                                }
                                            });
                                        } else if (vAFR == 257) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Air");
                                                    needle.setRotation(300f);
                                                }
                                            });
                                        } else if (vAFR > 0 && vAFR <= 255) {
                                            // Only 1 to 255 get a number. 256 and 257 were caught
                                            // above, and larger values match no branch, so the
                                            // label and needle stay unchanged.
                                            runOnUiThread(new Runnable() {
                                                int i = vAFR;

                                                @Override
                                                public void run() {

                                                    // AFR = i × 0.039215688 + 10 in float, cut to four
                                                    // characters. 144 gives 15.647…, shown as 15.6. 255
                                                    // gives about 20.0.
                                                    if (String.valueOf(((i * 0.039215688f) + 10.0f)).length() > 3) {
                                                        afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 4));
                                                    } else {
                                                        afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 3));
                                                    }
                                                    // The needle turns 30 degrees per AFR unit above 10.
                                                    // 144 turns it about 169.4 degrees, and 255 about
                                                    // 300, the same angle used for Lean and Air.
                                                    needle.setRotation(i * 0.039215688f * 30);

                                                }
                                            });
                                        }

                                        //AFR Sensor..............(end)

                                        //...............(end)


                                        //..................................(start)

                                        //2nd part **********************************************************Gasoline Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("gasoline")) {

                                            /* Used for Gasoline
                                             x = Val * 0.0392156800201 + 10;
                                            */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // The gasoline block repeats the general formula, so
                                                // for gasoline the gauge ends with the same text and
                                                // angle the general block just set.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        if (String.valueOf(((i * 0.039215688f) + 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 3));
                                                        }
                                                        needle.setRotation(i * 0.039215688f * 30);

                                                    }
                                                });
                                            }
                                        }
                                        //2nd part **********************************************************Gasoline Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //..................................(start)

                                        //3rd part **********************************************************Diesel Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("diesel")) {

                                             /*Diesel Air/Fuel
                                                 X = (Val / 2.58) + one hundred);
                                             Divide X by 10 to obtain the real air/fuel ratio. Example: 345 = 34.5:1.*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // Diesel's Rich, Lean and Air cases set the same
                                                // texts and angles as the general block; only its
                                                // numeric case has its own formula.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Diesel AFR = (i / 2.58 + 100) / 10. 129 gives 50 +
                                                        // 100 = 150, shown as 15.0. 255 gives 198.84 / 10 =
                                                        // 19.88, cut to 19.8.
                                                        if (String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).substring(0, 3));
                                                        }
                                                        // The needle uses the gasoline scale with 29.79 in
                                                        // place of 30, so it follows the raw reading rather
                                                        // than the diesel ratio. 255 gives about 297.9
                                                        // degrees and 129 about 150.7.
                                                        needle.setRotation(i * 0.039215688f * 29.79f);
                                                    }
                                                });
                                            }
                                        }

                                        //3rd part **********************************************************Diesel Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //..................................(start)

                                        //4th part **********************************************************Methanol Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("methanol")) {//min= 5:1/ 85/240) stoechiometric=6:5/ max=21.40
                                            /*Methanol Air/Fuel:
                                            x = (Val / 5.856) + 43.50);
                                            Divide x by 10 to obtain the real air/fuel ratio. Example: 455 = 45.5:1

                                            Needle minimum = 5:1:1
                                            Needle stoic = 6.5:1
                                            Needle maximum = 21.4:1 */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // For methanol, the Lean and Air angle of 300
                                                // degrees is larger than anything the numeric
                                                // formula reaches at its top input of 255.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Methanol AFR = (i / 5.856 + 43.5) / 10. 255 gives
                                                        // 43.545 + 43.5 = 87.045, so 8.7045, shown as 8.70.
                                                        // 1 gives about 4.37.
                                                        if (String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).substring(0, 3));
                                                        }
                                                        float afrTimesTen=(i / 5.856f) + 43.50f;
                                                        // Needle = 21 + (AFR − 4.35) × 60, so AFR 4.35 sits
                                                        // at 21 degrees and each AFR unit adds 60. 255 lands
                                                        // at about 282.3 degrees, and 1 at about 22.0.
                                                        needle.setRotation(21.0f + ((afrTimesTen / 10) - 4.35f) * 60);
                                                    }
                                                });
                                            }

                                        }

                                        //4th part **********************************************************Methanol Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************5th part **********************************************************Ethanol Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("ethanol")) {

                                            /*Ethanol Air/Fuel:
                                            x = (Val / 4.167) + 61.70;
                                            Divide Val by 10 to obtain the real air/fuel ratio. Example: 395 = 39.5:1

                                            Needle Stoic = 6.12
                                            Needle Min < 6.12 (range should be 6.12 to greater then 11)
                                            Needle Max >/= 11 */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // For ethanol, the Lean and Air angle of 300 degrees
                                                // equals the pin the numeric case uses above AFR 11.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Ethanol AFR = (i / 4.167 + 61.7) / 10. 100 gives
                                                        // 23.998 + 61.7 = 85.698, so 8.5698, cut (not
                                                        // rounded) to 8.56.
                                                        if (String.valueOf((((i / 4.167f) + 61.70f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 4.167f) + 61.70f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 4.167f) + 61.70f) / 10.0f)).substring(0, 3));
                                                        }
                                                        // Above AFR 11, which is reached from i = 202 upward
                                                        // (202 gives 11.02, 201 gives 10.99), the needle is
                                                        // pinned at 300 degrees.
                                                        if (((i / 4.167f) + 61.70f) / 10 > 11f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 4.167f) + 61.70f;
                                                            // Below that, needle = 7.2 + (AFR − 6.12) × 60. i =
                                                            // 1 gives AFR 6.194 and about 11.6 degrees. i = 201
                                                            // gives 10.994 and about 299.6.
                                                            needle.setRotation(7.2f + ((afrTimesTen/ 10) - 6.12f) * 60f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //5th part *****************************************************Ethanol Air Fuel Ratio*******************************************************(end)

                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************6th part ********************************************************* LPG Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("lpg")) {

                                            /*LPG Air/Fuel and CNG Air Fuel are only different with stoic, the maths are the same
                                            x = (Val / 2.147) + 105.6;
                                            Divide Val by 10 to obtain the real air/fuel ratio. Example: 785 = 78.5:1

                                            LPG
                                            stoic = 15.8
                                            max 20 or greater
                                            min 10.2 or less

                                            CNG
                                            stoic  = 17.4
                                            max 20 or greater
                                            min 12 or less*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // LPG's Lean and Air cases set 300 degrees, the same
                                                // pin the numeric case uses above AFR 20.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // LPG AFR = (i / 2.147 + 105.6) / 10. 100 gives
                                                        // 46.58 + 105.6 = 152.18, so 15.22, shown as 15.2.
                                                        if (String.valueOf((((i / 2.147f) + 105.60f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.147f) + 105.60f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.147f) + 105.60f) / 10.0f)).substring(0, 3));
                                                        }
                                                        // Above AFR 20, which is reached from i = 203 upward
                                                        // (203 gives 20.02, 202 gives 19.97), the needle is
                                                        // pinned at 300 degrees.
                                                        if (((i / 2.147f) + 105.60f) / 10 > 20f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 2.147f) + 105.60f;
                                                            // Below that, needle = 16.2 + (AFR − 10.54) × 30. i
                                                            // = 100 gives about 156.5 degrees, and i = 202 about
                                                            // 299.1.
                                                            needle.setRotation(16.2f+ ((afrTimesTen/ 10) - 10.54f) * 30f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //6th part ***************************************************** LPG Air Fuel Ratio*******************************************************(end)

                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************7th part*******************************************************CNG Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("cng")) {


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // CNG's special cases match LPG's. CNG has its own
                                                // offset and slope in the numeric case.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Here i is widened to float, and the division by
                                                        // 2.18 then runs in double, so the double result is
                                                        // printed. 109 gives 50 + 117 = 167, so 16.7.
                                                        if (String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).substring(0, 3));
                                                        }
                                                        // The needle is pinned at 300 degrees above AFR 20,
                                                        // which is reached from i = 181 upward (181 gives
                                                        // 20.003, 180 gives 19.96).
                                                        if (((i / 2.18f) + 117.0f) / 10 > 20f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 2.18f) + 117.0f;
                                                            // Below that, needle = 51 + (AFR − 11.7) × 30. 109
                                                            // gives 51 + 5 × 30 = 201 degrees, and 1 gives about
                                                            // 52.4.
                                                            needle.setRotation( 51.0f +((afrTimesTen/ 10) - 11.7f) * 30f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //7th part ***************************************************** CNG Air Fuel Ratio*******************************************************(end)


                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************8th part *******************************************************E85 Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("e85")) {


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // E85's Lean and Air angle of 300 degrees equals its
                                                // pin above AFR 11.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // E85 AFR = (i / 3.846 + 66.4) / 10 in double. 100
                                                        // gives 26.0 + 66.4 = 92.4, so 9.24.
                                                        if (String.valueOf(((((float) i / 3.846) + 66.40) / 10.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 3.846) + 66.40) / 10.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 3.846) + 66.40) / 10.0)).substring(0, 3));
                                                        }
                                                        // The needle is pinned at 300 degrees above AFR 11,
                                                        // which is reached from i = 168 upward (168 gives
                                                        // 11.008, 167 gives 10.98).
                                                        if (((i / 3.846f) + 66.40f) / 10 > 11f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen= (i / 3.846f) + 66.40f;
                                                            // Below that, needle = 38.4 + (AFR − 6.64) × 60. 100
                                                            // gives about 194.4 degrees, and 1 gives about 40.0.
                                                            needle.setRotation( 38.4f +((afrTimesTen/ 10) - 6.64f) * 60f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //8th part ***************************************************** E85 Air Fuel Ratio*******************************************************(end)
                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************9th part *******************************************************Lambda*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("lambda")) {

                                            /*Lambda Air/Fuel:
                                            real afr = ((Val / 3.75) + 68.00);
                                            Divide real afr by 100 to obtain the real lambda value. Example: 89.9 = 0.899 : 1*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // With lambda chosen, the Rich, Lean and Air texts
                                                // land in the centre label too. lambdaRealLabel
                                                // already received the same text from the block
                                                // above.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // The centre label shows lambda by the formula used
                                                        // for lambdaRealLabel. 30 gives (8 + 68) / 100 =
                                                        // 0.76.
                                                        if (String.valueOf(((((float) i / 3.75) + 68.00) / 100.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 3.75) + 68.00) / 100.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 3.75) + 68.00) / 100.0)).substring(0, 3));
                                                        }
                                                        // The needle keeps the gasoline scale of the raw
                                                        // reading, so lambda 1.0 at i = 120 sits near 141.2
                                                        // degrees.
                                                        needle.setRotation(i * 0.039215688f * 30);

                                                    }
                                                });
                                            }

                                        }

                                        //9th part ***************************************************** Lambda******************************************************(end)

                                        // this stream carries no voltage, health or reaction time
                                        voltageLabel.setText("N/A");
                                        o2HealthLabel.setText("O2 Health: N/A");
                                        o2ReactionTimeLabel.setText("O2 Reaction: N/A");
                                    }

                                    // A 22-byte set carries four two-byte fields, at bytes 4-5,
                                    // 9-10, 14-15 and 19-20. Besides the gauge, it fills the
                                    // voltage, O2 health and reaction time labels.
                                    if (counter == 44) {
                                        //1st-40 - don't need it, it is for differentiate(stream out or in)
                                        //2nd-00 - always lambda
                                        //3rd-880-1536 - voltage
                                        //4th-0-256 - AFR
                                        //5th heath for calibration

                                        String immutableWholeSet=wholeSetForDistinguish.toString();

                                        // Hex offsets 8, 18, 28 and 38, four characters each, so
                                        // the fields sit five bytes apart.
                                        String afr = immutableWholeSet.substring(8, 12);
                                        String voltage = immutableWholeSet.substring(18, 22);
                                        String afrHealth = immutableWholeSet.substring(28, 32);
                                        String afrReactTime = immutableWholeSet.substring(38, 42);


                                        String afrBinary=hexToBinary(afr);
                                        String voltageBinary=hexToBinary(voltage);
                                        String afrHealthBinary=hexToBinary(afrHealth);;
                                        String afrReactTimeBinary=hexToBinary(afrReactTime);

                                        // Each field drops the top two bits of both of its bytes,
                                        // as in the short set, to form a 12-bit number from 0 to
                                        // 4095.
                                        String afrBinaryFirstPart=afrBinary.substring(2,8);
                                        String afrBinarySecondPart=afrBinary.substring(10,16);
                                        String afrFinal=afrBinaryFirstPart+afrBinarySecondPart;

                                        String voltageBinaryFirstPart=voltageBinary.substring(2,8);
                                        String voltageBinarySecondPart=voltageBinary.substring(10,16);
                                        String voltageFinal=voltageBinaryFirstPart+voltageBinarySecondPart;

                                        String afrHealthBinaryFirstPart=afrHealthBinary.substring(2,8);
                                        String afrHealthBinarySecondPart=afrHealthBinary.substring(10,16);
                                        String afrHealthFinal=afrHealthBinaryFirstPart+afrHealthBinarySecondPart;

                                        String afrReactTimeBinaryFirstPart=afrReactTimeBinary.substring(2,8);
                                        String afrReactTimeBinarySecondPart=afrReactTimeBinary.substring(10,16);
                                        String afrReactTimeFinal=afrReactTimeBinaryFirstPart+afrReactTimeBinarySecondPart;

                                        int vAFR = Integer.parseInt(afrFinal, 2);
                                        // Example: voltage bytes 0x0A and 0x32 give 10 × 64 + 50 =
                                        // 690.
                                        int vVoltage = Integer.parseInt(voltageFinal, 2);
                                        int vAFRHealth = Integer.parseInt(afrHealthFinal, 2);
                                        int vAFRReactTime = Integer.parseInt(afrReactTimeFinal, 2);

                                        // X = Val / 3.75 + 68.00
                                        // X = lambda value, Val = AFR sensor reading
                                        // X range = 0.68 to 1.36, Val range 0 to 256
                                        // If Val is less then 0 display "Rich"
                                        // If val = 0 display "Rich"  // Goes back and forth, but stay rich).
                                        // If Val = 256 display "Lean"
                                        // If Val = 257 display "AIR"
                                        // Val > 257 ignore
                                        if (vAFR < 0) {
                                            // The same lambda rule as in the short set. 30 gives
                                            // 0.76, and 225 gives (60 + 68) / 100 = 1.28.
                                            lambdaRealLabel.setText("Rich");
                                        } else if (vAFR == 0) {
                                            lambdaRealLabel.setText("Rich");
                                        } else if (vAFR == 256) {
                                            lambdaRealLabel.setText("Lean");
                                        } else if (vAFR == 257) {
                                            lambdaRealLabel.setText("Air");
                                        } else if (vAFR > 0 && vAFR <= 256) {

                                            if (String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).length() > 3) {
                                                lambdaRealLabel.setText(String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).substring(0, 4));
                                            } else {
                                                lambdaRealLabel.setText(String.valueOf(((vAFR / 3.75) + 68.00) / 100.0).substring(0, 3));
                                            }
                                        }

                                        //AFR Sensor..............(start)
                                        // X range = 10 to 20, Val range 0 to 255
                                        // Val should be between 0 = 10 and 255 = 20

                                        /*
                                         X = Val * 0.0392156800201 + 10;
                                        */

                                        // If Val is less then 0 display "Rich"
                                        // If Val = 0 display "Rich"
                                        // If Val = 256 display "Lean"
                                        // If Val = 257 display "AIR"
                                        // Val > 260 ignore


                                        if (vAFR < 0) {
                                            // As for short sets, the general display applies the
                                            // gasoline formula first, and a matching fuel block
                                            // below replaces it at once.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Rich");
                                                    needle.setRotation(0f);
                                                }
                                            });
                                        } else if (vAFR == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Rich");
                                                    needle.setRotation(0f);
                                                }
                                            });
                                        } else if (vAFR == 256) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Lean");
                                                    needle.setRotation(300f);
                                                }
                                            });
                                        } else if (vAFR == 257) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    afrRealLabel.setText("Air");
                                                    needle.setRotation(300f);
                                                }
                                            });
                                        } else if (vAFR > 0 && vAFR <= 255) {
                                            runOnUiThread(new Runnable() {
                                                int i = vAFR;

                                                @Override
                                                public void run() {

                                                    // Example: 200 gives 7.843 + 10 = 17.843, shown as
                                                    // 17.8.
                                                    if (String.valueOf(((i * 0.039215688f) + 10.0f)).length() > 3) {
                                                        afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 4));
                                                    } else {
                                                        afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 3));
                                                    }
                                                    // 200 turns the needle about 235.3 degrees.
                                                    needle.setRotation(i * 0.039215688f * 30);

                                                }
                                            });
                                        }

                                        //AFR Sensor..............(end)

                                        //...............(end)


                                        //..................................(start)

                                        //2nd part **********************************************************Gasoline Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("gasoline")) {

                                            /* Used for Gasoline
                                             x = Val * 0.0392156800201 + 10;
                                            */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Identical to the general block above, so for
                                                        // gasoline 200 again gives 17.8 and about 235.3
                                                        // degrees.
                                                        if (String.valueOf(((i * 0.039215688f) + 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((i * 0.039215688f) + 10.0f)).substring(0, 3));
                                                        }
                                                        needle.setRotation(i * 0.039215688f * 30);

                                                    }
                                                });
                                            }
                                        }
                                        //2nd part **********************************************************Gasoline Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //..................................(start)

                                        //3rd part **********************************************************Diesel Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("diesel")) {

                                             /*Diesel Air/Fuel
                                                 X = (Val / 2.58) + one hundred);
                                             Divide X by 10 to obtain the real air/fuel ratio. Example: 345 = 34.5:1.*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // The diesel special cases match the general block;
                                                // only the numeric case below differs.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Diesel at 200: 200 / 2.58 = 77.52, plus 100,
                                                        // divided by 10 gives 17.75, cut to 17.7.
                                                        if (String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.58f) + 100.0f) / 10.0f)).substring(0, 3));
                                                        }
                                                        // Needle for 200: 200 × 0.039215688 × 29.79 ≈ 233.6
                                                        // degrees.
                                                        needle.setRotation(i * 0.039215688f * 29.79f);
                                                    }
                                                });
                                            }
                                        }

                                        //3rd part **********************************************************Diesel Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //..................................(start)

                                        //4th part **********************************************************Methanol Air Fuel Ratio**********************************************************

                                        if (stringFromAFRUnitsSettings.equals("methanol")) {//min= 5:1/ 85/240) stoechiometric=6:5/ max=21.40
                                            /*Methanol Air/Fuel:
                                            x = (Val / 5.856) + 43.50);
                                            Divide x by 10 to obtain the real air/fuel ratio. Example: 455 = 45.5:1

                                            Needle minimum = 5:1:1
                                            Needle stoic = 6.5:1
                                            Needle maximum = 21.4:1 */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // Methanol special cases: Rich at 0 degrees; Lean
                                                // and Air at 300.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Methanol at 200: 200 / 5.856 = 34.15, plus 43.5,
                                                        // divided by 10 gives 7.765, cut to 7.76.
                                                        if (String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 5.856f) + 43.50f) / 10.0f)).substring(0, 3));
                                                        }
                                                        float afrTimesTen=(i / 5.856f) + 43.50f;
                                                        // Needle for 200: 21 + (7.765 − 4.35) × 60 ≈ 225.9
                                                        // degrees.
                                                        needle.setRotation(21.0f + ((afrTimesTen / 10) - 4.35f) * 60);
                                                    }
                                                });
                                            }

                                        }

                                        //4th part **********************************************************Methanol Air Fuel Ratio**********************************************************(end)


                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************5th part **********************************************************Ethanol Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("ethanol")) {

                                            /*Ethanol Air/Fuel:
                                            x = (Val / 4.167) + 61.70;
                                            Divide Val by 10 to obtain the real air/fuel ratio. Example: 395 = 39.5:1

                                            Needle Stoic = 6.12
                                            Needle Min < 6.12 (range should be 6.12 to greater then 11)
                                            Needle Max >/= 11 */


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // Ethanol special cases: Rich at 0 degrees; Lean and
                                                // Air at the 300-degree pin.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Ethanol at 150: 150 / 4.167 = 36.0, plus 61.7,
                                                        // divided by 10 gives 9.7697, cut to 9.76.
                                                        if (String.valueOf((((i / 4.167f) + 61.70f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 4.167f) + 61.7f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 4.167f) + 61.7f) / 10.0f)).substring(0, 3));
                                                        }
                                                        if (((i / 4.167f) + 61.7f) / 10 > 11f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 4.167f) + 61.70f;
                                                            // 150 stays under AFR 11, so the angle is computed:
                                                            // 7.2 + (9.770 − 6.12) × 60 ≈ 226.2 degrees. From i
                                                            // = 202 upward the branch above pins it at 300.
                                                            needle.setRotation(7.2f + ((afrTimesTen / 10) - 6.12f) * 60f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //5th part *****************************************************Ethanol Air Fuel Ratio*******************************************************(end)

                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************6th part *******************************************************LPG Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("lpg")) {

                                            /*LPG Air/Fuel and CNG Air Fuel are only different with stoic, the maths are the same
                                            x = (Val / 2.147) + 105.6;
                                            Divide Val by 10 to obtain the real air/fuel ratio. Example: 785 = 78.5:1

                                            LPG
                                            stoic = 15.8
                                            max 20 or greater
                                            min 10.2 or less

                                            CNG
                                            stoic  = 17.4
                                            max 20 or greater
                                            min 12 or less*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // LPG special cases: Rich at 0 degrees; Lean and Air
                                                // at 300.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // LPG at 150: 150 / 2.147 = 69.87, plus 105.6,
                                                        // divided by 10 gives 17.55, cut to 17.5.
                                                        if (String.valueOf((((i / 2.147f) + 105.60f) / 10.0f)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.147f) + 105.6f) / 10.0f)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 2.147f) + 105.6f) / 10.0f)).substring(0, 3));
                                                        }
                                                        if (((i / 2.147f) + 105.60f) / 10 > 20f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 2.147f) + 105.60f;
                                                            // Needle for 150: 16.2 + (17.55 − 10.54) × 30 ≈
                                                            // 226.4 degrees.
                                                            needle.setRotation(16.2f + ((afrTimesTen / 10) - 10.54f) * 30f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //6th part ***************************************************** LPG Air Fuel Ratio*******************************************************(end)

                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************7th part*******************************************************CNG Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("cng")) {


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // CNG special cases: Rich at 0 degrees; Lean and Air
                                                // at 300.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // CNG at 150: 150 / 2.18 = 68.81, plus 117, divided
                                                        // by 10 gives 18.58, cut to 18.5.
                                                        if (String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf(((((float) i / 2.18) + 117.0) / 10.0)).substring(0, 3));
                                                        }
                                                        if (((i / 2.18f) + 117.0f) / 10 > 20f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 2.18f) + 117.0f;
                                                            // Needle for 150: 51 + (18.58 − 11.7) × 30 ≈ 257.4
                                                            // degrees.
                                                            needle.setRotation(51.0f + ((afrTimesTen / 10) - 11.7f) * 30f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //7th part ***************************************************** CNG Air Fuel Ratio*******************************************************(end)


                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************8th part *******************************************************E85 Air Fuel Ratio*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("e85")) {


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // E85 special cases: Rich at 0 degrees; Lean and Air
                                                // at 300.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Here int i divided by a double gives a double. E85
                                                        // at 150: 150 / 3.846 = 39.0, plus 66.4, divided by
                                                        // 10 gives 10.54, cut to 10.5.
                                                        if (String.valueOf((((i / 3.846) + 66.40) / 10.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 3.846) + 66.40) / 10.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 3.846) + 66.40) / 10.0)).substring(0, 3));
                                                        }
                                                        if (((i / 3.846f) + 66.40f) / 10 > 11f) {
                                                            needle.setRotation(300f);
                                                        } else {
                                                            float afrTimesTen=(i / 3.846f) + 66.40f;
                                                            // Needle for 150: 38.4 + (10.54 − 6.64) × 60 ≈ 272.4
                                                            // degrees. From i = 168 upward the branch above pins
                                                            // it at 300.
                                                            needle.setRotation(38.4f + ((afrTimesTen / 10) - 6.64f) * 60f);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                        //8th part ***************************************************** E85 Air Fuel Ratio*******************************************************(end)
                                        //..................................(end)

                                        //............................................................(start)
                                        // ****************************************************9th part *******************************************************Lambda*****************************************************


                                        if (stringFromAFRUnitsSettings.equals("lambda")) {

                                            /*Lambda Air/Fuel:
                                            real afr = ((Val / 3.75) + 68.00);
                                            Divide real afr by 100 to obtain the real lambda value. Example: 89.9 = 0.899 : 1*/


                                            // If Val is less then 0 display "Rich"
                                            // If Val = 0 display "Rich"
                                            // If Val = 256 display "Lean"
                                            // If Val = 257 display "Air"
                                            // Val > 260 ignore
                                            if (vAFR < 0) {
                                                // Lambda special cases: Rich at 0 degrees; Lean and
                                                // Air at 300.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Rich");
                                                        needle.setRotation(0f);
                                                    }
                                                });
                                            } else if (vAFR == 256) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Lean");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR == 257) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        afrRealLabel.setText("Air");
                                                        needle.setRotation(300f);
                                                    }
                                                });
                                            } else if (vAFR > 0 && vAFR <= 255) {
                                                runOnUiThread(new Runnable() {
                                                    int i = vAFR;

                                                    @Override
                                                    public void run() {

                                                        // Lambda at 150: 150 / 3.75 = 40, plus 68, divided
                                                        // by 100 gives 1.08.
                                                        if (String.valueOf((((i / 3.75) + 68.00) / 100.0)).length() > 3) {
                                                            afrRealLabel.setText(String.valueOf((((i / 3.75) + 68.00) / 100.0)).substring(0, 4));
                                                        } else {
                                                            afrRealLabel.setText(String.valueOf((((i / 3.75) + 68.00) / 100.0)).substring(0, 3));
                                                        }
                                                        // Needle for 150: about 176.5 degrees on the
                                                        // raw-reading scale.
                                                        needle.setRotation(i * 0.039215688f * 30);

                                                    }
                                                });
                                            }

                                        }

                                        //9th part ***************************************************** Lambda******************************************************(end)

                                        float voltageRatio = 0.019550342f;  // 20 V over the 10-bit range (1023 steps)

                                        // The 12-bit field can exceed 1023. Values from 0 to 1023
                                        // are scaled, and every value from 1024 to 4095 shows 20
                                        // V.
                                        if (vVoltage <= 1023 && vVoltage >= 0) {
                                            // Example: 690 × 0.019550342 = 13.489…, cut to 13.4 V.
                                            // A value of 0 prints as 0.0, three characters, shown
                                            // whole as 0.0 V.
                                            if (String.valueOf(vVoltage * voltageRatio).length() > 3) {
                                                voltageLabel.setText(String.valueOf(vVoltage * voltageRatio).substring(0, 4) + " V");
                                            } else {
                                                voltageLabel.setText(String.valueOf(vVoltage * voltageRatio).substring(0, 3) + " V");
                                            }
                                        } else if (vVoltage < 0) {
                                            voltageLabel.setText("0 V");
                                        } else {//higher 1024
                                            voltageLabel.setText("20 V");
                                        }

                                        // Health range 0 - 100
                                        // If Val is above 100 display "Learning"

                                        if (vAFRHealth <= 100) {
                                            // Health from 0 to 100 shows as a percentage, e.g. 87
                                            // becomes O2 Health: 87%. Values from 101 to 4095 show
                                            // Learning.
                                            o2HealthLabel.setText("O2 Health: " + vAFRHealth + "%");
                                        } else {
                                            o2HealthLabel.setText("O2 Health: Learning");
                                        }

                                        // O2 Reaction Time in ms
                                        // If Val is 1000 or more display "Learning"

                                        if (vAFRReactTime < 1000) {
                                            // Reaction times below 1000 show in ms, e.g. 93
                                            // becomes O2 Reaction: 93 ms. Values from 1000 to 4095
                                            // show Learning.
                                            o2ReactionTimeLabel.setText("O2 Reaction: " + vAFRReactTime + " ms");
                                        } else {
                                            o2ReactionTimeLabel.setText("O2 Reaction: Learning");
                                        }

                                    }

                                    // After any evaluation, whatever its length, the buffer
                                    // restarts with the chunk that triggered it, so that chunk
                                    // heads the next set.
                                    wholeSetForDistinguish.setLength(0);//make empty, cycle pass
                                    wholeSetForDistinguish.append(sbuf);

                                } else {  // catch handshakes without '40'

                                    // While no 40 byte is present, a chunk is dropped if the
                                    // buffer has the same length as the chunk or already contains
                                    // it as text; otherwise it is appended. From an empty buffer,
                                    // the first non-empty chunk is always appended, since the
                                    // lengths differ and an empty string contains no non-empty
                                    // text. Example: with buffer 0000, the chunk 0000 matches in
                                    // length and is dropped.
                                    if (wholeSetForDistinguish.length() == sbuf.length()) {  // handshake 1 parameter (00 00)

                                    } else if (wholeSetForDistinguish.toString().contains(sbuf)) {
                                        //отсекаем мусор



                                    } else {//правильно висит!
                                        wholeSetForDistinguish.append(sbuf);
                                    }
                                }

                            }
                        });
                        break;
                    case "ACTION_CONNECTED":
                        // Once a connection is reported, the service is asked to set up its
                        // callbacks. This case leaves both flags unchanged.
                        mService.initCallbacks();
                        break;
                    case "ACTION_DISCONNECTED":
                        mConnected = false;
                        break;
                    case "ACTION_ERROR":
                        // Only CONNECT_FAILED is acted on; other error codes fall through without
                        // effect.
                        ErrorCode errorCode = TelnetiaOSBLEService.getErrorCode(intent);
                        if (errorCode == ErrorCode.CONNECT_FAILED) {
                            // If a connection was already up, or no tap-started connect was
                            // pending, the failure clears mConnected. During a pending tap
                            // connect, it ends that attempt by clearing mConnecting, so a new tap
                            // can connect again.
                            if (mConnected || !mConnecting) {
                                // something's wrong we shouldn't receive this error if we've already connected
                                mConnected = false;
                            } else {
                                // connection has failed, reset states
                                mConnecting = false;
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns true only when the manager reports it is initialised and the location permission is
     * already granted. If the manager is not initialised, it asks the user to enable Bluetooth; if
     * the permission is missing, requestPermissions asks for it. In both cases it returns false,
     * and the scan waits for the matching result callback.
     */
    private boolean requirementsMet() {//we need to request BLE service with intent prompt and request permissions from oWN APP
        boolean reqMet = false;

        if (!mTelnetiaOSBLEManager.isInitialised()) {
            startBLEEnableIntent();
        } else if (requestPermissions()) { // device supports Bluetooth LE
            reqMet = true;
        }
        return reqMet;
    }

    private void addDeviceToList(final String deviceName) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Shows the system's Bluetooth-enable prompt. The answer comes back to onActivityResult under
     * BLE_ENABLE_REQ_CODE.
     */
    private void startBLEEnableIntent() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, BLE_ENABLE_REQ_CODE);
    }

    /**
     * The answer to the Bluetooth prompt: with Bluetooth on, the requirements are checked again
     * (the location permission may still be asked for) and the scan starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requirementsMet is checked only after RESULT_OK, so a refusal ends here with no scan and
        // no permission request.
        if (requestCode == BLE_ENABLE_REQ_CODE && resultCode == RESULT_OK && requirementsMet()) {
            startScan();
        }
    }

    /**
     * The answer to the location permission request: once it is granted, the scan starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the platform delivers for an interrupted request,
        // starts nothing, as does a denial.
        if (requestCode == LOC_ENABLE_REQ_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requirementsMet()) {
            startScan();
        }
    }

    private void initDeviceList() {
        ListView deviceListView = null;
        initialiseListviewListener(deviceListView);
    }

    /**
     * On a tap, connects to the name at that position unless a connection is already pending, and
     * posts the timeout task to clear the flags after 30 s.
     */
    private void initialiseListviewListener(ListView listView) {// Tap with BLE-list for connecting

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentDeviceName = mDeviceList.get(position);//name of device from deice list, has passed coordinates by list
                // Setting mConnecting before connect turns repeated taps during one attempt into
                // no-ops until the timeout or a failure clears it.
                if (!mConnecting) {
                    mConnecting = true;
                    mTelnetiaOSBLEManager.connect(mCurrentDeviceName);
                    mHandler.postDelayed(mConnectTimeoutTask, CONNECT_TIMEOUT_MS);
                }
            }
        });
    }

    /**
     * Returns true only when ACCESS_COARSE_LOCATION is already granted. Otherwise it shows the
     * rationale dialog when Android says one should be shown, or asks at once. The answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean requestPermissions() {
        boolean result = true;
        //пользователь однажды отклонил запрос на эти разрешения - показать rationale
        if (ContextCompat.checkSelfPermission(this, LOC_PERM) != PackageManager.PERMISSION_GRANTED) {
            result = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOC_PERM)) {
                showPermissionsRationaleDialog();
            }//пользователь не видит выбираемый диалог - запросить его напрямую
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{LOC_PERM}, LOC_ENABLE_REQ_CODE);
            }
        }
        return result;
    }

    private void showPermissionsRationaleDialog() {
        // Enable asks for the permission again. Cancel shows the permission-denied error, whose OK
        // button closes the screen.
        mPermissionRationaleDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_msg)
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(DeviceDetailAFRActivity.this, new String[]{LOC_PERM}, LOC_ENABLE_REQ_CODE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showErrorDialog(R.string.error_permission_denied, true);
                    }
                })
                .create();
        mPermissionRationaleDialog.show();
    }

    /**
     * Builds the dialog inside runOnUiThread, so it can be called from any thread.
     */
    private void showErrorDialog(final int msgID, final boolean finishOnClose) {
        runOnUiThread(new Runnable() {
            public void run() {
                // OK closes the dialog, and closes the screen too when finishOnClose is set.
                new AlertDialog.Builder(DeviceDetailAFRActivity.this)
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

    // Takes the bytes array as input char data, in hexadecimal string format.
    private String byteArrayToString(byte[] in) {
        // Each byte becomes two upper-case hex digits, high nibble first. The & 0x0F after the
        // shift removes sign extension: byte 0xA5 is −91, −91 >> 4 is −6, and −6 & 0x0F is 10,
        // which gives A, followed by 5. An empty array gives an empty string.
        final String hexCode = "0123456789ABCDEF";
        final char[] out = new char[in.length * 2];
        for (int i = 0; i < in.length; i++)
        {
            out[i * 2] = hexCode.charAt((in[i] >> 4) & 0x0F);
            out[i * 2 + 1] = hexCode.charAt(in[i] & 0x0F);
        }
        return new String(out);
    }

    /**
     * Returns true when any byte-aligned pair of characters equals endString. Pairs start at even
     * positions, so 0400 does not match even though 40 straddles its two bytes, while 0040
     * matches. Empty input gives false. The input must have even length, as byteArrayToString
     * output does, or the last substring would run past the end.
     */
    private Boolean containsStringsEndString(String input, String endString) {

        Boolean result = false;
        int i;

        if (input.length() != 0) {

            for (i = 0; i < input.length(); i+=2) {
                if (input.substring(i, i + 2).equals(endString)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private Drawable resize(Drawable image) {
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap  = ((BitmapDrawable) image).getBitmap();
        //convert back to a drawable so we can work with it
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.5),(int) (bitmap.getHeight() * 0.5), false);//scale to half size in process of resizing, false - scale filter true or not
        // Width and height are halved with the int cast rounding down, so 101 × 50 becomes 50 ×
        // 25. The passed false turns off filtering.
        return new BitmapDrawable(getResources(), bitmapResized);
    }

    // Decodes image bytes into a drawable; null input gives null.
    public static Drawable ToDrawable(Resources r, byte[] encodedString) {
        if (encodedString == null)
            return null;

        // decodeByteArray returns null for bytes it cannot decode, and the BitmapDrawable is then
        // built around that null bitmap.
        Bitmap bmp = BitmapFactory.decodeByteArray(encodedString,0, encodedString.length);

        return new BitmapDrawable(r, bmp);
    }

}
