/*
 * Runs one TelnetiaOSBLEManager for as long as the service lives and turns each callback it gets
 * into a local broadcast. LocalBroadcastManager delivers these on the main thread rather than on
 * the Bluetooth thread the callback came on. Screens bind through LocalBinder to reach the
 * manager. They read the broadcasts' extras only through the static getters, which keep the extra
 * keys private.
 */
package com.jalvalor.galileo.multigauge;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble_command.ErrorCode;
import com.telnetia.telnetia_ble_command.TelnetiaOSBLEManager;

/**
 * Keeps the gauge module's link while the screens come and go. The screens start it, bind to it
 * for its TelnetiaOSBLEManager, and hear what happens on the link through local broadcasts:
 * ACTION_SCAN_RESULT, ACTION_CONNECTED, ACTION_DISCONNECTED, ACTION_ERROR and
 * ACTION_BINARY_DATA_READ.
 */
public class TelnetiaOSBLEService extends Service {

    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
    private static final String EXTRA_BINARY_DATA = "EXTRA_BINARY_DATA";

    private final IBinder mBinder = new LocalBinder();
    /**
     * Built in onCreate, which Android runs before any onBind, so a bound screen always finds it
     * set.
     */
    private TelnetiaOSBLEManager mManager;

    public class LocalBinder extends Binder {
        TelnetiaOSBLEService getService() {
            return TelnetiaOSBLEService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mManager = new TelnetiaOSBLEManager(this, new BLECallbacks() {
            @Override
            public void onScanResult(String name) {
                broadcastManager.sendBroadcast(new Intent("ACTION_SCAN_RESULT").putExtra(EXTRA_DATA, name));
            }

            @Override
            public void onConnected() {
                broadcastManager.sendBroadcast(new Intent("ACTION_CONNECTED"));
            }

            @Override
            public void onDisconnected() {
                broadcastManager.sendBroadcast(new Intent("ACTION_DISCONNECTED"));
            }

            @Override
            public void onConnectFailed() {
                // A failed attempt goes out as ACTION_ERROR with CONNECT_FAILED. A lost link gets
                // its own ACTION_DISCONNECTED, which carries no error code.
                broadcastManager.sendBroadcast(new Intent("ACTION_ERROR").putExtra(EXTRA_ERROR_CODE, ErrorCode.CONNECT_FAILED));
            }

            @Override
            public void onDataReceived(byte[] data) {
                // The manager forwards data only after setReceiveMode(BINARY), which this service
                // never calls, so a bound screen must set it for any data to be broadcast.
                broadcastManager.sendBroadcast(new Intent("ACTION_BINARY_DATA_READ").putExtra(EXTRA_BINARY_DATA, data));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public TelnetiaOSBLEManager getManager() {
        return mManager;
    }

    /**
     * Switches on the linked device's notifications, so that its data is broadcast.
     */
    public void initCallbacks() {
        // Has no effect until a link is up, since the BLE layer only walks the characteristics of
        // the current link's services.
        mManager.enableNotifications();
    }

    public static String getData(Intent intent) {
        return intent.getStringExtra(EXTRA_DATA);
    }

    public static ErrorCode getErrorCode(Intent intent) {
        // Returns null when the intent carries no error code, which is the case for every
        // broadcast here except ACTION_ERROR.
        return (ErrorCode) intent.getSerializableExtra(EXTRA_ERROR_CODE);
    }

    public static byte[] getBinaryData(Intent intent) {
        return intent.getByteArrayExtra(EXTRA_BINARY_DATA);
    }
}
