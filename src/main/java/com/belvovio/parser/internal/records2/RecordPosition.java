/*
 * Pairs two 32-bit words and packs them into one long, with the high word in the upper 32 bits.
 */
package com.belvovio.parser.internal.records2;

public class RecordPosition
{
	private int lowWord;

	private int highWord;

	public RecordPosition(int lowWord, int highWord)
	{
		this.lowWord = lowWord;
		this.highWord = highWord;
	}

	public int getLowWord()
	{
		return this.lowWord;
	}

	public int getHighWord()
	{
		return this.highWord;
	}

	public long toLong()
	{
		// Masking the low word stops sign extension, so (low -1, high 1) gives 8589934591.
		return (long)this.getHighWord() << 32 | ((long)this.getLowWord() & 4294967295L);
	}
}
