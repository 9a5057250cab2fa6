/*
 * Base for records that carry one counted list of 16-bit point pairs. readFrom fills points for
 * subclasses to render.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Point;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;

public abstract class AbstractPointArrayRecord extends DataRecord
{
	protected Point[] points;

	protected AbstractPointArrayRecord()
	{
	}

	protected AbstractPointArrayRecord(Point[] points)
	{
		this.points = points;
	}

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		int count = BinaryReader.readUnsignedShort(data, offset);
		offset += 2;
		// The unsigned count times 4 bytes per point must fit in the rest of data; for example,
		// count 3 needs 12 bytes. A count of 0 leaves an empty array.
		if ((long) count * 4 > data.length - offset)
		{
			throw new GraphicsException("MetafileImage broken.");
		}
		this.points = new Point[count];
		for (int i = 0; i < count; i++)
		{
			this.points[i] = BinaryReader.readPointShort(data, offset);
			offset += 4;
		}
	}
}
