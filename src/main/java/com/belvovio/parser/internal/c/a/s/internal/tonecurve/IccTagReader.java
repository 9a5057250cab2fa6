/*
 * Reads ICC profile data from a seekable stream, reversing the byte order of each multi-byte
 * integer that StreamReader2 returns so callers get big-endian values. The array readers build on
 * those integer reads to turn raw codes into floats: 8-bit and 16-bit fractions, and signed 15.16
 * fixed-point numbers. Position access goes straight to the base stream, so tag readers can seek
 * to an offset and then keep reading sequentially from there.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.components.ported.shared.dotnet.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.components.ported.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.components.ported.shared.internal.io.StreamReader2;

/// <summary>
/// Helper routines for reading big-endian ICC data
/// </summary>
public class IccTagReader {
    private StreamReader2 reader;

    /**
     * Rewinds the stream to 0 before wrapping it, so every position seen through getPosition is an
     * absolute offset from the start of the stream.
     */
    public IccTagReader(SeekableStream stream) {
        stream.setPosition(0);
        reader = new StreamReader2(stream);
    }

    public byte readByte() {
        return reader.readByte();
    }
    public int readUInt16() {
        return swapBytes16(reader.readUInt16());
    }
    public long readUInt32() {
        // Reverses the bytes produced by GetBytes3 and reads an unsigned 32-bit value from the
        // front of the reversed array; the result is a long so the full unsigned range fits.
        return swapBytes64(reader.readUInt32());
    }

    public long readUInt64() {
        return swapBytes64Unsigned(reader.readUInt64());
    }

    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    public float[] readU8FixedArray(int count) {
        float[] retval = new float[count];
        for (int i = 0; i < count; i++) {
            // Scales each code by 1/255, so a code of 255 gives 1.0.
            retval[i] = (float)ObjectCasts.toSingle(readByte(), 6) / 255.0f;
        }
        return retval;
    }

    public float[] readU16FixedArray(int count) {
        float[] retval = new float[count];
        for (int i = 0; i < count; i++) {
            retval[i] = (float)ObjectCasts.toSingle(readUInt16(), 8) / 65535.0f;
        }
        return retval;
    }

    public float[] readS15Fixed16Array(int count) {
        float[] retval = new float[count];
        for (int i = 0; i < count; i++) {
            // The unsigned value becomes a signed int before dividing by 65536, which gives 15.16
            // fixed point; for example, 0x00018000 (98304) yields 1.5.
            retval[i] = (float)ObjectCasts.toInt32(readUInt32(), 10) / 65536.0f;
        }
        return retval;
    }

    public long[] readUInt32Array(int count) {
        long[] retval = new long[count];
        for (int i = 0; i < count; i++) {
            retval[i] = readUInt32();
        }
        return retval;
    }
    /// <summary>
    /// This routine swaps MSB/LSB
    /// </summary>
    private static int swapBytes16(int a) {
        byte[] bytes = BitConverter2.GetBytes2(a);
        // Puts the first byte from GetBytes2 in the high position and the second in the low
        // position, rebuilding a 16-bit value.
        return ObjectCasts.toUInt16((((ObjectCasts.toInt32(bytes[0], 6) << 8) | (ObjectCasts.toInt32(bytes[1], 6)))), 9);
    }
    /// <summary>
    /// This routine swaps MSB/LSB
    /// </summary>
    private static long swapBytes64(long a) {
        byte[] b = BitConverter2.GetBytes3(a);
        reverseInPlace(b);
        return BitConverter2.ToUInt32(b, 0);
    }
    /// <summary>
    /// This routine swaps MSB/LSB
    /// </summary>
    private static long swapBytes64Unsigned(long a) {
        byte[] b = BitConverter2.GetBytesInt64((a));
        reverseInPlace(b);
        return BitConverter2.ToInt64(b, 0);
    }

    private static void reverseInPlace(byte[] b) {
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
    }

    public long getPosition() {
        return reader.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        reader.getBaseStream().setPosition(value);
    }
}
