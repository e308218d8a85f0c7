package com.telnetia.telnetia_ble_command;

/**
 * A command token; its text starts the line that TelnetiaCommandSender writes.
 */
final class Command {

    private final String token;

    Command(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
