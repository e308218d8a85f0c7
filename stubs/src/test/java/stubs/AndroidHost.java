/*
 * Stand-in for the parts of Android that Robolectric leaves to the host: it switches Bluetooth on
 * and grants the location permission as a user would, and binds the real TelnetiaOSBLEService the
 * way Android does.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;

import com.jalvalor.galileo.multigauge.TelnetiaOSBLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AndroidHost {

    private AndroidHost() {
    }

    /** Bluetooth on, location granted, the service ready to bind. */
    public static void prepare() {
        switchBluetooth(true);
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        bindServices();
    }

    public static void switchBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Android creates a bound service and hands its binder to whoever binds to it. */
    public static void bindServices() {
        TelnetiaOSBLEService service = Robolectric.setupService(TelnetiaOSBLEService.class);
        shadowOf(application()).setComponentNameAndServiceForBindService(
                new ComponentName(application(), TelnetiaOSBLEService.class), service.onBind(null));
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
