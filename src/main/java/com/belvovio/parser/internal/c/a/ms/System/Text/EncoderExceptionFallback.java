package com.belvovio.parser.internal.c.a.ms.System.Text;

/**
 * Makes an encoding raise an exception on characters it cannot convert, as
 * System.Text.EncoderExceptionFallback.
 */
public final class EncoderExceptionFallback extends EncoderFallback
{
	@Override
	public boolean equals(Object value)
	{
		// All instances are equal to each other, which is why the hash code is a constant.
		return value instanceof EncoderExceptionFallback;
	}

	@Override
	public int hashCode()
	{
		return 654;
	}
}
