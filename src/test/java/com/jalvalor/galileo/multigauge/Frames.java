package com.jalvalor.galileo.multigauge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

import stubs.MultiGDevice;

/**
 * Builds the module's notifications, in hex, as the gauge screens read them, and runs a gauge
 * screen connected to the MultiG stand-in. Each reading is a 12-bit count sent as two bytes of six
 * bits each; a 0x40 byte ends a frame.
 */
final class Frames {

    private Frames() {
    }

    static String count(int value) {
        return String.format("%02X%02X", value >> 6, value & 0x3F);
    }

    /** A 32-byte Multi-Gauge frame, as its 20- and 12-byte notifications. */
    static String[] multiGauge(int vacuum, int boost, int afr, int voltage, int health, int reaction) {
        String frame = "00000000" + count(vacuum) + "000000" + count(boost) + "000000" + count(afr)
                + "000000" + count(voltage) + "000000" + count(health) + "000000" + count(reaction) + "40";
        return new String[] {frame.substring(0, 40), frame.substring(40)};
    }

    /** A 12-byte Vac/Boost frame. */
    static String[] vacBoost(int vacuum, int boost) {
        return new String[] {"00000000" + count(vacuum) + "000000" + count(boost) + "40"};
    }

    /** A 7-byte AFR frame. */
    static String[] afrShort(int afr) {
        return new String[] {"40000000" + count(afr) + "00"};
    }

    /** A 22-byte AFR frame. */
    static String[] afrLong(int afr, int voltage, int health, int reaction) {
        return new String[] {"40000000" + count(afr) + "000000" + count(voltage) + "000000" + count(health)
                + "000000" + count(reaction) + "00"};
    }

    /** Launches the gauge screen, lets it find and connect the stand-in and subscribe to it. */
    static <T extends Activity> T connectedGauge(Class<T> screen, Intent intent, MultiGDevice multiG) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        multiG.advertise();
        idle();
        multiG.acceptConnection();
        idle();
        return activity;
    }

    /**
     * Sends the frames in turn; as a frame is decoded when the next notification arrives, the
     * first frame's start follows them.
     */
    static void stream(MultiGDevice multiG, String[]... frames) {
        for (String[] frame : frames) {
            for (String chunk : frame) {
                multiG.notify(chunk);
            }
        }
        multiG.notify(frames[0][0]);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
