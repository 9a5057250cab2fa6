package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/**
 * Converts planar CMYK pixel data using color transform rules.
 */
public class CmykColorTransform extends CachedColorConverter {

    /**
     * Converts planar CMYK data to the destination format.
     *
     * @param rect Source rectangle.
     * @param planar Planar channel buffers.
     * @param sourceIndex Starting index in each plane.
     * @param planeIndex Not used by this converter.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param destination Output buffer.
     * @param destinationIndex Starting output index.
     * @param strideDestination Row length of the destination.
     * @param strideSource Row length of the source planes.
     */
    @Override
    protected void convertPlanarRows(Rectangle2 rect, byte[][] planar, int sourceIndex, int planeIndex,
                                     int width, int height, byte[] destination, int destinationIndex,
                                     int strideDestination, int strideSource) {
        // Get destination channel order
        boolean isBgr = destinationFormat.getColorType() == 1;

        // CMYK pixels are 4 values Cyan, Magenta, Yellow, Black
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        for (int row = 0; row < height; row++) {
            // outIdx is reset per row, so output rows follow strideDestination.
            int outIdx = destinationIndex + row * strideDestination;
            for (int col = rect.getLeft(); col < rect.getRight(); col++) {
                // The column comes from rect, not from width, so rows are sized by the rectangle
                // and sourceIndex must point at the start of a plane row.
                int srcIdx = sourceIndex + col;
                // Invert the channel values
                byte cyan = (byte) (255 - planar[0][srcIdx] & 255);
                byte magenta = (byte) (255 - planar[1][srcIdx] & 255);
                byte yellow = (byte) (255 - planar[2][srcIdx] & 255);
                byte black = (byte) (255 - planar[3][srcIdx] & 255);

                // These are the YCbCr-to-RGB coefficients applied to the first three planes as
                // luma and chroma; e.g. 128,128,128 gives about 128, 128, 128.
                double lVal = (cyan & 255) + 1.402 * (yellow & 255) - 179.456;
                double aVal = (cyan & 255) - 0.34414 * (magenta & 255) - 0.71414 * (yellow & 255) + 135.45984;
                double bVal = (cyan & 255) + 1.7718 * (magenta & 255) - 226.816;

                // Channels are inverted back to ink amounts and clamped, because the linear
                // formula can leave 0..255.
                cmyk[0] = clamp(255 - lVal, 0, 255) / 255;
                cmyk[1] = clamp(255 - aVal, 0, 255) / 255;
                cmyk[2] = clamp(255 - bVal, 0, 255) / 255;
                // Black is passed through unmixed, only scaled to 0..1.
                cmyk[3] = (black & 255) / 255.0;
                convertPixel(cmyk, rgb);

                // Color type 1 is treated as BGR order, so the RGB result is written reversed.
                if (isBgr) {
                    destination[outIdx++] = ObjectCasts.toByte(rgb[2] * 255.0, 14);
                    destination[outIdx++] = ObjectCasts.toByte(rgb[1] * 255.0, 14);
                    destination[outIdx++] = ObjectCasts.toByte(rgb[0] * 255.0, 14);
                } else {
                    destination[outIdx++] = ObjectCasts.toByte(rgb[0] * 255.0, 14);
                    destination[outIdx++] = ObjectCasts.toByte(rgb[1] * 255.0, 14);
                    destination[outIdx++] = ObjectCasts.toByte(rgb[2] * 255.0, 14);
                }
            }
            // The source advances by its stride per row; see the note on outIdx.
            sourceIndex += strideSource;
        }
    }

    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : ((value > max) ? max : value);
    }
}
