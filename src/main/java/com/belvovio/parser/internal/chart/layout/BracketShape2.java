/*
 * Draws a shape whose outline is five separate paths: a rounded central body (part 0), two
 * mirrored side pieces to its left and right (parts 1 and 2), and two mirrored small curls in the
 * band above the body (parts 3 and 4). Insets taken from the shape's adjust values set how deep
 * that top band is and how wide the body is. paintShape fills and strokes all five paths, then
 * draws the text inside the body rectangle that building part 0 stores in bounds, so part 0 must
 * be built before renderText runs. getConnectionSites works from a geometry's own adjust values
 * and does not depend on that state.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.runtime.system.AngleConverter;
import com.belvovio.parser.internal.chart.layout.runtime.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.runtime.system.drawing.drawing2d.GraphicsPath2;

class BracketShape2 extends ShapeRenderer5
{
	/**
	 * Insets, recomputed from the shape's adjust values on every buildPath call.
	 */
	private float cornerInsetX = 0.0F;
	private float cornerInsetY = 0.0F;
	/**
	 * Text rectangle: it starts at the offset position with the style's size and is replaced by
	 * the body rectangle each time part 0 is built.
	 */
	private RectangleF2 bounds = new RectangleF2();

	BracketShape2(Canvas canvas, float shapeOffsetX, float shapeOffsetY, ShapeStyle3 shapeStyle) throws Exception
	{
		super(canvas, shapeOffsetX, shapeOffsetY, shapeStyle);
		bounds = new RectangleF2(shapeOffsetX, shapeOffsetY, shapeStyle.getBounds().getWidth(),
				shapeStyle.getBounds().getHeight());
		if (!shape.isFlipped())
		{
			shape.setRotation(180);
		}
		else
		{
			shape.setRotation(0);
		}
	}

	@Override
	void paintShape() throws Exception
	{
		float shapeX = shape.getX();
		float shapeY = shape.getY();
		float shapeWidth = shape.getWidth();
		float shapeHeight = shape.getHeight();
		RectangleF2 rect = new RectangleF2(shapeX, shapeY, shapeWidth, shapeHeight);
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(rect);
		// Parts 0 to 2 are filled with the shape-fill brush, and parts 3 and 4 with the
		// default-fill brush made from the same fill; one pen strokes all five.
		Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), path);
		Brush2 brush1 = BorderGeometry.createDefaultFill(shape.getFill(), path);
		Pen2 pen = BorderGeometry.createPen(shape.getLine());
		GraphicsPath2 path0 = buildPath(shapeX, shapeY, shapeWidth, shapeHeight, 0);
		GraphicsPath2 path1 = buildPath(shapeX, shapeY, shapeWidth, shapeHeight, 1);
		GraphicsPath2 path2 = buildPath(shapeX, shapeY, shapeWidth, shapeHeight, 2);
		GraphicsPath2 path3 = buildPath(shapeX, shapeY, shapeWidth, shapeHeight, 3);
		GraphicsPath2 path4 = buildPath(shapeX, shapeY, shapeWidth, shapeHeight, 4);

		if (!shape.getFill().isNone())
		{
			canvas.fillPath(brush, path0);
			canvas.fillPath(brush, path1);
			canvas.fillPath(brush, path2);
			canvas.fillPath(brush1, path3);
			canvas.fillPath(brush1, path4);
		}

		if (!shape.getLine().isNone())
		{
			canvas.drawPath(pen, path0);
			canvas.drawPath(pen, path1);
			canvas.drawPath(pen, path2);
			canvas.drawPath(pen, path3);
			canvas.drawPath(pen, path4);
		}

		renderText();
	}

	// Builds one of the five outline parts chosen by index; part 0 also updates the text bounds.
	public GraphicsPath2 buildPath(float x, float y, float width, float height, int index)
	{
		GraphicsPath2 path = new GraphicsPath2();
		// With no adjust values, or an empty list, the defaults 16667 and 50000 apply.
		if (shape.getAdjustValues() != null)
		{
			if (shape.getAdjustValues().values.size() > 0)
			{
				// Adjust values are scaled by 100000; a value of 16667 on a height of 120 gives an
				// inset of about 20. This branch reads index 0, and index 1 when the list holds a
				// second value.
				cornerInsetY = shape.getHeight() * AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / 100000.0F;
				cornerInsetX = shape.getWidth() / 2.0F * (shape.getAdjustValues().values.size() > 1 ? AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) : 50000.0F) / 100000.0F;
			}
			else
			{
				cornerInsetY = shape.getHeight() * 16667.0F / 100000.0F;
				cornerInsetX = shape.getWidth() / 2.0F * 50000.0F / 100000.0F;
			}
		}
		else
		{
			cornerInsetY = shape.getHeight() * 16667.0F / 100000.0F;
			cornerInsetX = shape.getWidth() / 2.0F * 50000.0F / 100000.0F;
		}
		// With width 200, height 120 and the defaults: cornerInsetX = 100 * 0.5 = 50 and offsetX =
		// 100 - 50 = 50, so the body spans x+50 to x+150. The body width equals 2 * cornerInsetX,
		// so it grows with the second adjust value and reaches the full width at 100000.
		float offsetX = width / 2.0F - cornerInsetX;
		float innerHeight = height - cornerInsetY;
		// cornerHeight works out equal to cornerInsetY; it is the depth of the top band above the
		// body (20 for a height of 120).
		float cornerHeight = height - innerHeight;
		// Arcs are 0.0555 of the width wide and half the band tall. 0.0277 is half that width, so
		// straight segments meet arcs at their horizontal midpoint, and 0.9445 = 1 - 0.0555 sets
		// right-hand arcs flush with x + width - offsetX.
		if (index == 0)
		{
			path.addArc(x + offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 180.0F, -90.0F);
			path.addLine(x + offsetX + 0.0277F * width, y + cornerHeight, x + width - 0.0277F * width - offsetX, y + cornerHeight);
			path.addArc(x + 0.9445F * width - offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 90.0F, -90.0F);
			path.addLine(x + width - offsetX, y + 3.0F * cornerHeight / 4.0F, x + width - offsetX, y + height - cornerHeight / 4.0F);
			path.addArc(x + width - 0.0555F * width - offsetX, y + height - cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 0.0F, 90.0F);
			path.addLine(x + width - offsetX - 0.0277F * width, y + height, x + offsetX + 0.0277F * width, y + height);
			path.addArc(x + offsetX, y + height - cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 90.0F, 90.0F);
			path.closeFigure();
			// With the example figures, bounds becomes (x+50, y+20, 100, 100).
			bounds = new RectangleF2(x + offsetX, y + cornerHeight, width - 2.0F * offsetX, innerHeight);
		}
		else if (index == 1)
		{
			// Left side piece: it runs up the body's left edge from y + innerHeight into the top
			// band and curls over. It then returns along the top to (x, y) and cuts in to a point
			// 0.125 of the width across, halfway down innerHeight, before closing.
			path.addLine(x, y + height - cornerHeight, x + offsetX, y + height - cornerHeight);
			path.addLine(x + offsetX, y + height - cornerHeight, x + offsetX, y + 3.0F * cornerHeight / 4.0F);
			path.addArc(x + offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 180.0F, 90.0F);
			path.addLine(x + offsetX + 0.0277F * width, y + cornerHeight / 2.0F, x + offsetX + 0.1F * width, y + cornerHeight / 2.0F);
			path.addArc(x + offsetX + 0.07225F * width, y, 0.0555F * width, cornerHeight / 2.0F, 90.0F, -180.0F);
			path.addLine(x + offsetX + 0.1F * width, y, x, y);
			path.addLine(x, y, x + 0.125F * width, y + innerHeight / 2.0F);
			path.closeFigure();
		}
		else if (index == 2)
		{
			// Right side piece: the mirror of part 1 about the vertical centre, using x + width
			// and 0.875 of the width.
			path.addLine(x + width, y + height - cornerHeight, x + width - offsetX, y + height - cornerHeight);
			path.addLine(x + width - offsetX, y + height - cornerHeight, x + width - offsetX, y + 3.0F * cornerHeight / 4.0F);
			path.addArc(x + 0.9445F * width - offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 0.0F, -90.0F);
			path.addLine(x + 0.97225F * width - offsetX, y + cornerHeight / 2.0F, x + 0.89995F * width - offsetX, y + cornerHeight / 2.0F);
			path.addArc(x + 0.8722F * width - offsetX, y, 0.0555F * width, cornerHeight / 2.0F, 90.0F, 180.0F);
			path.addLine(x + 0.89995F * width - offsetX, y, x + width, y);
			path.addLine(x + width, y, x + 0.875F * width, y + innerHeight / 2.0F);
			path.closeFigure();
		}
		else if (index == 3)
		{
			// Parts 3 and 4 are the small left and right curls inside the top band, each closed by
			// a vertical line down to the band's lower edge.
			path.addArc(x + offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 90.0F, 180.0F);
			path.addLine(x + offsetX + 0.0277F * width, y + cornerHeight / 2.0F, x + offsetX + 0.1F * width, y + cornerHeight / 2.0F);
			path.addArc(x + offsetX + 0.07225F * width, y, 0.0555F * width, cornerHeight / 2.0F, 90.0F, -90.0F);
			path.addLine(x + offsetX + 0.12775F * width, y + cornerHeight / 4.0F, x + offsetX + 0.12775F * width, y + cornerHeight);
			path.closeFigure();
		}
		else
		{
			path.addArc(x + 0.9445F * width - offsetX, y + cornerHeight / 2.0F, 0.0555F * width, cornerHeight / 2.0F, 90.0F, -180.0F);
			path.addLine(x + 0.97225F * width - offsetX, y + cornerHeight / 2.0F, x + 0.89995F * width - offsetX, y + cornerHeight / 2.0F);
			path.addArc(x + 0.8722F * width - offsetX, y, 0.0555F * width, cornerHeight / 2.0F, 90.0F, 90.0F);
			path.addLine(x + 0.8722F * width - offsetX, y + cornerHeight / 4.0F, x + 0.8722F * width - offsetX, y + cornerHeight);
			path.closeFigure();
		}
		return path;
	}

	static PointF2[] getConnectionSites(RectangleF2 rect, Geometry geometry)
	{
		float width = rect.getWidth();
		float height = rect.getHeight();
		float left = rect.getX();
		float top = rect.getY();
		float right = rect.getX() + width;
		float bottom = rect.getY() + height;
		float centerX = left + width / 2.0F;
		float centerY = top + height / 2.0F;
		// The geometry's first adjust value is used directly as a fraction of the height, without
		// the 100000 scaling that buildPath applies. The default 0.16667 gives about 20 for a
		// height of 120.
		float adjustOffset = height * 0.16667F;
		if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0)
		{
			adjustOffset = height * (float) geometry.getShapeAdjustValues().get(0).getValue();
		}
		// Sites in order: top centre at the band depth; a left point 0.1277 of the width in and
		// halfway down the remaining height (top + 50 in the example); bottom centre; and a right
		// mirror that shares the left point's Y.
		PointF2[] sites = new PointF2[4];
		sites[0] = new PointF2(centerX, top + adjustOffset);
		sites[1] = new PointF2(left + 0.1277F * width, top + (height - adjustOffset) / 2.0F);
		sites[2] = new PointF2(centerX, bottom);
		sites[3] = new PointF2(right - 0.1277F * width, sites[1].getY());
		return sites;
	}

	/**
	 * bounds holds the body rectangle only after buildPath has run with index 0.
	 */
	@Override
	void renderText() throws Exception
	{
		super.drawTextBody(bounds);
	}
}
