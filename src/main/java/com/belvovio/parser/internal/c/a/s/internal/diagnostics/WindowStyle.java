package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

import java.util.HashMap;

/**
 * Specifies how a Process.MainWindow is displayed when the {@link ProcessStartInfo} specifies that the Process
 * should be started.
 */
public enum WindowStyle
{
    /**
     * Stored value {@code 1}.
     */
    Hidden(1),

    /**
     * Stored value {@code 3}.
     */
    Maximized(3),

    /**
     * Stored value {@code 2}.
     */
    Minimized(2),

    /**
     * Stored value {@code 0}.
     */
    Normal(0);

    /**
     * Synchronized and lazy because each constant's constructor runs before the static field
     * initialisers, so the map must be created on first use.
     */
    private static synchronized HashMap<java.lang.Integer, WindowStyle> getValueMap() {
        if (valueMap == null) {
            valueMap = new HashMap<java.lang.Integer, WindowStyle>();
        }

        return valueMap;
    }

    private WindowStyle(int value) {
        this.value = value;
        // Registers each constant by its stored value; two constants with the same value would
        // leave only the last one in the map.
        getValueMap().put(value, this);
    }

    private int value;
    private static HashMap<java.lang.Integer, WindowStyle> valueMap;
}
