package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Turns two-byte gray-plus-alpha source pixels into four-byte RGBA pixels. The gray byte fills
 * red, green and blue, and the output alpha is always opaque.
 */
public class GrayAlphaToRgbaStrided extends PixelConverter {
    /**
     * Initializes a new instance of the GrayAlphaToRgbaStrided class.
     *
     * @param containerWidth    Width of the container.
     * @param containerHeight   Height of the container.
     * @param containerStride   Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle  The drawing rectangle.
     * @param destColorSpaceDefs   The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public GrayAlphaToRgbaStrided(int containerWidth,
                           int containerHeight,
                           int containerStride,
                           ColorSpaceDefs srcColorSpaceDefs,
                           Rectangle drawingRectangle,
                           ColorSpaceDefs destColorSpaceDefs,
                           int destinationDataStreamBitsPerPixel) {
        super(containerWidth, containerHeight, containerStride, srcColorSpaceDefs, drawingRectangle.copy(), destColorSpaceDefs, destinationDataStreamBitsPerPixel);
    }

    /**
     * Converts the specified image.
     *
     * @param src         The source.
     * @param startOffset The start offset.
     * @param stride      The stride.
     * @param width       The width.
     * @param height      The height.
     * @param dest        The destination.
     * @param offset      The destination offset.
     * @param destStride  The destination stride.
     */
    @Override
    protected void convertRow(byte[] src, int startOffset, int stride, int width, int height, byte[] dest, int offset,
                              int destStride) {
        for (int row = 0; row < height; row++) {
            // Source rows are spaced by sourceLineSize from the inherited state, not by the stride
            // argument. Destination rows are spaced by destStride.
            int srcIndex = startOffset + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            for (int x = 0; x < width; x++) {
                // Only the first byte of each source pair is read. The second byte, alpha, is
                // never used.
                byte sourceValue = src[srcIndex];
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                // The output alpha is forced to 0xFF whatever the source alpha was.
                dest[destIndex++] = (byte) 0xFF;
                // The source moves 2 bytes per pixel while the destination moves 4. For example,
                // width 3 reads 6 source bytes and writes 12.
                srcIndex += 2;
            }
        }
    }
}
