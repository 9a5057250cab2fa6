/*
 * Computes a 16-bit CRC with polynomial 0x1021 and reads and writes big-endian 16- and 32-bit
 * integers in byte arrays. Each input bit, taken from the most significant end of its byte, is
 * shifted into the low end of the register. When the bit shifted out of position 15 is set, the
 * polynomial is XORed in. Input enters without augmentation, so a finished checksum needs two more
 * zero bytes: computeCrc appends them itself, and crcOfZeros applies them to a running value. The
 * write helpers return the number of bytes written so callers can advance an offset.
 */
package com.belvovio.parser.internal.mapi;

class Crc16Util {
    /**
     * Finishes a running CRC from crcUpdate or crcFeedByte by feeding the two zero bytes that
     * computeCrc appends on its own.
     */
    static int crcOfZeros(int crc) {
        byte[] zeros = new byte[2];
        return crcUpdate(zeros, 0, zeros.length, crc);
    }

    /**
     * Feeds the same byte count times, giving the same result as crcUpdate over a run of identical
     * bytes; a count of zero or less returns currentCrc unchanged.
     */
    static int crcFeedByte(byte c, int count, int currentCrc) {
        byte currentByte = c;
        int result = currentCrc;
        while (0 < count--) {
            currentByte = c;

            for (int j = 0; j < 8; j++) {
                int topBit = result & 0xffff & 0x8000;
                // Masking to 16 bits before the shift means bit 16 never survives a step, so the
                // result always fits in 16 bits once at least one bit has been processed.
                result = result & 0xffff;
                result <<= 1;
                result |= (currentByte & 0xff) >> 7;

                if ((topBit & 0xffff) != 0) {
                    result = result & 0xffff;
                    result ^= 0x1021;
                }

                currentByte = (byte) (currentByte & 0xff);
                currentByte <<= 1;
            }
        }

        return result;
    }

    /**
     * Continues a CRC over count bytes from start without appending zeros, so the result is not
     * final until crcOfZeros is applied.
     */
    static int crcUpdate(byte[] buffer, int start, int count, int crc) {
        Preconditions
                .checkNotNull(buffer, StringDecoder.decode(new byte[]{}));

        int end = start + count;
        int streamCrc = crc;

        int i = start;

        while (i < end) {
            byte value = buffer[i];
            for (int j = 0; j < 8; j++) {
                int topBit = streamCrc & 0xffff & 0x8000;
                streamCrc = streamCrc & 0xffff;
                streamCrc <<= 1;
                streamCrc |= (value & 0xff) >> 7;

                if ((topBit & 0xffff) != 0) {
                    streamCrc = streamCrc & 0xffff;
                    streamCrc ^= 0x1021;
                }

                value = (byte) (value & 0xff);
                value <<= 1;
            }

            i++;
        }

        return streamCrc;
    }

    /**
     * Computes a complete checksum of the first bufferSize bytes starting from zero; Header uses
     * it both to verify and to write its stored CRC.
     */
    static int computeCrc(byte[] buffer, int bufferSize) {
        int crc = 0;

        for (int i = 0; i < bufferSize; i++) {
            byte value = buffer[i];
            for (int j = 0; j < 8; j++) {
                int topBit = crc & 0xffff & 0x8000;
                crc = crc & 0xffff;
                crc <<= 1;
                crc |= (value & 0xff) >> 7;

                if ((topBit & 0xffff) != 0) {
                    crc = crc & 0xffff;
                    crc ^= 0x1021;
                }

                value = (byte) (value & 0xff);
                value <<= 1;
            }
        }

        // two trailing zero bytes complete the checksum
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                int topBit = crc & 0xffff & 0x8000;
                crc = crc & 0xffff;
                // Zero input bits shift nothing in, so only the shift and the conditional XOR
                // remain.
                crc <<= 1;

                if ((topBit & 0xffff) != 0) {
                    crc = crc & 0xffff;
                    crc ^= 0x1021;
                }
            }
        }

        return crc;
    }

    static int writeUInt32(byte[] buffer, int offset, long value) {
        // Stores value big-endian, most significant byte first; only the low 32 bits of value are
        // used.
        buffer[offset] = (byte) ((value & 0xff000000L) >> 0x18);
        buffer[offset + 1] = (byte) ((value & 0xff0000L) >> 0x10);
        buffer[offset + 2] = (byte) ((value & 0xff00L) >> 8);
        buffer[offset + 3] = (byte) (value & 0xffL);
        return 4;
    }

    static int writeUInt16(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) ((value & 0xffff & 0xff00) >> 8);
        buffer[offset + 1] = (byte) (value & 0xffff & 0xff);
        return 2;
    }

    static int readUInt32(byte[] value, int fileRef) {
        // Assembles four bytes big-endian; values of 2^31 or more come back as negative ints.
        long result = value[fileRef] & 0xff;
        result <<= 8;
        result |= value[fileRef + 1] & 0xff;
        result <<= 8;
        result |= value[fileRef + 2] & 0xff;
        result <<= 8;
        result |= value[fileRef + 3] & 0xff;
        return (int) (result & 0xffffffffL);
    }

    static int readUInt16(byte[] value, int shiftValue) {
        long result = value[shiftValue] & 0xff;
        result <<= 8;
        result |= value[shiftValue + 1] & 0xff;
        return (int) (result & 0xffffffffL);
    }
}
