/*
 * Reads a 16-bit clipboard metafile header as four consecutive 2-byte fields into the inherited
 * version, data size, metafile size and reserved fields, and throws ParseException2 when any of
 * the first three is out of range.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

public final class WmfClipboard16Header extends WmfHeaderBase
{
	@Override
	public int read(byte bytes[], int index) throws ParseException2
	{
		int i = index;

		version = ByteReader.readShort(bytes, i);
		i += 2;
		// Only versions 1 through 8 pass, so 0 or 9 is rejected; fields read before a throw keep
		// their new values.
		if (version < 1 || version > 8)
			throw new ParseException2("Error reading WMFClipboard16Metaheader.");

		dataSize = ByteReader.readShort(bytes, i);
		i += 2;
		if (dataSize < 1)
			throw new ParseException2("Error reading WMFClipboard16Metaheader.");

		metafileSize = ByteReader.readShort(bytes, i);
		i += 2;
		if (metafileSize < 1)
			throw new ParseException2("Error reading WMFClipboard16Metaheader.");

		reserved = ByteReader.readShort(bytes, i);
		i += 2;

		// Four 2-byte fields give a fixed 8 bytes consumed, whatever the starting index.
		return 8;
	}
}
