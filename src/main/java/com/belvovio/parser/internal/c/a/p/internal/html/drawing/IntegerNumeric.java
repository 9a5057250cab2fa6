package com.belvovio.parser.internal.c.a.p.internal.html.drawing;

import com.belvovio.parser.internal.c.a.p.internal.converters.UnitConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/**
 Represent int number
 */
public class IntegerNumeric extends Numeric {
    /**
     * One converter instance is shared by every IntegerNumeric and by the static arithmetic
     * helpers below.
     */
    private static final UnitConverter converter = new UnitConverter();

    /**
     Initializes a new instance of the IntegerNumeric class with initial value

     @param value Initial value
     */
    public IntegerNumeric(int value) {
        // The unit type is always INTEGER; callers cannot pick another.
        super(new NumericInit() {
            {
                setValue(value);
                setType(UnitType.INTEGER);
            }
        });
    }

    /**
     Adds the values of two IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return IntegerNumeric result
     */
    public static IntegerNumeric add(IntegerNumeric a, IntegerNumeric b) {
        // The result takes a's unit. The combined value is converted from the fraction of a's unit
        // type into that unit, then rounded to an int by TypeHelper.round. b's unit never decides
        // the result's unit.
        double value = NumericOperations.add(a, b);
        value = converter.convert(value, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerNumeric(com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper.round(value, 14));
    }

    /**
     Adds the values of IntegerNumeric and RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return IntegerNumeric result
     */
    public static IntegerNumeric add(IntegerNumeric a, RealNumeric b) {
        // These are the same steps as the IntegerNumeric overload. The result is rounded back to
        // an int in a's unit, so any fractional part from the RealNumeric is lost.
        double value = NumericOperations.add(a, b);
        value = converter.convert(value, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerNumeric(com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper.round(value, 14));
    }

    /**
     Subtracts the values of two IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return IntegerNumeric result
     */
    public static IntegerNumeric subtract(IntegerNumeric a, IntegerNumeric b) {
        // The difference is converted and rounded exactly as in add, so the result stays in a's
        // unit.
        double value = NumericOperations.subtract(a, b);
        value = converter.convert(value, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerNumeric(com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper.round(value, 14));
    }

    /**
     Subtracts the values of IntegerNumeric and RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return IntegerNumeric result
     */
    public static IntegerNumeric subtract(IntegerNumeric a, RealNumeric b) {
        // As above, the fractional part contributed by the RealNumeric does not survive the
        // rounding to int.
        double value = NumericOperations.subtract(a, b);
        value = converter.convert(value, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerNumeric(com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper.round(value, 14));
    }

    /**
     Indicates whether the value of the first IntegerNumeric is less than the value of the second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of the first IntegerNumeric is less than the value of the second IntegerNumeric; otherwise false
     */
    public static boolean lessThan(IntegerNumeric a, IntegerNumeric b) {
        return NumericOperations.lessThan(a, b);
    }

    /**
     Indicates whether the value of the IntegerNumeric is less than the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is less than the value of the RealNumeric; otherwise false
     */
    public static boolean lessThan(IntegerNumeric a, RealNumeric b) {
        return NumericOperations.lessThan(a, b);
    }

    /**
     Indicates whether the value of the first IntegerNumeric is less than or equal to value of the second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of the first IntegerNumeric is less than or equal to the value of the second IntegerNumeric; otherwise false
     */
    public static boolean lessThanOrEqual(IntegerNumeric a, IntegerNumeric b) {
        return NumericOperations.lessThanOrEqual(a, b);
    }

    /**
     Indicates whether the value of the IntegerNumeric is less than or equal to the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is less than or equal to the value of the RealNumeric; otherwise false
     */
    public static boolean lessThanOrEqual(IntegerNumeric a, RealNumeric b) {
        return NumericOperations.lessThanOrEqual(a, b);
    }

    /**
     Indicates whether the value of the first IntegerNumeric is greater than the value of the second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of the first IntegerNumeric is greater than the value of the second IntegerNumeric; otherwise false
     */
    public static boolean greaterThan(IntegerNumeric a, IntegerNumeric b) {
        return NumericOperations.greaterThan(a, b);
    }

    /**
     Indicates whether the value of the IntegerNumeric is greater than the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is greater than the value of the RealNumeric; otherwise false
     */
    public static boolean greaterThan(IntegerNumeric a, RealNumeric b) {
        return NumericOperations.greaterThan(a, b);
    }

    /**
     Indicates whether the value of the first IntegerNumeric is greater than or equal to the value of the second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of the first IntegerNumeric is greater than or equal to the value of the second IntegerNumeric; otherwise false
     */
    public static boolean greaterThanOrEqual(IntegerNumeric a, IntegerNumeric b) {
        return NumericOperations.greaterThanOrEqual(a, b);
    }

    /**
     Indicates whether the value of the IntegerNumeric is greater than or equal to the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is greater than or equal to the value of the RealNumeric; otherwise false
     */
    public static boolean greaterThanOrEqual(IntegerNumeric a, RealNumeric b) {
        return NumericOperations.greaterThanOrEqual(a, b);
    }

    /**
     Indicates whether the value of first IntegerNumeric is equal to the value of second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of the first IntegerNumeric is equal to the value of the second IntegerNumeric; otherwise false
     */
    public static boolean isEqual(IntegerNumeric a, IntegerNumeric b) {
        // The reference check comes first, so two nulls or the same instance count as equal
        // without calling equals.
        if (ObjectHelper.referenceEquals(a, b))
            return true;
        // A null a with a non-null b is unequal. A non-null a with a null b is left to equals.
        if (ObjectHelper.referenceEquals(a, null))
            return false;
        return a.equals(b);
    }

    /**
     Indicates whether the value of IntegerNumeric is equal to the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is equal to the value of the RealNumeric; otherwise false
     */
    public static boolean isEqual(IntegerNumeric a, RealNumeric b) {
        // Both operands null counts as equal, and a null a with a non-null b does not.
        if (ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null))
            return true;
        if (ObjectHelper.referenceEquals(a, null))
            return false;
        // Whether this integer value matches the real value is decided entirely by equals.
        return a.equals(b);
    }

    /**
     Indicates whether value of first IntegerNumeric is not equal to value of second IntegerNumeric

     @param a First IntegerNumeric
     @param b Second IntegerNumeric
     @return true if the value of first IntegerNumeric is not equal to the value of second IntegerNumeric; otherwise false
     */
    public static boolean notEqual(IntegerNumeric a, IntegerNumeric b) {
        // This is a plain negation, so two nulls are never reported as not equal.
        return !isEqual(a, b);
    }

    /**
     Indicates whether the value of IntegerNumeric is not equal to the value of the RealNumeric

     @param a IntegerNumeric
     @param b RealNumeric
     @return true if the value of the IntegerNumeric is not equal to the value of the RealNumeric; otherwise false
     */
    public static boolean notEqual(IntegerNumeric a, RealNumeric b) {
        return !isEqual(a, b);
    }

    @Override
    protected double onConvert(double value, UnitType from, UnitType to) {
        // Conversions for this type go through the shared converter, not through per-instance
        // state.
        return converter.convert(value, from, to);
    }

    public int toInt() {
        // The stored double is rounded with the same helper the arithmetic uses, so toInt agrees
        // with values made by add and subtract.
        return com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper.round(super.getValue(), 14);
    }
}
