/*
 * Shared base for records whose data is a single colour: load reads it at the data offset into the
 * package-visible color field, which subclasses later pass to the recorder.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.awt.Color;
import java.io.IOException;

abstract class ColorRecord extends Record
{
	Color color;

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		color = BinaryReader.readColor( bytes, recordDataOffset );
	}
}
