/*
 * Sets the renderer's viewport origin to the point read by PointRecord when played, then runs the
 * base playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that sets the renderer's viewport origin.
 */
public final class SetPenRecord extends PointRecord
{
	public SetPenRecord()
	{
	}

	@Override
	public int getType()
	{
		return 525;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The whole point object is handed over, not separate coordinates, and this happens before
		// super.play.
		renderer.setViewportOriginPoint(point);
		super.play(renderer, metafile, dataLength);
	}
}
