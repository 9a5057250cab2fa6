package com.belvovio.parser.internal.binary.io;

/**
 * Packs bits into buffer from the most significant bit down. bitMask marks the bit currently being
 * filled.
 */
public class BitWriter
{
    private int currentByte;
    private int bitMask;
    private int bytePosition;

    private final byte[] buffer;

    public BitWriter(byte[] buffer)
    {
        this.buffer = buffer;
        reset();
    }
    
    /// <summary>
    /// Sets the current bit in the byte being assembled.
    /// </summary>
    public void accumulateBit()
    {
        // Adding the mask acts like OR only when that bit is still clear, so call this at most
        // once per position.
        currentByte += (byte)bitMask & 0xff;
    }

    /// <summary>
    /// Advances the writer to the next bit position, writing the byte once its last bit is reached.
    /// </summary>
    public void advanceBit()
    {
        if (this.isLastBit())
        {
            this.writeCurrentByte();
            // Moving on to the next byte flushes again and clears the accumulator and the mask
            // back to 128.
            this.setPosition(this.bytePosition + 1);
        }
        else
        {
            bitMask >>= 1;
        }
    }

    /// <summary>
    /// Flushes partial bits into the buffer without writing beyond its bounds.
    /// </summary>
    public void flushPartial()
    {
        // A mask of 128 means no bit of the current byte has been advanced, so there is nothing to
        // write.
        if (this.bitMask != 128 && this.bytePosition < this.buffer.length)
        {
            this.writeCurrentByte();
        }
    }

    private void reset()
    {
        this.bitMask = 128;
        this.currentByte = 0;
    }

    private void writeCurrentByte()
    {
        this.buffer[this.bytePosition] = (byte)this.currentByte;
    }

    public int getPosition()
    {
        return this.bytePosition;
    }
    
    /**
     * Writes any partial byte at the old position before moving, so pending bits are not lost.
     */
    public void setPosition(int position)
    {
        this.flushPartial();
        this.reset();
        this.bytePosition = position;
    }

    private boolean isLastBit()
    {
        return this.bitMask == 1;
    }

}
