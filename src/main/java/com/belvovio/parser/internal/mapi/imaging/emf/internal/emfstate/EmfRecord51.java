/*
 * Record type 51 reads two consecutive 32-bit integers from its data into first and second and
 * defines no rendering step.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfstate;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord51 extends Record
{
	int first;
	int second;

	public EmfRecord51( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		first = BinaryReader.readInt( bytes, offset );
		offset += 4;

		// second starts four bytes after first; neither value is range-checked.
		second = BinaryReader.readInt( bytes, offset );
	}

	@Override
	public int getRecordType( )
	{
		return 51;
	}
}
