package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.encoding.EncoderFallback;

/**
 * Одна из реализаций ByteEncoder, которая кодирует массив Unicode символов в последовательность
 * байтов UTF-32.
 */
public class Utf32Encoder extends AbstractUnicodeEncoder
{
	private boolean bigEndian;
	
    /**
     * Создание экземпляра {@link Utf32Encoder} с настройкой порядка байтов.
     * 
     * @param bigEndian - Если истинно, байты пишутся в порядке big-endian, иначе little-endian.
     * @param fallback - Объект EncoderFallback, описывающий способ, которым можно справиться с символами плохими. 
     */
	public Utf32Encoder(boolean bigEndian, EncoderFallback fallback) 
	{
		super(fallback);
		this.bigEndian = bigEndian;
	}
	
	/**
	 * 4 bytes per character
	 */
	@Override
	protected int getByteCount(int charCount)
	{
		// The extra char makes room for a carried-over high surrogate; e.g. 2 chars reserve 12
		// bytes.
		return (charCount + 1) * 4;
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		int byteCount = 0;
		// A valid high/low pair counts as one 4-byte code point; any other char, a lone surrogate
		// included, counts as 4.
		for (int i = charIndex, len = charIndex + charCount; i < len; i++)
		{
			char c = chars[i];
			// The bound check uses chars.length instead of the range end, so a pair split at the
			// range end is still counted once.
			if (AlphabetHelper.isSurrogate(c) && (i + 1 < chars.length) && AlphabetHelper.isHighSurrogate(c) && AlphabetHelper.isLowSurrogate(chars[i + 1]))
			{
				i++;
			}
			byteCount += 4;
		}
		return byteCount;
	}

	@Override
	protected void writeSurrogatePair(EncodingContext context, char high, char low)
	{
		// A pair becomes one 32-bit code point, e.g. D83D DE00 gives 0x1F600.
		int codePoint = Character.toCodePoint(high, low);
		writeCodeUnit(context, codePoint);
	}

	@Override
	protected void writeCodeUnit(EncodingContext context, int value)
	{
		if (bigEndian)
		{
			context.writeByte((byte)(value >> 24));
			context.writeByte((byte)(value >> 16));
			context.writeByte((byte)(value >> 8));
			context.writeByte((byte)(value));
		}
		else
		{
			context.writeByte((byte)(value));
			context.writeByte((byte)(value >> 8));
			context.writeByte((byte)(value >> 16));
			context.writeByte((byte)(value >> 24));
		}
	}
}
