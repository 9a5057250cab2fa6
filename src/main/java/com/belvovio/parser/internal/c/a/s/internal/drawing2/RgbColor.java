/*
 * Holds one opaque RGB color as three signed bytes that can be changed in place. It can be built
 * from a Color2, whose alpha is dropped, and converted back with alpha fixed at 255. Equality
 * needs the same runtime type and all three channels equal, and the hash packs the channels into
 * 24 bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class RgbColor {
    private byte red;
    private byte green;
    private byte blue;

    /**
     * Only the red, green and blue channels are copied; the source color's alpha is lost.
     */
    public RgbColor(Color2 color) {
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
    }

    public RgbColor(byte r, byte g, byte b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public final byte getRed() {
        return this.red;
    }

    public final void setRed(byte value) {
        this.red = value;
    }

    public final byte getGreen() {
        return this.green;
    }

    public final void setGreen(byte value) {
        this.green = value;
    }

    public final byte getBlue() {
        return this.blue;
    }

    public final void setBlue(byte value) {
        this.blue = value;
    }

    public Color2 toColor() {
        // Masking with 255 turns each signed byte back into 0..255, so a stored byte of -1 becomes
        // channel value 255.
        return Color2.fromArgb(255, this.red & 255, this.green & 255, this.blue & 255);
    }

    protected final boolean equalsRgb(RgbColor other) {
        if (this.red == other.red && this.green == other.green && this.blue == other.blue) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        // hashCode uses the same three channels, so equal colors hash alike in hash-based
        // collections.
        return equalsRgb((RgbColor) obj);
    }

    @Override
    public int hashCode() {
        // Masking stops sign extension from spilling into higher bits; for example red (byte)200,
        // green 0, blue 1 gives 200<<16 | 0 | 1 = 13107201.
        return ((this.red & 255) << 16) | ((this.green & 255) << 8) | (this.blue & 255);
    }
}
