package com.belvovio.parser.internal.text.util;

import com.belvovio.parser.internal.core.port.runtime.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.port.runtime.internal.io.StreamReader2;

/**
 * Reads big-endian values from stream.
 */
public class BinaryReader
{
    private StreamReader2 reader;

    private BinaryReader()
    {
        // Do nothing here.
    }    
    
    /**
     * Creates new BinaryReader for the specified {@link SeekableStream} instance.
     * 
     * @param stream Source stream.
     */
    public BinaryReader(SeekableStream stream)
    {
        this.reader = new StreamReader2(stream);
    }
    
    /**
     * Gets the underlying stream.
     * 
     * @return The underlying stream.
     */
    public final SeekableStream getBaseStream() 
	{
        return reader.getBaseStream();
    }
    
    /**
     * Reads signed integer in big-endian order.
     * 
     * @return Signed integer value.
     */
    public final int readInt32()
    {
        return EndianSwap.swapInt32(this.reader.readInt32());
    }
    
    /**
     * Reads unsigned 32-bit integer in big-endian order.
     * 
     * @return Unsigned 32-bit value held in a long.
     */    
    public final long readUInt32()
    {
        return EndianSwap.swapUInt32(this.reader.readUInt32());
    }
    
    /**
     * Reads signed short in big-endian order.
     * 
     * @return Signed short value.
     */
    public final short readInt16()
    {
        return EndianSwap.swapInt16(this.reader.readInt16());
    }
    
    /**
     * Reads unsigned short in big-endian order.
     * 
     * @return Unsigned short value.
     */
	public final int readUInt16()
	{
        return EndianSwap.swapUInt16(this.reader.readUInt16());
    }
    
    /**
     * Reads byte from stream.
     * 
     * @return Read byte value.
     */
    public final byte readByte()
    {
    	return this.reader.readByte();
    }
    
    /**
     * Reads specified number of bytes from stream.
     * 
     * @param count Count of bytes to read.
     * 
     * @return Read bytes.
     */
    public final byte[] readBytes(int count)
    {
        return this.reader.readBytes(count);
    }
    
    /**
     * Reads specified number of chars from stream.
     * 
     * @param count Count of chars to read.
     * 
     * @return Read chars.
     */
    public final char[] readChars(int count)
    {
        // Each char comes from a single byte taken as 0 to 255, so count bytes are used and no
        // text decoding takes place.
        char[] chars = new char[count];
        int pos = 0;
        while(pos < chars.length)
            chars[pos++] = (char) (reader.readByte() & 0xFF);
        return chars;
    }
}
