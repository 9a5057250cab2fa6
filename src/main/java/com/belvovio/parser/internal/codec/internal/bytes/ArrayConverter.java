/*
 * Decodes a packed run of numbers from a byte array into the first row of a float or int matrix,
 * with a type code choosing the element type. Each readArray overload dispatches on that code to
 * one private reader. The reader walks the bytes from offset zero in steps of the element width
 * and stores element i in destination[0][i]. Each decoded value comes back from ByteReader through
 * a one-element array, and the readers share no state between calls.
 */
package com.belvovio.parser.internal.codec.internal.bytes;

import com.belvovio.parser.internal.codec.common.shared.internal.binary.ByteReader;
import com.belvovio.parser.internal.codec.common.shared.internal.util.Converter;

public final class ArrayConverter {
    // Data type codes: 0 = 16-bit unsigned, 1 = 32-bit unsigned, 2 = float, 3 = double.
    public static void readArray(int dataTypeOfByteMap, byte[] bytes, float[][] destination, long count) {
        switch (dataTypeOfByteMap) {
            case 0:
                readUnsignedShorts(bytes, destination, count);
                break;
            case 1:
                readUnsignedInts(bytes, destination, count);
                break;
            case 2:
                readFloats(bytes, destination, count);
                break;
            case 3:
                readDoubles(bytes, destination, count);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same codes and dispatch as the float overload, but each reader converts its value
     * to int through Converter before storing it.
     */
    public static void readArray(int dataTypeOfByteMap, byte[] bytes, int[][] destination, long count) {
        switch (dataTypeOfByteMap) {
            case 0:
                readUnsignedShortsAsInts(bytes, destination, count);
                break;
            case 1:
                readUnsignedIntsAsInts(bytes, destination, count);
                break;
            case 2:
                readFloatsAsInts(bytes, destination, count);
                break;
            case 3:
                readDoublesAsInts(bytes, destination, count);
                break;
            default:
                break;
        }
    }

    private static void readFloats(byte[] bytes, float[][] destination, long count) {
        float v = 0;
        long offset = 0;
        // Masking both sides to their low 32 bits compares i and count as unsigned values, so the
        // loop runs count mod 2^32 times and count 0 writes nothing.
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            float tmpV = v;
            // ByteReader hands back the decoded float in element 0 of this array.
            float[] ref_v = new float[]{tmpV};
            ByteReader.readFloat(bytes, offset, ref_v);
            v = ref_v[0];
            // Offset advances by the 4-byte float width and wraps at 32 bits, giving reads at 0, 4
            // and 8 for the first three elements.
            offset = ((offset & 0xffffffffL) + (4 & 0xffffffffL)) & 0xffffffffL;
            // Only row 0 of destination is written, so it needs at least count slots.
            destination[0][i] = v;
        }
    }

    private static void readFloatsAsInts(byte[] bytes, int[][] destination, long count) {
        float v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            float tmpV = v;
            float[] ref_v = new float[]{tmpV};
            ByteReader.readFloat(bytes, offset, ref_v);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (4 & 0xffffffffL)) & 0xffffffffL;
            destination[0][i] = Converter.toInt(v);
        }
    }

    /**
     * Steps 8 bytes per element; the cast to float rounds each double, and magnitudes beyond float
     * range become infinity.
     */
    private static void readDoubles(byte[] bytes, float[][] destination, long count) {
        double v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            double tmpV = v;
            double[] ref_v = new double[]{tmpV};
            ByteReader.readDouble(bytes, offset, ref_v);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (8 & 0xffffffffL)) & 0xffffffffL;
            destination[0][i] = (float) v;
        }
    }

    private static void readDoublesAsInts(byte[] bytes, int[][] destination, long count) {
        double v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            double tmpV = v;
            double[] ref_v = new double[]{tmpV};
            ByteReader.readDouble(bytes, offset, ref_v);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (8 & 0xffffffffL)) & 0xffffffffL;
            destination[0][i] = Converter.toInt(v);
        }
    }

    private static void readUnsignedShorts(byte[] bytes, float[][] destination, long count) {
        long v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            long tmpV = v;
            long[] ref_v = new long[]{tmpV};
            // Reads a 2-byte unsigned value into a long, so it stays between 0 and 65535, and
            // widening it to float at the store is exact.
            ByteReader.readUInt(bytes, offset, ref_v, 2);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (2 & 0xffffffffL)) & 0xffffffffL;
            destination[0][i] = v;
        }
    }

    private static void readUnsignedShortsAsInts(byte[] bytes, int[][] destination, long count) {
        long v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            long tmpV = v;
            long[] ref_v = new long[]{tmpV};
            ByteReader.readUInt(bytes, offset, ref_v, 2);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (2 & 0xffffffffL)) & 0xffffffffL;
            destination[0][i] = Converter.longToInt(v);
        }
    }

    private static void readUnsignedInts(byte[] bytes, float[][] destination, long count) {
        long v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            long tmpV = v;
            long[] ref_v = new long[]{tmpV};
            ByteReader.readUInt(bytes, offset, ref_v, 4);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (4 & 0xffffffffL)) & 0xffffffffL;
            // Assigning the long to a float rounds values above 2^24, so 16777217 is stored as
            // 16777216.
            destination[0][i] = v;
        }
    }

    private static void readUnsignedIntsAsInts(byte[] bytes, int[][] destination, long count) {
        long v = 0;
        long offset = 0;
        for (int i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            long tmpV = v;
            long[] ref_v = new long[]{tmpV};
            ByteReader.readUInt(bytes, offset, ref_v, 4);
            v = ref_v[0];
            offset = ((offset & 0xffffffffL) + (4 & 0xffffffffL)) & 0xffffffffL;
            // A 4-byte unsigned value can reach 4294967295, and Converter.longToInt decides how
            // values above Integer.MAX_VALUE land in the int slot.
            destination[0][i] = Converter.longToInt(v);
        }
    }

    private ArrayConverter() {
    }
}
