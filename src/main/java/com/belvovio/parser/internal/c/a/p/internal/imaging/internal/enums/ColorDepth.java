/*
 * Wraps an integer code from 1 to 4 in four shared constants. equals and hashCode go by the
 * wrapped number, so two instances with the same code count as equal and hash alike.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums;

public class ColorDepth {
    public static final ColorDepth Depth1 = new ColorDepth(1);
    public static final ColorDepth Depth2 = new ColorDepth(2);
    public static final ColorDepth Depth3 = new ColorDepth(3);
    public static final ColorDepth Depth4 = new ColorDepth(4);
    private int value;

    private ColorDepth(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public int hashCode() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColorDepth)) {
            return false;
        } else {
            return this.value == ((ColorDepth) obj).value;
        }
    }
}
