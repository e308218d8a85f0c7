/*
 * Drives the settings, device choice, about, feedback, contact, theme and colour screens under
 * Robolectric and checks where each tap or save leads. Screens are built through open, which adds
 * the ActivityName extra naming the gauge screen to return to; taps go through tap or tapButton,
 * and the launched intent is read back from the activity's shadow. The theme and colour tests also
 * check what lands in the myPref shared preferences on pause and which extras the save menu item
 * sends, and one test feeds that intent to a real gauge screen to check its ring glow filter.
 */
package com.jalvalor.galileo.multigauge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written through it in one
     * test are not seen by another.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Runs the screen through create, start and resume via setup; a null activityName leaves the
     * ActivityName extra absent, which assertOpens then reads back as null.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, String activityName) {
        Intent intent = new Intent(application, screen);
        if (activityName != null) {
            intent.putExtra("ActivityName", activityName);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Returns the next intent the activity started, or null if the click started none; each call
     * takes that intent off the shadow's queue, so consecutive taps each read their own intent.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen's only button, the second view of its layout. */
    private static void tapButton(Activity activity) {
        // The content frame's first child is the inflated layout, so reordering that layout's
        // views would make this click land on a different view.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick();
    }

    /**
     * A null intent, or one with no component such as a view intent, fails here with a
     * NullPointerException rather than an assertion message.
     */
    private static void assertOpens(Class<?> screen, String activityName, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(activityName, intent.getStringExtra("ActivityName"));
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        // Opened with the vac/boost screen name so the four unit and theme rows can be checked to
        // pass it on, while the remaining rows are expected to send no name.
        SettingsActivity settings = open(SettingsActivity.class, "DeviceDetailVacBoostActivity").get();

        assertOpens(AfrUnits.class, "DeviceDetailVacBoostActivity", tap(settings, R.id.afr_units_row));
        assertOpens(BoostUnits.class, "DeviceDetailVacBoostActivity", tap(settings, R.id.boost_units_row));
        assertOpens(VacuumUnits.class, "DeviceDetailVacBoostActivity", tap(settings, R.id.vaccum_units_row));
        assertOpens(ChooseTheme.class, "DeviceDetailVacBoostActivity", tap(settings, R.id.choose_theme_row));
        assertOpens(ChooseDevices.class, null, tap(settings, R.id.choose_devices_row));
        assertOpens(AboutActivity.class, null, tap(settings, R.id.about_row));
        assertOpens(FeedbackActivity.class, null, tap(settings, R.id.feedback_row));
        assertOpens(ContactActivity.class, null, tap(settings, R.id.contact_row));
        // The legal row starts a view intent on a web address rather than a screen of the app, so
        // its action and data are compared instead of a component.
        Intent legal = tap(settings, R.id.legal_items_row);
        assertEquals(Intent.ACTION_VIEW, legal.getAction());
        assertEquals(Uri.parse("https://www.gauge-vendor.example/SearchResults.asp?Cat=226"), legal.getData());
    }

    @Test
    public void chooseDevicesOpensEachGaugeScreen() {
        ChooseDevices chooseDevices = open(ChooseDevices.class, null).get();

        assertOpens(DeviceDetailActivity.class, null, tap(chooseDevices, R.id.multi_gauge_row));
        assertOpens(DeviceDetailAFRActivity.class, null, tap(chooseDevices, R.id.afr_row));
        assertOpens(DeviceDetailVacBoostActivity.class, null, tap(chooseDevices, R.id.vac_boost_row));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = open(AboutActivity.class, null).get();

        // The whole label text is compared, so any change to the version number or its prefix
        // fails here.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void feedbackSendsTheTypedTextByMail() {
        FeedbackActivity feedback = open(FeedbackActivity.class, null).get();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("The needle is great");

        tapButton(feedback);

        // The started intent carries the send intent in its EXTRA_INTENT extra, so the mail is
        // read from there rather than from the started intent itself.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("The needle is great", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactOpensTheMailChooserToSupport() {
        ContactActivity contact = open(ContactActivity.class, null).get();

        tapButton(contact);

        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void themePresetIsKeptSentAndTakenByTheGauge() {
        // Bluetooth, location permission and the bound service are set up first because this test
        // later runs a real DeviceDetailActivity from the saved intent.
        AndroidHost.prepare();
        ActivityController<ChooseTheme> controller = open(ChooseTheme.class, "DeviceDetailActivity");
        ChooseTheme theme = controller.get();

        // Tapping the light green preset should tick the second box and clear the first.
        theme.findViewById(R.id.lightGreen).performClick();
        assertTrue(((CheckBox) theme.findViewById(R.id.choose_theme_checkbox2)).isChecked());
        assertFalse(((CheckBox) theme.findViewById(R.id.choose_theme_checkbox1)).isChecked());
        shadowOf(theme).clickMenuItem(R.id.menu_item_save);
        Intent gauge = shadowOf(theme).getNextStartedActivity();
        // The preferences are read only after pausing, the point at which the screen is expected
        // to have written them.
        controller.pause();

        SharedPreferences myPref = application.getSharedPreferences("myPref", 0);
        assertEquals(87, myPref.getInt("redForRingGlow", -1));
        assertEquals(153, myPref.getInt("blueForMaxRange", -1));
        assertEquals(DeviceDetailActivity.class.getName(), gauge.getComponent().getClassName());
        assertEquals(228, gauge.getIntExtra("greenForRingGlow", -1));
        assertEquals(255, gauge.getIntExtra("redForMajorTicks", -1));

        // Hands the intent sent by the save to a fresh gauge screen; setup runs its whole
        // start-up, which relies on the prepare call above.
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, gauge).setup().get();
        // Red 87 and green 228 match the ring glow values asserted above for this preset, drawn
        // over the image in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(Color.argb(237, 87, 228, 81), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.ringGlow)).getColorFilter());
    }

    @Test
    public void themeScreenKeepsTheSavedColoursAndItsImagesAcrossAPause() {
        // Seeds a value before the screen opens; a pause, resume and pause with no preset tapped
        // must leave it at 11.
        application.getSharedPreferences("myPref", 0).edit().putInt("redForRingGlow", 11).commit();
        ActivityController<ChooseTheme> controller = open(ChooseTheme.class, "DeviceDetailActivity");
        controller.pause().resume();
        // The preset image must still have a drawable after the resume, so any image released on
        // pause has to be back by then.
        assertNotNull(((ImageView) controller.get().findViewById(R.id.lightOrangeImage)).getDrawable());
        controller.pause();
        assertEquals(11, application.getSharedPreferences("myPref", 0).getInt("redForRingGlow", -1));
    }

    @Test
    public void customColoursSetBeforeAPauseAreSent() {
        ActivityController<CustomizeColorActivity> controller = open(CustomizeColorActivity.class, "DeviceDetailActivity");
        ((SeekBar) controller.get().findViewById(R.id.discrete_seekbar_maxrangecolor_green)).setProgress(90);
        // Save comes only after a pause and resume, so the slider value of 90 must survive that
        // cycle to be sent as greenForMaxRange.
        controller.pause().resume();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_item_save);
        assertEquals(90, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("greenForMaxRange", -1));
    }

    @Test
    public void customColoursFromSliderAndHexAreSent() {
        // Opened for the AFR screen, so the save is expected to start DeviceDetailAFRActivity.
        CustomizeColorActivity customize = open(CustomizeColorActivity.class, "DeviceDetailAFRActivity").get();

        ((SeekBar) customize.findViewById(R.id.discrete_seekbar_backlightcolor_red)).setProgress(200);
        EditText frame = (EditText) customize.findViewById(R.id.edit_text_for_frame);
        frame.setText("FF8000");
        // Typing alone does not apply a hex value; the Done action does, splitting FF8000 into red
        // 255, green 128 and blue 0 on the frame sliders.
        frame.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText maxRange = (EditText) customize.findViewById(R.id.edit_text_for_maxrange);
        // G is not a hex digit, so this entry is expected to be refused with a toast and to leave
        // the max range red at 0.
        maxRange.setText("12345G");
        maxRange.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("Type in only letters and numbers:)", ShadowToast.getTextOfLatestToast());
        assertEquals(255, ((SeekBar) customize.findViewById(R.id.discrete_seekbar_framecolor_red)).getProgress());
        assertEquals(128, ((SeekBar) customize.findViewById(R.id.discrete_seekbar_framecolor_green)).getProgress());
        shadowOf(customize).clickMenuItem(R.id.menu_item_save);
        Intent gauge = shadowOf(customize).getNextStartedActivity();
        assertEquals(DeviceDetailAFRActivity.class.getName(), gauge.getComponent().getClassName());
        // The backlight slider's red of 200 is sent under the ring glow key, and the frame colour
        // under the major ticks keys.
        assertEquals(200, gauge.getIntExtra("redForRingGlow", -1));
        assertEquals(255, gauge.getIntExtra("redForMajorTicks", -1));
        assertEquals(128, gauge.getIntExtra("greenForMajorTicks", -1));
        assertEquals(0, gauge.getIntExtra("blueForMajorTicks", -1));
        assertEquals(0, gauge.getIntExtra("redForMaxRange", -1));
    }
}
