/*
 * Packs palette indices several to a byte, filling each byte from its high bits down. Each
 * four-byte source pixel is assembled low byte first into an int colour and looked up in the
 * palette, and an index too large for bitsPerSample bits is replaced by the fallback index before
 * it is shifted into place.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

public class PackedBitPaletteConverter extends PackedPaletteConverter
{
    /**
     * Holds the bits of the byte being filled. It is cleared after each write, and the last pixel
     * of every row forces a write, so no partial byte carries into the next row.
     */
    private byte bitBuffer;

    public PackedBitPaletteConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp, ColorMap destinationPalette, int destinationMaxIndex)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp,
                destinationPalette,
                destinationMaxIndex);
    }

    @Override
    protected void convert(
            byte[] data,
            int line,
            int startX,
            int pixelWidth,
            int pixelHeight,
            byte[] buffer,
            int destOffset,
            int destLineSize,
            int startBit)
    {
        for (int h = 0; h < pixelHeight; h++)
        {
            final int srcIntOffset = line + sourceLineSize * h;
            int dstOffset = destOffset + h * destLineSize;
            int bit = startBit;
            for (int i = 0; i < pixelWidth; i++)
            {
                // Source pixels are bytesPerRow bytes apart, and b1 becomes the lowest byte of the
                // colour.
                int srcOffset = srcIntOffset + i * bytesPerRow;
                byte b1 = data[srcOffset++];
                byte b2 = data[srcOffset++];
                byte b3 = data[srcOffset++];
                byte b4 = data[srcOffset];
                int color = (b4 & 0xff) << 24 | (b3 & 0xff) << 16 | (b2 & 0xff) << 8 | b1 & 0xff;
                int ci = palette.indexOf(color);
                if (ci > maxIndex)
                {
                    ci = fallbackIndex;
                }

                // Example with bitsPerSample 4 and startBit 4: index 3 gives 0x30 and bit 0, then
                // index 5 gives 0x35 and bit -4, which writes 0x35 and resets bit to 4. The byte
                // cast drops any index bits shifted past bit 7.
                bitBuffer = (byte)(bitBuffer & 0xff | ((byte)(ci << bit)) & 0xff);
                bit -= bitsPerSample;

                // A row that ends mid-byte, such as three 4-bit pixels, writes its last byte with
                // the unused low bits left zero.
                if (bit < 0 || i + 1 == pixelWidth)
                {
                    bit = bitShift;
                    buffer[dstOffset++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
