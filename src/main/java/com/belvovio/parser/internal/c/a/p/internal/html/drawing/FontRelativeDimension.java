/*
 * Represents a length in the font-relative units em, ex, ch and rem, or in points, and converts it
 * using reference font sizes kept on the instance. The constructor passes the value, the unit and
 * a required base size to the parent in a BaseSizeInit. initialize copies that base size into the
 * one reference slot that matches the unit; the other slots have to be filled through setters
 * before converting into their units. onConvert scales by ratios of reference sizes in points, and
 * the static add and subtract helpers convert their points result back into the first operand's
 * unit.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.drawing;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException5;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class FontRelativeDimension extends Dimension {
    /**
     * Reference size for ch units; it is filled from the base size only when the unit is CH, and
     * otherwise stays null until setZeroSize is called.
     */
    private Length zeroSize;
    /**
     * Reference size for ex units; it is filled from the base size only when the unit is EX.
     */
    private Length xSize;
    /**
     * Reference size for em units, also filled when the unit is PT; every em conversion multiplies
     * or divides by its value in points.
     */
    private Length fontSize;
    /**
     * Reference size for rem units; it is filled from the base size only when the unit is REM.
     */
    private Length rootFontSize;
    /**
     * Size given to the constructor; initialize copies it into exactly one of the four reference
     * slots, chosen by the unit.
     */
    private Length baseSize;

    /**
     * The init object is built in an anonymous instance initializer; initialize rejects a null
     * base size with ArgumentNullException2.
     */
    public FontRelativeDimension(UnitType type, double value, Length baseSize) {
        super(new BaseSizeInit() {
            {
                setValue(value);
                setType(type);
                setBaseSize(baseSize);
            }
        });
    }

    /**
     * Treats the NumericOperations sum as points and converts it into a's unit using a's reference
     * sizes. The result carries only a's unit and base size, so sizes set on a through setters are
     * not passed on.
     */
    public static FontRelativeDimension add(FontRelativeDimension a, FontRelativeDimension b) {
        double value = NumericOperations.add(a, b);
        value = a.onConvert(value, UnitType.PT, a.getUnitType());
        return new FontRelativeDimension(a.getUnitType(), value, a.getBaseSize());
    }

    /**
     * Works like add, except that a negative difference is clamped to zero before conversion: a
     * difference of -4 points becomes 0.
     */
    public static FontRelativeDimension subtract(FontRelativeDimension a, FontRelativeDimension b) {
        double value = NumericOperations.subtract(a, b);
        if (value < 0)
            value = 0;
        value = a.onConvert(value, UnitType.PT, a.getUnitType());
        return new FontRelativeDimension(a.getUnitType(), value, a.getBaseSize());
    }

    public static boolean lessThan(FontRelativeDimension a, FontRelativeDimension b) {
        return NumericOperations.lessThan(a, b);
    }

    public static boolean lessThanOrEqual(FontRelativeDimension a, FontRelativeDimension b) {
        return NumericOperations.lessThanOrEqual(a, b);
    }

    public static boolean greaterThan(FontRelativeDimension a, FontRelativeDimension b) {
        return NumericOperations.greaterThan(a, b);
    }

    public static boolean greaterThanOrEqual(FontRelativeDimension a, FontRelativeDimension b) {
        return NumericOperations.greaterThanOrEqual(a, b);
    }

    /**
     * Two references to the same object, including two nulls, are equal; a null first operand with
     * a non-null second is unequal; in every other case a.equals(b) decides.
     */
    public static boolean isEqual(FontRelativeDimension a, FontRelativeDimension b) {
        if (ObjectHelper.referenceEquals(a, b))
            return true;
        if (ObjectHelper.referenceEquals(a, null))
            return false;
        return a.equals(b);
    }

    public static boolean notEqual(FontRelativeDimension a, FontRelativeDimension b) {
        return !isEqual(a, b);
    }

    public Length getZeroSize() {
        return this.zeroSize;
    }

    public void setZeroSize(Length zeroSize) {
        this.zeroSize = zeroSize;
    }

    public Length getXSize() {
        return this.xSize;
    }

    public void setXSize(Length xSize) {
        this.xSize = xSize;
    }

    public Length getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(Length fontSize) {
        this.fontSize = fontSize;
    }

    public Length getRootFontSize() {
        return this.rootFontSize;
    }

    public void setRootFontSize(Length rootFontSize) {
        this.rootFontSize = rootFontSize;
    }

    private Length getBaseSize() {
        return baseSize;
    }

    private void setBaseSize(Length baseSize) {
        this.baseSize = baseSize;
    }

    @Override
    public void initialize(UnitInit data) {
        // The cast assumes the BaseSizeInit the constructor builds; any other UnitInit fails with
        // ClassCastException.
        BaseSizeInit baseSizeInit = (BaseSizeInit) data;
        setBaseSize(baseSizeInit.getBaseSize());
        if (baseSizeInit.getBaseSize() == null)
            throw new ArgumentNullException2("baseSize");

        // Only the slot that matches the unit is filled: EM and PT go to the font size, EX to the
        // x size, CH to the zero size and REM to the root font size. Any other unit fills no slot.
        if (UnitType.op_Equality(UnitType.EM, baseSizeInit.getType()) || UnitType.op_Equality(UnitType.PT, baseSizeInit.getType())) {
            setFontSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.EX, baseSizeInit.getType())) {
            setXSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.CH, baseSizeInit.getType())) {
            setZeroSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.REM, baseSizeInit.getType())) {
            setRootFontSize(getBaseSize());
        }

        super.initialize(data);
    }

    @Override
    protected double onConvert(double value, UnitType from, UnitType to) {
        // Identical units return before validation, so a same-unit request succeeds even when no
        // reference size is set.
        if (UnitType.op_Equality(from, to))
            return value;

        // Checking both ends makes a missing reference size raise ArgumentException5 naming that
        // size, rather than a NullPointerException in the arithmetic below.
        validateFontUnit(from);
        validateFontUnit(to);

        // Each branch scales by the source reference size over the target reference size, both in
        // points. With a 12pt font size and a 6pt zero size, 2em becomes 2 * 12 / 6 = 4ch, and 2em
        // to points gives 24.
        if (UnitType.op_Equality(UnitType.EM, from)) {
            if (UnitType.op_Equality(UnitType.CH, to))
                return value * getFontSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.EX, to))
                return value * getFontSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.REM, to))
                return value * getFontSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.PT, to))
                return value * getFontSize().getValue(UnitType.PT);
        }

        if (UnitType.op_Equality(UnitType.CH, from)) {
            if (UnitType.op_Equality(UnitType.EM, to))
                return value * getZeroSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.EX, to))
                return value * getZeroSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.REM, to))
                return value * getZeroSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.PT, to))
                return value * getZeroSize().getValue(UnitType.PT);
        }

        if (UnitType.op_Equality(UnitType.EX, from)) {
            if (UnitType.op_Equality(UnitType.EM, to))
                return value * getXSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.CH, to))
                return value * getXSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.REM, to))
                return value * getXSize().getValue(UnitType.PT) / getRootFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.PT, to))
                return value * getXSize().getValue(UnitType.PT);
        }

        if (UnitType.op_Equality(UnitType.REM, from)) {
            if (UnitType.op_Equality(UnitType.EM, to))
                return value * getRootFontSize().getValue(UnitType.PT) / getFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.CH, to))
                return value * getRootFontSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.EX, to))
                return value * getRootFontSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.PT, to))
                return value * getRootFontSize().getValue(UnitType.PT);
        }

        // From points the value is divided by the target's reference size: 24pt with a 12pt font
        // size is 2em. A zero reference size yields Infinity or NaN instead of an exception.
        if (UnitType.op_Equality(UnitType.PT, from)) {
            if (UnitType.op_Equality(UnitType.EM, to))
                return value / getFontSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.CH, to))
                return value / getZeroSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.EX, to))
                return value / getXSize().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.REM, to))
                return value / getRootFontSize().getValue(UnitType.PT);
        }

        // Reached for any pair that involves a unit outside EM, EX, CH, REM and PT, such as
        // pixels.
        throw new ArgumentException5("Conversion pair is not supported");
    }

    /**
     * PT and all non-font units pass unchecked; each font unit needs its own reference size to be
     * set.
     */
    private void validateFontUnit(UnitType unit) {
        if (UnitType.op_Equality(UnitType.EM, unit) && getFontSize() == null)
            throw new ArgumentException5("FontSize is required");
        if (UnitType.op_Equality(UnitType.EX, unit) && getXSize() == null)
            throw new ArgumentException5("FontXSize is required");
        if (UnitType.op_Equality(UnitType.CH, unit) && getZeroSize() == null)
            throw new ArgumentException5("FontZeroSize is required");
        if (UnitType.op_Equality(UnitType.REM, unit) && getRootFontSize() == null)
            throw new ArgumentException5("RootFontSize is required");
    }

    /**
     * Carries the base size alongside the value and unit inherited from NumericInit, so the
     * constructor can hand all three to the parent in one object.
     */
    static private class BaseSizeInit extends NumericInit {
        private Length baseSize;

        public Length getBaseSize() {
            return baseSize;
        }

        public void setBaseSize(Length baseSize) {
            this.baseSize = baseSize;
        }
    }
}
