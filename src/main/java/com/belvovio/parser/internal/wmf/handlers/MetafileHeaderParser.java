/*
 * Reads placeable-header fields in stream order into the caller's outRecord[0], which must already
 * hold a ConfigRecord. The fields are the key, an int16 mode, a rectangle, a uint16 extent, a
 * 32-bit field that must be zero, and an int16 tag.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.core.imaging.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.ConfigRecord;
import com.belvovio.parser.internal.wmf.records.HeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;

/**
 * Placeable metafile header reader.
 * Throws ArgumentException when the reserved field is not zero.
 */
public class MetafileHeaderParser
{

	public final boolean readHeader(ConfigRecord[] outRecord, SeekableStream stream)
	{
		StreamReader2 reader = new StreamReader2(stream);

		long key = reader.readUInt32();

		// Placeable metafile key 0x9AC6CDD7.
		if ((key & 4294967295L) != 2596720087L)
		{
			return false;
		}

		outRecord[0].setReserved(key);
		short value = reader.readInt16();
		outRecord[0].setMode(value);

		ShortRectangle rec = (ShortRectangle) new HeaderReader().readRectangle(reader);
		outRecord[0].setStyle(rec);

		int dpi = reader.readUInt16();
		outRecord[0].setExtent(dpi);

		int val0 = reader.readInt32();

		// This throws instead of returning false, and the reserved, mode, style and extent values
		// already set stay in the record.
		if (val0 != 0)
		{
			throw new ArgumentException("MUST be 0x00000000");
		}

		outRecord[0].setPadding(val0);

		short chk = reader.readInt16();
		outRecord[0].setTag(chk);

		return true;
	}
}
