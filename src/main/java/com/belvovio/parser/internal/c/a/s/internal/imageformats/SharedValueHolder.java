/*
 * Keeps a single static object slot, set only from this package and readable anywhere.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

public class SharedValueHolder {
    private static Object value = null;

    static void setValue(Object newValue) {
        value = newValue;
    }

    public static Object getValue() {
        return value;
    }
}
