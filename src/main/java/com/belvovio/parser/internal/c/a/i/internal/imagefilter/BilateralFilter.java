/*
 * Smooths an image while keeping edges: each output pixel's low three bytes are weighted averages
 * over a square window. Each neighbour's weight is a spatial weight for its offset times a color
 * weight for how far its byte value is from the center pixel's, taken per channel. Both weight
 * tables are built once in the constructor from BilateralSmoothingFilterOptions and reused for
 * every pixel in process. The top byte of each pixel is copied unchanged from the center pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagefilter;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.vendor.media.imaging.imagefilters.filteroptions.BilateralSmoothingFilterOptions;
import com.belvovio.parser.internal.vendor.media.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.parser.internal.vendor.media.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.media.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.vendor.media.imaging.internal.utils.MathHelper;

public class BilateralFilter extends ImageFilterBase {

    /**
     * One entry per 8-bit value, so colorWeights is indexed by [neighbour value][center value].
     */
    private static final int TABLE_SIZE = 256;
    private final double[][] spatialWeights;
    private final double[][] colorWeights;
    private final int kernelSize;

    public BilateralFilter(FilterOptionsBase options) {
        super(options);
        BilateralSmoothingFilterOptions localOptions = TypeUtils.tryCast(filterOptions, BilateralSmoothingFilterOptions.class);
        // Any options object of another type is rejected here, before the tables are built.
        if (localOptions == null) throw new ArgumentException("Error filter options");

        this.kernelSize = localOptions.getSize();
        this.spatialWeights = buildSpatialWeights(this.kernelSize, localOptions.getSpatialFactor(), localOptions.getSpatialPower());
        this.colorWeights = buildColorWeights(localOptions.getColorFactor(), localOptions.getColorPower());
    }


    @Override
    protected void process(PixelBuffer originalBuffer, PixelBuffer resultBuffer) {
        Rectangle bounds = (Rectangle) ((getBounds().Clone()));
        int outerRadius = this.kernelSize / 2;
        // Number of rows held by the buffer; length 1200 and width 40 give 30, and window rows at
        // 30 or beyond are skipped.
        int size = originalBuffer.getLength() / (bounds.getWidth());

        int yw;
        int pixel;
        double fWeighted, bWeighted, iWeighted;
        int i;

        int bh = bounds.getHeight();
        int bw = bounds.getWidth();

        double[][] colorWeights = this.colorWeights;
        double[][] spatialWeights = this.spatialWeights;

        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                i = y * bw + x;

                fWeighted = 0.0;
                bWeighted = 0.0;
                iWeighted = 0.0;

                double fSum = 0.0;
                double fBSum = 0.0;
                double fISum = 0.0;

                int centerPixel = originalBuffer.getPixel(i);

                // The byte cast makes values signed, so each is masked with 0xFF again before use
                // as an index or weight.
                int iF = (byte) (centerPixel >> 16 & 0xFF);
                int iB = (byte) (centerPixel >> 8 & 0xFF);
                int iI = (byte) (centerPixel & 0xFF);

                for (int ky = -outerRadius; ky <= outerRadius; ky++) {
                    yw = ky * bw;
                    for (int kx = -outerRadius; kx <= outerRadius; kx++) {
                        int outerLocation = i + kx + yw;
                        // Skips neighbours past the left or right edge, past the last buffered row, or at
                        // index 0 or below, which removes most of the first row.
                        if (outerLocation <= 0 || x + kx < 0 || x + kx >= bw || y + ky >= size)
                            continue;

                        pixel = originalBuffer.getPixel(outerLocation);

                        int windowColorPixelFUB = (byte) (pixel >> 16 & 0xFF);
                        int windowColorPixelBUB = (byte) (pixel >> 8 & 0xFF);
                        int windowColorPixelIUB = (byte) (pixel & 0xFF);

                        // Window offsets -r..r map to table indices 0..2r; with size 5, r is 2 and
                        // offset -2 reads index 0.
                        double spatialElem = spatialWeights[kx + outerRadius][ky + outerRadius];
                        double colorElemF = colorWeights[windowColorPixelFUB & 0xFF][iF & 0xFF];
                        double colorElemB = colorWeights[windowColorPixelBUB & 0xFF][iB & 0xFF];
                        double colorElemI = colorWeights[windowColorPixelIUB & 0xFF][iI & 0xFF];

                        // All three channels share the spatial weight but each uses its own color
                        // weight, so they are normalised separately.
                        double F = spatialElem * colorElemF;
                        double FB = spatialElem * colorElemB;
                        double FI = spatialElem * colorElemI;
                        fSum += F;
                        fBSum += FB;
                        fISum += FI;
                        fWeighted += F * (windowColorPixelFUB & 0xFF);
                        bWeighted += FB * (windowColorPixelBUB & 0xFF);
                        iWeighted += FI * (windowColorPixelIUB & 0xFF);
                    }
                }

                // A zero sum means no neighbour contributed; dividing by 1 then turns the zero
                // weighted sum into channel value 0 instead of NaN.
                if (fSum <= 0.0) fSum = 1.0;
                if (fBSum <= 0.0) fBSum = 1.0;
                if (fISum <= 0.0) fISum = 1.0;

                // castToInt converts each average to int, and the mask keeps its low 8 bits before
                // it is shifted back into place.
                resultBuffer.setPixel(i, centerPixel & 0xFF000000 | (TypeUtils.castToInt(fWeighted / fSum) & 0xFF) << 16 | (TypeUtils.castToInt(bWeighted / fBSum) & 0xFF) << 8 | TypeUtils.castToInt(iWeighted / fISum) & 0xFF);
            }
        }
    }

    private static double[][] buildColorWeights(double colorFactor, double colorPower) {

        double[][] colorWeights = new double[TABLE_SIZE][TABLE_SIZE];
        for (int i = 0; i < TABLE_SIZE; i++) {
            for (int j = 0; j < TABLE_SIZE; j++) {
                // Weight is exp(-0.5 * (|i - j| / colorFactor) ^ colorPower); with factor 10 and
                // power 2, a difference of 10 gives exp(-0.5), about 0.61, and equal values give
                // 1.
                colorWeights[i][j] = MathHelper.exp(-0.5 * MathHelper.pow(MathHelper.abs(i - j) / (double) colorFactor, (double) colorPower));

            }
        }

        return colorWeights;
    }

    private static double[][] buildSpatialWeights(int size, double spatialFactor, double spatialPower) {
        int radius = size >> 1;
        // The inner loop fills y indices 0..size-1 only, so entries with y equal to size keep 0.0.
        double[][] spatialWeights = new double[size + 1][size + 1];

        for (int x = 0; x < size + 1; x++) {
            for (int y = 0; y < size; y++) {
                int dx = x - radius;
                int dy = y - radius;

                // The square root is taken of the squared distance divided by spatialFactor; with
                // dx 1, dy 0, factor 1 and power 2 the weight is exp(-0.5), about 0.61.
                spatialWeights[x][y] = MathHelper.exp(-0.5 * MathHelper.pow(MathHelper.sqrt((double) (dx * dx + dy * dy) / (double) spatialFactor), (double) spatialPower));

            }
        }

        return spatialWeights;
    }
}
