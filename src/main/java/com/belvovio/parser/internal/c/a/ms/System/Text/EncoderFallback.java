package com.belvovio.parser.internal.c.a.ms.System.Text;

/**
 * What an encoding does with characters it cannot convert, as System.Text.EncoderFallback; the
 * shared instances put "?" (replacement), U+FFFD (standard safe, for the Unicode encodings) or
 * raise an exception in their place.
 */
public abstract class EncoderFallback
{
	/**
	 * Each shared instance is built once, when the class loads, and each getter always returns
	 * that same object. The replacement ones hold a final string.
	 */
	private static final EncoderFallback replacementFallback = new EncoderReplacementFallback();
	private static final EncoderFallback standardSafeFallback = new EncoderReplacementFallback("\uFFFD");
	private static final EncoderFallback exceptionFallback = new EncoderExceptionFallback();

	protected EncoderFallback()
	{
	}

	public static EncoderFallback getReplacementFallback()
	{
		return replacementFallback;
	}

	public static EncoderFallback getStandardSafeFallback()
	{
		return standardSafeFallback;
	}

	public static EncoderFallback getExceptionFallback()
	{
		return exceptionFallback;
	}
}
