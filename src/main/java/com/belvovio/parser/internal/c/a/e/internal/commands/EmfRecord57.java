/*
 * Record type 57 reads one 32-bit integer from its data and later hands it to the recorder as the
 * line cap.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord57 extends Record
{
	int value;

	public EmfRecord57( )
	{
	}

	@Override
	public void load( byte[ ] record, int offset, int recordSize ) throws GraphicsException, IOException
	{
		// The offset parameter is the start of the record data, so value comes from its first four
		// bytes; recordSize is not consulted.
		value = BinaryReader.readInt( record, offset );
	}

	@Override
	public int getRecordType( )
	{
		return 57;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// This relies on load having set value; otherwise the field's default of zero is passed.
		recorder.setLineCap( value );
	}
}
