/*
 * Abstract base for records whose data is a width and height: load reads a Dimension at the data
 * offset into size, which subclasses such as SetWindowExtExRecord hand to the recorder.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.awt.Dimension;
import java.io.IOException;

public abstract class RectangleI extends Record
{
	// <summary>
	// The size read from the record data.
	// </summary>
	protected Dimension size;

	public RectangleI( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		// size stays null until this runs.
		size = BinaryReader.readDimension( bytes, offset );
	}
}
