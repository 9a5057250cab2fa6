/*
 * Wraps a code from 0 to 5. Its six instances and its constructor are all private, so none of them
 * is visible outside the class. equals and hashCode go by the code alone, and hashCode returns the
 * code unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums;

public final class FillMode {
    private static final FillMode Mode0 = new FillMode(0);
    private static final FillMode Mode1 = new FillMode(1);
    private static final FillMode Mode2 = new FillMode(2);
    private static final FillMode Mode3 = new FillMode(3);
    private static final FillMode Mode4 = new FillMode(4);
    private static final FillMode Mode5 = new FillMode(5);
    private int value;

    private FillMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public int hashCode() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FillMode)) {
            return false;
        } else {
            return this.value == ((FillMode) obj).value;
        }
    }
}
