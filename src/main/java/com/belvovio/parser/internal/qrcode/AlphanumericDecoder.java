/*
 * Decodes an alphanumeric segment: a character count sized by version and symbol type, then 11-bit
 * pairs and an optional 6-bit single character, indexing Constants.alphanumericChars. Returning 0
 * hands control back to the handler under key 0, and -1 stops decoding. After an FNC1 marker, text
 * goes into a scratch builder and is then percent-converted into the shared buffer.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

public class AlphanumericDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.dataSeen = true;
		int countIndicatorBits = -1;
		if (isFullQr)
		{
			countIndicatorBits = QrTables.countBitsForGroup(1, version);
		}
		else
		{
			countIndicatorBits = QrTables.countBitsForVersion(1, version);
		}
		// -1 means this mode does not exist for the given Micro QR version.
		if (countIndicatorBits < 0)
		{
			return -1;
		}
		if (bits.remaining() < countIndicatorBits)
		{
			return -1;
		}
		int length = bits.readBits(countIndicatorBits);
		BitStringBuilder target = state.buffer;
		if (state.hasFnc1)
		{
			target = new BitStringBuilder();
		}
		while (length > 1)
		{
			if (bits.remaining() < 11)
			{
				return -1;
			}
			// A pair packs two characters as first*45+second; for example, 779 gives indexes 17
			// and 14.
			final int pair = bits.readBits(11);
			target.append(Constants.alphanumericChars[pair / 45]);
			target.append(Constants.alphanumericChars[pair % 45]);
			length -= 2;
		}
		if (length == 1)
		{
			if (bits.remaining() < 6)
			{
				return -1;
			}
			target.append(Constants.alphanumericChars[bits.readBits(6)]);
		}
		if (state.hasFnc1)
		{
			convertPercentEscapes(state.buffer, target);
		}
		return 0;
	}

	// "%%" becomes '%', a single '%' becomes the GS separator
	protected static void convertPercentEscapes(BitStringBuilder output, BitStringBuilder input)
	{
		// Example: "a%%b%c" yields "a%b", GS, "c". The loop only looks at characters that have a
		// successor, so the last one is handled afterwards. Empty input appends nothing.
		int i = 0;
		while (i < input.length() - 1)
		{
			final char c = input.charAt(i);
			if (c != '%')
			{
				output.append(c);
				i++;
				continue;
			}
			final char c2 = input.charAt(i + 1);
			if (c2 != '%')
			{
				output.append('\u001d');
				i++;
				continue;
			}
			output.append('%');
			i += 2;
		}
		if (i < input.length())
		{
			final char c = input.charAt(i);
			if (c != '%')
			{
				output.append(c);
			}
			else
			{
				output.append('\u001d');
			}
		}
	}
}
