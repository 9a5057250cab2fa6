/*
 * Mutable state for one encode call. The read position in chars and the write position in bytes
 * advance together. writeByte is the one bounds-checked path for output.
 */
package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;

public class EncodingContext
{
    public char[] chars;
    public byte[] bytes;
    
    public int charIndex;
    public int charEnd;  //one past the last char position
    public int byteIndex;
    
    public boolean flushRequested;
    
    public EncodingContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushRequested)
    {
        this.chars = chars;
        this.bytes = bytes;
        this.charIndex = charIndex;
        this.charEnd = charIndex + charCount;
        this.byteIndex = byteIndex;
        this.flushRequested = flushRequested;
    }
    
    /**
     * When the array is full, this throws without moving byteIndex, and bytes written before stay
     * in place.
     */
    public void writeByte(byte value)
    {
        if (byteIndex >= bytes.length)
        {
            throw new ArgumentException("Insufficient Space", "bytes");
        }
        bytes[byteIndex++] = value;
    }
}
