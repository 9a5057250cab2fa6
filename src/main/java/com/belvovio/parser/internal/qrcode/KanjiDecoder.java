/*
 * Decodes a Kanji segment: a count, then one 13-bit value per character, rebuilt into a two-byte
 * Shift JIS code and decoded with the shift_jis encoding.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.Encoding2;

public class KanjiDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.dataSeen = true;
		int countIndicatorBits = -1;
		if (isFullQr)
		{
			countIndicatorBits = QrTables.countBitsForGroup(3, version);
		}
		else
		{
			countIndicatorBits = QrTables.countBitsForVersion(3, version);
		}
		if (countIndicatorBits < 0)
		{
			return -1;
		}
		if (bits.remaining() < countIndicatorBits)
		{
			return -1;
		}
		final int length = bits.readBits(countIndicatorBits);
		for (int i = 0; i < length; ++i)
		{
			if (bits.remaining() < 13)
			{
				return -1;
			}
			final int packed = bits.readBits(13);
			// The quotient by 192 becomes the high byte and the remainder the low byte. Example:
			// 200 gives 1 and 8, so adjust is 264. That is below 7936, and adding 33088 gives
			// 0x8248.
			final int adjust = (packed / 192) << 8 | (packed % 192);
			int sjisCode;
			if (adjust < 7936)
			{
				sjisCode = adjust + 33088;
			}
			else
			{
				sjisCode = adjust + 49472;
			}
			byte sjisByte1 = (byte)(sjisCode >> 8);
			byte sjisByte2 = (byte)sjisCode;
			final char[] c = Encoding2.getEncoding("shift_jis").getChars(new byte[]
					{ sjisByte1, sjisByte2 });
			state.buffer.append(c[0]);
		}
		return 0;
	}
}
