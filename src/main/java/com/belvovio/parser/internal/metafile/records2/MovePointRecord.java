/*
 * Passes the point parsed by PointRecord to the renderer's lineTo, then runs the base record's
 * render.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.PointRecord;

/**
 * Draws a line from the current position to the record's point.
 */
public final class MovePointRecord extends PointRecord {
	public MovePointRecord() {
		// empty
	}

	public MovePointRecord(int x, int y) {
		super(x, y);
	}

	@Override
	public final int getType() {
		return 531;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		// lineTo receives x and y as separate ints; this record calls no other drawing method of
		// its own.
		renderer.lineTo(this.point.x, this.point.y);
		super.render(renderer, metafile, flags);
	}
}
