/*
 * Base for records carrying one rectangle, parsed from four signed 16-bit values stored in the
 * order bottom, right, top, left.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

import java.awt.Rectangle;
import java.io.IOException;

/// <summary>
/// A rectangle record.
/// </summary>
public abstract class RectangleRecord extends Record
{	
	/// <summary>
	/// The rectangle.
	/// </summary>
	protected Rectangle rectangle;

	protected RectangleRecord(){}

	public RectangleRecord(Rectangle rectangle) { this.rectangle = rectangle; }
	
	/// <summary>
	/// Parse record.
	/// </summary>
	@Override
	public void parse(byte[] data, int offset, int size) throws ParseException2, IOException
	{
		short left = ByteReader.readShort(data, offset + 6);
		short top = ByteReader.readShort(data, offset + 4);
		short right = ByteReader.readShort(data, offset + 2);
		short bottom = ByteReader.readShort(data, offset);
		// The vertical edges are ordered so that height is never negative: top 10 and bottom 4
		// give y 4 and height 6. Width is right minus left as read.
		rectangle = new Rectangle(left, top < bottom ? top : bottom, 
				right - left, top < bottom ? bottom - top : top - bottom);
	}
}
