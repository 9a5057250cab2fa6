/*
 * Draws two lines over a chart series' area: a vertical line down the middle, and one horizontal
 * edge line at the top when horizontal is true or at the bottom otherwise. onLayout copies the
 * size from the layout arguments, and refresh draws both lines through the chart's renderer with a
 * darkened, fully opaque version of the series colour.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class LineWipeEffect extends ShapeTreeNode
{
	private boolean horizontal;
	private ChartSeries target;

	LineWipeEffect(boolean horizontal, ChartSeries target)
	{
		this.horizontal = horizontal;
		this.target = target;
	}

	@Override
	protected void onLayout(com.belvovio.parser.internal.drawing5.TextEventArgs args)
	{
		setWidth(args.getWidth());
		setHeight(args.getHeight());
	}

	@Override
	protected void refresh()
	{
		// A zero width or height draws nothing at all.
		if (getWidth28() == 0 || getHeight20() == 0) return;

		Color2 darkened = ChartColorPalette.darken(target.getSeries().getSeries().getColor(), .25).getColor();
		// Copies an alpha-255 version of the darkened colour back into darkened, so the pen is
		// always fully opaque whatever alpha the series colour had.
		Color2.withAlpha(255, darkened.getColor()).assign(darkened);
		com.belvovio.parser.internal.drawing5.LineFormatSettings pen = new LineFormatSettings(darkened.getColor(), .1f);

		pen.setCapStyle((byte)2);
		{
			GraphicsPath2 path = new GraphicsPath2();
			try
			{
				// The vertical line sits at the horizontal midpoint; for example, absolute X 10
				// and width 40 give x = 30, running from the top edge to the bottom edge.
				path.addLine(
						new PointF2(getAbsoluteX() + getWidth28() / 2, getAbsoluteY()),
						new PointF2(getAbsoluteX() + getWidth28() / 2, getAbsoluteY() + getHeight20()));
				// The renderer receives a deep clone, so disposing the original path in the
				// finally block leaves the drawn copy untouched.
				target.getChart().getRenderer().drawPath((GraphicsPath2)path.deepClone(), pen, new FillOptions(Color2.defaultColor.getColor()));
			}
			finally
			{
				if (path != null) path.dispose();
			}
		}
		{
			GraphicsPath2 path = new GraphicsPath2();
			try
			{
				// Only this second line depends on the flag; the middle line is drawn in both
				// cases.
				if (horizontal)
					path.addLine(
							new PointF2(getAbsoluteX(), getAbsoluteY()),
							new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY()));
				else
					path.addLine(
							new PointF2(getAbsoluteX(), getAbsoluteY() + getHeight20()),
							new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY() + getHeight20()));
				target.getChart().getRenderer().drawPath((GraphicsPath2)path.deepClone(), pen, new FillOptions(Color2.defaultColor.getColor()));
			}
			finally
			{
				if (path != null) path.dispose();
			}
		}
	}
}
