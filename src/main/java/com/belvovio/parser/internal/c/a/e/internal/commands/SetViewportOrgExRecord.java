/*
 * Record type 12 gives the inherited position to the recorder as its target point at render time,
 * the counterpart of SetWindowOrgExRecord's source point.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.PositionRecord;

public final class SetViewportOrgExRecord extends PositionRecord
{
	public SetViewportOrgExRecord( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 12;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// position must have been filled by load before this runs.
		recorder.setTargetPoint( position );
	}
}
