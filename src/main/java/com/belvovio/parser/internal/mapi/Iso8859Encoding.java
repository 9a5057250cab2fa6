/*
 * Presents one encoding that encodes with an ISO code page and decodes with its matching Windows
 * code page. The constructor picks the pair from the code page number, and each override forwards
 * to one of the two. Encoding, byte counts, preamble, names and the reported code page come from
 * the primary. Char counts, chars, strings and the decoder come from the fallback. Both are fixed
 * at construction, so an instance identifies itself by the ISO code page even while it reads bytes
 * with the Windows one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.email.mapi.internal.encoding.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.bundled.email.mapi.system.exceptions.ArgumentException;

class Iso8859Encoding extends TextEncoding implements
		Cloneable
{
	private final TextEncoding fallbackEncoding;
	private final TextEncoding primaryEncoding;

	/**
	 * Only 28591 (paired with 1252) and 28599 (paired with 1254) are accepted; any other number
	 * throws ArgumentException after the base constructor has already run.
	 */
	public Iso8859Encoding(int codePage)
	{
		super(codePage);
		// encoding uses the ISO code page, decoding the matching Windows code page
		if (codePage == 28591)
		{
			this.primaryEncoding = CodePageHelper2.getEncodingByCodePage(28591);
			this.fallbackEncoding = CodePageHelper2.getEncodingByCodePage(1252);
		}
		else
		{
			if (codePage != 28599)
			{
				throw new ArgumentException();
			}
			this.primaryEncoding = CodePageHelper2.getEncodingByCodePage(28599);
			this.fallbackEncoding = CodePageHelper2.getEncodingByCodePage(1254);
		}
	}

	/**
	 * Falls back to the base deepClone only when clone throws CloneNotSupportedException.
	 */
	@Override
	public Object deepClone()
	{
		try
		{
			return (TextEncoding) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return super.deepClone();
		}
	}

	/**
	 * All byte-count and getBytes overloads use the primary encoding, so chars become bytes under
	 * the code page passed to the constructor.
	 */
	@Override
	public int getByteCount(String s)
	{
		return this.primaryEncoding.getByteCount(s);
	}

	@Override
	public int getByteCount(char[] chars)
	{
		return this.primaryEncoding.getByteCount(chars);
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		return this.primaryEncoding.getByteCount(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return this.primaryEncoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return this.primaryEncoding.getBytes(s, charIndex, charCount, bytes, byteIndex);
	}

	/**
	 * Byte-to-char work from here on goes to the fallback, so bytes from a 28591 instance are read
	 * under 1252.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return this.fallbackEncoding.getCharCount(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return this.fallbackEncoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Decoder getDecoder()
	{
		return this.fallbackEncoding.getDecoder();
	}

	@Override
	public Encoder getEncoder()
	{
		return this.primaryEncoding.getEncoder();
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		return this.primaryEncoding.getMaxByteCount(charCount);
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		return this.fallbackEncoding.getMaxCharCount(byteCount);
	}

	@Override
	public byte[] getPreamble()
	{
		return this.primaryEncoding.getPreamble();
	}

	@Override
	public String getString(byte[] bytes, int index, int count)
	{
		return this.fallbackEncoding.getString(bytes, index, count);
	}

	@Override
	public int getPreambleLength()
	{
		return this.primaryEncoding.getPreambleLength();
	}

	@Override
	public boolean isSingleByte()
	{
		return this.primaryEncoding.isSingleByte();
	}

	@Override
	public String getEncodingName()
	{
		return this.primaryEncoding.getEncodingName();
	}

	/**
	 * Web and body names come from the primary encoding, like the code page below.
	 */
	@Override
	public String getWebName()
	{
		return CodePageHelper2.getWebNameOf(this.primaryEncoding);
	}

	@Override
	public String getBodyName()
	{
		return CodePageHelper2.getBodyNameOf(this.primaryEncoding);
	}

	/**
	 * A 28599 instance reports 28599 here even though getString and getChars decode with 1254.
	 */
	@Override
	public int getCodePage()
	{
		return CodePageHelper2.getCodePageOf(this.primaryEncoding);
	}
}
