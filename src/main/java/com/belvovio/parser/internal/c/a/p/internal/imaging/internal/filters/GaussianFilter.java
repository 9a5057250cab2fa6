/*
 * Builds a normalized Gaussian convolution kernel from GaussianOptions; the constructor rejects
 * any other options type with an ArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.GaussianOptions;

public class GaussianFilter extends ConvolutionFilter {
    public GaussianFilter(FilterOptions filterOptions) {
        super(filterOptions);
        if (TypeUtils.as(filterOptions, GaussianOptions.class) == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        GaussianOptions options = (GaussianOptions) this.options;
        double[][] kernel = null;
        int size = 0;
        double sum = 0.0d;
        // A radius of 0 selects the predefined default kernel. Any other radius r gives a square
        // kernel with side 2r+1, so radius 2 gives 5 by 5.
        if (options.getRadius() == 0) {
            kernel = GaussianKernels.DEFAULT_KERNEL;
            sum = GaussianKernels.sumOf(kernel);
            size = kernel.length;
        } else {
            size = (options.getRadius() * 2) + 1;
            // create reports the kernel sum through this one-element array.
            double[] sumOutArg = new double[]{sum};
            kernel = GaussianKernels.create(size, options.getSigma(), sumOutArg);
            sum = sumOutArg[0];
        }
        // A zero sum is replaced by 1, so the division below leaves the kernel unchanged instead
        // of dividing by zero.
        if (sum == 0.0d) {
            sum = 1.0d;
        }
        // Dividing every entry by the sum makes the weights add up to 1.
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                double[] dArr = kernel[i];
                int i2 = j;
                dArr[i2] = dArr[i2] / sum;
            }
        }
        return kernel;
    }
}
