/*
 * Three ways to resize a bitmap that stores one byte per pixel into a new bitmap of the requested
 * size. Each method computes every output pixel on its own from source coordinates scaled by the
 * size ratio. Bilinear blends four neighbouring pixels, nearest copies one pixel, and area
 * averages a box of pixels through an IntegralImage built from the source.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Size2;

public class ImageResampler {
    public static ByteBitmap2 resizeBilinear(ByteBitmap2 bitmap, Size2 size) {
        double x, y, p, q;

        int w = size.getWidth();
        int h = size.getHeight();
        int ow = bitmap.width;
        int oh = bitmap.height;
        ByteBitmap2 result = new ByteBitmap2(size.getWidth(), size.getHeight());
        byte[] resultData = result.data;
        byte[] bitmapData = bitmap.data;

        // The step uses width - 1, so x stays below the last column and ox0 + 1 never passes it.
        // For a source width of 5 and w = 2 the step is 2, sampling x = 0 and 2.
        double invWidth = (double)(bitmap.width - 1) / (double)w;
        double invHeight = (double)(bitmap.height - 1) / (double)h;

        for (int yi = 0; yi < h; ++yi) {
            for (int xi = 0; xi < w; ++xi) {
                x = invWidth * xi;
                y = invHeight * yi;

                int ox0 = (int)x;
                int oy0 = (int)y;

                p = x - ox0;
                q = y - oy0;

                int index = oy0 * ow + ox0;
                // Masking with 0xFF reads each signed byte as an unsigned value from 0 to 255.
                double r00 = (double)(0xFF & bitmapData[index]);
                double r01 = (double)(0xFF & bitmapData[index + 1]);
                double r10 = (double)(0xFF & bitmapData[index + ow]);
                double r11 = (double)(0xFF & bitmapData[index + ow + 1]);

                double p1 = 1.0 - p;
                double q1 = 1.0 - q;

                // The four weights sum to 1. With p = 0.25 and q = 0 the result is 0.75 * r00 +
                // 0.25 * r01.
                double v = r00 * p1 * q1 + r01 * p * q1 + r10 * q * p1 + r11 * p * q;

                // The blend cannot exceed 255, so the truncating cast keeps it in byte range.
                resultData[yi * w + xi] = (byte)(int)v;
            }
        }
        return result;
    }

    public static ByteBitmap2 resizeNearest(ByteBitmap2 bitmap, Size2 size) {
        int w = size.getWidth();
        int h = size.getHeight();
        ByteBitmap2 result = new ByteBitmap2(size.getWidth(), size.getHeight());

        // The scale is the number of source pixels per output pixel. A source of 10 scaled to 4
        // gives 2.5, so i = 3 reads column 7.
        float xScale = (float)bitmap.width / w;
        float yScale = (float)bitmap.height / h;

        byte[] bitmapData = bitmap.data;
        byte[] resultData = result.data;
        int bitmapWidth = bitmap.width;
        int resultWidth = result.width;

        int xlim = bitmap.width - 1;
        int ylim = bitmap.height - 1;
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i) {
                int x0 = (int)(xScale * i);
                int y0 = (int)(yScale * j);

                // Clamp to the last column and row.
                if (xlim < x0) x0 = xlim;
                if (ylim < y0) y0 = ylim;

                int index0 = y0 * bitmapWidth + x0;
                int index = j * resultWidth + i;
                resultData[index] = bitmapData[index0];
            }
        }
        return result;
    }

    public static ByteBitmap2 resizeArea(ByteBitmap2 bitmap, Size2 size) {
        ByteBitmap2 result = new ByteBitmap2(size.getWidth(), size.getHeight());

        IntegralImage integralImage = new IntegralImage(bitmap);

        float xScale = (float)bitmap.width / result.width;
        float yScale = (float)bitmap.height / result.height;

        // The box spans the scale rounded to whole pixels. A scale of 2.5 gives (int)2.01 = 2
        // extra columns, so it covers 3. A scale below 1.49 gives 0, a single pixel.
        int xOffset = MathUtil.max((int)(xScale - 1.0f + 0.51), 0);
        int yOffset = MathUtil.max((int)(yScale - 1.0f + 0.51), 0);

        int xlim = bitmap.width - 1;
        int ylim = bitmap.height - 1;

        byte[] bitmapData = bitmap.data;
        byte[] resultData = result.data;
        for (int j = 0; j < result.height; ++j) {
            for (int i = 0; i < result.width; ++i) {
                int x0 = (int)(xScale * i);
                int y0 = (int)(yScale * j);

                if (xlim < x0) x0 = xlim;
                if (ylim < y0) y0 = ylim;

                int y1 = y0 + yOffset, x1 = x0 + xOffset;

                // Clamping shrinks boxes at the right and bottom edges, not shifts them.
                if (ylim < y1) y1 = ylim;
                if (xlim < x1) x1 = xlim;

                float color = integralImage.boxMean(x0, y0, x1, y1);
                // Adding 0.5 before truncating rounds the mean to the nearest integer. The cap
                // below stops the byte cast from wrapping.
                int resultInt = (int)(color + 0.5f);
                if (255 < resultInt) resultInt = 255;

                resultData[j * result.width + i] = (byte)resultInt;
            }
        }
        return result;
    }
}
