/*
 * Parses the 16-bit clipboard prefix of a metafile. It reads four consecutive 16-bit values into
 * the inherited type, count, size and handle-count fields, and throws a GraphicsException for
 * out-of-range values.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class Clipboard16Header extends ClipboardHeader
{
	@Override
	public int read(byte[] data, int offset)
		throws GraphicsException
	{
		type = BinaryReader.readShort(data, offset);
		offset += 2;
		if (type < (short) 1 || type > (short) 8)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}

		count = BinaryReader.readShort(data, offset);
		offset += 2;
		if (count < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}

		size = BinaryReader.readShort(data, offset);
		offset += 2;
		if (size < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}

		handleCount = BinaryReader.readShort(data, offset);
		offset += 2;
		// The result is a fixed 8 bytes, four 2-byte fields, whatever the starting offset.
		// handleCount is stored without a range check.
		return 8;
	}
}
