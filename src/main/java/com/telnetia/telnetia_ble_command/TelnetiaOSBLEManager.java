package com.telnetia.telnetia_ble_command;

import android.content.Context;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble.BLEHandlerAPI;

/**
 * The screens' handle on the gauge module's link. It keeps a TelnetiaCommandSender, which holds
 * the BLEHandlerAPI and the link's state, and hands what the BLE layer reports on to the
 * callbacks it was made with.
 */
public class TelnetiaOSBLEManager {

    /**
     * The mode that setMode selects the enhanced Bluetooth LE link with.
     */
    private static final int MODE_ENHANCED = 1;

    private final TelnetiaCommandSender sender = new TelnetiaCommandSender();
    private boolean useEnhancedBLE = false;
    private BLECallbacks.ReceiveMode receiveMode;

    /**
     * A manager that is not initialised: it has no Bluetooth behind it, and its calls do nothing.
     */
    public TelnetiaOSBLEManager() {
    }

    /**
     * The initialised manager: it reaches Bluetooth LE through the context and reports to the
     * callbacks.
     */
    public TelnetiaOSBLEManager(Context context, final BLECallbacks callbacks) {
        sender.context = context;
        sender.callbacks = callbacks;
        sender.queue = new CommandQueue();
        sender.bleApi = new BLEHandlerAPI(context, new BLECallbacks() {
            @Override
            public void onScanResult(String name) {
                callbacks.onScanResult(name);
            }

            @Override
            public void onConnected() {
                callbacks.onConnected();
            }

            @Override
            public void onDisconnected() {
                sender.handleErrorCode(ErrorCode.CONNECTION_LOST);
                callbacks.onDisconnected();
            }

            @Override
            public void onConnectFailed() {
                sender.handleErrorCode(ErrorCode.CONNECT_FAILED);
                callbacks.onConnectFailed();
            }

            @Override
            public void onDataReceived(byte[] data) {
                if (receiveMode == BLECallbacks.ReceiveMode.BINARY) {
                    callbacks.onDataReceived(data);
                }
            }
        });
    }

    /**
     * True when Bluetooth LE is present and switched on.
     */
    public boolean isInitialised() {
        return sender.bleApi != null && sender.bleApi.isEnabled();
    }

    public void startScan() {
        if (sender.bleApi != null) {
            sender.bleApi.startScan();
        }
    }

    public void stopScan() {
        if (sender.bleApi != null) {
            sender.bleApi.stopScan();
        }
    }

    /**
     * Connects to the device scanned under this name (or address).
     */
    public void connect(String name) {
        sender.connect(name, useEnhancedBLE);
    }

    /**
     * Drops the link; with resetSender the pending commands go too and the link counts as down at
     * once.
     */
    public void disconnect(boolean resetSender) {
        if (sender.bleApi == null) {
            return;
        }
        sender.bleApi.disconnect();
        if (resetSender) {
            sender.reset();
        }
    }

    public boolean isConnected() {
        return sender.connected;
    }

    /**
     * Switches on the notifications of the linked device, so that its data arrives.
     */
    public void enableNotifications() {
        if (sender.bleApi != null) {
            sender.bleApi.enableNotifications();
        }
    }

    public void setMode(int mode) {
        useEnhancedBLE = mode == MODE_ENHANCED;
    }

    public void setReceiveMode(BLECallbacks.ReceiveMode receiveMode) {
        this.receiveMode = receiveMode;
    }
}
