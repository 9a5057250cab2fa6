/*
 * Draws a seven-point arrow outline with a rectangular label area inside it, and fills, strokes
 * and writes text in it on a graphics surface. buildPaths turns the shape's box and adjustment
 * values into an outline path and a label rectangle path. createEmptyPath returns the outline and
 * also stores the label's bounds in the bounds field. paintShape fills and strokes the outline
 * under a saved graphics state, then calls renderText, which draws the text inside bounds. bounds
 * is refreshed only when the fill or border pass calls createEmptyPath; if both are none, text
 * uses the box set in the constructor. computeAnchorPoints separately gives four connection points
 * for a box.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.emfplus.Pen2;

class ShapeOutlineBuilder extends ShapeRenderer5
{
	/**
	 * Text area. It starts as the shape's full box and is replaced by the label rectangle's bounds
	 * on each createEmptyPath call.
	 */
	private RectangleF2 bounds = new RectangleF2();

	ShapeOutlineBuilder(Canvas canvas, float x, float y, ShapeStyle3 shape)
		throws Exception
	{
		super(canvas, x, y, shape);

		bounds = new RectangleF2(x, y, shape.getBounds().getWidth(), shape.getBounds().getHeight());
	}

	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 rect)
	{
		// hidden is false here, so buildPaths returns its two-path array; element 1 is the label
		// rectangle, measured under an identity Matrix2.
		GraphicsPath2[] paths = buildPaths(shape, rect, false);

		bounds = paths[1].getBounds(new Matrix2());

		return paths[0];
	}

	static GraphicsPath2[] buildPaths(ShapeStyle3 shape, RectangleF2 rect, boolean hidden)
	{
		PointF2[] points = new PointF2[7];

		GraphicsPath2 mainPath, labelPath;

		mainPath = new GraphicsPath2();
		labelPath = new GraphicsPath2();

		float shaftWidth, aspectRatio, shaftLength;

		// adjust values are given in 1/100000 units
		if (shape.getAdjustments() != null)
		{
			if (shape.getAdjustments().values.size() > 0)
			{
				// Example: width 200 with adjustment 50000 gives a shaft 100 wide.
				shaftWidth = rect.getWidth() * Graphics2.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f;

				aspectRatio = 1;
				// aspectRatio exceeds 1 only for tall boxes. For example, a box 100 wide and 200
				// high with adjustment 50000 gives ratio 2 and shaftLength 200*(1-0.25)=150, so
				// the head is 50 long, which is width*50000/100000.
				if (rect.getHeight() > rect.getWidth())
				{
					aspectRatio = rect.getHeight() / rect.getWidth();
				}

				shaftLength = rect.getHeight() * (1 - (float) ((shape.getAdjustments().values.size() > 1 ? Graphics2.toFloat(shape.getAdjustments().values.get(1)) : 50000) / (100000 * aspectRatio)));
			}
			else
			{
				// With no adjustment values, both adjustments default to 50000.
				shaftWidth = rect.getWidth() * 0.5f;

				aspectRatio = 1;
				if (rect.getHeight() > rect.getWidth())
				{
					aspectRatio = rect.getHeight() / rect.getWidth();
				}

				shaftLength = rect.getHeight() * (1 - (float) (50000 / (100000 * aspectRatio)));
			}
		}
		else
		{
			shaftWidth = rect.getWidth() * 0.5f;

			aspectRatio = 1;
			if (rect.getHeight() > rect.getWidth())
			{
				aspectRatio = rect.getHeight() / rect.getWidth();
			}

			shaftLength = rect.getHeight() * (1 - (float) (50000 / (100000 * aspectRatio)));
		}

		// A non-positive shaft width together with a zero-length head draws only open lines: the
		// top edge in two pieces plus a vertical line from top centre to bottom centre. With
		// hidden set, null is returned instead, and the label path stays empty.
		if (shaftWidth <= 0 && shaftLength == rect.getHeight())
		{
			if (hidden)
				return null;

			// default shape

			points[0] = new PointF2(rect.getX(), rect.getY());
			points[1] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY());
			points[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY());
			points[3] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getHeight() + rect.getY());

			mainPath.addLine(points[0], points[1]);
			mainPath.addLine(points[1], points[2]);
			mainPath.addLine(points[1], points[3]);
		}
		else if (shaftLength <= 0)
		{
			// When the head is at least as long as the box is tall, only a triangle is drawn, with
			// its apex at top centre and its base on the bottom edge; there is no label area.
			points[0] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY());
			points[1] = new PointF2(rect.getX() + rect.getWidth(), rect.getHeight() + rect.getY());
			points[2] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());

			mainPath.addLine(points[0], points[1]);
			mainPath.addLine(points[1], points[2]);
			mainPath.addLine(points[2], points[0]);
		}
		else
		{
			// Types 1 and 4 put the tip at top centre with the head's base shaftLength above the
			// bottom, and the shaft runs down to the bottom edge. Types 2 and 3 put the shaft at
			// the top, measured shaftLength down from the top, and the tip at bottom centre.
			switch (shape.type)
			{
				case 1:

					points[0] = new PointF2(rect.getX(), rect.getHeight() - shaftLength + rect.getY());
					points[1] = new PointF2(rect.getWidth() / 2 + rect.getX(), rect.getY());
					points[2] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() - shaftLength + rect.getY());
					points[3] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getHeight() - shaftLength + rect.getY());
					points[4] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getHeight() + rect.getY());
					points[5] = new PointF2((rect.getWidth() - shaftWidth) / 2 + rect.getX(), rect.getHeight() + rect.getY());
					points[6] = new PointF2((rect.getWidth() - shaftWidth) / 2 + rect.getX(), rect.getHeight() - shaftLength + rect.getY());

					PointF2 ptIntersect = new PointF2();
					// The label's top-left corner is where the head's left edge (points 0 to 1)
					// meets the line of the shaft's left side (points 5 to 6). If no intersection
					// is reported, it falls back to points[6]. The box then extends to the shaft's
					// bottom-right corner at points[4].
					boolean noIntersection = !BorderGeometry.intersectLines(new PointF2[] { points[0], points[1] }, new PointF2[] { points[5], points[6] }, new PointF2[] { ptIntersect });

					PointF2 labelPoint = ptIntersect;
					if (noIntersection)
					{
						labelPoint = points[6];
					}

					labelPath.addRectangle(new RectangleF2(labelPoint, new SizeF2(points[4].getX() - labelPoint.getX(), points[4].getY() - labelPoint.getY())));

					break;

				case 2:
				case 3:

					points[0] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY());
					points[1] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2 + shaftWidth, rect.getY());

					points[2] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2 + shaftWidth, shaftLength + rect.getY());
					points[3] = new PointF2(rect.getX() + rect.getWidth(), shaftLength + rect.getY());

					points[4] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getHeight() + rect.getY());

					points[5] = new PointF2(rect.getX(), shaftLength + rect.getY());
					points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, shaftLength + rect.getY());

					ptIntersect = new PointF2();
					// Here the label runs from the shaft's top-left corner down to where the
					// shaft's right side (points 1 to 2) meets the head's right edge (points 3 to
					// 4), or to points[2] if no intersection is reported.
					noIntersection = !BorderGeometry.intersectLines(new PointF2[] { points[1], points[2] }, new PointF2[] { points[3], points[4] }, new PointF2[] { ptIntersect });

					labelPoint = ptIntersect;
					if (noIntersection)
					{
						labelPoint = points[2];
					}

					labelPath.addRectangle(new RectangleF2(points[0], new SizeF2(labelPoint.getX() - points[0].getX(), labelPoint.getY() - points[0].getY())));

					break;

				case 4:

					points[0] = new PointF2(rect.getX(), rect.getHeight() - shaftLength + rect.getY());
					points[1] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY());
					points[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getHeight() - shaftLength + rect.getY());

					points[3] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2 + shaftWidth, rect.getHeight() - shaftLength + rect.getY());
					points[4] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2 + shaftWidth, rect.getHeight() + rect.getY());

					points[5] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getHeight() + rect.getY());
					points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getHeight() - shaftLength + rect.getY());

					ptIntersect = new PointF2();
					noIntersection = !BorderGeometry.intersectLines(new PointF2[] { points[0], points[1] }, new PointF2[] { points[5], points[6] }, new PointF2[] { ptIntersect });

					labelPoint = ptIntersect;
					if (noIntersection)
					{
						labelPoint = points[6];
					}

					labelPath.addRectangle(new RectangleF2(labelPoint, new SizeF2(points[4].getX() - labelPoint.getX(), points[4].getY() - labelPoint.getY())));

					break;
			}

			// The seven segments and closeFigure join points 0 through 6 into one closed polygon.
			mainPath.addLine(points[0], points[1]);
			mainPath.addLine(points[1], points[2]);
			mainPath.addLine(points[2], points[3]);
			mainPath.addLine(points[3], points[4]);
			mainPath.addLine(points[4], points[5]);
			mainPath.addLine(points[5], points[6]);
			mainPath.addLine(points[6], points[0]);

			mainPath.closeFigure();
		}

		// Index 0 is the outline and index 1 is the label rectangle; createEmptyPath relies on
		// this order.
		GraphicsPath2[] result = new GraphicsPath2[2];
		result[0] = mainPath;
		result[1] = labelPath;

		return result;
	}

	@Override
	void renderText()
		throws Exception
	{
		switch (shape.type)
		{
			case 2:
			case 3:

				// The centre of the label bounds is the pivot for the rotation.
				float x = bounds.getX() + bounds.getWidth() / 2;
				float y = bounds.getY() + bounds.getHeight() / 2;

				// rotate the text by 180 degrees around the label center
				Matrix2 m = new Matrix2(-1, 0, 0, -1, x * 2, y * 2);
				// The matrix maps (px,py) to (2x-px, 2y-py); with centre (50,20), the point
				// (40,20) maps to (60,20).
				graphics.multiplyTransform(m);

				break;
		}

		// Text is laid out in bounds, which holds the label rectangle only after createEmptyPath
		// has run.
		super.drawTextBody(bounds);
	}

	@Override
	RectangleF2 getInnerBounds(RectangleF2 rect)
	{
		return rect;
	}

	@Override
	void paintShape()
		throws Exception
	{
		// The box is built from the inherited left and top fields plus the shape's size, not from
		// the bounds field.
		RectangleF2 rect = new RectangleF2(this.left, top, shape.getBounds().getWidth(), shape.getBounds().getHeight());

		GraphicsState2 state = graphics.save();
		// The save here and the restore below keep the smoothing change inside the fill and border
		// passes; renderText runs after the restore.
		graphics.setSmoothingMode(4, true);

		// paint fill

		if (!shape.getFill().isNone())
		{
			// Calling createEmptyPath also refreshes bounds for the later text pass.
			GraphicsPath2 path = createEmptyPath(rect);

			if (path != null)
			{
				boolean isGradient = false;
				if (!shape.getFill().isNone())
				{
					if (shape.getFill().getFillSettings().getFillType() == 0)
					{
						if (!shape.getFill().getFillSettings().getGradient().isRotateWithShape())
						{
							isGradient = true;
						}
					}
				}

				// When the shape is transformed and the gradient does not rotate with it, the
				// angle is reduced by the shape rotation only for this fill (angle 90 with
				// rotation 30 fills at 60). The angle is then restored, because the shape's own
				// fill settings object is changed in place.
				float savedAngle = shape.getFill().getFillSettings().getGradient().getAngle();
				if (transformed && isGradient)
				{
					shape.getFill().getFillSettings().getGradient().setAngle(shape.getFill().getFillSettings().getGradient().getAngle() - shape.getRotation());
				}

				Brush2 fill = BorderGeometry.createFillForShape(shape.getFill(), path);
				graphics.fillPath(fill, path);

				if (transformed && isGradient)
				{
					shape.getFill().getFillSettings().getGradient().setAngle(savedAngle);
				}
			}
		}

		// paint border

		if (!shape.getLine().isNone())
		{
			// The border builds its own path, so it is stroked even when the fill is none.
			GraphicsPath2 path = createEmptyPath(rect);

			Pen2 pen = BorderGeometry.createPen(this.shape.getLine());
			graphics.drawPath(pen, path);
		}

		graphics.restore(state);

		renderText();

	}

	/**
	 * Returns connection points at top centre, on the left edge, at bottom centre and on the right
	 * edge. The two side points sit callout1 below the top.
	 */
	static PointF2[] computeAnchorPoints(RectangleF2 rect, Geometry geometry)
	{
		float left = rect.getX();
		float top = rect.getY();
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY() + rect.getHeight();
		float centerX = left + rect.getWidth() / 2;
		float centerY = top + rect.getHeight() / 2;

		float width = rect.getWidth();
		float height = rect.getHeight();

		// callout1 defaults to half the smaller side; for example, a box 100 by 60 puts the side
		// points 30 below the top.
		float callout1 = Math.min(width, height) * 0.5f;
		if (geometry != null && geometry.getShapeAdjustValues().getCount() > 1)
		{
			// When more than one adjust value exists, the second one is used directly as the
			// factor on the smaller side, with no division by 100000.
			callout1 = Math.min(width, height) * (float) geometry.getShapeAdjustValues().get(1).getValue();
		}

		PointF2[] anchors = new PointF2[4];
		anchors[0] = new PointF2(centerX, top);
		anchors[1] = new PointF2(left, top + callout1);
		anchors[2] = new PointF2(centerX, bottom);
		anchors[3] = new PointF2(right, top + callout1);

		return anchors;
	}

}
