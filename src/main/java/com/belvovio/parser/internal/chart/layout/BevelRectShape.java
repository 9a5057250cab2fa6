/*
 * Renders a rectangle with its four corners cut at 45 degrees. The cut length comes from the first
 * shape adjustment, or defaults to 30 percent of the shorter side. createEmptyPath turns that cut
 * into an eight-segment outline, and getInnerBounds shrinks the text area by the same amount. Both
 * get the cut from computeCornerSize for the given bounds, so the outline and the text area agree.
 * computeVertices is a separate static helper that derives eight outline points from a frame and
 * optional geometry adjust values.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.RectangleF2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.graphics.GraphicsPath2;

class BevelRectShape extends ShapeRenderer5
{
	BevelRectShape(Canvas canvas, float absoluteX, float absoluteY, ShapeStyle3 shape)
		throws java.lang.Exception
	{
		super(canvas, absoluteX, absoluteY, shape);
	}

	private float computeCornerSize(RectangleF2 bounds)
	{
		if (shape.getAdjustments() != null &&
			(shape.getAdjustments().values.size() > 0))
		{
			// The raw adjustment is divided by 100000 to give a fraction of the shorter side: 100
			// x 60 with 25000 gives 60 * 0.25 = 15, and without adjustments the default gives 60 *
			// 0.3 = 18.
			float result = Math.min(bounds.getWidth(), bounds.getHeight()) * (AngleConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0F);
			return result;
		}
		else
		{
			float result = Math.min(bounds.getWidth(), bounds.getHeight()) * (float)0.3;
			return result;
		}
	}

	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 bounds)
	{
		GraphicsPath2 path = new GraphicsPath2();
		float cutSize = computeCornerSize(bounds);
		// A zero or negative cut falls back to the plain rectangle.
		if (cutSize <= 0)
		{
			path.addRectangle(bounds);
			path.closeFigure();
		}
		else
		{
			// The points run clockwise from the left end of the top edge; they are offset from
			// originX and originY and take only the width and height from bounds.
			PointF2[] pts = new PointF2[8];
			pts[0] = new PointF2(cutSize + originX, originY);
			pts[1] = new PointF2(bounds.getWidth() - cutSize + originX, originY);
			pts[2] = new PointF2(bounds.getWidth() + originX, cutSize + originY);
			pts[3] = new PointF2(bounds.getWidth() + originX, bounds.getHeight() - cutSize + originY);
			pts[4] = new PointF2(bounds.getWidth() - cutSize + originX, bounds.getHeight() + originY);
			pts[5] = new PointF2(cutSize + originX, bounds.getHeight() + originY);
			pts[6] = new PointF2(originX, bounds.getHeight() - cutSize + originY);
			pts[7] = new PointF2(originX, cutSize + originY);
			path.addSegment(pts[0], pts[1]);
			path.addSegment(pts[1], pts[2]);
			path.addSegment(pts[2], pts[3]);
			path.addSegment(pts[3], pts[4]);
			path.addSegment(pts[4], pts[5]);
			path.addSegment(pts[5], pts[6]);
			path.addSegment(pts[6], pts[7]);
			path.addSegment(pts[7], pts[0]);
			path.closeFigure();
		}
		return path;
	}

	@Override
	RectangleF2 getInnerBounds(RectangleF2 bounds)
	{
		float corner = computeCornerSize(bounds);
		// This mutates the caller's rectangle: half the cut comes off each side, so 0,0,100,60
		// with a cut of 18 becomes 9,9,82,42 before it is passed to the base class.
		bounds.setX(bounds.getX() + corner / 2);
		bounds.setY(bounds.getY() + corner / 2);
		bounds.setWidth(bounds.getWidth() - corner);
		bounds.setHeight(bounds.getHeight() - corner);
		return super.getInnerBounds(bounds);
	}

	static PointF2[] computeVertices(RectangleF2 frame, Geometry geometry)
	{
		float left = frame.getX();
		float top = frame.getY();
		float right = frame.getX() + frame.getWidth();
		float bottom = frame.getY() + frame.getHeight();
		float cenX = left + frame.getWidth() / 2;
		float cenY = top + frame.getHeight() / 2;

		float x = frame.getWidth();
		float y = frame.getHeight();

		// The default uses 30 percent of the width, while an adjust value scales the shorter side
		// instead.
		float hg = x * (float)0.3;
		if (geometry != null)
		{
			if (geometry.getShapeAdjustValues().getCount() > 0)
			{
				float mx = Math.min(x, y);
				double val = geometry.getShapeAdjustValues().get(0).getValue();
				hg = (float)(mx * val);
			}
		}

		// The right-edge pair comes first, then the bottom, left and top pairs, with the left and
		// top points reusing earlier coordinates; a 100 x 100 frame at the origin gives (100,30),
		// (100,70), (70,100), (30,100), (0,70), (0,30), (30,0), (70,0).
		PointF2[] points = new PointF2[8];
		points[0] = new PointF2(right, top + hg);
		points[1] = new PointF2(right, bottom - hg);
		points[2] = new PointF2(right - hg, bottom);
		points[3] = new PointF2(left + hg, bottom);
		points[4] = new PointF2(left, points[1].getY());
		points[5] = new PointF2(left, points[0].getY());
		points[6] = new PointF2(points[3].getX(), top);
		points[7] = new PointF2(points[2].getX(), top);
		return points;
	}
}
