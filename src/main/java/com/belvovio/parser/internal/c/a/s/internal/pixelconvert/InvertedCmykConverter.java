/*
 * Converts 4-channel pixels whose stored channel bytes are inverted into 3-byte colors. Both paths
 * turn each byte b into (255 - b) / 255 and hand the four fractions to the inherited convertPixel,
 * which fills the rgb array. Each result is then multiplied by 255 and written through
 * ObjectCasts.toByte. When the destination format's channel order is 1, the three outputs are
 * written in reverse, rgb[2] first. convertLine handles interleaved pixels sized by the source and
 * destination formats, and convertPlanarRows reads four separate planes over a rectangle's
 * columns.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class InvertedCmykConverter extends CachedColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        // Both scratch arrays are reused for every pixel, and the cmyk values are overwritten
        // before each convertPixel call.
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        // Pixel sizes come from the formats, so source bytes after the four channels are stepped
        // over. Destination pixels wider than three bytes keep their extra bytes unwritten.
        int sourcePixelSize = sourceFormat.getBytesPerPixel();
        int destinationPixelSize = destinationFormat.getBytesPerPixel();
        int sourceRow = sourceOffset;
        int destinationRow = destinationOffset;
        boolean reversed = destinationFormat.getChannelOrder() == 1;

        for (int y = 0; y < height; ++y) {
            int sourceIndex = sourceRow;
            int destinationIndex = destinationRow;

            for (int x = 0; x < width; ++x) {
                // The source channels are stored inverted.
                cmyk[0] = (double) (255 - (source[sourceIndex] & 255)) / 255.0D;
                cmyk[1] = (double) (255 - (source[sourceIndex + 1] & 255)) / 255.0D;
                cmyk[2] = (double) (255 - (source[sourceIndex + 2] & 255)) / 255.0D;
                cmyk[3] = (double) (255 - (source[sourceIndex + 3] & 255)) / 255.0D;
                convertPixel(cmyk, rgb);
                if (reversed) {
                    destination[destinationIndex] = ObjectCasts.toByte(Double.valueOf(rgb[2] * 255.0D), 14);
                    destination[destinationIndex + 1] = ObjectCasts.toByte(Double.valueOf(rgb[1] * 255.0D), 14);
                    destination[destinationIndex + 2] = ObjectCasts.toByte(Double.valueOf(rgb[0] * 255.0D), 14);
                } else {
                    destination[destinationIndex] = ObjectCasts.toByte(Double.valueOf(rgb[0] * 255.0D), 14);
                    destination[destinationIndex + 1] = ObjectCasts.toByte(Double.valueOf(rgb[1] * 255.0D), 14);
                    destination[destinationIndex + 2] = ObjectCasts.toByte(Double.valueOf(rgb[2] * 255.0D), 14);
                }

                sourceIndex += sourcePixelSize;
                destinationIndex += destinationPixelSize;
            }

            // Source rows step by the inherited sourceLineSize field rather than the stride
            // argument, and destination rows step by destinationStride.
            sourceRow += sourceLineSize;
            destinationRow += destinationStride;
        }

    }

    @Override
    protected void convertPlanarRows(Rectangle2 region, byte[][] input, int index, int row, int width, int height, byte[] output, int outIndex, int outStride, int stride) {
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        int sourceRow = index;
        int destinationRow = outIndex;
        boolean reversed = destinationFormat.getChannelOrder() == 1;

        for (int y = 0; y < height; ++y) {
            int destinationIndex = destinationRow;

            // x is an absolute column, so index must point at the start of a row. Each of the four
            // planes is read at the same position.
            for (int x = region.getLeft(); x < region.getRight(); ++x) {
                int sourceIndex = sourceRow + x;
                cmyk[0] = (double) (255 - (input[0][sourceIndex] & 255)) / 255.0D;
                cmyk[1] = (double) (255 - (input[1][sourceIndex] & 255)) / 255.0D;
                cmyk[2] = (double) (255 - (input[2][sourceIndex] & 255)) / 255.0D;
                cmyk[3] = (double) (255 - (input[3][sourceIndex] & 255)) / 255.0D;
                convertPixel(cmyk, rgb);
                if (reversed) {
                    // Output is packed at three bytes per pixel from destinationRow, whatever the
                    // destination format's pixel size.
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[2] * 255.0D), 14);
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[1] * 255.0D), 14);
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[0] * 255.0D), 14);
                } else {
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[0] * 255.0D), 14);
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[1] * 255.0D), 14);
                    output[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(rgb[2] * 255.0D), 14);
                }
            }

            // Source rows step by the last argument, stride, and output rows by outStride; height
            // sets the row count.
            sourceRow += stride;
            destinationRow += outStride;
        }

    }
}
