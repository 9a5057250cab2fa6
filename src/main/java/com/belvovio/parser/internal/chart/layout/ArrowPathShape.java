/*
 * Draws a single-headed block arrow inside the shape's box; shapeType 1 or 2 points the head left,
 * and 3 or 4 points it right. buildOutlinePath turns two adjust values into a seven-point closed
 * outline: the first sets the shaft thickness as a share of the height, and the second sets the
 * head length as a share of the shorter side. It has special outlines for a zero-length head and
 * for a head that fills the whole width. paintShape fills and strokes that path, getInnerBounds
 * derives the text area from the same numbers, and fitHeight fits that area to the text height.
 * getVertices separately gives a four-point outline from a rectangle and geometry adjust values.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shapes.platform.core.AngleConverter;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.paths.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

/**
 * 
 * Shape painter for arrow path shapes. 
 * 
 *
 */
class ArrowPathShape extends ShapeRenderer5
{
	/**
	 * Initializes a new instance of the <see cref="ArrowPathShape" /> class.
	 * 
	 * @param graphics The graphics.
	 * @param originX The origin X.
	 * @param originY The origin Y.
	 * @param chart The chart.
	 */
	ArrowPathShape(Canvas graphics, float originX, float originY, ShapeStyle3 chart) throws Exception {
		super(graphics, originX, originY, chart);
	}

	/**
	 * Builds the arrow outline path; returns null for the degenerate arrow when a filled path is requested.
	 */
	static GraphicsPath2 buildOutlinePath(ShapeStyle3 shape, RectangleF2 bounds, boolean filled)
	{
		float scaleH = 1;
		float scaleW = 1;
		float height = 0;
		float width = 0;
		PointF2[] vertices = new PointF2[7];
		GraphicsPath2 path = new GraphicsPath2();
		if (shape.getAdjustValues() != null)
		{
			if (shape.getAdjustValues().values.size() > 0)
			{
				// Shaft thickness is the first adjust value over 100000 times the box height, so
				// 50000 on a box 100 high gives 50.
				height = bounds.getHeight() * AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / (float)100000;
				float scaleWidth1 = bounds.getWidth() > bounds.getHeight() ? (bounds.getWidth() / bounds.getHeight()) : 1;
				// When the list holds just one value, the second falls back to the default 50000.
				float adjust2 = shape.getAdjustValues().values.size() > 1 ? AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) : 50000;
				// Dividing by the width-to-height ratio when the box is wider makes the head
				// length come out as the shorter side times the second value over 100000; width is
				// what remains for the shaft along x. For example, a 200x100 box with 50000 gives
				// scaleWidth1 2 and width 200*(1-0.25)=150, leaving a head 50 long.
				width = bounds.getWidth() * (1 - adjust2 / (float)(100000 * scaleWidth1));
			}
			else
			{
				// An empty list falls back to 50000 for both values: a half-height shaft and a
				// head half the shorter side long. The width<height test agrees with the > test
				// above, because equal sides give a ratio of 1 either way.
				height = bounds.getHeight() * (float)0.5;
				float scaleWidth1 = bounds.getWidth() / bounds.getHeight();
				if (bounds.getWidth() < bounds.getHeight())
				{
					scaleWidth1 = 1;
				}

				width = bounds.getWidth() * (1 - (float)(50000 / (100000 * scaleWidth1)));
			}
		}
		else
		{
			// These are the same defaults as the empty-list branch, used when no adjust list is
			// attached.
			height = bounds.getHeight() * (float)0.5;
			float scaleWidth1 = bounds.getWidth() / bounds.getHeight();
			if (bounds.getWidth() < bounds.getHeight())
			{
				scaleWidth1 = 1;
			}

			width = bounds.getWidth() * (1 - (float)(50000 / (100000 * scaleWidth1)));
		}


		// A zero or negative shaft with a zero-length head (second value 0) has nothing to fill,
		// so the filled request gets null; the stroke request still gets a path.
		if (height <= 0 && width == bounds.getWidth())
		{
			if (filled)
			{
				return null;
			}

			// Draw default arrow.
			vertices[0] = new PointF2(bounds.getX(), bounds.getHeight() / (float)2 + bounds.getY());
			vertices[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
			vertices[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2 + bounds.getY());
			vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
			// The stroke is left open: a horizontal line from the left middle to the right middle,
			// then the right edge drawn as two segments meeting at that middle point.
			path.addLine(vertices[0], vertices[2]);
			path.addLine(vertices[1], vertices[2]);
			path.addLine(vertices[2], vertices[3]);
			return path;
		}

		// When the head is longer than the box width there is no room for a shaft. The outline
		// becomes one triangle with its apex at the left middle and its base on the right edge,
		// closed by a last line back to the first point rather than by closeFigure.
		if (width <= 0)
		{
			vertices[0] = new PointF2(bounds.getX(), bounds.getHeight() / (float)2 + bounds.getY());
			vertices[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
			vertices[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
			path.addLine(vertices[0], vertices[1]);
			path.addLine(vertices[1], vertices[2]);
			path.addLine(vertices[2], vertices[0]);
			return path;
		}

		switch (shape.shapeType)
		{
			case 1:
			case 2:
				if (true)
				{
							 // In the left-pointing arrow, vertex 0 is the apex at the left middle
							 // and vertices 1 and 6 are the head corners at x = head length.
							 // Vertices 2 to 5 trace the vertically centred shaft out to the right
							 // edge.
							 vertices[0] = new PointF2(bounds.getX(), bounds.getHeight() / 2 + bounds.getY());
					vertices[1] = new PointF2(bounds.getWidth() - width + bounds.getX(), bounds.getY());
					vertices[2] = new PointF2(bounds.getWidth() - width + bounds.getX(), (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[4] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - height) / (float)2 + height + bounds.getY());
					vertices[5] = new PointF2(bounds.getWidth() - width + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[6] = new PointF2(bounds.getWidth() - width + bounds.getX(), bounds.getHeight() + bounds.getY());
					break;
				}
			case 3:
			case 4:
				if (true)
				{
							 // In the right-pointing arrow, the shaft runs from the left edge to x
							 // = width, vertices 2 and 4 are the head corners and vertex 3 is the
							 // apex at the right middle. With a 200x100 box and both values 50000
							 // the points are (0,25), (150,25), (150,0), (200,50), (150,100),
							 // (150,75), (0,75), relative to the box.
							 vertices[0] = new PointF2(bounds.getX(), (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[1] = new PointF2(width + bounds.getX(), (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[2] = new PointF2(width + bounds.getX(), bounds.getY());
					vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2 + bounds.getY());
					vertices[4] = new PointF2(width + bounds.getX(), bounds.getHeight() + bounds.getY());
					vertices[5] = new PointF2(width + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - height) / (float)2 + bounds.getY());
					vertices[6] = new PointF2(bounds.getX(), bounds.getHeight() - (bounds.getHeight() - height) / (float)2 + bounds.getY());
					break;
				}
		}

		// Seven segments join the vertices in order and the figure is closed, giving one polygon
		// used for both filling and stroking.
		path.addLine(vertices[0], vertices[1]);
		path.addLine(vertices[1], vertices[2]);
		path.addLine(vertices[2], vertices[3]);
		path.addLine(vertices[3], vertices[4]);
		path.addLine(vertices[4], vertices[5]);
		path.addLine(vertices[5], vertices[6]);
		path.addLine(vertices[6], vertices[0]);
		path.closeFigure();
		return path;
	}

	/**
	 * When overridden in the derived class, calculates inner margins of the shape including text margins and any shape specific margins.
	 * 
	 * @param innerMargins The inner margins.
	 * 
	 * @return Inner margins.
	 */
	@Override
	RectangleF2 getInnerBounds(RectangleF2 innerMargins)
	{
		float scaleH = 1;
		float scaleW = 1;
		float height = 0;
		float width = 0;
		// The box is taken at left/top only for its size; the vertices below are placed relative
		// to originX/originY.
		RectangleF2 shapeRect = new RectangleF2(left, top, shape.getSize().getWidth(), shape.getSize().getHeight());
		 PointF2[] vertices =new PointF2[7];
		if (shape.getAdjustValues() != null)
		{
			if (shape.getAdjustValues().values.size() > 0)
			{
				height = shapeRect.getHeight() * AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / (float)100000;
				float scaleWidth1 = shapeRect.getWidth() > shapeRect.getHeight() ? (shapeRect.getWidth() / shapeRect.getHeight()) : 1;
				float adjust2 = shape.getAdjustValues().values.size() > 1 ? AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) : 50000;
				width = shapeRect.getWidth() * (1 - adjust2 / (float)(100000 * scaleWidth1));
			}
			else
			{
				height = shapeRect.getHeight() * (float)0.5;
				float scaleWidth1 = shapeRect.getWidth() / shapeRect.getHeight();
				if (shapeRect.getWidth() < shapeRect.getHeight())
				{
					scaleWidth1 = 1;
				}

				width = shapeRect.getWidth() * (1 - (float)(50000 / (100000 * scaleWidth1)));
			}
		}
		else
		{
			height = shapeRect.getHeight() * (float)0.5;
			float scaleWidth1 = shapeRect.getWidth() / shapeRect.getHeight();
			if (shapeRect.getWidth() < shapeRect.getHeight())
			{
				scaleWidth1 = 1;
			}

			width = shapeRect.getWidth() * (1 - (float)(50000 / (100000 * scaleWidth1)));
		}


		// There is no text area for a zero shaft with a zero-length head, or for a zero shaft
		// whose head takes the whole width; both return an empty rectangle.
		if (height <= 0 && width == shapeRect.getWidth())
		{
			return RectangleF2.empty();
		}

		if (height <= 0 && width <= 0)
		{
			return RectangleF2.empty();
		}

		switch (shape.shapeType)
		{
			case 1:
				if (true)
				{
							 vertices[0] = new PointF2(originX, shapeRect.getHeight() / 2 + originY);
					vertices[1] = new PointF2(shapeRect.getWidth() - width + originX, originY);
					vertices[2] = new PointF2(shapeRect.getWidth() - width + originX, (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[3] = new PointF2(shapeRect.getWidth() + originX, (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[4] = new PointF2(shapeRect.getWidth() + originX, (shapeRect.getHeight() - height) / (float)2 + height + originY);
					vertices[5] = new PointF2(shapeRect.getWidth() - width + originX, shapeRect.getHeight() - (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[6] = new PointF2(shapeRect.getWidth() - width + originX, shapeRect.getHeight() + originY);
					// k is how far the head's slanted upper edge reaches left of the head base
					// along the shaft's top line: head length times (box height minus shaft) over
					// box height. For 200x100 with both values 50000, k = 50*50/100 = 25, so the
					// text area runs from x 25 to 200 and y 25 to 75 relative to the origin,
					// reaching into the head.
					float k = (vertices[2].getY() - vertices[1].getY()) * (vertices[1].getX() - vertices[0].getX()) / (vertices[0].getY() - vertices[1].getY());
					innerMargins.setX(vertices[2].getX() - k);
					innerMargins.setY(vertices[2].getY());
					innerMargins.setWidth(vertices[3].getX() - vertices[2].getX() + k);
					innerMargins.setHeight(vertices[4].getY() - vertices[3].getY());
					break;
				}
			// Types 2, 3 and 4 fill in vertices but do not touch innerMargins, so the margins
			// passed in come back unchanged.
			case 2:

						 vertices[0] = new PointF2(originX, shapeRect.getHeight() / 2 + originY);
				vertices[1] = new PointF2(shapeRect.getWidth() - width + originX, originY);
				vertices[2] = new PointF2(shapeRect.getWidth() - width + originX, (shapeRect.getHeight() - height) / (float)2 + originY);
				vertices[3] = new PointF2(shapeRect.getWidth() + originX, (shapeRect.getHeight() - height) / (float)2 + originY);
				vertices[4] = new PointF2(shapeRect.getWidth() + originX, (shapeRect.getHeight() - height) / (float)2 + height + originY);
				vertices[5] = new PointF2(shapeRect.getWidth() - width + originX, shapeRect.getHeight() - (shapeRect.getHeight() - height) / (float)2 + originY);
				vertices[6] = new PointF2(shapeRect.getWidth() - width + originX, shapeRect.getHeight() + originY);
				break;

			case 3:
			case 4:
				if (true)
				{
							 vertices[0] = new PointF2(originX, (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[1] = new PointF2(width + originX, (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[2] = new PointF2(width + originX, originY);
					vertices[3] = new PointF2(shapeRect.getWidth() + originX, shapeRect.getHeight() / 2 + originY);
					vertices[4] = new PointF2(width + originX, shapeRect.getHeight() + originY);
					vertices[5] = new PointF2(width + originX, shapeRect.getHeight() - (shapeRect.getHeight() - height) / (float)2 + originY);
					vertices[6] = new PointF2(originX, shapeRect.getHeight() - (shapeRect.getHeight() - height) / (float)2 + originY);
					break;
				}
		}

		return innerMargins;
	}

	@Override
	void paintShape() throws Exception
	{
		// The shape's box at left/top is the bounds for both the fill path and the stroke path.
		RectangleF2 bounds=new RectangleF2(this.left, this.top, shape.getSize().getWidth(), shape.getSize().getHeight());

		// State is saved before the rendering mode is set and restored after the text, so both
		// stay local to this paint.
		GraphicsState2 state = graphics.saveState();
		
		graphics.setRenderingMode(4,true);		

		if (!shape.getFill().isEmpty())
		{
			// The filled request returns null for the degenerate arrow, and then nothing is
			// filled.
			GraphicsPath2 path = buildOutlinePath(shape, bounds, true);
			if (path != null)
			{
				boolean customGradient = false;
				// A custom gradient means a fill format type of 0 with a non-empty gradient.
				if (!shape.getFill().isEmpty() && shape.getFill().getFormat().getType() == 0 && (!shape.getFill().getFormat().getGradient().isEmpty()))
				{
					customGradient = true;
				}

				// The angle is read before any change so it can be written back once the brush
				// exists.
				float angle = shape.getFill().getFormat().getGradient().getAngle();
				// When transformed is set, the shape's rotation is subtracted from the gradient
				// angle only while the brush is built; for example, 90 with a rotation of 30 gives
				// 60. The stored angle is restored after filling, so the fill model is left as it
				// was.
				if (transformed && customGradient)
				{
					shape.getFill().getFormat().getGradient().setAngle(shape.getFill().getFormat().getGradient().getAngle() - shape.getRotation());
				}

				Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), path);
				graphics.fillPath(brush, path);
				if (transformed && customGradient)
				{
					shape.getFill().getFormat().getGradient().setAngle(angle);
				}

			}
		}

		if (!shape.getLine().isEmpty())
		{
			// The stroke request never returns null, so the pen always receives a path.
			GraphicsPath2 path = buildOutlinePath(shape, bounds, false);
			 Pen2 pen = BorderGeometry.createPen(shape.getLine());
			graphics.drawPath(pen,path);		
		}

		renderText();
		graphics.restoreState(state);
	}

	@Override
	RectangleF2 fitHeight(RectangleF2 innerRect, int textHeight)
	{
		// With no paragraphs, vertical overflow 0 and a text mode other than 1, the rectangle is
		// kept, and any negative size is clamped to 0.001 in place.
		if (shape.getParagraphs().size() == 0 && shape.textFormat.getTextVerticalOverflow() == 0 && shape.getTextMode() != 1)
		{
			if (innerRect.getWidth() < 0)
			{
				innerRect.setWidth((float) 0.001);
			}
			if (innerRect.getHeight() < 0)
			{
				innerRect.setHeight((float) 0.001);
			}
		}
		else
		{
			// Otherwise a new rectangle of text height is centred on the old one. A height of 40
			// with textHeight 60 gives diff 10, moving y up by 10; a smaller textHeight gives a
			// negative diff and shrinks the rectangle about the same centre.
			float diff = (textHeight - innerRect.getHeight()) / (float)2;
			innerRect = new RectangleF2(innerRect.getX(), innerRect.getY() - diff, innerRect.getWidth(), textHeight);
		}

		return innerRect;
	}

	/**
	 * Returns four points of a left-pointing head. arrowSize is half the shorter side, or the
	 * shorter side times the second geometry adjust value used as is, with no division by 100000.
	 * A rect at 0,0 sized 200x100 with the default gives (50,0), (0,50), (50,100), (200,50).
	 */
	static PointF2[] getVertices(RectangleF2 rect, Geometry g)
	{
		float left = rect.getX();
		float top = rect.getY();
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY() + rect.getHeight();
		float center_x = left + rect.getWidth() / (float)2;
		float center_y = top + rect.getHeight() / (float)2;
		float width = rect.getWidth();
		float height = rect.getHeight();
		float arrowSize = 0.5f * Math.min(width, height);
		if (g != null && g.getShapeAdjustValues().getCount() > 1)
		{
			arrowSize = Math.min(width, height) * (float) g.getShapeAdjustValues().get(1).getValue();
		}

		PointF2[] ptf = new PointF2[4];
		ptf[0] = new PointF2(left + arrowSize, top);
		ptf[1] = new PointF2(left, center_y);
		ptf[2] = new PointF2(left + arrowSize, bottom);
		ptf[3] = new PointF2(right, center_y);
		return ptf;
	}
}
