/*
 * Base for records carrying a single point, read as two signed 16-bit values; the size argument is
 * not used.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

import java.awt.Point;
import java.io.IOException;

/// <summary>
/// A point record.
/// </summary>
public abstract class PointRecord extends Record
{
	/// <summary>
	/// The point.
	/// </summary>
	protected Point point;
	
	protected PointRecord(){}
	
	public PointRecord(int x, int y) { point = new Point(x, y); }
	
	@Override
	public void parse(byte[] data, int offset, int size) throws ParseException2, IOException
	{
		// The y value sits at offset and the x value two bytes later, so the stored order is y
		// before x.
		point = new Point(ByteReader.readShort(data, offset + 2), 
				ByteReader.readShort(data, offset));
	}
}
