/*
 * Paints the frame as an ellipse lid in the top third, joined by two vertical edges to an ellipse
 * arc in the bottom third. paintShape saves the graphics state and builds a brush and a pen from
 * the shape's fill and line. It then draws, lets the base class render the text and restores the
 * state. drawTextBody narrows the text box to the band below the lid before delegating.
 * computeVertices is a static helper that returns five reference points for a frame.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.RectangleF2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.graphics.GraphicsPath2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.graphics.GraphicsState2;

class ArcPairShape extends ShapeRenderer5
{
	ArcPairShape(Canvas canvas, float absoluteX, float absoluteY, ShapeStyle3 shape)
		throws java.lang.Exception
	{
		super(canvas, absoluteX, absoluteY, shape);
	}

	@Override
	void paintShape()
		throws java.lang.Exception
	{
		float x = originX;
		float y = originY;
		float w = shape.getFrame().getWidth();
		float h = shape.getFrame().getHeight();

		// The full-frame rectangle path is used only to create the brush, so the fill geometry
		// spans the whole frame rather than the drawn outline.
		RectangleF2 bounds = new RectangleF2(x, y, w, h);

		GraphicsState2 state = graphics.saveState();
		graphics.setSmoothingMode(4, true);
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(bounds);

		Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), path);
		Pen2 pen = BorderGeometry.createPen(shape.getLine());

		if (!shape.getFill().isVisible())
		{
			// lid
			graphics.fillEllipse(brush, x, y, w, h / 3);
			// front side
			GraphicsPath2 side = new GraphicsPath2();
			// The side outline runs along half of the lid ellipse from 0 to 180 degrees, then down
			// the left edge between the two ellipse centres, back along the bottom ellipse and up
			// the right edge; with h = 90 the centres sit at y + 15 and y + 75.
			side.addArc(x, y, w, h / 3, 0, 180.0F);
			side.addLine(x, y + h / 6, x, y + 5 * h / 6);
			side.addArc(x, y + 2 * h / 3, w, h / 3, 180.0F, -180.0F);
			side.addLine(x + w, y + 5 * h / 6, x + w, y + h / 6);
			side.closeFigure();
			graphics.fillPath(brush, side);
		}

		if (!shape.getLine().isHidden())
		{
			// lid
			graphics.drawEllipse(pen, x, y, w, h / 3);
			// front side
			graphics.drawArc(pen, x, y, w, h / 3, 0, 180.0F);
			graphics.drawLine(pen, x, y + h / 6, x, y + 5 * h / 6);
			graphics.drawArc(pen, x, y + 2 * h / 3, w, h / 3, 180.0F, -180.0F);
			graphics.drawLine(pen, x + w, y + 5 * h / 6, x + w, y + h / 6);
		}

		// Text is rendered while the saved state is still in effect, and the restore afterwards
		// keeps the smoothing change out of later drawing on this graphics object.
		super.renderText();

		graphics.restoreState(state);
	}

	@Override
	void drawTextBody(RectangleF2 bounds)
		throws java.lang.Exception
	{
		bounds = insetBounds(bounds);
		super.drawTextBody(bounds);
	}

	private RectangleF2 insetBounds(RectangleF2 bounds)
	{
		// The text box starts one third down, just below the lid, and is half the frame tall, so
		// it ends at the bottom ellipse's centre; with Y 0 and height 60 it becomes Y 20, height
		// 30.
		RectangleF2 result = new RectangleF2(
			bounds.getX(),
			bounds.getY() + 2 * bounds.getHeight() / 6,
			bounds.getWidth(),
			bounds.getHeight() * 3 / 6);
		return result;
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

		// The lid depth defaults to a third of the height; a first adjust value instead scales the
		// shorter side, so 100 x 60 with 0.25 gives 15.
		float hglt = y / 3;
		if (geometry != null)
		{
			if (geometry.getShapeAdjustValues().getCount() > 0)
			{
				float mx = Math.min(x, y);
				double val = geometry.getShapeAdjustValues().get(0).getValue();
				hglt = (float)(mx * val);
			}
		}

		// The points are ordered as the lid-depth point, then the top, left, bottom and right
		// midpoints; frame 0,0,100,60 without geometry yields (50,20), (50,0), (0,30), (50,60),
		// (100,30).
		PointF2[] points = new PointF2[5];
		points[0] = new PointF2(cenX, top + hglt);
		points[1] = new PointF2(cenX, top);
		points[2] = new PointF2(left, cenY);
		points[3] = new PointF2(cenX, bottom);
		points[4] = new PointF2(right, cenY);
		return points;
	}
}
