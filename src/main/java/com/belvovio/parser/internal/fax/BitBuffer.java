package com.belvovio.parser.internal.fax;

/// <summary> Provides base byte array bit access</summary>
abstract class BitBuffer
{

	/// <summary>
	/// Number of retrieved bits.
	/// </summary>
	protected int bitCount;

	/// <summary>
	/// Current data bytes.
	/// </summary>
	protected long bits;

	/// <summary>
	/// Current byte index.
	/// </summary>
	protected int bytePos;

	/// <summary> Gets the bit count.</summary>
	/// <value>The bit count.</value>
	public int getBitCount()
	{
		return bitCount;
	}

	/// <summary>
	/// Skips specified number of bits.
	/// </summary>
	/// <param name="length">Size of skipped bit group.</param>
	public void skipBits(int length)
	{
		// Bits are consumed from the low end of the buffer.
		bits >>= length;
		bitCount -= length;
	}

	/// <summary>
	/// Skips remaining byte bits.
	/// </summary>
	public void alignToByte()
	{
		// Drops the bits above the last whole byte; 13 buffered bits drop 5 and leave 8.
		int bitsToAlign = bitCount - (bitCount & ~7);
		skipBits(bitsToAlign);
	}

	/// <summary>
	/// Peeks requested number of bits without removing them from buffer
	/// </summary>
	/// <param name="length">Size of retrieved bit group.</param>
	/// <returns>Bit group integer</returns>
	public int peekBits(int length)
	{
		// Mask of the lowest "length" bits
		int mask = (1 << length) - 1;

		// Take bits from bit buffer
		return (int) (bits & mask);
	}

	/// <summary>
	/// Resets the buffer state.
	/// </summary>
	protected void reset()
	{
		bitCount = 0;
		bytePos = 0;
		bits = 0;
	}
}
