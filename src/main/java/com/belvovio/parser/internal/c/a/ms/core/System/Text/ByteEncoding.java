package com.belvovio.parser.internal.c.a.ms.core.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;

/**
 * A single-byte code page given by a table: one byte for each char through toByte, one char for
 * each byte through toChar.
 */
public abstract class ByteEncoding extends Encoding
{
	/**
	 * The code page number is the only state passed up; the mapping lives in toByte and toChar.
	 */
	protected ByteEncoding(int codePage)
	{
		super(codePage);
	}

	protected abstract byte toByte(char ch);

	protected abstract char toChar(byte b);

	/**
	 * Null is checked first, so a null array gets ArgumentNullException with its parameter name
	 * instead of a range error against length 0.
	 */
	private static void checkRange(Object array, int length, String name, int index, int count)
	{
		if (array == null)
			throw new ArgumentNullException(name);
		InternalEncoding.checkRange(length, index, count);
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		// One byte per char, so the result is just count; for example, 5 chars give 5 bytes.
		checkRange(chars, chars == null ? 0 : chars.length, "chars", index, count);
		return count;
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		checkRange(chars, chars == null ? 0 : chars.length, "chars", charIndex, charCount);
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		// The subtraction cannot overflow. For example, length 10, byteIndex 8 and charCount 3
		// fail because 2 < 3.
		if (byteIndex < 0 || bytes.length - byteIndex < charCount)
			throw new ArgumentException("The output byte buffer is too small to contain the encoded data.", "bytes");
		// Nothing is written until every check has passed.
		for (int i = 0; i < charCount; i++)
			bytes[byteIndex + i] = toByte(chars[charIndex + i]);
		return charCount;
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		checkRange(bytes, bytes == null ? 0 : bytes.length, "bytes", index, count);
		return count;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		checkRange(bytes, bytes == null ? 0 : bytes.length, "bytes", byteIndex, byteCount);
		if (chars == null)
			throw new ArgumentNullException("chars");
		// This uses the same subtraction form as getBytes, so nothing is written when the buffer
		// is short.
		if (charIndex < 0 || chars.length - charIndex < byteCount)
			throw new ArgumentException("The output char buffer is too small to contain the decoded characters.", "chars");
		for (int i = 0; i < byteCount; i++)
			chars[charIndex + i] = toChar(bytes[byteIndex + i]);
		return byteCount;
	}
}
