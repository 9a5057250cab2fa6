/*
 * Record type 61 carries no data and asks the recorder to close its current path, which record
 * type 59 opened earlier.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfdraw;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public final class EmfRecord61 extends EmptyRecord
{
	@Override
	public int getRecordType( )
	{
		return 61;
	}

	@Override
	public void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.closePath( );
	}
}
