package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;

/**
 * Reads two-byte source pixels, keeps the first byte as gray, and writes it as a three-byte RGB
 * pixel.
 */
public class PairedByteToRgb extends PixelConverter {
    /**
     * Initializes a new instance of the PairedByteToRgb class.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     */
    public PairedByteToRgb(int containerWidth,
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
            // Rows are located by sourceLineSize in the source and by destStride in the
            // destination.
            int srcIndex = startOffset + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            // Each pixel consumes 2 source bytes and produces 3. Width 4 reads 8 bytes and writes
            // 12.
            for (int x = 0; x < width; x++) {
                byte gray = src[srcIndex++]; // Get gray value.
                srcIndex++;                    // Skip the second byte.
                dest[destIndex++] = gray;       // Red
                dest[destIndex++] = gray;       // Green
                dest[destIndex++] = gray;       // Blue
            }
        }
    }
}
