/*
 * Recognises data URIs and turns their payload into an in-memory stream. ensureDataUri returns the
 * href only when its trimmed form begins with "data:", and otherwise returns null. decodeDataUri
 * skips the media type and checks each ';' parameter for a base64 marker. It then decodes the text
 * after the first top-level comma either from base64 or through percentDecode.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class DataUriParser
{
	static final DataUriParser instance = new DataUriParser();

	public final String ensureDataUri(String svg, String href)
	{
		try
		{
			// The prefix test runs on the trimmed href, but the href is returned exactly as given.
			if (!StringHelper.startsWith(StringHelper.trim(href), "data:", (short) 3))
				return null;
			return href;
		}
		catch (UnsupportedOperationException ex)
		{
			return null;
		}
	}

	public final SeekableStream decodeDataUri(String href)
	{
		// Scanning begins just past the five-character "data:" prefix, and the prefix itself is
		// not checked here.
		int startIndex = "data:".length();
		boolean isBase64 = false;

		// Skip the media type
		while (startIndex < href.length() && href.charAt(startIndex) != ',' && href.charAt(startIndex) != ';')
		{
			startIndex++;
		}

		// Scan the parameters for the base64 marker
		while (startIndex < href.length() && href.charAt(startIndex) == ';')
		{
			startIndex++;

			while (startIndex < href.length() && href.charAt(startIndex) <= 32)
				startIndex++;

			int start = startIndex;
			while (startIndex < href.length() && href.charAt(startIndex) != ',' && href.charAt(startIndex) != ';')
				startIndex++;

			int end = startIndex;
			while (start < end && href.charAt(end - 1) <= 32)
				end--;

			// The parameter is lower-cased before the comparison, so "BASE64" also counts as the
			// marker.
			if ("base64".equals(StringHelper.toLowerInvariant(StringHelper.substring(href, start, end - start))))
				isBase64 = true;
		}

		// Without a comma there is no payload, and null is returned.
		if (startIndex < href.length() && href.charAt(startIndex) == ',')
		{
			startIndex++;
			if (isBase64)
				return new MemoryStream2(EnumValueConverter.fromBase64String(StringHelper.substringFrom(href, startIndex)));
			else
				try
				{
					// Percent escapes give raw bytes; other characters, '+' included, are kept and
					// written as UTF-8.
					return new MemoryStream2(percentDecode(StringHelper.substringFrom(href, startIndex)));
				}
				catch (UnsupportedEncodingException e)
				{
					throw new RuntimeException(e);
				}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Copies unescaped text as UTF-8 and writes each valid %XX escape as one raw byte. For
	 * example, "a%41é" gives 0x61, 0x41 and the two UTF-8 bytes of é. A '%' that is not followed
	 * by two hex digits is kept as literal text.
	 */
	static byte[] percentDecode(String s) throws UnsupportedEncodingException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int runStart = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0)
			{
				byte[] run = s.substring(runStart, i).getBytes("UTF-8");
				out.write(run, 0, run.length);
				out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
				// The next literal run starts after the two hex digits, so they are not written
				// again as text.
				runStart = i + 1;
			}
		}
		byte[] run = s.substring(runStart).getBytes("UTF-8");
		out.write(run, 0, run.length);
		return out.toByteArray();
	}
}
