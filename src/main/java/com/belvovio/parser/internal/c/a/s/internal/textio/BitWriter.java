/*
 * Packs bits, most significant first, into the caller's byte array. addMask sets the current bit,
 * and shift moves to the next bit, storing the byte after the eighth. flush stores a partial byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.textio;

public class BitWriter
{
	private byte[] buffer;
	private int position;
	private int mask;
	private int current;

	public BitWriter(byte[] buffer)
	{
		this.buffer = buffer;
		this.reset();
	}

	public final void addMask()
	{
		// Adds rather than ORs, so call it at most once per bit; addMask, shift, shift, addMask
		// gives 128 + 32 = 160.
		this.current += ((byte)this.mask) & 0xff;
	}

	public final void shift()
	{
		if (this.isMaskOne())
		{
			this.writeCurrent();
			this.setPosition(this.getPosition() + 1);
		}
		else
		{
			this.mask >>= 1;
		}
	}

	public final void flush()
	{
		if (this.mask != 128 && this.position < this.buffer.length)
		{
			this.writeCurrent();
		}
	}

	private void reset()
	{
		this.mask = 128;
		this.current = 0;
	}

	private void writeCurrent()
	{
		this.buffer[this.getPosition()] = (byte)(this.current);
	}

	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int value)
	{
		this.flush();
		this.reset();
		position = value;
	}

	private boolean isMaskOne()
	{
		return this.mask == 1;
	}
}
