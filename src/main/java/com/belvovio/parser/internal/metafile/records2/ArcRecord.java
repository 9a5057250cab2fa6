/*
 * Renders a parsed arc as an Arc2D built by createArc with arc type 2, which is Arc2D.PIE, using
 * the arc direction from the renderer state. The shape goes to fillAreaShape, also goes to
 * fillShape when renderer.isFontChanged() is true, and then the base record's render runs.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class ArcRecord extends ArcBaseRecord {
	public ArcRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
		super(rectangle, startPoint, endPoint);
	}

	public ArcRecord() {
		// empty
	}

	@Override
	public final int getType() {
		return 2074;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		Arc2D arc = this.createArc(renderer.getState().getArcDirection(), 2);
		renderer.fillAreaShape(arc);
		if (renderer.isFontChanged()) {
			renderer.fillShape(arc);
		}

		super.render(renderer, metafile, flags);
	}
}
