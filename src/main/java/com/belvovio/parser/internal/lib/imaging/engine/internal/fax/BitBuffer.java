package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

/**
 * Bits are kept least-significant first in a 64-bit buffer.
 */
abstract class BitBuffer
{
	protected int bitCount;
	protected int bytePos;
	protected long bits;

	public int getBitCount()
	{
		return this.bitCount;
	}

	public void consume(int n)
	{
		this.bits >>= n;
		this.bitCount -= n;
	}

	public void alignToByte()
	{
		// Drops the bits beyond the last whole byte held, so the bit count becomes a multiple of
		// 8.
		this.consume(this.bitCount - (this.bitCount & ~7));
	}

	public int peekBits(int length)
	{
		// Valid for a length below 32, because the mask is built with an int shift.
		return (int) (this.bits & ((1 << length) - 1));
	}

	protected void reset()
	{
		this.bitCount = 0;
		this.bytePos = 0;
		this.bits = 0L;
	}
}
