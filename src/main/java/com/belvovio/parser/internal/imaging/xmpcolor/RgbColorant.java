package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.imaging.core.shared.internal.lang.ByteHelper;
import com.belvovio.parser.internal.imaging.core.shared.internal.ms.System.Text.BitStringBuilder;

/**
 * Defines RGB colorant.
 */
public final class RgbColorant extends Colorant {
    /**
     * Signed Java bytes; getName prints them through ByteHelper.toString.
     */
    private byte red;

    private byte green;

    private byte blue;

    /**
     * Initializes class instance.
     */
    public RgbColorant() {
        // Fixes the mode to RGB; components start at zero.
        super(ColorSpace2.RGB);
    }

    /**
     * Initializes class instance.
     *
     * @param red   The red color magnitude.
     * @param green The green color magnitude.
     * @param blue  The blue color magnitude.
     */
    public RgbColorant(byte red, byte green, byte blue) {
        // No range checks, since any byte value is accepted.
        this();
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    /**
     * Gets the red color magnitude.
     * <p/>
     *
     * @return The red color magnitude.
     */
    public final byte getRed() {
        return red;
    }

    /**
     * Sets the red color magnitude.
     * <p/>
     *
     * @param value New value of the red color magnitude.
     */
    public final void setRed(byte value) {
        red = value;
    }

    /**
     * Gets the green color magnitude.
     * <p/>
     *
     * @return The green color magnitude.
     */
    public final byte getGreen() {
        return green;
    }

    /**
     * Sets the green color magnitude.
     * <p/>
     *
     * @param value New value of the green color magnitude.
     */
    public final void setGreen(byte value) {
        green = value;
    }

    /**
     * Gets the blue color magnitude.
     * <p/>
     *
     * @return The blue color magnitude.
     */
    public final byte getBlue() {
        return blue;
    }

    /**
     * Sets the blue color magnitude.
     * <p/>
     *
     * @param value New value of the blue color magnitude.
     */
    public final void setBlue(byte value) {
        blue = value;
    }

    /**
     * Adds red, green and blue elements, each followed by a newline, after the base attribute
     * elements.
     */
    @Override
    public String getName() {
        BitStringBuilder sb = new BitStringBuilder();
        sb.append(super.getName());
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.RgbSwatchNames.redKey, ByteHelper.toString(getRed()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.RgbSwatchNames.greenKey, ByteHelper.toString(getGreen()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.RgbSwatchNames.blueKey, ByteHelper.toString(getBlue()), '\n'});
        return sb.toString();
    }
}
