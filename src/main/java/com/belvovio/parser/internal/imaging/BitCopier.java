/*
 * Copies any run of bits between byte arrays at any bit alignment, one source byte at a time; bit
 * positions count from the most significant bit of each byte. copyBits splits each source chunk
 * where it crosses a destination byte boundary and passes each piece to mergeBits, which rewrites
 * only those bits of one destination byte.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.MathUtil;

public class BitCopier {

	/**
	 * Copies count bits from source, starting at bit offset, into destination, starting at bit position bit.
	 */
    public static void copyBits(byte[] source, int offset, byte[] destination, int bit, int count) {
        int remaining = count;

        while (remaining > 0) {
            int startBit = offset % 8;
            byte b1 = source[offset / 8];
            // Bits left in the current source byte, capped by what remains: offset 13 and count 10
            // give startBit 5 and length1 3.
            int length1 = MathUtil.min(8 - startBit, remaining);

            int b2Bit = bit % 8;
            byte b2 = destination[bit / 8];
            // With bit 6, length2 is min(2, 3) = 2, and the last bit goes to the next destination
            // byte in the branch below.
            int length2 = MathUtil.min(8 - b2Bit, length1);
            // mergeBits writes its result back through this one-element array.
            byte[] b2a = new byte[]{b2};
            mergeBits(b1, startBit, b2a, b2Bit, length2);
            b2 = b2a[0];
            destination[bit / 8] = b2;
            bit += length2;

            int length3 = length1 - length2;
            if (length1 > length2) {
                b2a[0] = destination[bit / 8];
                mergeBits(b1, startBit + length2, b2a, bit % 8, length3);
                b2 = b2a[0];
                destination[bit / 8] = b2;
                bit += length3;
            }

            remaining -= length1;
            offset += length1;
        }
    }

    private static void mergeBits(byte source, int sourceBitOffset, byte[] destination, int destinationBitOffset, int numberOfBits) {
        // The mask clears numberOfBits bits at destinationBitOffset, and the source bits are
        // shifted from sourceBitOffset into that place and ORed in.
        destination[0] = (byte) (int) ((destination[0] & 0xff & (~(((255L >> 8 - destinationBitOffset - numberOfBits & 0xffffffffL)
                << (32 - numberOfBits & 0x1f) & 0xffffffffL) >> 24 + destinationBitOffset & 0xffffffffL) & 0xffffffffL & 0xffffffffL)
                | (((source & 0xff & 0xffffffffL) >> 8 - sourceBitOffset - numberOfBits & 0xffffffffL)
                << (32 - numberOfBits & 0x1f) & 0xffffffffL) >> 24 + destinationBitOffset & 0xffffffffL) & 0xffffffffL);
    }	
}
