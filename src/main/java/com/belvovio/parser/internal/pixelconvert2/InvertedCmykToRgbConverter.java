/*
 * Converts CMYK pixels stored inverted, where byte 255 means 0.0, to RGB through the inherited
 * convert method, from either an interleaved buffer or four separate planes. Each byte b becomes
 * (255 - b)/255, and the three RGB results in 0..1 are scaled by 255 and written in RGB order, or
 * as BGR when the destination channel order is 1. Target pixels advance by the destination
 * component count, so destination channels past the third are left untouched.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class InvertedCmykToRgbConverter extends IccTransform {
    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        // Source bytes past the fourth in each pixel are skipped by stepping sourceStep.
        int sourceStep = sourceColorSpace.getComponentCount();
        int targetStep = destColorSpace.getComponentCount();
        int lineStart = sourceY;
        int targetLineStart = targetY;
        int reversed = (destColorSpace.getChannelOrder() == 1) ? 1 : 0;
        for (int row = 0; row < sourceHeight; ) {
            int sourceIndex = lineStart;
            int targetIndex = targetLineStart;
            for (int x = 0; x < sourceWidth; ) {
                // For example a stored 0 gives 1.0, 255 gives 0.0 and 51 gives 0.8.
                cmyk[0] = (255 - (sourceBuffer[sourceIndex + 0] & 0xFF)) / 255.0D;
                cmyk[1] = (255 - (sourceBuffer[sourceIndex + 1] & 0xFF)) / 255.0D;
                cmyk[2] = (255 - (sourceBuffer[sourceIndex + 2] & 0xFF)) / 255.0D;
                cmyk[3] = (255 - (sourceBuffer[sourceIndex + 3] & 0xFF)) / 255.0D;
                convert(cmyk, rgb);
                if (reversed != 0) {
                    targetBuffer[targetIndex + 0] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[2]), 14);
                    targetBuffer[targetIndex + 1] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[1]), 14);
                    targetBuffer[targetIndex + 2] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[0]), 14);
                } else {
                    targetBuffer[targetIndex + 0] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[0]), 14);
                    targetBuffer[targetIndex + 1] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[1]), 14);
                    targetBuffer[targetIndex + 2] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[2]), 14);
                }
                sourceIndex += sourceStep;
                targetIndex += targetStep;
                x++;
            }
            // Rows are sourceLineSize bytes apart in the source and targetHeight bytes apart in
            // the target.
            lineStart += sourceLineSize;
            targetLineStart += targetHeight;
            row++;
        }
    }

    /**
     * Reads channel k of each pixel from planes[k] at the same index, one byte per pixel per
     * plane; columns run from bounds.getLeft() up to bounds.getRight() instead of over
     * sourceWidth, while rows are sourceHeight lines planeLineSize bytes apart.
     */
    @Override
    protected void convertPlanar(Rectangle2 bounds, byte[][] planes, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight, int planeLineSize) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        int lineStart = sourceY;
        int targetLineStart = targetY;
        boolean reversed = (destColorSpace.getChannelOrder() == 1);
        for (int row = 0; row < sourceHeight; ) {
            int targetIndex = targetLineStart;
            for (int x = bounds.getLeft(); x < bounds.getRight(); x++) {
                // x is an absolute column added to the row start, e.g. left 10 reads the planes at
                // lineStart + 10 while output still begins at targetLineStart.
                int index = lineStart + x;
                cmyk[0] = (255 - (planes[0][index] & 0xFF)) / 255.0D;
                cmyk[1] = (255 - (planes[1][index] & 0xFF)) / 255.0D;
                cmyk[2] = (255 - (planes[2][index] & 0xFF)) / 255.0D;
                cmyk[3] = (255 - (planes[3][index] & 0xFF)) / 255.0D;
                convert(cmyk, rgb);
                if (reversed) {
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[2]), 14);
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[1]), 14);
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[0]), 14);
                } else {
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[0]), 14);
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[1]), 14);
                    targetBuffer[targetIndex++] = TypeUtils.castToByte(Double.valueOf(255.0D * rgb[2]), 14);
                }
                // After three bytes the index skips the remaining destination components, e.g. one
                // byte for a four-component destination.
                targetIndex += destColorSpace.getComponentCount() - 3;
            }
            lineStart += planeLineSize;
            targetLineStart += targetHeight;
            row++;
        }
    }

    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}
