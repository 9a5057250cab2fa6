/*
 * Base for records whose content is one size made from two 16-bit values; read builds the
 * Dimension, and each subclass passes it to a different renderer setter.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.awt.Dimension;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;

/**
 * Record holding a size whose height is stored before its width.
 */
public abstract class DimensionRecord extends Record
{
	/**
	 * Null until read runs; subclasses hand this same object to the renderer.
	 */
	protected Dimension size;

	@Override
	public void read(byte[] data, int recordOff, int dataLength) throws ParseException2, IOException
	{
		// The width comes from the second short and the height from the first; for example, shorts
		// 300 then 200 give width 200 and height 300.
		size = new Dimension(ByteReader.readShort(data, recordOff + 2), ByteReader.readShort(data, recordOff));
	}
}
