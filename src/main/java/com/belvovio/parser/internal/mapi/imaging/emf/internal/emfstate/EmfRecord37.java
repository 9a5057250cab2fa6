/*
 * Record type 37 reads an object handle and, at render time, asks the recorder to select that
 * object; record type 40 clears a handle through the same recorder.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfstate;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord37 extends Record
{
	int handle;

	public EmfRecord37( )
	{
	}

	@Override
	public void load( byte[ ] record, int offset, int recordSize ) throws GraphicsException, IOException
	{
		int offsetLocal = offset;

		// The handle is the first four bytes of the record data, read as a signed int, so unsigned
		// indices above the int range show up as negative numbers.
		handle = BinaryReader.readInt( record, offsetLocal );
	}

	@Override
	public int getRecordType( )
	{
		return 37;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// The handle goes to the recorder unchecked.
		recorder.selectObject( handle );
	}
}
