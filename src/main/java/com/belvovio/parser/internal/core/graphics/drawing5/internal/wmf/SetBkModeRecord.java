/*
 * Hands the inherited rectangle to the renderer with kind 4 when played, then runs the base
 * playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.RectangleRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Rectangle record passed to the renderer with rectangle kind 4.
 */
public final class SetBkModeRecord extends RectangleRecord
{
	public SetBkModeRecord()
	{
		super();
	}

	@Override
	public int getType()
	{
		return 1045;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// Kind 4 is the only difference from the kind-1 rectangle record in this package; the
		// rectangle is set before super.play.
		renderer.setRectangle(rectangle, 4);
		super.play(renderer, metafile, dataLength);
	}
}
