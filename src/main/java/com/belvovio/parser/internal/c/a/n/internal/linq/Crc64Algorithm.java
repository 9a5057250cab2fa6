/*
 * Table-driven checksum plugged into ChecksumBase. A 256-entry table, shared by all instances, is
 * built from the polynomial constant the first time an instance is constructed. update folds in
 * each byte by shifting the running value left 8 bits and XORing it with the table entry indexed
 * by that byte XOR the value shifted right 24 bits.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.core.format.document.internal.casting.ElementCaster;

public final class Crc64Algorithm extends ChecksumBase {
    private static final long[] CRC_TABLE = new long[256];
    private static boolean tableReady;
    private static long polynomial = 0xAF;
    private static long initialValue = 0;

    public Crc64Algorithm() {
        super(initialValue);
        initTable();
    }

    /**
     * Processes bytes offset through offset+count-1 in order. A count of 0 returns initialCrc
     * unchanged.
     */
    @Override
    protected long update(byte[] buffer, int offset, int count, long initialCrc) {
        long crc = initialCrc;
        for (int i = offset; i < offset + count; ++i) {
            crc = ElementCaster.cast(ElementCaster.cast(ElementCaster.cast(crc, 10) << 8, 10)
                    ^ ElementCaster.cast(CRC_TABLE[(int) (ElementCaster.cast(buffer[i], 6)
                    ^ ElementCaster.cast(ElementCaster.cast(crc, 10) >> 24, 10))], 10), 10);
        }

        return crc;
    }

    /**
     * Runs only once, guarded by tableReady. Each entry starts as i << 24 and goes through 8
     * rounds: the 0x80000000 bit is tested before the left shift, and the polynomial is XORed in
     * when that bit was set. Entry 0 stays 0 because no bit is ever set.
     */
    private static void initTable() {
        if (tableReady) {
            return;
        }

        for (long i = 0; ElementCaster.cast(i, 10) < 256L; i++) {
            long c = ElementCaster.cast(ElementCaster.cast(i, 10) << 24, 10);
            for (int j = 0; j < 8; ++j) {
                boolean highBitSet = ElementCaster.cast(Long.valueOf(ElementCaster.cast(Long.valueOf(c), 10) & 0x80000000L), 10) != 0L;
                c = ElementCaster.cast(ElementCaster.cast(c, 10) << 1, 10);
                if (highBitSet) {
                    c = ElementCaster.cast(ElementCaster.cast(c, 10) ^ ElementCaster.cast(polynomial, 10), 10);
                }
            }

            CRC_TABLE[(int) i] = c;
        }

        tableReady = true;
    }
}
