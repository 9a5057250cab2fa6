/*
 * Builds a normalized Gaussian kernel for the matrix convolution from the radius and sigma in
 * GaussianFilterOptions, storing each weight as the real part of a complex number.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.complex.ComplexNumber;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.GaussianFilterOptions;

public class GaussianBlurFilter extends MatrixConvolutionFilter
{
    public GaussianBlurFilter(FilterOptions options)
    {
        super(options);

        // Runs after the base constructor, which already requires MatrixFilterOptions, so the
        // options must pass both checks.
        if(!TypeUtils.isInstanceOf(options, GaussianFilterOptions.class))
        {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected ComplexNumber[][] createKernels()
    {
        GaussianFilterOptions options = (GaussianFilterOptions)this.options;

        double sum = 0;
        double[][] kernelNormalized;
        int kernelSize;
        // Radius 0 picks the default table; any other radius r gives a side of 2r + 1, so radius 3
        // builds a 7 by 7 kernel.
        if (options.getRadius() == 0)
        {
            kernelNormalized = GaussianKernels.DEFAULT;
            sum = GaussianKernels.sum(kernelNormalized);
            kernelSize = kernelNormalized.length;
        }
        else
        {
            kernelSize = options.getRadius() * 2 + 1;
            // The one-element array lets create report the total of the weights it produced.
            double[] kernelSum = {sum};
            kernelNormalized = GaussianKernels.create(kernelSize, options.getSigma(), kernelSum);
            sum = kernelSum[0];
        }

        //Prevent division by zero
        if (sum == 0)
        {
            sum = 1;
        }

        ComplexNumber[][] result = (ComplexNumber[][]) ArrayHelper2.toArray(
                ArrayHelper2.createArray(
                        TypeUtils.getArrayType(ComplexNumber.class),
                        kernelSize,
                        kernelSize));

        for (int u = 0; u < kernelSize; u++)
        {
            for (int v = 0; v < kernelSize; v++)
            {
                // Dividing by the sum makes the weights add up to 1; setReal is called on every
                // element, so createArray must already hold instances.
                result[v][u].setReal(kernelNormalized[v][u] / sum);
            }
        }

        return result;
    }
}
