package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.CastOptions;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.shared.lib.base.internal.io.StreamBinaryWriter;

/**
 * Writes primitive values to a stream with their byte order swapped.
 */
public class BinaryWriter
{
	/**
	 * All writes go through this one writer, so byte swapping happens here and the underlying
	 * stream receives the already swapped values.
	 */
	private final StreamBinaryWriter writer;
	
	public BinaryWriter(AbstractStream stream)
	{
		writer = new StreamBinaryWriter(stream);
	}
	
	public final AbstractStream getStream()
	{
		return this.writer.getBaseStream();
	}
		
	/**
     * Writes an Int32 value to the current stream.
     */
	public final void writeInt(int value)
	{
		writer.writeInt(BitOps.swapBytes(value));
	}
	
	/**
     * Writes an UInt32 value to the current stream.
     */
	@CastOptions(checked = false)
	public final void writeLong(long longValue)
	{
    	// Only the low 32 bits of the swapped long are written; the cast drops the high half
    	// without checking.
    	writer.writeInt((int)BitOps.swapBytes(longValue));		
	}
	
	/**
     * Writes an UInt16 value to the current stream.
     */
	@CastOptions(checked = false)
	public final void writeUShort(int intValue)
	{
		// The swapped 16-bit value is masked to 0..0xFFFF and written as a short, so it
		// takes two bytes.
		writer.write((short)(BitOps.swapBytes16(intValue) & 0xFFFF));
	}
	
	/**
     * Writes an Int16 value to the current stream.
     */
	public final void writeShort(int intValue)
	{
		// The int is cast to short before swapping, so only its low 16 bits are written.
		writer.write(BitOps.swapBytes((short)intValue));
	}
	
	
	public final void writeByte(byte value)
	{
		writer.write(value);
	}
	
    public final void write(byte[] buffer, int index, int length)
    {
        this.writer.write(buffer, index, length);
    }
	
	/**
     * Ensure all buffered data has been written to the current stream.
     */
	public final void flush()
	{
		writer.flush();
	}
}
