/*
 * Linear scans that find the largest or smallest value of a List<Double> or double[] and report
 * its position in the first slot of a caller-supplied int array. Null or empty input writes -1 and
 * returns negative infinity for a maximum or positive infinity for a minimum. Comparisons are
 * strict, so ties keep the earliest index, and NaN entries are never picked.
 */
package com.belvovio.parser.internal.core.document.text.internal.layout;

import java.util.List;

public class ArrayExtremes {
    public static double findMax(List<Double> values, int[] indexOfMax) {
        if (values == null || values.size() == 0) {
            indexOfMax[0] = -1;
            return Double.NEGATIVE_INFINITY;
        }

        // The index is reset before the scan so it stays -1 when nothing beats the sentinel, as
        // with a list holding only negative infinity or only NaN.
        indexOfMax[0] = -1;
        double max = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < values.size(); i++) {
            // A null element in the list throws NullPointerException when it is unboxed for this
            // comparison.
            if (values.get(i) > max)
            {
                max = values.get(i);
                indexOfMax[0] = i;
            }
        }

        return max;
    }

    public static double findMax(double[] values, int[] indexOfMax) {
        if (values == null || values.length == 0) {
            indexOfMax[0] = -1;
            return Double.NEGATIVE_INFINITY;
        }

        indexOfMax[0] = -1;
        double max = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < values.length; i++) {
            if (values[i] > max)
            {
                max = values[i];
                indexOfMax[0] = i;
            }
        }

        return max;
    }

    /**
     * Wrapper that drops the index; the local array only exists to receive it.
     */
    public static double findMax(List<Double> values) {
        int[] indexOfMax = new int[] {0};
        return findMax(values, indexOfMax);
    }

    public static double findMin(List<Double> values) {
        int[] indexOfMin = new int[] {0};
        return findMin(values, indexOfMin);
    }

    public static double findMin(List<Double> values, int[] indexOfMin) {
        if (values == null || values.size() == 0) {
            indexOfMin[0] = -1;
            return Double.POSITIVE_INFINITY;
        }

        indexOfMin[0] = -1;
        double min = Double.POSITIVE_INFINITY;

        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) < min)
            {
                min = values.get(i);
                indexOfMin[0] = i;
            }
        }

        return min;
    }

    public static double findMin(double[] values, int[] indexOfMin) {
        if (values == null || values.length == 0) {
            indexOfMin[0] = -1;
            return Double.POSITIVE_INFINITY;
        }

        indexOfMin[0] = -1;
        double min = Double.POSITIVE_INFINITY;

        for (int i = 0; i < values.length; i++) {
            if (values[i] < min)
            {
                min = values[i];
                indexOfMin[0] = i;
            }
        }

        return min;
    }
}
