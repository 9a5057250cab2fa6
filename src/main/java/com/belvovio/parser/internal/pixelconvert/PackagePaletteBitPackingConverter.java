/*
 * Maps three-byte source pixels to indices in the inherited destination palette and packs several
 * indices into each byte, high bits first. Indices above maxValue are replaced by paletteOffset,
 * and every row ends with its own written byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

class PackagePaletteBitPackingConverter extends IndexedPixelConverter
{
    private byte packBuffer;

    public PackagePaletteBitPackingConverter(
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
                // The first of the three bytes lands in bits 16 to 23 and the third in bits 0 to
                // 7, with alpha forced to 255 before the palette lookup.
                int value = 255 << 24 | (0xFF & sourceBuffer[sourceIndex++]) << 16 | (0xFF &
                    sourceBuffer[sourceIndex++]) << 8 | 0xFF & sourceBuffer[sourceIndex++];
                int colorIndex = destinationPalette.indexOfColor(value);
                if (colorIndex > maxValue)
                    colorIndex = paletteOffset;
                packBuffer = (byte)(packBuffer & 0xFF | (byte)(0xFF & colorIndex << currentBitShift));
                currentBitShift -= destinationBitsPerPixel;
                // With 1 bit per pixel and a starting shift of 7, pixels use shifts 7 down to 0
                // and the eighth drives the shift to -1, writing a byte; for width 10 the last two
                // pixels are written at row end with the low six bits zero.
                if (currentBitShift < 0 || position + 1 == width)
                {
                    // Bytes after the first start from the inherited bitShift, not from
                    // initialBitShift.
                    currentBitShift = bitShift;
                    destinationBuffer[destinationIndex++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
