/*
 * Renders a shape box with its shadow, contour, fill and outline, then draws its text body. The
 * flip state is collected from the shape and each enclosing group. When the net flip calls for it,
 * the x axis is mirrored about the box's center before the text is drawn. Fill and line settings
 * that are changed for drawing are put back right after.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.office.cells.model.platform.lang.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.cells.model.platform.lang.drawing.drawing2d.Matrix;
import com.belvovio.parser.internal.office.cells.model.platform.lang.TypeCastHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

class WordArtShape extends ShapeRenderer5
{
	WordArtShape(Canvas canvas, float left, float top, ShapeStyle3 shape) throws Exception
	{
		super(canvas, left, top, shape);

		// Text smoothing is switched on only for word art whose font is larger than 14 points.
		if (shape.sourceShape.isWordArt())
		{
			if (shape.getFontInfo().getSize() > 14.0f)
				canvas.setTextSmoothing(4, true);
		}
	}

	private boolean shadowDrawn = false;
	private void renderShape(Canvas g, ShapeStyle3 shapeStyle3) throws Exception
	{
		RectangleF2 rect = shapeStyle3.getBounds();
		boolean withoutFill = shapeStyle3.getFill().isVisible() == false;
		boolean withoutStroke = shapeStyle3.getLine().isVisible() == false;

		ThreeDFormat threeD = shapeStyle3.sourceShape.findThreeDFormat();
		// A contour width in points becomes pixels as dpi × width / 72; at 96 dpi, 6 points give 8
		// pixels, and the shadow box grows by half that on each side.
		if (threeD != null && threeD.getContourWidth() > 0)
		{
			float contourWidthPt = (float) (UnitConverter.getDpi() * threeD.getContourWidth() / 72.0f);
			drawShadow(g, this.left - contourWidthPt / 2, this.top - contourWidthPt / 2, rect.getWidth() + contourWidthPt, rect.getHeight() + contourWidthPt, withoutFill, withoutStroke);
			drawContour(g, this.left, this.top, rect.getWidth(), rect.getHeight());
		}
		else
		{
			drawShadow(g, this.left, this.top, rect.getWidth(), rect.getHeight(), withoutFill, withoutStroke);
			drawContour(g, this.left, this.top, rect.getWidth(), rect.getHeight());
		}

		// This block sets a rectangle as the shape's path, and it may negate the fill setting's
		// value for the fallback shadow. The value is negated only when exactly one flip is set
		// and no shadow offset was applied. It is restored afterwards, so the shape keeps its
		// value.
		if (shapeStyle3.getFill().isVisible() == false)
		{
			shapeStyle3.setPath(createEmptyPath(rect));

			FillSettings outline = shapeStyle3.getFill().getFormat().getSettings();
			float oldDashOffset = outline.getValue();

			if (!applyShadowOffset(shapeStyle3))
				outline.setValue(shapeStyle3.isFlippedH() ^ shapeStyle3.isFlippedV() ? -oldDashOffset : oldDashOffset);

			drawShadowFallback(g, this.left, this.top, rect.getWidth(), rect.getHeight());
			outline.setValue(oldDashOffset);
		}

		if (shapeStyle3.getLine().isVisible() == false)
		{
			// The dash gap and length are zeroed for the pen so the rectangle is drawn solid, then
			// restored after drawing.
			int prevDashGap = shapeStyle3.getLine().getDashGap();
			int prevDashLen = shapeStyle3.getLine().getDashLength();
			shapeStyle3.getLine().setDashGap(0);
			shapeStyle3.getLine().setDashLength(0);

			Pen2 pen = BorderGeometry.createPen(shapeStyle3.getLine());
			// Lines up to 1 wide use a rectangle with coordinates truncated to whole numbers;
			// wider lines keep the float coordinates.
			if (shapeStyle3.getLine().getWidth() <= 1)
				g.drawRectangle(pen, new Bounds(
						(int) shapeStyle3.getOutlineX(),
						(int) shapeStyle3.getOutlineY(),
						(int) shapeStyle3.getOutlineWidth(),
						(int) shapeStyle3.getOutlineHeight()));
			else
				g.drawRectangleF(pen, shapeStyle3.getOutlineX(), shapeStyle3.getOutlineY(), shapeStyle3.getOutlineWidth(), shapeStyle3.getOutlineHeight());

			shapeStyle3.getLine().setDashGap(prevDashGap);
			shapeStyle3.getLine().setDashLength(prevDashLen);
		}

		Hyperlink hyperlink = shapeStyle3.sourceShape.getHyperlink();
		// A hyperlink area covering the bounds is added only when there is an address and
		// rendering hyperlinks is on.
		if (hyperlink != null && hyperlink.getAddress() != null && shapeStyle3.renderHyperlinks)
			g.addHyperlink(shapeStyle3.getBounds(), hyperlink.getAddress());
	}

	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 layoutRect2f)
	{
		GraphicsPath2 graphicsPath = new GraphicsPath2();
		graphicsPath.addRectangle(layoutRect2f);

		return graphicsPath;
	}
	
	@Override
	void paintShape() throws Exception
	{
		renderShape(this.graphics, shape);

		GroupShape groupShape;
		RectangleF2 boundingRect = new RectangleF2(shape.getBounds().getLocation(), shape.getBounds().getSize());
		boolean flippedHorizontal = shape.isFlippedH();
		boolean flippedVertical = shape.isFlippedV();
		// Flips are XORed up through each enclosing group, so a horizontal flip inside a
		// horizontally flipped group cancels out.
		if (!shape.ignoreParentFlip)
		{
			groupShape = TypeCastHelper.tryCast (shape.sourceShape.getParentContainer(), GroupShape.class);
			while (groupShape != null)
			{
				flippedHorizontal = (flippedHorizontal ^ groupShape.isFlippedHorizontally());
				flippedVertical = (flippedVertical ^ groupShape.isFlippedVertically());

				groupShape = TypeCastHelper.tryCast (groupShape.getParentContainer(), GroupShape.class);
			}
		}

		Matrix matrix;
		float xPivot = boundingRect.getX() + boundingRect.getWidth() / 2;
		float yPivot = boundingRect.getY() + boundingRect.getHeight() / 2;

		// Quadrants 2 and 4 mirror x about the center, x' = 2·xPivot − x; with x = 10 and width
		// 100 the pivot is 60, so 10 maps to 110.
		switch (BorderGeometry.getQuadrant(flippedHorizontal, flippedVertical))
		{
			case 2:
			case 4:
				// scale on x axis
				matrix = new Matrix(-1, 0, 0, 1, xPivot * 2, 0);
				this.graphics.applyTransform(matrix);
				break;
		}

		// The transform is applied after the shape has been rendered, so only the text body is
		// drawn mirrored.
		drawTextBody(boundingRect);
	}
	
}
