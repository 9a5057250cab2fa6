/*
 * Wraps one packed 32-bit ARGB int, with alpha in bits 24-31, red in 16-23, green in 8-15 and blue
 * in 0-7. The constructors and the static fromRgb/fromArgb helpers pack the channels, mask each to
 * 8 bits, and set alpha to 0xFF when none is given. The getters shift and truncate to a byte, and
 * each per-channel setter replaces only its own 8 bits. Copying, cloning, hashing and equality all
 * work on argb alone.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public class Color2 extends TypedWrapper {
    public int argb;

    public Color2() {
    }

    public static Color2 getWhite() {
        return new Color2(0xFFFFFFFF);
    }

    public static Color2 getBlack() {
        return new Color2(0xFF000000);
    }

    public static Color2 getTransparentWhite() {
        // Alpha is 0 while all three colour channels are 0xFF.
        return new Color2(0xFFFFFF);
    }

    public final DrawingColor toColor() {
        return DrawingColor.fromArgb(argb);
    }

    public final void setColor(DrawingColor color) {
        this.argb = color.toArgb();
    }

    public final byte getAlpha() {
        return (byte) (argb >> 24);
    }

    public final void setAlpha(byte value) {
        // Masking value with 0xFF stops a negative byte from sign-extending over the lower
        // channels.
        argb = (argb & 0x00FFFFFF) | ((value & 0xFF) << 24);
    }

    public final byte getRed() {
        return (byte) (argb >> 16);
    }

    // clears the channel by xor, then writes the new value
    public final void setRed(byte value) {
        // Example: for argb 0xFF123456 and value 0x7F, the mask keeps 0x00120000. The xor with
        // argb gives 0xFF003456, and or-ing in 0x007F0000 yields 0xFF7F3456.
        argb = (argb & 0x00FF0000) ^ argb | ((value & 0xFF) << 16);
    }

    public final byte getGreen() {
        return (byte) (argb >> 8);
    }

    public final void setGreen(byte value) {
        argb = (argb & 0x0000FF00) ^ argb | ((value & 0xFF) << 8);
    }

    public final byte getBlue() {
        return (byte) (argb);
    }

    public final void setBlue(byte value) {
        argb = (argb & 0x000000FF) ^ argb | (value & 0xFF);
    }

    // average of the channels, blended towards white by transparency
    public final byte getLuminance() {
        // The result is 0xFF - (0xFF - avg) * alpha / 0xFF, so alpha 0 gives 255 and alpha 255
        // gives the plain average. For 0x80FF0000 the average is 85, (255 - 85) * 128 / 255 = 85,
        // and 255 - 85 = 170, which the byte cast holds as -86.
        return (byte) (0xFF - (0xFF - (((argb >> 16) & 0xFF) + ((argb >> 8) & 0xFF) + (argb & 0xFF)) / 3) * ((argb >> 24) & 0xFF) / 0xFF);
    }

    public static int fromRgb(int r, int g, int b) {
        return 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public static int fromArgb(int a, int r, int g, int b) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public static int fromRgb(byte r, byte g, byte b) {
        return 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public static int fromArgb(byte a, byte r, byte g, byte b) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color2(int refToArgb) {
        this.argb = refToArgb;
    }

    public Color2(byte a, byte r, byte g, byte b) {
        this.argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color2(byte r, byte g, byte b) {
        this.argb = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color2(int a, int r, int g, int b) {
        this.argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color2(int r, int g, int b) {
        this.argb = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color2(DrawingColor refToColor) {
        this.argb = refToColor.toArgb();
    }

    @Override
    public int hashCode() {
        return IntFormatter.getHashCode(argb);
    }

    public void copyTo(Color2 refToColor) {
        refToColor.argb = argb;
    }

    public Color2 copy() {
        Color2 result = new Color2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean areEqual(Color2 lhs, Color2 rhs) {
        // Throws NullPointerException when lhs is null; a null rhs just gives false.
        return lhs.equals(rhs);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Color2) {
            return argb == ((Color2) o).argb;
        }
        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object refTo) {
        // refTo must be a Color2, or the cast throws ClassCastException.
        copyTo((Color2) refTo);
    }
}
