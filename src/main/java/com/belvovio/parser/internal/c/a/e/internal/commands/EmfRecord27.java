/*
 * Record type 27, built on PointRecord, passes the inherited position to the recorder's moveTo at
 * render time.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.PointRecord;

public final class EmfRecord27 extends PointRecord
{
	@Override
	public int getRecordType( )
	{
		return 27;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// The coordinates are passed as stored, with no scaling or mapping in this class.
		recorder.moveTo( position.x, position.y );
	}
}
