/*
 * Builds a new Shape from a PathIterator with every coordinate moved onto a grid whose spacing is
 * a quarter of the threshold, giving each coordinate of every segment, control points included, to
 * a Snapper through PathTransformer.mapPoints. One Snapper rounds to the nearest grid line, the
 * other moves values up to the next line unless they sit just above one.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry4;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * Utils to snap path coordinates to fixed number of fractionals.
 */
public class PathSnapper {

    /**
     * Snaps the coordinates of a path segment iterator to a grid.
     */
    public static Shape snapPath(PathIterator path, double threshold) {
        return applySnapper(path, new GridSnapper(threshold));
    }

    /**
     * Same walk as snapPath, but each coordinate is rounded half away from zero to a multiple of
     * threshold / 4.
     */
    public static Shape roundPath(PathIterator path, double threshold) {
        return applySnapper(path, new RoundSnapper(threshold));
    }

    private static Shape applySnapper(PathIterator pi, Snapper snapper) {
        return PathTransformer.mapPoints(pi, snapper);
    }

    private static class RoundSnapper implements Snapper {

        private final double grid, half;

        /**
         * With threshold 1 the grid is 0.25 and half is 0.125.
         */
        RoundSnapper(double threshold) {
            double step = 0.25;

            // Scale grid
            grid = threshold / step * 0.0625;
            // Scale half-grid threshold
            half = grid / 2;
        }

        @Override
        public double snapX(final double x) {
            return snap(x);
        }

        @Override
        public double snapY(final double y) {
            return snap(y);
        }

        private double snap(final double t) {
            double t1 = t;
            // Pushing t away from zero by half and then cutting off the remainder, whose sign
            // follows t, rounds to the nearest line: 0.3 becomes 0.425 then 0.25, and -0.3 becomes
            // -0.425 then -0.25.
            if (t1 > 0) {
                t1 += half;
            } else {
                t1 -= half;
            }
            return t1 - (t1 % grid);
        }
    }

    private static class GridSnapper implements Snapper {

        final private double grid, threshold, limit;

        /**
         * Creates a snapper to a grid scaled by the given threshold.
         */
        private GridSnapper(double threshold) {
            // Grid value
            double step = 0.25;
            // With threshold 1, grid is 0.25, the tolerance stored in this.threshold is 0.008, and
            // limit is 0.242.
            grid = threshold / step * 0.0625;

            this.threshold = threshold / step * 0.002;

            limit = grid - this.threshold;
        }

        @Override
        public double snapX(final double x) {
            return snap(x);
        }

        @Override
        public double snapY(final double y) {
            return snap(y);
        }

        /**
         * Moves t up to the next grid line unless it lies less than the tolerance above a line, in
         * which case it drops to that line; with grid 0.25, 0.3 gives 0.5 and 0.255 gives 0.25.
         */
        private double snap(final double t) {
            final double rem = t % grid;

            // For negative t the remainder is zero or negative, so |rem| < limit means t lies more
            // than the tolerance above the line below it: -0.3 rises to -0.25, while -0.249 drops
            // to -0.25.
            if (t < 0) {
                if (Math.abs(rem) < limit) {
                    return t - rem;
                }
                return t - grid - rem;
            }

            if (rem < threshold) {
                return t - rem;
            }
            return t + grid - rem;

        }
    }
}
