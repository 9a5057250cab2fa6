/*
 * Record type 19 passes its inherited integer value, unchanged, to the recorder's alpha mode at
 * render time.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.ValueRecord;

public final class EmfRecord19 extends ValueRecord
{
	public EmfRecord19( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 19;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// No range check happens in this class, so whatever value load produced reaches
		// setAlphaMode as is.
		recorder.setAlphaMode( value );
	}
}
