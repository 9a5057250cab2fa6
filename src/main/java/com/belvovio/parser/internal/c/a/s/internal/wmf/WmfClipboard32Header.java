/*
 * Reads a 32-bit clipboard metafile header as four consecutive 4-byte fields into the inherited
 * version, data size, metafile size and reserved fields, and throws ParseException2 when any of
 * the first three is out of range.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

public final class WmfClipboard32Header extends WmfHeaderBase
{
	@Override
	public int read(byte bytes[], int index) throws ParseException2
	{
		int i = index;

		version = ByteReader.readInt(bytes,i);
		i += 4;
		// Only versions 1 through 8 pass, so 0 or 9 is rejected; fields read before a throw keep
		// their new values.
		if (version < 1 || version > 8)
			throw new ParseException2("Error reading WMFClipboard32Metaheader.");

		dataSize = ByteReader.readInt(bytes, i);
		i += 4;
		if (dataSize < 1)
			throw new ParseException2("Error reading WMFClipboard32Metaheader.");

		metafileSize = ByteReader.readInt(bytes, i);
		i += 4;
		if (metafileSize < 1)
			throw new ParseException2("Error reading WMFClipboard32Metaheader.");

		reserved = ByteReader.readInt(bytes, i);
		i += 4;

		// Four 4-byte fields give a fixed 16 bytes consumed, whatever the starting index.
		return 16;
	}
}
