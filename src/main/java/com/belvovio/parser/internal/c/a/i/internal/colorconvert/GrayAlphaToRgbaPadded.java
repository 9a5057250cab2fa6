package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Same mapping as the strided variant: a gray byte from each two-byte pair is copied into R, G and
 * B, and alpha is set to fully opaque.
 */
public class GrayAlphaToRgbaPadded extends PixelConverter {
    /**
     * Each source pixel takes two bytes, gray then alpha. Only the first byte contributes to the
     * output.
     */
    private static final int SOURCE_PIXEL_SIZE = 2;

    /**
     * Initializes a new instance of the GrayAlphaToRgbaPadded class.
     *
     * @param containerWidth                    Width of the container.
     * @param containerHeight                   Height of the container.
     * @param containerStride                   Stride of the container.
     * @param srcColorSpaceDefs                 The source color space definitions.
     * @param drawingRectangle                  The drawing rectangle.
     * @param destColorSpaceDefs                The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public GrayAlphaToRgbaPadded(int containerWidth,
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
     * @param src        The source.
     * @param srcStart   The start offset.
     * @param stride     The stride.
     * @param width      The width.
     * @param height     The height.
     * @param dest       The destination.
     * @param offset     The destination offset.
     * @param destStride The destination stride.
     */
    @Override
    protected void convertRow(byte[] src, int srcStart, int stride, int width, int height, byte[] dest, int offset,
                              int destStride) {
        for (int row = 0; row < height; row++) {
            // Row start comes from sourceLineSize, not the stride argument. The caller must keep
            // these consistent.
            int srcIndex = srcStart + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            for (int col = 0; col < width; col++) {
                final byte sourceValue = src[srcIndex];
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                // Source alpha is discarded, so every output pixel is opaque.
                dest[destIndex++] = (byte) 0xff;
                // For example, width 4 consumes 8 source bytes per row and produces 16 destination
                // bytes.
                srcIndex += SOURCE_PIXEL_SIZE;
            }
        }
    }
}
