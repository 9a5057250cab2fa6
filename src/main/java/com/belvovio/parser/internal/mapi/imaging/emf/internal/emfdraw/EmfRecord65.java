/*
 * Record type 65 carries no data and asks the recorder to flatten its current path, acting on
 * whatever path record type 59 began.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfdraw;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public final class EmfRecord65 extends EmptyRecord
{
	@Override
	public int getRecordType( )
	{
		return 65;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.flattenPath( );
	}
}
