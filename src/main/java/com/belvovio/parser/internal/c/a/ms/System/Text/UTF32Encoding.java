package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * UTF-32, little-endian (code page 12000) or big-endian (12001), as System.Text.UTF32Encoding;
 * the preamble is the byte order mark when asked for.
 */
public class UTF32Encoding extends InternalEncoding
{
	private final boolean bigEndian;
	private final boolean byteOrderMark;

	public UTF32Encoding(boolean bigEndian, boolean byteOrderMark)
	{
		super(bigEndian ? 12001 : 12000);
		this.bigEndian = bigEndian;
		this.byteOrderMark = byteOrderMark;
	}

	@Override
	public byte[] getPreamble()
	{
		if (!byteOrderMark)
			return new byte[0];
		// The byte order mark U+FEFF as one 32-bit unit: 00 00 FE FF big-endian, FF FE 00 00
		// little-endian.
		return bigEndian ? new byte[]{0, 0, (byte) 0xFE, (byte) 0xFF} : new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0};
	}
}
