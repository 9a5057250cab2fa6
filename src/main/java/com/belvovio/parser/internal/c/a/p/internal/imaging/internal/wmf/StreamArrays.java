/*
 * Static helpers that move arrays, strings, point counts and zero padding between binary readers
 * or writers and Java values. Multi-value reads allocate an array of the requested count and fill
 * it element by element in stream order, and writes emit each element in array order. Strings go
 * through the Unicode encoding from Encoding2 at two bytes per character. The alignment and
 * padding helpers work from the base stream position, computing or writing filler so the next
 * field starts on a multiple of a given size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;

public final class StreamArrays {
    /**
     * No instances are made; every member is static.
     */
    private StreamArrays() {
    }

    public static short[] readShorts(int count, BinaryReader reader) {
        short[] shorts = new short[count];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = reader.readInt16();
        }
        return shorts;
    }

    public static void writeShorts(short[] shorts, BinaryWriter writer) {
        for (int i = 0; i < shorts.length; i++) {
            writer.writeInt16(shorts[i]);
        }
    }

    public static int[] readInts(int count, BinaryReader reader) {
        int[] ints = new int[count];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = reader.readInt32();
        }
        return ints;
    }

    public static int countPoints(Point2[][] points) {
        int count = 0;
        for (Point2[] nPoints : points) {
            // The result is the sum of the sub-array lengths, so lengths 3 and 5 give 8;
            // writePointCounts writes each of those lengths separately.
            count += nPoints.length;
        }

        return count;
    }

    public static void writePointCounts(BinaryWriter writer, Point2[][] points) {
        for (Point2[] nPoints : points) {
            // One 32-bit count is written per sub-array, in array order, with no total before
            // them.
            writer.writeInt32(nPoints.length);
        }
    }

    public static void alignReader(BinaryReader reader, int bytes) {
        DataStream stream = reader.getBaseStream();
        // With position 13 and bytes 4, alignment is 1, so the seek skips 3 bytes to reach 16; an
        // aligned position seeks nothing.
        int alignment = (int) (stream.getPosition() % bytes);

        if (alignment > 0) {
            stream.seek(bytes - alignment, 1);
        }
    }

    public static void alignWriter(BinaryWriter writer, int bytes) {
        int alignment = (int) (writer.getBaseStream().getPosition() % bytes);

        if (alignment > 0) {
            // The gap is filled with zero bytes instead of a seek, so the output grows up to the
            // boundary.
            writer.writeBytes(new byte[bytes - alignment]);
        }
    }

    public static void writePadding(BinaryWriter writer, int padding) {
        if (padding > 0) {
            writer.writeBytes(new byte[padding]);
        }
    }

    public static int paddingTo(BinaryWriter writer, int length, int count) {
        // This is the padding needed after a field of length bytes written from the current
        // position: position 10, length 5 and count 4 give 15 % 4 = 3, so 1 byte.
        int pad = (int) ((writer.getBaseStream().getPosition() + length) % count);
        return (pad != 0) ? (count - pad) : 0;
    }

    public static int paddingFor(int length, int count) {
        // This follows the same rule without a stream: length 6 and count 4 give 2, and an exact
        // multiple gives 0.
        int pad = length % count;
        return (pad != 0) ? (count - pad) : 0;
    }

    public static float[] readFloats(int count, BinaryReader reader) {
        float[] floats = new float[count];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = reader.readSingle();
        }
        return floats;
    }

    public static void writeFloats(float[] floats, BinaryWriter writer) {
        for (int i = 0; i < floats.length; i++) {
            writer.writeSingle(floats[i]);
        }
    }

    public static String readString(int length, BinaryReader reader) {
        // length counts characters of two bytes each, so 5 reads 10 bytes.
        byte[] bytes = reader.readBytes(length << 1);
        return Encoding2.getUnicode().getString(bytes);
    }

    public static void writeString(String value, BinaryWriter writer) {
        byte[] bytes = Encoding2.getUnicode().getBytes(value);
        writer.writeBytes(bytes, 0, bytes.length);
    }

    public static byte[] toBytes(String value) {
        return Encoding2.getUnicode().getBytes(value);
    }

    public static String fromBytes(byte[] data) {
        // If no zero pair is found, the decode length stays one less than the array length.
        int count = data.length - 1;

        // stop at the first two-byte null terminator
        for (int i = 0; i < data.length - 1; i += 2) {
            // Pairs are checked only at even offsets, so bytes 41 00 00 00 stop at count 2, while
            // a zero pair that starts at an odd offset is passed over.
            if ((data[i] & 0xff) == 0 && (data[i + 1] & 0xff) == 0) {
                count = i;
                break;
            }
        }

        return Encoding2.getUnicode().getString(data, 0, count);
    }

    public static byte[] toFixedBytes(String value) {
        ErrorLogger.check(value.length() <= 32);
        // The field is a fixed 64 bytes with room for 32 two-byte characters, and bytes past the
        // encoded text stay zero.
        byte[] buffer = new byte[32 * 2];
        int offset = Encoding2.getUnicode().getBytes(value, 0, value.length(), buffer, 0);

        // offset is the number of bytes the encoder wrote, expected to be two per character.
        ErrorLogger.check(value.length() * 2 == offset);
        return buffer;
    }
}
