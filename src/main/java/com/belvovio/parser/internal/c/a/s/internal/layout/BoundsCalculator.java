/*
 * Walks an item tree as a visitor and keeps one minimum and one maximum over every coordinate,
 * size and width value it reaches. x and y values, widths and heights all feed the same range, so
 * the result is a single span of numbers, not a rectangle. measure resets the state and starts the
 * walk. The visit methods recurse through accept into run, frame and block content and into
 * path-gradient brushes, and every value ends up in includeValue. Read getMin and getMax after
 * measure; isInitialized tells whether any value was seen.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.MatrixBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;

public class BoundsCalculator extends ElementVisitor
{
	private float minValue;
	private float maxValue;
	/**
	 * Needed because min and max start at 0; without it, a tree whose only values are 5 and 7
	 * would report a minimum of 0.
	 */
	private boolean initialized;

	public final void measure(BaseItem item)
	{
		// Resetting here lets one calculator measure several trees in turn.
		minValue = 0;
		maxValue = 0;
		initialized = false;
		accept(item);
	}

	@Override
	public void visitBlock(BlockElement block)
	{
		if (block.getBorder() != null)
		{
			visitBox(block.getBorder());
		}

		if (block.getBounds() != null)
		{
			includeTransform(block.getBounds());
		}

		if (block.getContent() != null)
		{
			accept((BaseItem) block.getContent());
		}
	}

	private void includeTransform(LinkInfo information)
	{
		visitRect(information.getBounds().Clone());
	}

	private void includeValue(float value)
	{
		// Trace: the values 5, -2, 7 first set min and max to 5, then lower min to -2, then raise
		// max to 7.
		if (!isInitialized())
		{
			initialized = true;
			minValue = value;
			this.maxValue = value;
		}
		else
		{
			if (value < getMin())
			{
				minValue = value;
			}
			if (value > getMax())
			{
				this.maxValue = value;
			}
		}
	}

	public final void visitRect(RectangleF2 rect)
	{
		includeValue(rect.getLeft());
		includeValue(rect.getTop());
		includeValue(rect.getRight());
		includeValue(rect.getBottom());
	}

	private static void visitBox(Matrix2 box)
	{
	}

	@Override
	public void visitRun(TextRun run)
	{
		if (run.getContent() != null)
		{
			accept((BaseItem) run.getContent());
		}

		if (run.getBrush() != null)
		{
			visitBrush(run.getBrush());
		}
		if (run.getFont() != null)
		{
			visitChartSeries(run.getFont());
		}

		includePoint(run.getOrigin().Clone());
		includeSize(run.getMargin().Clone());
	}

	private static void visitChartSeries(ChartSeries font)
	{
	}

	@Override
	public void endFrame(TextPath group)
	{
		if (group.getSize() != null)
		{
			includeSize(group.getSize());
		}
		if (group.getLocation() != null)
		{
			includePoint(group.getLocation());
		}
		if (group.getBrush() != null)
		{
			visitBrush(group.getBrush());
		}

		if (group.getContent() != null)
		{
			accept((BaseItem) group.getContent());
		}
	}

	private void visitBrush(Brush2 brush)
	{
		// Brushes that are not of the MatrixBrush type add nothing to the range.
		MatrixBrush pattern = ObjectCasts.castTo(brush, MatrixBrush.class);

		if (pattern == null)
		{
			return;
		}

		visitBox(pattern.getMatrixCache());

		// 3 is a linear gradient, 4 a path gradient.
		switch (brush.getBrushType())
		{
			case 3:
				visitRect(((LinearGradientBrush) brush).getRectangle().Clone());
				break;
			case 4:
			{
				PathGradientBrush pathBrush = (PathGradientBrush) brush;
				// The gradient's start point is added, and then its brush is walked as an item of
				// its own.
				includePoint(pathBrush.getStartPoint().Clone());
				accept((BaseItem) pathBrush.getBrush());
				break;
			}
			default:
				break;
		}
	}

	private void includePen(Pen2 stroke)
	{
		includeValue(stroke.getScale());
	}

	@Override
	public void visitGroup(PolylinePath shape)
	{
		for (int i = 0; i < shape.getPoints().size(); i++)
		{
			includePoint(((PointF2) shape.getPoints().get_Item(i)).Clone());
		}
	}

	private void includePoint(PointF2 point)
	{
		includeValue(point.getX());
		includeValue(point.getY());
	}

	@Override
	public void visitShape(BezierPath curve)
	{
		// The control points are counted as well as the end points, so the range also covers them
		// where they lie off the curve.
		includePoint(curve.getCurve().getControl1().Clone());
		includePoint(curve.getCurve().getControl2().Clone());
		includePoint(curve.getCurve().getEnd().Clone());
		includePoint(curve.getCurve().getStart().Clone());
	}

	@Override
	public void visitImage(GraphicsState2 state)
	{
		if (state.getPattern() != null)
		{
			visitBrush(state.getPattern());
		}
		includeSize(state.getMatrix().getExtent());
		// The clip path is taken as a size, so its width and height feed the range.
		includeSize(state.getClipPath().Clone());
	}

	private void includeSize(SizeF2 size)
	{
		includeValue(size.getWidth());
		includeValue(size.getHeight());
	}

	@Override
	public void visitAnchor(AnchorElement anchor)
	{
		includeSize(anchor.getLocation().getExtent());
	}

	@Override
	public void visitLink(LinkShape shape)
	{
		includeSize(shape.getLocation().getExtent());
	}

	@Override
	public void visitText(TextElement element)
	{
		includePoint(element.getOrigin().Clone());
		includeSize(element.getMargin().Clone());
	}

	@Override
	public void visitBorder(StrokedShape border)
	{
		includePoint(border.getOrigin().Clone());
		// The stroke width goes into the same range as the coordinates.
		includeValue(border.getStrokeWidth());
	}

	@Override
	public void visitList(ListElement2 list)
	{
		includePoint(list.getOrigin().Clone());
	}

	@Override
	public boolean visitCondition(VisitCondition condition)
	{
		// Returns true for every condition.
		return true;
	}

	public final float getMax()
	{
		return maxValue;
	}

	public final float getMin()
	{
		return minValue;
	}

	/**
	 * After measure this stays false if the tree gave no values; min and max are then both 0.
	 */
	public final boolean isInitialized()
	{
		return initialized;
	}
}
