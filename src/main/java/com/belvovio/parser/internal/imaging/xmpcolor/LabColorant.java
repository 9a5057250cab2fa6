package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.core.shared.internal.lang.FloatHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.imaging.core.shared.internal.lang.StringHelper;
import com.belvovio.parser.internal.imaging.core.shared.internal.ms.System.Text.BitStringBuilder;

/**
 * Define Lab colorant.
 * <p/>
 */
public final class LabColorant extends Colorant {
    /**
     * The minimum "a" magnitude.
     */
    public static final int MIN_A = -128;
    /**
     * The maximum "a" magnitude.
     */
    public static final int MAX_A = 127;
    /**
     * The minimum "b" magnitude.
     */
    public static final int MIN_B = -128;
    /**
     * The maximum "b" magnitude.
     */
    public static final int MAX_B = 127;
    /**
     * The minimum "l" magnitude.
     */
    public static final float MIN_L = 0;
    /**
     * The maximum "l" magnitude.
     */
    public static final float MAX_L = 100;


    /**
     * Kept within MIN_A..MAX_A by setAValue.
     */
    private int aValue;
    private int bValue;
    /**
     * Kept within MIN_L..MAX_L by setLValue.
     */
    private float lValue;

    /**
     * Initializes class instance.
     */
    public LabColorant() {
        // Fixes the mode to LAB; fields stay zero, which lies inside every range.
        super(ColorSpace2.LAB);
    }

    /**
     * Initializes class instance.
     *
     * @param a Lab colorant "a" magnitude. Should lie in <code>[-128; 127]</code> range.
     * @param b Lab colorant "b" magnitude. Should lie in <code>[-128; 127]</code> range.
     * @param l Lab colorant "l" magnitude. Should lie in <code>[0.0; 100.0]</code> range.
     */
    public LabColorant(int a, int b, float l) {
        this();

        // Checks all three values before any is stored, so a bad argument leaves nothing half set;
        // the setters check again.
        checkARange("A", a);
        checkBRange("B", b);
        checkLRange("L", l);

        setAValue(a);
        setBValue(b);
        setLValue(l);
    }

    /**
     * Gets the "a" color magnitude.
     * <p/>
     *
     * @return The "a" color magnitude.
     */
    public final int getAValue() {
        return aValue;
    }

    /**
     * Sets the "a" color magnitude.
     * <p/>
     *
     * @param value New value of the "a" color magnitude.
     */
    public final void setAValue(int value) {
        // Throws for values outside -128..127 and leaves the old value in place.
        checkARange("A", value);
        aValue = value;
    }

    /**
     * Gets the "b" color magnitude.
     * <p/>
     *
     * @return The "b" color magnitude.
     */
    public final int getBValue() {
        return bValue;
    }

    /**
     * Sets the "b" color magnitude.
     * <p/>
     *
     * @param value New value of the "b" color magnitude.
     */
    public final void setBValue(int value) {
        checkBRange("B", value);
        bValue = value;
    }

    /**
     * Gets the "l" color magnitude.
     * <p/>
     *
     * @return The "l" color magnitude.
     */
    public final float getLValue() {
        return lValue;
    }

    /**
     * Sets the "l" color magnitude.
     * <p/>
     *
     * @param value New value of the "l" color magnitude.
     */
    public final void setLValue(float value) {
        // Accepts 0 and 100 inclusive; NaN passes, since both comparisons with it are false.
        checkLRange("L", value);
        lValue = value;
    }

    /**
     * paramName fills only the message; the exception is always given the literal "paramName" as
     * its argument name.
     */
    private void checkARange(String paramName, int value) {
        if (value < MIN_A || value > MAX_A) {
            throw new ArgumentOutOfRangeException2("paramName", StringHelper.format("{0}: value should be in range: {1} to {2}",
                    new Object[]{paramName, MIN_A, MAX_A}));
        }
    }

    private void checkBRange(String paramName, int value) {
        if (value < MIN_B || value > MAX_B) {
            throw new ArgumentOutOfRangeException2("paramName", StringHelper.format("{0}: value should be in range: {1} to {2}",
                    new Object[]{paramName, MIN_B, MAX_B}));
        }
    }

    private void checkLRange(String paramName, float value) {
        if (value < MIN_L || value > MAX_L) {
            throw new ArgumentOutOfRangeException2("paramName", StringHelper.format("{0}: value should be in range: {1} to {2}",
                    new Object[]{paramName, MIN_L, MAX_L}));
        }
    }

    /**
     * Gets the colorant properties as XML elements.
     * <p/>
     *
     * @return The colorant properties as XML elements.
     */
    @Override
    public String getName() {
        // Appends a, b and l elements after the attribute elements written by the base class, one
        // element per line.
        BitStringBuilder sb = new BitStringBuilder();
        sb.append(super.getName());
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.LabSwatchNames.labAKey, IntFormatter.format(getAValue()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.LabSwatchNames.labBKey, IntFormatter.format(getBValue()), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{SwatchNames.LabSwatchNames.labLKey, FloatHelper.toString(getLValue()), '\n'});
        return sb.toString();
    }
}
