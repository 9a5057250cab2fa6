package com.belvovio.parser.internal.c.a.ms.System.Text;

/**
 * What a decoding does with bytes it cannot convert, as System.Text.DecoderFallback; the shared
 * instances put "?" (replacement), U+FFFD (standard safe, for the Unicode encodings) or raise an
 * exception in their place.
 */
public abstract class DecoderFallback
{
	/**
	 * Each shared instance is built once, when the class loads, and each getter always returns
	 * that same object. The replacement ones hold a final string.
	 */
	private static final DecoderFallback replacementFallback = new DecoderReplacementFallback();
	private static final DecoderFallback standardSafeFallback = new DecoderReplacementFallback("\uFFFD");
	private static final DecoderFallback exceptionFallback = new DecoderExceptionFallback();

	protected DecoderFallback()
	{
	}

	public static DecoderFallback getReplacementFallback()
	{
		return replacementFallback;
	}

	public static DecoderFallback getStandardSafeFallback()
	{
		return standardSafeFallback;
	}

	public static DecoderFallback getExceptionFallback()
	{
		return exceptionFallback;
	}
}
