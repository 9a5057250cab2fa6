/*
 * Rounds both coordinates to whole numbers with a cut-off slightly above one half rather than at
 * it.
 */
package com.belvovio.parser.internal.core.shared.base.internal.rounding;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PointMapper;

public class IntegerRounder implements PointMapper {
    @Override
    public double mapX(double x) {
        return roundToInteger(x);
    }

    @Override
    public double mapY(double y) {
        return roundToInteger(y);
    }

    public double roundToInteger(double value) {
        double integerPart = Math.floor(value);
        double fractionPart = value - integerPart;
        // 3.53 goes down to 3 and 3.54 up to 4; for -2.4 the floor is -3 with fraction 0.6, so it
        // becomes -2.
        if (fractionPart <= 0.531176) {
            return integerPart;
        }
        return integerPart + 1;
    }
}
