package com.belvovio.parser.internal.c.a.i.internal.bitio;

import com.belvovio.parser.internal.embedded.graphics.imaging.internal.collections.ArrayUtils;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.geometry.FontStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.MemoryAllocator;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.sinks.ByteOutput;

/**
 * A writer which writes bits in MSB bit order.
 */
public class BitWriter extends AbstractBitWriter
{
	private final ByteOutput output;
	private final byte[] buffer;
	private final int bufferSize;
	private int bitsLeft = 8;
    /**
     * Initializes a new instance of the {@link BitWriter} class.
     * @param output A output stream.
     * @param bufferSize A internal buffer size.
     */
    public BitWriter(ByteOutput output, int bufferSize)
    {
        this.output = output;
        // The capacity comes from the allocated array rather than the argument, so later bounds
        // checks use the real buffer length.
        this.buffer = MemoryAllocator.allocateBytes((long) bufferSize);
        this.bufferSize = this.buffer.length;
    }
    /**
     * Align to a byte boundary using {@code 0} bits.
     */
    public void alignToByte()
    {
        // A partly filled byte is closed by advancing past it; its unwritten low bits stay zero
        // because the buffer is cleared after each flush.
        if (bitsLeft != 8)
        {
            ++position;
            bitsLeft = 8;
        }
    }
    /**
     * Writes all data to the underlying stream.
     */
    public void flush()
    {
        flushBuffer();
        output.flush();
    }
    /**
     * Writes bits to a buffer.
     * @param sector Bits to write.
     */
    public void writeBits(BitSequence sector)
    {
        // Bits are placed from the most significant end of the sequence, so the high bits of value
        // go into the current byte first.
        int len = sector.getLength();
        int value = sector.getValue();
        // While the sequence overflows the current byte, its top bitsLeft bits fill that byte. For
        // example, with 3 bits left and a 10-bit value, value >> 7 supplies them and 7 bits
        // remain.
        while (len > bitsLeft)
        {
            buffer[position] |= (byte)(value >> len - bitsLeft);
            len -= bitsLeft;
            ++position;
            bitsLeft = 8;
        }
        // The remaining low bits are masked and shifted up to sit directly under the bits already
        // written. For example, 2 bits into 5 free bits are shifted left by 3.
        buffer[position] |= (byte)((value & FontStreamReader.bitMasks[len]) << (bitsLeft - len)) & 0xFF;
        bitsLeft -= len;
        // A byte that is exactly full is completed here, so position always points at a byte that
        // still has free bits.
        if (bitsLeft == 0)
        {
            ++position;
            bitsLeft = 8;
        }
        // This keeps room for a few more bytes so the next write can span byte boundaries without
        // running past the buffer end.
        if (position + 3 > bufferSize)
        {
            flushBuffer();
        }
    }

    /**
     * Writes the complete bytes and keeps a partially written byte at the buffer start.
     */
    private void flushBuffer()
    {
        if (position > 0)
        {
            this.output.write(buffer, position);
            // With no partial byte, every written byte was sent and the whole buffer is zeroed for
            // the OR-based writes that follow.
            if (bitsLeft == 8)
            {
                ArrayUtils.clear(buffer, 0, buffer.length);
            }
            else
            {
                // A partial byte is not sent yet; it moves to index 0 so later bits complete it,
                // and the rest is zeroed.
                buffer[0] = buffer[position];
                ArrayUtils.clear(buffer, 1, buffer.length - 1);
            }
            position = 0;
        }
    }
}
