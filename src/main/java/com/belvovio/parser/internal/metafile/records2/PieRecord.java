/*
 * Renders the parsed arc with arc type 0, which is Arc2D.OPEN, so the shape is closed by neither a
 * chord nor radii. The arc direction again comes from the renderer state.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class PieRecord extends ArcBaseRecord {
	public PieRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
		super(rectangle, startPoint, endPoint);
	}

	public PieRecord() {
		// empty
	}

	@Override
	public final int getType() {
		return 2071;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		Arc2D arc = this.createArc(renderer.getState().getArcDirection(), 0);
		// Only fillShape is called here, with no fillAreaShape step and no isFontChanged check.
		renderer.fillShape(arc);
		super.render(renderer, metafile, flags);
	}
}
