/*
 * Hands the inherited rectangle to the renderer with kind 1 during playback, then runs the base
 * playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.RectangleRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Rectangle record passed to the renderer with rectangle kind 1.
 */
public final class BrushIndexRecord extends RectangleRecord
{
	public BrushIndexRecord()
	{
		super();
	}

	@Override
	public int getType()
	{
		return 1046;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The renderer update comes before super.play, so the base playback sees the rectangle
		// already set; kind 1 is the only difference from the kind-4 record in this package.
		renderer.setRectangle(rectangle, 1);
		super.play(renderer, metafile, dataLength);
	}
}
