/*
 * Computes a 16-byte digest incrementally: update buffers input into 64-byte blocks and runs
 * compressBlock on each full block, while bitCount keeps the total message length in bits across
 * calls. finish pads the message with a 0x80 byte and zeros up to 56 bytes mod 64, appends the
 * 8-byte little-endian bit length, and writes the four chaining words out little-endian. Each
 * compression decodes 16 little-endian words and mixes them into four 32-bit words over three
 * rounds of 16 steps, each round with its own boolean function, word order, rotations and added
 * constant. All 32-bit arithmetic runs in long with 0xFFFFFFFFL masks, so stored values may carry
 * bits above bit 31 until they are next masked. finish calls reset, so one instance can digest
 * message after message, but each call returns the same digest array.
 */
package com.belvovio.parser.internal.c.a.b.internal.digest;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;

public class Sha1Digest extends DigestBase {

    /**
     * Four chaining words, meaningful only in their low 32 bits; compressBlock adds into them
     * without masking the stored sum.
     */
    private long[] state;
    /**
     * Bytes of the current incomplete 64-byte block; how many are valid follows from bitCount
     * rather than from a separate counter.
     */
    private byte[] buffer;
    /**
     * Message length in bits as two 32-bit halves, [0] low and [1] high; update carries from [0]
     * into [1] when the low half wraps.
     */
    private long[] bitCount;
    /**
     * Scratch for the 16 words decoded from the block being compressed; reset zeroes it.
     */
    private long[] block;
    /**
     * Rotation amounts for the four step positions of each round; compressBlock passes the same
     * numbers as literals rather than reading these fields.
     */
    private static final int ROUND1_SHIFT_A = 3;
    private static final int ROUND1_SHIFT_B = 7;
    private static final int ROUND1_SHIFT_C = 11;
    private static final int ROUND1_SHIFT_D = 19;
    private static final int ROUND2_SHIFT_A = 3;
    private static final int ROUND2_SHIFT_B = 5;
    private static final int ROUND2_SHIFT_C = 9;
    private static final int ROUND2_SHIFT_D = 13;
    private static final int ROUND3_SHIFT_A = 3;
    private static final int ROUND3_SHIFT_B = 9;
    private static final int ROUND3_SHIFT_C = 11;
    private static final int ROUND3_SHIFT_D = 15;
    /**
     * Output of finish; every call returns this same array and the next finish overwrites it, so a
     * caller holding the returned array sees it change. reset does not clear it.
     */
    private byte[] digest;

    public Sha1Digest() {
        state = new long[4];
        bitCount = new long[2];
        buffer = new byte[64];
        digest = new byte[16];
        block = new long[16];
        // Sets the starting chaining words and zero length, so a new instance is ready for update.
        reset();
    }

    @Override
    public void reset() {
        // Restores the starting state so the next update begins a new message, and clears buffer
        // and block so no bytes of the previous message stay in this instance.
        bitCount[0] = 0;
        bitCount[1] = 0;
        // Fixed starting values for the four chaining words; changing any of them changes every
        // digest.
        state[0] = 1732584193;
        state[1] = 4023233417L;
        state[2] = 2562383102L;
        state[3] = 271733878;
        ArrayUtils.clearBytes(buffer, 0, buffer.length);
        ArrayUtils.clearLongs(block, 0, block.length);
    }

    @Override
    protected void update(final byte[] input, int offset, int count) {
        // Bytes already waiting in buffer: bit count / 8, mod 64. Example: 80 bits so far gives
        // index 10.
        int index = (int) ((bitCount[0] & 0xFFFFFFFFL) >> 3 & 0x3F);
        // Adds count * 8 to the low half; the stored value may exceed 32 bits, so the next line
        // compares the masked value.
        bitCount[0] = (bitCount[0] & 0xFFFFFFFFL) + ((count << 3) & 0xFFFFFFFFL);
        // A masked sum smaller than the amount just added means the low half wrapped past 2^32, so
        // one is carried into the high half.
        if ((bitCount[0] & 0xFFFFFFFFL) < count << 3) {
            ++bitCount[1];
        }
        // count >> 29 is the part of count * 8 that does not fit in 32 bits.
        bitCount[1] = (bitCount[1] & 0xFFFFFFFFL) + ((count >> 29) & 0xFFFFFFFFL);
        // Bytes still needed to complete the buffered block.
        final int partLength = 64 - index;
        int i = 0;
        // Example: index 10 and count 100 give partLength 54, which fills and compresses the
        // buffer; the loop test 54 + 63 < 100 fails, so no whole block comes straight from input,
        // index becomes 0 and the last 46 bytes are buffered.
        if (count >= partLength) {
            BlockCopy.copyBlock(input, offset, buffer, index, partLength);
            this.compressBlock(state, buffer, 0);
            // Each further full 64-byte block is compressed straight from input without going
            // through buffer.
            for (i = partLength; i + 63 < count; i += 64) {
                this.compressBlock(state, input, offset + i);
            }
            index = 0;
        }
        // Keeps the tail; when count < partLength, i is 0 and the whole input is appended at index
        // without compressing.
        BlockCopy.copyBlock(input, offset + i, buffer, index, count - i);
    }

    @Override
    protected byte[] finish() {
        // The length is captured before padding, because the padding and length updates below add
        // to bitCount.
        final byte[] lengthBytes = new byte[8];
        this.writeState(lengthBytes, bitCount);
        final long index = (bitCount[0] & 0xFFFFFFFFL) >> 3 & 0x3FL;
        // Pads to 56 mod 64 so the 8 length bytes end a block; padLength is 1..56 when index < 56
        // and 57..64 otherwise, so createPadding never gets 0. Example: index 10 gives 46, index
        // 60 gives 60.
        final int padLength = (int) (((index & 0xFFFFFFFFL) < 56L) ? (56L - (index & 0xFFFFFFFFL)) : (120L - (index & 0xFFFFFFFFL)));
        this.update(createPadding(padLength), 0, padLength);
        // This update completes the final block, so buffer is empty and state is final before it
        // is written.
        this.update(lengthBytes, 0, 8);
        this.writeState(digest, state);
        // reset runs after digest is written and leaves digest untouched, so the returned bytes
        // stay as computed until the next finish.
        this.reset();
        return digest;
    }

    /**
     * A 0x80 byte followed by zeros; returns null for a length of 0 or less.
     */
    private byte[] createPadding(final int length) {
        if (length > 0) {
            byte[] padding = new byte[length];
            padding[0] = -128;
            return padding;
        }
        return null;
    }

    /**
     * Bitwise select: each result bit comes from y where x has a 1 and from z where x has a 0.
     */
    private long choose(final long x, final long y, final long z) {
        return (x & 0xFFFFFFFFL) & (y & 0xFFFFFFFFL) | (~(x & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL));
    }

    /**
     * Each result bit is 1 where at least two of x, y and z have a 1.
     */
    private long majority(final long x, final long y, final long z) {
        return (x & 0xFFFFFFFFL) & (y & 0xFFFFFFFFL) | (x & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL) | (y & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL);
    }

    /**
     * Each result bit is 1 where an odd number of x, y and z have a 1.
     */
    private long parity(final long x, final long y, final long z) {
        return (x & 0xFFFFFFFFL) ^ (y & 0xFFFFFFFFL) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * 32-bit left rotation for shifts 1..31: bits pushed past bit 31 are masked off and brought
     * back at the bottom by the right shift. Example: 0x80000001 rotated by 3 gives 0x0000000C.
     */
    private long rotateLeft(final long value, final byte shift) {
        return (value & 0xFFFFFFFFL) << (shift & 0xFF & 0x1F) & 0xFFFFFFFFL | (value & 0xFFFFFFFFL) >> 32 - (shift & 0xFF);
    }

    /**
     * Adds choose(x, y, z) and the message word to target[0] and rotates the sum; target is a
     * one-element array so the caller reads the new register value back from it.
     */
    private void roundOneStep(final long[] target, final long x, final long y, final long z, final long word, final byte shift) {
        target[0] += (choose(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL);
        target[0] = rotateLeft(target[0], shift);
    }

    /**
     * Same as roundOneStep but with majority and the added constant 1518500249.
     */
    private void roundTwoStep(final long[] target, final long x, final long y, final long z, final long word, final byte shift) {
        target[0] += (majority(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1518500249L;
        target[0] = rotateLeft(target[0], shift);
    }

    /**
     * Same as roundOneStep but with parity and the added constant 1859775393.
     */
    private void roundThreeStep(final long[] target, final long x, final long y, final long z, final long word, final byte shift) {
        target[0] += (parity(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1859775393L;
        target[0] = rotateLeft(target[0], shift);
    }

    /**
     * Writes output.length / 4 words, low byte first, from the low 32 bits of each; 8 output bytes
     * take two words and 16 take four, so words needs at least that many entries.
     */
    private void writeState(final byte[] output, final long[] words) {
        for (int word = 0, i = 0; i < output.length; i += 4, ++word) {
            output[i] = (byte) (words[word] & 0xFFFFFFFFL);
            output[i + 1] = (byte) ((words[word] & 0xFFFFFFFFL) >> 8);
            output[i + 2] = (byte) ((words[word] & 0xFFFFFFFFL) >> 16);
            output[i + 3] = (byte) ((words[word] & 0xFFFFFFFFL) >> 24);
        }
    }

    /**
     * Fills all of words from 4 * words.length bytes at offset, little-endian; 16 words is exactly
     * one 64-byte block. The int shift by 24 makes the value negative when the top byte's high bit
     * is set, and this sign extends into the long; every consumer masks with 0xFFFFFFFFL, which
     * drops those bits.
     */
    private void readBlock(final long[] words, final byte[] input, int offset) {
        int index = 0;
        while (index < words.length) {
            words[index] = ((input[offset] & 0xFF) | ((input[offset + 1] & 0xFF) << 8) | ((input[offset + 2] & 0xFF) << 16) | ((input[offset + 3] & 0xFF) << 24));
            ++index;
            offset += 4;
        }
    }

    /**
     * Saves the incoming words, runs 48 steps on working values and adds the results back into
     * hash. Registers update in the order a, d, c, b, each step changing one register from the
     * other three, and the one-element arrays carry the changed register out of the step method.
     */
    private void compressBlock(final long[] hash, final byte[] input, final int offset) {
        final long a0 = hash[0];
        final long b0 = hash[1];
        final long c0 = hash[2];
        final long d0 = hash[3];
        this.readBlock(block, input, offset);
        final long[] aRef = {a0};
        // Round one takes message words 0 through 15 in order, with rotations 3, 7, 11, 19.
        this.roundOneStep(aRef, b0, c0, d0, block[0], (byte) 3);
        final long a1 = aRef[0];
        final long[] dRef = {d0};
        this.roundOneStep(dRef, a1, b0, c0, block[1], (byte) 7);
        final long d1 = dRef[0];
        final long[] cRef = {c0};
        this.roundOneStep(cRef, d1, a1, b0, block[2], (byte) 11);
        final long c1 = cRef[0];
        final long[] bRef = {b0};
        this.roundOneStep(bRef, c1, d1, a1, block[3], (byte) 19);
        final long b1 = bRef[0];
        aRef[0] = a1;
        this.roundOneStep(aRef, b1, c1, d1, block[4], (byte) 3);
        final long a2 = aRef[0];
        dRef[0] = d1;
        this.roundOneStep(dRef, a2, b1, c1, block[5], (byte) 7);
        final long d2 = dRef[0];
        cRef[0] = c1;
        this.roundOneStep(cRef, d2, a2, b1, block[6], (byte) 11);
        final long c2 = cRef[0];
        bRef[0] = b1;
        this.roundOneStep(bRef, c2, d2, a2, block[7], (byte) 19);
        final long b2 = bRef[0];
        aRef[0] = a2;
        this.roundOneStep(aRef, b2, c2, d2, block[8], (byte) 3);
        final long a3 = aRef[0];
        dRef[0] = d2;
        this.roundOneStep(dRef, a3, b2, c2, block[9], (byte) 7);
        final long d3 = dRef[0];
        cRef[0] = c2;
        this.roundOneStep(cRef, d3, a3, b2, block[10], (byte) 11);
        final long c3 = cRef[0];
        bRef[0] = b2;
        this.roundOneStep(bRef, c3, d3, a3, block[11], (byte) 19);
        final long b3 = bRef[0];
        aRef[0] = a3;
        this.roundOneStep(aRef, b3, c3, d3, block[12], (byte) 3);
        final long a4 = aRef[0];
        dRef[0] = d3;
        this.roundOneStep(dRef, a4, b3, c3, block[13], (byte) 7);
        final long d4 = dRef[0];
        cRef[0] = c3;
        this.roundOneStep(cRef, d4, a4, b3, block[14], (byte) 11);
        final long c4 = cRef[0];
        bRef[0] = b3;
        this.roundOneStep(bRef, c4, d4, a4, block[15], (byte) 19);
        final long b4 = bRef[0];
        aRef[0] = a4;
        // Round two takes words column-wise, 0, 4, 8, 12, then 1, 5, 9, 13 and so on, with
        // rotations 3, 5, 9, 13.
        this.roundTwoStep(aRef, b4, c4, d4, block[0], (byte) 3);
        final long a5 = aRef[0];
        dRef[0] = d4;
        this.roundTwoStep(dRef, a5, b4, c4, block[4], (byte) 5);
        final long d5 = dRef[0];
        cRef[0] = c4;
        this.roundTwoStep(cRef, d5, a5, b4, block[8], (byte) 9);
        final long c5 = cRef[0];
        bRef[0] = b4;
        this.roundTwoStep(bRef, c5, d5, a5, block[12], (byte) 13);
        final long b5 = bRef[0];
        aRef[0] = a5;
        this.roundTwoStep(aRef, b5, c5, d5, block[1], (byte) 3);
        final long a6 = aRef[0];
        dRef[0] = d5;
        this.roundTwoStep(dRef, a6, b5, c5, block[5], (byte) 5);
        final long d6 = dRef[0];
        cRef[0] = c5;
        this.roundTwoStep(cRef, d6, a6, b5, block[9], (byte) 9);
        final long c6 = cRef[0];
        bRef[0] = b5;
        this.roundTwoStep(bRef, c6, d6, a6, block[13], (byte) 13);
        final long b6 = bRef[0];
        aRef[0] = a6;
        this.roundTwoStep(aRef, b6, c6, d6, block[2], (byte) 3);
        final long a7 = aRef[0];
        dRef[0] = d6;
        this.roundTwoStep(dRef, a7, b6, c6, block[6], (byte) 5);
        final long d7 = dRef[0];
        cRef[0] = c6;
        this.roundTwoStep(cRef, d7, a7, b6, block[10], (byte) 9);
        final long c7 = cRef[0];
        bRef[0] = b6;
        this.roundTwoStep(bRef, c7, d7, a7, block[14], (byte) 13);
        final long b7 = bRef[0];
        aRef[0] = a7;
        this.roundTwoStep(aRef, b7, c7, d7, block[3], (byte) 3);
        final long a8 = aRef[0];
        dRef[0] = d7;
        this.roundTwoStep(dRef, a8, b7, c7, block[7], (byte) 5);
        final long d8 = dRef[0];
        cRef[0] = c7;
        this.roundTwoStep(cRef, d8, a8, b7, block[11], (byte) 9);
        final long c8 = cRef[0];
        bRef[0] = b7;
        this.roundTwoStep(bRef, c8, d8, a8, block[15], (byte) 13);
        final long b8 = bRef[0];
        aRef[0] = a8;
        // Round three takes words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7,
        // 15, with rotations 3, 9, 11, 15.
        this.roundThreeStep(aRef, b8, c8, d8, block[0], (byte) 3);
        final long a9 = aRef[0];
        dRef[0] = d8;
        this.roundThreeStep(dRef, a9, b8, c8, block[8], (byte) 9);
        final long d9 = dRef[0];
        cRef[0] = c8;
        this.roundThreeStep(cRef, d9, a9, b8, block[4], (byte) 11);
        final long c9 = cRef[0];
        bRef[0] = b8;
        this.roundThreeStep(bRef, c9, d9, a9, block[12], (byte) 15);
        final long b9 = bRef[0];
        aRef[0] = a9;
        this.roundThreeStep(aRef, b9, c9, d9, block[2], (byte) 3);
        final long a10 = aRef[0];
        dRef[0] = d9;
        this.roundThreeStep(dRef, a10, b9, c9, block[10], (byte) 9);
        final long d10 = dRef[0];
        cRef[0] = c9;
        this.roundThreeStep(cRef, d10, a10, b9, block[6], (byte) 11);
        final long c10 = cRef[0];
        bRef[0] = b9;
        this.roundThreeStep(bRef, c10, d10, a10, block[14], (byte) 15);
        final long b10 = bRef[0];
        aRef[0] = a10;
        this.roundThreeStep(aRef, b10, c10, d10, block[1], (byte) 3);
        final long a11 = aRef[0];
        dRef[0] = d10;
        this.roundThreeStep(dRef, a11, b10, c10, block[9], (byte) 9);
        final long d11 = dRef[0];
        cRef[0] = c10;
        this.roundThreeStep(cRef, d11, a11, b10, block[5], (byte) 11);
        final long c11 = cRef[0];
        bRef[0] = b10;
        this.roundThreeStep(bRef, c11, d11, a11, block[13], (byte) 15);
        final long b11 = bRef[0];
        aRef[0] = a11;
        this.roundThreeStep(aRef, b11, c11, d11, block[3], (byte) 3);
        final long a12 = aRef[0];
        dRef[0] = d11;
        this.roundThreeStep(dRef, a12, b11, c11, block[11], (byte) 9);
        final long d12 = dRef[0];
        cRef[0] = c11;
        this.roundThreeStep(cRef, d12, a12, b11, block[7], (byte) 11);
        final long c12 = cRef[0];
        bRef[0] = b11;
        this.roundThreeStep(bRef, c12, d12, a12, block[15], (byte) 15);
        final long b12 = bRef[0];
        // Adds the results into the saved chaining words; the sums may exceed 32 bits and are
        // masked when next read.
        hash[0] = (hash[0] & 0xFFFFFFFFL) + (a12 & 0xFFFFFFFFL);
        hash[1] = (hash[1] & 0xFFFFFFFFL) + (b12 & 0xFFFFFFFFL);
        hash[2] = (hash[2] & 0xFFFFFFFFL) + (c12 & 0xFFFFFFFFL);
        hash[3] = (hash[3] & 0xFFFFFFFFL) + (d12 & 0xFFFFFFFFL);
    }
}
