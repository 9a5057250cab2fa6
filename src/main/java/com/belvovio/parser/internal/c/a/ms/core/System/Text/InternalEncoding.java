package com.belvovio.parser.internal.c.a.ms.core.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Text.DecoderFallback;
import com.belvovio.parser.internal.c.a.ms.System.Text.DecoderReplacementFallback;
import com.belvovio.parser.internal.c.a.ms.System.Text.EncoderFallback;
import com.belvovio.parser.internal.c.a.ms.System.Text.EncoderReplacementFallback;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.System.Text.EncodingData;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * An Encoding that hands its code page to the JDK charset named in its EncodingData. What cannot
 * be converted goes to the encoding's fallbacks: a replacement fallback puts its string in
 * ("" drops the input), an exception fallback raises ArgumentException.
 */
public class InternalEncoding extends Encoding
{
	/**
	 * Only the code page is taken from data, and nothing else of it is kept here.
	 */
	public InternalEncoding(EncodingData data)
	{
		super(data.getCodePage());
	}

	protected InternalEncoding(int codePage)
	{
		super(codePage);
	}

	@Override
	protected CharsetDecoder createCharsetDecoder()
	{
		// A new decoder is built on every call, so a fallback changed later applies to the next
		// conversion.
		CharsetDecoder decoder = toJava(this).newDecoder();
		DecoderFallback fallback = getDecoderFallback();
		String replacement = fallback instanceof DecoderReplacementFallback
				? ((DecoderReplacementFallback) fallback).getDefaultString() : null;
		// No replacement string means errors are reported. An empty string drops the bad input,
		// and any other string is put in its place.
		CodingErrorAction action = replacement == null ? CodingErrorAction.REPORT
				: replacement.length() == 0 ? CodingErrorAction.IGNORE : CodingErrorAction.REPLACE;
		decoder.onMalformedInput(action);
		decoder.onUnmappableCharacter(action);
		if (action == CodingErrorAction.REPLACE)
			decoder.replaceWith(replacement);
		return decoder;
	}

	@Override
	protected CharsetEncoder createCharsetEncoder()
	{
		Charset charset = toJava(this);
		CharsetEncoder encoder = charset.newEncoder();
		EncoderFallback fallback = getEncoderFallback();
		String replacement = fallback instanceof EncoderReplacementFallback
				? ((EncoderReplacementFallback) fallback).getDefaultString() : null;
		CodingErrorAction action = replacement == null ? CodingErrorAction.REPORT
				: replacement.length() == 0 ? CodingErrorAction.IGNORE : CodingErrorAction.REPLACE;
		encoder.onMalformedInput(action);
		encoder.onUnmappableCharacter(action);
		if (action == CodingErrorAction.REPLACE)
		{
			// The replacement is encoded in this same charset. If the encoder rejects those bytes,
			// it keeps its own default replacement.
			byte[] bytes = replacement.getBytes(charset);
			if (encoder.isLegalReplacement(bytes))
				encoder.replaceWith(bytes);
		}
		return encoder;
	}

	private byte[] encode(char[] chars, int index, int count)
	{
		if (chars == null)
			throw new ArgumentNullException("chars");
		// Runs before wrapping the array, so a bad index or count throws
		// ArgumentOutOfRangeException.
		checkRange(chars.length, index, count);
		try
		{
			ByteBuffer bytes = createCharsetEncoder().encode(CharBuffer.wrap(chars, index, count));
			byte[] result = new byte[bytes.remaining()];
			bytes.get(result);
			return result;
		}
		catch (CharacterCodingException e)
		{
			// This is reached only under REPORT, because IGNORE and REPLACE raise no coding
			// errors.
			throw new ArgumentException("Unable to translate Unicode character to specified code page.", "chars");
		}
	}

	private char[] decode(byte[] bytes, int index, int count)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		checkRange(bytes.length, index, count);
		try
		{
			CharBuffer chars = createCharsetDecoder().decode(ByteBuffer.wrap(bytes, index, count));
			char[] result = new char[chars.remaining()];
			chars.get(result);
			return result;
		}
		catch (CharacterCodingException e)
		{
			throw new ArgumentException("Unable to translate bytes to Unicode characters.", "bytes");
		}
	}

	static void checkRange(int length, int index, int count)
	{
		if (index < 0 || count < 0)
			throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count", "Non-negative number required.");
		// Subtracting avoids the overflow that index + count could cause. For example, length 10,
		// index 8 and count 3 give 2 < 3, so it throws. An index past the length also fails here,
		// and count 0 at index == length passes.
		if (length - index < count)
			throw new ArgumentOutOfRangeException("count", "Index and count must refer to a location within the buffer.");
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		// Counting encodes the whole range and throws the bytes away.
		return encode(chars, index, count).length;
	}

	@Override
	public byte[] getBytes(char[] chars, int index, int count)
	{
		return encode(chars, index, count);
	}

	@Override
	public char[] getChars(byte[] bytes, int index, int count)
	{
		return decode(bytes, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		// byteIndex may equal bytes.length, which only fits an empty result.
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException("byteIndex", "Index was out of range. Must be non-negative and less than or equal to the size of the collection.");
		byte[] result = encode(chars, charIndex, charCount);
		// The size is checked before the copy, so on failure bytes is left unchanged.
		if (bytes.length - byteIndex < result.length)
			throw new ArgumentException("The output byte buffer is too small to contain the encoded data.", "bytes");
		System.arraycopy(result, 0, bytes, byteIndex, result.length);
		return result.length;
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		// Counting decodes the whole range and throws the chars away.
		return decode(bytes, index, count).length;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		if (chars == null)
			throw new ArgumentNullException("chars");
		// charIndex may equal chars.length, which only fits an empty result.
		if (charIndex < 0 || charIndex > chars.length)
			throw new ArgumentOutOfRangeException("charIndex", "Index was out of range. Must be non-negative and less than or equal to the size of the collection.");
		char[] result = decode(bytes, byteIndex, byteCount);
		// The size is checked before the copy, so on failure chars is left unchanged.
		if (chars.length - charIndex < result.length)
			throw new ArgumentException("The output char buffer is too small to contain the decoded characters.", "chars");
		System.arraycopy(result, 0, chars, charIndex, result.length);
		return result.length;
	}
}
