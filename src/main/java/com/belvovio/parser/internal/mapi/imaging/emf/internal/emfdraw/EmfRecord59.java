/*
 * Record type 59 carries no data and starts a new path on the recorder; records 61, 65, 68 and 60
 * then close, flatten, end or abort that path.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfdraw;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

public class EmfRecord59 extends EmptyRecord
{
	public EmfRecord59( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 59;
	}

	@Override
	public void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.beginPath( );
	}
}
