/*
 * Draws a shape made of two elliptical ends joined by straight top and bottom edges, and supplies
 * its text area and connection points. paintShape takes size, fill and line from the shared
 * AdjustmentContext and paints at the renderer's origin. The base class then renders text before
 * the saved graphics state is restored. drawTextBody narrows the text rectangle through
 * insetRectangle, while the static computePentagonPoints works only from a rectangle and optional
 * geometry.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.cells.chart.layout.system.core.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.chart.layout.system.core.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.cells.chart.layout.system.core.drawing.drawing2d.GraphicsState2;

class PentagonShape extends ShapeRenderer5
{
	/// <summary>
	/// Initializes a new instance of the <see cref="PentagonShape"/> class.
	/// </summary>
	/// <param name="canvas">The canvas.</param>
	/// <param name="x">The x.</param>
	/// <param name="y">The y.</param>
	/// <param name="style">The style.</param>
	PentagonShape(Canvas canvas, float x, float y, ShapeStyle3 style) throws Exception
	{
		super(canvas, x, y, style);
	}

	/// <summary>
	/// Draw a body of the shape.
	/// </summary>
	@Override
	void paintShape() throws Exception
	{
		// Only the origin is per instance; width, height, fill and line all come from the static
		// AdjustmentContext.
		float startX = this.originX;
		float startY = this.originY;
		float shapeWidth = AdjustmentContext.getSize().getWidth();
		float shapeHeight = AdjustmentContext.getSize().getHeight();
		RectangleF2 shapeRect = new RectangleF2(startX, startY, shapeWidth, shapeHeight);
		// The state is saved before smoothing is changed, so the restore at the end undoes it;
		// text is rendered before that restore and so is drawn with this smoothing too.
		GraphicsState2 state = graphics.save();
		graphics.setSmoothingMode(4, true);
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(shapeRect);
		// The brush is created for the full bounding-rectangle path, not for the ellipse or the
		// closed figure it later fills.
		Brush2 textureShape = BorderGeometry.createFillForShape(AdjustmentContext.getFill(), path);
		Pen2 pen = BorderGeometry.createPen(AdjustmentContext.getLine());
		if (!AdjustmentContext.getFill().isEmpty())
		{
			// The right end is a whole ellipse in the rightmost third: for x 0 and width 120 it
			// spans x 80 to 120.
			graphics.fillEllipse(textureShape, startX + 2 * shapeWidth / 3f, startY, shapeWidth / 3f, shapeHeight);
			GraphicsPath2 gPath = new GraphicsPath2();
			// Each arc starts at 90 degrees and sweeps 180, tracing the left half of an end
			// ellipse; one sixth and five sixths of the width are the two ellipse centres, and the
			// straight lines join them along the bottom and top.
			gPath.addArc(startX + 2 * shapeWidth / 3f, startY, shapeWidth / 3f, shapeHeight, 90f, 180f);
			gPath.addLine(startX + 5 * shapeWidth / 6f, startY + shapeHeight, startX + shapeWidth / 6f, startY + shapeHeight);
			gPath.addArc(startX, startY, shapeWidth / 3f, shapeHeight, 90f, 180f);
			gPath.addLine(startX + shapeWidth / 6f, startY, startX + 5 * shapeWidth / 6f, startY);
			gPath.closeFigure();
			graphics.fillPath(textureShape, gPath);
		}
		if (!AdjustmentContext.getLine().isEmpty())
		{
			// The outline repeats the fill geometry with separate calls; the right ellipse is
			// stroked whole, so its outer half shows, while the left end only gets its left half.
			graphics.drawEllipse(pen, startX + 2 * shapeWidth / 3f, startY, shapeWidth / 3f, shapeHeight);
			graphics.drawArc(pen, startX + 2 * shapeWidth / 3f, startY, shapeWidth / 3f, shapeHeight, 90f, 180f);
			graphics.drawLine(pen, startX + 5 * shapeWidth / 6f, startY + shapeHeight, startX + shapeWidth / 6f, startY + shapeHeight);
			graphics.drawArc(pen, startX, startY, shapeWidth / 3f, shapeHeight, 90f, 180f);
			graphics.drawLine(pen, startX + shapeWidth / 6f, startY, startX + 5 * shapeWidth / 6f, startY);
		}
		super.renderText();
		graphics.restore(state);
	}

	/// <summary>
	/// Draws the body of the text which should be shown over the shape.
	/// </summary>
	/// <param name="shapeRect">The shape rectangle.</param>
	@Override
	void drawTextBody(RectangleF2 shapeRect) throws Exception
	{
		super.drawTextBody(insetRectangle(shapeRect));
	}

	/**
	 * Moves the left edge in by a sixth of the width and halves the width, keeping top and height;
	 * for x 0 and width 120 the text area becomes x 20, width 60.
	 */
	private RectangleF2 insetRectangle(RectangleF2 shapeRect)
	{
		float newLeft = shapeRect.getX() + (shapeRect.getWidth() / 6f);
		float newTop = shapeRect.getY();
		return new RectangleF2(newLeft, newTop, shapeRect.getWidth() / 2f, shapeRect.getHeight());
	}

	/// <summary>
	/// Computes the connection points of the shape inside the given rectangle.
	/// </summary>
	@SuppressWarnings("SuspiciousNameCombination")
	static PointF2[] computePentagonPoints(RectangleF2 rectangle, Geometry shapeGeometry)
	{
		float minX, minY, maxX, maxY, centerX, centerY, width, height, tip;

		minX = rectangle.getX();
		minY = rectangle.getY();
		maxX = rectangle.getX() + rectangle.getWidth();
		maxY = rectangle.getY() + rectangle.getHeight();

		centerX = rectangle.getX() + (rectangle.getWidth() / 2);
		centerY = rectangle.getY() + (rectangle.getHeight() / 2);

		width = rectangle.getWidth();
		height = rectangle.getHeight();

		// The tip is how far the inner right point sits left of the right edge, defaulting to a
		// third of the width.
		tip = width / 3f;

		// A first adjust value replaces it as a fraction of the smaller side: with width 90,
		// height 60 and value 0.5 the tip is 30, so the inner right point lands at maxX minus 30.
		if (shapeGeometry != null && shapeGeometry.getShapeAdjustValues().getCount() > 0)
			tip = (float) (Math.min(width, height) * shapeGeometry.getShapeAdjustValues().get(0).getValue());

		// Points are in a fixed order (top middle, left middle, bottom middle, inner right, outer
		// right), with the last two on the vertical centre line.
		return new PointF2[]
		{
			new PointF2(centerX, minY),								//top
				new PointF2(minX, centerY),								//left
				new PointF2(centerX, maxY),								//bottom
				new PointF2(maxX - tip, centerY),						//inside right
				new PointF2(maxX, centerY)								//outside right
		};
	}
}
