/*
 * Expands three-byte color pixels into four-byte pixels whose fourth byte is 0xFF. The base class
 * handles clipping, offsets and output sizing.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToRgbaConverter extends PixelRowConverter {
    private static final int BYTES_PER_RGB = 3;

    public RgbToRgbaConverter(int width, int height, int lineSize, ByteBuffer2 sourceFormat, Rectangle2 bounds, ByteBuffer2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    // Copies three color bytes per pixel and appends an opaque alpha byte.
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
        int rowStart = sourceOffset;

        // rowStart is recomputed from the already incremented row after each pass. So row r reads
        // from sourceOffset plus r source line sizes, while writes advance by destinationStride.
        for (int row = 0; row < rowCount; rowStart = sourceOffset + this.sourceLineSize * row) {
            int target = row * destinationStride + destinationOffset;

            for (int pixel = 0; pixel < pixelCount; ++pixel) {
                int position = pixel * 3 + rowStart;
                byte red = source[position++];
                byte green = source[position++];
                byte blue = source[position];
                destination[target++] = red;
                destination[target++] = green;
                destination[target++] = blue;
                // As a byte, -1 is 0xFF.
                destination[target++] = -1;
            }

            ++row;
        }

    }
}
