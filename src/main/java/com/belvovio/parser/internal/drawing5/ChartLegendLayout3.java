/*
 * Builds and lays out a chart legend as a node in the shape tree, and draws its frame. The
 * constructor picks the entries and adds each as a child. There is one entry per data point when
 * hasVariedStyle holds, otherwise one per series followed by the trendlines, and chart types 74,
 * 75 and 79 replace that list. onLayout must run before onArrange: it sets the padding fields
 * offsetX2 and offsetY2, which start as NaN and which beginLayout subtracts from the frame.
 * onArrange stacks the entries vertically or in rows. When the legend has explicit bounds,
 * copyLayoutFrom spreads them across those bounds. The static helpers compare point formats
 * against series formats.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartLegendLayout3 extends ShapeTreeNode
{
	/**
	 * Source of the series, the chart data and the legend model that every step reads.
	 */
	private final ChartView chart;
	/**
	 * Filled only by the constructor, and only when the chart has at least one series; the order
	 * is the order in which entries are shown.
	 */
	private AbstractLegendEntry[] legendEntries;
	/**
	 * Result of hasVariedStyle. It chooses one entry per data point, and it also turns off the
	 * type-34 reversal rule in needsReverse.
	 */
	private boolean pieStyle;
	/**
	 * Largest child measurement found by computeLayout; getMaxPadding scales it.
	 */
	private float maxWidth;
	/**
	 * Set from the explicit bounds in copyLayoutFrom, then passed to refresh as the last two
	 * rectangle values.
	 */
	private float legendX;
	private float legendY;
	/**
	 * Top padding used by the layout passes; NaN until onLayout sets it to 3 or 0.
	 */
	private float offsetX2;
	/**
	 * Bottom padding, paired with offsetX2 and set by the same rule.
	 */
	private float offsetY2;
	private float defaultWidth;
	private float defaultHeight;
	/**
	 * Mode code 0, 1 or 2. The constructor sets 2 for a visible trendline and computeLayout can
	 * change it. Any nonzero value enables the size check in exceedsAngle.
	 */
	private int legendMode;
	/**
	 * Despite its name, onLayout stores the tallest entry height here, and layoutColumns takes it
	 * as the base for its spacing.
	 */
	private float entryWidth;

	public final int markClean()
	{
		return getLegend2().getPosition();
	}

	public final boolean collectTree()
	{
		return getLegend2().getOverlay();
	}

	/**
	 * Positions 1, 2 and 4 pick the vertical flow in onArrange and the 3.6 side inset in
	 * beginLayout. They also enable the column/line reversal in needsReverse.
	 */
	public final boolean isEffectivelyVisible()
	{
		int position = markClean();

		return position == 1 || position == 2 || position == 4;
	}

	@Override
	public int getNodeKind()
	{
		return 11;
	}

	final int getMaxPriority()
	{
		return legendMode;
	}

	final float getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * Thirty-six percent of maxWidth, for example 18 when maxWidth is 50. layoutFlow uses it to
	 * center entries shorter than this.
	 */
	final float getMaxPadding()
	{
		return this.maxWidth * 0.36F;
	}
	
	public ChartLegendLayout3(ChartView chart)
	{
		// Paddings and entryWidth begin as NaN, so a layout pass that runs before onLayout
		// produces NaN sizes.
		offsetY2 = Float.NaN;
		offsetX2 = offsetY2;
		legendMode = 0;
		defaultWidth = Float.NaN;
		defaultHeight = Float.NaN;
		entryWidth = Float.NaN;

		this.chart = chart;

		// With no series the entries array is never assigned.
		if (chart.getAllSeries().size() > 0)
		{
			// The style test reads the chart data series, while the entries below come from the
			// series views.
			pieStyle = hasVariedStyle(chart.getChart().getChartData().getSeries());

			// Reorders the views in runs of equal type, so the list order below is already
			// reversed where the chart needs it.
			List<ChartSeriesView> chartSeries = collectDescendants(chart.getAllSeries());

			ChartSeriesView firstSeries = (ChartSeriesView)chartSeries.get_Item(0);

			List<AbstractLegendEntry> entries = new List<AbstractLegendEntry>();

			if (pieStyle)
			{
				// one entry per data point
				Iterator iterator = firstSeries.getPoints().iterator();

				try
				{
					while (iterator.hasNext())
					{
						DataPointView dataPoint = (DataPointView)iterator.next();
						LegendEntryProperties legendEntry = (LegendEntryProperties)dataPoint.getLineStore().getRelatedLegendEntry();

						if (!legendEntry.getHide())
						{
							entries.addItem(new SeriesLegendEntry(legendEntry, dataPoint));
						}
					}
				}
				finally
				{
					// The iterator is disposed only when it also implements IDisposable, even if
					// the loop throws.
					if (ObjectCasts.castTo(iterator, IDisposable.class))
					{
						((IDisposable)iterator).dispose();
					}
				}
			}
			else
			{
				// one entry per series, followed by the trendlines
				for (int i = 0; i < chartSeries.size(); i++)
				{
					// The legend entry and the view are both read from the regrouped list at the
					// same index, so they always name the same series.
					LegendEntryProperties legendEntry =
							(LegendEntryProperties)((ChartSeriesView)chartSeries.get_Item(i)).getSeries().getRelatedLegendEntry();

					if (!legendEntry.getHide())
					{
						entries.addItem(
							new SeriesNameLegendEntry(legendEntry, (ChartSeriesView)chartSeries.get_Item(i)));
					}
				}

				Iterator iterator1 = chartSeries.iterator();

				try
				{
					while (iterator1.hasNext())
					{
						ChartSeriesView chartSeries1 = (ChartSeriesView)iterator1.next();
						Iterator iterator2 = chartSeries1.getTrendlines().iterator();

						try
						{
							while (iterator2.hasNext())
							{
								TrendlineLabel trendlineLabel = (TrendlineLabel)iterator2.next();
								LegendEntryProperties legendEntry =
										(LegendEntryProperties)trendlineLabel.getTrendline().
										                                     getRelatedLegendEntry();

								if (!legendEntry.getHide())
								{
									entries.addItem(new TrendLegendEntry(legendEntry, trendlineLabel));

									// Any visible trendline raises the mode to 2, which later
									// enables the size check in exceedsAngle.
									if (legendMode != 2)
									{
										legendMode = 2;
									}
								}
							}
						}
						finally
						{
							if (ObjectCasts.castTo(iterator2, IDisposable.class))
							{
								((IDisposable)iterator2).dispose();
							}
						}
					}
				}
				finally
				{
					if (ObjectCasts.castTo(iterator1, IDisposable.class))
					{
						((IDisposable)iterator1).dispose();
					}
				}
			}

			// chart types 74 and 75 list one entry per category or branch
			if (firstSeries.getSeries().getType() == 74 || firstSeries.getSeries().getType() == 75)
			{
				// Drops whatever the series or point branches built; these types use their own
				// list.
				entries.clear();

				ChartCategoryCollection category =
						(ChartCategoryCollection)chart.getChart().getChartData().getCategories();

				// Without categories, or when ky() holds, every point of the first data series
				// gets a generated label with a 1-based number, so index 0 becomes "Branch 1".
				if (category.size() == 0 || category.ky())
				{
					for (int i0 = 0;
					     i0 < chart.getChart().getChartData().getSeries().get_Item(0).getDataPoints().size();
					     i0++)
					{
						ChartDataPointLevel dataPointLevel =
								(ChartDataPointLevel)chart.getChart().getChartData().getSeries().get_Item(0)
								                          .getDataPoints().get_Item(i0).getDataPointLevels()
								                          .get_Item(0);

						entries.addItem(
								new DataPointLegendEntry(
								new LegendEntryProperties((Legend)chart.getChart().getLegend()),
									dataPointLevel, StringHelper.format("Branch {0}", new Object[] { i0 + 1 }), chart));
					}
				}
				else
				{
					// Only the deepest grouping level is used: with 3 levels, index 2. The key of
					// each pair is used as a data point index and its value as the label.
					int groupingLevelCount = category.getGroupingLevelCount();
					List<KeyValuePair<Integer, String>> list = category.w9(groupingLevelCount - 1);

					for (int i = 0; i < list.size(); i++)
					{
						ChartDataPointLevel dataPointLevel =
								(ChartDataPointLevel)firstSeries.getSeries().getDataPoints().get_Item(
								list.get_Item(i).getKey().intValue()).getDataPointLevels().get_Item(
									groupingLevelCount - 1);

						entries.addItem(
								new DataPointLegendEntry(
								new LegendEntryProperties((Legend)chart.getChart().getLegend()), dataPointLevel,
									list.get_Item(i).getValue(), chart));
					}
				}
			}

			// chart type 79 gets fixed increase/decrease/total entries
			if (firstSeries.getSeries().getType() == 79)
			{
				// These three entries replace all others and are all bound to the first series
				// view.
				entries.clear();

				entries.addItem(
						new SeriesNameLegendEntry(
						new LegendEntryProperties((Legend)chart.getChart().getLegend()), firstSeries, "Increase"));

				entries.addItem(
						new SeriesNameLegendEntry(
						new LegendEntryProperties((Legend)chart.getChart().getLegend()), firstSeries, "Decrease"));

				entries.addItem(
						new SeriesNameLegendEntry(
						new LegendEntryProperties((Legend)chart.getChart().getLegend()), firstSeries, "Total"));
			}

			legendEntries = (AbstractLegendEntry[])entries.toArray(new AbstractLegendEntry[0]);

			// Each entry becomes a child, so tree passes over this node also reach the entries.
			for (AbstractLegendEntry legendEntry : legendEntries)
			{
				addChild(legendEntry);
			}
		}
	}

	/**
	 * Sets legendMode from the entries' state codes, then stores the widest measurement in
	 * maxWidth (0 when there are no entries).
	 */
	private void computeLayout()
	{
		for (AbstractLegendEntry legendEntry0 : legendEntries)
		{
			// A code of 2 wins at once and ends the scan. A code of 1 overwrites any earlier
			// value, including a 2 set by the constructor, unless a later entry reports 2. Other
			// codes leave the mode as it is.
			int visible = legendEntry0.isEffectivelyVisible().markClean();

			if (visible == 2)
			{
				legendMode = 2;
				break;
			}

			if (visible == 1)
			{
				if (legendMode != 1)
				{
					legendMode = 1;
				}
			}
		}

		float f = 0.0F;

		for (AbstractLegendEntry legendEntry : legendEntries)
		{
			f = MathHelper.max(legendEntry.collectTree().isEffectivelyVisible().getWidth28(), f);
		}

		maxWidth = f;
	}

	/**
	 * Splits the list into runs of adjacent series of the same type, reverses each run for which
	 * needsReverse holds on its first series, and joins the runs. For types A,A,B,B with only A
	 * reversed, s0,s1,s2,s3 becomes s1,s0,s2,s3. The list must not be empty.
	 */
	private List<ChartSeriesView> collectDescendants(List<ChartSeriesView> chartSeriesList)
	{
		List<ChartSeriesView> list1 = new List<ChartSeriesView>();

		ChartSeriesView chartSeries = chartSeriesList.get_Item(0);

		List<ChartSeriesView> list = new List<ChartSeriesView>();

		for (int i = 0; i < chartSeriesList.size(); i++)
		{
			// The last element closes the current run. If its type differs, the run is flushed
			// first and the element is appended alone.
			boolean point2 = i + 1 == chartSeriesList.size();

			boolean typeChanged = chartSeriesList.get_Item(i).getSeries().getType() !=
							   chartSeries.getSeries().getType();

			if (point2)
			{
				if (!typeChanged)
				{
					list.addItem(chartSeriesList.get_Item(i));
				}

				if (needsReverse(chartSeries))
				{
					list.reverse();
				}

				list1.addRange(list);

				if (typeChanged)
				{
					list1.addItem(chartSeriesList.get_Item(i));
				}
			}
			else if (typeChanged)
			{
				if (needsReverse(chartSeries))
				{
					list.reverse();
				}

				list1.addRange(list);

				chartSeries = chartSeriesList.get_Item(i);
				list.clear();
				list.addItem(chartSeriesList.get_Item(i));
			}
			else
			{
				list.addItem(chartSeriesList.get_Item(i));
			}
		}

		return list1;
	}

	/**
	 * Decides whether one run of series is listed in reverse order. The first rule needs a
	 * vertical legend position, a column or line type, and xb or b4. The second rule applies to
	 * type 34 and follows the plot order of the axis that the series uses.
	 */
	private boolean needsReverse(ChartSeriesView chartSeries)
	{
		if (isEffectivelyVisible() &&
				(ChartTypeCharacterizer.isChartTypeColumn(chartSeries.getSeries().getType()) ||
				 ChartTypeCharacterizer.isChartTypeLine(chartSeries.getSeries().getType())) &&
				(ChartTypeCharacterizer.xb(chartSeries.getSeries().getType()) ||
				 ChartTypeCharacterizer.b4(chartSeries.getSeries().getType())))
		{
			return true;
		}

		if (chartSeries.getSeries().getType() == 34 && !pieStyle)
		{
			if (chartSeries.getSeries().getPlotOnSecondAxis())
			{
				// Returns the inverse of the reversed flag on the secondary vertical axis, because
				// the series is plotted on that axis.
				return !chartSeries.getChart().getChart().getAxes().getSecondaryVerticalAxis().
				                   isPlotOrderReversed();
			}

			return !chartSeries.getChart().getChart().getAxes().getVerticalAxis().isPlotOrderReversed();
		}

		return false;
	}

	/**
	 * Measures the entries and fixes the paddings, then lays each entry out in the inner frame.
	 * computeLayout must run first, because the padding rule depends on legendMode.
	 */
	@Override
	protected void onLayout(TextEventArgs frameSize)
	{
		if (legendEntries.length == 0)
		{
			return;
		}

		computeLayout();

		float maxRowWidth = 0.0F;
		float maxColWidth = 0.0F;

		for (AbstractLegendEntry entryLayout : legendEntries)
		{
			// Tracks the tallest height, stored in entryWidth, and the widest width of the
			// measured size of each entry.
			Size2 size3 = entryLayout.collectTree().collectTree().getWidth28();

			maxRowWidth = MathHelper.max(maxRowWidth, size3.getHeight());
			maxColWidth = MathHelper.max(maxColWidth, size3.getWidth());
		}

		entryWidth = maxRowWidth;

		if (this.getMaxPriority() == 0)
		{
			offsetX2 = offsetY2 = 3.0F;
		}
		else
		{
			// With a nonzero mode, a tallest entry over 90 drops the padding to 0; otherwise the
			// padding is 3.
			offsetX2 = exceedsAngle(maxRowWidth) ? 0.0F : 3.0F;
			offsetY2 = exceedsAngle(maxRowWidth) ? 0.0F : 3.0F;
		}

		// The paddings must be set before this call, because beginLayout subtracts them from the
		// height.
		frameSize = beginLayout(frameSize);

		for (AbstractLegendEntry entryLayout0 : legendEntries)
		{
			entryLayout0.applyLayout(frameSize);
		}

		if (getMaxPriority() != 0)
		{
			float width = 0.0F;

			for (AbstractLegendEntry entryLayout : legendEntries)
			{
				width = MathHelper.max(width, entryLayout.getHeight20());
			}

			// Checks the laid-out heights again; the frame passed to the entries already used the
			// earlier paddings.
			if (exceedsAngle(width))
			{
				offsetX2 = offsetY2 = 0.0F;
			}
		}
	}

	/**
	 * Positions the entries inside the inner frame and sets this node's size from the result.
	 */
	@Override
	protected void onArrange(TextEventArgs frameSize)
	{
		if (legendEntries.length == 0)
			return;

		Size2 returnSize = new Size2();

		frameSize = beginLayout(frameSize);

		// A degenerate frame gives a zero-size legend, but the entries are still marked dirty.
		if (frameSize.getWidth() == 0.0F || frameSize.getHeight() == 0.0F)
		{
			for (AbstractLegendEntry theEntry0 : legendEntries)
			{
				theEntry0.markDirty();
			}

			setWidth(0.0F);
			setHeight(0.0F);

			return;
		}

		if (isEffectivelyVisible())
		{
			// Vertical positions stack the entries in one column; the others use rows, or a grid
			// when a row does not fit. The size comes back through refresh(returnSize).
			layoutFlow(legendEntries, frameSize).refresh(returnSize);
		}
		else
		{
			layoutColumns(this.legendEntries, entryWidth, frameSize).refresh(returnSize);
		}

		// A NaN result, for example from paddings that were never set, is stored as 0.
		setWidth(FloatHelper.isNaN(returnSize.getWidth()) ? 0.0F : returnSize.getWidth());
		setHeight(FloatHelper.isNaN(returnSize.getHeight()) ? 0.0F : returnSize.getHeight());

		for (AbstractLegendEntry theEntry : legendEntries)
		{
			theEntry.markDirty();
		}
	}

	@Override
	protected void copyLayoutFrom(TextEventArgs frameSize)
	{
		if (legendEntries.length == 0)
		{
			setWidth(0.0F);
			setHeight(0.0F);
		}

		// With explicit bounds, frameSize must be a LegendBounds. Entries are made visible again
		// and remeasured before layoutGrid places them.
		if (hasBounds())
		{
			LegendBounds legendBounds = (LegendBounds)frameSize;

			legendX = legendBounds.getX();
			legendY = legendBounds.getY();

			// Passes legendX and, 4 less, legendY as the two TextEventArgs values.
			TextEventArgs args = new TextEventArgs(legendX, legendY - 4.0F);

			for (AbstractLegendEntry entry : legendEntries)
			{
				entry.setSuppressed(false);
				entry.applyLayout(args);
			}

			layoutGrid(legendEntries, new TextEventArgs(legendBounds.getX(), legendBounds.getY()));
		}
	}

	/**
	 * Stacks entries top to bottom on a fixed step of the tallest height plus a gap, and returns
	 * the extent that was used. An entry whose bottom falls below the frame is suppressed unless
	 * the legend has explicit bounds.
	 */
	private Size2 layoutFlow(AbstractLegendEntry[] entryLayouts, TextEventArgs frameSize)
	{
		float leftMargin = 2.88F;
		float maxColumnWidth = 0.0F;
		float maxRowWidth = 0.0F;

		for (AbstractLegendEntry theEntry0 : entryLayouts)
		{
			maxColumnWidth = MathHelper.max(maxColumnWidth, theEntry0.getHeight20());
			maxRowWidth = MathHelper.max(maxRowWidth, theEntry0.getWidth28());
		}

		float cumulativeHeight = getOffsetX2();
		float cumulativeWidth = leftMargin;

		// The gap is 2 when half the tallest height exceeds 90 in a nonzero mode. Otherwise it is
		// 4 + max(2, 20/tallest): tallest 8 gives 6.5, and tallest 12 gives 6.
		float minWidth = exceedsAngle(maxColumnWidth / 2.0F) ? 2.0F :
						 4.0F + MathHelper.max(2.0F, 1.0F / maxColumnWidth * 20.0F);

		float maxOffsetX = 0.0F;
		float maxOffsetY = 0.0F;

		for (AbstractLegendEntry theEntry : entryLayouts)
		{
			// Centers an entry shorter than getMaxPadding. With padding 18 and height 10 the shift
			// is 4; taller entries shift 0.
			float diffWidth = MathHelper.max(0.0F, (getMaxPadding() - theEntry.getHeight20()) / 2.0F);

			float gapY = (maxColumnWidth - diffWidth);

			theEntry.setOffsetX(cumulativeWidth);
			theEntry.setOffsetY(cumulativeHeight + diffWidth);

			if (!(cumulativeHeight + theEntry.getHeight20() < frameSize.getHeight()) && !hasBounds())
			{
				theEntry.setSuppressed(true);
			}
			else
			{
				maxOffsetX = MathHelper.max(maxOffsetX, theEntry.getOffsetX() + theEntry.getWidth28());

				// If another step still fits, the extent reaches the tallest height less the
				// shift. Otherwise it covers the larger of the entry height and half the space
				// that is left.
				if (cumulativeHeight + maxColumnWidth + minWidth < frameSize.getHeight())
				{
					maxOffsetY = MathHelper.max(maxOffsetY, theEntry.getOffsetY() + gapY);
				}
				else
				{
					maxOffsetY = MathHelper.max(maxOffsetY, theEntry.getOffsetY() +
															MathHelper.max(theEntry.getHeight20(),
																		   (frameSize.getHeight() -
																			cumulativeHeight - minWidth -
																			theEntry.getHeight20()) /
																		   2.0F));
				}
			}

			// Suppressed entries still advance the position, so later entries keep their slots.
			cumulativeHeight += (maxColumnWidth + minWidth);
			theEntry.markDirty();
		}

		// Adds the 2.88 right margin to match the left one, and the bottom padding.
		return new Size2(maxOffsetX + 2.88F, maxOffsetY + getOffsetY2());
	}

	/**
	 * Puts all entries in one row when their total width fits the frame; otherwise it hands off to
	 * layoutCompact. Here cumulativeWidth holds the vertical position and cumulativeHeight the
	 * returned width.
	 */
	private Size2 layoutColumns(AbstractLegendEntry[] entryLayouts,
								float maxColumnWidth,
								TextEventArgs frameSize)
	{
		float maxRowWidth = 0.0F;
		float totalWidth = 0.0F;

		for (AbstractLegendEntry theEntry : entryLayouts)
		{
			totalWidth += theEntry.getWidth28();
			maxRowWidth = MathHelper.max(maxRowWidth, theEntry.getHeight20());
		}

		if (totalWidth <= frameSize.getWidth())
		{
			float cumulativeWidth = getOffsetX2();
			float cumulativeHeight = 0.0F;

			boolean shouldBeSingleLine = (chart.getAllSeries().size() == 1) &&
										 ChartTypeCharacterizer.isChartTypePie(
												 ((ChartSeriesView)chart.getAllSeries().get_Item(0)).getSeries().getType());
			// The gap is the smaller of 2 + 0.4 × maxColumnWidth and an equal share of the spare
			// width. With frame 300, total 240, 4 entries and maxColumnWidth 10, that is min(6,
			// 15) = 6.
			float spacingX = MathHelper.min(2.0F + maxColumnWidth * 0.4F,
											(frameSize.getWidth() - totalWidth) / entryLayouts.length);

			float maxOffsetX = spacingX;

			for (AbstractLegendEntry entry : entryLayouts)
			{
				// Only entries for which isVisible2 holds take a slot and advance the row; all
				// entries are marked dirty.
				if (entry.isVisible2())
				{
					entry.setOffsetX(maxOffsetX);
					entry.setOffsetY(cumulativeWidth +
									 ((maxRowWidth - entry.getHeight20()) / 2.0F));
					maxOffsetX += entry.getWidth28() + spacingX;
				}

				entry.markDirty();
			}

			// A single pie series drops the trailing gap from the width; other charts keep it.
			if (shouldBeSingleLine)
			{
				cumulativeHeight = maxOffsetX - spacingX;
			}
			else
			{
				cumulativeHeight = maxOffsetX;
			}

			cumulativeWidth += maxRowWidth + getOffsetY2();

			return new Size2(cumulativeHeight, cumulativeWidth);
		}
		else
		{
			return layoutCompact(entryLayouts, maxColumnWidth, frameSize);
		}
	}

	/**
	 * Lays entries out in a grid of equal cells, filling one line of rows entries at a time for
	 * cols lines. The counts and the cell size come from computeGrid.
	 */
	private Size2 layoutCompact(AbstractLegendEntry[] entryLayouts,
								float maxColumnWidth,
								TextEventArgs frameSize)
	{
		int cols = 0;
		int rows = 0;

		cols = 0;
		rows = 0;

		// One-element arrays act as out parameters that computeGrid fills.
		int[] numCols = { cols };
		int[] numRows = { rows };

		Size2 gridSize = computeGrid(entryLayouts, frameSize, numCols, numRows);

		gridSize = gridSize.getSize();
		cols = numCols[0];
		rows = numRows[0];

		// The horizontal gap is at least max(5, 3 + 0.2m) and no more than the spare width per
		// entry. For m = 10 the first term is 5; the vertical gap is then 5.5.
		float spacingX =
				MathHelper.min(
					MathHelper.max(5.0F, 3.0F + maxColumnWidth * 0.2F),
					(frameSize.getWidth() - (gridSize.getWidth() * rows)) / rows);

		float spacingY = 3.5F + maxColumnWidth * 0.2F;
		float cumulativeWidth = 0.0F;
		float cumulativeHeight = 0.0F;
		cumulativeWidth = getOffsetX2();

		int vIndex = 0;

		for (int col = 0; col < cols; col++)
		{
			cumulativeHeight = 0.0F;

			for (int row = 0; row < rows; row++)
			{
				if (vIndex >= entryLayouts.length)
				{
					break;
				}

				AbstractLegendEntry entry = entryLayouts[vIndex];

				entry.setOffsetX(cumulativeHeight);
				entry.setOffsetY(cumulativeWidth +
								 ((gridSize.getHeight() - entry.getHeight20()) / 2.0F));
				// Forces every entry to the shared cell size so that the grid lines up.
				entry.setWidth(gridSize.getWidth());
				entry.setHeight(gridSize.getHeight());
				entry.markDirty();

				cumulativeHeight += gridSize.getWidth() + spacingX;

				// An entry is hidden when the top of its line already lies below the frame height.
				entry.setSuppressed(cumulativeWidth > frameSize.getHeight());

				vIndex++;
			}

			cumulativeWidth += gridSize.getHeight() + spacingY;
		}

		// The width counts rows cells and rows − 1 gaps; the height adds both paddings to cols
		// cells and cols − 1 gaps.
		Size2 returnSize = new Size2(
			gridSize.getWidth() * rows + spacingX * (rows - 1),
			getOffsetX2() + gridSize.getHeight() * cols + spacingY * (cols - 1) +
			getOffsetY2());

		return returnSize;
	}

	/**
	 * Places entries inside explicit legend bounds. When their total width fits, they share one
	 * row with equal gaps at both ends: frame 300 and total 240 with 3 entries gives gaps of 15.
	 * Otherwise they are remeasured and set into a grid.
	 */
	private void layoutGrid(AbstractLegendEntry[] entryLayouts, TextEventArgs frameSize)
	{
		float totalWidth = 0.0F;
		float maxColumnWidth = 0.0F;

		for (AbstractLegendEntry legendEntry : entryLayouts)
		{
			totalWidth += legendEntry.getWidth28();
			maxColumnWidth = MathHelper.max(maxColumnWidth, legendEntry.getHeight20());
		}

		if (totalWidth <= frameSize.getWidth())
		{
			float spacingX = (frameSize.getWidth() - totalWidth) / (entryLayouts.length + 1);
			float offsetLeft = spacingX;

			for (int i = 0; i < entryLayouts.length; i++)
			{
				AbstractLegendEntry entryLayout = entryLayouts[i];

				entryLayout.setOffsetX(offsetLeft);
				entryLayout.setOffsetY((frameSize.getHeight() - maxColumnWidth) / 2.0F);
				offsetLeft += entryLayout.getWidth28() + spacingX;
			}
		}
		else
		{
			float outlineWidth = 3.0F;

			// Remeasures through the field rather than the parameter; copyLayoutFrom passes the
			// same array.
			for (AbstractLegendEntry legendEntry : legendEntries)
			{
				legendEntry.applyLayout(new TextEventArgs(frameSize.getWidth() - outlineWidth, frameSize.getHeight()));
			}

			int cols = 0;
			int rows = 0;

			int[] numCols = { cols };
			int[] numRows = { rows };
			Size2 gridSize = computeGrid(entryLayouts, frameSize, numCols, numRows);

			gridSize = gridSize.getSize();
			cols = numCols[0];
			rows = numRows[0];

			// A vertical legend with more than one line and more than one entry per line
			// recomputes the grid on a width reduced by 3 plus 3.6 per entry in a line. The new
			// cell size is copied into gridSize.
			if (isEffectivelyVisible() && cols > 1 && rows > 1)
			{
				TextEventArgs sizeAdj = new TextEventArgs(frameSize.getWidth() - 3.0F - rows * 3.6F,
														  frameSize.getHeight());

				numCols[0] = cols;
				numRows[0] = rows;
				computeGrid(entryLayouts, sizeAdj, numCols, numRows).refresh(gridSize);
				cols = numCols[0];
				rows = numRows[0];
			}

			float offsetWidth = 0.0F;
			float colWidth = frameSize.getWidth() / rows;
			float rowHeight = MathHelper.max(gridSize.getHeight(), (frameSize.getHeight() / cols));
			// number of rows that fit into the frame height
			int rowCount = MathHelper.min(ObjectCasts.toInt32(
											  MathHelper.roundUp(
												  frameSize.getHeight() / (rowHeight * 0.87F) + 1e-05),
											  14), entryLayouts.length);

			rowCount = rowCount != 0 ? rowCount : 1;

			// Rows then split the frame height evenly: with 5 rows and height 100, each row is 20
			// high. The first row starts at -0.7, that is -0.035 × 20.
			rowHeight = frameSize.getHeight() / rowCount;

			double topRow = (-rowHeight * 0.034999996F);
			int vIndex = 0;

			for (int col = 0; col < cols; col++)
			{
				float leftColumn = offsetWidth;

				for (int row = 0; row < rows; row++)
				{
					if (vIndex >= entryLayouts.length)
					{
						break;
					}

					AbstractLegendEntry legendEntry = entryLayouts[vIndex];

					// Centers the cell in its column, whose width is the frame width divided by
					// the number of entries per line.
					legendEntry.setOffsetX(leftColumn + (colWidth - gridSize.getWidth()) / 2.0F);
					legendEntry.setOffsetY((float)(topRow + (rowHeight - gridSize.getHeight()) / 2.0F));

					//If it does not fit in the frame
					legendEntry.setSuppressed((topRow + rowHeight) > frameSize.getHeight());

					leftColumn += colWidth;

					vIndex++;
				}

				topRow += rowHeight;
			}
		}
	}

	/**
	 * Works out the grid from the widest entry and 93% of the tallest. It returns that cell size
	 * and writes the line count and the entries per line. Frame 180, widest 60 and 5 entries give
	 * 3 per line, 2 lines, then ceil(2.5) = 3 per line.
	 */
	private Size2 computeGrid(AbstractLegendEntry[] entryLayouts,
								  TextEventArgs frameSize,
								  int[] outCols,
								  int[] outRows)
	{
		float maxRowWidth = 0.0F;
		float maxColumnHeight = 0.0F;

		for (AbstractLegendEntry entryLayout : entryLayouts)
		{
			maxRowWidth = MathHelper.max(maxRowWidth, entryLayout.getWidth28());
			maxColumnHeight =
					MathHelper.max(maxColumnHeight, entryLayout.getHeight20() * 0.93F);
		}

		// A zero width is set to 1 so that the division below stays finite.
		if (maxRowWidth == 0.0F)
		{
			maxRowWidth = 1.0F;
		}

		int returnCols = EnumValueConverter
			.toInt(MathHelper.roundUp(MathHelper.max(frameSize.getWidth() / maxRowWidth, 1.0F)));

		outCols[0] = ObjectCasts.toInt32(
			MathHelper.ceiling((double)(entryLayouts.length / (float)returnCols)), 14);

		// Recomputes the entries per line from the line count, so that the lines hold similar
		// numbers of entries.
		outRows[0] = ObjectCasts.toInt32(
			MathHelper.ceiling((double)((float)entryLayouts.length / outCols[0])), 14);

		return new Size2(maxRowWidth, maxColumnHeight);
	}

	/**
	 * Returns the inner frame. A vertical position takes 3.6 off each side and both paddings come
	 * off the height: 200×100 with paddings of 3 gives 192.8×94.
	 */
	private TextEventArgs beginLayout(TextEventArgs frameSize)
	{
		float outlineWidth = 0.0F;

		if (isEffectivelyVisible())
		{
			outlineWidth = 3.6F;
		}

		float fullWidth = frameSize.getWidth() - outlineWidth * 2.0F;

		return new TextEventArgs(fullWidth, frameSize.getHeight() - getOffsetX2() -
							 getOffsetY2());
	}

	/**
	 * Holds only in a nonzero mode and for a value above 90.
	 */
	private boolean exceedsAngle(float value)
	{
		return getMaxPriority() != 0 && value > 90.0F;
	}

	/**
	 * True only when all four legend values are numbers. This picks the explicit-bounds path in
	 * copyLayoutFrom and refresh, and stops suppression in layoutFlow.
	 */
	private boolean hasBounds()
	{
		Legend legend = getLegend2();

		float x = legend.getX();
		float y = legend.getY();
		float width = legend.getWidth();
		float height = legend.getHeight();

		return !FloatHelper.isNaN(x) && !FloatHelper.isNaN(y) &&
			   !FloatHelper.isNaN(width) && !FloatHelper.isNaN(height);
	}

	private Legend getLegend2()
	{
		return (Legend)chart.getChart().getLegend();
	}

	private float getOffsetX2()
	{
		return offsetX2;
	}

	private float getOffsetY2()
	{
		return offsetY2;
	}

	/**
	 * Draws the legend frame using fill, line and effects from the legend format. This runs inside
	 * a coordinate context built from the nearest group ancestor, which the finally block restores
	 * even if drawing throws.
	 */
	@Override
	protected void refresh()
	{
		RectangleF2 bounds2 = new RectangleF2(getNearestGroupAncestor().getAbsoluteX(),
														 getNearestGroupAncestor().getAbsoluteY(),
														 getNearestGroupAncestor().getWidth28(),
														 getNearestGroupAncestor().getHeight20());

		ParentContainer coordinateFix = new ParentContainer(chart);

		coordinateFix.owner(bounds2.getLocation());

		try
		{
			RectangleF2 bounds = null;

			if (hasBounds())
			{
				bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), legendX, legendY).getLocation();
			}
			else
			{
				bounds = getBounds().getLocation();
			}

			ILegend legend = chart.getChart().getLegend();

			// Nothing is drawn for an empty or negative rectangle.
			if (bounds.getWidth() > 0 && bounds.getHeight() > 0)
			{
				LineStyleRenderer.applyLineEffectsIfVisible(
					Color2.getEmpty(),
					Color2.getEmpty(),
					chart, bounds.getLocation(),
					(LineFormat)legend.getFormat().getLine(),
					(FillFormat)legend.getFormat().getFill(),
					legend.getFormat().getEffect());

				// When drawLineWithEffects returns false, drawLineWithEffect is called with the
				// same formats.
				if (!LineStyleRenderer.drawLineWithEffects(
						bounds.getLocation(),
						bounds.getLocation(), chart,
						getLegend2().getFormat().getEffect3D(),
						(FillFormat)legend.getFormat().getFill(),
						(LineFormat)legend.getFormat().getLine(),
						Color2.getEmpty(),
						Color2.getEmpty()))
				{
					LineStyleRenderer.drawLineWithEffect(Color2.getEmpty(),
														 Color2.getEmpty(), chart,
														 bounds.getLocation(),
														 (LineFormat)legend.getFormat().
														 		getLine(),
														 (FillFormat)legend.getFormat().getFill(),
														 legend.getFormat().getEffect());
				}
			}
		}
		finally
		{
			coordinateFix.restore();
		}
	}

	/**
	 * Decides whether entries are listed per data point. With several series, the answer is true
	 * only if every series is a pie, or every series is a doughnut with varied colors. An empty
	 * collection also gives true. A single series is checked against a list of cases.
	 */
	static boolean hasVariedStyle(IChartSeriesCollection collection)
	{
		if (collection.size() != 1)
		{
			boolean isPie = true;
			boolean isComplex = true;

			Iterator iterator = collection.iterator();

			try
			{
				while (iterator.hasNext())
				{
					IChartSeries series = (IChartSeries)iterator.next();
					int chartType = series.getType();

					// Each flag stays false once one series fails it; the loop stops as soon as
					// both are false.
					if (isComplex)
					{
						isComplex = ChartTypeCharacterizer.isChartTypeDoughnut(chartType) && series.isColorVaried();
					}

					if (isPie)
					{
						isPie = ChartTypeCharacterizer.isChartTypePie(chartType);
					}

					if (!isComplex && !isPie)
					{
						return false;
					}
				}
			}
			finally
			{
				if (ObjectCasts.castTo(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}

			return true;
		}

		IChartSeries singleSeries = collection.get_Item(0);
		int type = singleSeries.getType();

		if (ChartTypeCharacterizer.isChartTypePie(type))
		{
			return true;
		}

		if (ChartTypeCharacterizer.isChartTypeDoughnut(type))
		{
			return true;
		}

		if (singleSeries.isColorVaried())
		{
			return true;
		}

		// Area and stock series never list per point unless one of the earlier checks already
		// returned true.
		if (ChartTypeCharacterizer.isChartTypeArea(type) ||
				ChartTypeCharacterizer.isChartTypeStock(type))
		{
			return false;
		}

		if (singleSeries.getDataPoints().size() > 0)
		{
			IMarker singleMarker = singleSeries.getMarker();
			IFormat singleFormat = singleSeries.getFormat();

			Iterator iterator = singleSeries.getDataPoints().iterator();

			try
			{
				while (iterator.hasNext())
				{
					ChartDataPoint pt = (ChartDataPoint)iterator.next();

					// Any point whose own format sets a fill or a line counts as varied, whatever
					// the values are. Markers are compared in detail.
					if (formatChanged(singleFormat, pt.w9(), false) ||
							markerChanged(singleMarker, pt.ky()))
					{
						return true;
					}
				}
			}
			finally
			{
				if (ObjectCasts.castTo(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		return false;
	}

	/**
	 * Compares a point marker with the series marker; this applies only when both exist and are
	 * different objects. A point size of 0 or a symbol of -1 counts as not set and never counts as
	 * a change.
	 */
	private static boolean markerChanged(IMarker marker1, IMarker marker2)
	{
		if (marker1 != marker2 && marker1 != null && marker2 != null)
		{
			if (marker1.getSize() != marker2.getSize() && marker2.getSize() != 0)
			{
				return true;
			}

			if (marker1.getSymbol() != marker2.getSymbol() && marker2.getSymbol() != -1)
			{
				return true;
			}

			if (formatChanged(marker1.getFormat(), marker2.getFormat(), true))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * When fillOnly is true, fill and line are compared value by value. When it is false, any fill
	 * type other than -1, or a defined line, on the second format counts as a change.
	 */
	private static boolean formatChanged(IFormat format1, IFormat format2, boolean fillOnly)
	{
		if (format1 != format2 && format1 != null && format2 != null)
		{
			if (fillOnly)
			{
				if (fillChanged(format1.getFill(), format2.getFill()))
				{
					return true;
				}

				if (lineChanged(format1.getLine(), format2.getLine()))
				{
					return true;
				}
			}
			else
			{
				if (format2.getFill().getFillType() != -1)
				{
					return true;
				}

				if (!format2.getLine().isFormatNotDefined())
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A second fill of type -1 never counts as a change. Otherwise different types count, and
	 * equal types are compared by their own values: picture fills by reference, type 5 and other
	 * types as equal.
	 */
	private static boolean fillChanged(IFillFormat fillFormat1, IFillFormat fillFormat2)
	{
		if (fillFormat2.getFillType() != -1)
		{
			if (fillFormat1.getFillType() != fillFormat2.getFillType())
			{
				return true;
			}

			switch (fillFormat2.getFillType())
			{
				case 1:
				return colorChanged(fillFormat1.getSolidFillColor(), fillFormat2.getSolidFillColor());
				case 2:
				return gradientChanged(fillFormat1.getGradientFormat(), fillFormat2.getGradientFormat());
				case 3:
				return patternChanged(fillFormat1.getPatternFormat(), fillFormat2.getPatternFormat());
				case 4:
				IPictureFillFormat pictureFormat1 = fillFormat1.getPictureFillFormat();
				IPictureFillFormat pictureFormat2 = fillFormat2.getPictureFillFormat();

				return pictureFormat1.getPicture() != pictureFormat2.getPicture();
				case 5:
				return false;
			}
		}

		return false;
	}

	/**
	 * Applies only when the second line is defined. Any differing scalar property counts as a
	 * change, the miter limit through sameFloat; a matching fill is then compared by the type of
	 * the first line.
	 */
	private static boolean lineChanged(ILineFormat lineFormat1, ILineFormat lineFormat2)
	{
		if (!lineFormat2.isFormatNotDefined())
		{
			if (lineFormat1.getAlignment() != lineFormat2.getAlignment() ||
					lineFormat1.getBeginArrowheadLength() != lineFormat2.getBeginArrowheadLength() ||
					lineFormat1.getBeginArrowheadStyle() != lineFormat2.getBeginArrowheadStyle() ||
					lineFormat1.getBeginArrowheadWidth() != lineFormat2.getBeginArrowheadWidth() ||
					lineFormat1.getCapStyle() != lineFormat2.getCapStyle() ||
					lineFormat1.getDashStyle() != lineFormat2.getDashStyle() ||
					lineFormat1.getEndArrowheadLength() != lineFormat2.getEndArrowheadLength() ||
					lineFormat1.getEndArrowheadStyle() != lineFormat2.getEndArrowheadStyle() ||
					lineFormat1.getEndArrowheadWidth() != lineFormat2.getEndArrowheadWidth() ||
					lineFormat1.getJoinStyle() != lineFormat2.getJoinStyle() ||
					!MiscUtils.sameFloat(lineFormat1.getMiterLimit(), lineFormat2.getMiterLimit()) ||
					lineFormat1.getStyle() != lineFormat2.getStyle() ||
					lineFormat1.getFillFormat().getFillType() != lineFormat2.getFillFormat().getFillType())
			{
				return true;
			}

			switch (lineFormat1.getFillFormat().getFillType())
			{
				case 1:
				return colorChanged(lineFormat1.getFillFormat().getSolidFillColor(),
									lineFormat2.getFillFormat().getSolidFillColor());
				case 2:
				return gradientChanged(lineFormat1.getFillFormat().getGradientFormat(),
									   lineFormat2.getFillFormat().getGradientFormat());
				case 3:
				return patternChanged(lineFormat1.getFillFormat().getPatternFormat(),
									  lineFormat2.getFillFormat().getPatternFormat());
				case 4:
				return false;
			}

			return false;
		}

		return false;
	}

	/**
	 * Any differing setting or stop count counts as a change. Otherwise the stops are compared in
	 * order by position and color.
	 */
	private static boolean gradientChanged(IGradientFormat gradientFormat1, IGradientFormat gradientFormat2)
	{
		if (gradientFormat1.getGradientDirection() == gradientFormat2.getGradientDirection() &&
				gradientFormat1.getGradientShape() == gradientFormat2.getGradientShape() &&
				gradientFormat1.getLinearGradientAngle() ==
				gradientFormat2.getLinearGradientAngle() &&
				gradientFormat1.getLinearGradientScaled() ==
				gradientFormat2.getLinearGradientScaled() &&
				gradientFormat1.getTileFlip() == gradientFormat2.getTileFlip() &&
				gradientFormat1.getGradientStops().size() == gradientFormat2.getGradientStops().size())
		{
			for (int i = 0; i < gradientFormat1.getGradientStops().size(); i++)
			{
				IGradientStop stop1 = gradientFormat1.getGradientStops().get_Item(i);
				IGradientStop stop2 = gradientFormat2.getGradientStops().get_Item(i);

				if (!MiscUtils.sameFloat(stop1.getPosition(), stop2.getPosition()) ||
						colorChanged(stop1.getColor(), stop2.getColor()))
				{
					return true;
				}
			}

			return false;
		}

		return true;
	}

	private static boolean patternChanged(IPatternFormat patternFormat1, IPatternFormat patternFormat2)
	{
		return patternFormat1.getPatternStyle() != patternFormat2.getPatternStyle() ||
			   colorChanged(patternFormat1.getBackColor(), patternFormat2.getBackColor()) ||
			   colorChanged(patternFormat1.getForeColor(), patternFormat2.getForeColor());
	}

	/**
	 * Both arguments are cast to ColorFormat. Distinct objects with different color types count as
	 * a change, and so do different ARGB values from dz().
	 */
	private static boolean colorChanged(IColorFormat color1, IColorFormat color2)
	{
		return (color1 != color2 && color1.getColorType() != color2.getColorType()) ||
			   ((ColorFormat)color1).dz().getArgb() != ((ColorFormat)color2).dz().getArgb();
	}
}
