/*
 * Sets the renderer's origin point to the point read by PointRecord when played.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that sets the renderer's origin point.
 */
public final class SetBrushRecord extends PointRecord
{
	public SetBrushRecord()
	{
	}

	@Override
	public int getType()
	{
		return 523;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The point object is passed as it is, not as separate coordinates; it is set before the
		// base playback runs.
		renderer.setOriginPoint(point);
		super.play(renderer, metafile, dataLength);
	}
}
