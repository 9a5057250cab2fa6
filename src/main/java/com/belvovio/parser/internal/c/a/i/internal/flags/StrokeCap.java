/*
 * Represents stroke line-cap kinds as wrappers around codes 1 to 4, created only through the
 * private constructor. Equality and hashing use just the code, so getValue yields a stable key for
 * switches or maps.
 */
package com.belvovio.parser.internal.c.a.i.internal.flags;

public class StrokeCap {
    public static final StrokeCap ROUND = new StrokeCap(1);
    public static final StrokeCap FLAT = new StrokeCap(2);
    public static final StrokeCap SQUARE = new StrokeCap(3);
    public static final StrokeCap TRIANGLE = new StrokeCap(4);

    private int value;

    private StrokeCap(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public boolean equals(Object other) {
        if (!(other instanceof StrokeCap))
            return false;
        return value == ((StrokeCap) other).value;
    }
}
