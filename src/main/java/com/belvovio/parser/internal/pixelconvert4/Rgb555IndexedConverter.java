/*
 * Turns 16-bit 5-5-5 pixels into packed palette indices. Each pixel is widened to an opaque colour
 * with 8 bits per channel and looked up with palette2.getCodeFor. The resulting index is ORed into
 * a byte that fills from high bits to low. convertPacked is the hook this class supplies, and it
 * draws the palette, index limits, bit counts and bytesPerRow from inherited state.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public class Rgb555IndexedConverter extends PalettePackedConverter
{
    /**
     * Byte being filled. Each row ends with a write that resets it to 0, so no bits pass from one
     * row to the next.
     */
    private byte pendingByte;

    public Rgb555IndexedConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat,
                                  int resultBitsPerPixel, HuffmanTable resultPalette, int availability)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel, sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel, resultPalette, availability);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceOffset, int left, int sourceWidth, int sourceHeight,
                                 byte[] data, int dataOffset, int dataStride, int startFillingBitIndex)
    {
        for (int sourceY = 0; sourceY < sourceHeight; sourceY++)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;
            int bitIndexToFill = startFillingBitIndex;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                // bytesPerRow is the step between pixels here, and each pixel is read as two
                // little-endian bytes.
                int pixel = currentPixel * bytesPerRow;
                int rgb555 = (source[sourceI + pixel] & 0xFF) | ((source[sourceI + pixel + 1] & 0xFF) << 8);

                int r = ((rgb555 & 0x7C00) >> 10);
                int g = ((rgb555 & 0x03E0) >> 5);
                int b = (rgb555 & 0x001F);
                // Each 5-bit field is scaled by 255 / 31 and rounded, so 0 gives 0, 16 gives 132
                // and 31 gives 255. The top byte is set to 255.
                int rgb888 = (255 << 24) | (((int)(8.225806451612903225806451612903 * r + 0.5)) << 16)
                        | (((int)(8.225806451612903225806451612903 * g + 0.5)) << 8)
                        | (int)(8.225806451612903225806451612903 * b + 0.5);
                int paletteIndex = palette2.getCodeFor(rgb888);
                // Indices above maxIndex are replaced by fallbackIndex before they are shifted
                // into place.
                if (paletteIndex > maxIndex)
                {
                    paletteIndex = fallbackIndex;
                }

                this.pendingByte = (byte)((this.pendingByte & 0xFF) | ((byte)(paletteIndex << bitIndexToFill) & 0xFF));
                bitIndexToFill = bitIndexToFill - destinationPixelSize;
                // A byte is written when its bits run out or at the last pixel of the row. With
                // 4-bit output and startFillingBitIndex 4, the first pixel fills bits 7-4 and the
                // second bits 3-0. The byte is then written and filling restarts at unusedBits.
                if (bitIndexToFill < 0 || currentPixel + 1 == sourceWidth)
                {
                    bitIndexToFill = unusedBits;
                    data[targetI++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
