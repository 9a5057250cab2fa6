/*
 * Shifts the renderer's path by the point read through PointRecord when played, then runs the base
 * playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that translates the renderer's path by its point.
 */
public final class SetWindowOriginRecord extends PointRecord
{
	public SetWindowOriginRecord()
	{
	}

	@Override
	public int getType()
	{
		return 544;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The coordinates are passed as a relative offset, and the path is translated before
		// super.play runs.
		renderer.translatePath(point.x, point.y);
		super.play(renderer, metafile, dataLength);
	}
}
