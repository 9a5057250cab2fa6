/*
 * Record type 25 reuses ColorRecord's colour parsing and, at render time, makes that colour the
 * recorder's stroke colour.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class EmfRecord25 extends ColorRecord
{
	public EmfRecord25( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 25;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// color is still null if load has not run before this call.
		recorder.setStrokeColor( color );
	}
}
