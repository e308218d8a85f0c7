package com.telnetia.telnetia_ble;

/**
 * What BLEHandlerAPI reports to the layer above it. Each call arrives on the thread that Android
 * delivers the Bluetooth event on.
 */
public interface BLECallbacks {

    /**
     * How received data is handed on: BINARY hands on the bytes of each notification as they are.
     */
    enum ReceiveMode {
        BINARY
    }

    /**
     * A scanned device, by its name, or by its address when it advertises none.
     */
    void onScanResult(String name);

    /**
     * The link is up and its services are discovered.
     */
    void onConnected();

    /**
     * A link that was up is gone, lost or closed.
     */
    void onDisconnected();

    /**
     * A connection attempt ended before the link came up.
     */
    void onConnectFailed();

    /**
     * The bytes of one notification.
     */
    void onDataReceived(byte[] data);
}
