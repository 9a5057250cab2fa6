package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Builds three-byte YUV-style pixels from the first byte of each source pair, with constant
 * chroma.
 */
public class ByteToYuvPlanar extends PixelConverter {
    /**
     * Initializes a new instance of the ByteToYuvPlanar class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public ByteToYuvPlanar(int containerWidth,
                    int containerHeight,
                    int containerStride,
                    ColorSpaceDefs srcColorSpaceDefs,
                    Rectangle drawingRectangle,
                    ColorSpaceDefs destColorSpaceDefs,
                    int destinationDataStreamBitsPerPixel) {
        super(containerWidth,
                containerHeight,
                containerStride,
                srcColorSpaceDefs,
                drawingRectangle.copy(),
                destColorSpaceDefs,
                destinationDataStreamBitsPerPixel);
    }

    /**
     * Converts the specified image.
     * @param src The source.
     * @param startOffset The start offset.
     * @param stride The stride.
     * @param width The width.
     * @param height The height.
     * @param dest The destination.
     * @param offset The offset.
     * @param destStride The destination stride.
     */
    @Override
    protected void convertRow(byte[] src, int startOffset, int stride, int width, int height, byte[] dest, int offset, int destStride) {
        // Each row starts at the given offset plus the row index times the source line size.
        for (int y = 0; y < height; y++) {
            int srcIndex = startOffset + y * sourceLineSize;
            int destIndex = offset + y * destStride;

            // Covers width source pairs per row, so dest needs 3 bytes per pair.
            for (int x = 0; x < width; x++) {
                // Add luma information.
                dest[destIndex] = src[srcIndex];

                // Add hard coded values for chroma information.
                dest[destIndex + 1] = (byte) 128;
                // 128 is the midpoint of the 0..255 byte range, which gives neutral chroma.
                dest[destIndex + 2] = (byte) 128;
                srcIndex += 2;
                destIndex += 3;
            }
        }
    }
}
