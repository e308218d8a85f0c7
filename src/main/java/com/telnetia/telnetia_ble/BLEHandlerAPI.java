package com.telnetia.telnetia_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Android Bluetooth LE work: scanning, one GATT link at a time, notifications and writes.
 * Everything it sees is reported through BLECallbacks.
 */
public class BLEHandlerAPI {

    /**
     * The client characteristic configuration descriptor, which switches a characteristic's
     * notifications on at the device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BLECallbacks callbacks;
    private final BluetoothAdapter adapter;

    /**
     * Scanned devices under the name (or address) they were reported by.
     */
    private final Map<String, BluetoothDevice> scannedDevices = new HashMap<String, BluetoothDevice>();

    private BluetoothGatt gatt;

    /**
     * True once the services of the current link are discovered. A link that drops before then
     * is a failed connection, after it a lost one.
     */
    private boolean linkUp = false;

    public BLEHandlerAPI(Context context, BLECallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    /**
     * True when the phone has a Bluetooth adapter and it is switched on.
     */
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void startScan() {
        BluetoothLeScanner scanner = isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Connects the GATT link of the device reported under this name or address. The enhanced mode
     * asks for an LE link where Android lets the app choose (6.0 and later).
     *
     * @return true if the connection was started, or the device is the one already linked
     */
    public boolean connect(String address, boolean useEnhancedBLE) {
        BluetoothDevice device = scannedDevices.get(address);
        if (device == null && adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            device = adapter.getRemoteDevice(address);
        }
        if (device == null) {
            return false;
        }
        if (gatt != null && gatt.getDevice().equals(device)) {
            return true;
        }
        if (useEnhancedBLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        return gatt != null;
    }

    /**
     * Switches on the notifications of every notifying characteristic of the linked device.
     */
    public void enableNotifications() {
        if (gatt == null) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
        }
    }

    /**
     * Writes the text to the first writable characteristic of the linked device.
     */
    public void writeData(String address, String data) {
        if (gatt == null) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    characteristic.setValue(data.getBytes(StandardCharsets.UTF_8));
                    gatt.writeCharacteristic(characteristic);
                    return;
                }
            }
        }
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device.getName() != null ? device.getName() : device.getAddress();
            scannedDevices.put(name, device);
            callbacks.onScanResult(name);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changedGatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                changedGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                changedGatt.close();
                if (changedGatt == gatt) {
                    gatt = null;
                }
                if (linkUp) {
                    linkUp = false;
                    callbacks.onDisconnected();
                } else {
                    callbacks.onConnectFailed();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discoveredGatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                linkUp = true;
                callbacks.onConnected();
            } else {
                discoveredGatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changedGatt, BluetoothGattCharacteristic characteristic) {
            callbacks.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changedGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            callbacks.onDataReceived(value);
        }
    };
}
