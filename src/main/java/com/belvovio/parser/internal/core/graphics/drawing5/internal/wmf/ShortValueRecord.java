/*
 * Shared base for records whose content is one signed 16-bit value: read decodes it, and each
 * subclass passes it to a renderer setter.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;

abstract class ShortValueRecord extends Record
{
	/**
	 * Zero until read runs or a subclass constructor assigns it.
	 */
	short value;

	@Override
	public void read(byte[] data, int recordOff, int dataLength) throws ParseException2, IOException
	{
		// Only the first two bytes from recordOff are used.
		this.value = ByteReader.readShort(data, recordOff);
	}
}
