package com.belvovio.parser.internal.rendering2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The stand-in's reader for the Palm database container of MOBI and KF8 (AZW3) books: the record list,
 * record 0's PalmDOC header (no compression or PalmDOC LZ77; HUFF/CDIC and encrypted books are refused)
 * and MOBI header (text encoding, extra record data flags), the text records with their trailing entries
 * stripped, decompressed and joined, and the markup read as HTML by {@link HtmlReader}. A KF8 book's text
 * is cut at the end of its first flow (FDST record); the flows after it hold style sheets and pictures.
 */
final class MobiReader
{
    static void read(NodeBuilder builder, byte[] data) throws Exception
    {
        int records = u16(data, 76), r0 = record(data, 0);
        int compression = u16(data, r0), count = u16(data, r0 + 8);
        if (compression == 17480)
            throw new UnsupportedFileFormatException("HUFF/CDIC compressed books can't be loaded.");
        if (u16(data, r0 + 12) != 0)
            throw new UnsupportedFileFormatException("Encrypted books can't be loaded.");
        if (compression != 1 && compression != 2)
            throw new UnsupportedFileFormatException("The book's compression can't be read.");
        int flags = u32(data, r0 + 20) >= 0xE4 ? u16(data, r0 + 0xF2) : 0;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 1; i <= count; i++)
        {
            int from = record(data, i), to = i + 1 < records ? record(data, i + 1) : data.length;
            to -= trailing(data, to, flags);
            text.write(compression == 2 ? inflate(data, from, to) : Arrays.copyOfRange(data, from, to));
        }
        byte[] markup = text.toByteArray();
        int fdst = u32(data, r0 + 36) == 8 ? u32(data, r0 + 0xC0) : -1;
        if (fdst > 0 && fdst < records && new String(data, record(data, fdst), 4, StandardCharsets.ISO_8859_1).equals("FDST"))
        {
            int at = record(data, fdst);
            markup = Arrays.copyOf(markup, Math.min(markup.length, u32(data, at + u32(data, at + 4) + 4)));
        }
        LoadOptions html = new LoadOptions();
        html.setEncoding(u32(data, r0 + 28) == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252"));
        HtmlReader.read(builder, markup, html);
    }

    /** 52 for a MOBI book, 54 for a KF8 (AZW3) one by its MOBI header's version, 0 for a file that is neither. */
    static int detect(byte[] data)
    {
        if (data.length < 86 || !new String(data, 60, 8, StandardCharsets.ISO_8859_1).equals("BOOKMOBI"))
            return 0;
        int r0 = record(data, 0);
        return r0 + 40 <= data.length && u32(data, r0 + 36) == 8 ? 54 : 52;
    }

    // the size of the entries after a record's text: a backward-encoded size for each flag above bit 0,
    // then, for bit 0, the bytes of a multibyte character that goes on in the next record
    private static int trailing(byte[] data, int to, int flags)
    {
        int size = 0;
        for (int bits = flags >> 1; bits != 0; bits >>= 1)
        {
            if ((bits & 1) == 0)
                continue;
            int value = 0;
            for (int i = to - size - 4; i < to - size; i++)
                value = (data[i] & 0x80) != 0 ? data[i] & 0x7F : value << 7 | data[i] & 0x7F;
            size += value;
        }
        if ((flags & 1) != 0)
            size += (data[to - size - 1] & 3) + 1;
        return size;
    }

    // PalmDOC LZ77: 1-8 that many literal bytes, 0x80-0xBF with the next byte an 11-bit distance and a
    // length of 3-10, 0xC0-0xFF a space and the byte xor 0x80, any other byte itself
    private static byte[] inflate(byte[] data, int from, int to)
    {
        byte[] out = new byte[(to - from) * 5];
        int n = 0;
        for (int i = from; i < to; )
        {
            int c = data[i++] & 0xFF;
            if (c >= 1 && c <= 8)
            {
                System.arraycopy(data, i, out, n, c);
                i += c;
                n += c;
            }
            else if (c >= 0xC0)
            {
                out[n++] = ' ';
                out[n++] = (byte) (c ^ 0x80);
            }
            else if (c >= 0x80)
            {
                int pair = c << 8 | data[i++] & 0xFF;
                for (int k = (pair & 7) + 3; k > 0; k--, n++)
                    out[n] = out[n - (pair >> 3 & 0x7FF)];
            }
            else
                out[n++] = (byte) c;
        }
        return Arrays.copyOf(out, n);
    }

    private static int record(byte[] data, int index)
    {
        return u32(data, 78 + 8 * index);
    }

    private static int u16(byte[] data, int at)
    {
        return (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
    }

    private static int u32(byte[] data, int at)
    {
        return u16(data, at) << 16 | u16(data, at + 2);
    }
}
