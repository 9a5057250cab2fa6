/*
 * Record type 9 reads a size through RectangleI and gives it to the recorder as the source size;
 * getSize exposes the same Dimension.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import java.awt.Dimension;

public final class SetWindowExtExRecord extends RectangleI
{
	public SetWindowExtExRecord( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 9;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		recorder.setSourceSize( size );
	}

	/**
	 * Returns null if load has not run yet.
	 */
	public Dimension getSize( )
	{
		return size;
	}
}
