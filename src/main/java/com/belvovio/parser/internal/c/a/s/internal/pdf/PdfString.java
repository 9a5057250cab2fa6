/*
 * Holds a PDF string as raw bytes built from a byte array, a Java string or hexadecimal digits. A
 * string is stored as Latin-1 when every character fits in one byte. Otherwise it is stored as a
 * byte-order mark followed by the encoded text. Reading back uses ASCII decoding in both getText
 * and toString.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListExtensions;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayOperations;

public class PdfString extends PdfObject
{
	private byte[] bytesField;
	public final byte[] getBytes()
	{
		return bytesField;
	}

	public PdfString(byte[] value)
	{
		bytesField = (byte[]) ArrayExtensions.wrap(value).deepClone();
	}

    /**
     * Representation of string in "as is" form.
     *
     * @param value string to build from
     */
	public PdfString(String value)
	{
		bytesField = new byte[0];
		// For example, "café" has no character above 255 and becomes four Latin-1 bytes, while a
		// string containing U+20AC (8364) switches the whole value to the Unicode form.
		if (isUnicode(value))
		{
			encodeUnicode(value);
		}
		else
		{
			encodeLatin1(value);
		}
	}

	/**
	 * Returns true at the first character above 255, the largest code Latin-1 can hold; an empty
	 * string returns false.
	 */
	private boolean isUnicode(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) > 255)
			{
				return true;
			}
		}
		return false;
	}

	private void encodeUnicode(String value)
	{
		// Each concat builds a new array; the two calls append the byte-order mark before the
		// encoded text.
		bytesField = toPrimitive(ArrayOperations.<Byte>concat(Byte.class, ListExtensions.toObjectArray(bytesField), Byte.valueOf((byte) 0xfe)));
		bytesField = toPrimitive(ArrayOperations.<Byte>concat(Byte.class, ListExtensions.toObjectArray(bytesField), Byte.valueOf((byte) 0xff)));
		byte[] data = AsciiEncoding.getUnicode().getBytes(value);
		bytesField = toPrimitive(ArrayOperations.<Byte>concat(Byte.class, ListExtensions.toObjectArray(bytesField), ListExtensions.toObjectArray(data)));
	}

	private void encodeLatin1(String value)
	{
		byte[] data = AsciiEncoding.getEncoding("ISO-8859-1").getBytes(value);
		bytesField = toPrimitive(ArrayOperations.<Byte>concat(Byte.class, ListExtensions.toObjectArray(bytesField), ListExtensions.toObjectArray(data)));
	}

	/**
	 * Unboxes element by element; a null element would throw NullPointerException when unboxed.
	 */
	private byte[] toPrimitive(Byte[] array)
	{
		byte[] bytes = new byte[array.length];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = array[i];
		}
		return bytes;
	}

    /**
     * Creates a string from hexadecimal digits.
     *
     * @param hex hexadecimal digits
     * @return the decoded string
     */
	public static PdfString fromHex(String hex)
	{
		List<Byte> bytes = new List<Byte>();
		hex = StringExtensions.trim(hex);
		if (hex.length() % 2 != 0)
		{
			// An odd-length string is padded with a trailing zero so the digits split into pairs.
			hex = hex + "0";
		}

		for (int pos = 0, length = hex.length(); pos < length; pos += 2)
		{
			try
			{
				// Each pair of digits is parsed as base 16, e.g. "A1B" is padded to "A1B0" and
				// yields the bytes 0xA1 and 0xB0.
				bytes.addItem(EnumExtensions.parse(StringExtensions.substring(hex, pos, 2), 16));
			}
			catch (FormatException ex)
			{
				// A pair that is not valid hexadecimal becomes the byte for '?' instead of
				// aborting the whole string.
				bytes.addItem(Byte.valueOf((byte) '?'));
			}

		}
		return new PdfString(ListExtensions.toPrimitiveArray(bytes));
	}

	/**
	 * Bytes are decoded as ASCII whether the Latin-1 or the Unicode form was stored.
	 */
	public final String getText()
	{
		return AsciiEncoding.getAscii().getString(bytesField);
	}

	@Override
	public String toString()
	{
		// Wraps the decoded text in parentheses, as in PDF literal string syntax, without escaping
		// any characters inside.
		String str = AsciiEncoding.getAscii().getString(bytesField);
		return StringExtensions.format("({0})", new Object[]{str});
	}
}
