/*
 * Wraps hatch-style codes 0 through 5 in typed instances that only the private constructor builds.
 * equals and hashCode both compare or return the wrapped integer, so instances with the same code
 * are interchangeable as map keys.
 */
package com.belvovio.parser.internal.c.a.i.internal.flags;

public final class HatchStyle {
    private static final HatchStyle HORIZONTAL = new HatchStyle(0);
    private static final HatchStyle VERTICAL = new HatchStyle(1);
    private static final HatchStyle DIAGONAL = new HatchStyle(2);
    private static final HatchStyle CROSS = new HatchStyle(3);
    private static final HatchStyle DIAGONAL_CROSS = new HatchStyle(4);

    private static final HatchStyle PERCENT = new HatchStyle(5);

    private int value;

    private HatchStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public boolean equals(Object other) {
        if (!(other instanceof HatchStyle))
            return false;
        return value == ((HatchStyle) other).value;
    }
}
