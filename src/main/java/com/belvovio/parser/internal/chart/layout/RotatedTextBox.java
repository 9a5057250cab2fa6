/*
 * Renders a box with three callout points. The constructor may replace the graphics transform with
 * a vertical flip, a horizontal flip or a half turn, sized to the shape's frame. createEmptyPath
 * traces a rectangle plus three callout segments, and renderText lays the text into the same
 * rectangle. Both methods derive the three points from the shape's adjustment values or from fixed
 * defaults, measure how far the points overhang the box, and shift the box by that overhang.
 * Because each method repeats this derivation, a change to one must be mirrored in the other to
 * keep the text and outline aligned.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.Matrix2;

class RotatedTextBox extends ShapeRenderer5
{
	/**
	 * Orientation values other than 2, 3 and 4 leave the inherited transform untouched.
	 */
	RotatedTextBox(Canvas canvas, float parentWidth, float parentHeight, ShapeStyle3 shape) throws Exception
	{
		super(canvas, parentWidth, parentHeight, shape);

		switch (super.shape.orientation)
		{
			// Flip vertically
			case 2:
			{
				// Maps y to frameHeight - y, so with a height of 50, y = 0 lands at 50 and y = 50
				// lands at 0, while x is unchanged.
				Matrix2 mx = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, super.shape.getFrame().getHeight());
				// The reset discards any earlier transform, so the flip acts alone in frame space
				// instead of compounding.
				super.graphics.resetTransform();
				super.graphics.multiplyTransform(mx);
				break;
			}

			// Rotate by 180 degrees
			case 3:
			{
				Matrix2 mx = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, super.shape.getFrame().getWidth(), super.shape.getFrame().getHeight());
				super.graphics.resetTransform();
				super.graphics.multiplyTransform(mx);
				break;
			}
			// Flip horizontally
			case 4:
			{
				Matrix2 mx = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, super.shape.getFrame().getWidth(), 0.0f);
				super.graphics.resetTransform();
				super.graphics.multiplyTransform(mx);
				break;
			}
		}
	}

	/**
	 * Builds the outline from rect for the box and the overhang tests, while the callout offsets
	 * scale with the shape's own width and height.
	 */
	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 rect)
	{
		GraphicsPath2 rv = new GraphicsPath2();

		float originX = rect.getX();
		float originY = rect.getY();
		float width = rect.getWidth();
		float height = rect.getHeight();

		float s_x = 0;
		float s_y = 0;
		float m_x = 0;
		float m_y = 0;
		float m2_x = 0;
		float m2_y = 0;

		// Indexes 0 and 1 give m (y, x), 2 and 3 give m2 (y, x), and 4 and 5 give s (y, x). Each
		// value is a fraction in units of 1/100000 of the shape's size, so a non-empty list must
		// hold at least six values.
		if (super.shape.getAdjustments() != null)
		{
			if (super.shape.getAdjustments().values.size() > 0)
			{
				// Example: a value of 18750 with a shape height of 80 gives 18750 / 100000 * 80 =
				// 15.
				s_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(5)) / 100000.0f * super.shape.getWidth();
				s_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(4)) / 100000.0f * super.shape.getHeight();
				m_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(1)) / 100000.0f * super.shape.getWidth();
				m_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(0)) / 100000.0f * super.shape.getHeight();
				m2_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(3)) / 100000.0f * super.shape.getWidth();
				m2_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(2)) / 100000.0f * super.shape.getHeight();
			}
			else
			{
				// These defaults place s below and to the left of the box and both m points to its
				// left: at a width of 120 and height of 80, s = (-56, 90), m = (-10, 15) and m2 =
				// (-20, 15).
				s_x = (-0.46667f) * super.shape.getWidth();
				s_y = (1.125f) * super.shape.getHeight();
				m_x = (-0.08333f) * super.shape.getWidth();
				m_y = (0.1875f) * super.shape.getHeight();
				m2_x = (-0.16667f) * super.shape.getWidth();
				m2_y = (0.1875f) * super.shape.getHeight();
			}
		}
		else
		{
			s_x = (-0.46667f) * super.shape.getWidth();
			s_y = (1.125f) * super.shape.getHeight();
			m_x = (-0.08333f) * super.shape.getWidth();
			m_y = (0.1875f) * super.shape.getHeight();
			m2_x = (-0.16667f) * super.shape.getWidth();
			m2_y = (0.1875f) * super.shape.getHeight();
		}


		// Extents of the callout points, used to shift the box so that they stay inside
		float fTopMostPoint = (m2_y > (s_y > m_y ? m_y : s_y)) ? (s_y > m_y ? m_y : s_y) : (m2_y);
		// The nested ternaries reduce to the minimum (top, left) or maximum (bottom, right) of the
		// three points on each axis.
		float fBottomMostPoint = (m2_y < (s_y < m_y ? m_y : s_y)) ? (s_y < m_y ? m_y : s_y) : (m2_y);
		float fLeftMostPoint = (m2_x > (s_x > m_x ? m_x : s_x)) ? (s_x > m_x ? m_x : s_x) : (m2_x);
		float fRightMostPoint = (m2_x < (s_x < m_x ? m_x : s_x)) ? (s_x < m_x ? m_x : s_x) : (m2_x);

		float fDeltaLeft = .0f;
		float fDeltaRight = .0f;
		float fDeltaTop = .0f;
		float fDeltaBottom = .0f;

		// With the defaults above, the left-most x of -56 gives fDeltaLeft = 56, and the
		// bottom-most y of 90 against a height of 80 gives fDeltaBottom = 10; the top and right
		// deltas stay 0.
		if (fLeftMostPoint < .0f)
			fDeltaLeft = -fLeftMostPoint;

		if (fTopMostPoint < .0f)
			fDeltaTop = -fTopMostPoint;

		if (fRightMostPoint > width)
			fDeltaRight = fRightMostPoint - width;

		if (fBottomMostPoint > height)
			fDeltaBottom = fBottomMostPoint - height;


		// The overhangs were measured before mirroring, so after x is mirrored about the width,
		// the original right overhang becomes the left overhang. That is why fDeltaLeft takes
		// fDeltaRight here; the vertical branch does the same with top and bottom.
		if (super.shape.isFlipHorizontal())
		{
			s_x = -s_x + width;
			m_x = -m_x + width;
			m2_x = -m2_x + width;

			fDeltaLeft = fDeltaRight;
		}
		if (super.shape.isFlipVertical())
		{
			s_y = -s_y + height;
			m_y = -m_y + height;
			m2_y = -m2_y + height;

			fDeltaTop = fDeltaBottom;
		}

		// The box is shifted right and down by the left and top overhangs, so the defaults' point
		// s lands exactly on the left edge of the area, at originX + (-56 + 56).
		rv.addRectangle(new RectangleF2(originX + fDeltaLeft, originY + fDeltaTop, width, height));

		// The callout runs from s to m2, then from m2 to m.
		rv.addLine(originX + s_x + fDeltaLeft, originY + s_y + fDeltaTop, originX + m2_x + fDeltaLeft, originY + m2_y
				+ fDeltaTop);
		// Starting a new figure keeps each segment separate, so the path does not join them into
		// one polyline.
		rv.startFigure();
		rv.addLine(originX + m2_x + fDeltaLeft, originY + m2_y + fDeltaTop, originX + m_x + fDeltaLeft, originY + m_y
				+ fDeltaTop);
		rv.startFigure();
		// A vertical line at m's x spans the full box height, regardless of m's y.
		rv.addLine(originX + m_x + fDeltaLeft, originY + fDeltaTop, originX + m_x + fDeltaLeft, originY + height
				+ fDeltaTop);

		return rv;
	}

	/**
	 * Repeats createEmptyPath's point and overhang math, but takes its origin and size from the
	 * shape's left, top, width and height rather than from a passed rectangle.
	 */
	@Override
	void renderText() throws Exception
	{
		float originX = super.shape.getLeft();
		float originY = super.shape.getTop();
		float rectwidth = super.shape.getWidth();
		float rectheight = super.shape.getHeight();

		float s_x = 0;
		float s_y = 0;
		float m_x = 0;
		float m_y = 0;
		float m2_x = 0;
		float m2_y = 0;

		// As in createEmptyPath, a present but empty list falls back to the same geometry as a
		// missing list.
		if (super.shape.getAdjustments() != null && super.shape.getAdjustments().values.size() > 0)
		{
			s_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(5)) / 100000.0f * super.shape.getWidth();
			s_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(4)) / 100000.0f * super.shape.getHeight();
			m_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(1)) / 100000.0f * super.shape.getWidth();
			m_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(0)) / 100000.0f * super.shape.getHeight();
			m2_x = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(3)) / 100000.0f * super.shape.getWidth();
			m2_y = com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter.toFloat(super.shape.getAdjustments().values.get(2)) / 100000.0f * super.shape.getHeight();
		}
		else
		{
			s_x = (-0.46667f) * super.shape.getWidth();
			s_y = (1.125f) * super.shape.getHeight();
			m_x = (-0.08333f) * super.shape.getWidth();
			m_y = (0.1875f) * super.shape.getHeight();
			m2_x = (-0.16667f) * super.shape.getWidth();
			m2_y = (0.1875f) * super.shape.getHeight();
		}

		// Extents of the callout points, used to shift the text bounds so that they stay inside
		float fTopMostPoint = (m2_y > (s_y > m_y ? m_y : s_y)) ? (s_y > m_y ? m_y : s_y) : (m2_y);
		float fBottomMostPoint = (m2_y < (s_y < m_y ? m_y : s_y)) ? (s_y < m_y ? m_y : s_y) : (m2_y);
		float fLeftMostPoint = (m2_x > (s_x > m_x ? m_x : s_x)) ? (s_x > m_x ? m_x : s_x) : (m2_x);
		float fRightMostPoint = (m2_x < (s_x < m_x ? m_x : s_x)) ? (s_x < m_x ? m_x : s_x) : (m2_x);

		float fDeltaLeft = .0f;
		float fDeltaRight = .0f;
		float fDeltaTop = .0f;
		float fDeltaBottom = .0f;

		if (fLeftMostPoint < .0f)
			fDeltaLeft = -fLeftMostPoint;

		if (fTopMostPoint < .0f)
			fDeltaTop = -fTopMostPoint;

		if (fRightMostPoint > rectwidth)
			fDeltaRight = fRightMostPoint - rectwidth;

		if (fBottomMostPoint > rectheight)
			fDeltaBottom = fBottomMostPoint - rectheight;


		if (super.shape.isFlipHorizontal())
		{
			s_x = -s_x + rectwidth;
			m_x = -m_x + rectwidth;
			m2_x = -m2_x + rectwidth;
			fDeltaLeft = fDeltaRight;
		}
		if (super.shape.isFlipVertical())
		{
			s_y = -s_y + rectheight;
			m_y = -m_y + rectheight;
			m2_y = -m2_y + rectheight;
			fDeltaTop = fDeltaBottom;
		}

		// The bound gets the same shift as the outline box, so the text stays inside the drawn
		// rectangle.
		RectangleF2 bound = new RectangleF2(originX + fDeltaLeft, originY + fDeltaTop, rectwidth, rectheight);

		if (!super.shape.getLine().isEmpty())
			bound.inflate(-super.shape.getLine().getWidth() / 2.0f, -super.shape.getLine().getWidth() / 2.0f);

		// The border size is applied on one side only, chosen by the alignment value just below.
		float borderSize = BorderGeometry.getSize(super.shape.getBorderStyle());

		// Shift or shrink the bounds by the border size depending on the alignment
		if ((super.shape.getAlignment() == 7) || (super.shape.getAlignment() == 9))
			bound.setX(bound.getX() + borderSize);
		else if ((super.shape.getAlignment() == 0) || (super.shape.getAlignment() == 8))
			bound.setWidth(bound.getWidth() - borderSize);

		// Nothing to render for a lone line break
		if (super.shape.getText().equals("\n"))
			return;

		// All text styling is passed through to BorderGeometry.renderText; this method supplies
		// only the computed bound.
		BorderGeometry.renderText(super.graphics, super.shape, bound, super.shape.getText(), super.shape.getTextColor(),
				super.shape.getBorderStyle(), super.shape.getFontStyle(), super.shape.getAlignment(), super.shape.getVerticalAlignment(), super.shape.getTextOptions());
	}

}
