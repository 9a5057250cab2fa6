/*
 * Packs narrower result pixels out of wider source pixels. It reads only block 0 of the inherited
 * lookup table, where each source byte's converted pixels sit in the top bits. Several such
 * fragments are shifted into one result byte. A partly filled byte is kept in pendingByte between
 * calls, so a following call goes on filling the same byte.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;

/**
 * Converts packed indexed samples, merging the converted bytes of several source bytes into one result byte
 */
public class PackedIndexedToRgbConverter extends PackedIndexedConverter
{
    /**
     * Result byte being assembled. It is reset to 0 after every write and otherwise carries over
     * to the next convertPixels call.
     */
    private byte pendingByte;

    public PackedIndexedToRgbConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                                       HuffmanTable sourcePalette, PixelFormat2 sourcePixelFormat,
                                       Rectangle2 sourceRectangle, int resultBitsPerPixel,
                                       HuffmanTable resultPalette, PixelFormat2 resultPixelFormat, int availability,
                                       IdctStep jpegBuffer, int directlyMappedColorsCount)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePalette, sourcePixelFormat, sourceRectangle.copy(),
                resultBitsPerPixel, resultPalette, resultPixelFormat,
                availability, jpegBuffer, directlyMappedColorsCount);
    }

    @Override
    protected void convertPixels(
            byte[] source,
            int sourceOffset,
            int sourceX,
            int sourceWidth,
            int sourceHeight,
            byte[] data,
            int dataOffset,
            int dataStride)
    {
        int sourceBytesToConvert = (sourceX + sourceWidth * sourcePixelSize - 1) / 8;
        int sourceBytesToRead = sourceBytesToConvert - sourceX / 8 + 1;
        int resultBitsPerPixelValue = destinationPixelSize;
        // Number of source bytes merged per result byte. It needs sourcePixelSize of at least
        // destinationPixelSize, because a zero here makes the next line divide by zero. For 4-bit
        // to 1-bit this is 4 source bytes per result byte, 32 source bits per group and 2 result
        // bits per source byte.
        int resultBitOffset = sourcePixelSize / resultBitsPerPixelValue;
        int sourceByteIncrement = 8 * resultBitOffset;
        int resultBitDisplacement = 8 / resultBitOffset;
        // Position of the first source byte within its group. With sourceX 40, 40 % 32 / 8 = 1, so
        // that byte's two bits go to bits 5 and 4.
        int resultBitStart = sourceX % sourceByteIncrement / 8;
        // A trailing partial result byte of the last row is written only when this span reaches
        // the rectangle's right edge. Otherwise it stays pending for the next call.
        boolean endOfLine = sourceBytesToConvert == (sourceRectangle.getRightEdge() * sourcePixelSize - 1) / 8;
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int currentSourceOffset = sourceOffset + (sourceY * sourceStride);
            int currentDestinationIndex = dataOffset + (sourceY * dataStride);
            int resultBitIndexToPack = resultBitStart;
            for (int i = 0; i < sourceBytesToRead; ++i)
            {
                byte sourceByte = source[currentSourceOffset++];
                // The table byte carries the fragment in its top bits. In the example, shifting by
                // 2 per position places positions 0 to 3 at bits 7-6, 5-4, 3-2 and 1-0.
                byte sourceByteConverted = (byte)((this.lookupTable[sourceByte & 0xFF] & 0xFF) >> (resultBitDisplacement * resultBitIndexToPack));
                pendingByte = (byte)((pendingByte & 0xFF) | (sourceByteConverted & 0xFF));
                resultBitIndexToPack = resultBitIndexToPack + 1;
                if (resultBitIndexToPack == resultBitOffset)
                {
                    resultBitIndexToPack = 0;
                    data[currentDestinationIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }

            // Every row but the last flushes a partial byte. The last row flushes only at the
            // rectangle edge. The index is not advanced after this write because the next row
            // recomputes it.
            if ((endOfLine || sourceY < sourceHeight - 1) && resultBitIndexToPack > 0)
            {
                data[currentDestinationIndex] = pendingByte;
                pendingByte = 0;
            }
        }
    }
}
