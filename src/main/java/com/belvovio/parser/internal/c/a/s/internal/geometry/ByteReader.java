/*
 * Reads and writes little-endian values at a given offset in a byte array: single unsigned bytes,
 * 16- and 32-bit integers, and composite records such as rectangles, points, sizes, colors and
 * transforms. Most composite readers call the primitive readers at fixed byte offsets from the
 * start, and the two writers produce the byte order the readers expect. No bounds are checked, so
 * an offset too close to the array end throws an index exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry;

import com.belvovio.parser.internal.c.a.s.internal.geometry5.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.geometry5.Pair;
import com.belvovio.parser.internal.c.a.s.internal.geometry5.Triple;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class ByteReader {

    /**
     * Java bytes are signed, so negative values are shifted into 0..255: byte 0xFF reads as -1 and
     * is returned as 255.
     */
    public static int readUnsignedByte(byte[] data, int offset) {
        int res = data[offset];
        if (res < 0) {
            res += 256;
        }
        return res;
    }

    /**
     * Low byte first: bytes 0x34, 0x12 give 0x1234. The cast keeps the sign, so 0xFF, 0xFF gives
     * -1, while readUnsignedShort on the same bytes gives 65535.
     */
    public static short readShort(byte[] data, int offset) {
        return (short) (ByteReader.readUnsignedByte(data, offset++)
                | ByteReader.readUnsignedByte(data, offset) << 8);
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return ByteReader.readUnsignedByte(data, offset++)
                | ByteReader.readUnsignedByte(data, offset) << 8;
    }

    /**
     * Four bytes, lowest first; the top byte shifted by 24 sets the sign bit, so four 0xFF bytes
     * give -1.
     */
    public static int readInt(byte[] data, int offset) {
        return ByteReader.readUnsignedByte(data, offset++)
                | ByteReader.readUnsignedByte(data, offset++) << 8
                | ByteReader.readUnsignedByte(data, offset++) << 16
                | ByteReader.readUnsignedByte(data, offset) << 24;
    }

    /**
     * Combines four bytes, lowest first, each widened to long, so the result is never negative;
     * four 0xFF bytes give 4294967295.
     */
    public static long readLong(byte[] data, int offset) {
        return ((long) ByteReader.readUnsignedByte(data, offset++))
                | ((long) ByteReader.readUnsignedByte(data, offset++)) << 8
                | ((long) ByteReader.readUnsignedByte(data, offset++)) << 16
                | ((long) ByteReader.readUnsignedByte(data, offset)) << 24;
    }

    /**
     * Stored as four ints for left, top, right, bottom (16 bytes) and turned into width and height
     * by subtraction: left 10, right 30 gives width 20.
     */
    public static Rectangle readRectangle(byte[] data, int offset) {
        int left = readInt(data, offset);
        int top = readInt(data, offset + 4);
        int right = readInt(data, offset + 8);
        int bottom = readInt(data, offset + 12);
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Same layout with 16-bit fields, 8 bytes in all.
     */
    public static Rectangle readRectangleShort(byte[] data, int offset) {
        short left = readShort(data, offset);
        short top = readShort(data, offset + 2);
        short right = readShort(data, offset + 4);
        short bottom = readShort(data, offset + 6);
        return new Rectangle(left, top, right - left, bottom - top);
    }

    public static Point readPoint(byte[] data, int offset) {
        return new Point(readInt(data, offset),
                readInt(data, offset + 4));
    }

    public static Point readPointShort(byte[] data, int offset) {
        return new Point(readShort(data, offset),
                readShort(data, offset + 2));
    }

    public static Dimension readDimension(byte[] data, int offset) {
        return new Dimension(ByteReader.readInt(data, offset),
                ByteReader.readInt(data, offset + 4));
    }

    /**
     * Six little-endian floats over 24 bytes, in the order AffineTransform's constructor takes
     * them (m00, m10, m01, m11, m02, m12), translation last. wrap positions the buffer at offset,
     * so each getFloat reads the next 4 bytes from there.
     */
    public static AffineTransform readAffineTransform(byte[] data, int offset) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data, offset, 24);
        buffer = buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        float m00 = buffer.getFloat();
        float m10 = buffer.getFloat();
        float m01 = buffer.getFloat();
        float m11 = buffer.getFloat();
        float m02 = buffer.getFloat();
        float m12 = buffer.getFloat();
        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    /**
     * Three bytes read as red, green, blue; alpha is fixed at 255, so the record carries no
     * transparency.
     */
    public static java.awt.Color readColor(byte[] data, int offset) {
        return new java.awt.Color(readUnsignedByte(data, offset),
                readUnsignedByte(data, offset + 1),
                readUnsignedByte(data, offset + 2), 0xFF);
    }

    /**
     * The signed short is reinterpreted as an unsigned 16-bit char, so bytes 0xFF, 0xFF give
     * U+FFFF.
     */
    public static char readChar(byte[] data, int offset) {
        return (char) readShort(data, offset);
    }

    /**
     * A 16-byte record: two ints followed by four shorts, in the constructor's argument order.
     */
    public static Bounds readRecord(byte[] data, int offset) {
        int left = readInt(data, offset);
        offset += 4;
        int right = readInt(data, offset);
        offset += 4;
        short up = readShort(data, offset);
        offset += 2;
        short down = readShort(data, offset);
        offset += 2;
        short checkSum = readShort(data, offset);
        offset += 2;
        short compressedSum = readShort(data, offset);
        return new Bounds(left, right, up, down, checkSum, compressedSum);
    }

    public static Pair readPair(byte[] data, int offset) {
        int left = readInt(data, offset);
        int right = readInt(data, offset + 4);
        return new Pair(left, right);
    }

    public static Triple readTriple(byte[] data, int offset) {
        int left = readInt(data, offset);
        offset += 4;
        int center = readInt(data, offset);
        offset += 4;
        int right = readInt(data, offset);
        return new Triple(left, center, right);
    }

    /**
     * Inverse of readShort, writing 2 bytes low byte first; the byte cast keeps only the low 8
     * bits of each shift.
     */
    public static void writeShort(byte[] data, int offset, short value) {
        data[offset++] = (byte) (value & 0xff);
        data[offset++] = (byte) (value >> 8);
    }

    /**
     * Inverse of readInt, writing 4 bytes lowest first.
     */
    public static void writeInt(byte[] data, int offset, int value) {
        data[offset++] = (byte) (value & 0xff);
        data[offset++] = (byte) (value >> 8);
        data[offset++] = (byte) (value >> 16);
        data[offset++] = (byte) (value >> 24);
    }
}
