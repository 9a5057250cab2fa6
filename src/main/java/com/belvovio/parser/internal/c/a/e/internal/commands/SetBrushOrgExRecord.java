/*
 * Record type 13, built on PositionRecord, passes the x and y of the inherited position to the
 * recorder's setTextScale when rendered.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.PositionRecord;

public final class SetBrushOrgExRecord extends PositionRecord
{
	// <summary>
	// The SETBRUSHORGEX record specifies the origin of the brush.
	// </summary>
	public SetBrushOrgExRecord( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 13;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// The coordinates go in as two separate values, unlike the window and viewport origin
		// records, which pass the position object itself.
		recorder.setTextScale( position.x, position.y );
	}
}
