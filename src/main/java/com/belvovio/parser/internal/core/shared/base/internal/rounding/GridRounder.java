package com.belvovio.parser.internal.core.shared.base.internal.rounding;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PointMapper;

/**
 * Snaps x to steps of 1/8 and y to steps of 1/4. Values round toward positive infinity, except
 * those lying within 0.002 past a grid line.
 */
class GridRounder implements PointMapper {
    private static final double EPSILON = 0.002;

    @Override
    public double mapX(double x) {
        return roundToGrid(x, 0.125);
    }

    @Override
    public double mapY(double y) {
        return roundToGrid(y, 0.25);
    }

    public double roundToGrid(double value, double gridStep) {// gridStep is space between grid lines
        double borderlineStep = gridStep - EPSILON;
        // Java % keeps the sign of the dividend, so correction is negative for negative values.
        // With a step of 0.125, 1.3 gives a correction of 0.05 and becomes 1.375, while -1.3
        // becomes -1.25.
        double correction = value % gridStep;
        if (value < 0) {
            if (Math.abs(correction) < borderlineStep) // we round point to the grid point
            {
                return value - correction;
            } else // we round point to the next grid point
            {
                // A value within 0.002 of the lower grid line snaps down to it, e.g. -1.374
                // becomes -1.375.
                return (value - gridStep) - correction;
            }
        } else if (correction < EPSILON) // we round point to the grid point
        {
            return value - correction;
        }
        // we round point to the next grid point
        return (value + gridStep) - correction;
    }
}
