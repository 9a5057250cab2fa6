/*
 * Renders the rectangle parsed by RectangleRecord as an ellipse inscribed in it, following the
 * same fill sequence as the arc records.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.RectangleRecord;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectangleRecord {
	public EllipseRecord(Rectangle rectangle) {
		super(rectangle);
	}

	public EllipseRecord() {
		// empty
	}

	@Override
	public final int getType() {
		return 1048;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		// The ellipse takes the rectangle's own x, y, width and height, so a 10 by 4 rectangle
		// yields an ellipse with radii 5 and 2.
		Ellipse2D ellipse = new Ellipse2D.Float(this.rectangle.x, this.rectangle.y, this.rectangle.width,
				this.rectangle.height);
		renderer.fillAreaShape(ellipse);
		// The shape is passed to fillShape as well only when renderer.isFontChanged() is true, and
		// this happens before the base record's render.
		if (renderer.isFontChanged()) {
			renderer.fillShape(ellipse);
		}

		super.render(renderer, metafile, flags);
	}
}
