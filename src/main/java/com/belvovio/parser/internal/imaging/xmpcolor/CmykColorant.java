package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.core.shared.internal.lang.FloatHelper;
import com.belvovio.parser.internal.imaging.core.shared.internal.lang.StringHelper;
import com.belvovio.parser.internal.imaging.core.shared.internal.ms.System.Text.BitStringBuilder;

/**
 * Defines CMYK colorant.
 * <p/>
 */
public final class CmykColorant extends Colorant {
    /**
     * The maximum CMYK colorant magnitude.
     */
    public static final float MAX = 100;

    /**
     * The minimum CMYK colorant magnitude.
     */
    public static final float MIN = 0;


    /**
     * Each component is kept within MIN..MAX by its setter.
     */
    private float black;
    private float cyan;
    private float magenta;
    private float yellow;

    /**
     * Initializes class instance.
     */
    public CmykColorant() {
        // Fixes the mode to CMYK with all components zero.
        super(ColorSpace2.CMYK);
    }

    /**
     * Initializes class instance.
     *
     * @param black   The black color magnitude.
     * @param cyan    The cyan color magnitude.
     * @param magenta The magenta color magnitude.
     * @param yellow  The yellow color magnitude.
     */
    public CmykColorant(float black, float cyan, float magenta, float yellow) {
        this();

        // Validates every component before storing any, so one bad value leaves the object
        // unchanged.
        checkValueRange(black, "black");
        checkValueRange(cyan, "cyan");
        checkValueRange(magenta, "magenta");
        checkValueRange(yellow, "yellow");

        setBlack(black);
        setCyan(cyan);
        setMagenta(magenta);
        setYellow(yellow);
    }

    /**
     * Gets the black color magnitude.
     * <p/>
     *
     * @return The black color magnitude.
     */
    public final float getBlack() {
        return black;
    }

    /**
     * Sets the black color magnitude.
     * <p/>
     *
     * @param value New value of the black color magnitude.
     */
    public final void setBlack(float value) {
        // The name given here is only used in the error message; it is capitalised, unlike the one
        // used in the constructor.
        checkValueRange(value, "Black");
        black = value;
    }

    /**
     * Gets the cyan color magnitude.
     * <p/>
     *
     * @return The cyan color magnitude.
     */
    public final float getCyan() {
        return cyan;
    }

    /**
     * Sets the cyan color magnitude.
     * <p/>
     *
     * @param value New value of the cyan color magnitude.
     */
    public final void setCyan(float value) {
        checkValueRange(value, "Cyan");
        cyan = value;
    }

    /**
     * Gets the magenta color magnitude.
     * <p/>
     *
     * @return The magenta color magnitude.
     */
    public final float getMagenta() {
        return magenta;
    }

    /**
     * Sets the magenta color magnitude.
     * <p/>
     *
     * @param value New value of the magenta color magnitude.
     */
    public final void setMagenta(float value) {
        checkValueRange(value, "Magenta");
        magenta = value;
    }

    /**
     * Gets the yellow color magnitude.
     * <p/>
     *
     * @return The yellow color magnitude.
     */
    public final float getYellow() {
        return yellow;
    }

    /**
     * Sets the yellow color magnitude.
     * <p/>
     *
     * @param value New value of the yellow color magnitude.
     */
    public final void setYellow(float value) {
        checkValueRange(value, "Yellow");
        yellow = value;
    }

    /**
     * Bounds are inclusive, 0 and 100 are allowed; NaN is not rejected.
     */
    private void checkValueRange(float value, String paramName) {
        if (value < MIN || value > MAX) {
            throw new ArgumentOutOfRangeException2("paramName", StringHelper.format("{0}: value should be in range: {1} to {2}",
                    new Object[]{paramName, MIN, MAX}));
        }
    }

    @Override
    public String getName() {
        // Emits black, cyan, magenta and yellow in that fixed order after the base attributes.
        BitStringBuilder sb = new BitStringBuilder();
        sb.append(super.getName());
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.CmykSwatchNames.blackKey, FloatHelper.toString(getBlack()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.CmykSwatchNames.cyanKey, FloatHelper.toString(getCyan()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.CmykSwatchNames.magentaKey, FloatHelper.toString(getMagenta()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.CmykSwatchNames.yellowKey, FloatHelper.toString(getYellow()), '\n'});
        return sb.toString();
    }
}
