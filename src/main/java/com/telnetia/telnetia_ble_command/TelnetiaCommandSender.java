package com.telnetia.telnetia_ble_command;

import android.content.Context;
import android.util.Log;

import com.telnetia.telnetia_ble.BLECallbacks;
import com.telnetia.telnetia_ble.BLEHandlerAPI;

final class TelnetiaCommandSender {

    static final class ErrorAction {
        public static final int DISCARD_RESPONSE = 1;
        public static final int CLEAR_BUFFER = 2;
        private static final int[] VALUES = {DISCARD_RESPONSE, CLEAR_BUFFER};
    }

    Context context;
    CommandQueue queue;
    ResponseBuffer responseBuffer;
    int currentId;
    Command currentCommand;
    BLECallbacks callbacks;
    String deviceAddress;
    boolean connected = false;
    private String currentPayload = "";
    BLEHandlerAPI bleApi;

    boolean busy = false; // true while a queued command is being run
    boolean pending = false;

    CommandSession session;

    TelnetiaCommandSender() {
        responseBuffer = new ResponseBuffer();
    }

    /**
     * Connect to a BLE device bearing the given BDADDR.
     *
     * @param address
     * @param useEnhancedBLE
     */
    final boolean connect(String address, boolean useEnhancedBLE) {
        // If bleApi is null, this returns false and leaves the connected and deviceAddress fields
        // unchanged.
        boolean connected = false;
        if (bleApi != null) {
            connected = bleApi.connect(address, useEnhancedBLE);
            this.connected = connected;
            deviceAddress = address;
        }

        return connected;
    }

    /**
     * Sends a TelnetiaOS AT command to the connected device. The command token and
     * payload are sent together, followed by a <CR><LF> pair.
     *
     * @param command   Command token to identify the command later; the command is ignored if null
     * @param payload command to send, example "LAPSEG 14"
     * @return a unique ID for the command, or -1 if it could not be queued (e.g. the text exceeds 127 characters)
     */
    final int sendCommand(Command command, String payload) {

        int result = -1;

        if (command != null && payload != null) {
            // The 127-character limit covers the whole line: the command token, a space, the
            // payload and the trailing CRLF. For example, a 5-character token with "LAPSEG 14"
            // makes 17 characters.
            String nlPayload = String.format("%s %s\r\n", command, payload);

            if (nlPayload.length() <= 127) {

                // valid command
                // add to queue
                // Ids wrap to 0 after Integer.MAX_VALUE, so they stay non-negative and never
                // collide with the -1 failure value. After a wrap, old ids can repeat.
                if (queue.lastId < Integer.MAX_VALUE) {
                    queue.lastId++;
                } else {
                    queue.lastId = 0;
                }

                QueuedCommand qc = new QueuedCommand(queue.lastId, command,
                        nlPayload);
                if (queue.commands.add(qc)) {
                    result = queue.lastId;
                }

                sendNextCommand();

            }

        } else {

            Log.d("TelnetiaOSBLEHandler", "Command ignored");

        }

        return result;
    }

    /**
     * Sends the next queued command to the device, using BLEHandlerAPI.writeData.
     */
    final synchronized void sendNextCommand() {

        // Only one command is written at a time. Later commands wait in the queue until busy is
        // cleared, as reset does.
        if (!busy) {
            QueuedCommand next = queue.next();
            if (next != null) {
                busy = true;
                currentCommand = next.command;
                currentId = next.id;
                currentPayload = next.payload;

                Log.d("TelnetiaOSBLEHandler", "Running next command " + next.payload);
                bleApi.writeData(deviceAddress, next.payload);
            }
        }

    }

    protected final void handleErrorCode(ErrorCode errorCode) {
        switch (errorCode) {
            case CONNECT_FAILED:
            case CONNECTION_LOST:
                reset();
                break;
            // This falls through to default, so a reconnect only marks the link as connected.
            case CONNECTION_RECONNECT:
                connected = true;
            default:
                break;
        }
    }

    /**
     * Runs an action indicated by device error
     *
     * @param action
     */
    protected final void handleErrorAction(int action) {
        currentCommand = null;

        if (action == ErrorAction.DISCARD_RESPONSE) {
            Log.d("TelnetiaOSBLEHandler", "onError, discarding response after read");
        } else if (action == ErrorAction.CLEAR_BUFFER) {
            Log.d("TelnetiaOSBLEHandler", "onError, sending newline to clear device command buffer");

            // The bare CRLF goes straight to the device, bypassing the queue and the 127-character
            // check.
            bleApi.writeData(deviceAddress, "\r\n");
        }
    }

    final void reset() {
        // Pending commands are dropped, but lastId is kept, so new ids continue from where they
        // left off.
        queue.commands.clear();
        currentCommand = null;
        busy = false;
        connected = false;
    }

}
