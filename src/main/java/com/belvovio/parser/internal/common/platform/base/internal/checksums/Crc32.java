/*
 * Computes a table-driven 32-bit CRC over single bytes, arrays or a whole stream. The constructors
 * store the polynomial and reflectInput, and buildTable fills the 256-entry table that every
 * update reads. The register starts at all ones, and getValue reports its complement. With
 * reflectInput false the register shifts right and is indexed by its low byte; with it true the
 * register shifts left and is indexed by its top byte. combine extends the register with another
 * block's CRC through GF(2) matrix powers.
 */
package com.belvovio.parser.internal.common.platform.base.internal.checksums;

import com.belvovio.parser.internal.io.streams.AbstractStream;

public class Crc32 {
    private long polynomial;
    /**
     * Bytes counted by the array update since computeChecksum last zeroed it; single-byte updates,
     * reset and combine leave it unchanged.
     */
    private long byteCount;
    private boolean reflectInput;
    private long[] table;

    private static final int BUFFER_SIZE = 8192;

    private long crc = 0xFFFFFFFFL;

    public long getByteCount() {
        return this.byteCount;
    }

    public int getValue() {
        return (int) (~crc & 0xFFFFFFFFL);
    }

    public int computeChecksum(AbstractStream inputStream) {
        return computeChecksum(inputStream, null);
    }

    /**
     * Reads 8192-byte chunks until read returns 0 or less, copying each chunk to outputStream when
     * one is given. It continues from the current register, so call reset first for an independent
     * checksum.
     */
    public int computeChecksum(AbstractStream inputStream, AbstractStream outputStream) {
        if (inputStream == null) {
            throw new RuntimeException("The input stream must not be null.");
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        int bufferSize = BUFFER_SIZE;

        byteCount = 0;

        int readSize = inputStream.read(buffer, 0, bufferSize);
        if (outputStream != null) {
            outputStream.write(buffer, 0, readSize);
        }

        while (readSize > 0) {
            update(buffer, 0, readSize);

            readSize = inputStream.read(buffer, 0, bufferSize);
            if (outputStream != null) {
                outputStream.write(buffer, 0, readSize);
            }
        }

        return (int) (~crc & 0xFFFFFFFFL);
    }


    public int updateCrc(int crc, byte val) {
        return updateCrc((long) crc, val);
    }

    /**
     * A stateless step on the given value that always shifts right and indexes by the low byte,
     * whatever reflectInput is; neither the register nor the count changes.
     */
    int updateCrc(long crc, byte val) {
        return (int) (table[(int) (((crc & 0xFFFFFFFFL ^ (val & 0xFF)) & 0xFF))] & 0xFFFFFFFFL ^ (crc & 0xFFFFFFFFL) >> 8);
    }

    /**
     * offset plus length must lie within data, or indexing fails partway after earlier bytes have
     * already been folded in.
     */
    public void update(byte[] data, int offset, int length) {
        if (data == null) {
            throw new RuntimeException("The data buffer must not be null.");
        }

        for (int i = 0; i < length; i++) {
            byte index = data[offset + i];

            if (reflectInput) {
                long t = (crc & 0xFFFFFFFFL);
                crc = (crc << 8 & 0xFFFFFFFFL) ^
                        table[(int) (((t >> 24 ^ index) & 0xFF))] & 0xFFFFFFFFL;
            } else {
                // Example with a fresh register: byte 0x00 gives index 0xFF, so crc becomes
                // 0x00FFFFFF XOR table[255].
                long t = crc & 0xFFFFFFFFL;
                crc = (crc & 0xFFFFFFFFL) >> 8 ^
                        table[(int) ((t & 0xFFL ^ (index & 0xFF)))] & 0xFFFFFFFFL;
            }
        }

        byteCount += length;
    }

    public void update(byte index) {
        if (reflectInput) {
            long t = (crc & 0xFFFFFFFFL);
            crc = (crc << 8 & 0xFFFFFFFFL) ^
                    table[(int) (((t >> 24 ^ index) & 0xFF))] & 0xFFFFFFFFL;
        } else {
            long t = crc & 0xFFFFFFFFL;
            crc = (crc & 0xFFFFFFFFL) >> 8 ^
                    table[(int) ((t & 0xFFL ^ (index & 0xFF)))] & 0xFFFFFFFFL;
        }
    }

    /**
     * Folds the same byte in length times; zero or a negative length does nothing, and byteCount
     * is not advanced.
     */
    public void update(byte index, int length) {
        while (length-- > 0) {
            if (reflectInput) {
                long t = (crc & 0xFFFFFFFFL);
                int i = (int) (((t >> 24 ^ index) & 0xFF));
                crc = (crc << 8 & 0xFFFFFFFFL) ^
                        table[i >= 0 ? i : i + 256] & 0xFFFFFFFFL;
            } else {
                long t = crc & 0xFFFFFFFFL;
                int i = (int) ((t & 0xFFL ^ (index & 0xFF)));
                crc = ((crc & 0xFFFFFFFFL) >> 8) ^
                        table[i >= 0 ? i : i + 256] & 0xFFFFFFFFL;
            }
        }
    }

    /**
     * Reverses all 32 bits by swapping neighbouring bits, then pairs, then nibbles, then bytes;
     * 0x00000001 becomes 0x80000000.
     */
    private static long reverseBits(long value) {
        long ret = value;

        ret = ((((ret & 0xFFFFFFFFL) & 0x55555555L) << 1) & 0xFFFFFFFFL) | (((ret & 0xFFFFFFFFL) >> 1) & 0x55555555L);
        ret = ((((ret & 0xFFFFFFFFL) & 0x33333333L) << 2) & 0xFFFFFFFFL) | (((ret & 0xFFFFFFFFL) >> 2) & 0x33333333L);
        ret = ((((ret & 0xFFFFFFFFL) & 0x0F0F0F0FL) << 4) & 0xFFFFFFFFL) | (((ret & 0xFFFFFFFFL) >> 4) & 0x0F0F0F0FL);
        ret = (((ret << 24) & 0xFFFFFFFFL)) | (((((ret & 0xFFFFFFFFL) & 0xFF00L) << 8) & 0xFFFFFFFFL)) | (((ret & 0xFFFFFFFFL) >> 8) & 0xFF00L) | (((ret & 0xFFFFFFFFL) >> 24));

        return ret;
    }

    // Reverses the bit order of a byte with 32-bit multiply-and-mask steps.
    private static byte reverseByte(byte value) {
        // Example: 0x01 spreads and masks to 0x80000, and the final multiply and shift leave 0x80
        // in the low byte.
        long spread = (value & 0xFF & 0xFFFFFFFFL) * 0x20202L;
        long mask = 0x1044010L;
        return (byte) (int) ((0x1001001L * ((spread & 0xFFFFFFFFL & (mask & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (spread << 2 & 0xFFFFFFFFL & (mask << 1 & 0xFFFFFFFFL) & 0xFFFFFFFFL))) >> 24);
    }

    private void buildTable() {
        final long generator = polynomial;
        table = new long[256];

        // The byte counter wraps from 127 to -128 and on back to 0, so the loop covers all 256
        // indexes once.
        byte i = 0;
        do {
            long value = i & 0xFF;

            for (byte bit = 8; (bit & 0xFF) > 0; --bit) {
                if ((value & 0xFFFFFFFFL & 1) == 1) {
                    value = ((value & 0xFFFFFFFFL) >> 1) ^ (generator & 0xFFFFFFFFL);
                } else {
                    value = (value & 0xFFFFFFFFL) >> 1;
                }
            }

            if (reflectInput) {
                table[reverseByte(i) & 0xFF] = reverseBits(value);
            } else {
                table[i & 0xFF] = value;
            }
            i++;
        } while (i != 0);
    }

    /**
     * Multiplies a 32x32 GF(2) matrix, stored one column per element, by vec by XORing the columns
     * of its set bits; vec 0b101 gives mat[0] XOR mat[2].
     */
    private long gf2MatrixTimes(long[] mat, long vec) {
        long sum = 0;
        int matIndex = 0;

        while ((vec & 0xFFFFFFFFL) != 0) {
            if ((vec & 0xFFFFFFFFL & 1L) == 1L) {
                sum ^= mat[matIndex];
            }

            vec = (vec & 0xFFFFFFFFL) >> 1;
            matIndex++;
        }

        return sum;
    }

    private void gf2MatrixSquare(long[] square, long[] mat) {
        for (int n = 0; n < 32; n++) {
            square[n] = gf2MatrixTimes(mat, mat[n]);
        }
    }

    /**
     * Makes the register the CRC of the data already seen followed by a crc2Len-byte block whose
     * CRC is crc2. It advances the current CRC through crc2Len zero bytes and then XORs in crc2; a
     * zero length leaves the register untouched.
     */
    public void combine(int crc2, int crc2Len) {
        final long GF2_DIM = 32;

        long[] even = new long[32];
        long[] odd = new long[32];

        if (crc2Len == 0) {
            return;
        }

        long crc1 = ~(crc & 0xFFFFFFFFL);
        long crc2l = crc2;

        odd[0] = polynomial;
        long row = 1;
        for (int i = 1; i < GF2_DIM; i++) {
            odd[i] = row;
            row <<= 1;
        }

        // even becomes the two-bit operator and odd the four-bit one, so the first square inside
        // the loop yields the one-byte operator.
        gf2MatrixSquare(even, odd);
        gf2MatrixSquare(odd, even);

        long len2 = crc2Len;

        // Applies one operator for each set bit of len2; for crc2Len 5, the one-byte operator and
        // then the four-byte operator are applied.
        do {
            gf2MatrixSquare(even, odd);

            if ((len2 & 0xFFFFFFFFL & 1L) == 1L) {
                crc1 = gf2MatrixTimes(even, crc1);
            }

            len2 = ((len2 & 0xFFFFFFFFL) >> 1);

            if ((len2 & 0xFFFFFFFFL) == 0) {
                break;
            }

            gf2MatrixSquare(odd, even);

            if ((len2 & 0xFFFFFFFFL & 1L) == 1L) {
                crc1 = gf2MatrixTimes(odd, crc1);
            }
            len2 = ((len2 & 0xFFFFFFFFL) >> 1);
        } while ((len2 & 0xFFFFFFFFL) != 0);

        crc1 ^= crc2l;

        crc = ~(crc1 & 0xFFFFFFFFL);
    }

    public Crc32() {
        this(false);
    }

    public Crc32(boolean reflectInput) {
        this(0xEDB88320, reflectInput);
    }

    public Crc32(int polynomial, boolean reflectInput) {
        this.reflectInput = reflectInput;
        this.polynomial = polynomial;

        buildTable();
    }

    /**
     * Restores only the register; byteCount keeps its value.
     */
    public void reset() {
        crc = 0xFFFFFFFFL;
    }
}
