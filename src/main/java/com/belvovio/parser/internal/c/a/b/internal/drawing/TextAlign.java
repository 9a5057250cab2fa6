/*
 * Horizontal text alignment values whose codes, 0 to 2, match their declaration order; parse takes
 * the constant name, such as CENTER.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

public enum TextAlign {
    LEFT(0),
    CENTER(1),
    RIGHT(2);

    public static TextAlign[] valuesCopy() {
        return TextAlign.values().clone();
    }

    public static TextAlign parse(String name) {
        return Enum.valueOf(TextAlign.class, name);
    }

    TextAlign(int value) {
        this.code = value;

    }

    private final int code;

    public int getCode() {
        return code;
    }

}
