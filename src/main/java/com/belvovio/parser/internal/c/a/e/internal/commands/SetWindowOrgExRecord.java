/*
 * Record type 10 gives the inherited position to the recorder as its source point, pairing with
 * SetWindowExtExRecord's source size.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.PositionRecord;

public final class SetWindowOrgExRecord extends PositionRecord
{
	public SetWindowOrgExRecord( )
	{

	}

	@Override
	public int getRecordType( )
	{
		return 10;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// Only the origin changes here; record type 9 sets the source size separately.
		recorder.setSourcePoint( position );
	}
}
