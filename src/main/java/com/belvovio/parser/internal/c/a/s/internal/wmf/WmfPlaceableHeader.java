/*
 * Parses a 22-byte placeable metafile header: it reads a rectangle of short values and a
 * units-per-inch value, and checks that the XOR of the first ten 16-bit words equals the eleventh
 * word, otherwise throwing ParseException2.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import java.awt.Rectangle;

public final class WmfPlaceableHeader
{
	public Rectangle bounds;
	public short unitsPerInch;

	boolean flippedX = false;
	boolean flippedY = false;

	public int read(byte bytes[], int index) throws ParseException2
	{
		// 0x9AC6CDD7 is a magic number that indicates this is a Placeable WMF
		short checksum;
		int i = index;

		// The key is checked without advancing i, so its two halves also become the first two
		// words of the checksum.
		if (ByteReader.readInt(bytes, i) != 0x9AC6CDD7)
			throw new ParseException2("Error reading WMFPlaceableHeader");

		checksum = ByteReader.readShort(bytes, i);
		i += 2;

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		bounds = ByteReader.readRectangleShort(bytes, i);

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;

		// A negative extent is flipped and keeps the same span: x=100, width=-40 becomes x=60,
		// width=40, and flippedX is set.
		if (bounds.width < 0)
		{
			bounds.x += bounds.width;
			bounds.width = -bounds.width;
			flippedX = true;
		}

		if (bounds.height < 0)
		{
			bounds.y += bounds.height;
			bounds.height = -bounds.height;
			flippedY = true;
		}

		unitsPerInch = ByteReader.readShort(bytes, i);
		checksum ^= unitsPerInch;
		i += 2;

		// The raw value is already folded into the checksum, so this 1440 default does not change
		// the check.
		if (unitsPerInch < 1)
			unitsPerInch = 1440;

		// Reserved.
		int reserved = ByteReader.readInt(bytes, i);

		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;
		checksum ^= ByteReader.readShort(bytes, i);
		i += 2;
		checksum ^= ByteReader.readShort(bytes, i);

		if (checksum != 0)
			throw new ParseException2("Error reading WMFPlaceableHeader");

		checksum = ByteReader.readShort(bytes, i);

		return 22;
	}
}
