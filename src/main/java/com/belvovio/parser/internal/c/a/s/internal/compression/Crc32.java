/*
 * Computes a table-driven 32-bit CRC over bytes, low bit first, and counts how many bytes were fed
 * in. The 256-entry lookup table is built once for the class, each instance starts from all ones,
 * and getValue returns the complement of the running value.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

class Crc32 {

    private static final long[] crcTable;
    private long crcValue;
    private long totalLength;

    static {
        long polynomial = 0xEDB88320L;
        crcTable = new long[256];
        for (long i = 0; i < 256; i++) {
            long crc = i;
            for (long j = 8; j > 0; j--) {
                if ((crc & 1) == 1) {
                    crc = ((long) (crc & 0xFFFFFFFFL) >> 1) ^ polynomial;
                } else {
                    crc = (long) (crc & 0xFFFFFFFFL) >> 1;
                }
            }
            crcTable[(int) i] = crc;
        }
    }

    public Crc32() {
        crcValue = 0xFFFFFFFFL;
    }

    public final int getValue() {
        return (int) ((~crcValue) & 0xFFFFFFFF);
    }

    public final long getTotalLength() {
        return totalLength;
    }

    public final void update(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            throw new DataException("The data buffer must not be null.");
        }

        long crc = crcValue;
        long[] crcTable = Crc32.crcTable;

        for (int i = 0; i < length; i++) {
            // Shifts the running value down one byte, then XORs in the table entry chosen by its
            // low byte XORed with the input byte.
            crc = (long) ((crc & 0xFFFFFFFFL) >> 8) ^ crcTable[(int)((((crc & 0xFFFFFFFFL) & 0xFF) ^ (buffer[offset + i] & 0xFF)) & 0xFFFFFFFFL)];
        }

        crcValue = crc;
        totalLength += length;
    }
}
