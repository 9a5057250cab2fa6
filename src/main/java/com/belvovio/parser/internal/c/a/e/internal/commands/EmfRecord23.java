/*
 * Record type 23 parses a RecordHeader at the start of its data, keeps it in the header field, and
 * defines no rendering step.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.header.RecordHeader;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord23 extends Record
{
	RecordHeader header;

	public EmfRecord23( )
	{
	}

	@Override
	public void load( byte[ ] record, int recordOffset, int recordSize ) throws GraphicsException, IOException
	{
		header = new RecordHeader( );
		// readHeader returns the number of bytes it consumed, so recordOffset plus that length
		// points just past the header.
		int length = header.readHeader( record, recordOffset );
		int offsetServed = recordOffset + length;
	}

	@Override
	public int getRecordType( )
	{
		return 23;
	}
}
