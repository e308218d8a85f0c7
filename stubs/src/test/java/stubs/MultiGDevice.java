/*
 * Stand-in for the MultiG gauge module, a Bluetooth LE device, played through Robolectric's
 * Bluetooth shadows: it answers a running scan under the name "MultiG", accepts (or refuses) the
 * app's connection, offers one service with one notifying and writable characteristic, and sends
 * the notifications it is given while the app's link to it is up. It computes nothing of the app's.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class MultiGDevice {

    public static final String NAME = "MultiG";
    public static final String ADDRESS = "00:11:22:AA:BB:CC";

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int GATT_ERROR = 133;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
    private final BluetoothGattService service =
            new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

    public MultiGDevice() {
        shadowOf(device).setName(NAME);
        data.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
    }

    /** Answers each scan running now with this device's advertisement. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, 0L);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** True once the app has started a connection to this device. */
    public boolean isConnectionRequested() {
        return !shadowOf(device).getBluetoothGatts().isEmpty();
    }

    /** Accepts the app's connection: the link comes up and the service can be discovered. */
    public void acceptConnection() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(data);
        shadowOf(gatt).notifyConnection(ADDRESS);
    }

    /** Refuses the app's connection: the attempt ends with the link down. */
    public void refuseConnection() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Drops the link, as a module does when it loses power. */
    public void dropLink() {
        shadowOf(gatt()).notifyDisconnection(ADDRESS);
    }

    /** True when the app has written the enable value to the client configuration descriptor. */
    public boolean notificationsEnabled() {
        return Arrays.equals(data.getDescriptor(CLIENT_CONFIG_UUID).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Sends one notification with these bytes, given as hex text; a dropped link carries none. */
    public void notify(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        BluetoothGatt gatt = gatt();
        if (!shadowOf(gatt).isConnected()) {
            return;
        }
        data.setValue(bytes);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, bytes);
    }

    private BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }
}
