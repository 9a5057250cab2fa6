package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * Puts a fixed string, "?" by default, for each character that cannot be encoded, as
 * System.Text.EncoderReplacementFallback; equal to another with the same string.
 */
public final class EncoderReplacementFallback extends EncoderFallback
{
	private final String replacement;

	public EncoderReplacementFallback()
	{
		this("?");
	}

	public EncoderReplacementFallback(String replacement)
	{
		// null is refused, but the empty string is accepted.
		if (replacement == null)
			throw new ArgumentNullException("replacement");
		this.replacement = replacement;
	}

	public String getDefaultString()
	{
		return replacement;
	}

	@Override
	public boolean equals(Object value)
	{
		// Equality rests on the replacement string alone, matching hashCode. So new
		// EncoderReplacementFallback("?") equals the shared replacement fallback.
		return value instanceof EncoderReplacementFallback
				&& replacement.equals(((EncoderReplacementFallback) value).replacement);
	}

	@Override
	public int hashCode()
	{
		return replacement.hashCode();
	}
}
