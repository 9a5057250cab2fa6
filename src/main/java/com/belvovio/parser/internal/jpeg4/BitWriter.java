package com.belvovio.parser.internal.jpeg4;

/**
 * Class for writing bits to stream.
 */
public class BitWriter {

    private final DeflateStream stream;
    private int bitBuffer;
    private int bitCount;

    /**
     * Initializes a new instance of the BitWriter class.
     *
     * @param stream The stream.
     */
    public BitWriter(DeflateStream stream) {
        this.stream = stream;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    /**
     * Gets the stream.
     *
     * @return The stream.
     */
    public final DeflateStream getStream() {
        return this.stream;
    }

    /**
     * Writes the bits; a zero byte is written after every 0xFF byte.
     *
     * @param value     The bits.
     * @param bitsCount The bits count.
     */
    public final void writeBits(int value, int bitsCount) {
        if (bitsCount == 0) {
            throw new com.belvovio.parser.internal.core.media.support.exceptions.Exception("Attempt to write 0 bits");
        }

        int source = value;
        int count = this.bitCount;
        // Only the low bitsCount bits of value are kept; bitsCount must be 1 to 24 to fit the
        // 24-bit window.
        int masked = source & ((1 << bitsCount) - 1);
        count += bitsCount;
        int pending = (masked << (24 - count)) | this.bitBuffer;

        while (count >= 8) {
            int nextByte = ((pending >> 16) & 255) & 0xff;
            this.writeByte((byte) nextByte);
            // A zero byte follows each 0xFF so that readers do not see it as a marker.
            if (nextByte == 255) {
                this.writeByte((byte) 0);
            }

            pending <<= 8;
            count -= 8;
        }

        this.bitBuffer = pending;
        this.bitCount = count;
    }

    /**
     * Writes the byte.
     *
     * @param value byte.
     */
    public final void writeByte(byte value) {
        this.stream.writeByte(value);
    }

    /**
     * Pads the last byte with one bits and resets the writer.
     */
    public final void flush() {
        // Seven 1 bits fill out any partial byte; bits left under a byte are then dropped.
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
