/*
 * Holds a percentage value whose only link to other units is resolve, which takes a share of a
 * given length; the static helpers combine or compare two percentages through NumericOperations.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.drawing;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class PercentageNumeric extends Numeric {

    public PercentageNumeric(double value) {
        super(new NumericInit() {
            {
                setValue(value);
                setType(UnitType.PERCENTAGE);
            }
        });
    }

    public static PercentageNumeric add(PercentageNumeric a, PercentageNumeric b) {
        double value = NumericOperations.add(a, b);
        return new PercentageNumeric(value);
    }

    /**
     * The NumericOperations result is used as it is, with no conversion or clamping, so a
     * subtraction can yield a negative percentage.
     */
    public static PercentageNumeric subtract(PercentageNumeric a, PercentageNumeric b) {
        double value = NumericOperations.subtract(a, b);
        return new PercentageNumeric(value);
    }

    public static boolean lessThan(PercentageNumeric a, PercentageNumeric b) {
        return NumericOperations.lessThan(a, b);
    }

    public static boolean lessThanOrEqual(PercentageNumeric a, PercentageNumeric b) {
        return NumericOperations.lessThanOrEqual(a, b);
    }

    public static boolean greaterThan(PercentageNumeric a, PercentageNumeric b) {
        return NumericOperations.greaterThan(a, b);
    }

    public static boolean greaterThanOrEqual(PercentageNumeric a, PercentageNumeric b) {
        return NumericOperations.greaterThanOrEqual(a, b);
    }

    public static boolean isEqual(PercentageNumeric a, PercentageNumeric b) {
        if (ObjectHelper.referenceEquals(a, b))
            return true;
        if (ObjectHelper.referenceEquals(a, null))
            return false;
        return a.equals(b);
    }

    public static boolean notEqual(PercentageNumeric a, PercentageNumeric b) {
        return !isEqual(a, b);
    }

    /**
     * Every conversion request throws ObjectDisposedException2, so a percentage cannot be changed
     * into another unit here; resolve is the way to get an absolute value.
     */
    @Override
    protected double onConvert(double value, UnitType from, UnitType to) {
        throw new ObjectDisposedException2("");
    }

    /**
     * Reads the length in the requested unit and takes this percentage of it: 25 against a 200pt
     * length, resolved in PT, gives 50.
     */
    public double resolve(UnitType type, Length length) {
        return length.getValue(type) * getValue() / 100;
    }
}
