package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * Converts byte sequences to characters, as System.Text.Decoder.
 */
public abstract class Decoder
{
	/**
	 * Every new decoder starts with the shared replacement fallback instance.
	 */
	private DecoderFallback fallback = DecoderFallback.getReplacementFallback();

	protected Decoder()
	{
	}

	public void setFallback(DecoderFallback value)
	{
		// null is refused, so fallback is never null.
		if (value == null)
			throw new ArgumentNullException("value");
		fallback = value;
	}

	public abstract int getCharCount(byte[] bytes, int index, int count);

	public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);
}
