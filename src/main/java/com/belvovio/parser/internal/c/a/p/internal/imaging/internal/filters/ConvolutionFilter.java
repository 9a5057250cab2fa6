/*
 * Applies a square kernel of doubles to every pixel in the filter bounds, then scales, offsets and
 * clamps the red, green and blue results while keeping each pixel's alpha byte. prepare builds the
 * kernel through createKernel before the base preparation, and processRows reads it, so prepare
 * has to run first.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;

public abstract class ConvolutionFilter extends ConvolutionFilter2
{
    private double[][] kernel2;

    protected ConvolutionFilter(FilterOptions options)
    {
        super(options);
    }

    @Override
    protected void processRows(IntList source, IntList target)
    {
        Rectangle2 innerBounds = this.getBounds().Clone();

        // The options must be a BrowsingContext, which supplies scale and offset; any other option
        // type fails here with a ClassCastException.
        BrowsingContext browsingContext = (BrowsingContext) this.options;
        int padding = innerBounds.getWidth();
        // Only complete rows of the source are counted, so a shorter source stops the loop before
        // the bounds height.
        int rows = source.size() / padding;
        // A kernel row of 5 entries gives a radius of 2, so neighbours run from -2 to +2 in both
        // directions.
        int kernelRadius = (this.kernel2[0].length - 1) / 2;

        int sourceHeight = this.getBounds().getHeight();
        int sourceStride = this.getBounds().getWidth();

        double[][] normalizedKernel = this.kernel2;

        for (int y = 0; y < sourceHeight && y < rows; y++)
        {
            for (int x = 0; x < sourceStride; x++)
            {
                int iStart = -kernelRadius;
                int iTarget = kernelRadius;
                double sumR = 0;
                double sumG = 0;
                double sumB = 0;
                int idx = y * sourceStride + x;
                for (int i = iStart; i <= iTarget; i++)
                {
                    int currentKernelPos = i + kernelRadius;
                    for (int j = iStart; j <= iTarget; j++)
                    {
                        int xTarget = j;
                        int targetColor = idx + xTarget + i * sourceStride;

                        // Neighbours beyond the row ends, below the last row, or at linear index 0
                        // or before are skipped, so edge pixels add up fewer weights.
                        if (targetColor > 0 && x + j >= 0 && x + j < sourceStride && y + i < rows)
                        {
                            double currentMask = normalizedKernel[currentKernelPos][j + kernelRadius];
                            int clr = source.get(targetColor);
                            sumR += currentMask * ((clr >> 16) & 0xFF);
                            sumG += currentMask * ((clr >> 8) & 0xFF);
                            sumB += currentMask * (clr & 0xFF);
                        }
                    }
                }

                /* Scale and offset the colours */
                sumR = browsingContext.getScale() * sumR + browsingContext.getOffset();
                sumG = browsingContext.getScale() * sumG + browsingContext.getOffset();
                sumB = browsingContext.getScale() * sumB + browsingContext.getOffset();

                /* Limit the colours */
                sumR = sumR > 255 ? 255 : sumR < 0 ? 0 : sumR;
                sumG = sumG > 255 ? 255 : sumG < 0 ? 0 : sumG;
                sumB = sumB > 255 ? 255 : sumB < 0 ? 0 : sumB;

                /* Set pixel data */
                target.set(idx, (source.get(idx) & 0xFF000000) | ((TypeUtils.toByte(sumR) & 0x00FF) << 16)
                                   | ((TypeUtils.toByte(sumG) & 0x00FF) << 8) | (TypeUtils.toByte(sumB) & 0x0000FF));
            }
        }
    }

    @Override
    public void prepare()
    {
        // The kernel is rebuilt on every prepare call, so it reflects the options at that moment.
        this.kernel2 = this.createKernel();

        super.prepare();
    }

    protected abstract double[][] createKernel();
}
