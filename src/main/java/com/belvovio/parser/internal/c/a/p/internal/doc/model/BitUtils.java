/*
 * Static helpers for bit arithmetic and for moving unsigned integers through the signed
 * BinaryReader and BinaryWriter. Reads widen the signed value and mask it, so negative raw values
 * come back as their unsigned equivalent. Writes narrow by cast and keep only the low bits. The
 * toBytes methods pack values least significant byte first.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class BitUtils {

    /**
     * Byte-order constants, registered with EnumBase so that the names "LittleEndian" and
     * "BigEndian" map to 1 and 2.
     */
    public static final class ByteOrder2 extends EnumBase {

        public static final int LITTLE_ENDIAN = 1;

        /// <summary>
        /// Most significant byte first
        /// </summary>
        public static final int BIG_ENDIAN = 2;

        static {
            register(new EnumRegistration(ByteOrder2.class, Integer.class) {

                {
                    addValue("LittleEndian", 1L);
                    addValue("BigEndian", 2L);
                }
            });
        }

        private ByteOrder2() {

        }
    }

    private BitUtils() {

    }

    /**
     * Sets the mask bits when enable is true and clears them otherwise; for example source 0b1010
     * with mask 0b0011 gives 0b1011 when enabled and 0b1000 when disabled.
     */
    public static int combineBits(int source, int mask, boolean enable) {
        return enable ? source | mask : source & ~mask;
    }

    /**
     * Parallel popcount that sums neighbouring bit fields of doubling width and returns 0 to 64;
     * for example 0b1011 gives 3. Each mask has its top bit clear, so the sign bits that >> copies
     * in never reach the sum.
     */
    public static int bitCount(long u) {
        final long M1 = 0x5555555555555555L;      // 0101 ...
        final long M2 = 0x3333333333333333L;      // 00110011 ..
        final long M4 = 0x0f0f0f0f0f0f0f0fL;      // 4 zeros, 4 ones ...
        final long M8 = 0x00ff00ff00ff00ffL;      // 8 zeros, 8 ones ...
        final long M16 = 0x0000ffff0000ffffL;      // 16 zeros, 16 ones ...
        final long M32 = 0x00000000ffffffffL;      // 32 zeros, 32 ones

        u = u - ((u >> 1) & M1);             // put count of each 2 bits into those 2 bits
        u = (u & M2) + ((u >> 2) & M2);      // put count of each 4 bits into those 4 bits
        u = (u + (u >> 4)) & M4;          // put count of each 8 bits into those 8 bits

        // Folds the byte counts into one total, which fits in the low 7 bits, so the int cast
        // loses nothing.
        u = (u + (u >> 8)) & M8;
        u = (u + (u >> 16)) & M16;
        u = (u + (u >> 32)) & M32;

        return (int) u;
    }

    /**
     * Maps the signed result into 0..4294967295; a raw -1 becomes 4294967295.
     */
    public static long readUInt32(BinaryReader reader) {
        return (((long) reader.readInt32()) & 0xFFFFFFFFL);
    }

    /**
     * A raw -1 becomes 65535.
     */
    public static int readUInt16(BinaryReader reader) {
        return (((int) reader.readInt16()) & 0xFFFF);
    }

    /**
     * A raw byte 0xF0 is read as -16 and returned as 240.
     */
    public static short readByte(BinaryReader reader) {
        return (short) ((int) reader.readByte() & 0xFF);
    }

    /**
     * Only the low 32 bits are written; higher bits are dropped by the cast.
     */
    public static void writeUInt32(BinaryWriter writer, long value) {
        writer.writeInt32((int) value);
    }

    public static void writeUInt16(BinaryWriter writer, int value) {
        writer.writeInt16((short) value);
    }

    public static void writeByte(BinaryWriter writer, short value) {
        writer.writeByte((byte) value);
    }

    /**
     * Little-endian packing: 0x12345678 gives the bytes 78 56 34 12.
     */
    public static byte[] toBytes32(long value) {
        byte[] bytes = new byte[4];

        value &= 0xFFFFFFFFL;

        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[3] = (byte) ((value >> 24) & 0xFF);

        return bytes;
    }

    public static byte[] toBytes16(short value) {
        byte[] bytes = new byte[2];

        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);

        return bytes;
    }

    /**
     * The float is truncated toward zero before packing, not converted to its IEEE bits; 3.9f
     * packs as 03 00 00 00.
     */
    public static byte[] toBytes32(float value) {
        return toBytes32((long) value);
    }
}
