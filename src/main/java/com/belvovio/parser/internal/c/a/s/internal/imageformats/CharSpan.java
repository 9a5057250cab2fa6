package com.belvovio.parser.internal.c.a.s.internal.imageformats;

/**
 * A half-open range [start, end) over the shared data array.
 */
class CharSpan
{
	public int start;
	public int end;
	public final char[] data;
	
	CharSpan(int start, int end, char[] data)
	{
		this.start = start;
		this.end = end;
		this.data = data;
	}
	
	public int length()
	{
		return this.end - this.start;
	}
}
