package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.CastOptions;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

/// <summary>
/// Reads big-endian values from a stream.
/// </summary>
public class BinaryReader
{
	private ContextReader reader;
	
	private BinaryReader()  {}
	
	/**
	 * The underlying reader decodes little-endian, so every multi-byte value is byte-swapped after
	 * reading.
	 */
	public BinaryReader(AbstractStream input)  
	{
		reader = new ContextReader(input);
	}

	public final AbstractStream getStream()
	{
		return reader.getBaseStream();
	}
	
	/// <summary>
	/// Reads a big-endian 4-byte signed integer.
	/// </summary>
	public final int readInt()
	{
		return BitOps.swapBytes(reader.readInt32());
	}

	/// <summary>
	/// Reads a big-endian 4-byte unsigned integer.
	/// </summary>
	@CastOptions(checked = false)
	public final long readLong()
	{
		// The unsigned value is held in a long so the full 32-bit range stays non-negative.
		return BitOps.swapBytes(reader.readUInt32());
	}


	/// <summary>
	/// Reads a big-endian 2-byte signed integer.
	/// </summary>
	/// <returns>A 2-byte signed integer read from the current stream.</returns>
	public final short readShort()
	{
		return BitOps.swapBytes(reader.readInt16());
	}


	/// <summary>
	/// Reads a big-endian 2-byte unsigned integer.
	/// </summary>
	@CastOptions(checked = false)
	public final int readUnsignedShort()
	{
		// Returns 0 to 65535 in an int, with no sign extension.
		return BitOps.swapBytes16(reader.readUInt16());
	}


	/// <summary>
	/// Reads a big-endian 4-byte floating-point value.
	/// </summary>
	public final float readFloat()
	{
		final byte[] buffer = readBytes(4);
		// Reverses the bytes to little-endian order before decoding, so big-endian stream data
		// decodes correctly.
		ArrayUtils.reverse(ArrayUtils.wrap(buffer));
		return BitConverter2.toSingle(buffer, 0);
	}

	
	public final boolean readBoolean()
	{
		return reader.readBoolean();
	}
	
	public final char readChar()
	{
		byte[] buffer = readBytes(2);
		ArrayUtils.reverse(ArrayUtils.wrap(buffer));
		return BitConverter2.toChar(buffer, 0);
	}
	
	/**
	 * Passes straight through with no byte swap, unlike readChar.
	 */
	public final char[] readChars(int count)
	{
		return reader.readChars(count);
	}
	
	public final byte readByte()
	{
		return reader.readByte();
	}
	
	public final byte[] readBytes(int count)
	{
		return reader.readBytes(count);
	}
	
	@CastOptions(checked = false)
	public final byte readSignedByte()
	{
		return reader.readSByte();
	}
	
	public final int read(byte[] buffer, int index, int count)
	{
		return reader.read(buffer, index, count);
	}
	
	/**
	 * Each byte becomes a char from 0 to 255; the mask stops bytes above 127 becoming negative.
	 */
	public final char[] readAnsiChars(int count)
	{
		char[] chars = new char[count];
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (reader.readByte() & 0xFF);
		return chars;
	}
	
}
