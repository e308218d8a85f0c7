/*
 * Runs the AFR and Vac/Boost screens against a MultiGDevice through Frames. Each test connects a
 * screen, streams built frames and checks the labels, the needle or the posted notification. Unit
 * choices arrive as intent extras. setUp makes a fresh device for each test after
 * AndroidHost.prepare.
 */
package com.jalvalor.galileo.multigauge;

import static com.jalvalor.galileo.multigauge.Frames.connectedGauge;
import static com.jalvalor.galileo.multigauge.Frames.stream;
import static com.jalvalor.galileo.multigauge.Frames.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;
import stubs.MultiGDevice;

@RunWith(RobolectricTestRunner.class)
public class AfrAndVacBoostScreensTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private MultiGDevice multiG;

    @Before
    public void setUp() {
        AndroidHost.prepare();
        multiG = new MultiGDevice();
    }

    private Intent afrScreen() {
        return new Intent(application, DeviceDetailAFRActivity.class)
                .putExtra("afrUnitsPassedFromSettings", "str");
    }

    private Intent vacBoostScreen(String boostUnit) {
        return new Intent(application, DeviceDetailVacBoostActivity.class)
                .putExtra("boostUnitsPassedFromSettings", boostUnit);
    }

    @Test
    public void afrScreenShowsShortFrameReadings() {
        DeviceDetailAFRActivity activity = connectedGauge(DeviceDetailAFRActivity.class, afrScreen(), multiG);

        // afrShort(128) encodes the count as bytes 0x02 and 0x00, since 128 >> 6 is 2 and 128 &
        // 0x3F is 0. The seven-byte frame starts with a 0x40 byte.
        stream(multiG, Frames.afrShort(128));

        assertEquals("1.02", text(activity, R.id.lambdaRealLabel));
        assertEquals("15.0", text(activity, R.id.afrRealLabel));
    }

    @Test
    public void afrScreenShowsLongFrameReadings() {
        DeviceDetailAFRActivity activity = connectedGauge(DeviceDetailAFRActivity.class, afrScreen(), multiG);

        // The counts 256, 700, 114 and 250 go out as 04 00, 0A 3C, 01 32 and 03 3A. The test
        // expects 250 to appear unchanged as the reaction time in ms.
        stream(multiG, Frames.afrLong(256, 700, 114, 250));

        assertEquals("Lean", text(activity, R.id.lambdaRealLabel));
        assertEquals("13.6 V", text(activity, R.id.voltageLabel));
        assertEquals("O2 Health: Learning", text(activity, R.id.o2HealthLabel));
        assertEquals("O2 Reaction: 250 ms", text(activity, R.id.o2ReactionTimeLabel));
    }

    @Test
    public void vacBoostScreenShowsItsReading() {
        DeviceDetailVacBoostActivity activity =
                connectedGauge(DeviceDetailVacBoostActivity.class, vacBoostScreen("str"), multiG);

        // 341 is sent as 05 15, since 341 >> 6 is 5 and 341 & 0x3F is 21. The needle must then
        // stand at 75 degrees, within 0.01.
        stream(multiG, Frames.vacBoost(0, 341));

        assertEquals("15.0", text(activity, R.id.vacBoostRealLabel));
        assertEquals(75f, activity.findViewById(R.id.needle).getRotation(), 0.01f);
    }

    @Test
    public void vacBoostScreenPostsThePeakBoost() {
        connectedGauge(DeviceDetailVacBoostActivity.class, vacBoostScreen("boost0-30psi"), multiG);

        // Boost climbs from 341 to 500 and then drops to 0. The test expects the peak to be posted
        // as 21.9 PSI under notification id 0 once boost is back at 0.
        stream(multiG, Frames.vacBoost(400, 341), Frames.vacBoost(400, 500), Frames.vacBoost(400, 0));

        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        assertEquals("Max Boost 21.9PSI", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void vacBoostScreenShowsAndPostsAFullScaleKgPerCm2Boost() {
        DeviceDetailVacBoostActivity activity =
                connectedGauge(DeviceDetailVacBoostActivity.class, vacBoostScreen("boost0-2kgcm"), multiG);

        // A count of 700 must read "2" in kg/cm^2. The second stream brings boost back to 0, and
        // the posted peak is then read under notification id 1.
        stream(multiG, Frames.vacBoost(400, 700));
        assertEquals("2", text(activity, R.id.vacBoostRealLabel));
        stream(multiG, Frames.vacBoost(400, 0));

        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        assertEquals("Max Boost 2 kg/cm^2", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }
}
