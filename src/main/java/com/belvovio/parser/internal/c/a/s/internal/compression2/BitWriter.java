/*
 * Packs a sequence of small signed integers into bytes, filling each byte from bit 0 upward, using
 * a unary code: zero becomes a single 0 bit, and any other value becomes |value| one bits, a 0
 * terminator and a sign bit (0 for positive, 1 for negative). Bits collect in one byte until eight
 * are gathered. Call flush before toBytes so that a partial last byte is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.OutputStreamHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BitWriter
{
	private OutputStreamHolder writer;
	private byte buffer;
	private int bitCount;

	public BitWriter()
	{
		this.writer = new OutputStreamHolder(new MemoryStream2());
		this.writer.setBigEndian(true);

		this.bitCount = 0;
		this.buffer = 0;
	}

	private void writeBit(int bit)
	{
		// bit must be 0 or 1. It is ORed in at position bitCount, so the first bit written ends up
		// as the byte's lowest bit.
		this.buffer = (byte)((this.buffer & 0xFF) | (byte)((bit << this.bitCount) & 0xFF));

		this.bitCount++;

		if (this.bitCount == 8)
		{
			this.writer.getStream().writeByte(this.buffer);
			this.buffer = 0; 
			this.bitCount = 0; 
		}
	}

	/**
	 * Example: 2 writes 1,1,0,0 and -1 writes 1,0,1. Large magnitudes cost one bit per unit.
	 */
	public final void writeValue(int delta)
	{
		if (delta == 0)
		{
			writeBit(0);
		}
		else
		{
			int length = MathHelper.abs(delta);

			for (int j = 0; j < length; j++)
			{
				writeBit(1);
			}

			writeBit(0);
			writeBit(delta > 0 ? 0 : 1);
		}
	}

	public final void flush()
	{
		if (this.bitCount > 0)
		{
			this.writer.getStream().writeByte(this.buffer);
			this.buffer = 0;
			this.bitCount = 0;
		}
	}

	public final byte[] toBytes()
	{
		return ((MemoryStream2)this.writer.getStream()).toArray();
	}
}
