/*
 * A mutable three-channel byte color with copy, equality and hash behaviour. Equality and hashing
 * both depend only on red, green and blue. clone, Clone and CloneTo all go through copyTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

public class RgbColor extends ObservableBase {
    public byte red;
    public byte green;
    public byte blue;

    /**
     * Overwrites the target's three channels. The target must be non-null.
     */
    public void copyTo(RgbColor color) {
        color.red = this.red;
        color.green = this.green;
        color.blue = this.blue;
    }

    /**
     * Returns a new, independent instance with the same channel values.
     */
    public RgbColor duplicate() {
        RgbColor outColor = new RgbColor();
        this.copyTo(outColor);
        return outColor;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean equalsColor(RgbColor color) {
        return color.red == red && color.green == green && color.blue == blue;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof RgbColor))
            return false;

        return equalsColor((RgbColor) obj);
    }

    @Override
    public int hashCode() {
        // The mask turns each signed byte into 0 to 255 before shifting, so a channel of
        // (byte)0x80 does not spread sign bits. For example, red 0x12, green 0x34 and blue 0x56
        // give 0x123456.
        return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((RgbColor) target);
    }
}
