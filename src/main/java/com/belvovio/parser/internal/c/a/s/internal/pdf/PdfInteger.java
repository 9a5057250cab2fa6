/*
 * Represents a PDF integer, sharing one instance per value for small integers.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

public class PdfInteger extends PdfNumber
{
	private static final PdfInteger[] cache;

	static
	{
		// One slot per value from -100 to 256 inclusive, 357 slots in all.
		cache = new PdfInteger[256 - (0 - 100) + 1];
	}

	public static PdfInteger Zero()
	{
		return valueOf(0);
	}

	private long value;

	public final long getValue()
	{
		return value;
	}

	private void setValue(long value)
	{
		this.value = value;
	}

	public PdfInteger(long value)
	{
		super(value);
		setValue(value);
	}

	public static PdfInteger valueOf(long l)
	{
		if (0 - 100 <= l && l <= 256)
		{
			// Shifts the value so -100 maps to slot 0 and 256 to slot 356. Slots are filled on
			// first request, and values outside the range get a new instance on each call.
			int index = (int) (l - (0 - 100));
			if (cache[index] == null)
			{
				cache[index] = new PdfInteger(l);
			}
			return cache[index];
		}
		else
		{
			return new PdfInteger(l);
		}
	}
}
