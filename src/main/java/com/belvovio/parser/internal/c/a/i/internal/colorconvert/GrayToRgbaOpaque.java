package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Expands one gray byte per pixel into an opaque four-byte RGBA pixel.
 */
public class GrayToRgbaOpaque extends PixelConverter {
    /**
     * Initializes a new instance of the GrayToRgbaOpaque class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public GrayToRgbaOpaque(int containerWidth,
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
        for (int row = 0; row < height; row++) {
            int srcIndex = startOffset + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            for (int x = 0; x < width; x++) {
                // A single source byte per pixel feeds red, green and blue.
                byte sourceValue = src[x + srcIndex];
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                dest[destIndex++] = sourceValue;
                // Alpha is always fully opaque, 0xFF.
                dest[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
