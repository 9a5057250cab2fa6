/*
 * An immutable pair of horizontal and vertical text alignment that defaults to left and top;
 * TextFormats turns it into a StringFormat2.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

public class TextAlignment2 {
    private final TextAlign horizontal;
    private final VerticalPosition vertical;

    /**
     * A single instance can be shared because both fields are final.
     */
    private static final TextAlignment2 DEFAULT = new TextAlignment2();

    public static TextAlignment2 getDefault() {
        return DEFAULT;
    }

    public TextAlign getHorizontalAlignment() {
        return horizontal;
    }

    public VerticalPosition getVerticalAlignment() {
        return vertical;
    }

    /**
     * Null values are accepted here, but TextFormats.createFromAlignment throws
     * NullPointerException when it switches on a null field.
     */
    public TextAlignment2(TextAlign horizontal, VerticalPosition vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public TextAlignment2() {
        this(TextAlign.LEFT, VerticalPosition.TOP);
    }
}
