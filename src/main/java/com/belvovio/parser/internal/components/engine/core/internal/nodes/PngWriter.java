/*
 * Writes a PNG file chunk by chunk to a SeekableStream. The constructor emits the eight-byte
 * signature at once, and each write method builds a chunk body and hands it to writeChunk, which
 * adds the length, type and CRC. Chunk order is left to the caller and is not checked here; PNG
 * requires IHDR first, IDAT after any PLTE and iCCP, and IEND last. The CRC table is built once
 * when the class loads and is shared by all instances.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.components.engine.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.components.engine.core.internal.io.SeekableStream;
import com.belvovio.parser.internal.components.engine.core.internal.compression.InflateStream;

public class PngWriter
{
    private final SeekableStream output;
    private static final byte[] signature = {(byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] ihdrType = toAsciiBytes("IHDR");
    private static final byte[] iccpType = toAsciiBytes("iCCP");
    private static final byte[] plteType = toAsciiBytes("PLTE");
    private static final byte[] idatType = toAsciiBytes("IDAT");
    private static final byte[] iendType = toAsciiBytes("IEND");
    private static final long[] crcTable = buildCrcTable();

    public PngWriter(SeekableStream output)
    {
        this.output = output;
        output.write(signature, 0, signature.length);
    }

    /**
     * Builds the 13-byte header body: width and height as big-endian ints, then bitDepth and
     * colorType cut to their low 8 bits, then three zero bytes.
     */
    public final void writeIhdr(int width, int height, int bitDepth, int colorType)
    {
        MemoryStream2 data = new MemoryStream2();
        try
        {
            writeInt32(width, data);
            writeInt32(height, data);
            data.writeByte((byte)bitDepth);
            data.writeByte((byte)colorType);
            data.writeByte((byte)0); // Compression
            data.writeByte((byte)0); // PNG Filter
            data.writeByte((byte)0); // No interlace
            writeChunk(ihdrType, data.toArray());
        }
        finally
        {
            if(data != null)
            {
                data.dispose();
            }
        }
    }

    /**
     * Keeps only the low 8 bits of each char, so it suits ASCII text; a null input gives null.
     */
    private static byte[] toAsciiBytes(String s)
    {
        if (s == null)
        {
            return null;
        }
        byte[] buf = new byte[s.length()];
        for (int i = 0; i < buf.length; i++)
        {
            buf[i] = (byte)s.charAt(i);
        }
        return buf;
    }

    /**
     * The body is the profile name, its zero terminator and the compression byte, followed by the
     * profile written through an InflateStream over the same buffer. That stream is disposed
     * before the chunk is taken from data.
     */
    public final void writeIccp(byte[] icc)
    {
        MemoryStream2 data = new MemoryStream2();
        try
        {
            data.writeByte((byte)73); // I
            data.writeByte((byte)67); // C
            data.writeByte((byte)67); // C
            data.writeByte((byte)0);  // Profile
            data.writeByte((byte)0);  // Compression
            InflateStream compressedData = new InflateStream(data, 0);
            try
            {
                compressedData.write(icc, 0, icc.length);
            }
            finally
            {
                if(compressedData != null)
                {
                    compressedData.dispose();
                }
            }
            writeChunk(iccpType, data.toArray());
        }
        finally
        {
            if(data != null)
            {
                data.dispose();
            }
        }
    }

    public final void writePlte(byte[] rgbPalette)
    {
        writeChunk(plteType, rgbPalette);
    }

    /**
     * Puts all rows into one IDAT, each prefixed with filter byte 0. The loop leaves the last row
     * to the tail step: 10 bytes with lineSize 4 give rows of 4 and 4 plus a tail of 2, and 8
     * bytes give one looped row plus a tail of 4. Empty pixels add no rows.
     */
    public final void writeIdat(byte[] pixels, int lineSize)
    {
        MemoryStream2 data = new MemoryStream2();
        try
        {
            InflateStream compressedData = new InflateStream(data, 0);
            try
            {
                int i = 0;
                while (i < pixels.length - lineSize)
                {
                    compressedData.writeByte((byte)0); // PNG Filter
                    compressedData.write(pixels, i, lineSize);
                    i += lineSize;
                }
                int tail = pixels.length - i;
                if (tail > 0)
                {
                    compressedData.writeByte((byte)0); // PNG Filter
                    compressedData.write(pixels, i, tail);
                }
            }
            finally
            {
                if(compressedData != null)
                {
                    compressedData.dispose();
                }
            }
            writeChunk(idatType, data.toArray());
        }
        finally
        {
            if(data != null)
            {
                data.dispose();
            }
        }
    }

    public final void writeIend()
    {
        writeChunk(iendType, new byte[0]);
    }

    public final void writeInt(int value)
    {
        writeInt32(value, output);
    }

    /**
     * Big-endian, most significant byte first: 300 is written as 00 00 01 2C.
     */
    public static void writeInt32(int value, SeekableStream to)
    {
        to.writeByte((byte)(value >> 24));
        to.writeByte((byte)(value >> 16));
        to.writeByte((byte)(value >> 8));
        to.writeByte((byte)value);
    }

    /**
     * The layout is length, four type bytes, data, then CRC over type and data only. The length
     * counts data alone, and type must hold at least four bytes.
     */
    public final void writeChunk(byte[] type, byte[] data)
    {
        writeInt(data.length);
        output.write(type, 0, 4);
        output.write(data, 0, data.length);
        // CRC-32 over the chunk type and data
        long CRC32 = 0xffffffffL;
        CRC32 = updateCrc(CRC32, type, 0, type.length);
        CRC32 = updateCrc(CRC32, data, 0, data.length);
        // The final XOR completes the CRC, and the int cast keeps its low 32 bits for writeInt.
        writeInt(((int)(CRC32 ^ 0xffffffffL)));
    }

    private static long updateCrc(long crc, byte[] buf, int index, int length)
    {
        long c = crc;
        for (int n = 0; n < length; n++)
        {
            // The table index is the low byte of c XOR the input byte, and the & 0xff drops the
            // sign extension of negative bytes. Because >> binds tighter than ^, this is
            // table[idx] ^ (c >> 8), which keeps c within 32 bits.
            c = crcTable[(int)((c ^ (byte)buf[n + index]) & 0xff)] ^ (c) >> 8;
        }
        return c;
    }

    /**
     * Fills 256 entries, one per byte value, each being the result of eight
     * shift-and-conditional-XOR steps applied to that value.
     */
    private static long[] buildCrcTable()
    {
        long[] table = new long[256];
        for (long n = 0; n < 256; n++)
        {
            long c = n;
            for (long k = 0; k < 8; k++)
            {
                if (((c) & 1) != 0)
                {
                    c = 0xedb88320L ^ (c) >> 1;
                }
                else
                {
                    c = (c) >> 1;
                }
            }
            table[(int)n] = c;
        }
        return table;
    }
}
