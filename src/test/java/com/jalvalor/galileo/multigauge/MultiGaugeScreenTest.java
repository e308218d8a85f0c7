package com.jalvalor.galileo.multigauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;
import stubs.MultiGDevice;

@RunWith(RobolectricTestRunner.class)
public class MultiGaugeScreenTest {

    private MultiGDevice multiG;

    @Before
    public void setUp() {
        AndroidHost.prepare();
        multiG = new MultiGDevice();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsStartingTextsBindsTheServiceAndScans() {
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("O2 Health: 100%", text(activity, R.id.o2HealthLabel));
        assertEquals("O2 Reaction: 93ms", text(activity, R.id.o2ReactionTimeLabel));
        assertEquals("13.5", text(activity, R.id.vacBoostRealLabel));
        assertEquals("1.00", text(activity, R.id.lambdaRealLabel));
        assertEquals("13.8 V", text(activity, R.id.voltageLabel));
        assertEquals(TelnetiaOSBLEService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void multiGFrameShowsItsReadings() {
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        multiG.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(multiG.isConnectionRequested());
        multiG.acceptConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(multiG.notificationsEnabled());

        multiG.notify("00000000022A000000000000000002000000000A");
        multiG.notify("32000000011F000000033A40");
        multiG.notify("00000000022A000000000000000002000000000A");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("15.0", text(activity, R.id.vacBoostRealLabel));
        assertEquals("1.02", text(activity, R.id.lambdaRealLabel));
        assertEquals("15.0", text(activity, R.id.afrRealLabel));
        assertEquals("13.4 V", text(activity, R.id.voltageLabel));
        assertEquals("O2 Health: 95%", text(activity, R.id.o2HealthLabel));
        assertEquals("O2 Reaction: 250 ms", text(activity, R.id.o2ReactionTimeLabel));
    }
}
