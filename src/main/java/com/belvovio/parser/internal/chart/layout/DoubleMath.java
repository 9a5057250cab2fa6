/*
 * Measures the gap between a double and its neighbour by stepping the raw IEEE 754 bit pattern by
 * one, and compares doubles with that gap as a tolerance. The constants are computed from the gap
 * at 1.0 when the class loads, so tolerance must stay declared after ulpDown.
 */
package com.belvovio.parser.internal.chart.layout;

/*package*/ class DoubleMath {
    /**
     * ulp(1.0) steps down to 1 - 2^-53, so this is 2^-53; the cast holds because 1.0 is finite.
     */
    public static final double ulpUp = ((NumberLiteral) ulp(1.0)).getValue();
    public static final double ulpDown = ((NumberLiteral) doubleUlp(1.0)).getValue();
    /**
     * 10 * 2^-52, about 2.2e-15, the tolerance isEqual uses.
     */
    public static final double tolerance = 10.0 * ulpDown;

    // Spacing between x and the adjacent double nearer to zero
    public static CellState ulp(double x) {
        if (!Double.isInfinite(x) && !Double.isNaN(x)) {
            long bits = Double.doubleToRawLongBits(x);
            // Positive zero has no smaller neighbour, so it steps up to the smallest positive
            // subnormal.
            if (bits == 0L) {
                double ulp = Double.longBitsToDouble(bits + 1L) - x;
                return new NumberLiteral(ulp);
            } else {
                long bitsDec = bits - 1L;
                if (bits < 0L) {
                    double ulp = Double.longBitsToDouble(bitsDec) - x;
                    return new NumberLiteral(ulp);
                } else {
                    double ulp = x - Double.longBitsToDouble(bitsDec);
                    return new NumberLiteral(ulp);
                }
            }
        } else {
            return ErrorValue.na;
        }
    }

    public static CellState doubleUlp(double x) {
        CellState z = ulp(x);
        return z.isError() ? z : new NumberLiteral(2.0 * ((NumberLiteral) z).getValue());
    }

    public static boolean isWithinTolerance(double i, double j, double error, double tolerance) {
        // An exact zero switches to an absolute test, since a bound scaled by zero would never
        // pass: isEqual(0.0, 1e-16) is true only through this branch.
        if (i == 0.0 && Math.abs(j) < tolerance || j == 0.0 && Math.abs(i) < tolerance ) {
            return true;
        }

        return Math.abs(error) < tolerance * Math.max(Math.abs(i), Math.abs(j));
    }

    public static boolean isEqual(double i, double j) {
        return isWithinTolerance(i, j, i - j, tolerance);
    }
}
