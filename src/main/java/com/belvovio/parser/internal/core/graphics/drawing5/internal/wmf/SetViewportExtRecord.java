/*
 * Moves the renderer's origin by the point read through PointRecord when played, then runs the
 * base playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that translates the renderer's origin by its point.
 */
public final class SetViewportExtRecord extends PointRecord
{
	public SetViewportExtRecord()
	{
	}

	@Override
	public int getType()
	{
		return 527;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The coordinates are passed as an offset, separately, rather than as a point object, and
		// the origin moves before super.play.
		renderer.translateOrigin(point.x, point.y);
		super.play(renderer, metafile, dataLength);
	}
}
