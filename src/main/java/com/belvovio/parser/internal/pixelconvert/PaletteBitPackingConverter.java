/*
 * Looks up each three-byte source pixel in the inherited destination palette and packs the
 * resulting indices into bytes from the high bits down. Any index above maxValue becomes
 * paletteOffset, and because the last pixel of a row always forces a write, no bits carry over
 * between rows.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class PaletteBitPackingConverter extends IndexedPixelConverter
{
    private byte packBuffer;

    public PaletteBitPackingConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        ByteBuffer2 destinationBuffer,
        int destinationStride,
        IndexedPalette palette,
        int bitShift)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourceBuffer, workingRectangle.copy(),
            destinationBuffer, destinationStride, palette, bitShift);
    }

    @Override
    protected void convertRow(
        byte[] sourceBuffer,
        int sourceOffset,
        int sourceBitOffset,
        int width,
        int height,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStride,
        int initialBitShift)
    {
        for (int line = 0; line < height; line++)
        {
            int index = sourceOffset + sourceLineSize * line;
            int destinationIndex = destinationOffset + line * destinationStride;
            int currentBitShift = initialBitShift;
            int sourceIndex = index;
            for (int position = 0; position < width; position++)
            {
                // The three bytes fill bits 16 to 23, 8 to 15 and 0 to 7 in that order, and bits
                // 24 to 31 are set to 255 before indexOfColor is asked.
                int value = 255 << 24 | (0xFF & sourceBuffer[sourceIndex++]) << 16 | (0xFF &
                    sourceBuffer[sourceIndex++]) << 8 | 0xFF & sourceBuffer[sourceIndex++];
                int colorIndex = destinationPalette.indexOfColor(value);
                if (colorIndex > maxValue)
                    colorIndex = paletteOffset;
                // The 0xFF mask drops any index bits shifted above the eighth before they are ORed
                // into the pack byte.
                packBuffer = (byte)(packBuffer & 0xFF | (byte)(0xFF & colorIndex << currentBitShift));
                currentBitShift -= destinationBitsPerPixel;
                // For 2 bits per pixel and a starting shift of 6, shifts run 6, 4, 2, 0; the
                // fourth pixel reaches -2 and writes the byte, after which the shift restarts from
                // bitShift.
                if (currentBitShift < 0 || position + 1 == width)
                {
                    currentBitShift = bitShift;
                    destinationBuffer[destinationIndex++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
