/*
 * Static helpers that fill short, int and float arrays from a ContextReader, pad a stream position
 * up to a multiple, and turn two-byte-per-character data into strings through
 * Encoding2.getUnicode.
 */
package com.belvovio.parser.internal.reader;

import com.belvovio.parser.internal.core.api.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class PrimitiveReader {

    public static short[] readShorts(int count, ContextReader reader) {
        short[] shorts = new short[count];
        for (int i = 0; i < shorts.length; ++i) {
            shorts[i] = reader.readInt16();
        }

        return shorts;
    }

    public static int[] readInts(int count, ContextReader reader) {
        int[] ints = new int[count];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = reader.readInt32();
        }
        return ints;
    }

    public static void alignStream(AbstractStream stream, int multiplier) {
        // Remainder of the position modulo multiplier; with position 10 and multiplier 4 it is 2,
        // so the seek amount is 4 - 2 = 2, and an already aligned stream is not moved.
        int position = (int) (stream.getPosition() % multiplier);

        if (position > 0) {
            stream.seek(multiplier - position, 1);
        }
    }

    public static float[] readFloats(int count, ContextReader reader) {
        float[] floats = new float[count];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = reader.readSingle();
        }
        return floats;
    }

    public static String readUnicodeString(int byteCount, ContextReader reader) {
        // byteCount counts two-byte units: it is shifted left once, so 5 reads 10 bytes.
        byte[] bytes = reader.readBytes(byteCount << 1);
        return Encoding2.getUnicode().getString(bytes);
    }

    public static String bytesToTerminatedString(byte[] bytes) {
        // The default length drops a trailing odd byte; the loop then cuts at the first
        // even-aligned pair of zero bytes, so {0x41,0,0,0} keeps 2 bytes.
        int length = bytes.length & ~1;
        for (int i = 0; i < bytes.length - 1; i += 2) {
            if (TypeUtils.convert(bytes[i], 6) == 0 && TypeUtils.convert(bytes[i + 1], 6) == 0) {
                length = i;
                break;
            }
        }

        return Encoding2.getUnicode().getString(bytes, 0, length);
    }

    public static String shortsToString(short[] shorts) {
        byte[] bytes = new byte[shorts.length << 1];
        for (int i = 0; i < shorts.length; i++) {
            // Each short is written low byte first, then high byte.
            bytes[i << 1] = (byte) shorts[i];
            bytes[(i << 1) + 1] = (byte) (shorts[i] >> 8);
        }
        return Encoding2.getUnicode().getString(bytes);
    }
}
