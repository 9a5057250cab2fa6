/*
 * Record type 34 reads one integer naming the saved recorder state to return to, then passes it to
 * the recorder's restore, the counterpart of the save issued by record type 33.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class EmfRecord34 extends Record
{
	int savedState;

	public EmfRecord34( )
	{
	}

	@Override
	public void load( byte[ ] record, int recordOffset, int recordSize ) throws GraphicsException, IOException
	{

		// The integer is read as signed, so a negative value reaches restore unchanged; the
		// recorder decides how to interpret it.
		savedState = BinaryReader.readInt( record, recordOffset );
	}

	@Override
	public int getRecordType( )
	{
		return 34;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.restore( savedState );
	}
}
