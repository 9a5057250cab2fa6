/*
 * Holds one text record with 16-bit fields: a point, the charset-encoded text bytes, option flags,
 * an optional bounding rectangle and optional per-character advances. The constructors encode a
 * Java string into that byte form, read parses the binary layout from a byte array, getSize
 * predicts how many bytes write emits, and write serialises the same layout back. All three follow
 * one rule: a rectangle is present exactly when flags has FLAG_DEFAULT or FLAG_BOUNDS set, so
 * flags must be settled before getSize or write is called.
 */
package com.belvovio.parser.internal.bitmap2;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.converters.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.flags.RecordFlags;

public final class CharsetTextRecord extends RecordBase
{
	public CharsetTextRecord()
	{
	}
	
	public CharsetTextRecord(String textStr, Charset charset, Rectangle bounds)
	{
		this(textStr, charset, bounds, null);
	}
	
	/**
	 * The stored byte count can differ from the string's char count for multi-byte charsets.
	 * FLAG_DEFAULT makes write emit the bounds. Advances are kept, as a copy, only when there is
	 * exactly one per char.
	 */
	public CharsetTextRecord(String textStr, Charset charset, Rectangle bounds, int[] advances)
	{
		ByteBuffer byteBuffer = charset.encode(textStr);
		
		this.textBytes = new byte[byteBuffer.remaining()];
		byteBuffer.get(this.textBytes);
		
		this.location = bounds.getLocation();
		this.bounds = bounds;
		this.flags = RecordFlags.FLAG_DEFAULT;
		this.text = textStr;
		if (advances != null && textStr.toCharArray().length == advances.length)
			this.advances = advances.clone();
	}
	
	/**
	 * Leaves bounds and flags untouched, so whether write emits a rectangle depends on the flags
	 * value this object already holds.
	 */
	public CharsetTextRecord(String textStr, Charset charset, Point location)
	{
		ByteBuffer byteBuffer = charset.encode(textStr);
		
		this.textBytes = new byte[byteBuffer.remaining()];
		byteBuffer.get(this.textBytes);
		
		this.location = location;
		this.text = textStr;
	}
	
	@Override
	public int read(byte[] stream, int offset, int limit)
			throws ImageException2
	{
		int startOffset = offset;
		// The stream holds Y first, then X, matching the order write uses.
		this.location = new Point(ByteConverter2.readInt16(stream, offset + 2), ByteConverter2.readInt16(stream, offset));
		offset += 4;
		
		// Length of the text string
		short len = ByteConverter2.readInt16(stream, offset);
		offset += 2;
		if (len < 0)
			throw new ImageException2("Invalid text string length.");
		
		// Text argument options flags
		this.flags = ByteConverter2.readInt16(stream, offset);
		offset += 2;
		
		// Bounding rectangle
		if ((this.flags & (RecordFlags.FLAG_DEFAULT | RecordFlags.FLAG_BOUNDS)) != 0)
		{
			this.bounds = ByteConverter2.readRect16(stream, offset);
			offset += 8;
		}
		
		// Pad byte if len is odd.
		this.textBytes = readBytes(stream, offset, len);
		// Text is padded to an even length: for len 5, (5+1)/2*2 consumes 6 bytes.
		offset += (len + 1) / 2 * 2;
		
		// Advances are read only if at least two bytes remain before limit, and never more than
		// len of them or more than the remaining bytes can hold.
		if (offset < limit - 1)
		{
			this.advances = new int[Math.min(len, (limit - offset) / 2)];
			for (int i = 0; i < this.advances.length; i++)
			{
				this.advances[i] = ByteConverter2.readInt16(stream, offset);
				offset += 2;
			}
		}
		
		return offset - startOffset;
	}
	
	@Override
	public int getSize()
	{
		// 8 header bytes (Y, X, length, flags), plus 8 for the rectangle when flagged, the text
		// padded to even, and 2 per advance; e.g. bounds, 5 text bytes and 5 advances give
		// 8+8+6+10 = 32.
		return 8
				+ (((this.flags & (RecordFlags.FLAG_DEFAULT | RecordFlags.FLAG_BOUNDS)) != 0) ? 8
						: 0)
				+ ByteConverter2.alignTo2(this.textBytes.length) + ((this.advances != null)
						? (this.advances.length * 2 /* sizeof(SHORT) */)
						: 0);
	}
	
	@Override
	public int write(byte[] stream, int offset)
	{
		int startOffset = offset;
		ByteConverter2.writeInt16(stream, offset, (short) this.location.y); // Y
		offset += 2;
		ByteConverter2.writeInt16(stream, offset, (short) this.location.x); // X
		offset += 2;
		ByteConverter2.writeInt16(stream, offset, (short) this.textBytes.length); // Length
		offset += 2;
		ByteConverter2.writeInt16(stream, offset, (short) this.flags);
		offset += 2;
		if ((this.flags & (RecordFlags.FLAG_DEFAULT | RecordFlags.FLAG_BOUNDS)) != 0)
		{
			ByteConverter2.writeRect16(stream, offset, this.bounds);
			offset += 8;
		}
		
		System.arraycopy(this.textBytes, 0, stream, offset, this.textBytes.length);
		offset += ByteConverter2.alignTo2(this.textBytes.length);
		
		if (this.advances != null)
		{
			for (int i = 0; i < this.advances.length; i++)
			{
				ByteConverter2.writeInt16(stream, offset, (short) this.advances[i]);
				offset += 2; // sizeof(SHORT)
			}
		}
		
		// Returns the stream offset just past the record, not the byte count that read returns.
		return offset;
	}
}
