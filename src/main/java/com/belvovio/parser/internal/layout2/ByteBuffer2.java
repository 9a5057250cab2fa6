/*
 * Appends whole byte arrays, in order, into one fixed-size array and tracks the next free index.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.errors.ParseException2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;

public final class ByteBuffer2
{
    private final byte[] buffer;
    
    private int position;
    
    public ByteBuffer2(int size)
    {
        this.buffer = new byte[size];
        this.position = 0;
    }
    
    public final byte[] getBytes()
    {
        return this.buffer;
    }
    
    /**
     * Returns true only when this write ends exactly at the end of the buffer. With size 10,
     * writing 4 bytes returns false, then writing 6 returns true, and any further write throws
     * "Buffer is filled yet."
     */
    public final boolean write(byte[] Array)
    {
        if (this.position >= this.buffer.length)
            throw new ParseException2("Buffer is filled yet.");
        // Checked before copying, so an oversized array leaves the buffer contents and position
        // unchanged.
        if (this.position + Array.length > this.buffer.length)
            throw new ParseException2("Too much data.");
        BlockCopy.blockCopy(Array, 0, this.buffer, this.position, Array.length);
        this.position += Array.length;
        return this.position == this.buffer.length;
    }
}
