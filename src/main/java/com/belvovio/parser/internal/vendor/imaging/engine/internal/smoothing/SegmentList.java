/*
 * Builds normalized square Gaussian matrices and convolves a Bitmap2's four byte channels with a
 * square matrix. Each sum is scaled by contrast, has brightness added, is clamped to 0–255, and
 * the fourth channel is also scaled by alphaFactor. The shorter overloads supply alphaFactor 1,
 * contrast 1 and brightness 0. Source bytes are copied out and the source context is validated
 * before any arithmetic. The output goes into a newly created Bitmap2, so the source pixels are
 * not written.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.smoothing;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.interop.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

public class SegmentList {

    /**
     * An odd length is required: for an even length the loops run length+1 offsets and index one
     * past the array.
     */
    public static double[][] gaussianKernel(int length, double sigma) {
        double[][] ret = new double[length][length];
        double gaussianSum = 0;
        int iteration = length / 2;
        double sum = 0;
        // This factor cancels out in the normalization below. For example, length 3 and sigma 1
        // give raw values of 1 at the centre, 0.607 at the edges and 0.368 at the corners, summing
        // to 4.90, which become about 0.204, 0.124 and 0.075.
        double coefficient = 1.0 / (2.0 * Math.PI * MathUtil.pow(sigma, 2));
        for (int y = -iteration; y <= iteration; y++) {
            for (int x = -iteration; x <= iteration; x++) {
                ret[y + iteration][x + iteration] = (coefficient) * (MathUtil.exp(-((x * x + y * y) / (2.0 * (sigma * sigma)))));
                gaussianSum += ret[y + iteration][x + iteration];
            }
        }

        for (int y = 0; y < length; y++) {
            for (int x = 0; x < length; x++) {
                ret[y][x] = ret[y][x] * (1.0 / gaussianSum);
            }
        }
        return ret;
    }

    public static Bitmap2 convolve(Bitmap2 source, double[][] matrix) {
        return convolve(source, matrix, 1.0f, 1.0, 0);
    }

    public static Bitmap2 convolve(Bitmap2 source, double[][] matrix, float alphaFactor) {
        return convolve(source, matrix, alphaFactor, 1.0, 0);
    }

    public static Bitmap2 convolve(Bitmap2 source, double[][] matrix, float alphaFactor, double contrast) {
        return convolve(source, matrix, alphaFactor, contrast, 0);
    }

    // Pixels closer to the border than half the matrix width are left zero
    public static Bitmap2 convolve(Bitmap2 source, double[][] matrix, float alphaFactor, double contrast, int brightness) {
        Context srcContext = source.getRaster4(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, 2498570);
        byte[] srcData = new byte[srcContext.getStride() * srcContext.getHeight()];
        byte[] dstData = new byte[srcContext.getStride() * srcContext.getHeight()];
        LineFilter.copyFromNative(srcContext.getPointer(), srcData, 0, srcData.length);
        source.validate(srcContext);
        double a = 0;
        double r = 0;
        double g = 0;
        double b = 0;
        // The offset comes from the column count and is applied to rows as well, so the matrix is
        // treated as square; 5 columns give an offset of 2.
        int matrixLength = ArrayUtils.getDimensions(matrix, 2).getLength(1);
        int matrixHeight = ArrayUtils.getDimensions(matrix, 2).getLength(0);
        int matrixOffset = (matrixLength - 1) / 2;
        int stopY = source.getHeight();
        int stopX = source.getWidth();
        for (int y = matrixOffset; y < stopY - matrixOffset; y++) {
            for (int x = matrixOffset; x < stopX - matrixOffset; x++) {
                a = 0;
                r = 0;
                g = 0;
                b = 0;
                // p is the byte offset of the pixel's first channel, at 4 bytes per pixel plus
                // stride bytes per row.
                int p = y * srcContext.getStride() + x * 4;
                for (int m_y = -matrixOffset; m_y <= matrixOffset; m_y++) {
                    for (int m_x = -matrixOffset; m_x <= matrixOffset; m_x++) {
                        // The & 0xFF mask reads each signed byte as 0..255 before weighting.
                        r += (srcData[p + m_x * 4 + m_y * srcContext.getStride()] & 0xFF) * matrix[m_y + matrixOffset][m_x + matrixOffset];
                        g += (srcData[(p + m_x * 4 + m_y * srcContext.getStride()) + 1] & 0xFF) * matrix[m_y + matrixOffset][m_x + matrixOffset];
                        b += (srcData[(p + m_x * 4 + m_y * srcContext.getStride()) + 2] & 0xFF) * matrix[m_y + matrixOffset][m_x + matrixOffset];
                        a += (srcData[(p + m_x * 4 + m_y * srcContext.getStride()) + 3] & 0xFF) * matrix[m_y + matrixOffset][m_x + matrixOffset];
                    }
                }

                // For example, contrast 1.5 and brightness 10 turn a sum of 100 into 160, and a
                // sum of 200 into 310, which the clamp then cuts to 255.
                r = contrast * r + brightness;
                g = contrast * g + brightness;
                b = contrast * b + brightness;
                a = contrast * a + brightness;

                r = r > 255 ? 255 : r < 0 ? 0 : r;
                g = g > 255 ? 255 : g < 0 ? 0 : g;
                b = b > 255 ? 255 : b < 0 ? 0 : b;
                a = a > 255 ? 255 : a < 0 ? 0 : a;

                dstData[p] = TypeUtils.toByte(r, 0xE);
                dstData[p + 1] = TypeUtils.toByte(g, 0xE);
                dstData[p + 2] = TypeUtils.toByte(b, 0xE);
                // alphaFactor is applied after clamping, and only to the fourth byte.
                dstData[p + 3] = TypeUtils.toByte(a * alphaFactor, 0xE);
            }
        }
        // The destination is a separate image, so no pixel can read an already convolved
        // neighbour.
        Bitmap2 result = new Bitmap2(source.getWidth(), source.getHeight());
        Context destContext = result.getRaster4(new Rectangle2(0, 0, result.getWidth(), result.getHeight()), 2, 2498570);
        LineFilter.copyToNative(dstData, 0, destContext.getPointer(), dstData.length);
        result.validate(destContext);
        return result;
    }
}
