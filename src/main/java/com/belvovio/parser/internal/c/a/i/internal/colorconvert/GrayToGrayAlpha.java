package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Turns each gray byte into a gray-plus-alpha pair with alpha fully opaque.
 */
public class GrayToGrayAlpha extends PixelConverter {
    /**
     * Initializes a new instance of the GrayToGrayAlpha class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public GrayToGrayAlpha(int containerWidth,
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
    protected void convertRow(byte[] src, int startOffset, int stride, int width, int height, byte[] dest,
            int offset, int destStride) {
        // Each row handles width source bytes from startOffset + y * sourceLineSize and writes 2 * width
        // bytes. For example, 5 source bytes write 10.
        for (int y = 0; y < height; y++) {
            // Writing starts at dest index offset, and each row advances by destStride.
            int destIndex = offset + y * destStride;
            int srcRow = startOffset + y * sourceLineSize;
            for (int x = 0; x < width; x++) {
                dest[destIndex] = src[srcRow + x];
                dest[destIndex + 1] = (byte) 255;
                destIndex += 2;
            }
        }
    }
}
