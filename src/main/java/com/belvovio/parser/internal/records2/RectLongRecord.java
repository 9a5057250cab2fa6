/*
 * Twenty-four-byte atom, header type 61458 version 1, holding four rectangle edges and two
 * per-meter values as unsigned 32-bit numbers, read and written in field order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RectLongRecord extends VersionedAtomRecord
{
	/**
	 * The fields are long so unsigned values up to 0xFFFFFFFF stay positive.
	 */
	private long left;
	private long top;
	private long right;
	private long bottom;
	private long xPerMeter;
	private long yPerMeter;

	public RectLongRecord()
	{
		super(61458, (byte)1);
		getHeader().setNestedMode((short)0);
	}

	@Override
	protected void read(StreamReader2 dataStream)
	{
		left = dataStream.readUInt32();
		top = dataStream.readUInt32();
		right = dataStream.readUInt32();
		bottom = dataStream.readUInt32();
		xPerMeter = dataStream.readUInt32();
		yPerMeter = dataStream.readUInt32();
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		// Masking drops any bits above 32 that setLeft or the other edge setters may have stored.
		writer.writeUInt32(left & 0xFFFFFFFFL);
		writer.writeUInt32(top & 0xFFFFFFFFL);
		writer.writeUInt32(right & 0xFFFFFFFFL);
		writer.writeUInt32(bottom & 0xFFFFFFFFL);
		writer.writeUInt32(xPerMeter & 0xFFFFFFFFL);
		writer.writeUInt32(yPerMeter & 0xFFFFFFFFL);
	}

	@Override
	public int getSize()
	{
		return 24;
	}

	public final void setLeft(long value)
	{
		left = value; 
	}

	public final long getTop()
	{
		return top; 
	}

	public final void setTop(long value)
	{
		top = value; 
	}

	public final long getRight()
	{
		return right; 
	}

	public final void setRight(long value)
	{
		right = value; 
	}

	public final long getBottom()
	{
		return bottom; 
	}

	public final void setBottom(long value)
	{
		bottom = value;
	}

	public final int getXPerMeter()
	{
		// The cast returns the raw 32 bits, so a stored 0xFFFFFFFF reads as -1.
		return (int)xPerMeter; 
	}

	public final void setXPerMeter(int value)
	{
		// Masking undoes sign extension, so setXPerMeter(-1) stores 0xFFFFFFFF and getXPerMeter
		// then returns -1 again.
		xPerMeter = value&0xFFFFFFFFL; 
	}

	public final int getYPerMeter()
	{
		return (int)yPerMeter; 
	}

	public final void setYPerMeter(int value)
	{
		yPerMeter = value&0xFFFFFFFFL; 
	}
}
