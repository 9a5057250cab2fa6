/*
 * Typed integer constants for fill modes: the private constructor limits instances to the three
 * declared values, and equality and hashing both use the wrapped integer, so getValue returns a
 * stable code.
 */
package com.belvovio.parser.internal.c.a.i.internal.flags;

public final class FillMode {
    public static final FillMode NONE = new FillMode(0);
    public static final FillMode HALF = new FillMode(256);
    public static final FillMode FULL = new FillMode(512);

    private int value;

    private FillMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public boolean equals(Object other) {
        if (!(other instanceof FillMode))
            return false;
        return value == ((FillMode) other).value;
    }
}
