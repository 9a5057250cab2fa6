/*
 * Decodes inverted YCCK pixels through a color transform into 3-byte RGB or BGR output, from
 * either an interleaved buffer or four separate planes. Both convert methods invert each byte,
 * turn Y, Cb and Cr into RGB with fixed coefficients, then invert and clamp that into a 0..1 CMY
 * triple. K is taken from the fourth channel, and the four values go to the transform from
 * getColorTransform. LabPaletteWriter's pixel format picks the output byte order.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.ax.a.ColorTransform;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;

/**
 * Converts inverted YCCK pixels to 24-bit RGB or BGR through the color transform.
 */
public class CmykToRgbConverter2 extends transparentImage {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {

        // Pixel format 1 selects blue-first output; any other value writes red first.
        boolean swap24 = LabPaletteWriter.getPixelFormat() == 1;

        double[] colors = new double[4];
        double[] rgb = new double[3];

        int rOffset = srcOffset;
        int dOffset = dstOffset;

        ColorTransform transform = getColorTransform();

        for (int y = 0; y < srcHeight; y++) {
            int r = rOffset;
            int d = dOffset;
            for (int x = 0; x < srcWidth; x++) {
                byte cmykY =  (byte)(255 - (src[r++] &0xFF));
                byte cmykCb = (byte)(255 - (src[r++] &0xFF));
                byte cmykCr = (byte)(255 - (src[r++] &0xFF));
                byte cmykK =  (byte)(255 - (src[r++] &0xFF));

                // YCbCr to RGB, then inverted back to CMY for the transform
                double red =(cmykY&0xFF) + 1.402 * (cmykCr&0xFF) - 179.456;
                // Each constant is a coefficient times the chroma midpoint 128: 1.402 * 128 =
                // 179.456, and 0.34414 * 128 + 0.71414 * 128 = 135.45984, so Cb = Cr = 128 gives
                // red = green = Y.
                double gr = (cmykY&0xFF) - 0.34414 * (cmykCb&0xFF) - 0.71414 * (cmykCr&0xFF) + 135.45984;
                double blue = (cmykY&0xFF) + 1.7718 * (cmykCb&0xFF) - 226.816;

                // Example: Y = Cb = Cr = 128 after inversion gives red = 128, so colors[0] = (255
                // - 128) / 255 ≈ 0.498. Clamping first keeps out-of-range results inside 0..1.
                colors[0] = clamp(255 - red, 0, 255 ) / 255;
                colors[1] = clamp(255 - gr, 0, 255 ) / 255;
                colors[2] = clamp(255 - blue, 0, 255 ) / 255;
                colors[3] = (cmykK&0xFF) / 255.0;

                transform.convert(colors, rgb);

                if (swap24) {
                    dst[d++] = TypeUtils.toByte(rgb[2] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[1] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[0] * 255);
                } else {
                    dst[d++] = TypeUtils.toByte(rgb[0] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[1] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[2] * 255);
                }
            }
            // The next source row starts DEFAULT_FONT_SIZE bytes later and the next destination
            // row dstStride bytes later, counted from each row's start.
            rOffset += DEFAULT_FONT_SIZE;
            dOffset += dstStride;
        }
    }

    @Override
    protected void convert(Rectangle rect, byte[][] srcData, int srcStride, int srcX, int srcY, int dataStride,
                           byte[] dst, int dstOffset, int dstStride, int topOffset) {

        boolean swap24 = LabPaletteWriter.getPixelFormat() == 1;

        // Plane i of srcData holds channel i. A pixel's index is the row start plus x, and the
        // first row starts at srcStride plus the rectangle's top times topOffset, the row pitch.
        int r = srcStride + rect.getTop() * topOffset;
        // Each output row starts dstStride bytes after the previous one.
        int dRow = dstOffset;

        double[] colors = new double[4];
        double[] rgb = new double[3];

        int right = rect.getRight();
        int left = rect.getLeft();

        ColorTransform transform = getColorTransform();

        // dataStride counts rows here; only columns from the rectangle's left up to its right are
        // converted, and the right edge is excluded.
        for (int y = 0; y < dataStride; y++) {
            int d = dRow;
            for (int x = left; x < right; x++) {
                int cmykY = r + x;

                // Despite their names, these hold inverted Y, Cb, Cr and K, which go through the
                // same formula as in the interleaved method.
                byte cmykR =  (byte)(255 - (srcData[0][cmykY] & 0xFF));
                byte cmykG = (byte)(255 - (srcData[1][cmykY] &0xFF));
                byte cmykB = (byte)(255 - (srcData[2][cmykY] &0xFF));
                byte cmykW =  (byte)(255 - (srcData[3][cmykY] &0xFF));

                double red =(cmykR&0xFF) + 1.402 * (cmykB&0xFF) - 179.456;
                double gr = (cmykR&0xFF) - 0.34414 * (cmykG&0xFF) - 0.71414 * (cmykB&0xFF) + 135.45984;
                double blue = (cmykR&0xFF) + 1.7718 * (cmykG&0xFF) - 226.816;

                colors[0] = clamp(255 - red, 0, 255) / 255;
                colors[1] = clamp(255 - gr, 0, 255) / 255;
                colors[2] = clamp(255 - blue, 0, 255) / 255;
                colors[3] = (cmykW&0xFF) / 255.0;
                transform.convert(colors, rgb);

                if (swap24) {
                    dst[d++] = TypeUtils.toByte(rgb[2] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[1] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[0] * 255);
                } else {
                    dst[d++] = TypeUtils.toByte(rgb[0] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[1] * 255);
                    dst[d++] = TypeUtils.toByte(rgb[2] * 255);
                }
            }

            r += topOffset;
            dRow += dstStride;
        }
    }

    /**
     * Returns the nearer bound when val lies outside [min, max]; a NaN fails both comparisons and
     * is returned as is.
     */
    private static double clamp(double val, double min, double max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }

        return val;
    }
}
