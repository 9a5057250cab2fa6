package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * UTF-16, little-endian (code page 1200) or big-endian (1201), as System.Text.UnicodeEncoding;
 * the preamble is the byte order mark when asked for.
 */
public class UnicodeEncoding extends InternalEncoding
{
	private final boolean bigEndian;
	private final boolean byteOrderMark;

	public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark)
	{
		super(bigEndian ? 1201 : 1200);
		this.bigEndian = bigEndian;
		this.byteOrderMark = byteOrderMark;
	}

	@Override
	public byte[] getPreamble()
	{
		if (!byteOrderMark)
			return new byte[0];
		// U+FEFF as one 16-bit unit: FE FF big-endian, FF FE little-endian. A new array is made on
		// each call, so callers may change it.
		return bigEndian ? new byte[]{(byte) 0xFE, (byte) 0xFF} : new byte[]{(byte) 0xFF, (byte) 0xFE};
	}
}
