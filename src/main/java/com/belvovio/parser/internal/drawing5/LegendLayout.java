/*
 * Computes legend metrics for a chart view, such as fonts, colors, symbol size, column count,
 * offsets and spacing, from the legend's text format and measured entry width. The constructor
 * builds the list of LegendEntryState objects only for 3D chart types; for other charts
 * getEntries2 returns null, and hasPointEntries checks for that. buildEntries fills the list in
 * one of three ways: value-range entries for horizontal bar charts, series and trendline entries
 * for other manual layouts, or one plain entry per legend entry for automatic layouts and pie or
 * doughnut charts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.Collections.Generic.List;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.Int32;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

import java.util.Iterator;

class LegendLayout
{
	/**
	 * Visibility is set before anything else, and the formatter is created for every chart type.
	 */
	LegendLayout(Legend legend, ChartView context)
	{
		this.setVisible(true);
		this.context = context;

		this.legendFormat = new LegendFormatter((Format)legend.getFormat(), context, legend);

		if (ChartTypeCharacterizer.is3DChart(context.getChart().getType()))
		{
			this.entries = new List<LegendEntryState>();
			this.buildEntries(legend, context);
		}
	}

	public final FontSpec getTextFont()
	{
		Chart chart = context.getChart();
		Legend legend = ObjectCasts.castTo(chart.getLegend(), Legend.class);
		FontSpec fontSpec = chart.toFontSpec(legend.getTextFormat());

		return fontSpec;
	}

	public final Color2 getLabelFont()
	{
		Chart chart = context.getChart();
		// Picks scheme color 1 when the chart style plus one exceeds 40, and color 0 otherwise.
		// Style 40 gives 41, so color 1; style 39 gives 40, so color 0. The legend text format can
		// then override this base color.
		Color2 color = chart.getSchemeColor(chart.getStyle() + 1 > 40 ? (byte)1 : (byte)0).copy();
		Legend legend = ObjectCasts.castTo(chart.getLegend(), Legend.class);
		Color2 fontcolor = chart.toFontColor(legend.getTextFormat(), color.copy());

		return fontcolor;
	}

	public final FontSpec getEntryFont()
	{
		// Entry font size is the text size times 0.75, divided by the DPI scale. A 16-point text
		// font at scale 1 gives 12.
		float size = getTextFont().getSize() * 0.75f / LineStyleRenderer.getDpiScale();
		FontSpec entryFont = FontSpec.create(getTextFont().getFamily(), size, getTextFont().getStyle());
		return entryFont;
	}

	public final boolean getVisible()
	{
		return visible;
	}

	public final void setVisible(boolean value)
	{
		visible = value;
	}

	public final int getEntryWidth()
	{
		return TextMeasurer.measureWidth(getEntryFont());
	}

	public final int getSymbolSize()
	{
		int size = StackedValues.countDigitsRound(TextMeasurer.measureWidth(getEntryFont()) * 0.2f);

		return size;
	}

	public final int getMinSymbolSize()
	{
		int minSize = 4;
		int size = StackedValues.countDigitsRound(TextMeasurer.measureWidth(getEntryFont()) * 0.2f);

		// Same value as getSymbolSize, but with a minimum of 4.
		return size < minSize ? minSize : size;
	}

	public final int getColumnCount()
	{
		// Small text fonts (size 6 or less) use the larger factor 0.60, otherwise 0.465. The
		// result is never less than 3.
		float multiplier = getTextFont().getSize() <= 6 ? 0.60f : 0.465f;
		int count = StackedValues.countDigitsRound(getEntryWidth() * multiplier);

		return count < 3 ? 3 : count;
	}

	public final float getHorizontalOffset()
	{
		int x = 2;
		float offset = getEntryWidth() * 0.25f;

		// Returns minus a quarter of the entry width, but never closer to zero than -2. Width 4
		// gives 1, which becomes -2; width 40 gives -10.
		return offset < x ? -x : -offset;
	}

	public final int getSpacing()
	{
		// Spacing widens from 18 to 24 when any entry draws a dashed line.
		return hasDashedLine() ? 24 : 18;
	}

	public final float getVerticalOffset()
	{
		float y1 = getEntryFont().getSize() <= 6 ? 0.60f : 0.465f;
		// The factor is 0 for text fonts of size 6 or less, otherwise entry size times 0.02 plus
		// 0.01. The returned offset is negated and limited to -10. Entry size 10 gives 0.21, and
		// width 40 gives -8.4.
		float y2 = getTextFont().getSize() <= 6 ? 0 : (getEntryFont().getSize() * 0.02f + 0.01f);
		float offset = getEntryWidth() * y2;

		return offset > 10 ? -10 : -offset;
	}

	public final boolean isLayoutAuto()
	{
		return ChartLegendLayout.isAuto(context.getChart());
	}

	private List<LegendEntryState> entries;

	public final List<LegendEntryState> getEntries2()
	{
		return this.entries;
	}

	private ChartView context;
	LegendFormatter legendFormat;
	private boolean visible;

	/**
	 * Order-1 entries are checked through their series (line chart types only), and all other
	 * entries through their trendline. A dash style other than 0 or -1 counts as dashed, and the
	 * first such entry ends the search.
	 */
	private boolean hasDashedLine()
	{
		Iterator<LegendEntryState> iterator = getEntries2().iterator();
		try
		{
			while (iterator.hasNext())
			{
				LegendEntryState entry = iterator.next();
				if (entry.getOrder() == 1)
				{
					ChartSeries ser = entry.getSymbolFormat();

					if (ser != null
						&& ChartTypeCharacterizer.isLineChartType(ser.getSeries().getType())
						&& (ser.getSeries().getFormat().getLine().getDashStyle() != 0 && ser.getSeries().getFormat().getLine().getDashStyle() != -1))
					{
						return true;
					}
				}
				else
				{
					TrendlineLabel trendlineLabel = entry.getMarker();

					if (trendlineLabel != null
						&& (trendlineLabel.getTrendline().getFormat().getLine().getDashStyle() != 0 &&
						trendlineLabel.getTrendline().getFormat().getLine().getDashStyle() != -1))
					{
						return true;
					}
				}
			}

			return false;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * True if any entry is a trendline entry (order 2) or a series entry (order 1) whose series is
	 * a line chart type.
	 */
	final boolean hasPointEntries()
	{
		if (this.getEntries2() == null)
		{
			return false;
		}

		Iterator<LegendEntryState> iterator = this.getEntries2().iterator();
		try
		{
			while (iterator.hasNext())
			{
				LegendEntryState entry = iterator.next();
				if (entry.getOrder() == 2)
				{
					return true;
				}
				else if (entry.getOrder() == 1
					&& ChartTypeCharacterizer.isLineChartType(entry.getSymbolFormat().getSeries().getType()))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	final void buildEntries(Legend legend, ChartView context)
	{
		List<ChartSeries> seriesList;
		int primaryAxis;

		// With no series in the chart data, the list is left empty.
		if (context.getChart().getChartData().getSeries().size() == 0)
		{
			return;
		}

		seriesList = context.getAllSeries();
		primaryAxis = 1;

		// Series entries for charts without automatic layout that are neither pie nor doughnut
		if (!ChartLegendLayout.isAuto(context.getChart())
			&& !ChartTypeCharacterizer.isChartTypePie(context.getChart().getChartData().getSeries().get_Item(0).getType())
			&& !ChartTypeCharacterizer.isChartTypeDoughnut(context.getChart().getChartData().getSeries().get_Item(0).getType()))
		{
			// Horizontal bar charts get one entry per value range
			if (PresetHandle.isHorizontalBarChart(context.getChart()))
			{
				// The list is cleared so that only the range entries remain.
				this.getEntries2().clear();
				ChartSeries series = context.getAllSeries().get_Item(0);
				List<Object> labels = new List<Object>();

				Color2[] colors = PointColorHelper.getPointColors(context.getChart());

				// Labels come from the primary value axis, read from the last value to the first.
				// When that axis has no values, they are simply the integers 0 up to the number of
				// point colors minus one.
				if (context.getPrimaryValueAxis() != null && context.getPrimaryValueAxis().values.size() > 0)
				{
					labels.clear();
					ChartAxis horizontalCategoryAxis = context.getPrimaryValueAxis();
					boolean sourceLinked = false;
					String formatCode = StringHelper.DEFAULT_FORMAT;

					for (int i = context.getPrimaryValueAxis().values.size() - 1; i >= 0; i--)
					{
						double value = ObjectCasts.unbox(context.getPrimaryValueAxis().values.get_Item(i), double.class).doubleValue();
						labels.addItem(horizontalCategoryAxis.isDateTimeAxis()
							? LabelFactory.formatValue(Double.valueOf(value), formatCode, sourceLinked)
							: AxisLabelLayout.formatObjectLabelForAxis(Double.valueOf(value), horizontalCategoryAxis));
					}
				}
				else
				{
					// Add Numbered tick labels
					for (int p = 0; p < colors.length; p++)
					{
						labels.addItem(Int32.box(p));
					}
				}
				// One entry is built per pair of adjacent labels, so n labels give n-1 entries.
				// For labels A, B, C, D and legend position 1 or 2, the index runs 2, 1, 0, giving
				// "C-D", "B-C", "A-B"; other positions give "A-B", "B-C", "C-D".
				for (int i1 = 0; i1 < labels.size() - 1; i1++)
				{
					int index = (legend.getPosition() == 1
						|| legend.getPosition() == 2)
						? labels.size() - 2 - i1 : i1;
					String name = StringHelper.format("{0}-{1}", new Object[]{labels.get_Item(index), labels.get_Item(index + 1)});
					// Every range entry reuses the legend entry properties of the first series.
					LegendEntryProperties ep = (LegendEntryProperties)legend.getEntries().get_Item(series.getIndex());
					LegendEntryState entry = new LegendEntryState(ep);
					entry.setName(name);
					entry.setOrder(1);
					entry.setSymbolFormat(series);
					// Colors repeat when there are more value-axis labels than colors.
					if (colors.length > 0)
					{
						// The modulo makes colors repeat: with 3 colors, index 4 takes color 1.
						entry.setFont(colors[index % colors.length].copy());
					}
					this.getEntries2().addItem(entry);
				}
				return;
			}

			ChartSeries mainSeries;
			LegendEntryProperties entryProperties;
			LegendEntryState entry1;

			for (int i3 = 0; i3 < seriesList.size(); i3++)
			{
				mainSeries = context.getAllSeries().get_Item(i3);

				if (i3 == 0)
				{
					// The first series decides which axis group counts as primary: 0 if it is
					// plotted on the secondary axis, 1 otherwise.
					primaryAxis = mainSeries.getSeries().getPlotOnSecondAxis() ? 0 : 1;
				}
				entryProperties = (LegendEntryProperties)legend.getEntries().get_Item(mainSeries.getIndex());
				// Hidden series and series with no points get no series entry, but they can still
				// add trendline entries below.
				if (!entryProperties.getHide() && mainSeries.getPoints().size() > 0)
				{
					entry1 = new LegendEntryState(entryProperties);
					entry1.setName(mainSeries.getName());
					entry1.setOrder(1);
					entry1.setSymbolFormat(mainSeries);
					this.getEntries2().addItem(entry1);
				}

				// Trendline entries are added only for series on the same axis group as the first
				// series.
				if (!mainSeries.getSeries().getPlotOnSecondAxis() && primaryAxis != 0
					|| mainSeries.getSeries().getPlotOnSecondAxis() && primaryAxis == 0)
				{
					Iterator<TrendlineLabel> trendline1 = mainSeries.getTrendlines().iterator();
					try
					{
						while (trendline1.hasNext())
						{
							TrendlineLabel trendline = trendline1.next();
							// Trendline entries are built from the chart rather than from legend
							// entry properties, and are tagged as order 2.
							entry1 = new LegendEntryState((Chart)legend.getChart());
							entry1.setName(trendline.getDisplayName());
							entry1.setOrder(2);
							entry1.setSymbolFormat(mainSeries);
							entry1.setMarker(trendline);
							this.getEntries2().addItem(entry1);
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(trendline1, IDisposable.class))
						{
							((IDisposable)trendline1).dispose();
						}
					}
				}
			}
		}
		else
		{
			// Automatic layouts, pie and doughnut charts get one entry per legend entry, with no
			// name, order or symbol set here.
			for (int i2 = 0; i2 < context.getChart().getLegend().getEntries().getCount(); i2++)
			{
				LegendEntryProperties ep = (LegendEntryProperties)legend.getEntries().get_Item(i2);
				LegendEntryState entry = new LegendEntryState(ep);
				this.getEntries2().addItem(entry);
			}
		}
	}

	/**
	 * Counts the entries whose legend entry properties are not hidden. The list is read directly
	 * from the field.
	 */
	final int countVisibleEntries()
	{
		int cnt = 0;
		Iterator<LegendEntryState> iterator = entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (!iterator.next().getProperties().getHide())
				{
					++cnt;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		return cnt;
	}
}
