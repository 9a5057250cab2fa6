/*
 * Rebuilds a path with every coordinate, control points included, moved onto a grid whose spacing
 * grows with pen width, by passing a mapper to PathTransformer.mapPath. roundPath takes the
 * nearest grid line. snapPath rounds up, unless the value lies within a small tolerance above a
 * grid line.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom;

import java.awt.Shape;
import java.awt.geom.PathIterator;

public class PathSnapper {
    private static final double GRID_BASE = 0.25;
    private static final double GRID_STEP = 0.0625;

    public static Shape snapPath(PathIterator pathIterator, double penWidth) {
        return applyMapper(pathIterator, new GridSnapMapper(penWidth));
    }

    public static Shape roundPath(PathIterator pathIterator, double penWidth) {
        return applyMapper(pathIterator, new RoundingMapper(penWidth));
    }

    private static Shape applyMapper(PathIterator pathIterator, PointMapper mapper) {
        return PathTransformer.mapPath(pathIterator, mapper);
    }

    private static class RoundingMapper implements PointMapper {
        private final double step;
        private final double halfStep;

        RoundingMapper(double penWidth) {
            // The spacing is 0.0625 for each 0.25 of pen width: penWidth 0.25 gives step 0.0625,
            // and penWidth 1 gives 0.25. penWidth must be nonzero, because with step zero Java's %
            // yields NaN for every coordinate.
            step = GRID_STEP * (penWidth / GRID_BASE);
            halfStep = step / 2;
        }

        @Override
        public double mapX(double x) {
            return snap(x);
        }

        @Override
        public double mapY(double y) {
            return snap(y);
        }

        private double snap(double value) {
            double offset = value > 0 ? halfStep : -halfStep;
            // Adding half a step away from zero and then removing Java's remainder, which keeps
            // the dividend's sign, rounds to the nearest multiple with halves going away from
            // zero. With step 0.0625, 0.1 becomes 0.125 and -0.1 becomes -0.125.
            return value + offset - (value + offset) % step;
        }
    }

    private static class GridSnapMapper implements PointMapper {
        private static final double EPSILON_RATIO = 0.002;
        private final double step;
        private final double tolerance;
        private final double range;

        private GridSnapMapper(double penWidth) {
            double unit = penWidth / GRID_BASE;
            this.step = GRID_STEP * unit;
            this.tolerance = EPSILON_RATIO * unit;
            this.range = step - tolerance;
        }

        @Override
        public double mapX(double x) {
            return snap(x);
        }

        @Override
        public double mapY(double y) {
            return snap(y);
        }

        /**
         * Values round toward positive infinity, except within tolerance above a grid line, where
         * they snap down. With penWidth 0.25 (step 0.0625, tolerance 0.002), 0.1 becomes 0.125,
         * 0.126 becomes 0.125 and -0.1 becomes -0.0625.
         */
        private double snap(double value) {
            final double remainder = value % step;
            // For negative values the remainder is negative, so an absolute remainder at or above
            // range means the value is within tolerance of the grid line below it.
            if (value < 0) {
                if (Math.abs(remainder) < range)
                    return value - remainder;
                else
                    return value - step - remainder;
            } else {
                if (remainder < tolerance)
                    return value - remainder;
                else
                    return value + step - remainder;
            }
        }
    }

    private static class IdentityMapper implements PointMapper {
        @Override
        public double mapX(double x) {
            return x;
        }

        @Override
        public double mapY(double y) {
            return y;
        }
    }
}
