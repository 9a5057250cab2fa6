package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.encoding.EncoderFallback;

/**
 * Одна из реализаций ByteEncoder, которая кодирует массив Unicode символов в последовательность
 * байтов UTF-16.
 */
public class Utf16Encoder extends AbstractUnicodeEncoder
{
	private boolean bigEndian;
	
    /**
     * Создание экземпляра {@link Utf16Encoder} с настройкой порядка байтов.
     * 
     * @param bigEndian - Если истинно, байты пишутся в порядке big-endian, иначе little-endian.
     * @param fallback - Объект EncoderFallback, описывающий способ, которым можно справиться с символами плохими. 
     */
	public Utf16Encoder(boolean bigEndian, EncoderFallback fallback) 
	{
		super(fallback);
		this.bigEndian = bigEndian;
	}
	
	/**
	 * 2 bytes per character
	 */
	@Override
	protected int getByteCount(int charCount)
	{
		// Counts one extra char for a carried-over surrogate; the long add keeps charCount + 1
		// from overflowing, e.g. 3 chars give 8 bytes.
		return (int)(charCount + 1L) << 1;
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		// Every UTF-16 code unit, surrogates included, becomes exactly two bytes, so no scan is
		// needed.
		return charCount * 2;
	}

	/**
	 * In UTF-16 a pair is just two code units written in order.
	 */
	@Override
	protected void writeSurrogatePair(EncodingContext context, char high, char low)
	{
		writeCodeUnit(context, high);
		writeCodeUnit(context, low);
	}

	@Override
	protected void writeCodeUnit(EncodingContext context, int value)
	{
		// Big-endian writes the high byte first, e.g. 0x20AC gives 20 AC; little-endian gives AC
		// 20.
		if (bigEndian)
		{
			context.writeByte((byte)(value >> 8));
			context.writeByte((byte)value);
		}
		else
		{
			context.writeByte((byte)value);
			context.writeByte((byte)(value >> 8));
		}
	}
}
