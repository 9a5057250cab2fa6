/*
 * Encodes chars to UTF-8 on top of AbstractUnicodeEncoder. encodeNext writes 1, 2 or 3 bytes
 * depending on the char's range and hands surrogates to the inherited encodeChar. That method
 * either sends a valid pair to writeSurrogatePair for 4 bytes or sends a lone surrogate to the
 * fallback, whose replacement chars come back through writeCodeUnit. The four-argument encode
 * writes nothing: it walks a CharCursor and adds up byte lengths.
 */
package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.encoding.EncoderFallback;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends AbstractUnicodeEncoder
{
    /**
     * Создание экземпляра {@link Utf8Encoder}.
     * @param fallback - Объект EncoderFallback, описывающий способ, которым можно справиться с символами плохими
     */
	public Utf8Encoder(EncoderFallback fallback) 
	{
		super(fallback);
	}

	/**
	 * 3 bytes per character
	 */
	@Override
	protected int getByteCount(int charCount)
	{
		// One extra char of headroom; for charCount 2 this gives 9, enough even when two chars
		// form a 4-byte pair.
		return (charCount + 1) * 3;
	}
	
	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		CharCursor cursor = new CharCursor(chars, charIndex, charCount, flush);
		int byteCount = 0;
		while (cursor.index < cursor.end)
		{
			// countBytes may also consume the next char when it completes a pair, so the cursor
			// can advance by two.
			byteCount += countBytes(cursor, cursor.chars[cursor.index++]);
		}
		return byteCount;
	}
	
	private int countBytes(CharCursor cursor, char c)
	{
		if (isAscii(c))
		{
			return 1;
		}
		else if (isTwoByte(c))
		{
			return 2;
		}
		else if (needsThreeBytes(c))
		{
			return 3;
		}			
		else
		{
			// Reached only for surrogates; when the next char and c pass isSurrogatePair, both are
			// consumed and counted as 4 bytes.
			if (cursor.index < cursor.end)
			{
				if (AlphabetHelper.isSurrogatePair(c, cursor.chars[cursor.index]))
				{
					cursor.index++;
					return 4;
				}
			}
			
			// invalid unicode sequence, use fallback mechanism
			List<Character> fallbackChars = fallbackChars(c, cursor.index);
			// Replacement chars are sized with the same range tests, and any surrogate among them
			// counts as 4 bytes.
			int byteCount = 0;
			for (Character fallbackChar : fallbackChars)
			{
				if (isAscii(fallbackChar))
				{
					byteCount += 1;
				}
				else if (isTwoByte(fallbackChar))
				{
					byteCount += 2;
				}
				else if (needsThreeBytes(fallbackChar))
				{
					byteCount += 3;
				}
				else
				{
					byteCount += 4;
				}
			}
			return byteCount;
		}			
	}
	
	private List<Character> fallbackChars(char c, int index)
	{
		List<Character> result = new ArrayList<Character>();
		// A refused fallback yields an empty list, so the char counts as zero bytes; reset clears
		// the buffer for the next use.
		if (fallbackBuffer.fallback(c, index))
		{
			while (fallbackBuffer.getRemaining() > 0)
			{
				result.add(fallbackBuffer.getNextChar());
			}
			fallbackBuffer.reset();
		}
		return result;
	}
	
	@Override
	protected void encodeNext(EncodingContext context)
	{
		char c = context.chars[context.charIndex++];
		if (isAscii(c))
		{
			writeAscii(context, c);
		}
		else if (isTwoByte(c))
		{
			writeTwoBytes(context, c);
		}
		else if (needsThreeBytes(c))
		{
			writeThreeBytes(context, c);
		}			
		else
		{
			writeUnpaired(context, c);
		}		
	}
	
	private boolean isAscii(char c)
	{
		return (c < 0x80);
	}
	
	private boolean isTwoByte(char c)
	{
		// Only tested after isAscii, so it selects 0x80 to 0x7FF.
		return (c < 0x800);
	}
	
	private boolean needsThreeBytes(char c)
	{
		// Only reached for chars at or above 0x800, where it keeps every non-surrogate for the
		// 3-byte form.
		return !AlphabetHelper.isSurrogate(c);
	}
	
	private void writeAscii(EncodingContext context, char c)
	{
		context.writeByte((byte)c);
	}
	
	private void writeTwoBytes(EncodingContext context, char c)
	{
		// Example: 0xE9 gives 0xC0|0x03 = 0xC3, then 0x80|0x29 = 0xA9.
		context.writeByte((byte)(0xC0 | (c >> 6)));
		context.writeByte((byte)(0x80 | (c & 0x3F)));
	}
	
	private void writeThreeBytes(EncodingContext context, char c)
	{
		// Example: 0x20AC gives 0xE2, 0x82, 0xAC.
		context.writeByte((byte)(0xE0 | (c >> 12)));
		context.writeByte((byte)(0x80 | (c >> 6 & 0x3F)));
		context.writeByte((byte)(0x80 | (c & 0x3F)));
	}
	
	private void writeUnpaired(EncodingContext context, char c)
	{
		// encodeChar reads context.chars at context.charIndex to look for a following low
		// surrogate.
		encodeChar(context, c);
	}

	@Override
	protected void writeCodeUnit(EncodingContext context, int value)
	{
		// Fallback replacement chars arrive here, so they get the same range dispatch; the cast
		// keeps the low 16 bits.
		char c = (char)value;
		if (isAscii(c))
		{
			writeAscii(context, c);
		}
		else if (isTwoByte(c))
		{
			writeTwoBytes(context, c);
		}
		else if (needsThreeBytes(c))
		{
			writeThreeBytes(context, c);
		}			
		else
		{
			writeUnpaired(context, c);
		}			
	}

	@Override
	protected void writeSurrogatePair(EncodingContext context, char high, char low)
	{
		// Example: the pair D83D DE00 gives code point 0x1F600, written as F0 9F 98 80.
		int codePoint = Character.toCodePoint(high, low);
		context.writeByte((byte)(0xF0 | (codePoint >> 18)));
		context.writeByte((byte)(0x80 | (codePoint >> 12 & 0x3F)));
		context.writeByte((byte)(0x80 | (codePoint >> 6 & 0x3F)));
		context.writeByte((byte)(0x80 | (codePoint & 0x3F)));
	}
	
	/**
	 * Counting-only counterpart of EncodingContext, with a read position and end but no output
	 * array.
	 */
	private static class CharCursor
	{
		public char[] chars;
		public int index;
		public int end;
		public boolean flushRequested;
		
		public CharCursor(char[] chars, int index, int charCount, boolean flushRequested)
		{
			this.chars = chars;
			this.index = index;
			this.end = index + charCount;
			this.flushRequested = flushRequested;
		}
	}
}
