/*
 * Splits an int into four single bytes and joins them back. first receives index 3 of
 * getBytesUInt32's array and fourth receives index 0. joinBytes rebuilds the array in the reverse
 * order, so the two methods round-trip. Each output array needs at least one element.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.BitConverter2;

class IntByteConverter {
    public static void splitInt(int value, byte[] first, byte[] second, byte[] third, byte[] fourth) {
        byte[] bytesUInt32 = BitConverter2.getBytesUInt32(value);
        first[0] = bytesUInt32[3];
        second[0] = bytesUInt32[2];
        third[0] = bytesUInt32[1];
        fourth[0] = bytesUInt32[0];
    }

    public static int joinBytes(byte first, byte second, byte third, byte fourth) {
        return BitConverter2.toInt32Unsigned(new byte[]{fourth, third, second, first}, 0);
    }
}
