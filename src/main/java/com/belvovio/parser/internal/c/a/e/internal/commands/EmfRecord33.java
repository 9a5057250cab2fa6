/*
 * Record type 33 carries no data and, when rendered, asks the recorder to save its state; record
 * type 34 later hands the recorder an index to restore.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public final class EmfRecord33 extends EmptyRecord
{
	public EmfRecord33( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 33;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.save( );
	}
}
