/*
 * Snaps both coordinates of a point to the half grid only when their fractional part lies just
 * above one half, leaving every other value unchanged.
 */
package com.belvovio.parser.internal.core.shared.base.internal.rounding;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PointMapper;

public class HalfRounder implements PointMapper {
    @Override
    public double mapX(double x) {
        return roundHalf(x);
    }

    @Override
    public double mapY(double y) {
        return roundHalf(y);
    }

    public double roundHalf(double value) {
        double integerPart = Math.floor(value);
        double fractionPart = value - integerPart;
        // The fraction is taken from floor, so -1.48 has fraction 0.52 and becomes -1.5; 2.52
        // becomes 2.5, while 2.6 and exactly 2.5 stay as they are.
        if (0.5 < fractionPart && fractionPart <= 0.531176) {
            return integerPart + 0.5;
        }
        return value;
    }
}
