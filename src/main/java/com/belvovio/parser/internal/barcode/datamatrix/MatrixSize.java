package com.belvovio.parser.internal.barcode.datamatrix;

import com.belvovio.parser.internal.ext.lib.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.ext.lib.barcode.internal.tuples.Pair;

import java.util.Comparator;

/**
 * Square symbol sizes and lookup of the sizes nearest to measured dimensions.
 */
public class MatrixSize {
    /**
     * @param index index into the size table
     */
    protected MatrixSize(int index) {
        width = SIZES[index];
        height = SIZES[index];
    }

    /**
     * Returns the size with the given dimensions, or null if it is not a supported square size.
     *
     * @param width  int
     * @param height int
     * @return MatrixSize
     */
    public static MatrixSize ofSize(int width, int height) {
        if (width != height) return null;
        // Only the odd sizes from 7 to 47 are accepted, so 8x8 or 7x9 gives null.
        for (int i = 0; i < SIZES.length; i++) {
            if (width == SIZES[i]) {
                return new MatrixSize(i);
            }
        }
        return null;
    }

    /**
     * Returns the supported size closest to the given dimensions together with its distance.
     *
     * @param width       double
     * @param height      double
     * @param maxDistance double
     * @return Pair
     */
    public static Pair<MatrixSize, Double> findNearest(double width, double height, double maxDistance) {
        Pair<Integer, Double> nearest = null;
        for (int i = 0; i < SIZES.length; i++) {
            Pair<Integer, Double> p = candidateDistance(width, height, i,
                    maxDistance);
            if (null != p) {
                if (null == nearest) nearest = p;
                // On equal distances the first, smaller size found is kept, because the comparison
                // is strict.
                if (p.second < nearest.second) {
                    nearest = p;
                }
            }
        }
        // If no size is within maxDistance, nearest stays null and null is returned.
        if (null == nearest) return null;
        return new Pair<MatrixSize, Double>(
                new MatrixSize(nearest.first), nearest.second);
    }

    /**
     * Returns all supported sizes within the given distance, ordered by distance.
     *
     * @param width       double
     * @param height      double
     * @param maxDistance double
     * @return ObjectList
     */
    public static ObjectList<Pair<MatrixSize, Double>> findAllNearby(double width, double height, double maxDistance) {
        ObjectList<Pair<MatrixSize, Double>> nearby = new ObjectList<Pair<MatrixSize, Double>>();
        for (int i = 0; i < SIZES.length; i++) {
            Pair<Integer, Double> p = candidateDistance(width, height, i,
                    maxDistance);
            if (null != p) {
                nearby.add(new Pair<MatrixSize, Double>(
                        new MatrixSize(p.first), p.second));
            }
        }
        // An empty list is returned unsorted when nothing is within range.
        nearby.sort(new DistanceComparator());
        return nearby;
    }

    /**
     * Returns the size index with its distance, or null if either side differs by more than max.
     *
     * @param width  double
     * @param height double
     * @param index  int
     * @param max    double
     * @return Pair
     */
    private static Pair<Integer, Double> candidateDistance(double width,
                                                           double height, int index, double max) {
        double sqSize = SIZES[index];
        double dx = Math.abs(width - SIZES[index]);
        double dy = Math.abs(height - sqSize);
        // The cutoff uses the larger per-axis difference, but the returned distance is Euclidean.
        // For example, width 10.5 and height 9 against size 9 gives dx 1.5 and dy 0, so the
        // candidate passes when max is at least 1.5 and its distance is 1.5.
        if (max < Math.max(dx, dy)) return null;
        double dist = Math.sqrt(dx * dx + dy * dy);
        return new Pair<Integer, Double>(index, dist);

    }

    /**
     * Orders pairs by ascending distance.
     */
    private static class DistanceComparator implements Comparator {
        /**
         * @param p1 Pair<MatrixSize, Double>
         * @param p2 Pair<MatrixSize, Double>
         * @return int
         */
        public int compareDistance(Pair<MatrixSize, Double> p1,
                                   Pair<MatrixSize, Double> p2) {
            return p1.second.compareTo(p2.second);
        }

        /**
         * @param obj1 The first object to compare.
         * @param obj2 The second object to compare.
         * @return int
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            // Unchecked casts; the list must hold only Pair<MatrixSize, Double> entries.
            return compareDistance((Pair<MatrixSize, Double>) obj1,
                    (Pair<MatrixSize, Double>) obj2);
        }
    }

    private static int[] SIZES = new int[]{7, 9, 11, 13, 15, 17, 19, 21, 23,
        25, 27, 29, 31, 33, 35, 37, 39, 41, 43, 45, 47};

    public int width;

    public int height;
}
