/*
 * Record type 16 holds one 32-bit integer read from the start of its data and defines no rendering
 * step of its own.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord16 extends Record
{
	int value;

	public EmfRecord16( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		// Only the first four bytes of the record data are read; any further bytes are ignored.
		value = BinaryReader.readInt( bytes, offset );
	}

	@Override
	public int getRecordType( )
	{
		return 16;
	}
}
