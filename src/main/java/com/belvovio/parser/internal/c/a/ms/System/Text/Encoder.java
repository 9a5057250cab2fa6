package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * Converts characters to byte sequences, as System.Text.Encoder.
 */
public abstract class Encoder
{
	/**
	 * Every new encoder starts with the shared replacement fallback instance.
	 */
	private EncoderFallback fallback = EncoderFallback.getReplacementFallback();

	protected Encoder()
	{
	}

	public void setFallback(EncoderFallback value)
	{
		// null is refused, so fallback is never null.
		if (value == null)
			throw new ArgumentNullException("value");
		fallback = value;
	}

	public abstract int getByteCount(char[] chars, int index, int count, boolean flush);

	public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush);
}
