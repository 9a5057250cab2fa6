/*
 * Moves the renderer's viewport by the record's point when played; the point either comes from the
 * record data through PointRecord or is given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Point record that translates the renderer's viewport by its point.
 */
public final class OffsetClipRegionRecord extends PointRecord
{
	public OffsetClipRegionRecord()
	{
	}

	/**
	 * Builds the record from coordinates in memory, so it can be played without reading any bytes.
	 */
	public OffsetClipRegionRecord(int x, int y)
	{
		super(x, y);
	}

	@Override
	public int getType()
	{
		return 529;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// The viewport is moved before super.play runs, so the base playback works with the
		// shifted viewport.
		renderer.translateViewport(point.x, point.y);
		super.play(renderer, metafile, recordDataLength);
	}
}
