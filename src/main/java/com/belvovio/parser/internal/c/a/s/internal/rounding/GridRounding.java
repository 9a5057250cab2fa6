package com.belvovio.parser.internal.c.a.s.internal.rounding;

import com.belvovio.parser.internal.c.a.s.internal.geometry.RoundingStrategy;

/**
 * Snaps x and y values to multiples of 1/8 and 1/4 respectively.
 */
class GridRounding implements RoundingStrategy
{
    @Override
    public double roundX(double x)
    {
        return roundToStep(x, 0.125);
    }

    @Override
    public double roundY(double y)
    {
        return roundToStep(y, 0.25);
    }

    public double roundToStep(double value, double step)
    {
        double threshold = 0.002;
        double unit = step;
        // Example: with a step of 0.125 this is 0.123.
        double epsilon = unit - threshold;  // slightly less than one step

        // Java's % keeps the sign of the dividend, so the remainder is negative for negative
        // values.
        double remainder = value % unit;

        // Example with a step of 0.25: -1.3 has a remainder of -0.05, whose size is below epsilon,
        // so the result is -1.25.
        if (value < 0)
        {
            // Handle negative values
            if (Math.abs(remainder) < epsilon)
            {
                // drop the remainder, toward zero
                return value - remainder;
            }
            // remainder is almost a full step: away from zero
            return value - unit - remainder;
        }
        else
        {
            // Handle zero and positive values
            if (remainder < threshold)
            {
                // rounding down near a multiple
                return value - remainder;
            }

            // rounding up toward next unit
            return value + unit - remainder;
        }
    }
}
