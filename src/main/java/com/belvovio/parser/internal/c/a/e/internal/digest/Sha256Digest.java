/*
 * Computes a SHA-256 digest incrementally, holding 32-bit words in longs. update feeds input
 * through a 64-byte buffer and hands each full block to processBlock. doFinal pads the leftover
 * bytes, runs the last one or two blocks and writes the eight state words out as 32 bytes. The
 * state, buffer, schedule and byte count persist between calls, and doFinal does not reset them.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.UInt64;
import com.belvovio.parser.internal.lib.port.runtime.system.Array;

public class Sha256Digest extends Sha256Algorithm {
    /**
     * Working hash words; after a block's additions they may exceed 32 bits, so every reader masks
     * with 4294967295L first.
     */
    private long[] state = new long[8];
    /**
     * Counts bytes passed to processBlock, 64 per block; padAndProcess shifts it left by 3 to get
     * bits.
     */
    private UInt64 totalBits;
    private byte[] buffer = new byte[64];
    /**
     * Number of valid bytes at the start of buffer, from 0 to 63.
     */
    private int bufferLength;
    /**
     * Reused for every block; each processBlock call overwrites all 64 entries.
     */
    private long[] schedule = new long[64];

    public Sha256Digest() {
        // The fields are only allocated at this point; reset loads the starting state and clears
        // the counters.
        this.reset();
    }

    @Override
    protected void update(byte[] input, int offset, int count) {
        this.hashState = 1;
        if (this.bufferLength != 0) {
            // Strictly less, so input that exactly fills the buffer falls through and is
            // processed: with bufferLength 10 and count 54, 54 is not < 54.
            if (count < 64 - this.bufferLength) {
                ArrayCopier.copy(Array.boxing(input), offset, Array.boxing(this.buffer), this.bufferLength, count);
                this.bufferLength += count;
                return;
            }

            // Example: bufferLength 10 and count 100 copy 54 bytes, hash the buffer, then continue
            // with offset+54 and count 46.
            int fill = 64 - this.bufferLength;
            ArrayCopier.copy(Array.boxing(input), offset, Array.boxing(this.buffer), this.bufferLength, fill);
            this.processBlock(this.buffer, 0);
            this.bufferLength = 0;
            offset += fill;
            count -= fill;
        }

        // count - count % 64 is the largest multiple of 64 not above count, so only whole blocks
        // are hashed straight from input.
        for(int pos = 0; pos < count - count % 64; pos += 64) {
            this.processBlock(input, offset + pos);
        }

        if (count % 64 != 0) {
            // The tail, under 64 bytes, goes to the buffer start, which is empty at this point.
            ArrayCopier.copy(Array.boxing(input), count - count % 64 + offset, Array.boxing(this.buffer), 0, count % 64);
            this.bufferLength = count % 64;
        }

    }

    @Override
    protected byte[] doFinal() {
        byte[] hash = new byte[32];
        // Pads whatever remains in the buffer, possibly zero bytes, and hashes the final block or
        // two.
        this.padAndProcess(this.buffer, 0, this.bufferLength);

        // Writes the eight state words big-endian.
        for(int word = 0; word < 8; ++word) {
            for(int index = 0; index < 4; ++index) {
                // Masks the word to 32 bits and shifts its index-th byte from the top into the low
                // 8 bits, which the byte cast keeps; index 0 shifts by 24.
                hash[word * 4 + index] = (byte)(int)((this.state[word] & 4294967295L) >> 24 - index * 8);
            }
        }

        this.hashState = 0;
        return hash;
    }

    @Override
    public void reset() {
        // Clears the byte count and the buffer fill; the old buffer bytes stay but are ignored
        // while bufferLength is 0.
        this.totalBits = new UInt64("0");
        this.bufferLength = 0;
        this.state[0] = 1779033703L;
        this.state[1] = 3144134277L;
        this.state[2] = 1013904242L;
        this.state[3] = 2773480762L;
        this.state[4] = 1359893119L;
        this.state[5] = 2600822924L;
        this.state[6] = 528734635L;
        this.state[7] = 1541459225L;
    }

    // Runs the compression function over one 64-byte block; words are kept in longs and masked to 32 bits.
    private void processBlock(byte[] block, int offset) {
        long[] k = Sha256Constants.roundConstants;
        long[] w = this.schedule;
        // Also counts blocks that come from padAndProcess, which has already captured its total by
        // then.
        this.totalBits = UInt64.add(this.totalBits, new UInt64(String.valueOf(64)));

        for(int i = 0; i < 16; ++i) {
            // Reads four bytes big-endian; the int result is sign-extended when the first byte is
            // 0x80 or more, and later masks drop those bits.
            w[i] = (block[offset + 4 * i] & 255) << 24 | (block[offset + 4 * i + 1] & 255) << 16 | (block[offset + 4 * i + 2] & 255) << 8 | block[offset + 4 * i + 3] & 255;
        }

        for(int i = 16; i < 64; ++i) {
            long x = w[i - 15];
            // Each (x & mask) >> n | x << (32 - n) & mask is a 32-bit right rotation; s0 combines
            // rotations by 7 and 18 with a shift by 3.
            long s0 = ((x & 4294967295L) >> 7 | x << 25 & 4294967295L) ^ ((x & 4294967295L) >> 18 | x << 14 & 4294967295L) ^ (x & 4294967295L) >> 3;
            long y = w[i - 2];
            w[i] = ((((y & 4294967295L) >> 17 | y << 15 & 4294967295L) ^ ((y & 4294967295L) >> 19 | y << 13 & 4294967295L) ^ (y & 4294967295L) >> 10) & 4294967295L) + (w[i - 7] & 4294967295L) + (s0 & 4294967295L) + (w[i - 16] & 4294967295L);
        }

        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];
        long e = this.state[4];
        long f = this.state[5];
        long g = this.state[6];
        long h = this.state[7];

        for(int i = 0; i < 64; ++i) {
            // ~(e & mask) has its high bits set, but ANDing it with masked g clears them.
            long t1 = (h & 4294967295L) + (((e & 4294967295L) >> 6 | e << 26 & 4294967295L) ^ ((e & 4294967295L) >> 11 | e << 21 & 4294967295L) ^ ((e & 4294967295L) >> 25 | e << 7 & 4294967295L)) + (e & 4294967295L & (f & 4294967295L) ^ ~(e & 4294967295L) & (g & 4294967295L)) + (k[i] & 4294967295L) + (w[i] & 4294967295L);
            long t2 = ((((a & 4294967295L) >> 2 | a << 30 & 4294967295L) ^ ((a & 4294967295L) >> 13 | a << 19 & 4294967295L) ^ ((a & 4294967295L) >> 22 | a << 10 & 4294967295L)) & 4294967295L) + (a & 4294967295L & (b & 4294967295L) ^ a & 4294967295L & (c & 4294967295L) ^ b & 4294967295L & (c & 4294967295L));
            h = g;
            g = f;
            f = e;
            e = (d & 4294967295L) + (t1 & 4294967295L);
            d = c;
            c = b;
            b = a;
            a = (t1 & 4294967295L) + (t2 & 4294967295L);
        }

        // Adds the block result into the state; sums of up to 33 bits are stored and masked on the
        // next read.
        this.state[0] = (this.state[0] & 4294967295L) + (a & 4294967295L);
        this.state[1] = (this.state[1] & 4294967295L) + (b & 4294967295L);
        this.state[2] = (this.state[2] & 4294967295L) + (c & 4294967295L);
        this.state[3] = (this.state[3] & 4294967295L) + (d & 4294967295L);
        this.state[4] = (this.state[4] & 4294967295L) + (e & 4294967295L);
        this.state[5] = (this.state[5] & 4294967295L) + (f & 4294967295L);
        this.state[6] = (this.state[6] & 4294967295L) + (g & 4294967295L);
        this.state[7] = (this.state[7] & 4294967295L) + (h & 4294967295L);
    }

    // Appends the 0x80 marker, zero fill and the message bit length, then processes the last block(s).
    private void padAndProcess(byte[] data, int offset, int length) {
        // Its remainder mod 64 equals length, because every processed block was full.
        UInt64 total = UInt64.add(this.totalBits, new UInt64(String.valueOf(length)));
        UInt64 blockSize = new UInt64(String.valueOf(64));
        // Pads so the marker and zeros end at 56 mod 64, leaving 8 bytes for the length. Length 10
        // gives 46 and one block; 60 gives -4, then 60 and two blocks; 56 gives 0, then 64.
        int padLength = 56 - Integer.parseInt(UInt64.remainder(total, blockSize).toString());
        if (padLength < 1) {
            padLength += 64;
        }

        byte[] padded = new byte[length + padLength + 8];

        for(int i = 0; i < length; ++i) {
            padded[i] = data[i + offset];
        }

        padded[length] = -128;

        for(int i = length + 1; i < length + padLength; ++i) {
            padded[i] = 0;
        }

        this.writeBitLength(UInt64.shiftLeft(total, 3), padded, length + padLength);
        this.processBlock(padded, 0);
        if (length + padLength + 8 == 128) {
            this.processBlock(padded, 64);
        }

    }

    /**
     * Writes the 64-bit length into target[offset] through target[offset+7], most significant byte
     * first.
     */
    void writeBitLength(UInt64 bitLength, byte[] target, int offset) {
        target[offset++] = UInt64.shiftRight(bitLength, 56).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 48).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 40).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 32).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 24).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 16).byteValue();
        target[offset++] = UInt64.shiftRight(bitLength, 8).byteValue();
        target[offset++] = bitLength.byteValue();
    }
}
