package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Copies every even-indexed source byte into a packed destination, keeping the first byte of each
 * pair.
 */
public class EvenByteExtractor extends PixelConverter {
    /**
     * Initializes a new instance of the EvenByteExtractor class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public EvenByteExtractor(int containerWidth,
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
        // Each row starts at the given offsets and advances by the source line size and destStride.
        for (int y = 0; y < height; y++) {
            int srcIndex = startOffset + y * sourceLineSize;
            int destIndex = offset + y * destStride;
            // Keeps the first byte of each two-byte source pixel.
            for (int x = 0; x < width; x++) {
                dest[destIndex + x] = src[srcIndex + 2 * x];
            }
        }
    }
}
