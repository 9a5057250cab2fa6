/*
 * Builds the outline of a rectangle that has one rounded corner and one diagonally cut corner, and
 * places the shape's text inside a smaller box. The arc radius and cut length come from the first
 * and second adjustment values, scaled to the shorter side of the bounds, or both default to 16%
 * of that side when there are no adjustments. The inherited cornerType, 1 to 4, picks which pair
 * of corners is shaped. createEmptyPath and insetBounds both read the inherited shape and apply
 * the same sizing rules, so a change to one should be matched in the other.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.chart.layout.common.system.ShapeUtil;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.cells.chart.layout.common.system.drawing.drawing2d.GraphicsPath2;

class CornerCutShape extends ShapeRenderer5
{
	CornerCutShape(Canvas canvas, float scaleX, float scaleY, ShapeStyle3 style) throws Exception
	{
		super(canvas, scaleX, scaleY, style);
	}
	
	/**
	 * Returns a new closed path for the given bounds. bevelWidth is the radius of the quarter arc
	 * and bevelHeight is the length of the straight diagonal cut along each edge. Which of the two
	 * is zero decides whether the outline gets both features, only the cut, only the arc, or is a
	 * plain rectangle.
	 */
	@Override
	GraphicsPath2 createEmptyPath(RectangleF2 bounds)
	{
		float defaultPercent = 0;
		// Holds up to six corner points. Some are only set for reading and are not passed to the
		// path, so the drawn segments, not the array, define the outline.
		PointF2[] pt = new PointF2[6];
		// Create a new GraphicsPath.
		GraphicsPath2 path = new GraphicsPath2();
		
		// The adjusted branch can end in any of four layouts. The default branch always draws both
		// the arc and the cut.
		if (shape.getAdjustments() != null)
		{
			float bevelHeight = 0, bevelWidth = 0;
			// With a single value, only the arc is sized and the straight cut stays 0.
			if (shape.getAdjustments().values.size() > 0)
			{
				// Values scale against the shorter side, so the bevel never depends on which side
				// is longer. If toScale yields 16000 on a 100 by 50 box, the result is 50 * 16000
				// / 100000 = 8.
				bevelWidth = Math.min(bounds.getWidth(), bounds.getHeight()) * ShapeUtil.toScale(shape.getAdjustments().values.get(0)) / 100000f;
				if (shape.getAdjustments().values.size() > 1)
					bevelHeight = Math.min(bounds.getWidth(), bounds.getHeight()) * ShapeUtil.toScale(shape.getAdjustments().values.get(1)) / 100000f;
			}
			// A square of side 2 * bevelWidth gives a quarter arc of radius bevelWidth. It starts
			// anchored at the top-left corner, and the cases that round another corner move it
			// there before drawing.
			SizeF2 roundSize = new SizeF2(bevelWidth * 2, bevelWidth * 2);
			RectangleF2 roundRect = new RectangleF2(bounds.getLocation(), roundSize);
			
			// Both values are set, so one corner is rounded and its neighbour is cut.
			if (bevelWidth != 0 && bevelHeight != 0)
			{
				switch (shape.cornerType)
				{
					// The top-left corner is rounded by the 180 to 270 degree arc and the
					// top-right corner is cut from pt[1] to pt[2]. close() runs up the left edge
					// from the bottom-left back to the start of the arc.
					case 1:
						pt[0] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight() - bevelHeight, bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bevelHeight + bounds.getTop());
						pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						pt[5] = new PointF2(bounds.getLeft(), bevelWidth + bounds.getTop());
						path.addArc(roundRect, 180f, 90f);
						path.addLine(pt[1], pt[2]);
						path.addLine(pt[2], pt[3]);
						path.addLine(pt[3], pt[4]);
						break;
					// The bottom-right corner is cut from pt[2] to pt[3], and the bottom-left
					// corner is rounded by the 90 to 180 degree arc.
					case 2:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelHeight);
						pt[3] = new PointF2(bounds.getRight() - bevelHeight, bounds.getBottom());
						pt[4] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getBottom());
						pt[5] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelWidth);
						path.addLine(pt[0], pt[1]);
						path.addLine(pt[1], pt[2]);
						path.addLine(pt[2], pt[3]);
						// Drops the arc box so that its bottom edge sits on the bounds' bottom
						// edge.
						roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
						path.addArc(roundRect, 90f, 90f);
						break;
					// The bottom-right corner is rounded by the 0 to 90 degree arc and the
					// bottom-left corner is cut from pt[4] to pt[5].
					case 3:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelWidth);
						pt[3] = new PointF2(bounds.getRight() - bevelWidth, bounds.getBottom());
						pt[4] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getBottom());
						pt[5] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelHeight);
						path.addLine(pt[0], pt[1]);
						// Moves the arc box into the bottom-right corner so that the arc touches
						// both the right and bottom edges.
						roundRect.setX(bounds.getRight() - (bevelWidth * 2));
						roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
						path.addArc(roundRect, 0, 90f);
						path.addLine(pt[4], pt[5]);
						path.addLine(pt[5], pt[0]);
						break;
					// The top-right corner is rounded by the 270 to 360 degree arc, and the
					// top-left corner is cut from pt[5] back to pt[0].
					case 4:
						pt[0] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight() - bevelWidth, bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bevelWidth);
						pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						pt[5] = new PointF2(bounds.getLeft(), bevelHeight + bounds.getTop());
						roundRect.setX(bounds.getRight() - (bevelWidth * 2));
						path.addArc(roundRect, 270f, 90f);
						path.addLine(pt[3], pt[4]);
						path.addLine(pt[4], pt[5]);
						path.addLine(pt[5], pt[0]);
						break;
				}
			}
			else if (bevelWidth == 0 && bevelHeight != 0)
			{
				// Only the cut is present, so the outline is a five-point polygon. The cut corner
				// is top-right for 1, bottom-right for 2, bottom-left for 3 and top-left for 4,
				// the same corners the combined layout cuts.
				switch (shape.cornerType)
				{
					case 1:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight() - bevelHeight, bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bevelHeight + bounds.getTop());
						pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						break;
					case 2:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelHeight);
						pt[3] = new PointF2(bounds.getRight() - bevelHeight, bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						break;
					case 3:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[3] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelHeight);
						break;
					case 4:
						pt[0] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[3] = new PointF2(bounds.getLeft(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bevelHeight + bounds.getTop());
						break;
				}
				// All five edges are added after the switch, including the closing edge pt[4] to
				// pt[0], so each case only has to order its points clockwise.
				path.addLine(pt[0], pt[1]);
				path.addLine(pt[1], pt[2]);
				path.addLine(pt[2], pt[3]);
				path.addLine(pt[3], pt[4]);
				path.addLine(pt[4], pt[0]);
			}
			else if (bevelWidth != 0 && bevelHeight == 0)
			{
				// Only the arc is present. It rounds the top-left corner for 1, bottom-left for 2,
				// bottom-right for 3 and top-right for 4, matching the rounded corner of the
				// combined layout.
				switch (shape.cornerType)
				{
					case 1:
						pt[0] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[3] = new PointF2(bounds.getLeft(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bevelWidth + bounds.getTop());
						path.addArc(roundRect, 180f, 90f);
						path.addLine(pt[1], pt[2]);
						path.addLine(pt[2], pt[3]);
						break;
					case 2:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[3] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelWidth);
						path.addLine(pt[0], pt[1]);
						path.addLine(pt[1], pt[2]);
						roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
						path.addArc(roundRect, 90f, 90f);
						break;
					case 3:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelWidth);
						pt[3] = new PointF2(bounds.getRight() - bevelWidth, bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						path.addLine(pt[0], pt[1]);
						roundRect.setX(bounds.getRight() - (bevelWidth * 2));
						roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
						path.addArc(roundRect, 0, 90f);
						path.addLine(pt[3], pt[4]);
						break;
					case 4:
						pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
						pt[1] = new PointF2(bounds.getRight() - bevelWidth, bounds.getTop());
						pt[2] = new PointF2(bounds.getRight(), bevelWidth + bounds.getTop());
						pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
						roundRect.setX(bounds.getRight() - (bevelWidth * 2));
						path.addArc(roundRect, 270f, 90f);
						path.addLine(pt[3], pt[4]);
						path.addLine(pt[4], pt[0]);
						break;
				}
			}
			else
			{
				// Both values are zero, for example when the adjustment list is empty, so the
				// outline is the bounds itself.
				path.addRectangle(bounds);
			}
		}
		else
		{
			// defaultPercent is 0 here, so the factor is 0.16. A 100 by 50 box gets 50 * 0.16 = 8
			// for both the arc radius and the cut.
			float bevelHeight = Math.min(bounds.getWidth(), bounds.getHeight()) * (defaultPercent + 0.16f);
			float bevelWidth = Math.min(bounds.getWidth(), bounds.getHeight()) * (defaultPercent + 0.16f);

			SizeF2 roundSize = new SizeF2(bevelWidth * 2, bevelWidth * 2);
			RectangleF2 roundRect = new RectangleF2(bounds.getLocation(), roundSize);
			
			// Draws the same corner geometry as the branch in which both adjusted values are
			// nonzero.
			switch (shape.cornerType)
			{
				case 1:
					pt[0] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getTop());
					pt[1] = new PointF2(bounds.getRight() - bevelHeight, bounds.getTop());
					pt[2] = new PointF2(bounds.getRight(), bevelHeight + bounds.getTop());
					pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
					pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
					pt[5] = new PointF2(bounds.getLeft(), bevelWidth + bounds.getTop());
					path.addArc(roundRect, 180f, 90f);
					path.addLine(pt[1], pt[2]);
					path.addLine(pt[2], pt[3]);
					path.addLine(pt[3], pt[4]);
					break;
				case 2:
					pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
					pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
					pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelHeight);
					pt[3] = new PointF2(bounds.getRight() - bevelHeight, bounds.getBottom());
					pt[4] = new PointF2(bevelWidth + bounds.getLeft(), bounds.getBottom());
					pt[5] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelWidth);
					path.addLine(pt[0], pt[1]);
					path.addLine(pt[1], pt[2]);
					path.addLine(pt[2], pt[3]);
					roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
					path.addArc(roundRect, 90f, 90f);
					break;
				case 3:
					pt[0] = new PointF2(bounds.getLeft(), bounds.getTop());
					pt[1] = new PointF2(bounds.getRight(), bounds.getTop());
					pt[2] = new PointF2(bounds.getRight(), bounds.getBottom() - bevelWidth);
					pt[3] = new PointF2(bounds.getRight() - bevelWidth, bounds.getBottom());
					pt[4] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getBottom());
					pt[5] = new PointF2(bounds.getLeft(), bounds.getBottom() - bevelHeight);
					path.addLine(pt[0], pt[1]);
					roundRect.setX(bounds.getRight() - (bevelWidth * 2));
					roundRect.setY(bounds.getBottom() - (bevelWidth * 2));
					path.addArc(roundRect, 0, 90f);
					path.addLine(pt[4], pt[5]);
					path.addLine(pt[5], pt[0]);
					break;
				case 4:
					pt[0] = new PointF2(bevelHeight + bounds.getLeft(), bounds.getTop());
					pt[1] = new PointF2(bounds.getRight() - bevelWidth, bounds.getTop());
					pt[2] = new PointF2(bounds.getRight(), bevelWidth + bounds.getTop());
					pt[3] = new PointF2(bounds.getRight(), bounds.getBottom());
					pt[4] = new PointF2(bounds.getLeft(), bounds.getBottom());
					pt[5] = new PointF2(bounds.getLeft(), bevelHeight + bounds.getTop());
					roundRect.setX(bounds.getRight() - (bevelWidth * 2));
					path.addArc(roundRect, 270f, 90f);
					path.addLine(pt[3], pt[4]);
					path.addLine(pt[4], pt[5]);
					path.addLine(pt[5], pt[0]);
					break;
			}
		}

		// Closes the figure by joining the last segment's end to the first segment's start, which
		// supplies the one edge that each case leaves out.
		path.close();
		return path;
	}

	/**
	 * Draws the text inside the shape's own bounds, shrunk away from the shaped corners, rather
	 * than inside the full rectangle.
	 */
	@Override
	void renderText() throws Exception
	{
		super.drawTextBody(this.insetBounds(this.shape.getBounds()));
	}

	/**
	 * Recomputes the two bevel sizes with the same rules as the path builder, then shrinks a copy
	 * of the bounds on the sides next to the shaped corners.
	 */
	private RectangleF2 insetBounds(RectangleF2 bounds)
	{
		float defaultPercent = 0;
		float bevelHeight = 0, bevelWidth = 0;
		if (shape.getAdjustments() != null)
		{
			if (shape.getAdjustments().values.size() > 0)
			{
				bevelWidth = Math.min(bounds.getWidth(), bounds.getHeight()) * ShapeUtil.toScale(shape.getAdjustments().values.get(0)) / 100000f;
				if (shape.getAdjustments().values.size() > 1)
					bevelHeight = Math.min(bounds.getWidth(), bounds.getHeight()) * ShapeUtil.toScale(shape.getAdjustments().values.get(1)) / 100000f;
			}
		}
		else
		{
			bevelHeight = Math.min(bounds.getWidth(), bounds.getHeight()) * (float)0.16;
			bevelWidth = Math.min(bounds.getWidth(), bounds.getHeight()) * (float)0.16;
		}

		// With no bevel at all, or with zero or negative values, the text box is the same object
		// as the shape bounds.
		if (bevelWidth <= 0 && bevelHeight <= 0)
			return bounds;

		// Works on a new rectangle so that the setters below leave the shape's bounds untouched.
		RectangleF2 textBounds = new RectangleF2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
		
		// A third of the arc radius and half the cut length are the two inset amounts. The edge
		// shared by both shaped corners takes the larger of the two.
		float rectInset = bevelWidth / 3;
		float r = bevelHeight / 2;
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;

		switch (shape.cornerType)
		{
			// With the default 8 on a 100 by 50 box, rectInset is about 2.67 and r is 4. This
			// gives top 4, left 4 and right about 2.67, so the text box becomes about 93.3 by 46.
			case 1:
				top = (rectInset > r) ? rectInset : r;
				right = rectInset;
				left = r;
				break;
			case 2:
				right = rectInset;
				bottom = (rectInset > r) ? rectInset : r;
				left = r;
				break;
			case 3:
				left = rectInset;
				bottom = (rectInset > r) ? rectInset : r;
				right = r;
				break;
			case 4:
				top = (rectInset > r) ? rectInset : r;
				left = rectInset;
				right = r;
				break;
		}

		// Width and height shrink by both insets on their axis. This keeps the right and bottom
		// edges moving inward, not just shifting with the left and top.
		textBounds.setX(textBounds.getLeft() + left);
		textBounds.setWidth(textBounds.getWidth() - left);
		textBounds.setWidth(textBounds.getWidth() - right);
		textBounds.setY(textBounds.getTop() + top);
		textBounds.setHeight(textBounds.getHeight() - top);
		textBounds.setHeight(textBounds.getHeight() - bottom);
		return textBounds;
	}
}
