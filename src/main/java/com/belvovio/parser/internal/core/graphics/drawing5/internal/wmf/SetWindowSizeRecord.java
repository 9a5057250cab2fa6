/*
 * Sets the renderer's viewport extent to the size decoded by DimensionRecord when played.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Dimension record that sets the renderer's viewport extent.
 */
public final class SetWindowSizeRecord extends DimensionRecord
{
	public SetWindowSizeRecord()
	{
	}

	@Override
	public int getType()
	{
		return 526;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The size object is handed over as it is, before super.play; if read has not run, it is
		// null.
		renderer.setViewportExtent(size);
		super.play(renderer, metafile, dataLength);
	}
}
