package com.belvovio.parser.internal.c.a.ms.System.Text;

/**
 * Makes a decoding raise an exception on bytes it cannot convert, as
 * System.Text.DecoderExceptionFallback.
 */
public final class DecoderExceptionFallback extends DecoderFallback
{
	@Override
	public boolean equals(Object value)
	{
		// All instances are equal to each other, which is why the hash code is a constant.
		return value instanceof DecoderExceptionFallback;
	}

	@Override
	public int hashCode()
	{
		return 879;
	}
}
