/*
 * Moves the renderer's current position to the record's point when played; the point comes either
 * from the data through PointRecord or from the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that moves the renderer's current position to its point.
 */
public final class SetViewportOrgRecord extends PointRecord
{
	public SetViewportOrgRecord()
	{
	}

	/**
	 * Builds the record from coordinates in memory, so it can be played without reading any bytes.
	 */
	public SetViewportOrgRecord(int x, int y)
	{
		super(x, y);
	}

	@Override
	public int getType()
	{
		return 532;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The position is moved before super.play, so anything the base playback draws starts from
		// the new point.
		renderer.moveTo(point.x, point.y);
		super.play(renderer, metafile, dataLength);
	}
}
