package com.belvovio.parser.internal.core.document.text.internal.layout;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents static methods which perform operations on sample data.
 */
public class SampleStatistics {
    /**
     * Computes arithmetical mean (average) from the specified list of numbers.
     *
     * @param data - a list of values to get average from.
     * @return a mean value from the specified list. Returns 0 if the specified list is null or empty.
     */
    public static double mean(List<Double> data) {
        if (data == null || data.size() == 0) {
            return 0;
        }

        double sum = 0;
        for (double dataItem : data) {
            sum += dataItem;
        }

        return sum / data.size();
    }

    /**
     * Computes mean value and standard deviation for the specified data.
     * Population size is assumed unknown. This method uses the simplified formula
     * based on the mean of the squared values.
     *
     * @param data - a list of numbers to extract statistical characteristics from. The list is iterated
     *             more than once.
     * @param mean is an output parameter - returns mean value specific for the specified <code>data</code>. Returns
     *             zero [0] if the specified list is null or empty.
     * @param deviation is an output parameter - returns standard deviation for the specified <code>data</code>.
     *                  Returns 0 if the specified list is null or empty.
     */
    public static void computeMeanAndStdDev(List<Double> data, double[] mean, double[] deviation) {
        if (data == null || data.size() == 0) {
            mean[0] = 0;
            deviation[0] = 0;
            return;
        }

        List<Double> squaredValues = new LinkedList<Double>();
        for (double v : data) {
            squaredValues.add(v * v);
        }

        mean[0] = mean(data);

        // Adding a correction for the sample data when the population standard statistics normalization is applied to the relatively small sample.
        double populationSizeCorrection = (data.size() - 1 != 0) ? (double) data.size() / (data.size() - 1) : Double.MAX_VALUE;
        // Uses E[x²] − mean². Rounding can make this slightly negative, so it is clamped at zero before sqrt.
        // Example: 1,2,3 gives (14/3 − 4) × 1.5 = 1, so the deviation is 1.
        deviation[0] = FloatMath.sqrt(Math.max(0, (mean(squaredValues) - mean[0] * mean[0]) * populationSizeCorrection));
    }

    /**
     * Compute coefficient of variation c_v, defined as: c_v = std.dev / mean
     *
     * @param data - a list of values to calculate the statistic.
     * @param mean is an output parameter - returns the mean value of the given <code>data</code>.
     * @param stdDev is an output parameter - returns the standard deviation of the given <code>data</code>.
     * @return the coefficient of variation. Returns 1 if the mean value is zero.
     */
    public static double coefficientOfVariation(List<Double> data, double[] mean, double[] stdDev) {
        computeMeanAndStdDev(data, mean, stdDev);
        // Mean and deviation are written to the arrays before the division; a zero mean, including
        // from empty input, returns 1.
        return (mean[0] == 0) ? 1 : stdDev[0] / mean[0];
    }
}
