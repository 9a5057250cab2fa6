/*
 * Pairs a ByteTransform with two float bitmaps of the same width and height. The directional map
 * and enhancement steps in detectPass pass these between them, and either bitmap can be replaced
 * through its setter.
 */
package com.belvovio.parser.internal.c.a.b.internal.gradient;

import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;

class RowExtractor extends ByteTransform {
    private FloatBitmap primary;
    private FloatBitmap secondary;

    public RowExtractor(int width, int height, int bitDepth) {
        super(width, height, bitDepth);
        this.primary = new FloatBitmap(width, height);
        this.secondary = new FloatBitmap(width, height);
    }

    public FloatBitmap getPrimary() {
        return this.primary;
    }

    public void setPrimary(FloatBitmap primary) {
        this.primary = primary;
    }

    public FloatBitmap getSecondary() {
        return this.secondary;
    }

    public void setSecondary(FloatBitmap secondary) {
        this.secondary = secondary;
    }
}
