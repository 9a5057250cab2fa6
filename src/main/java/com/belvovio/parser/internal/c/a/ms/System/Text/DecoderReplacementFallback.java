package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * Puts a fixed string, "?" by default, for each byte sequence that cannot be decoded, as
 * System.Text.DecoderReplacementFallback; equal to another with the same string.
 */
public final class DecoderReplacementFallback extends DecoderFallback
{
	private final String replacement;

	public DecoderReplacementFallback()
	{
		this("?");
	}

	public DecoderReplacementFallback(String replacement)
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
		// DecoderReplacementFallback("?") equals the shared replacement fallback.
		return value instanceof DecoderReplacementFallback
				&& replacement.equals(((DecoderReplacementFallback) value).replacement);
	}

	@Override
	public int hashCode()
	{
		return replacement.hashCode();
	}
}
