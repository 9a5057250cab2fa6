package com.belvovio.parser.internal.c.a.s.internal.rounding;

import com.belvovio.parser.internal.c.a.s.internal.geometry.RoundingStrategy;

/**
 * Snaps x and y values whose fractional part lies just above 0.5 back to the half.
 */
public class HalfStepRounding implements RoundingStrategy
{
    @Override
    public double roundX(double x)
    {
        return roundToHalf(x);
    }

    @Override
    public double roundY(double y)
    {
        return roundToHalf(y);
    }

    public double roundToHalf(double v)
    {
        // Fractions in (0.5, 0.531176] snap back to .5, all others stay
        double whole = Math.floor(v);

        double fraction = v - whole;

        // Example: 2.52 becomes 2.5, while 2.54 and 2.5 stay. For -1.48 the floor is -2, so the
        // fraction is 0.52 and the result is -1.5.
        if (fraction > 0.5 && fraction <= 0.531176) { return whole + 0.5; }
        return v;
    }

}
