/*
 * Immutable size whose constructor replaces a NaN or negative width or height with zero.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class SizeF2 {
    private final float width;
    private final float height;

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public SizeF2(final float setWidth, final float setHeight) {
        float validWidth = setWidth;
        float validHeight = setHeight;
        // Example: (-3, NaN) becomes (0, 0); positive infinity is not below zero, so it is kept.
        if (FloatHelper.isNaN(validWidth) || validWidth < 0.0f) {
            validWidth = 0.0f;
        }
        if (FloatHelper.isNaN(validHeight) || validHeight < 0.0f) {
            validHeight = 0.0f;
        }
        this.width = validWidth;
        this.height = validHeight;
    }

    private static final SizeF2 empty = new SizeF2(0.0f, 0.0f);
}
