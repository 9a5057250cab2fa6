package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfstate;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

/**
 * Holds one handle-table index read from the record data; rendering passes it to the recorder to
 * clear that object slot.
 */
public class EmfRecord40 extends Record
{
	/**
	 * Stored as a signed int, so an index with the high bit set reads as negative.
	 */
	int handle;

	// <summary>
	// The DELETEOBJECT record deletes a logical pen, brush, font, bitmap, region,
	// or palette.
	// </summary>
	public EmfRecord40( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		// A 32-bit unsigned integer that defines the index in the handle table
		// of the object to delete.
		handle = BinaryReader.readInt( bytes, offset );
	}

	@Override
	public int getRecordType( )
	{
		return 40;
	}

	@Override
	public void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// Clears the slot without checking the index first; any range handling is left to the
		// recorder.
		recorder.clearObject( handle );
	}
}
