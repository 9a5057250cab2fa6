/*
 * Lays out one chart series entry as a text run, with an optional key symbol to its left. The
 * constructor builds the children once. onLayout sizes the key first and then fits the text into
 * the width that is left. onArrange places both children using those measured sizes, so it must
 * run after onLayout. The key exists only when the chart data table's show-legend-key flag is set;
 * collectTree returns that key, or null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.MathHelper;

/**
 * Series label node with an optional legend key.
 */
/* package */ class ChartLayoutLegend extends ShapeTreeNode
{
	private ChartModel chartModel;
	private ChartSeriesShape legend;
	private TextRun layoutEngine;

	ChartLayoutLegend(ChartSeriesItem series)
	{
		chartModel = series.getChart().getModel();

		layoutEngine = new TextRun(series.getName(), chartModel);
		addChild(layoutEngine);

		if (chartModel.getContext().getChart().getChartDataTable().getShowLegendKey())
		{
			legend = new LineSeriesRenderer(series);
			addChild(legend);
		}
	}

	@Override
	protected void onLayout(TextEventArgs ea)
	{
		// Measure legend first

		float legendSize = 0;

		if (legend != null)
		{
			// The parent must be a ChartLayout. Position 0 gives a square key whose side is a
			// third of the text font size, rounded to a whole number (a 14pt font gives 5). Other
			// positions keep that height but take a width from symbolWidthFor.
			int side = ObjectCasts.cast(getParent(), ChartLayout.class).getLegendPosition();
			float key = (float)MathHelper.round(layoutEngine.getStyle().getFontSize() / 3, 0);

			if (side == 0)
			{
				legend.measure(new TextEventArgs(key, key));
			}
			else
			{
				legend.measure(new TextEventArgs(AbstractLegendEntry.symbolWidthFor(side), key));
			}

			legendSize = legend.getWidth();
		}

		// The text is measured in the available width minus the key width, and markClean padding
		// is then added to its height.
		TextSize pt = layoutEngine.measureText(layoutEngine.getText(), ea.getWidth() - legendSize, ea.getHeight()).copy();
		pt.height += markClean();

		layoutEngine.measure(new TextEventArgs(pt.width, pt.height));
		// markClean padding is counted on both sides of the key and the text.
		setWidth(legendSize + layoutEngine.getWidth() + markClean() * 2);
		setHeight(layoutEngine.getHeight());
	}

	@Override
	protected void onArrange(TextEventArgs ea)
	{
		// Legend and text box
		float offsetX = markClean();

		if (legend != null)
		{
			legend.setOffsetX(offsetX);
			// Centres the key vertically against the first text line, not the whole text block.
			legend.setOffsetY(layoutEngine.getLines()[0].getHeight() / 2 - legend.getHeight() / 2);
			offsetX += legend.getWidth();
			legend.markDirty();
		}

		layoutEngine.setOffsetX(offsetX);
		layoutEngine.markDirty();
	}

	@Override
	protected void copyLayoutFrom(TextEventArgs mea)
	{
	}

	/**
	 * Padding is 15% of the chart's default font size; for example, a 20pt font gives 3.
	 */
	final float markClean()
	{
		return chartModel.getDefaultTextStyle().getFontSize() * (float)0.15;
	}

	final ChartSeriesShape collectTree()
	{
		return legend;
	}
}
