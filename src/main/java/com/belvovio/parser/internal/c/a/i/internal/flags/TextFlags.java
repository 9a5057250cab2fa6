/*
 * Holds the text-layout flag constants NONE, WRAP and CLIP as wrappers around 0, 4096 and 8192;
 * instances compare equal and hash alike exactly when their integer values match.
 */
package com.belvovio.parser.internal.c.a.i.internal.flags;

public final class TextFlags {
    public static final TextFlags NONE = new TextFlags(0);
    public static final TextFlags WRAP = new TextFlags(4096);
    public static final TextFlags CLIP = new TextFlags(8192);

    private int value;

    private TextFlags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int hashCode() {
        return value;
    }

    public boolean equals(Object other) {
        if (!(other instanceof TextFlags))
            return false;
        return value == ((TextFlags) other).value;
    }
}
