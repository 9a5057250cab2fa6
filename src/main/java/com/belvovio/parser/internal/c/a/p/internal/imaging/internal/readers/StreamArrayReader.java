/*
 * Reads fixed-length arrays of 16-bit, 32-bit and float values, and strings of two bytes per
 * character, from a BinaryReader. It also moves a DataStream forward to an alignment boundary and
 * decodes byte or short buffers with the Unicode encoding from Encoding2.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class StreamArrayReader {

    public static short[] readShortArray(int length, BinaryReader reader) {
        short[] buffer = new short[length];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = reader.readInt16();
        }

        return buffer;
    }

    public static int[] readIntArray(int length, BinaryReader reader) {
        int[] buffer = new int[length];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = reader.readInt32();
        }

        return buffer;
    }

    public static void alignStream(DataStream dataStream, int alignment) {
        // For example, position 10 with alignment 4 gives mod 2 and a skip of 2, reaching position
        // 12. An aligned position leaves the stream where it is, and an alignment of 0 throws
        // ArithmeticException at the remainder.
        int mod = (int) (dataStream.getPosition() % alignment);
        if (mod > 0) {
            // move forward to the next multiple of alignment
            dataStream.seek(alignment - mod, 1);
        }
    }

    public static float[] readFloatArray(int length, BinaryReader reader) {
        float[] buffer = new float[length];

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = reader.readSingle();
        }

        return buffer;
    }

    public static String readString(int length, BinaryReader reader) {

        // length counts characters, and each one takes two bytes, so a length of 5 reads 10 bytes.
        byte[] bytes = reader.readBytes(length << 1);
        return Encoding2.getUnicode().getString(bytes);
    }

    public static String bytesToString(byte[] bytes) {

        // Starts from the length rounded down to an even number (7 becomes 6), so a trailing odd
        // byte is never decoded.
        int idx = bytes.length & ~1;
        // Only pairs that start at an even index are checked, and the first pair of two zero bytes
        // ends the text; for example, 41 00 42 00 00 00 stops at index 4.
        for (int i = 0; i < bytes.length - 1; i += 2) {
            if ((bytes[i] == 0) && (bytes[i + 1] == 0)) {
                idx = i;
                break;
            }
        }
        return Encoding2.getUnicode().getString(bytes, 0, idx);
    }

    public static String shortsToString(short[] shorts) {
        byte[] bytes = new byte[shorts.length << 1];
        for (int sI = 0; sI < shorts.length; ++sI) {
            // Each short is split low byte first, then high byte, so 0x0142 becomes 0x42, 0x01.
            bytes[sI << 1] = (byte) shorts[sI];
            bytes[(sI << 1) + 1] = (byte) (shorts[sI] >> 8);
        }
        return Encoding2.getUnicode().getString(bytes);
    }
}
