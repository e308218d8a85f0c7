package com.telnetia.telnetia_ble_command;

/**
 * Holds a device's response to the command being run. No command in this app reads a response.
 */
final class ResponseBuffer {
}
