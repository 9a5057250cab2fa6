/*
 * Base for records whose only content is a color, taken either from the record bytes by read or
 * from the constructor; each subclass decides which renderer color it sets.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;

public abstract class ColorRecord extends Record
{
	/**
	 * The color read from the record.
	 */
	Color color;

	/**
	 * Leaves color null until read fills it, so a subclass built this way would pass null if
	 * played before reading.
	 */
	protected ColorRecord()
	{
	}

	public ColorRecord(Color color)
	{
		this.color = color;
	}

	@Override
	public void read(byte[] data, int recordOff, int dataLength) throws ParseException2, IOException
	{
		// How many bytes are consumed from recordOff is decided by ByteReader.readColor.
		color = ByteReader.readColor(data, recordOff);
	}
}
