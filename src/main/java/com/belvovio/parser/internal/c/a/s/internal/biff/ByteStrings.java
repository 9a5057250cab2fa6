package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.charset.CodePageEncodings;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

class ByteStrings
{
	/** Decodes the specified byte array.
	  * @param byteArray The bytes to decode.
	  * @param encoding Character encoding.
	  * @return The decoded string with null characters trimmed, or null when the encoding yields no characters.*/
	public static String decode(byte[] byteArray, TextEncoding encoding)
	{
		if (byteArray == null)
		{
			throw new ArgumentNullException("byteArray");
		}

		if (encoding == null)
		{
			throw new ArgumentNullException("encoding");
		}

		// A null char array means no characters were decoded, so the method returns null rather
		// than an empty string.
		char[] charArray = encoding.getChars(byteArray);
		if (charArray != null)
		{
			// Null characters are trimmed, so padded fixed-length names come back without trailing
			// zeros.
			return sz.v6(sz.w9(charArray),
				new char[] { (char) 0 });
		}

		return null;
	}

	/** Decodes the specified byte array.
	  * @param byteArray The bytes to decode.
	  * @param codePage The code page.
	  * @return The decoded string with null characters trimmed, or null when the encoding yields no characters.*/
	public static String decode(byte[] byteArray, int codePage)
	{
		if (byteArray == null)
		{
			throw new ArgumentNullException("byteArray");
		}

		// The code page is resolved through CodePageEncodings, and the call is passed to the
		// TextEncoding overload with its checks.
		return ByteStrings.decode(byteArray, CodePageEncodings.getEncoding(codePage));
	}
}
