/*
 * Shared base for records holding four signed 16-bit values: read decodes them into the fields,
 * and each subclass passes the fields to a renderer call in left, top, right, bottom order. The
 * class is package-private, so only classes in this package extend it.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;

/**
 * Record holding four 16-bit values, stored in the data in reverse order.
 */
abstract class RectShortRecord extends Record
{
	short left;

	short top;

	short right;

	short bottom;

	protected RectShortRecord()
	{
	}

	/**
	 * Used to build a record in memory, as ScaleRecord does; the values are stored as given, with
	 * no reordering.
	 */
	protected RectShortRecord(short left, short top, short right, short bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void read(byte[] data, int recordOff, int dataLength) throws ParseException2, IOException
	{
		// The data holds bottom, right, top, left at offsets 0, 2, 4 and 6, so eight bytes from
		// recordOff are needed; for example, shorts 40, 30, 20, 10 give left 10, top 20, right 30,
		// bottom 40.
		bottom = ByteReader.readShort(data, recordOff);
		recordOff += 2;
		right = ByteReader.readShort(data, recordOff);
		recordOff += 2;
		top = ByteReader.readShort(data, recordOff);
		recordOff += 2;
		left = ByteReader.readShort(data, recordOff);
		recordOff += 2;
	}
}
