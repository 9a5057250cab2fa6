/*
 * Converts a rectangle of one-byte samples into PNG-style bit-packed rows at the header's bit
 * depth, then hands the packed bytes to the row writer. decode resets the output stream and bit
 * accumulator; packRows scales each sample, writeBits accumulates the bits and emits whole bytes,
 * and flushBits pads each row to a byte. The writer receives a rectangle whose width is the
 * header's row size for the original width.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.filtering.PixelRowWriter;
import com.belvovio.parser.internal.ported.imaging.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.ported.imaging.core.internal.loaders.RawDataLoader;
import com.belvovio.parser.internal.ported.imaging.core.internal.pngcommon.PngHeader;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.NotImplementedException;

class PngRowPacker implements RawDataLoader
{
    private final PngHeader header;
    private final PixelRowWriter writer;
    private final double sampleMaxValue;
    private final int paletteMax;

    private int bitBuffer;
    private int bitCount;
    private MemoryStream2 buffer;

    public PngRowPacker(PngHeader header, PixelRowWriter writer)
    {
        this.header = header;
        this.writer = writer;
        bitCount = 0;
        bitBuffer = 0;
        // Largest sample value at this bit depth, e.g. depth 4 gives 15.
        sampleMaxValue = (1 << (header.getBitDepth() & 0xFF)) - 1;
        // Indexed colour: samples are palette indices and are kept unchanged
        if (this.header.getColorType() == 3)
        {
            paletteMax = (int) sampleMaxValue;
        }
        else
        {
            paletteMax = 255;
        }
    }

    public void writeByte(byte value)
    {
        buffer.writeByte(value);
    }

    @Override
    public void decode(Rectangle2 rect, byte[] deflated, Callback percentChanged, Callback progress)
    {
        // A fresh stream and cleared accumulator make each call start on a byte boundary;
        // writeByte relies on decode having created the stream.
        buffer = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;

        this.writer.decode(new Rectangle2(rect.getX(), rect.getY(), this.header.getRowSize(rect.getWidth()), rect.getHeight()), packRows(rect.copy(), deflated), percentChanged.copy(), progress.copy());
    }

    @Override
    public void decodeExtended(Rectangle2 rect, byte[] data, Callback percentChanged, Callback progress, ParseContext context)
    {
        throw new NotImplementedException();
    }

    private int scaleSample(int sample)
    {
        // Rounds to the nearest level. At depth 4, non-indexed, sample 200 gives 200 * 15 / 255 +
        // 0.5 = 12.26, so 12. For indexed colour both values are equal, so the sample passes
        // through unchanged.
        return (int)FloatMath.floor(sample * sampleMaxValue / paletteMax + 0.5);
    }

    // Appends the low sampleSize bits of sample to the bit accumulator and emits every completed byte
    private void writeBits(int sample, int sampleSize)
    {
        if (sampleSize == 0)
        {
            throw new com.belvovio.parser.internal.ported.imaging.core.system.exceptions.Exception("Attempt to write 0 bits");
        }

        int value = sample;
        int bc = bitCount;
        int mask = (1 << sampleSize) - 1;
        value &= mask;

        bc += sampleSize;

        // Pending bits sit left-aligned below bit 24, so bits 23..16 form the next output byte.
        // With depth 2 and an empty accumulator, bc is 2 and the value lands in bits 23..22.
        int buffer = value << (32 - 8 - bc);
        buffer = buffer | bitBuffer;
        while (bc >= 8)
        {
            writeByte((byte)((buffer >> 16) & 0xFF));
            buffer <<= 8;
            bc -= 8;
        }

        bitBuffer = buffer;
        bitCount = bc;
    }

    // Pads the current row to a whole byte
    private void flushBits()
    {
        // Seven zero bits complete any partial byte. On a byte boundary they complete none, and
        // the reset discards them.
        writeBits(0, 8 - 1);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] packRows(Rectangle2 rect, byte[] buffer)
    {
        for (int y = 0; y < rect.getHeight(); y++)
        {
            // Input holds one byte per sample in row-major order, width samples per row.
            int row = y * rect.getWidth();
            for (int x = 0; x < rect.getWidth(); x++)
            {
                writeBits(scaleSample(buffer[row + x] & 0xFF), this.header.getBitDepth() & 0xFF);
            }
            flushBits();
        }
        return this.buffer.toArray();
    }
}
