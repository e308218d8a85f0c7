package com.telnetia.telnetia_ble_command;

/**
 * One queued command: its id, its token and the whole line to write.
 */
final class QueuedCommand {

    final int id;
    final Command command;
    final String payload;

    QueuedCommand(int id, Command command, String payload) {
        this.id = id;
        this.command = command;
        this.payload = payload;
    }
}
