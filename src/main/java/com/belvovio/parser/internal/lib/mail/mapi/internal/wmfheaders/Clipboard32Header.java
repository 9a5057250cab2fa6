/*
 * Reads the 32-bit clipboard prefix with the same layout and checks as the 16-bit one, but as four
 * 32-bit integers. Type must be 1 through 8, and count and size must be at least 1.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class Clipboard32Header extends ClipboardHeader
{
	@Override
	public int read(byte[] data, int offset)
		throws GraphicsException
	{
		type = BinaryReader.readInt(data, offset);
		offset += 4;
		if (type < (short) 1 || type > (short) 8)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}

		count = BinaryReader.readInt(data, offset);
		offset += 4;
		if (count < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}

		size = BinaryReader.readInt(data, offset);
		offset += 4;
		if (size < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}

		handleCount = BinaryReader.readInt(data, offset);
		offset += 4;
		// Four 4-byte fields give the 16 bytes consumed. The caller must add this to its own
		// offset, because changes to the local offset never reach it.
		return 16;
	}
}
