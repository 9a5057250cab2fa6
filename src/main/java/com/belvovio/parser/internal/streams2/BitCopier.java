package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Functions for copying bit ranges from one byte array into another.
 * Bit positions count from the most significant bit of each byte.
 */
public class BitCopier {
    /**
     * Copies <paramref name="count"/> number of bits from <paramref name="array"/>.
     * 
     * @param array The source array.
     * @param startFrom The bit from the source array to start copying.
     * @param dstArray The destination array.
     * @param dstStartFrom The bit from the destination array to start writing.
     * @param count The number of bits to write.
     */
    public static void copyBits(byte[] array, int startFrom, byte[] dstArray, int dstStartFrom, int count) {
        // Each pass takes source bits up to the next source byte boundary; those bits may span two
        // destination bytes. Example: source bit 5, destination bit 2, count 10: the first pass
        // moves 3 bits; the second moves 7, split as 3 and then 4 across two destination bytes.
        for (int i = count; i > 0;) {
            int offset = startFrom % 8;
            byte sourceArraySegment = array[startFrom / 8];
            int bitsToWriteNow = MathHelper.min(8 - offset, i);
            offset = dstStartFrom % 8;
            // A one-element array lets writeBits return the changed byte.
            byte[] destArraySegment = new byte[] {dstArray[dstStartFrom / 8]};
            int nextBitsToWriteNow = MathHelper.min(8 - offset, bitsToWriteNow);
            BitCopier.writeBits(sourceArraySegment, startFrom % 8, destArraySegment, dstStartFrom % 8, nextBitsToWriteNow);
            dstArray[dstStartFrom / 8] = destArraySegment[0];
            dstStartFrom += nextBitsToWriteNow;
            // The rest of this source chunk spills into the next destination byte, starting at its
            // bit 0.
            if (bitsToWriteNow > nextBitsToWriteNow) {
                destArraySegment[0] = dstArray[dstStartFrom / 8];
                BitCopier.writeBits(sourceArraySegment, startFrom % 8 + nextBitsToWriteNow, destArraySegment, dstStartFrom % 8, bitsToWriteNow - nextBitsToWriteNow);
                dstArray[dstStartFrom / 8] = destArraySegment[0];
                dstStartFrom += bitsToWriteNow - nextBitsToWriteNow;
            }
            // The source advances by the whole chunk, while the destination has already advanced
            // by both parts.
            i -= bitsToWriteNow;
            startFrom += bitsToWriteNow;
        }
    }

    /**
     * Copies <paramref name="count"/> non-negative number of bits from <paramref name="sourceArraySegment"/>.
     * The first bit to copy is at index <paramref name="startFrom"/>.
     * The first written bit is at index <paramref name="dstStartFrom"/>.
     * This method assumes that at least <paramref name="count"/> + <paramref name="startFrom"/> bits are available in <paramref name="sourceArraySegment"/>.
     * 
     * @param sourceArraySegment The source byte containing bits to copy.
     * @param startFrom The bit index in <paramref name="sourceArraySegment"/> at which the fetched bits start.
     * @param destArraySegment The destination array.
     * @param dstStartFrom The bit index at which the written bits start.
     * @param count The number of bits to copy.
     */
    private static void writeBits(byte sourceArraySegment, int startFrom, byte[] destArraySegment, int dstStartFrom, int count) {
        // Clears the target bits with a mask and ORs in the source bits, using 32-bit unsigned arithmetic
        destArraySegment[0] = (byte) (int) ((destArraySegment[0] & 0xff & (~(((255L >> 8 - dstStartFrom - count & 0xffffffffL) << (32 - count & 0x1f) & 0xffffffffL)
                >> 24 + dstStartFrom & 0xffffffffL) & 0xffffffffL & 0xffffffffL) | (((sourceArraySegment & 0xff & 0xffffffffL) >> 8 - startFrom - count
                & 0xffffffffL) << (32 - count & 0x1f) & 0xffffffffL) >> 24 + dstStartFrom & 0xffffffffL) & 0xffffffffL);
    }
}
