/*
 * Checks the three unit screens from tap to gauge: a row tap ticks its box, the save menu item
 * starts the gauge screen named in ActivityName with the unit as an extra, and the choice is
 * stored as a default shared preference. Several tests then open a gauge screen from that intent
 * against the MultiGDevice stub through Frames.connectedGauge, stream frames built by Frames, and
 * compare the label text. setUp prepares the host and makes a new stub device before each test.
 */
package com.jalvalor.galileo.multigauge;

import static com.jalvalor.galileo.multigauge.Frames.connectedGauge;
import static com.jalvalor.galileo.multigauge.Frames.stream;
import static com.jalvalor.galileo.multigauge.Frames.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;
import stubs.MultiGDevice;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Recreated in setUp for each test, so no test sees a connection left by another.
     */
    private MultiGDevice multiG;

    @Before
    public void setUp() {
        // Bluetooth, location permission and the service binding have to be ready before any gauge
        // screen is set up.
        AndroidHost.prepare();
        multiG = new MultiGDevice();
    }

    /** Opens the units screen from the gauge screen named, taps the row, saves: the gauge's intent. */
    private Intent chooseUnit(Class<? extends Activity> unitsScreen, String gaugeScreen, int row, int checked, int unchecked) {
        // The gauge screen travels as its simple class name; the check below rebuilds the full
        // name by prefixing the application's package name, so it assumes the gauge screens sit
        // directly in that package.
        Activity units = Robolectric.buildActivity(unitsScreen,
                new Intent(application, unitsScreen).putExtra("ActivityName", gaugeScreen)).setup().get();
        units.findViewById(row).performClick();
        // Both boxes are checked before saving, so a row that ticks the wrong box fails here
        // rather than at the extras.
        assertTrue(((CheckBox) units.findViewById(checked)).isChecked());
        assertFalse(((CheckBox) units.findViewById(unchecked)).isChecked());
        shadowOf(units).clickMenuItem(R.id.menu_item_save);
        Intent gauge = shadowOf(units).getNextStartedActivity();
        assertEquals(application.getPackageName() + "." + gaugeScreen, gauge.getComponent().getClassName());
        return gauge;
    }

    private boolean preference(String key) {
        // Reads the default shared preferences, where the unit screens keep their ticks; a key
        // never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(application).getBoolean(key, false);
    }

    @Test
    public void vacuumInMmHgReachesTheMultiGauge() {
        Intent gauge = chooseUnit(VacuumUnits.class, "DeviceDetailActivity",
                R.id.vacuum_units_tablerow2, R.id.vacuum_units_checkbox2, R.id.vacuum_units_checkbox1);
        // The second vacuum row is stored under checkBox22, and the gauge receives vacmmhg.
        assertTrue(preference("checkBox22"));
        assertEquals("vacmmhg", gauge.getStringExtra("vacuumUnitsPassedFromSettings"));

        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge, multiG);
        stream(multiG, Frames.multiGauge(170, 0, 128, 690, 95, 250));

        // The trailing dot in 381. is part of the expected text, so a change in how the label is
        // formatted fails here.
        assertEquals("381.", text(activity, R.id.vacBoostRealLabel));
        assertEquals("Vac mm/Hg", text(activity, R.id.vacBoost));
    }

    @Test
    public void eachChoiceKeepsTheOtherScreensChoices() {
        chooseUnit(AfrUnits.class, "DeviceDetailActivity",
                R.id.afr_units_tablerow3, R.id.afr_units_checkbox_3, R.id.afr_units_checkbox_2);
        chooseUnit(BoostUnits.class, "DeviceDetailActivity",
                R.id.boost_units_tablerow3, R.id.boost_units_checkbox_3, R.id.boost_units_checkbox_1);
        chooseUnit(VacuumUnits.class, "DeviceDetailActivity",
                R.id.vacuum_units_tablerow2, R.id.vacuum_units_checkbox2, R.id.vacuum_units_checkbox1);
        // The theme screen is opened with no ActivityName and never saved; the preset tap alone is
        // expected to set checkBox32.
        Robolectric.buildActivity(ChooseTheme.class).setup().get().findViewById(R.id.lightGreen).performClick();
        // Ticking the first AFR box directly, with no save, is expected to store checkBox1 at once
        // and clear checkBox3 from the earlier diesel choice, while the boost, vacuum and theme
        // keys stay set.
        Robolectric.buildActivity(AfrUnits.class, new Intent(application, AfrUnits.class)
                .putExtra("ActivityName", "DeviceDetailActivity")).setup().get()
                .findViewById(R.id.afr_units_checkbox_1).performClick();

        assertTrue(preference("checkBox1"));
        assertFalse(preference("checkBox3"));
        assertTrue(preference("checkBox13"));
        assertTrue(preference("checkBox22"));
        assertTrue(preference("checkBox32"));
    }

    @Test
    public void dieselChangesTheAfrScaleAndFace() {
        Intent gauge = chooseUnit(AfrUnits.class, "DeviceDetailAFRActivity",
                R.id.afr_units_tablerow3, R.id.afr_units_checkbox_3, R.id.afr_units_checkbox_2);
        assertTrue(preference("checkBox3"));
        assertEquals("diesel", gauge.getStringExtra("afrUnitsPassedFromSettings"));

        DeviceDetailAFRActivity activity = connectedGauge(DeviceDetailAFRActivity.class, gauge, multiG);
        stream(multiG, Frames.afrShort(128));

        // With the diesel extra the reading shows 14.9, and the face image is expected to be
        // created from the diesel numbers drawable.
        assertEquals("14.9", text(activity, R.id.afrRealLabel));
        assertEquals(R.drawable.gaugedieselnumbers,
                shadowOf(((ImageView) activity.findViewById(R.id.gaugeNumbers)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sixteenPsiScaleShowsShortReadingsOnBothBoostScreens() {
        Intent gauge = chooseUnit(BoostUnits.class, "DeviceDetailActivity",
                R.id.boost_units_tablerow3, R.id.boost_units_checkbox_3, R.id.boost_units_checkbox_1);
        assertTrue(preference("checkBox13"));

        DeviceDetailActivity multiGauge = connectedGauge(DeviceDetailActivity.class, gauge, multiG);
        stream(multiG, Frames.multiGauge(400, 341, 128, 690, 95, 250));
        assertEquals("8.0", text(multiGauge, R.id.vacBoostRealLabel));
        assertEquals("Boost 0-16", text(multiGauge, R.id.vacBoost));

        // The vac/boost screen receives a copy of the multi-gauge intent's extras, so the same
        // boost unit reaches it without a units screen.
        DeviceDetailVacBoostActivity vacBoost = connectedGauge(DeviceDetailVacBoostActivity.class,
                new Intent(application, DeviceDetailVacBoostActivity.class).putExtras(gauge), multiG);
        stream(multiG, Frames.vacBoost(400, 341));
        assertEquals("8.0", text(vacBoost, R.id.vacBoostRealLabel));
    }

    @Test
    public void lambdaFuelShowsLambdaOneOnTheMultiGauge() {
        // Builds the gauge intent directly, skipping the unit screens, to send lambda for AFR
        // together with a boost unit.
        Intent gauge = new Intent(application, DeviceDetailActivity.class)
                .putExtra("afrUnitsPassedFromSettings", "lambda").putExtra("boostUnitsPassedFromSettings", "str");

        DeviceDetailActivity activity = connectedGauge(DeviceDetailActivity.class, gauge, multiG);
        stream(multiG, Frames.multiGauge(170, 0, 120, 690, 95, 250));

        assertEquals("1.0", text(activity, R.id.afrRealLabel));
    }
}
