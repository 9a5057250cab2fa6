/*
 * Draws the bars of 3-D horizontal bar charts in four layouts: series spread over depth, series
 * side by side, stacked, and 100% stacked. Each entry method reads the plot layout, axes and 3-D
 * rotation from the ChartView. It turns every valid data point into a face rectangle and passes
 * that rectangle, with a depth and a z offset, to the point's draw method, then queues one
 * LabelInfo per drawn point. Labels are drawn only after all bars, through drawDataLabels. The two
 * stacked methods first gather each category's segments in a list kept ordered by
 * insertSortedSegment, then draw them in list order or in reverse, depending on the Y rotation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Bar3DRenderer
{
	/**
	 * Draws one bar per series and category, with every series at its own depth. Series are walked
	 * from last to first and each gets a z offset from its position, while all series of a
	 * category share one slot along the category axis. barStart is the x where bars begin, and
	 * zeroPos is subtracted from each point's value-axis position. With catCount 0 the category
	 * loop never runs, and only an empty label list reaches drawDataLabels.
	 */
	static void drawClusteredBars(ChartView viewRef, float barStart, double zeroPos, int catCount)
	{
		// TODO: Fix date/time axes rendering in Clustered Bar
		if (viewRef.getPrimaryAxis().getScaling().getCategoryAxisType() == 1)
		{
			// Category axis type 1 is the date or time case named in the message; it stops the
			// whole chart before anything is drawn.
			throw new NotImplementedException("Not Implemented rendering date or time for 3-D Clustered Bar");
		}
		List<ChartSeries> series = viewRef.getAllSeries();
		ChartAxis axis = viewRef.getPrimaryAxis();
		ChartAxis valueAxis = viewRef.getPrimaryValueAxis();
		IRotation3D rotation3D = viewRef.getChart().getRotation3D();
		// Depth percent is masked to its low 16 bits and scaled, so 100 gives 1.0 and 200 gives
		// 2.0.
		float depth3DPercentage = (rotation3D.getDepthPercents() & 0xFFFF) / 100F;
		// Gap depth and gap width come from the series group of series 0 and apply to every series
		// drawn here.
		float gapDepth = (float)(viewRef.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100F;
		float gapWidth = (float)(viewRef.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100F;
		// Slot example: plot width 400, catCount 4 and gap width 150 give slotWidth 100, barWidth
		// 100 / 2.5 = 40 and sideWidth 60, so bar plus gap fills the slot exactly.
		float slotWidth = viewRef.getPlotLayout().getWidth() / catCount;
		float barWidth = slotWidth / (1 + gapWidth);
		float sideWidth = barWidth * gapWidth;
		// Depth is split the same way: depth percent 100 and gap depth 150 give depth = 100 * 1 /
		// 2.5 = 40 and depthSpace = 60.
		float depth = (slotWidth * depth3DPercentage) / (1 + gapDepth);
		float depthSpace = depth * gapDepth;
		List<LabelInfo> dataLabels = new List<LabelInfo>();
		// This is the same list, not a copy; the loop reaches the series in reverse by index
		// rather than reordering the list.
		List<ChartSeries> seriesOrderedReversed = series;

		for (int s = 0; s < seriesOrderedReversed.size(); s++)
		{
			// s = 0 takes the last series, so the last series is drawn first.
			ChartSeries currentSeries = (ChartSeries) seriesOrderedReversed.get_Item(seriesOrderedReversed.size() - 1 - s);
			int seriesIndex = currentSeries.getIndex();
			List<ChartDataPoint> points = currentSeries.getPoints();
			// Each step in the z offset is depth plus its gap, less half a gap overall: with depth
			// 40 and depthSpace 60, s = 0 gives 100 - 30 = 70 and s = 1 gives 170.
			float top = (depth + (depth * (gapDepth))) * (s + (1)) - (depthSpace / (2));

			if (!rotation3D.getRightAngleAxes())
			{
				// Without right-angle axes the offsets are negative and shrink toward zero: for 3
				// series, s = 0 gives -200 - 30 = -230 and s = 2 gives -30.
				top = -(depth + (depth * (gapDepth))) * (seriesOrderedReversed.size() - 1 - s) - (depthSpace / 2);
			}

			for (int cat = 0; cat < catCount; cat++)
			{
				float nozzle = cat;
				// Categories run down from the plot top: with top 500, slotWidth 100 and sideWidth
				// 60, cat 1 gives 500 - 130 = 370, and its bar then spans 330 to 370.
				float left = viewRef.getPlotLayout().getTop() - ((slotWidth * (nozzle)) + (sideWidth / 2));

				int index = cat;
				// A reversed category axis puts the last point in the first slot.
				if (axis.getScaling().isPlotOrderReversed())
				{
					index = catCount - 1 - cat;
				}
				// A series shorter than catCount leaves its later slots empty.
				if (index < points.size())
				{
					ChartDataPoint point = null;
					if (index < points.size())
					{
						point = points.get_Item(index);
					}

					if ((point != null) && !point.isInvalid())
					{
						// The signed bar length along x is the point's distance from zeroPos on
						// the value axis, divided by the axis span and scaled by plot height.
						double dateAxisDeltaValue1 = valueAxis.valueToPosition(point.getValue4()) -
								zeroPos;
						float height = (float) dateAxisDeltaValue1 / (float)(valueAxis.getMaximum()
										- valueAxis.getMinimum()) *
								viewRef.getPlotLayout().getHeight();
						// A reversed value axis flips the sign, so the bar grows to the other side
						// of barStart.
						if (valueAxis.getScaling().isPlotOrderReversed())
						{
							height = -height;
						}
						GraphicsPath path1 = new GraphicsPath();
						try
						{
							// The rectangle runs from barStart along x by the bar length and is
							// barWidth thick. A negative length moves the start left by that
							// amount and keeps the extent positive.
							if (height >= 0)
							{
								path1.addClosedRectangle(new
										RectangleF(barStart, left - barWidth, height, barWidth));
							}
							else
							{
								path1.addClosedRectangle(new
										RectangleF(barStart + height, left - barWidth, -height, barWidth));
							}

							// The path is disposed as soon as draw returns, so draw must be
							// finished with it by then.
							point.draw(path1, depth, top, new PointVector(1, 0));
						}
						finally
						{
							if (path1 != null)
							{
								path1.dispose();
							}
						}
						// The label is measured here only to place it; drawDataLabels measures it
						// again before drawing.
						SizeF labelSize = DataLabelHelper.measureDataLabel(series, seriesIndex,
								index, ObjectCasts.convert(Float.valueOf(viewRef.getPlotLayout().getHeight()), 13),
								viewRef, viewRef.getPrimaryAxis()).getSize();
						// The label point sits half a label width past the bar's end and is offset
						// from the bar's middle by half the label width.
						PointF position = new PointF(
								barStart + height + labelSize.getWidth() / 2,
								left - (barWidth / 2) - (labelSize.getWidth() / 2));
						// The label carries the same z offset as its bar.
						dataLabels.addItem(new LabelInfo(seriesIndex, index, position.toVector(), top));
					}
				}
			}
		}
		// Labels are drawn only after every bar of the chart.
		drawDataLabels(dataLabels, viewRef);
	}

	/**
	 * Draws the series of each category side by side along the category axis, all at one shared z
	 * offset, whereas drawClusteredBars spreads series over depth. Bar thickness comes from the
	 * layout's slot width for catCount and the series count. Depth comes from the layout depth
	 * scaled by the depth percent.
	 */
	static void drawClusteredBarsAlt(ChartView viewRef, float barStart, double zeroPos,
	                                 int catCount)
	{
		// TODO: Fix date/time axes rendering in Clustered Bar
		if (viewRef.getPrimaryAxis().getScaling().getCategoryAxisType() == 1)
		{
			throw new NotImplementedException("Not Implemented rendering date or time for 3-D Clustered Bar");
		}

		List<ChartSeries> series = viewRef.getAllSeries();
		int seriesCount = series.size();
		ChartAxis axis = viewRef.getPrimaryAxis();
		ChartAxis valueAxis = viewRef.getPrimaryValueAxis();
		List<LabelInfo> dataLabels = new List<LabelInfo>();
		float slotWidth = viewRef.getPlotLayout().getWidth() / catCount;
		float barWidth = viewRef.getPlotLayout().getSlotWidth(true, catCount, seriesCount);
		IRotation3D rotation3D = viewRef.getChart().getRotation3D();
		float depth = viewRef.getPlotLayout().getDepth() * ((rotation3D.getDepthPercents() & 0xFFFF) / 100F);
		// Gap width is a percent of bar thickness here: barWidth 20 and gap 150 give sideWidth 20
		// * 150 / 100 = 30.
		float sideWidth = barWidth * (viewRef.getChart().getChartData().getSeries().get_Item(0)
				.getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100F;
		float depth3DSpace = depth * ((viewRef.getChart().getChartData().getSeries().get_Item(0)
				.getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100F);
		// One z offset serves every bar and label. It is depth plus half the depth gap, or minus
		// half the gap when axes are not at right angles: depth 40 and gap 50% give 50, or -10.
		float depthOffset = depth + depth3DSpace / 2;

		if (!rotation3D.getRightAngleAxes())
		{
			depthOffset = -depth3DSpace / 2;
		}

		List<ChartSeries> seriesOrdered = new List<ChartSeries>(series);
		// A reversed category axis reverses the series order within each slot as well as the
		// category order.
		if (axis.getScaling().isPlotOrderReversed())
		{
			// reverse() acts on a copy of the series list, so the shared list keeps its order.
			seriesOrdered.reverse();
		}

		for (int c = 0; c < catCount; c++)
		{
			for (int s = 0; s < seriesOrdered.size(); s++)
			{
				// Bar position example: top 500, slotWidth 100, sideWidth 30 and barWidth 20 put c
				// = 0, s = 0 at 500 - (15 + 20) = 465 and s = 1 at 445, so each series sits one
				// bar width lower.
				ChartSeries currentSeries = seriesOrdered.get_Item(s);
				int seriesIndex = currentSeries.getIndex();
				// y - position of current bar
				float barTop = viewRef.getPlotLayout().getTop() -
						(slotWidth * c + sideWidth / 2 + barWidth * (s + 1));
				List<ChartDataPoint> points = currentSeries.getPoints();
				int index = c;
				if (axis.getScaling().isPlotOrderReversed())
				{
					index = (catCount - 1) - c;
				}

				ChartDataPoint point = null;
				// A missing point in a short series leaves point null, and its bar is skipped.
				if (index < points.size())
				{
					point = points.get_Item(index);
				}

				if ((point != null) && !point.isInvalid())
				{
					double dateAxisDeltaValue2 = valueAxis.valueToPosition(point.getValue4()) -
							zeroPos;
					float barHeight = (float) dateAxisDeltaValue2 / (float)(valueAxis.getMaximum()
									- valueAxis.getMinimum()) *
							viewRef.getPlotLayout().getHeight();
					if (valueAxis.getScaling().isPlotOrderReversed())
					{
						barHeight = -barHeight;
					}
					GraphicsPath path = new GraphicsPath();
					try
					{
						if (barHeight >= 0)
						{
							path.addClosedRectangle
									(new RectangleF(barStart, barTop, barHeight, barWidth));
						}
						else
						{
							path.addClosedRectangle
									(new RectangleF(barStart + barHeight, barTop, -barHeight, barWidth));
						}

						// Every bar gets the same depthOffset, so all series of a category share
						// one depth plane.
						point.draw(path, depth, depthOffset, new PointVector(1, 0));
					}
					finally
					{
						if (path != null)
						{
							path.dispose();
						}
					}
					SizeF labelSize = DataLabelHelper.measureDataLabel(series,
							seriesIndex, index,
							ObjectCasts.convert(Float.valueOf(viewRef.getPlotLayout().getHeight()), 13), viewRef,
							viewRef.getPrimaryAxis()).getSize();
					// The label point is half a label width past the bar end and is centred across
					// the bar thickness using the label width.
					PointF position = new PointF(
							barStart + barHeight + labelSize.getWidth() / 2,
							barTop + ((barWidth - labelSize.getWidth()) / (2)));
					dataLabels.addItem(new LabelInfo(seriesIndex, index, position.toVector(), depthOffset));
				}
			}
		}
		drawDataLabels(dataLabels, viewRef);
	}

	/**
	 * Draws 100% stacked bars. For each category it sums the values across series, turns each
	 * point into a segment scaled by its share of that sum, orders the segments with
	 * insertSortedSegment and then draws them. Segments are drawn in list order when the Y
	 * rotation is 180 or less, and in reverse order otherwise. Points in a category whose sum is
	 * zero are skipped.
	 */
	static void drawPercentStackedBars(ChartView viewRef, int catCount)
	{
		// TODO: Fix date/time axes rendering in 100% Stacked Bar
		if (viewRef.getPrimaryAxis().getScaling().getCategoryAxisType() == 1)
		{
			throw new NotImplementedException("Not Implemented rendering date or time for 3-D 100% Stacked Bar");
		}

		List<ChartSeries> series = viewRef.getAllSeries();
		ChartAxis axis = viewRef.getPrimaryAxis();
		ChartAxis valueAxis = viewRef.getPrimaryValueAxis();
		float xOffset = viewRef.getPlotLayout().getLeft();
		float top = viewRef.getPlotLayout().getTop();
		float objectWidth = viewRef.getPlotLayout().getWidth();
		// plotWidth holds the layout height, the same length the other methods use to scale
		// values.
		float plotWidth = viewRef.getPlotLayout().getHeight();
		double maximum = valueAxis.getMaximum();
		double minimum = valueAxis.getMinimum();
		float zeroPos;

		if (valueAxis.getScaling().isPlotOrderReversed())
		{
			// The zero line sits where the value axis crosses 0, measured from the plot start.
			zeroPos = xOffset + (float) (maximum / (maximum - minimum)) * plotWidth;
		}
		else
		{
			// Example: min 0, max 100, plotWidth 400 and xOffset 50 give zeroPos 50 here and 450
			// on a reversed axis.
			zeroPos = xOffset + (float) (-minimum / (maximum - minimum)) * plotWidth;
		}

		List<LabelInfo> dataLabels = new List<LabelInfo>();
		float slotWidth = objectWidth / catCount;
		// Slot width is requested for a single series, since each category holds one stacked bar.
		float barWidth = viewRef.getPlotLayout().getSlotWidth(true, catCount, 1);
		IRotation3D rotation3D = viewRef.getChart().getRotation3D();
		// Low 16 bits of the Y rotation; it is only compared with 180 to pick the drawing order
		// below.
		float objectRotationY = (rotation3D.getRotationY() & 0xFFFF);
		float depth3DPercentage = (rotation3D.getDepthPercents() & 0xFFFF) / 100F;
		float depth = viewRef.getPlotLayout().getDepth() * depth3DPercentage;
		float sideWidth =
				barWidth *
						(viewRef.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup()
								.getGapWidth() & 0xFFFF) / 100F;
		float depth3DSpace = depth * ((viewRef.getChart().getChartData().getSeries().get_Item(0)
				.getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100F);
		// This z offset is shared by all segments and labels, as in drawClusteredBarsAlt.
		float depth3DSpace1 = depth + depth3DSpace / 2;

		if (!rotation3D.getRightAngleAxes())
		{
			depth3DSpace1 = -depth3DSpace / 2;
		}

		for (int c = 0; c < catCount; c++)
		{
			// A fresh segment list for each category, filled in sorted order by
			// insertSortedSegment.
			List<StackSegment> segments = new List<StackSegment>();
			// barTop example: top 500, slotWidth 100 and sideWidth 30 put category 0 at 500 - (100
			// - 15) = 415 and category 1 at 315.
			List<ChartSeries> seriesOrdered = series;
			// y - position of current bar
			float barTop = top - (slotWidth * (c + 1) -
					(sideWidth / 2));

			for (int s = 0; s < seriesOrdered.size(); s++)
			{
				ChartSeries currentSeries = seriesOrdered.get_Item(s);
				int seriesIndex = currentSeries.getIndex();
				List<ChartDataPoint> points = currentSeries.getPoints();
				int index = c;
				if (axis.getScaling().isPlotOrderReversed())
				{
					index = (catCount - 1) - c;
				}
				ChartDataPoint point = null;
				if (index < points.size())
				{
					point = points.get_Item(index);
				}
				int nozzle = s;
				if ((point != null) && !point.isInvalid())
				{
					// The sum covers all series at this point index; a zero sum skips the point,
					// which also keeps the percent step below from dividing by zero.
					double total = ChartValueHelper.getCategorySum(seriesOrdered, index);
					if (total != 0)
					{
						double value = point.getValue4();
						double currentMax = value;
						double currentMin = value;
						double[] currentMax2 = new double[] { value };
						double[] currentMin3 = new double[] { currentMin };
						// The arrays carry the segment's two bounds in and out; the point is drawn
						// only when the call returns true.
						boolean outInvalid = ChartValueHelper.distributePercentWithinBounds(currentMax2, currentMin3,
								seriesOrdered, nozzle, index, total, valueAxis);
						currentMax = currentMax2[0];
						currentMin = currentMin3[0];
						if (outInvalid)
						{
							// Each bound becomes a length: its percent of total, over the axis
							// span, times plotWidth. With currentMax 30, total 60, axis 0 to 100
							// and plotWidth 400: 30 * 100 / 60 / 100 * 400 = 200.
							float currentMinFloat = (float) currentMax * 100F / (float) total
									/ (float)(maximum - minimum) * plotWidth;
							float currentMaxFloat = (float) currentMin * 100F / (float) total
									/ (float)(maximum - minimum) * plotWidth;
							float left = 0;
							// width is the second float less the first. left sits that far beyond
							// zeroPos, or before it on a reversed axis, where the first float is
							// also negated.
							float width = currentMaxFloat - currentMinFloat;
							if (valueAxis.getScaling().isPlotOrderReversed())
							{
								left = zeroPos - width;
								currentMinFloat = -currentMinFloat;
							}
							else
							{
								left = zeroPos + width;
							}

							StackSegment segment = new StackSegment(point, barTop, left,
									currentMinFloat, (float) currentMin);
							// insertSortedSegment orders by getLeft() + getRight() and uses
							// currentMax only to break ties.
							insertSortedSegment(currentMax, segment, segments, valueAxis);
							SizeF labelSize = DataLabelHelper.measureDataLabel(series,
									seriesIndex, index,
									ObjectCasts.convert(Float.valueOf(viewRef.getPlotLayout().getHeight()), 13),
									viewRef, viewRef.getPrimaryAxis()).getSize();
							// The label is centred across the bar thickness using the label
							// height; along x it sits at left plus half of the first float less
							// the label width.
							PointF position = new PointF((left + (currentMinFloat - labelSize.getWidth()) / (2)),
									(barTop + (barWidth - labelSize.getHeight()) / 2));
							dataLabels.addItem(new LabelInfo(seriesIndex, index, position.toVector(),
									depth3DSpace1));
						}
					}
				}
			}

			// Draw segments from back layer to front layer

			for (int s = 0; s < segments.size(); s++)
			{
				StackSegment segment;
				// Y rotation 180 or less draws from the start of the sorted list; 200, for
				// example, draws the last-sorted segment first.
				if (objectRotationY <= 180)
				{
					segment = segments.get_Item(s);
				}
				else
				{
					segment = segments.get_Item((segments.size() - 1) - s);
				}

				GraphicsPath path = new GraphicsPath();
				try
				{
					// The rectangle uses the segment's left and top, getRight() as its x extent
					// and barWidth as its thickness.
					path.addClosedRectangle(new RectangleF(segment.getLeft(), segment.getTop(),
							segment.getRight(), barWidth));
					float depth1 = depth;

					// A point built by PointTransformer from the element, the view and the segment
					// bottom goes to draw, in place of the fixed (1, 0) vector the clustered
					// methods pass.
					PointTransformer minPoint = new PointTransformer(segment.getElement(),
							viewRef, segment.getBottom());
					PointVector position = new PointVector(
							(float) minPoint.getX(), (float) minPoint.getY());

					segment.getElement().draw(path, depth1, depth3DSpace1, position);
				}
				finally
				{
					if (path != null)
					{
						path.dispose();
					}
				}
			}

			segments.clear();
		}

		drawDataLabels(dataLabels, viewRef);
	}

	/**
	 * Draws stacked bars like drawPercentStackedBars, but scales bounds by the value-axis span
	 * alone rather than by a category total. It also clamps segments that would start left of the
	 * plot.
	 */
	static void drawStackedBars(ChartView viewRef, int catCount)
	{
		// TODO: Fix date/time axes rendering in Stacked Bar
		if (viewRef.getPrimaryAxis().getScaling().getCategoryAxisType() == 1)
		{
			throw new NotImplementedException("Not Implemented rendering date or time for 3-D Stacked Bar");
		}

		List<ChartSeries> series = viewRef.getAllSeries();
		ChartAxis axis = viewRef.getPrimaryAxis();
		ChartAxis valueAxis = viewRef.getPrimaryValueAxis();
		float xOffset = viewRef.getPlotLayout().getLeft();
		float top = viewRef.getPlotLayout().getTop();
		float objectWidth = viewRef.getPlotLayout().getWidth();
		float plotWidth = viewRef.getPlotLayout().getHeight();
		double maximum = valueAxis.getMaximum();
		double minimum = valueAxis.getMinimum();
		float zeroPos;

		if (valueAxis.getScaling().isPlotOrderReversed())
		{
			zeroPos = (float)(xOffset
					+ (maximum / (maximum - minimum)) * (plotWidth));
		}
		else
		{
			// This gives the same zero line as the percent method's non-reversed case: min -50,
			// max 150, plotWidth 400 and xOffset 50 give 50 + 400 - 300 = 150; a reversed axis
			// gives 50 + 300 = 350.
			zeroPos = (float)(xOffset + plotWidth - ((maximum / (maximum - minimum)) * plotWidth));
		}

		List<LabelInfo> dataLabels = new List<LabelInfo>();
		float slotWidth = objectWidth / catCount;
		float barWidth = viewRef.getPlotLayout().getSlotWidth(true, catCount, 1);
		IRotation3D rotation3D = viewRef.getChart().getRotation3D();
		float objectRotationY = (rotation3D.getRotationY() & 0xFFFF);
		float depth3DPercentage = (rotation3D.getDepthPercents() & 0xFFFF) / 100F;
		float depth = viewRef.getPlotLayout().getDepth() * depth3DPercentage;
		float sideWidth = barWidth * (viewRef.getChart().getChartData().getSeries().get_Item(0)
				.getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100F;
		float depth3DSpace = depth * ((viewRef.getChart().getChartData().getSeries().get_Item(0)
				.getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100F);
		float depth3DSpace1 = depth + depth3DSpace / 2;

		if (!rotation3D.getRightAngleAxes())
		{
			depth3DSpace1 = -depth3DSpace / 2;
		}

		for (int c = 0; c < catCount; c++)
		{
			List<StackSegment> segments = new List<StackSegment>();
			List<ChartSeries> seriesOrdered = series;
			// y - position of current bar
			float barTop = top - (slotWidth * (c + 1) -
					(sideWidth / 2));

			for (int s = 0; s < seriesOrdered.size(); s++)
			{
				ChartSeries currentSeries = seriesOrdered.get_Item(s);
				int seriesIndex = currentSeries.getIndex();
				List<ChartDataPoint> points = currentSeries.getPoints();
				int index = c;

				if (axis.getScaling().isPlotOrderReversed())
				{
					index = (catCount - 1) - c;
				}

				ChartDataPoint point = null;
				if (index < points.size())
				{
					point = points.get_Item(index);
				}
				int nozzle = s;
				if ((point != null) && !point.isInvalid())
				{
					double value = point.getValue4();
					double currentMax = 0;
					double currentMin = 0;
					double[] currentMax2 = new double[] { value };
					// The arrays return the stacked bounds from distributeWithinBounds, seeded
					// with the point value and 0; a false result skips the point.
					double[] currentMin3 = new double[] { 0 };

					boolean outInvalid = ChartValueHelper.distributeWithinBounds(currentMax2, currentMin3, seriesOrdered,
							nozzle, index, maximum, minimum);
					currentMax = currentMax2[0];
					currentMin = currentMin3[0];

					if (outInvalid)
					{
						// Bounds become lengths by dividing by the axis span and scaling by
						// plotWidth, with no percent step.
						float currentMinFloat = ((float) currentMax / (float)(maximum - minimum)) *
								(plotWidth);
						float currentMaxFloat = ((float) currentMin / (float)(maximum - minimum)) *
								(plotWidth);
						float left = 0;
						float width = currentMaxFloat - currentMinFloat;

						if (valueAxis.getScaling().isPlotOrderReversed())
						{
							left = zeroPos - width;
							currentMinFloat = -currentMinFloat;
						}
						else
						{
							left = zeroPos + width;

							// Clamping at the plot edge: left 30 with xOffset 50 and a first float
							// of 100 becomes left 50 and 80, trimming the part outside the plot;
							// this happens only on a non-reversed axis.
							if (left < xOffset)
							{
								currentMinFloat = currentMinFloat - (xOffset - left);
								left = xOffset;
							}
						}

						StackSegment segment = new StackSegment(point, barTop, left,
								currentMinFloat, (float) currentMin);
						insertSortedSegment(currentMax, segment, segments, valueAxis);
						// Measured against plotWidth, the same layout height the other methods
						// pass.
						SizeF labelSize = DataLabelHelper.measureDataLabel(series,
								seriesIndex, index, ObjectCasts.convert(Float.valueOf(plotWidth), 13),
								viewRef, viewRef.getPrimaryAxis()).getSize();
						PointF position = new PointF((left + (currentMinFloat - labelSize.getWidth()) / (2)),
								(barTop + (barWidth - labelSize.getHeight()) / 2));
						dataLabels.addItem(new LabelInfo(seriesIndex, index, position.toVector(),
								depth3DSpace1));
					}
				}
			}

			// Draw segments from back layer to front layer

			for (int s = 0; s < segments.size(); s++)
			{
				StackSegment segment;

				if (objectRotationY <= 180)
				{
					segment = segments.get_Item(s);
				}
				else
				{
					segment = segments.get_Item((segments.size() - 1) - s);
				}

				GraphicsPath path = new GraphicsPath();

				try
				{
					path.addClosedRectangle(new RectangleF(segment.getLeft(), segment.getTop(),
							segment.getRight(), barWidth));
					float depth1 = depth;
					PointTransformer minPoint = new PointTransformer(segment.getElement(),
							viewRef, segment.getBottom());
					PointVector position = new PointVector(
							(float) minPoint.getX(), (float) minPoint.getY());

					segment.getElement().draw(path, depth1, depth3DSpace1, position);
				}
				finally
				{
					if (path != null)
					{
						path.dispose();
					}
				}
			}

			segments.clear();
		}

		drawDataLabels(dataLabels, viewRef);
	}

	/**
	 * Draws each queued label. It reads back the series index through getStartOffset, the point
	 * index through getEndOffset, the z value through getWeight and the stored point. It then
	 * measures the label again and passes its bounds with z to ChartRenderHelper.drawDataLabel. An
	 * empty list draws nothing.
	 */
	private static void drawDataLabels(List<LabelInfo> dataLabels, ChartView viewRef)
	{
		List<ChartSeries> series = viewRef.getAllSeries();

		for (int i = 0; i < dataLabels.size(); i++)
		{
			LabelInfo label = dataLabels.get_Item(i);
			int seriesIndex = label.getStartOffset();
			int pointIndex = label.getEndOffset();
			float z = label.getWeight();
			PointF location = label.getPathData().getPoint();
			SizeF labelSize = DataLabelHelper
					.measureDataLabel(series, seriesIndex, pointIndex,
							ObjectCasts.convert(Float.valueOf(viewRef.getPlotLayout().getHeight()), 13),
							viewRef, viewRef.getPrimaryAxis()).getSize();
			// The bounds take the stored point as their corner, with the measured height passed
			// before the width.
			RectangleF bounds = new RectangleF(
					location.getX(), location.getY(),
					labelSize.getHeight(), labelSize.getWidth());
			ChartRenderHelper.drawDataLabel(series, seriesIndex, pointIndex,
                    bounds.toBounds(), viewRef, viewRef.getPrimaryAxis(), z);
		}
	}

	/**
	 * Inserts segment so the list stays ascending by getLeft() + getRight(). It goes before the
	 * first entry with a larger key, next to the first equal entry, or at the end. Example: keys
	 * 10 and 40 with new key 25 give 10, 25, 40; key 50 is appended; an empty list simply takes
	 * the segment.
	 */
	private static void insertSortedSegment(double value, StackSegment segment,
	                                        List<StackSegment> segments, ChartAxis axis)
	{
		float position = segment.getLeft() + segment.getRight();

		if (segments.size() != 0)
		{
			for (int i = 0; i < segments.size(); i++)
			{
				StackSegment s = segments.get_Item(i);
				float position2 = s.getLeft() + s.getRight();

				if (position < position2)
				{
					segments.insertItem(i, segment);
					break;
				}
				else if (position == position2) // The same position
				{
					// On a tie, a reversed axis puts a positive value before the equal entry and a
					// normal axis puts a negative value there; otherwise the segment goes right
					// after it. Only the first equal entry is used.
					if (axis.getScaling().isPlotOrderReversed())
					{
						if (value > 0)
						{
							segments.insertItem(i, segment);
						}
						else
						{
							segments.insertItem(i + 1, segment);
						}
					}
					else
					{
						if (value < 0)
						{
							segments.insertItem(i, segment);
						}
						else
						{
							segments.insertItem(i + 1, segment);
						}
					}

					break;
				}
				else if (i == segments.size() - 1)
				{
					// Reached only when every key was smaller, so the segment goes last.
					segments.addItem(segment);
					break;
				}
			}
		}
		else
		{
			segments.addItem(segment);
		}
	}
}
