/*
 * Rectangle shape renderer. Its empty path holds the four corners of its bounds, and its text body
 * is laid out in a rectangle half as wide and half as tall, centred in the bounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.shared.system.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shared.system.drawing.paths.GraphicsPath2;

class RectangleShape2 extends ShapeRenderer5 {
	RectangleShape2(Canvas canvas, float x, float y, ShapeStyle3 style)
			throws Exception {
		super(canvas, x, y, style);
	}

	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 bounds) {
		// For bounds at (10, 20) sized 100 by 40, the corners are (10,20), (110,20), (10,60) and
		// (110,60).
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// corners in the order top-left, top-right, bottom-left, bottom-right
		PointF2[] points = new PointF2[] {
				new PointF2(x, y), new PointF2(x + width, y),
				new PointF2(x, y + height), new PointF2(x + width, y + height)
		};
		GraphicsPath2 path = new GraphicsPath2();
		path.addPoints(points);
		return path;
	}

	@Override
	void drawTextBody(RectangleF2 bounds)
			throws Exception {
		super.drawTextBody(this.shrinkBounds(bounds));
	}

	// centered rectangle of half the width and height
	private RectangleF2 shrinkBounds(RectangleF2 bounds) {
		// Offsets by a quarter of each side, e.g. bounds (0, 0, 100, 40) give (25, 10, 50, 20).
		float x = bounds.getX() + bounds.getWidth() / 4.0F;
		float y = bounds.getY() + bounds.getHeight() / 4.0F;
		RectangleF2 shrunk =
				new RectangleF2(x, y, bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F);
		return shrunk;
	}

	// top, center and bottom points on the vertical center line
	static PointF2[] buildTriangle(RectangleF2 bounds) {
		// For bounds (0, 0, 100, 40) the points are (50, 0), (50, 20) and (50, 40).
		float left = bounds.getX();
		float top = bounds.getY();
		float right = bounds.getX() + bounds.getWidth();
		float bottom = bounds.getY() + bounds.getHeight();
		float centerX = left + bounds.getWidth() / 2.0F;
		float centerY = top + bounds.getHeight() / 2.0F;
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		PointF2[] points = new PointF2[] {
				new PointF2(centerX, top), new PointF2(centerX, centerY),
				new PointF2(centerX, bottom)
		};
		return points;
	}
}
