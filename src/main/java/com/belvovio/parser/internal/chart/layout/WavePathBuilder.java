/*
 * Builds a closed double-wave outline for a chart shape and tracks the inner rectangle that goes
 * with it. buildWavePath turns the shape's adjustment values into an amplitude and a horizontal
 * shift. It then draws two wave cycles along the top edge and two back along the bottom, choosing
 * one of four point layouts from the flip flags and the sign of the shift. Each build overwrites
 * the bounds field that getInnerBounds returns, so the inner bounds follow the last built path and
 * equal the constructor rectangle before any build. getVertices separately derives four connection
 * points from a rectangle and from geometry adjust values given as fractions.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.chart.layout.shape.geometry.model.drawing.GraphicsPath2;

class WavePathBuilder extends ShapeRenderer5 {
	/**
	 * Shared between buildWavePath, which replaces it on every call, and getInnerBounds, which
	 * returns it as is.
	 */
	private RectangleF2 bounds = new RectangleF2();

	WavePathBuilder(Canvas canvas, float left, float top, ShapeStyle3 shapeStyle) throws Exception {
		super(canvas, left, top, shapeStyle);
		// Until a path is built, the inner bounds are the full style box placed at the given left
		// and top.
		bounds = new RectangleF2(
				left, top, shapeStyle.getBounds().getWidth(), shapeStyle.getBounds().getHeight());
	}

	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 rect) {
		// The rect argument is ignored; the path always follows the shape's own position and size.
		return buildWavePath(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
	}

	public GraphicsPath2 buildWavePath(float left, float top, float width, float height) {
		GraphicsPath2 path = new GraphicsPath2();
		float adj1 = 0;
		float adj2 = 0;

		// adj1: wave amplitude (relative to height), adj2: horizontal shift (relative to width)
		if (shape.getAdjustments() != null) {
			// A non-empty adjustment list is read at indexes 0 and 1, and a list holding one
			// value leaves the shift at 0; values are in 1/100000 of the side, e.g. 6520 on a
			// height of 200 gives adj1 = 13.04.
			if (shape.getAdjustments().values.size() > 0) {
				adj1 = AngleConverter.toFloat(shape.getAdjustments().values.get(0)) * height / 100000f;
				adj2 = shape.getAdjustments().values.size() > 1
						? AngleConverter.toFloat(shape.getAdjustments().values.get(1)) * width / 100000f
						: 0f;
			} else {
				// With an empty list the amplitude falls back to 6520/100000 of the height, the
				// same default getVertices writes as 0.0652.
				adj1 = 6520f * height / 100000f;
				adj2 = 0f * width / 100000f;
			}
		} else {
			adj1 = 6520f * height / 100000f;
			adj2 = 0f * width / 100000f;
		}

		// width of one wave edge without the shift
		float a1 = width - 2 * Math.abs(adj2);

		// Equal flip flags (both set or neither) keep the plain layout; when exactly one is set,
		// the waves are mirrored and the shift lands on the other edge. For width 400 and adj2 20,
		// a1 is 360, so the shifted edge runs from left+40 to left+400 and the other from left to
		// left+360.
		if (shape.getFlipHorizontal() == shape.getFlipVertical()) {
			if (adj2 >= 0f) {
				// Each wave cycle spans a1/2 and starts and ends on the line top+adj1, with
				// control points at top-2*adj1 and top+4*adj1 giving one crest and one trough.
				path.addBezier(left,
						top + adj1,
						left + a1 / 4f,
						top - 2f * adj1,
						left + 1f * a1 / 4f,
						top + 4f * adj1,
						left + a1 / 2f,
						top + adj1);

				path.addBezier(left + 1f * a1 / 2f,
						top + adj1,
						left + 1f * a1 / 2f + a1 / 4f,
						top - 2f * adj1,
						left + 1f * a1 / 2f + a1 / 4f * 1f,
						top + 4f * adj1,
						left + a1,
						top + adj1);

				// The bottom edge is traced right to left around top+height-adj1 with inverted
				// control offsets, so the four curves form one loop; here it is the edge offset by
				// 2*|adj2|.
				path.addBezier(left + width,
						top + height - adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top + height + 2f * adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top + height - 4f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f,
						top + height - adj1);

				path.addBezier(left + 2f * Math.abs(adj2) + a1 / 2f,
						top + height - adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f * 1f,
						top + height + 2f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f * 1f,
						top + height - 4f * adj1,
						left + 2f * Math.abs(adj2) + 0f,
						top + height - adj1);

				// Closing the figure adds the left side from the last curve's end back to the
				// first curve's start.
				path.closeFigure();
				// The inner box drops 2*adj1 at the top and at the bottom: with height 200 and
				// adj1 13.04 it starts 26.08 below top, is 147.84 tall and a1 wide.
				bounds = new RectangleF2(left, top + adj1 * 2f, a1, height - adj1 * 4f);
			} else {
				// A negative shift offsets the top edge by 2*|adj2| and leaves the bottom edge
				// starting at left.
				path.addBezier(left + 2f * Math.abs(adj2),
						top + adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f,
						top - 2f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f * 1f,
						top + 4f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f,
						top + adj1);

				path.addBezier(left + 2f * Math.abs(adj2) + a1 / 2f * 1f,
						top + adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f * 1f + a1 / 4f,
						top - 2f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f * 1f + a1 / 4f * 1f,
						top + 4f * adj1,
						left + width,
						top + adj1);

				path.addBezier(left + a1,
						top + height - adj1,
						left + 3f * a1 / 4f,
						top + height + 2f * adj1,
						left + 3f * a1 / 4f,
						top + height - 4f * adj1,
						left + a1 / 2f,
						top + height - adj1);

				path.addBezier(left + a1 / 2f,
						top + height - adj1,
						left + a1 / 4f * 1f,
						top + height + 2f * adj1,
						left + a1 / 4f * 1f,
						top + height - 4f * adj1,
						left + 0f,
						top + height - adj1);

				path.closeFigure();
				bounds = new RectangleF2(
						left + 2f * Math.abs(adj2), top + adj1 * 2f, a1, height - adj1 * 4f);
			}
		} else {
			if (adj2 >= 0f) {
				// In the mirrored layout the top edge starts at the right side, runs left, and is
				// the offset edge.
				path.addBezier(left + width,
						top + adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top - 2f * adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top + 4f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f,
						top + adj1);

				path.addBezier(left + 2f * Math.abs(adj2) + a1 / 2f * 1f,
						top + adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f,
						top - 2f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f,
						top + 4f * adj1,
						left + 2f * Math.abs(adj2) + 0f,
						top + adj1);

				path.addBezier(left + 0f,
						top + height - adj1,
						left + a1 / 4f,
						top + height + 2f * adj1,
						left + a1 / 4f,
						top + height - 4f * adj1,
						left + a1 / 2f,
						top + height - adj1);

				path.addBezier(left + a1 / 2f,
						top + height - adj1,
						left + 3f * a1 / 4f,
						top + height + 2f * adj1,
						left + 3f * a1 / 4f,
						top + height - 4f * adj1,
						left + a1,
						top + height - adj1);

				path.closeFigure();
				bounds = new RectangleF2(
						left + 2f * Math.abs(adj2), top + adj1 * 2f, a1, height - adj1 * 4f);
			} else {
				// In the mirrored layout with a negative shift, the top edge runs from left+a1
				// back to left and the bottom edge is the offset one.
				path.addBezier(left + a1,
						top + adj1,
						left + 3f * a1 / 4f,
						top - 2f * adj1,
						left + 3f * a1 / 4f,
						top + 4f * adj1,
						left + a1 / 2f,
						top + adj1);

				path.addBezier(left + a1 / 2f,
						top + adj1,
						left + a1 / 4f,
						top - 2f * adj1,
						left + a1 / 4f,
						top + 4f * adj1,
						left + 0f,
						top + adj1);

				path.addBezier(left + 2f * Math.abs(adj2),
						top + height - adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f,
						top + height + 2f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 4f,
						top + height - 4f * adj1,
						left + 2f * Math.abs(adj2) + a1 / 2f,
						top + height - adj1);

				path.addBezier(left + 2f * Math.abs(adj2) + a1 / 2f,
						top + height - adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top + height + 2f * adj1,
						left + 2f * Math.abs(adj2) + 3f * a1 / 4f,
						top + height - 4f * adj1,
						left + width,
						top + height - adj1);

				path.closeFigure();
				bounds = new RectangleF2(left, top + adj1 * 2f, a1, height - adj1 * 4f);
			}
		}

		return path;
	}

	@Override
	RectangleF2 getInnerBounds(RectangleF2 rect) {
		// Returns the rectangle from the latest buildWavePath call, not one computed from rect.
		return bounds;
	}

	/**
	 * Reads adjustments from the Geometry argument rather than the shape, as fractions of the side
	 * instead of 1/100000 units.
	 */
	static PointF2[] getVertices(RectangleF2 rect, Geometry g) {
		float width = rect.getWidth();
		float height = rect.getHeight();
		float minX = rect.getX();
		float minY = rect.getY();
		float maxX = rect.getX() + width;
		float maxY = rect.getY() + height;

		float midX = minX + width / 2;
		float midY = minY + height / 2;

		float dy1 = 0.0652f * height;
		float dx2 = 0;

		// A null geometry or an empty adjust list keeps the 0.0652 amplitude and no shift.
		if (g != null && g.getShapeAdjustValues().getCount() > 0) {
			dy1 = height * (float)g.getShapeAdjustValues().get(0).getValue();
			dx2 = width * (float)g.getShapeAdjustValues().get(1).getValue();
		}

		// Points run top, left, bottom, right; opposite points shift by dx2 in opposite
		// directions. For example, a 100 by 80 box at the origin with no adjustments gives top
		// (50, 5.216) and bottom (50, 74.784).
		PointF2[] vertices = new PointF2[]{
				new PointF2(midX + dx2, minY + dy1),
				new PointF2(minX + dx2, midY),

				new PointF2(midX - dx2, maxY - dy1),
				new PointF2(maxX - dx2, midY),
		};

		return vertices;
	}
}
