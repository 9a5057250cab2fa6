package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class BitWriter2
{
    /**
     * Current bit buffer.
     */
    private int bitBuffer;

    /**
     * Number of bits available in the bit buffer.
     */
    private int bitCount;

    /**
     * Output byte sink.
     */
    private final ScanBitWriter sink;

    public final ScanBitWriter getSink()
    {
        return this.sink;
    }

    /**
     * Initializes a new instance of the BitWriter2 class.
     *
     * @param sink The output byte sink.
     */
    public BitWriter2(ScanBitWriter sink)
    {
        this.sink = sink;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    /**
     * Write bits to the stream.
     *
     * @param data Data to write.
     * @param bits Number of bits to write (data contains them in this many less-significant bits).
     */
    public final void writeBits(int data, int bits)
    {
        if (bits == 0)
        {
            throw new SystemException3("Attempt to write 0 bits");
        }

        // Keep the requested low bits and append them right after the pending bits.
        data &= (1 << bits) - 1;
        int count = this.bitCount + bits;
        // Bits are accumulated left-aligned below bit 24, so the next full byte always sits in
        // bits 16 to 23.
        int buffer = (data << 24 - count) | this.bitBuffer;

        while (count >= 8)
        {
            // Extract top byte of the current buffer and move it to the output layer.
            int d = (buffer >> 16) & 0xFF;

            this.writeByte((byte) d);
            // A 0xFF byte is followed by a zero byte so that the output cannot be read as a
            // marker.
            if (d == 255)
            {
                // Stuff a zero byte after 0xFF.
                this.writeByte((byte) 0);
            }

            buffer <<= 8;
            count -= 8;
        }

        this.bitBuffer = buffer;
        this.bitCount = count;
    }

    public final void writeByte(byte value)
    {
        this.sink.writeShort(value);
    }

    public final void flush()
    {
        // Pads the last partial byte with one-bits; a full byte already pending is written at that
        // point too.
        this.writeBits(0x7F, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
