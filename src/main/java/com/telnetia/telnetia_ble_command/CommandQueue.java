package com.telnetia.telnetia_ble_command;

import java.util.LinkedList;
import java.util.List;

/**
 * Commands waiting to be written to the device, oldest first. lastId is the id given to the
 * latest command queued.
 */
final class CommandQueue {

    int lastId = 0;
    final List<QueuedCommand> commands = new LinkedList<QueuedCommand>();

    /**
     * Takes the oldest command off the queue, or returns null when the queue is empty.
     */
    QueuedCommand next() {
        return commands.isEmpty() ? null : commands.remove(0);
    }
}
