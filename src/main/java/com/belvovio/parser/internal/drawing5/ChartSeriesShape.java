/*
 * Lays out and draws one chart series shape, which may own a single marker child. Layout takes the
 * whole available size and then sizes the marker, and arrange centres the marker inside this
 * shape. Refresh adjusts to the bounds of the nearest group ancestor, lets the subclass draw into
 * a fresh path, and restores the adjustment afterwards. Subclasses supply visibility, line format
 * and the drawing itself, and they use drawLine and addMarker as helpers.
 */
package com.belvovio.parser.internal.drawing5;

abstract class ChartSeriesShape extends ShapeTreeNode
{
	/**
	 * Null until addMarker accepts a marker; while null, layout and arrange leave the marker
	 * alone.
	 */
	private MarkerBox markerRenderer;

	/**
	 Gets a value indicating whether this instance is effectively visible.

	 @return {@code true} if this instance is effectively visible
	*/
	protected abstract boolean isEffectivelyVisible();

	@Override
	protected void onLayout(SizeF2 availableSize)
	{
		setWidth(availableSize.getWidth());
		setHeight(availableSize.getHeight());
		beginLayout(availableSize);
	}

	/**
	 * A marker that is not fixed gets both dimensions scaled by its own scale factor, while a
	 * fixed marker takes the full available size unchanged.
	 */
	protected final void beginLayout(SizeF2 availableSize)
	{
		if (markerRenderer != null)
		{
			float width = availableSize.getWidth();
			float height = availableSize.getHeight();
			if (!markerRenderer.isFixed())
			{
				width = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.scale(width, markerRenderer.getScale());
				height = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.scale(height, markerRenderer.getScale());
			}

			markerRenderer.setSize(new SizeF2(width, height));
		}
	}

	@Override
	protected void onArrange(SizeF2 finalSize)
	{
		if (markerRenderer != null)
		{
			// Centres the marker by splitting the leftover space evenly; for example, a width of
			// 40 and a marker width of 10 give an offset of 15. The marker is then marked dirty so
			// its new position is picked up.
			markerRenderer.setOffsetX((getWidth28() - markerRenderer.getWidth28()) / 2.0f);
			markerRenderer.setOffsetY((getHeight20() - markerRenderer.getHeight20()) / 2.0f);
			markerRenderer.markDirty();
		}
	}

	/**
	 * Left empty, so this shape copies nothing from the parent size.
	 */
	@Override
	protected void copyLayoutFrom(SizeF2 parentSize)
	{
	}

	protected abstract void drawSeries(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 chartGraphicsPath);

	/**
	 * Builds this shape's absolute bounds from its absolute position and its current width and
	 * height.
	 */
	protected final com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 getMaxPriority()
	{
		return new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());
	}

	@Override
	protected void refresh()
	{
		// The drawing rectangle uses the nearest group ancestor's absolute position and size, not
		// this shape's own.
		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 graphicsPathRect = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(getNearestGroupAncestor().getAbsoluteX(), getNearestGroupAncestor().getAbsoluteY(), this.getNearestGroupAncestor().getWidth28(), this.getNearestGroupAncestor().getHeight20());
		// The adjuster is built from the value that markClean on the ancestor returns, and it is
		// applied before drawing.
		ShapeAdjuster container = new ShapeAdjuster(getNearestGroupAncestor().markClean());
		container.adjust(graphicsPathRect.toBounds());
		try
		{
			final com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 chartGraphicsPath = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
			drawSeries(chartGraphicsPath);
		}
		finally
		{
			// Restoring in finally undoes the adjustment even when drawSeries throws.
			container.restore();
		}
	}

	protected final float getLabelHeight()
	{
		// Four fifths of the height; for example, a height of 20 gives 16.
		return getHeight20() * 4.0f / 5.0f;
	}

	protected final void drawLine(LineFormat shapeLine, ChartView view, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color, float scaleFactor)
	{
		// The pen factor is 0.75 for a ScaledLineShape and 1.0 otherwise. The resulting width is
		// then capped at scaleFactor; for example, a width of 3 with a scaleFactor of 2 becomes 2.
		LineFormatSettings pen = LineStyleRenderer.createPen(color.getColor(), shapeLine, view, com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(this, ScaledLineShape.class) ? 0.75f : 1.0f);
		if (pen.getWidth() > scaleFactor)
		{
			pen.setWidth((double)scaleFactor);
		}

		// The line spans the full width at the vertical centre, running from the absolute left
		// edge to the left edge plus the width.
		com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 from = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(this.getAbsoluteX(), getCenter().getY());
		com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 to = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(this.getAbsoluteX() + getWidth28(), getCenter().getY());
		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 linePath = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
		linePath.addLine(from.getPoint(), to.getPoint());
		// The brush is built over the same path that is drawn, so the fill follows this line.
		pen.fill = LineStyleRenderer.createLineBrush(color.getColor(), (LineFillFormat)shapeLine.getFillFormat(), view, 1.0f, linePath);
		view.getChartOptions().drawPath(linePath, pen, (FillOptions)null);
	}

	protected final void addMarker(IMarker marker, ChartSeries chartSeries)
	{
		// A marker is added only when the shape is effectively visible and the marker's symbol
		// value is not 4. Each accepted call adds a new child and points markerRenderer at that
		// newest child.
		if (isEffectivelyVisible() && marker.getSymbol() != 4)
		{
			MarkerBox markerBox = new MarkerBox(marker, chartSeries);
			addChild(markerBox);
			markerRenderer = markerBox;
		}
	}

	/**
	 Indicates whether line of a specified chart type is hidden.

	 @param chartSeries The data series.
	*/
	protected static boolean isLineHidden(ChartSeries chartSeries)
	{
		// Counts as a line type when the characterizer says so, or when the type code is one of
		// the six listed values. The line is hidden when the type is not a line type or when the
		// line fill type is 0.
		boolean lineChartType = ChartTypeCharacterizer.isChartTypeLine(chartSeries.getSeries().getType()) || (chartSeries.getSeries().getType() == 54 || chartSeries.getSeries().getType() == 55 || chartSeries.getSeries().getType() == 56 || chartSeries.getSeries().getType() == 57 || chartSeries.getSeries().getType() == 70 || chartSeries.getSeries().getType() == 71);
		return !lineChartType || chartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() == 0;
	}

	protected final boolean hasDashStyle()
	{
		byte dashStyle = getLineFormat().getDashStyle();
		// Both -1 and 0 count as having no dash style.
		return dashStyle != -1 && dashStyle != 0;
	}

	/**
	 Gets the format of the line

	 @return The {@link LineFormat} instance
	*/
	protected abstract LineFormat getLineFormat();

	public abstract int markClean();
}
