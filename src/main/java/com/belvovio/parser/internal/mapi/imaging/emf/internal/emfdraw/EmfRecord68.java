/*
 * Record type 68 carries no data and ends the recorder's current path, completing the path that
 * record type 59 began.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfdraw;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public final class EmfRecord68 extends EmptyRecord
{
	@Override
	public int getRecordType( )
	{
		return 68;
	}

	@Override
	public void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.endPath( );
	}
}
