package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Font table record: tag, checksum, offset and length.
 */
public class ValueReaderBase {
    /**
     * Table record: a 4-character tag followed by three 32-bit ints, 16 bytes in all.
     */
    public String tag;
    public int checkSum;
    public int offset;
    public int length;

    /**
     * Initializes a new instance of this class.
     *
     * @param reader Binary reader.
     */
    public ValueReaderBase(BinaryReader reader) {
        tag = StringHelper.bytesToString(reader.readChars(4));
        checkSum = reader.readInt();
        offset = reader.readInt();
        length = reader.readInt();
    }

    /**
     * Writes the value to the specified writer.
     *
     * @param writer Binary writer.
     */
    public final void write(BinaryWriter writer) {
        // Writes one byte per tag character; only the low 8 bits of each char are kept.
        for (int i = 0; i < tag.length(); i++) {
            writer.writeByte((byte) tag.charAt(i));
        }
        writer.writeInt(checkSum);
        writer.writeInt(offset);
        writer.writeInt(length);
    }

    /**
     * Calculate checksum of the specified data.
     *
     * @param data Bytes to calculate checksum for.
     * @param offset Offset of the checksum data to be calculated in the array.
     * @param length Length of the checksum data to be calculated.
     */
    public static int calcChecksum(byte[] data, int offset, int length) {
        // Adds big-endian 32-bit words with int overflow wrapping, which gives the sum modulo
        // 2^32.
        int sum = 0;
        int pos = offset;
        int nLongs = length / 4;
        for (int i = 0; i < nLongs; i++) {
            int b1 = data[pos++] & 255;
            int b2 = data[pos++] & 255;
            int b3 = data[pos++] & 255;
            int b4 = data[pos++] & 255;
            sum += (b1 << 24 | b2 << 16) | (b3 << 8 | b4);
        }
        // trailing bytes are padded with zeros to a full 32-bit value
        int end = offset + length;
        // Up to three leftover bytes fill the high-order positions. E.g. a tail of 0x01 0x02 adds
        // 0x01020000.
        int b1 = pos < end ? data[pos++] & 255 : 0;
        int b2 = pos < end ? data[pos++] & 255 : 0;
        int b3 = pos < end ? data[pos++] & 255 : 0;
        sum += (b1 << 24 | b2 << 16) | (b3 << 8);
        return sum;
    }
}
