/*
 * Holds one red, green and blue triple as signed bytes and treats it as a value. equals compares
 * the three channels and hashCode packs them into one int. copy, Clone and CloneTo all go through
 * copyTo, so a new field must be added to both copyTo and equalsColor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color;

import com.belvovio.parser.internal.core.common.graphics.internal.imaging.internal.runtime.CloneableBase;

public class RgbColor extends CloneableBase {

    private byte red;
    private byte green;
    private byte blue;

    public final byte getRed() {
        return red;
    }

    public final void setRed(byte value) {
        red = value;
    }

    public final byte getGreen() {
        return green;
    }

    public final void setGreen(byte value) {
        green = value;
    }

    public final byte getBlue() {
        return blue;
    }

    public final void setBlue(byte value) {
        blue = value;
    }

    public void copyTo(RgbColor target) {
        target.red = red;
        target.green = green;
        target.blue = blue;
    }

    public RgbColor copy() {
        RgbColor result = new RgbColor();
        copyTo(result);
        return result;
    }

    private boolean equalsColor(RgbColor value) {
        return (green == value.green) && (red == value.red) && (blue == value.blue);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof RgbColor))
            return false;
        return equalsColor((RgbColor) obj);
    }

    @Override
    public int hashCode() {
        // Blue is masked to 0–255, but green and red are shifted unmasked; for red 1, green 2 and
        // blue -1 this gives 65536 ^ 512 ^ 255 = 66303.
        return (blue & 255) ^ (green << 8) ^ (red << 16);
    }

    /**
     * A null a throws NullPointerException, while a null b returns false.
     */
    public static boolean areEqual(RgbColor a, RgbColor b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((RgbColor) obj);
    }
}
