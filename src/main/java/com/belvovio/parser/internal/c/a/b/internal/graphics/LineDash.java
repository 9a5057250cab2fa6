/*
 * Holds a line cap value, a combined style bit field and an optional dash array, built only
 * through three factory methods. Each factory passes a base style value that the private
 * constructor ORs with the values of options and styleFlags.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.rendering.core.internal.constants.Flags;
import com.belvovio.parser.internal.graphics.rendering.core.internal.constants.Level2;
import com.belvovio.parser.internal.graphics.rendering.core.internal.constants.Options;

public final class LineDash implements Cloneable {

    /**
     * Null options or styleFlags add no bits; dashArray is stored as given, not copied, and
     * getDashArray returns that same array.
     */
    private LineDash(int baseStyle, int lineCap, Options options, Flags styleFlags, int[] dashArray) {
        this.styleFlags = baseStyle;
        if (options != null) {
            this.styleFlags |= options.getValue();
        }
        if (styleFlags != null) {
            this.styleFlags |= styleFlags.getValue();
        }
        this.lineCap = lineCap;
        this.dashArray = dashArray;
    }

    public static LineDash create(int lineCap, Options options, Flags styleFlags) {
        return new LineDash(0, lineCap, options, styleFlags, null);
    }

    public static LineDash createWithDashStyle(int lineCap, Level2 dashStyle, Options options, Flags styleFlags) {
        if (dashStyle == null) throw new IllegalArgumentException("DashStyle can't be null");
        return new LineDash(dashStyle.getValue(), lineCap, options, styleFlags, null);
    }

    /**
     * Rejects null or empty arrays and uses base style 7 with the array; the other two factories
     * leave dashArray null.
     */
    public static LineDash createWithArray(int lineCap, int[] dashArray, Options options, Flags styleFlags) {
        if (dashArray == null) throw new IllegalArgumentException("dashArray can't be null");
        if (dashArray.length == 0) throw new IllegalArgumentException("dashArray can't be empty");
        return new LineDash(7, lineCap, options, styleFlags, dashArray);
    }

    int styleFlags;

    int lineCap;

    int[] dashArray;

    public int getStyleFlags() {
        return styleFlags;
    }

    public int getLineCap() {
        return lineCap;
    }

    public int[] getDashArray() {
        return dashArray;
    }
}
