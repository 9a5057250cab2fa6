/*
 * Lays out chart data points in plot coordinates and draws them onto a Canvas. layoutBars gives
 * each category of one bar series a rectangle, stacks it on the earlier series of its axis group,
 * and draws the bar, the error-bar values and the series lines. layoutPoints maps line-series
 * points to PointF positions and draws the polyline, drop lines, high-low lines, up/down bars and
 * markers. Both place the zero line from the value axis maximum and minimum and scale values by
 * plot height over that range. Both return position arrays for later label placement.
 */
package com.belvovio.parser.internal.chart.drawing.layout;

import com.belvovio.parser.internal.chart.drawing.layout.core.system.Graphics;
import com.belvovio.parser.internal.chart.drawing.layout.core.system.ValueConverter;
import com.belvovio.parser.internal.chart.drawing.layout.core.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.drawing.layout.core.system.geometry.PointF;
import com.belvovio.parser.internal.chart.drawing.layout.core.system.geometry.RectangleF;
import com.belvovio.parser.internal.chart.drawing.layout.graphics.pens.Pen;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions and styles chart data points on the canvas.
 */
final class ChartView
{
	// ═══════════════════════════════════════════════════════════════════
	// Bar / column layout
	// ═══════════════════════════════════════════════════════════════════

	private static ArrayList layoutBars(Canvas canvas, ChartSeries series, Bounds plotBounds) throws Exception
	{
		// Axis group 1 selects the primary category and value axes and categories; any other group
		// uses the secondary ones.
		ChartContext chart = series.getChart();
		int axisGroup = series.getAxisGroup();
		int barChartType = 15;

		chart.getSeriesCollection().getCount();

		// ── Determine category axis & overlap ────────────────────────
		CellSide xAxis;
		CellSide yAxis;
		int stackedCount;
		Pages seriesGroup = chart.getSeriesCollection();
		float overlapRatio = series.getOverlap() / 100.0F;
		float gapRatio = series.getGapWidth() / 100.0F;

		ArrayList categories;
		if (axisGroup == 1)
		{
			xAxis = chart.getCategoryAxis();
			yAxis = chart.getValueAxis();
			stackedCount = seriesGroup.countSeries(1, barChartType);
			categories = PointFilter.filter(chart.getSeriesCollection().getCategories(), series.getChart().getDateSystem());
		}
		else
		{
			xAxis = chart.getSecondaryCategoryAxis();
			yAxis = chart.getSecondaryValueAxis();
			stackedCount = seriesGroup.countSeries(2, barChartType);
			categories = PointFilter.filter(chart.getSeriesCollection().getSecondaryCategories(), series.getChart().getDateSystem());
		}

		float zeroLineY;
		if (!yAxis.isReversed())
		{
			// The zero line lies maximum/(maximum-minimum) of the height below the top. Example:
			// top 10, height 200, minimum -20, maximum 80 gives 10 + 0.8*200 = 170; on a reversed
			// axis it is bottom 210 - 160 = 50.
			zeroLineY = plotBounds.getY()
					+ (float) yAxis.getMaximum() / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
		}
		else
		{
			zeroLineY = plotBounds.getBottom()
					- (float) yAxis.getMaximum() / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
		}

		yAxis.getMinimum();
		yAxis.getMaximum();

		ArrayList labelPositions = new ArrayList();
		int labelCount = categories.size();
		double categorySpan;

		int baseUnit = xAxis.getBaseUnit();
		int axisMin = (int) xAxis.getMinimum();
		int axisMax = (int) xAxis.getMaximum();
		int catSlotCount;

		// Between-category placement reserves one slot more than the unit count, so each category
		// owns a whole slot. Example: width 400, countUnits 4 gives 5 slots of 80; on-tick
		// placement gives 4 slots of 100, with a minimum of one slot.
		if (xAxis.isBetweenCategories() || chart.hasBarSeries())
		{
			catSlotCount = StackIndex.countUnits(baseUnit, axisMax, axisMin, series.getChart().getDateSystem()) + 1;
			categorySpan = (double) plotBounds.getWidth() / catSlotCount;
		}
		else
		{
			catSlotCount = StackIndex.countUnits(baseUnit, axisMax, axisMin, series.getChart().getDateSystem());

			if (catSlotCount == 0)
			{
				catSlotCount = 1;
			}

			categorySpan = (double) plotBounds.getWidth() / catSlotCount;
		}

		// Handed on from category to category to the series-line drawing.
		ArrayList segmentEdges = new ArrayList();

		// ── Per-category rendering ───────────────────────────────────
		for (int pointIndex = 0; pointIndex < labelCount; pointIndex++)
		{
			ShapeContext point = series.getPoints().getPoint(pointIndex);

			// The span holds n bars, minus the overlapped shares, plus one gap. Example: span 100,
			// two series, overlap 0, gap 1.5 gives 100/3.5 = 28.57 per bar and a gap of 42.86;
			// with overlap 0.5 it gives 100/3 = 33.33.
			float barWidth = (float) (categorySpan / (stackedCount
					- overlapRatio * (stackedCount - 1) + gapRatio));
			float overlapWidth = barWidth * overlapRatio;
			float barGap = barWidth * gapRatio;

			// The category value is converted to a unit index, and its unit distance from the axis
			// minimum times the span gives its left offset.
			float catPos = (float) (categorySpan * StackIndex.countUnits(baseUnit,
					StackIndex.toUnitIndex(baseUnit,
							ValueConverter.convert(Graphics.unbox(categories.get(pointIndex))),
							series.getChart().getDateSystem()),
					axisMin, series.getChart().getDateSystem()));

			// With on-tick placement the category sits on a slot edge, so the slot is shifted left
			// by half a span to centre it.
			if (!xAxis.isBetweenCategories() && !chart.hasBarSeries())
			{
				catPos -= (float) (categorySpan / 2.0);
			}

			float xAnchor = 0;

			if (xAxis.isReversed())
			{
				// The anchor is the first bar's left edge: half the gap plus one pixel in from the
				// slot start, mirrored from the right edge on a reversed axis.
				xAnchor = (plotBounds.getX() + plotBounds.getWidth()) - catPos - barGap / 2f - barWidth - 1;
			}
			else
			{
				xAnchor = plotBounds.getX() + catPos + barGap / 2f + 1;
			}

			List peerSeries = seriesGroup.getSeries(axisGroup, barChartType);
			int seriesPosition = seriesGroup.indexOf(series, axisGroup, barChartType);

			// If the series is not among the group's series of this type, the loop ends and the
			// positions gathered so far are returned.
			if (seriesPosition == -1)
			{
				break;
			}

			int seriesOrder = series.getOrder();
			float barX = 0;

			if (xAxis.isReversed())
			{
				// Each earlier series in the group pushes this bar along by one bar width less the
				// overlap.
				barX = xAnchor - seriesPosition * (barWidth - overlapWidth);
			}
			else
			{
				barX = xAnchor + seriesPosition * (barWidth - overlapWidth);
			}

			// Bar rectangle and its side of the zero line, when the series has series lines.
			ArrayList segEdges = new ArrayList();
			double previousValue;
			double value = 0;
			// The assignment also stores the point's own value in value; a missing point leaves
			// both at zero and draws nothing.
			double valueSum = (point != null) ? (value = point.getValue()) : 0;

			if (point != null)
			{
				// Accumulate stacked values of the series drawn before this one.
				if (value >= 0)
				{
					// Positive values stack only on earlier positive values and negative ones only
					// on earlier non-positive ones. Example: earlier 3 and -2 with current 5 give
					// 8.
					for (int stackIndex = 0; stackIndex < seriesPosition; stackIndex++)
					{
						ChartSeries precedingSeries = (ChartSeries) peerSeries.get(stackIndex);
						ShapeContext precedingPoint = precedingSeries.getPoints().getPoint(pointIndex);

						if (precedingPoint != null && (previousValue = precedingPoint.getValue()) > 0)
						{
							valueSum += previousValue;
						}
					}
				}
				else
				{
					for (int stackIndex = 0; stackIndex < seriesPosition; stackIndex++)
					{
						ChartSeries sibling = (ChartSeries) peerSeries.get(stackIndex);
						ShapeContext siblingPoint = sibling.getPoints().getPoint(pointIndex);

						if (siblingPoint != null && (previousValue = siblingPoint.getValue()) <= 0)
						{
							valueSum += previousValue;
						}
					}
				}

				// Both heights use the same pixels-per-unit scale: 5 units on a 100-unit axis with
				// height 200 is 10 px.
				float barHeightPx = (float) (Math.abs(value) / (yAxis.getMaximum() - yAxis.getMinimum())
						* plotBounds.getHeight());
				float stackHeightPx = (float) (Math.abs(valueSum) / (yAxis.getMaximum() - yAxis.getMinimum())
						* plotBounds.getHeight());

				boolean zeroHeight = false;

				if (barHeightPx == 0)
				{
					zeroHeight = true;
				}

				float barTop;
				SeriesValues dataLabels = series.getErrorBars();

				// Nothing is drawn when getErrorBars returns null or its type is 2.
				if (dataLabels == null || dataLabels.getType() == 2)
				{
					;
				}
				else
				{
					PointF labelAnchor = new PointF(barX + barWidth / 2f, zeroLineY);
					double labelWidth = 0;
					double labelHeight = 0;
					float labelWidthPx = 0;
					float labelHeightPx = 0;

					if (dataLabels != null)
					{
						// Value type 0 reads per-point plus and minus lists (zero past their end),
						// 1 uses one fixed value for both, and 2 takes that value as a percentage
						// of the point's value.
						switch (dataLabels.getValueType())
						{
							case 0:
								labelWidth = dataLabels.getPlusValues().size() > pointIndex
										? dataLabels.toDouble(dataLabels.getPlusValues().get(pointIndex)) : 0;
								labelHeight = dataLabels.getMinusValues().size() > pointIndex
										? dataLabels.toDouble(dataLabels.getMinusValues().get(pointIndex)) : 0;
								break;
							case 1:
								labelWidth = labelHeight = dataLabels.getValue();
								break;
							case 2:
								labelWidth = labelHeight = dataLabels.getValue() * value / 100;
								break;
						}

						labelWidthPx = (float) labelWidth / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
						labelHeightPx = (float) labelHeight / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();

						// The anchor moves from the zero line to the outer end of the stack,
						// upward for positive values on a normal axis and downward for
						// non-positive ones.
						if (!yAxis.isReversed())
						{
							if (value <= 0)
							{
								labelAnchor.setY(labelAnchor.getY() + stackHeightPx);
							}
							else
							{
								labelAnchor.setY(labelAnchor.getY() - stackHeightPx);
							}
						}
						else
						{
							if (value <= 0)
							{
								labelAnchor.setY(labelAnchor.getY() - stackHeightPx);
							}
							else
							{
								labelAnchor.setY(labelAnchor.getY() + stackHeightPx);
							}
						}
					}

					dataLabels.draw(labelAnchor, labelWidthPx, labelHeightPx);
				}

				// A positive bar's top is the stack end. A negative bar starts one bar height back
				// toward the zero line. Example: zero 170, stack 12 px, bar 8 px gives top 174 for
				// a negative bar; a positive stack of 16 px gives top 154.
				if (!yAxis.isReversed())
				{
					if (value < 0)
					{
						barTop = zeroLineY + stackHeightPx - barHeightPx;
					}
					else
					{
						barTop = zeroLineY - stackHeightPx;
					}
				}
				else
				{
					if (value < 0)
					{
						barTop = zeroLineY - stackHeightPx;
					}
					else
					{
						barTop = zeroLineY + stackHeightPx - barHeightPx;
					}
				}

				if (point.getFormat().hasBorder())
				{
					// One pixel is removed for the border, and the rectangle below adds one, so
					// bordered bars keep their computed height and others grow by one.
					barHeightPx -= 1;
				}

				RectangleF barRect = new RectangleF(barX, barTop, barWidth, barHeightPx + 1);

				// Copy taken before clamping.
				RectangleF unmodifiedRect = new RectangleF( barRect.getX(),  barRect.getY(),  barRect.getWidth(),  barRect.getHeight());

				// The top is clipped to the plot top; the bottom may overhang the plot by one
				// pixel before it is trimmed.
				if (barRect.getY() < plotBounds.getY())
				{
					barRect.setHeight(barRect.getHeight() - (plotBounds.getY() - barRect.getY()));
					barRect.setY(plotBounds.getY());
				}

				if (barRect.getBottom() > plotBounds.getBottom() + 1)
				{
					barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotBounds.getBottom()));
				}

				// Only bars that overlap the plot horizontally are clipped to it, drawn and
				// recorded.
				if (barRect.getRight() >= plotBounds.getX() && barRect.getLeft() <= plotBounds.getRight())
				{
					if (barRect.getX() < plotBounds.getX())
					{
						barRect.setWidth(barRect.getWidth() - (plotBounds.getX() - barRect.getX()));
						barRect.setX(plotBounds.getX());
					}
					else if (barRect.getRight() > plotBounds.getRight())
					{
						barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotBounds.getRight()));
					}

					// A bar clipped to a sliver is dropped. Example: bar width 28 needs a clipped
					// width of at least 8, since 8 + 1 >= 27/3.
					if (barRect.getWidth() + 1 >= (barWidth - 1) / 3f)
					{
						// Draw the bar itself.
						if (zeroHeight)
						{
							;
						}
						else
						{
							// The bar style comes from the chart's series formats for the format
							// group, indexed by series order. A zero-height bar is not drawn but
							// is still recorded.
							drawBar(canvas, point, barRect,
									chart.getSeriesFormats(series.getFormatGroup()).get(seriesOrder), zeroLineY, yAxis);
						}

						boolean aboveZeroLine;
						// The side is judged from the unclipped bar's centre. A zero value goes
						// above the line unless the value axis is reversed.
						if (unmodifiedRect.getY() + unmodifiedRect.getHeight() / 2f < zeroLineY)
						{
							aboveZeroLine = true;
						}
						else
						{
							if (value != 0)
							{
								aboveZeroLine = false;
							}
							else
							{
								if (yAxis.isReversed())
								{
									aboveZeroLine = false;
								}
								else
								{
									aboveZeroLine = true;
								}
							}
						}

						// The entry holds series order, point index, clipped rectangle, category
						// axis and the side flag.
						Object[] plotPoint = new Object[5];

						plotPoint[0] = seriesOrder;
						plotPoint[1] = pointIndex;
						plotPoint[2] = barRect;
						plotPoint[3] = xAxis;
						plotPoint[4] = aboveZeroLine;

						// Hidden points get no label entry but still feed the series lines.
						if (!point.isHidden())
						{
							ListHelper.add(labelPositions, (Object) plotPoint);
						}

						if (series.hasSeriesLines())
						{
							ListHelper.add(segEdges, barRect);
							ListHelper.add(segEdges, Boolean.valueOf(aboveZeroLine));
						}
					}
				}
			}

			// The one-element array lets addSeriesLines replace the edge list that the next
			// category receives.
			ArrayList[] edgesBox = {segmentEdges};
			addSeriesLines(canvas, series, edgesBox, segEdges);
			segmentEdges = edgesBox[0];
		}

		return labelPositions;
	}

	// ═══════════════════════════════════════════════════════════════════
	// Line layout
	// ═══════════════════════════════════════════════════════════════════

	/**
	 * Lays out line chart points and draws drop lines, high-low lines and up/down bars.
	 */
	static ArrayList layoutPoints(Canvas canvas, ChartSeries series, Bounds plotBounds,
			float dropLineEndY, int pointCount) throws Exception
	{
		// Collects one position array per visible, in-range point of this series.
		ArrayList result = new ArrayList();
		ChartContext chart = series.getChart();
		int[] chartTypes = new int[]{38, 41};
		int axisGroup = series.getAxisGroup();

		CellSide xAxis;
		CellSide yAxis;

		if (axisGroup == 1)
		{
			xAxis = chart.getCategoryAxis();
			yAxis = chart.getValueAxis();
		}
		else
		{
			xAxis = chart.getSecondaryCategoryAxis();
			yAxis = chart.getSecondaryValueAxis();
		}

		// An axis of type 2 is laid out by layoutPointsOnValueAxis instead.
		if (xAxis.getAxisType() == 2)
		{
			return layoutPointsOnValueAxis(canvas, series, plotBounds, dropLineEndY);
		}

		float zeroLineY = 0;

		if (!yAxis.isReversed())
		{
			zeroLineY = plotBounds.getY()
					+ (float) yAxis.getMaximum() / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
		}
		else
		{
			zeroLineY = plotBounds.getBottom()
					- (float) yAxis.getMaximum() / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
		}

		Pages seriesGroup = chart.getSeriesCollection();
		float gapRatio = series.getGapWidth() / 100.0F;

		// Current value axis range
		double yAxisMin = yAxis.getMinimum();
		double yAxisMax = yAxis.getMaximum();

		// Drop lines and high-low lines
		boolean hasDropLines = series.hasDropLines();
		BorderStyle2 dropLineStyle = series.getDropLines();
		BorderStyle2 highLowLineStyle = series.getHighLowLines();

		// Up and down bars
		LabelStyle2 upBarStyle = series.getUpBars();
		LabelStyle2 downBarStyle = series.getDownBars();

		int catSlotCount;
		int dataPointCount = pointCount;

		// A fixed axis maximum replaces the point count as the number of categories.
		if (xAxis.maximumFixed)
		{
			dataPointCount = (int) xAxis.getMaximum();
		}

		// Between-category placement gives each point a slot, while on-tick placement needs one
		// slot fewer. Example: 5 points on width 400 gives spans of 80 and 100.
		if (xAxis.isBetweenCategories() || chart.hasBarSeries())
		{
			catSlotCount = dataPointCount;
		}
		else
		{
			catSlotCount = dataPointCount - 1;

			if (catSlotCount == 0)
			{
				catSlotCount = 1;
			}
		}

		double categorySpan = (double) plotBounds.getWidth() / catSlotCount;

		ArrayList plotPoints = new ArrayList();
		ArrayList markers = new ArrayList();

		// Other series of the group are processed only for up/down bars or high-low lines, and
		// only when the chart draws more than the current series.
		List groupSeries = seriesGroup.getSeriesOfTypes(axisGroup, chartTypes);

		for (int seriesIndex = 0; seriesIndex < groupSeries.size(); seriesIndex++)
		{
			ChartSeries otherSeries = (ChartSeries) groupSeries.get(seriesIndex);

			if (chart.drawsOnlyCurrentSeries() && !otherSeries.equals(series))
			{
				continue;
			}

			if (!series.hasUpDownBars() && !series.hasHighLowLines() && !otherSeries.equals(series))
			{
				continue;
			}

			int stackPosition = seriesGroup.indexAmongTypes(otherSeries, axisGroup, chartTypes);
			int seriesOrder = otherSeries.getOrder();
			ArrayList gapPoints = new ArrayList();

			GapTracker gap = new GapTracker();

			PointCollection otherSeriesPoints = otherSeries.getPoints();

			for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
			{
				ShapeContext point = otherSeriesPoints.getPoint(pointIndex);

				if (point == null)
				{
					// A missing point leaves a null in the point list, and markers hold a null
					// only for this series.
					ListHelper.add(gapPoints, (Object) null);
					gap.add(pointIndex);

					if (otherSeries.equals(series))
					{
						ListHelper.add(markers, (Object) null);
					}

					continue;
				}

				// Points sit one pixel in from the slot start, shifted to its middle when between
				// categories. Example: span 80, index 2 gives 161 + 40 = 201.
				double xPos = (float) categorySpan * pointIndex + 1.0F;
				double xValue;

				if (xAxis.isBetweenCategories() || chart.hasBarSeries())
				{
					xPos += (float) (categorySpan / 2.0);
				}

				if (xAxis.isReversed())
				{
					xValue = plotBounds.getX() + plotBounds.getWidth() - xPos;
				}
				else
				{
					xValue = plotBounds.getX() + xPos;
				}

				double value = point.getValue();
				double valueSum = value;

				// Unlike bars, line values stack on every earlier point in the group whatever its
				// sign: earlier 3 and -2 with current 5 give 6.
				if (value >= 0)
				{
					for (int stackIndex = 0; stackIndex < stackPosition; stackIndex++)
					{
						ChartSeries precedingSeries = (ChartSeries) groupSeries.get(stackIndex);
						ShapeContext precedingPoint = precedingSeries.getPoints().getPoint(pointIndex);

						if (precedingPoint != null)
						{
							valueSum = valueSum + precedingPoint.getValue();
						}
					}
				}
				else
				{
					for (int stackIndex = 0; stackIndex < stackPosition; stackIndex++)
					{
						ChartSeries siblingSeries = (ChartSeries) groupSeries.get(stackIndex);
						ShapeContext siblingPoint = siblingSeries.getPoints().getPoint(pointIndex);

						if (siblingPoint != null)
						{
							valueSum = valueSum + siblingPoint.getValue();
						}
					}
				}

				float yPos = 1;
				float barHeightPx = (float) (Math.abs(valueSum) / (yAxis.getMaximum() - yAxis.getMinimum())
						* plotBounds.getHeight());

				SeriesValues dataLabels = series.getErrorBars();

				if (dataLabels == null || dataLabels.getType() == 2)
				{
					;
				}
				else
				{
					PointF labelAnchor = new PointF((float) xValue, zeroLineY);
					double labelWidth = 0;
					double labelHeight = 0;
					float labelWidthPx = 0;
					float labelHeightPx = 0;

					// For hidden points the values are not read, and only the current series draws
					// them.
					if (dataLabels != null && !point.isHidden())
					{
						switch (dataLabels.getValueType())
						{
							case 0:
								labelWidth = dataLabels.getPlusValues().size() > pointIndex
										? dataLabels.toDouble(dataLabels.getPlusValues().get(pointIndex)) : 0;
								labelHeight = dataLabels.getMinusValues().size() > pointIndex
										? dataLabels.toDouble(dataLabels.getMinusValues().get(pointIndex)) : 0;
								break;
							case 1:
								labelWidth = labelHeight = dataLabels.getValue();
								break;
							case 2:
								labelWidth = labelHeight = dataLabels.getValue() * value / 100;
								break;
						}

						labelWidthPx = (float) labelWidth / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();
						labelHeightPx = (float) labelHeight / (float) (yAxis.getMaximum() - yAxis.getMinimum()) * plotBounds.getHeight();

						if (!yAxis.isReversed())
						{
							if (valueSum < 0)
							{
								labelAnchor.setY(labelAnchor.getY() + barHeightPx);
							}
							else
							{
								labelAnchor.setY(labelAnchor.getY() - barHeightPx);
							}
						}
						else if (valueSum < 0)
						{
							labelAnchor.setY(labelAnchor.getY() - barHeightPx);
						}
						else
						{
							labelAnchor.setY(labelAnchor.getY() + barHeightPx);
						}
					}

					if (otherSeries.equals(series) && !point.isHidden())
					{
						dataLabels.draw(labelAnchor, labelWidthPx, labelHeightPx);
					}
				}

				// The point lies the stack height beyond the zero line, on the side given by the
				// sign of the stacked sum and axis reversal.
				if (!yAxis.isReversed())
				{
					if (valueSum < 0)
					{
						yPos = zeroLineY + barHeightPx;
					}
					else
					{
						yPos = zeroLineY - barHeightPx;
					}
				}
				else
				{
					if (valueSum < 0)
					{
						yPos = zeroLineY - barHeightPx;
					}
					else
					{
						yPos = zeroLineY + barHeightPx;
					}
				}

				PointF plotPoint = new PointF((float) xValue, yPos);

				ListHelper.add(gapPoints, plotPoint);
				// The gap tracker gets every index, present or missing, so drawPolyline can match
				// entries to points.
				gap.add(pointIndex);

				if (otherSeries.equals(series))
				{
					if (hasDropLines)
					{
						// Drop lines and markers are added before the hidden and range checks, so
						// hidden or out-of-range points still get them.
						FontFactory.drawLine(canvas, (float) xValue, yPos, (float) xValue, dropLineEndY, dropLineStyle);
					}

					ListHelper.add(markers, plotPoint);

					if(point.isHidden())
					{
						continue;
					}

					// Check point visibility to ensure it's within axis range
					if(!isPointVisible(point, yAxisMax, yAxisMin))
					{
						continue;
					}

					Object[] pointPosition = new Object[4];

					pointPosition[0] = seriesOrder;
					pointPosition[1] = pointIndex;
					pointPosition[2] = plotPoint;
					pointPosition[3] = xAxis;

					ListHelper.add(result, (Object) pointPosition);
				}
			}

			if (otherSeries.equals(series))
			{
				// The pen is made from the series line format and disposed once the polyline is
				// drawn.
				Pen pen = FontFactory.createPen(otherSeries.getLineFormat());
				drawPolyline(canvas, otherSeries, gapPoints, gap, pen, plotBounds);
				pen.dispose();
			}

			// The per-series lists feed the category loop, so the series loop must finish first.
			ListHelper.add(plotPoints, (Object) gapPoints);
		}

		// High-low lines and up/down bars per category
		for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
		{
			boolean hasTop = false;
			boolean hasBottom = false;
			float highestY = 0;
			float lowestY = 0;
			float pointX = 0;
			boolean hasFirst = false;
			boolean hasLast = false;
			float firstSeriesY = 0;
			float lastSeriesY = 0;

			// Per category, this tracks the smallest and largest y over the series, plus the y of
			// the first series and of the last series among the line series of this group.
			for (int seriesIndex = 0; seriesIndex < plotPoints.size(); seriesIndex++)
			{
				ArrayList gapPoints = (ArrayList) plotPoints.get(seriesIndex);
				ShapeContext point = ((ChartSeries) groupSeries.get(seriesIndex)).getPoints().getPoint(pointIndex);

				// Blank and error points take no part in high-low lines or up/down bars.
				if (point != null && (point.isBlank() || point.isError()))
				{
					continue;
				}

				if (gapPoints.size() <= pointIndex || gapPoints.get(pointIndex) == null)
				{
					continue;
				}

				PointF plotPoint = (PointF) gapPoints.get(pointIndex);

				pointX = plotPoint.getX();

				// The first two points set both ends, and later points widen them, so highestY
				// holds the largest y. Example: y 50, 80, 30 gives highestY 80 and lowestY 30.
				if (!hasTop)
				{
					highestY = plotPoint.getY();
					hasTop = true;
				}
				else if (!hasBottom)
				{
					if (highestY < plotPoint.getY())
					{
						lowestY = highestY;
						highestY = plotPoint.getY();
						hasBottom = true;
					}
					else
					{
						lowestY = plotPoint.getY();
						hasBottom = true;
					}
				}
				else
				{
					if (highestY < plotPoint.getY())
					{
						highestY = plotPoint.getY();
					}

					if (lowestY > plotPoint.getY())
					{
						lowestY = plotPoint.getY();
					}
				}

				// The last series is matched only at an index other than 0, so a single series
				// never gets an up/down bar.
				if (seriesIndex == 0)
				{
					firstSeriesY = plotPoint.getY();
					hasFirst = true;
				}
				else if (seriesIndex == groupSeries.size() - 1)
				{
					lastSeriesY = plotPoint.getY();
					hasLast = true;
				}
			}

			// A high-low line needs at least two points in the category.
			if (series.hasHighLowLines() && hasTop && hasBottom)
			{
				// The same array carries both x coordinates.
				float[] xBox = {pointX};
				float[] topBox = {highestY};
				float[] bottomBox = {lowestY};

				// clampToBounds applies the value axis clip mode and reports whether any part of
				// the line is left to draw.
				boolean drawLine = clampToBounds(yAxis.getClipMode(), plotBounds, xBox, topBox, xBox, bottomBox);

				pointX = xBox[0];
				float clippedTop = topBox[0];
				float clippedBottom = bottomBox[0];

				if (drawLine)
				{
					FontFactory.drawLine(canvas, pointX, clippedTop, pointX, clippedBottom, highLowLineStyle);
				}
			}

			if (series.hasUpDownBars() && hasFirst && hasLast)
			{
				// The bar takes the span shrunk by the gap ratio. Example: span 100 and gap 1.5
				// give 40 px, centred on the category's x.
				int barWidth = (int) (categorySpan / (1.0F + gapRatio));
				RectangleF upDownBar = new RectangleF();

				// If the first series' y is not below the last one's, the down-bar style is used;
				// otherwise the up-bar style is used. The bar spans both y values.
				if (firstSeriesY <= lastSeriesY)
				{
					upDownBar.setWidth(barWidth);
					upDownBar.setHeight(lastSeriesY - firstSeriesY);
					upDownBar.setX(pointX - upDownBar.getWidth() / 2);
					upDownBar.setY(firstSeriesY);

					drawUpDownBar(canvas, downBarStyle, upDownBar);
				}
				else
				{
					upDownBar.setWidth(barWidth);
					upDownBar.setHeight(firstSeriesY - lastSeriesY);
					upDownBar.setX(pointX - upDownBar.getWidth() / 2);
					upDownBar.setY(lastSeriesY);

					drawUpDownBar(canvas, upBarStyle, upDownBar);
				}
			}
		}

		// Markers are drawn last, over the lines and bars.
		drawMarkers(canvas, series, markers, plotBounds);
		return result;
	}
}
