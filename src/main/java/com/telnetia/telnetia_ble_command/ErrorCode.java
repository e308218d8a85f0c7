package com.telnetia.telnetia_ble_command;

/**
 * Connection errors, as TelnetiaCommandSender handles them and the service broadcasts them.
 */
public enum ErrorCode {
    CONNECT_FAILED,
    CONNECTION_LOST,
    CONNECTION_RECONNECT
}
