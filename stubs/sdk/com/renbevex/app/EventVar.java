/*
 * Stand-in for the device-management client SDK (no registry serves it): one named value of an
 * Event, a number or a string.
 */
package com.renbevex.app;

import java.nio.charset.StandardCharsets;

public class EventVar {
    final String name;
    final int intValue;
    final byte[] strValue;

    public EventVar(String name, String value) {
        this(name, 0, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public EventVar(String name, int value) {
        this(name, value, null);
    }

    EventVar(String name, int intValue, byte[] strValue) {
        this.name = name;
        this.intValue = intValue;
        this.strValue = strValue;
    }
}
