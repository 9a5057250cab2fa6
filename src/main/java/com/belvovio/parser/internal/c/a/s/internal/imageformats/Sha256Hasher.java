/*
 * Computes a SHA-256 digest of a byte array. Input is cut into 64-byte blocks, and compressBlock
 * folds each block into eight 32-bit state words. The tail is padded with 0x80, zeros and the
 * 64-bit bit length, and the state is then written out big-endian as 32 bytes. Every 32-bit
 * quantity is held in a long and masked with 0xFFFFFFFFL after arithmetic to get unsigned 32-bit
 * wraparound. computeHash resets the state afterwards, so one instance can hash arrays one after
 * another, but calls must not overlap.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Sha256Hasher {
    /**
     * Initial state words. reset installs a fresh array because compressBlock adds into this one
     * in place.
     */
    private long[] hashState = { 0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL,
            0x1F83D9ABL, 0x5BE0CD19L };

    /**
     * Bytes already compressed as full blocks; pad adds the buffered tail to this to get the
     * message length.
     */
    private long totalBytes;
    private byte[] buffer;
    /**
     * Number of valid bytes in buffer, always under 64.
     */
    private int bufferLength;
    private byte[] digest;

    /**
     * One constant per round, indexed by round number in compressBlock.
     */
    private static final long[] ROUND_CONSTANTS = { 0x428A2F98L, 0x71374491L, 0xB5C0FBCFL, 0xE9B5DBA5L,
            0x3956C25BL, 0x59F111F1L, 0x923F82A4L, 0xAB1C5ED5L, 0xD807AA98L, 0x12835B01L, 0x243185BEL, 0x550C7DC3L,
            0x72BE5D74L, 0x80DEB1FEL, 0x9BDC06A7L, 0xC19BF174L, 0xE49B69C1L, 0xEFBE4786L, 0x0FC19DC6L, 0x240CA1CCL,
            0x2DE92C6FL, 0x4A7484AAL, 0x5CB0A9DCL, 0x76F988DAL, 0x983E5152L, 0xA831C66DL, 0xB00327C8L, 0xBF597FC7L,
            0xC6E00BF3L, 0xD5A79147L, 0x06CA6351L, 0x14292967L, 0x27B70A85L, 0x2E1B2138L, 0x4D2C6DFCL, 0x53380D13L,
            0x650A7354L, 0x766A0ABBL, 0x81C2C92EL, 0x92722C85L, 0xA2BFE8A1L, 0xA81A664BL, 0xC24B8B70L, 0xC76C51A3L,
            0xD192E819L, 0xD6990624L, 0xF40E3585L, 0x106AA070L, 0x19A4C116L, 0x1E376C08L, 0x2748774CL, 0x34B0BCB5L,
            0x391C0CB3L, 0x4ED8AA4AL, 0x5B9CCA4FL, 0x682E6FF3L, 0x748F82EEL, 0x78A5636FL, 0x84C87814L, 0x8CC70208L,
            0x90BEFFFAL, 0xA4506CEBL, 0xBEF9A3F7L, 0xC67178F2L };

    public Sha256Hasher() {
        reset();
    }

    /**
     * Null throws ArgumentNullException. An empty array is valid and is hashed as one padded block
     * holding only 0x80, zeros and a zero length.
     */
    public final byte[] computeHash(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("message");
        }

        update(value, 0, value.length);

        digest = processRemaining();
        byte[] digest = ObjectCasts.coerce(ArrayHelper2.wrap(this.digest).deepClone(), byte[].class);
        // Resetting after taking the result makes the next call start from the initial state with
        // an empty buffer.
        this.reset();
        return digest;
    }

    public final void reset() {
        this.hashState = new long[] { 0x6A09E667L, 0xBB67AE85L, 0x3C6EF372L, 0xA54FF53AL, 0x510E527FL, 0x9B05688CL,
                0x1F83D9ABL, 0x5BE0CD19L };
        this.totalBytes = 0;
        bufferLength = 0;
        buffer = new byte[64];
    }

    /**
     * If the input cannot complete a partly filled buffer, it is only appended. Otherwise the
     * buffer is topped up to 64 bytes and compressed, and the rest of the input continues from the
     * shifted start.
     */
    private void update(byte[] value, int startIndex, int length) {
        if (bufferLength > 0) {
            if (length < 64 - bufferLength) {
                ArrayHelper2.copy(ArrayHelper2.wrap(value), startIndex, ArrayHelper2.wrap(buffer), bufferLength, length);
                bufferLength += length;
                return;
            }

            int offset = 64 - bufferLength;

            ArrayHelper2.copy(ArrayHelper2.wrap(value), startIndex, ArrayHelper2.wrap(buffer), bufferLength, offset);
            compressBlock(this.buffer, 0);
            totalBytes += 64;
            bufferLength = 0;
            startIndex += offset;
            length -= offset;
        }

        // Full blocks are compressed straight from the caller's array. For example, 150 bytes from
        // index 0 compress blocks at 0 and 64, and the 22 bytes from offset 128 go to the buffer.
        for (int j = 0; j < length - (length % 64); j += 64) {
            compressBlock(value, startIndex + j);
            totalBytes += 64;
        }
        int remaining = length % 64;
        if (remaining != 0) {
            ArrayHelper2.copy(ArrayHelper2.wrap(value), length - remaining + startIndex, ArrayHelper2.wrap(buffer), 0,
                    remaining);
            bufferLength = remaining;
        }
    }

    private byte[] processRemaining() {
        return digest(this.buffer, 0, this.bufferLength);
    }

    /**
     * Runs 64 rounds on the 64 bytes at index and adds the results into hashState, so the order of
     * blocks changes the digest.
     */
    private void compressBlock(byte[] block, int index) {
        long[] w = new long[64];
        long a = hashState[0];
        long b = hashState[1];
        long c = hashState[2];
        long d = hashState[3];
        long e = hashState[4];
        long f = hashState[5];
        long g = hashState[6];
        long h = hashState[7];

        // The first 16 schedule words are the block read as big-endian 32-bit words.
        long[] bits = bytesToWords(block, index, 64);
        ArrayHelper2.copy(ArrayHelper2.wrap(bits), 0, ArrayHelper2.wrap(w), 0, bits.length);

        // message schedule; rotations are done on 32-bit values held in longs
        for (int j = 16; j < 64; j++) {
            // A right rotation by n is written (x >> n | x << (32 - n)) and then masked; rotating
            // by 17 pairs >> 17 with << 15.
            w[j] = ((((((w[j - 2] & 0xFFFFFFFFL) >> 17 | (w[j - 2] & 0xFFFFFFFFL) << 15)
                    ^ ((w[j - 2] & 0xFFFFFFFFL) >> 19 | (w[j - 2] & 0xFFFFFFFFL) << 13)
                    ^ (w[j - 2] & 0xFFFFFFFFL) >> 10) & 0xFFFFFFFFL) + (w[j - 7] & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + ((((w[j - 15] & 0xFFFFFFFFL) >> 7 | (w[j - 15] & 0xFFFFFFFFL) << 25)
                            ^ ((w[j - 15] & 0xFFFFFFFFL) >> 18 | (w[j - 15] & 0xFFFFFFFFL) << 14)
                            ^ (w[j - 15] & 0xFFFFFFFFL) >> 3) & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + (w[j - 16] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        for (int j = 0; j < 64; j++) {
            // Here s1 already includes h: it is h plus the rotated mix of e. temp1 then adds ch,
            // the round constant and w[j].
            long s1 = (h & 0xFFFFFFFFL) + ((((e & 0xFFFFFFFFL) >> 6 | (e & 0xFFFFFFFFL) << 26)
                    ^ ((e & 0xFFFFFFFFL) >> 11 | (e & 0xFFFFFFFFL) << 21)
                    ^ ((e & 0xFFFFFFFFL) >> 25 | (e & 0xFFFFFFFFL) << 7)) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long ch = ((e & f) ^ (~(e & 0xFFFFFFFFL) & 0xFFFFFFFFL & g)) & 0xFFFFFFFFL;
            long temp1 = ((s1 & 0xFFFFFFFFL) + (ch & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            temp1 = ((temp1 & 0xFFFFFFFFL) + ROUND_CONSTANTS[j] & 0xFFFFFFFFL & 0xFFFFFFFFL)
                    + (w[j] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long s0 = (((a & 0xFFFFFFFFL) >> 2 | (a & 0xFFFFFFFFL) << 30)
                    ^ ((a & 0xFFFFFFFFL) >> 13 | (a & 0xFFFFFFFFL) << 19)
                    ^ ((a & 0xFFFFFFFFL) >> 22 | (a & 0xFFFFFFFFL) << 10)) & 0xFFFFFFFFL;
            long maj = ((a & b) ^ (a & c) ^ (b & c)) & 0xFFFFFFFFL;
            long temp2 = ((s0 & 0xFFFFFFFFL) + (maj & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

            // Each round the working variables shift down one place, and only e and a receive
            // newly computed values.
            h = g;
            g = f;
            f = e;
            e = ((d & 0xFFFFFFFFL) + (temp1 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            d = c;
            c = b;
            b = a;
            a = ((temp1 & 0xFFFFFFFFL) + (temp2 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }

        // Each state word adds its working variable modulo 2^32 and carries that sum into the next
        // block.
        hashState[0] = ((hashState[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[1] = ((hashState[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[2] = ((hashState[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[3] = ((hashState[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[4] = ((hashState[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[5] = ((hashState[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[6] = ((hashState[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        hashState[7] = ((hashState[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    /**
     * pad compresses the last block or blocks first. Each state word then becomes four big-endian
     * bytes, giving 32 bytes in state order.
     */
    private byte[] digest(byte[] remainingBuffer, int start, int count) {
        pad(remainingBuffer, start, count);
        List<Byte> buffer = new List<Byte>();

        for (long item : hashState) {
            buffer.addRange(ArrayHelper2.asEnumerable(ArrayHelper2.wrap(wordsToBytes(new long[] { item }, 0, 1))));
        }

        return MiscUtils.toByteArray(buffer);
    }

    private void pad(byte[] paddedBuffer, int start, int count) {
        // Bytes from the end of the tail to the 8-byte length field, counting the 0x80 byte.
        // totalBytes is a multiple of 64, so only count decides it. With 10 bytes this gives 46
        // and one 64-byte block; with 60 bytes it gives -4, which is raised to 60 for a 128-byte
        // array.
        int paddedLength = 56 - (int) ((ObjectCasts.toInt64Clamped(count, 9)
                + ObjectCasts.toInt64Clamped(totalBytes, 11)) % ObjectCasts.toInt64Clamped(64, 9));

        if (paddedLength < 1) {
            paddedLength += 64;
        }

        byte[] paddedBufferResult = new byte[count + paddedLength + 8];
        ArrayHelper2.copy(ArrayHelper2.wrap(paddedBuffer), start, ArrayHelper2.wrap(paddedBufferResult), 0, count);
        // The 0x80 byte follows the data directly. The bytes between it and the length field stay
        // zero from array creation.
        paddedBufferResult[count] = (byte) 0x80;

        // Message length in bits, stored as 8 big-endian bytes in the last 8 positions.
        long bits = (ObjectCasts.toInt64Clamped(this.totalBytes, 11) + ObjectCasts.toInt64Clamped(count, 9)) * 8L;
        ArrayHelper2.copy(ArrayHelper2.wrap(longsToBytes(new long[] { bits }, 0, 1)), 0,
                ArrayHelper2.wrap(paddedBufferResult), paddedBufferResult.length - 8, 8);
        compressBlock(paddedBufferResult, 0);

        // count is under 64, so the padded array is either 64 or 128 bytes, and only the longer
        // one needs a second compression.
        if (paddedBufferResult.length == 128) {
            compressBlock(paddedBufferResult, 64);
        }
    }

    /**
     * Reads count bytes as big-endian 32-bit words. count must be a multiple of 4 and fit in the
     * array; for example, bytes 01 02 03 04 give 0x01020304.
     */
    private static long[] bytesToWords(byte[] byteArray, int startIndex, int count) {
        if (count + startIndex > byteArray.length) {
            throw new ArgumentException("OutOfBound");
        }

        if ((count % 4) != 0) {
            throw new ArgumentException("length");
        }

        long[] words = new long[count / 4];

        for (int i = 0, j = startIndex; i < words.length; i++, j += 4) {
            words[i] = ((((((byteArray[j] & 0xFF) & 0xFFL) << 24) & 0xFFFFFFFFL)
                    | (((byteArray[j + 1] & 0xFF) & 0xFFL) << 16) & 0xFFFFFFFFL)
                    | ((((byteArray[j + 2] & (long) 0xFF) & 0xFFL) << 8) & 0xFFFFFFFFL)
                    | (((byteArray[j + 3] & (long) 0xFF) & 0xFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        }

        return words;
    }

    private static byte[] longsToBytes(final long[] valueArray, final int start, final int count) {
        if (count + start > valueArray.length) {
            throw new ArgumentException("Length and offset values are out of bound");
        }

        // Keeps count * 8 within int range: 268435455 * 8 = 2147483640.
        if (count > 268435455) {
            throw new ArgumentOutOfRangeException("length");
        }

        byte[] bytes = new byte[count * 8];

        for (int i = start; i < start + count; i++) {
            for (int j = 0; j < 8; j++) {
                // Writes the most significant byte first: j = 0 fills the last byte of each 8-byte
                // group.
                bytes[(i - start) * 8 + (7 - j)] = (byte) (valueArray[i] >> (j * 8));
            }
        }

        return bytes;
    }

    private static byte[] wordsToBytes(long[] valueArray, int start, int count) {
        if (count + start > valueArray.length) {
            throw new ArgumentException("OutOfBound");
        }

        // Keeps count * 4 within int range: 536870911 * 4 = 2147483644.
        if (count > 536870911) {
            throw new ArgumentOutOfRangeException("length");
        }

        byte[] bytes = new byte[count * 4];

        for (int i = start; i < start + count; i++) {
            for (int j = 0; j < 4; j++) {
                bytes[(i - start) * 4 + (3 - j)] = (byte) (((valueArray[i] & 0xFFFFFFFFL) >> (j * 8)) & 0xFFFFFFFFL);
            }
        }

        return bytes;
    }
}
