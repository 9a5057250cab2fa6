package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.drawing.common.AngleConverter;
import com.belvovio.parser.internal.chart.layout.drawing.common.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.PointF;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.RectangleF;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.transform.GraphicsPath;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.transform.Matrix;
import com.belvovio.parser.internal.chart.layout.shapes.bounds.BitmapDecoder;

import java.util.ArrayList;

/**
 * Computes outer bounding rectangles for shapes whose outline reaches past their own frame through
 * adjust values, such as callout tails; the rectangles are widened by the points' overshoot and,
 * in most methods, by half the line width.
 */
final class BorderGeometry
{
	static String endLine = "ENDLINE";

	/**
	 * Returns a list holding the bounds of the frame corners plus two adjust points after flip and
	 * rotation, offset by the shape's left and top; line width is not added here.
	 */
	static ArrayList getRotatedQuadOutlines(ShapeStyle3 baseShape)
	{
		PointF pztVertical = null;
		PointF pzViewCenter = null;
		PointF[] ppMorphPoints;
		Matrix mxFinal;
		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;
		if (baseShape.getAdjustValues() != null)
		{
			// Each adjust value is a fraction in units of 1/100000 of the frame, so 18750 on a
			// height of 200 gives 37.5. Indexes 0 to 3 must exist whenever adjust values are
			// present.
			adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();
			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
			adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
			adjustedWidth2 = (float)(AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth());
		}
		else
		{
			// Fallback fractions used when the shape has no adjust values; negative ones place a
			// point left of or above the frame.
			float lo = 1.125F;
			float li = -1 * 0.08333F;
			float si = -1 * 0.38333F;

			adjustedHeight = 0.1875F * baseShape.getHeight();
			adjustedWidth = li * baseShape.getWidth();
			adjustedHeight2 = lo * baseShape.getHeight();
			adjustedWidth2 = si * baseShape.getWidth();
		}

		// Init points
		pztVertical = new PointF(0, 0);
		// Points are built relative to the origin here, so the flip offsets and rotation pivot use
		// half the size rather than the absolute center.
		pzViewCenter = new PointF((float)baseShape.getWidth() / (float)2.0, (float)baseShape.getHeight() / (float)2.0);
		PointF[] pPoints1 = new PointF[]{pztVertical, new PointF(pztVertical.getX() + baseShape.getWidth(), pztVertical.getY() + baseShape.getHeight()), new PointF(adjustedWidth, adjustedHeight), new PointF(adjustedWidth2, adjustedHeight2)};
		ppMorphPoints = pPoints1;

		// Create matrix
		mxFinal = new Matrix((float)(baseShape.isFlipH() ? -1 : 1), (float)0, (float)0, (float)(baseShape.isFlipV() ? -1 : 1), baseShape.isFlipH() ? pzViewCenter.getX() * 2 : 0, baseShape.isFlipV() ? pzViewCenter.getY() * 2 : 0);

		// Rotate matrix by shape rotation
		mxFinal.rotate(baseShape.isFlipH() ^ baseShape.isFlipV() ? -1 * (float)baseShape.getRotation() : (float)baseShape.getRotation(), pzViewCenter);

		// Transform points
		mxFinal.transform(ppMorphPoints);

		// Create final shape path
		GraphicsPath pgTail = new GraphicsPath();
		// Adding points, not a closed figure, is enough because only the bounding box of the
		// vertices is read.
		pgTail.addPoints(ppMorphPoints);

		// Get/Set Bounds
		RectangleF rfBounds = pgTail.getBounds(new Matrix());
		// Shifts the local bounds to page coordinates; the origin point is (0, 0), so subtracting
		// it changes nothing unless that point moves.
		rfBounds.setX(rfBounds.getX() + baseShape.getLeft() - pztVertical.getX());
		rfBounds.setY(rfBounds.getY() + baseShape.getTop() - pztVertical.getY());

		ArrayList bounds = new ArrayList();
		ListHelper.addBounds(bounds, rfBounds);
		return bounds;
	}

	/**
	 * Like the quad variant but with three adjust points, absolute coordinates and a line-width
	 * margin. Values at indexes 0 to 5 are read in pairs with the odd index as x.
	 */
	static ArrayList getRotatedPentaOutlines(ShapeStyle3 baseShape)
	{
		PointF[] ppMorphPoints;
		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;
		float adjustedHeight3 = 0;
		float adjustedWidth3 = 0;
		if (baseShape.getAdjustValues() != null)
		{
			// The variable named height holds an x offset scaled by width, and the one named width
			// holds a y offset scaled by height; the names are swapped relative to their use.
			adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();
			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();
			adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
			adjustedWidth2 = (float)(AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight());
			adjustedHeight3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();
			adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
		}
		else
		{
			adjustedHeight = -0.46667F * baseShape.getWidth();
			adjustedWidth = 1.125F * baseShape.getHeight();
			adjustedHeight2 = -0.08333F * baseShape.getWidth();
			adjustedWidth2 = 0.1875F * baseShape.getHeight();
			adjustedHeight3 = -0.16667F * baseShape.getWidth();
			adjustedWidth3 = 0.1875F * baseShape.getHeight();
		}

		// The center is absolute here because the points below already include the shape's left
		// and top.
		float xCenter = baseShape.getLeft() + baseShape.getWidth() / 2f;
		float yCenter = baseShape.getTop() + baseShape.getHeight() / 2f;

		boolean flipH = baseShape.isFlipH();
		boolean flipV = baseShape.isFlipV();
		Matrix mxFinal = new Matrix(flipH ? -1 : 1, (float)0, (float)0, flipV ? -1 : 1, flipH ? xCenter * 2 : 0, flipV ? yCenter * 2 : 0);

		// Rotate matrix by shape rotation
		mxFinal.rotate(flipH ^ flipV? -1 * (float)baseShape.getRotation() : (float)baseShape.getRotation(), new PointF((float)MathUtil.round(xCenter), (float)MathUtil.round(yCenter)));

		// Create points
		PointF[] pPoints1 = new PointF[]{new PointF(baseShape.getLeft() + adjustedHeight, baseShape.getTop() + adjustedWidth), new PointF(baseShape.getLeft() + adjustedHeight2, baseShape.getTop() + adjustedWidth2), new PointF(baseShape.getLeft() + adjustedHeight3, baseShape.getTop() + adjustedWidth3), new PointF((float)baseShape.getLeft(), (float)baseShape.getTop()), new PointF((float)baseShape.getLeft() + baseShape.getWidth(), (float)baseShape.getTop() + baseShape.getHeight())};
		ppMorphPoints = pPoints1;

		// Transform points
		mxFinal.transform(ppMorphPoints);

		// Create final shape path
		GraphicsPath pgTail = new GraphicsPath();
		// The two frame corners are part of the polygon so the bounds always cover the frame as
		// well as the adjust points.
		pgTail.addPolygon(ppMorphPoints);

		// Get/Set Bounds
		RectangleF rfBounds = BitmapDecoder.getBounds(pgTail);
		// Half the line width is added on each side because a stroke is centered on the outline.
		rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

		ArrayList bounds = new ArrayList();
		ListHelper.addBounds(bounds, rfBounds);
		return bounds;
	}

	/**
	 * Bounds from four adjust points without rotation: the frame grows by how far the lowest point
	 * falls before zero and the highest point passes the frame size. The left and top stay at the
	 * frame origin, so an overshoot before the origin adds width or height but does not move the
	 * rectangle.
	 */
	static RectangleF getExpandedBounds(ShapeStyle3 baseShape)
	{

		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;
		float adjustedHeight3 = 0;
		float adjustedWidth3 = 0;
		float adjustedHeight4 = 0;
		float adjustedWidth4 = 0;
		if (baseShape.getAdjustValues() != null)
		{
			// Indexes 0 to 7 are read; odd indexes are x fractions of width and even indexes are y
			// fractions of height.
			adjustedHeight = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();

			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();

			adjustedHeight2 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();

			adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();

			adjustedHeight3 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();

			adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();

			adjustedHeight4 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(7)) / 100000F * baseShape.getWidth();

			adjustedWidth4 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(6)) / 100000F * baseShape.getHeight();
		}
		else
		{
			adjustedHeight = -1 * 0.08333F * baseShape.getWidth();
			adjustedWidth = 0.1875F * baseShape.getHeight();
			adjustedHeight2 = -1 * 0.16667F * baseShape.getWidth();
			adjustedWidth2 = 0.1875F * baseShape.getHeight();
			adjustedHeight3 = -1 * 0.16667F * baseShape.getWidth();
			adjustedWidth3 = 1F * baseShape.getHeight();
			adjustedHeight4 = -1 * 0.08333F * baseShape.getWidth();
			adjustedWidth4 = 1.12963F * baseShape.getHeight();
		}

		float b;
		float c;

		// Horizontal
		float extraWidth = (float)0;
		// The smallest x among the four points. With the defaults on width 120, this is
		// -0.16667*120 = -20, so 20 is added to the width.
		b = adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight;
		b = adjustedHeight3 > b ? b : adjustedHeight3;
		b = adjustedHeight4 > b ? b : adjustedHeight4;
		if (b < 0F)
		{
			extraWidth += -1 * b;
		}
		// The largest x among the four points; only the part beyond the width is added. With the
		// defaults all x values are negative, so nothing is added here.
		b = adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3;
		b = adjustedHeight4 < b ? b : adjustedHeight4;
		if (b > (float)baseShape.getWidth())
		{
			extraWidth += b - (float)baseShape.getWidth();
		}

		// Vertical
		float extraHeight = (float)0.0;
		// The same overshoot rule on y. With the defaults on height 100, the largest is 112.963,
		// so about 12.96 is added.
		c = adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth;
		c = adjustedWidth3 > c ? c : adjustedWidth3;
		c = adjustedWidth4 > c ? c : adjustedWidth4;
		if (c < 0)
		{
			extraHeight += -1 * c;
		}
		c = adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3;
		c = adjustedWidth4 < c ? c : adjustedWidth4;
		if (c > (float)baseShape.getHeight())
		{
			extraHeight += c - (float)baseShape.getHeight();
		}

		RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);

		rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

		return rfBounds;
	}

	/**
	 * Same measurement as the expanded bounds, but the rectangle starts at zero and x or y is set
	 * only when a point lies before the frame. Otherwise that coordinate stays at the RectangleF
	 * default and does not take the shape's left or top.
	 */
	static RectangleF getOffsetBounds(ShapeStyle3 baseShape)
	{
		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;
		float adjustedHeight3 = 0;
		float adjustedWidth3 = 0;
		float adjustedHeight4 = 0;
		float adjustedWidth4 = 0;

		// Set offset bounds; X and Y are only set when a point lies before the shape's origin
		RectangleF s = new RectangleF();
		if (baseShape.getAdjustValues() != null)
		{
			adjustedHeight = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();

			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();

			adjustedHeight2 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();

			adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();

			adjustedHeight3 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();

			adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();

			adjustedHeight4 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(7)) / 100000F * baseShape.getWidth();

			adjustedWidth4 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(6)) / 100000F * baseShape.getHeight();
		}
		else
		{
			adjustedHeight = -1 * 0.08333F * baseShape.getWidth();
			adjustedWidth = 0.1875F * baseShape.getHeight();
			adjustedHeight2 = -1 * 0.16667F * baseShape.getWidth();
			adjustedWidth2 = 0.1875F * baseShape.getHeight();
			adjustedHeight3 = -1 * 0.16667F * baseShape.getWidth();
			adjustedWidth3 = 1F * baseShape.getHeight();
			adjustedHeight4 = -1 * 0.08333F * baseShape.getWidth();
			adjustedWidth4 = 1.12963F * baseShape.getHeight();
		}

		float b;
		float c;

		// Horizontal
		float extraWidth = 0;
		b = adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight;
		b = adjustedHeight3 > b ? b : adjustedHeight3;
		b = adjustedHeight4 > b ? b : adjustedHeight4;
		if (b < (float)0)
		{
			extraWidth += -1 * b;
			// The origin moves to the leftmost point, so the width computed below reaches back to
			// the frame's right edge plus any overshoot.
			s.setX(b + (float)baseShape.getLeft());
		}
		b = (adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3);
		b = adjustedHeight4 < b ? b : adjustedHeight4;
		if (b > (float)baseShape.getWidth())
		{
			extraWidth += b - (float)baseShape.getWidth();
		}
		s.setWidth((float)baseShape.getWidth() + extraWidth);

		// Vertical
		float extraHeight = 0;
		c = adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth;
		c = adjustedWidth3 > c ? c : adjustedWidth3;
		c = adjustedWidth4 > c ? c : adjustedWidth4;
		if (c < 0)
		{
			extraHeight += -1 * c;
			s.setY(c + (float)baseShape.getTop());
		}
		c = adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3;
		c = adjustedWidth4 < c ? c : adjustedWidth4;
		if (c > (float)baseShape.getHeight())
		{
			extraHeight += c - (float)baseShape.getHeight();
		}
		s.setHeight((float)baseShape.getHeight() + extraHeight);

		// Inflation happens after x, y, width and height are all set, so the margin also applies
		// around the moved origin.
		s.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

		return s;
	}

	/**
	 * Two-point variant: indexes 0 to 3 are read with odd indexes as x and even indexes as y. Here
	 * the names match their axes, unlike the other methods.
	 */
	static RectangleF getTwoPointBounds(ShapeStyle3 baseShape)
	{
		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;

		if (baseShape.getAdjustValues() != null)
		{
			// Scaling is done in three steps, but the result is the same fraction-of-size formula
			// used in the other methods.
			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1));
			adjustedWidth /= (float)100000.0;
			adjustedWidth *= baseShape.getWidth();

			adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0));
			adjustedHeight /= (float)100000.0;
			adjustedHeight *= baseShape.getHeight();

			adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3));
			adjustedWidth2 /= (float)100000.0;
			adjustedWidth2 *= baseShape.getWidth();

			adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2));
			adjustedHeight2 /= (float)100000.0;
			adjustedHeight2 *= baseShape.getHeight();
		}
		else
		{
			adjustedWidth = -1 * 0.08333F * baseShape.getWidth();
			adjustedHeight = 0.1875f * baseShape.getHeight();
			adjustedWidth2 = -1 * 0.38333f * baseShape.getWidth();
			adjustedHeight2 = 1.125F * baseShape.getHeight();
		}

		float b;

		// Horizontal
		float extraWidth = 0;
		// With the default values on width 120, the minimum is -0.38333*120, about -46, which
		// grows the width to about 166 before the line margin is added.
		b = (adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
		if (b < 0F)
		{
			extraWidth += -1 * b;
		}
		b = (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
		if (b > (float)baseShape.getWidth())
		{
			extraWidth += b - (float)baseShape.getWidth();
		}

		// Vertical
		float extraHeight = 0;
		b = (adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
		if (b < 0F)
		{
			extraHeight += -1 * b;
		}
		b = (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
		if (b > (float)baseShape.getHeight())
		{
			extraHeight += b - (float)baseShape.getHeight();
		}

		RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);
		rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);
		return rfBounds;
	}

	/**
	 * Three-point variant of the expanded bounds with the same index pairing as the pentagon
	 * outline: indexes 5 and 4, 1 and 0, then 3 and 2.
	 */
	static RectangleF getFourPointBounds(ShapeStyle3 baseShape)
	{
		float adjustedHeight = 0;
		float adjustedWidth = 0;
		float adjustedHeight2 = 0;
		float adjustedWidth2 = 0;
		float adjustedHeight3 = 0;
		float adjustedWidth3 = 0;
		if (baseShape.getAdjustValues() != null)
		{
			adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();
			adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();
			adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
			adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();
			adjustedHeight3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();
			adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
		}
		else
		{
			adjustedHeight = -0.46667F * baseShape.getWidth();
			adjustedWidth = 1.125F * baseShape.getHeight();
			adjustedHeight2 = -0.08333F * baseShape.getWidth();
			adjustedWidth2 = 0.1875F * baseShape.getHeight();
			adjustedHeight3 = -0.16667F * baseShape.getWidth();
			adjustedWidth3 = 0.1875F * baseShape.getHeight();
		}

		float b;

		// Horizontal
		float extraWidth = (float)0;
		// The minimum x of the three points; only a negative result widens the frame.
		b = (adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
		b = (adjustedHeight3 > b ? b : adjustedHeight3);

		if (b < 0F)
		{
			extraWidth += -1 * b;
		}
		// The maximum x of the three points; only the part beyond the frame width is added.
		b = (adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3);
		if (b > (float)baseShape.getWidth())
		{
			extraWidth += b - (float)baseShape.getWidth();
		}

		// Vertical
		float extraHeight = (float)0.0;
		b = (adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
		b = (adjustedWidth3 > b ? b : adjustedWidth3);
		if (b < 0)
		{
			extraHeight += -1 * b;
		}
		b = (adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3);
		if (b > (float)baseShape.getHeight())
		{
			extraHeight += b - (float)baseShape.getHeight();
		}

		RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);
		rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);
		return rfBounds;
	}
}
