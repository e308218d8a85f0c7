package com.telnetia.telnetia_ble_command;

/**
 * A session of commands with the connected device. No command in this app opens one.
 */
final class CommandSession {
}
