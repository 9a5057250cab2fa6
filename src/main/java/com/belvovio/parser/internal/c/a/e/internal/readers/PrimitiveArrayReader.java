/*
 * Reads counted arrays of shorts and floats, and strings of two bytes per unit, from a stream
 * reader. It can also turn a short array back into text through the shared text encoding.
 */
package com.belvovio.parser.internal.c.a.e.internal.readers;

import com.belvovio.parser.internal.bundled.imaging.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.encoding.TextEncoding;

public class PrimitiveArrayReader {

    public static short[] readShorts(int itemCount, StreamReader2 reader) {
        short[] data = new short[itemCount];
        for (int i = 0; i < data.length; i++)
            data[i] = reader.readShort();
        return data;
    }

    public static float[] readFloats(int itemCount, StreamReader2 reader) {
        float[] data = new float[itemCount];

        for (int i = 0; i < data.length; i++)
            data[i] = reader.readFloat();

        return data;
    }

    public static String readString(int itemCount, StreamReader2 reader) {
        // Reads two bytes per unit, so an itemCount of 5 reads 10 bytes.
        byte[] data = reader.readBytes(itemCount << 1);
        return TextEncoding.getEncoding().decode(data);
    }

    public static String encodeShorts(short[] buffer) {
        byte[] data = new byte[buffer.length << 1];

        for (int i = 0; i < buffer.length; i++) {
            // Stores the low byte first. For example, 0x1234 becomes 0x34 followed by 0x12.
            data[i << 1] = (byte) buffer[i];
            data[(i << 1) + 1] = (byte) (buffer[i] >> 8);
        }
        return TextEncoding.getEncoding().decode(data);
    }
}
