package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;

public class EdgeDetector {
    // Calculate a gradient map to quantify the edges.
    // Two steps are required: one to get the gradient magnitude,
    // and one to calculate the gradient angle.
    //bm: input bitmap
    //angleChecking false gradient magnitude; true to check gradient angle
    public static ByteBitmap2 gradientMap(ByteBitmap2 bm, boolean angleChecking) {
        int height = bm.height;
        int width = bm.width;
        // The one-pixel border is never computed and stays 0xFF.
        ByteBitmap2 map = new ByteBitmap2(width, height, (byte)0xFF);
        byte[] output = map.data;

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                output[y * width + x] = (byte)0xFF;
                if (x > 0 && x < bm.width - 1 && y > 0 && y < bm.height - 1) {
                    // Horizontal and vertical gradients
                    double hGradient = sobelX(bm, x, y);
                    double vGradient = sobelY(bm, x, y);

                    // Gradient magnitude
                    if (!angleChecking) {
                        // gradient = (hGradient^2 + vGradient^2)^(1/2)
                        double gradient = DecimalUtil.sqrt(hGradient * hGradient + vGradient * vGradient);
                        // The magnitude is cast to byte without clamping, so values over 255 wrap
                        // around.
                        output[y * width + x] = (byte) gradient;
                        continue;
                    }
                    // Gradient angle
                    // Angles are mapped to the range 0 to 180 degrees

                    // Zero on both gradients, the pixel is left unchanged
                    if (hGradient == 0 && vGradient == 0)
                        continue;

                    // radians to degrees, rounded
                    double angle = DecimalUtil.round(Math.atan(hGradient / vGradient) * 180 / Math.PI);
                    if (angle < 0)
                        angle += 180;
                    if (angle >= 180)
                        angle = 0;
                    output[y * width + x] = (byte) angle;
                }
            }

        return map;
    }

    // Find the edges by width
    public static ByteBitmap2 computeEdgeMap(ByteBitmap2 bm) {
        // Gradient angle map
    	ByteBitmap2 bm2 = gradientMap(bm, true);
        // Gradient magnitude of the angle map is used as the noise mask
        bm2 = gradientMap(bm2, false);

        return applyMask(bm, bm2);
    }

    // Applies a mask to a bitmap
    // bm: output bitmap
    // bmMask: noise mask
    // Returns a bitmap containing the neighbourhoods of the non-noisy pixels
    private static ByteBitmap2 applyMask(ByteBitmap2 bm, ByteBitmap2 bmMask) {
        ByteBitmap2 bmMask2 = new ByteBitmap2(bmMask);

        // Blacken out the mask first
        for (int x = 0; x < bmMask.width; x++)
            for (int y = 0; y < bmMask.height; y++) {
                // The mask starts at 0, which keeps a pixel; noisy pixels are set to 0xFF and
                // dropped.
                bmMask2.setPixel(x, y, (byte)0);
                if (isNoisyPixel(bmMask, x, y))
                    bmMask2.setPixel(x, y, (byte)0xFF);
            }

        ByteBitmap2 output = new ByteBitmap2(bmMask2.width, bmMask2.height, (byte)0xFF);

        for (int x = 0; x < bmMask.width; x++)
            for (int y = 0; y < bmMask.height; y++) {
                // Each kept pixel copies its neighbourhood from the source bitmap onto a white
                // canvas.
                if (bmMask2.getPixel(x, y) == 0)
                    copyNeighbourhood(bm, output, x, y);
            }

        return output;
    }

    // Determines if a pixel is likely a noisy pixel
    // A noisy pixel is surrounded by many differently colored pixels
    // x, y:Source location
    // bm:Source bitmap
    // Returns true if the pixel is noisy
    private static boolean isNoisyPixel(ByteBitmap2 bm, int x, int y) {
        if (null == bm)
            throw new BarCodeRecognitionException("Null bitmap excpetion");

        if (x > 0 && x < bm.width - 1 && y > 0 && y < bm.height - 1) {
            int colorDiff = 0;
            byte centerPixel = bm.getPixel(x, y);

            if ((bm.getPixel(x - 1, y) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x - 1, y - 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x - 1, y + 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x + 1, y) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x + 1, y - 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x + 1, y + 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x, y - 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;
            if ((bm.getPixel(x, y + 1) & 0xFF) != (centerPixel & 0xFF))
                colorDiff++;

            // Four or more of the eight neighbours differing marks the pixel noisy; border pixels
            // are never noisy.
            return (colorDiff >= 4);
        }

        return false;
    }

    // Copies part of the neighboring bitmap areas
    // bm:Source bitmap
    // copyBitmap:Bitmap to copy to
    // x, y: Center pixel to copy
    private static void copyNeighbourhood(ByteBitmap2 bm, ByteBitmap2 copyBitmap, int x, int y) {
    	int radius = 3;
        copyBitmap.setPixel(x, y, bm.getPixel(x, y));

        // The loops run from -radius to radius-1, so the block copied is 6x6 and not centred;
        // pixels too near the border copy only themselves.
        if (x > radius && x < bm.width - radius && y > radius && y < bm.height - radius) {
            for (int ix = -radius; ix < radius; ix++)
                for (int iy = -radius; iy < radius; iy++)
                    copyBitmap.setPixel(x + ix, y + iy, bm.getPixel(x + ix, y + iy));
        }
    }

    // Gradient detector using 3x3 sobel kernel
    //x, y:Center pixel location
    //bm:Source bitmap
    private static int sobelX(ByteBitmap2 bm, int x, int y) {
        int gradient = 0;

        // Kernel (rows are y - 1, y, y + 1):
        // [ -1 -2 -1 ]
        // [  0  0  0 ]
        // [  1  2  1 ]
        gradient += -(1) * (bm.getPixel(x - 1, y - 1) & 0xFF);
        gradient += -(2) * (bm.getPixel(x + 0, y - 1) & 0xFF);
        gradient += -(1) * (bm.getPixel(x + 1, y - 1) & 0xFF);

        gradient += (1) * (bm.getPixel(x - 1, y + 1) & 0xFF);
        gradient += (2) * (bm.getPixel(x + 0, y + 1) & 0xFF);
        gradient += (1) * (bm.getPixel(x + 1, y + 1) & 0xFF);

        return gradient;
    }

    private static int sobelY(ByteBitmap2 bm, int x, int y) {
        int gradient = 0;

        // Kernel (rows are y - 1, y, y + 1):
        // [ -1  0  1 ]
        // [ -2  0  2 ]
        // [ -1  0  1 ]
        gradient += -(1) * (bm.getPixel(x - 1, y - 1) & 0xFF);
        gradient += -(2) * (bm.getPixel(x - 1, y + 0) & 0xFF);
        gradient += -(1) * (bm.getPixel(x - 1, y + 1) & 0xFF);

        gradient += (1) * (bm.getPixel(x + 1, y - 1) & 0xFF);
        gradient += (2) * (bm.getPixel(x + 1, y + 0) & 0xFF);
        gradient += (1) * (bm.getPixel(x + 1, y + 1) & 0xFF);

        return gradient;
    }
}
