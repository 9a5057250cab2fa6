/*
 * Lays out line items left to right: each added item is placed at the current width, which then
 * grows by the item's width, while metrics gather over all the items. toBox draws the items into a
 * group translated horizontally by the line's offset.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.ArrayList;

abstract class TextLine implements LineContainer, LineLayoutSource
{
	private ItemMetrics metrics = new ItemMetrics();

	@Override public String toString()
	{
		StringBuilder builder = new StringBuilder();
		for (LineItem item : items)
		{
			ColorPalette3.append(builder, item);
		}
		return builder.toString();
	}

	private double offset;

	@Override
	public final DrawingGroup toBox() throws Exception
	{
		DrawingGroup box = new DrawingGroup();
		for (LineItem item : items)
		{
			box.add(item.getDrawing());
		}
		box.add(new Matrix2());
		box.getMatrix().translate((float) offset, 0.0F, 0);
		return box;
	}

	private double width;

	private ArrayList<LineItem> items = new ArrayList<LineItem>();

	@Override
	public final void addItem(LineItem item)
	{
		// Example: items of width 10 and 5 get offsets 0 and 10, leaving a width of 15.
		item.setOffset(width);
		width += item.getWidth();
		// Any end set through setEnd is overwritten on the next add.
		end = width;
		metrics.add(item);
		ListUtil.add(items, item);
	}

	@Override
	public final void setOffset(double value)
	{
		offset = value;
	}

	@Override
	public final double getWidth()
	{
		return width;
	}

	@Override
	public final ArrayList<LineItem> getItems()
	{
		return items;
	}

	@Override
	public final IMetrics getMetrics()
	{
		return metrics;
	}

	private double end;

	@Override
	public final double getEnd()
	{
		return end;
	}

	@Override
	public final void setEnd(double value)
	{
		end = value;
	}
}
