package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Writes each source byte as luma, followed by two neutral chroma bytes.
 */
public class GrayToYuvNeutral extends PixelConverter {
    /**
     * Initializes a new instance of the GrayToYuvNeutral class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public GrayToYuvNeutral(int containerWidth,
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
        // Output for each row starts at offset plus the row times destStride.
        // Each source byte yields 3 destination bytes, so a row of width pixels writes 3 * width bytes.
        for (int y = 0; y < height; y++) {
            int srcIndex = startOffset + y * sourceLineSize;
            int destIndex = offset + y * destStride;
            for (int x = 0; x < width; x++) {
                dest[destIndex++] = src[srcIndex++];
                // 128 is the midpoint of the byte range, which leaves chroma neutral.
                dest[destIndex++] = (byte) 128;
                dest[destIndex++] = (byte) 128;
            }
        }
    }
}
