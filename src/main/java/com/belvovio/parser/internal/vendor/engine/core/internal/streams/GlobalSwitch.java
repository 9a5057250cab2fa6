/*
 * Holds one process-wide boolean, false until setEnabled is called, read and written through
 * static methods.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.streams;

public class GlobalSwitch {
    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
