/*
 * Converts rows of an indexed source into a packed destination with fewer bits per pixel. Each
 * source byte goes through the inherited lookup table and is merged into a pack byte, which is
 * written out when its slot counter reaches packRate.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class BitPackingRasterConverter extends IndexedConverter
{
    /**
     * Bits merged but not yet written; because it is a field, unwritten bits outlive the row and
     * call and are ORed into the next output byte.
     */
    private byte packBuffer;

    public BitPackingRasterConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        IndexedPalette sourcePalette,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        int workingPaletteLength,
        IndexedPalette targetPalette,
        ByteBuffer2 destinationBuffer,
        int destinationStride,
        ByteBlockConverter converter,
        int tolerance)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourcePalette, sourceBuffer,
            workingRectangle.copy(), workingPaletteLength, targetPalette, destinationBuffer, destinationStride,
            converter, tolerance);
    }

    @Override
    protected void convertRows(
        byte[] sourceBuffer,
        int sourceOffset,
        int sourceBitOffset,
        int width,
        int height,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStride)
    {
        // Index of the last source byte the row touches, counted from bit 0; with bit offset 0, 8
        // bits per pixel and width 10 this is (0 + 80 - 1) / 8 = 9, giving bytesCount 10.
        int usingBytesCount = (sourceBitOffset + sourceBitsPerPixel * width - 1) / 8;
        int bytesCount = usingBytesCount - (sourceBitOffset / 8) + 1;
        int packRate = sourceBitsPerPixel / destinationBitsPerPixel;
        int packCount = packRate * 8;
        int bpp = 8 / packRate;
        // Starting slot, taken from the source bit offset; with offset 0 it is 0, and with 8
        // source bits and 1 destination bit per pixel, packRate is 8, packCount 64 and bpp 1.
        int firstPixelIndex = (sourceBitOffset % packCount) / 8;
        // A partly filled byte at the end of a row is flushed only when the row reaches the rectangle's right edge
        boolean needEndProcessing = usingBytesCount ==
            (workRect.getRight() * sourceBitsPerPixel - 1) / 8;
        for (int line = 0; line < height; line++)
        {
            int sourceIndex = sourceOffset + line * sourceLineSize;
            int destinationIndex = destinationOffset + line * destinationStride;
            int pixelIndex = firstPixelIndex;
            for (int index = 0; index < bytesCount; index++)
            {
                byte colorIndex = sourceBuffer[sourceIndex++];
                // The looked-up value is shifted right by bpp bits for each slot already filled,
                // so successive source bytes land in successively lower bits.
                byte workingByte = (byte)((lookup[colorIndex & 0xFF] & 255) >> bpp * pixelIndex);
                packBuffer = (byte)(0xFF & packBuffer | workingByte & 255);
                pixelIndex++;
                if (pixelIndex == packRate)
                {
                    pixelIndex = 0;
                    destinationBuffer[destinationIndex++] = packBuffer;
                    packBuffer = 0;
                }
            }

            if (needEndProcessing && pixelIndex > 0)
            {
                destinationBuffer[destinationIndex] = packBuffer;
                packBuffer = 0;
            }
        }
    }
}
