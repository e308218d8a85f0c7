/*
 * Drives the Multi-Gauge screen end to end under Robolectric: launch, service start and bind,
 * scanning, connecting a MultiGDevice, decoding frames split over two notifications, peak-boost
 * notifications, failed and lost links, the Bluetooth and location-permission prompts, teardown
 * and the menu. Most tests connect through Frames.connectedGauge. Because broadcasts and screen
 * updates go through the main looper, each step is followed by idle() before anything is asserted.
 */
package com.jalvalor.galileo.multigauge;

import static com.jalvalor.galileo.multigauge.Frames.connectedGauge;
import static com.jalvalor.galileo.multigauge.Frames.idle;
import static com.jalvalor.galileo.multigauge.Frames.stream;
import static com.jalvalor.galileo.multigauge.Frames.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.telnetia.telnetia_ble_command.ErrorCode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AndroidHost;
import stubs.MultiGDevice;

@RunWith(RobolectricTestRunner.class)
public class MultiGaugeScreenTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private MultiGDevice multiG;

    @Before
    public void setUp() {
        AndroidHost.prepare();
        multiG = new MultiGDevice();
    }

    /** The screen with the given units; "str" is the first launch's unit. */
    private Intent gauge(String afrUnit, String boostUnit) {
        return new Intent(application, DeviceDetailActivity.class)
                .putExtra("afrUnitsPassedFromSettings", afrUnit)
                .putExtra("boostUnitsPassedFromSettings", boostUnit);
    }

    /**
     * Registers a receiver for the action and returns the list it fills. Entries appear only after
     * the main looper is idled, and the receiver stays registered for the rest of the test, so
     * call this before launching or no broadcast will be caught.
     */
    private List<Intent> broadcastsOf(String action) {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void launcherShowsStartingTextsBindsTheServiceAndScans() {
        // Launched with no unit extras, as from the launcher. The labels must still show the
        // starting readings before any data arrives.
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();

        assertEquals("O2 Health: 100%", text(activity, R.id.o2HealthLabel));
        assertEquals("O2 Reaction: 93ms", text(activity, R.id.o2ReactionTimeLabel));
        assertEquals("13.5", text(activity, R.id.vacBoostRealLabel));
        assertEquals("1.00", text(activity, R.id.lambdaRealLabel));
        assertEquals("13.8 V", text(activity, R.id.voltageLabel));
        // Launching must have started TelnetiaOSBLEService, bound to it and registered a scan
        // callback with the shadow scanner.
        assertEquals(TelnetiaOSBLEService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(application).getBoundServiceConnections().isEmpty());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void multiGFrameSentInTwoNotificationsShowsItsReadings() {
        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge("str", "str"), multiG);
        // connectedGauge has advertised the device and accepted the connection, so the link is up
        // and the device's notifications are switched on.
        assertTrue(activity.mTelnetiaOSBLEManager.isConnected());
        assertTrue(multiG.notificationsEnabled());

        // 40 hex digits make a 20-byte notification, and the next 24 digits make 12 more bytes
        // that close with the 0x40 byte. Together that is 32 bytes, one whole frame.
        multiG.notify("00000000022A000000000000000002000000000A");
        multiG.notify("32000000011F000000033A40");
        idle();
        // Each notification is handled once, so the frame is decoded when the next one begins.
        assertEquals("O2 Health: 100%", text(activity, R.id.o2HealthLabel));
        multiG.notify("00000000022A000000000000000002000000000A");
        idle();

        assertEquals("15.0", text(activity, R.id.vacBoostRealLabel));
        assertEquals("1.02", text(activity, R.id.lambdaRealLabel));
        assertEquals("15.0", text(activity, R.id.afrRealLabel));
        assertEquals("13.4 V", text(activity, R.id.voltageLabel));
        assertEquals("O2 Health: 95%", text(activity, R.id.o2HealthLabel));
        assertEquals("O2 Reaction: 250 ms", text(activity, R.id.o2ReactionTimeLabel));
        // The expected angle is 128 * 0.039215688 * 30, about 150.59 degrees, checked within 0.01.
        assertEquals(128 * 0.039215688f * 30.0f, activity.findViewById(R.id.needle).getRotation(), 0.01f);
    }

    @Test
    public void frameOfTheWrongLengthIsDropped() {
        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge("str", "str"), multiG);

        multiG.notify("00000000022A000000000000000002000000000A");
        // This middle notification has only 10 bytes, so the frame is 30 bytes long instead of 32.
        // It is dropped, and the voltage keeps its starting 13.8 V.
        multiG.notify("32000000011F00000040");
        multiG.notify("00000000022A000000000000000002000000000A");
        idle();

        assertEquals("13.8 V", text(activity, R.id.voltageLabel));
    }

    @Test
    public void boostFallingBackToZeroPostsThePeak() {
        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge("str", "boost0-30psi"), multiG);

        // Boost counts run 341, 500, 0 with the boost0-30psi unit. After the fall to 0 the label
        // must read 0 and the title must show the range. The notification with id 0 must carry the
        // peak of 500 as 21.9 PSI.
        stream(multiG, Frames.multiGauge(400, 341, 128, 690, 95, 250), Frames.multiGauge(400, 500, 128, 690, 95, 250),
                Frames.multiGauge(400, 0, 128, 690, 95, 250));

        assertEquals("0", text(activity, R.id.vacBoostRealLabel));
        assertEquals("Boost 0-30", text(activity, R.id.vacBoost));
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        assertEquals("Max Boost 21.9PSI", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void failedConnectionIsBroadcastAsAnErrorAndLeavesTheLinkDown() {
        List<Intent> errors = broadcastsOf("ACTION_ERROR");
        // Launched without extras. After advertising, the manager must already report connected
        // while the device has not yet answered.
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();
        multiG.advertise();
        idle();
        assertTrue(activity.mTelnetiaOSBLEManager.isConnected());

        // Refusing the connection must produce exactly one ACTION_ERROR carrying CONNECT_FAILED
        // and must put isConnected back to false.
        multiG.refuseConnection();
        idle();

        assertEquals(1, errors.size());
        assertEquals(ErrorCode.CONNECT_FAILED, TelnetiaOSBLEService.getErrorCode(errors.get(0)));
        assertFalse(activity.mTelnetiaOSBLEManager.isConnected());
    }

    @Test
    public void lostLinkIsBroadcastAsDisconnected() {
        List<Intent> disconnections = broadcastsOf("ACTION_DISCONNECTED");
        // The receiver is registered before connecting, and only the drop of the established link
        // must be counted, giving exactly one broadcast.
        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge("str", "str"), multiG);

        multiG.dropLink();
        idle();

        assertEquals(1, disconnections.size());
        assertFalse(activity.mTelnetiaOSBLEManager.isConnected());
    }

    @Test
    public void linkStaysUpWellPastThirtySecondsAfterLaunch() {
        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge("str", "str"), multiG);

        // Advances the main looper's clock by 60 seconds and runs any delayed work queued in that
        // time. The link must stay up, and a frame sent afterwards must still be decoded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(activity.mTelnetiaOSBLEManager.isConnected());

        stream(multiG, Frames.multiGauge(400, 0, 128, 690, 95, 250));
        assertEquals("O2 Health: 95%", text(activity, R.id.o2HealthLabel));
    }

    @Test
    public void closedScreenTakesNoReadingsAfterAPauseAndResume() {
        ActivityController<DeviceDetailActivity> controller =
                Robolectric.buildActivity(DeviceDetailActivity.class, gauge("str", "str")).setup();
        idle();
        multiG.advertise();
        idle();
        multiG.acceptConnection();
        idle();

        // One pause and resume cycle comes before the teardown. A frame streamed after destroy
        // must leave this label empty.
        controller.pause().resume().pause().stop().destroy();
        stream(multiG, Frames.multiGauge(400, 0, 128, 690, 95, 250));
        assertEquals("", text(controller.get(), R.id.o2HealthLabel));
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        // Bluetooth is off at launch, so the screen must ask to enable it with
        // ACTION_REQUEST_ENABLE and must register no scan callback.
        AndroidHost.switchBluetooth(false);
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();

        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // Bluetooth is switched on before RESULT_OK is handed back, so the adapter is enabled when
        // scanning is expected to start after the result.
        AndroidHost.switchBluetooth(true);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, null);
        idle();
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void missingLocationPermissionIsAskedFor() {
        // With coarse location denied, the screen must request exactly that permission and hold
        // off scanning.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();

        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow never answers permission requests. The test therefore grants the permission
        // and calls onRequestPermissionsResult itself with the recorded request code, after which
        // scanning must begin.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void permissionRationaleOffersEnableAndCancel() {
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With a rationale wanted, the screen must show a dialog first and request nothing until
        // the dialog's positive button is pressed.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_COARSE_LOCATION, true);
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.permission_rationale_title), shadowOf(rationale).getTitle());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A second launch tests the negative button. It must lead to the permission-denied error
        // dialog, whose button must finish the screen.
        DeviceDetailActivity cancelled = Robolectric.setupActivity(DeviceDetailActivity.class);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.error_permission_denied), shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void menuOpensTheProductPageAndSettings() {
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);

        // The buy item must start an ACTION_VIEW on the product page's address.
        shadowOf(activity).clickMenuItem(R.id.buy_multigauge_link);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(Uri.parse("http://www.gauge-shop.example/ProductDetails.asp?ProductCode=897346002870"), buy.getData());

        // Settings must open with an ActivityName extra that names this screen.
        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("DeviceDetailActivity", settings.getStringExtra("ActivityName"));
    }
}
