package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.runtime.system.Boxing;
import com.belvovio.parser.internal.chart.layout.runtime.system.Converter;
import com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.layout.runtime.system.drawing.PointF;
import com.belvovio.parser.internal.chart.layout.runtime.system.drawing.RectangleF;
import java.util.ArrayList;
import java.util.List;

final class ChartView
{
	private static ArrayList layoutSeriesPoints(ChartSpace sender, Series series, Bounds plotArea, float axisY) throws Exception
	{
		ChartModel2 chart = series.getChart();
		int[] groupTypes = new int[] {39, 42};
		int chartType = series.getChartType();
		SeriesGroup group = chart.getSeriesGroup();
		int totalSeries = group.getCount();
		float barSize = series.getBarSize() / 100f;
		float barDistance = series.getBarDistance() / 100f;

		Axis categoryAxis, valueAxis;
		ArrayList groupedCategories;
		if (chartType == 1)
		{
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getValueAxis();
			groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getCategories(), series.getChart().getAxisSettings());
		}
		else
		{
			categoryAxis = chart.getAlternateCategoryAxis();
			valueAxis = chart.getAlternateValueAxis();
			groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getAlternateCategories(), series.getChart().getAxisSettings());
		}

		float axisXCoordinate = 0;
		float minY = 0;
		if (valueAxis.isReversed())
		{
			// minY is the pixel row of the value zero. For example, with min -10, max 30, height
			// 200 and top 0, the result is 30/40*200 = 150. A reversed axis measures the same
			// distance up from the bottom instead.
			minY = plotArea.getBottom() - (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
		}
		else
		{
			// This divides by (max - min), so an axis with max equal to min gives an infinite or
			// NaN position.
			minY = plotArea.getTop() + (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
		}
		double valueMin = valueAxis.getMin();
		double valueMax = valueAxis.getMax();
		boolean compareToBase = series.isCompareToBase();
		BorderStyle2 bsl = series.getBaseLineStyle();
		BorderStyle2 bsr = series.getRangeLineStyle();

		LabelStyle2 lsr = series.getUpBarStyle();
		LabelStyle2 lsl = series.getDownBarStyle();
		int maxCnt = groupedCategories.size();

		int offset1 = categoryAxis.getOffset();
		int min1 = (int)categoryAxis.getMin();
		int max1 = (int)categoryAxis.getMax();

		int minormax = 0;
		if (!categoryAxis.isCrossBetween() && !chart.isBetweenCategories())
		{
			// When points sit on the category ticks, the span itself is the slot count. It is
			// forced to at least 1 so that fullCategorySize never divides by zero.
			minormax = PositionMath.span(offset1, max1, min1, series.getChart().getAxisSettings());
			if (minormax == 0)
			{
				minormax = 1;
			}
		}
		else
		{
			// When points sit between tick marks, there is one slot more than the span, so each
			// point can sit in the middle of its slot.
			minormax = PositionMath.span(offset1, max1, min1, series.getChart().getAxisSettings()) + 1;
		}
		double fullCategorySize;
		// This is the width of one category slot. For example, a 400 px plot with 4 slots gives
		// 100 px.
		fullCategorySize = (double)plotArea.getWidth() / (double)minormax;

		float curBarWidth = 0;
		// to this list array will be inserted ordered rectangle elements for each
		// category/series
		ArrayList seriesRectsList = new ArrayList();
		ArrayList seriesPointsList = new ArrayList();
		// items for markers drawing
		ArrayList markersPointList = new ArrayList();

		int idx = 0;
		// iterate through all points for drawing of lines
		List<Series> allSerias = group.getSeriesOfTypes(chartType, groupTypes);
		for (idx = 0; idx < allSerias.size(); idx++)
		{
			Series seria = allSerias.get(idx);
			if (chart.isSingleSeries() && !seria.equals(series))
			{
				continue;
			}
			if (!series.hasUpDownBars() && !series.hasHighLowLines() && !seria.equals(series))
			{
				continue;
			}
			int seriesIndex = group.indexOfSeries(seria, chartType, groupTypes);
			int categoryId = seria.getId();
			ArrayList categoryLabels = new ArrayList();
			GapTracker gaps = new GapTracker();
			for (int i = 0; i < maxCnt; i++)
			{
				DataPoint item = seria.getPoints().getPoint(i);
				if (item == null)
				{
					if (categoryAxis.isReversed())
					{
						// On a reversed category axis the entries are prepended, so the list stays
						// in left-to-right drawing order. The gap tracker gets the same index so
						// gaps stay aligned with points.
						categoryLabels.add(0, null);
						gaps.insert(0, i);
					}
					else
					{
						ListHelper.add(categoryLabels, null);
						gaps.add(i);
					}
					// markersPointList keeps exactly one entry per category for the drawn series,
					// even for missing points. This keeps marker indices aligned with category
					// indices.
					if (seria.equals(series))
					{
						ListHelper.add(markersPointList, null);
					}
					continue;
				}
				int catIndex = PositionMath.normalize(offset1,
						Converter.toInt(Boxing.unbox(groupedCategories.get(i))), series.getChart()
								.getAxisSettings());
				float catLocation = (float)(fullCategorySize
						* PositionMath.span(offset1, catIndex, min1, series.getChart().getAxisSettings()));
				curBarWidth = (float)(fullCategorySize
						* PositionMath.span(
								offset1,
								PositionMath.advance(categoryAxis.getOffset(), categoryAxis.getMajorUnitType(), (int)categoryAxis.getMajorUnit(), catIndex, series.getChart().getAxisSettings()), catIndex,
								series.getChart().getAxisSettings()));
				if (categoryAxis.isCrossBetween() || chart.isBetweenCategories())
				{
					catLocation += (float)(fullCategorySize / 2f);
				}
				float curX = 0;
				if (categoryAxis.isReversed())
				{
					// reverse order
					curX = plotArea.getLeft() + plotArea.getWidth() - catLocation;
				}
				else
				{
					// normal
					curX = plotArea.getLeft() + catLocation;
				}
				double pointValue = item.getValue();
				double baseX = pointValue;
				float curY = 0;
				float stackedY = 0;
				double summaryStacked = 0;
				// for series with stacked elements we have to calculate previous
				// elements and stack - calculate normalized to 100%
				{
					// Only earlier series of the same sign are accumulated. A positive point adds
					// the earlier values above 0, and a negative point adds the earlier values at
					// or below 0. Positive and negative stacks therefore grow away from zero
					// independently.
					if (pointValue >= 0)
					{
						for (int s = 0; s < seriesIndex; s++)
						{
							DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
							if (baseItem != null)
							{
								double bitemV = baseItem.getValue();
								if (bitemV > 0)
								{
									baseX = baseX + bitemV;
								}
							}
						}
					}
					else
					{
						for (int s = 0; s < seriesIndex; s++)
						{
							DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
							if (baseItem != null)
							{
								double bitemV = baseItem.getValue();
								if (bitemV <= 0)
								{
									baseX = baseX + bitemV;
								}
							}
						}
					}
					// The total covers every series at this category, including later ones, and
					// uses absolute values. For example, values 20, -30 and 50 give a total of
					// 100.
					for (int s = 0; s < allSerias.size(); s++)
					{
						DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
						if (baseItem == null)
						{
							continue;
						}
						double v = baseItem.getValue();
						summaryStacked = summaryStacked + Math.abs(v);
					}
					// An all-zero or all-missing category would divide by zero, so the point stays
					// on the zero line.
					if (summaryStacked == 0)
					{
						stackedY = 0;
					}
					else
					{
						// This is the cumulative share in percent, scaled by the axis range. For
						// example, a baseX of 50 out of a total of 100 is 50%. On a 0..100 axis
						// with a 200 px height, that gives 50/100*200 = 100 px above zero.
						stackedY = (float)Math.abs(baseX) * 100f / (float)summaryStacked
								/ (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
					}
				}
				DataLabels allLabels = series.getDataLabels();
				// Position 2 gets no label here, and labels are placed only for the series being
				// drawn, never for its companions.
				if (allLabels != null && allLabels.getPosition() != 2
						&& seria.equals(series))
				{
					PointF point = new PointF(curX, minY);
					double i1 = 0.0d;
					double j1 = 0;
					float highVal = 0;
					float lowVal = 0;
					if (allLabels != null && !item.isBlank())
					{
						// which values to show
						switch (allLabels.getValueSource())
						{
							case 0:
								// A list shorter than the category index contributes 0 instead of
								// failing.
								i1 = allLabels.getPlusValues().size() > i ? allLabels.toDouble(allLabels.getPlusValues().get(i)) : 0;
								j1 = allLabels.getMinusValues().size() > i
										? allLabels.toDouble(allLabels.getMinusValues().get(i)) : 0;
								break;
							case 1:
								i1 = allLabels.getValue();
								j1 = i1;
								break;
							case 2:
								// The configured value is treated as a percentage of the point's
								// own value.
								i1 = allLabels.getValue() * pointValue / 100D;
								j1 = i1;
								break;
							default:
								break;
						}
						// This divides by summaryStacked without the zero guard used for stackedY.
						double lowPercent = j1 * 100.0 / summaryStacked;
						highVal = (float)(i1 * 100.0 / summaryStacked) / (float)(valueAxis.getMax() - valueAxis.getMin())
								* plotArea.getHeight();
						lowVal = (float)lowPercent / (float)(valueAxis.getMax() - valueAxis.getMin())
								* plotArea.getHeight();

						// Screen y grows downward, so positive values move up (subtract) on a
						// normal axis and down on a reversed one.
						if (!valueAxis.isReversed())
						{
							if (pointValue < 0)
							{
								point.setY(point.getY() + stackedY);
							}
							else
							{
								point.setY(point.getY() - stackedY);
							}
						}
						else
						{
							if (pointValue < 0)
							{
								point.setY(point.getY() - stackedY);
							}
							else
							{
								point.setY(point.getY() + stackedY);
							}
						}
					}
					if (seria.equals(series) && !item.isBlank())
					{
						allLabels.place(point, highVal, lowVal);
					}
				}
				if (!valueAxis.isReversed())
				{
					if (pointValue < 0)
					{
						curY = minY + stackedY;
					}
					else
					{
						curY = minY - stackedY;
					}
				}
				else
				{
					if (pointValue < 0)
					{
						curY = minY - stackedY;
					}
					else
					{
						curY = minY + stackedY;
					}
				}
				PointF p = new PointF(curX, curY);
				// Every series, including companion ones, records its points so the per-category
				// pass below can compare them.
				LabelPlacer.addPoint(p, categoryLabels, gaps, i, categoryAxis.isReversed());
				if (seria.equals(series))
				{
					if (compareToBase)
					{
						// The drop line runs from the point to the supplied axisY.
						DrawingHelper.drawLine(sender, curX, curY, curX, axisY, bsl);
					}
					if (!item.isBlank())
					{
						ListHelper.add(markersPointList, p);
					}
					else
					{
						ListHelper.add(markersPointList, null);
					}
					// Only non-blank points of the drawn series that are in the axis range are
					// returned as hit rectangles.
					if (!item.isBlank() && isPointVisible(item, valueMax, valueMin))
					{
						// add data for insertion to main list (seria rect array)
						Object data[] = new Object[] {categoryId, i, p, categoryAxis};
						ListHelper.add(seriesRectsList, data);
					}
				}
			}
			// now render line for this series
			if (seria.equals(series))
			{
				Pen2 pen = DrawingHelper.createPen(seria.getLineFormat());
				drawPolyline(sender, seria, categoryLabels, gaps, pen, plotArea);
				// The pen is disposed right after the polyline, so it must not be kept past this
				// call.
				pen.dispose();
			}
			// save all points to list
			ListHelper.add(seriesPointsList, categoryLabels);
		}
		// per category: connect the points of all series
		for (int i = 0; i < maxCnt; i++)
		{
			boolean startFound = false;
			boolean endFound = false;
			float minCYValue = 0;
			float maxCYValue = 0;
			float arrow = 0;

			boolean minsignal = false;
			boolean maxsignal = false;
			// values of the first and of the last series
			float start = 0;
			float end = 0;
			for (int cat_list = 0; cat_list < seriesPointsList.size(); cat_list++)
			{
				// i means category, cat_list - series number
				ArrayList catList = (ArrayList)seriesPointsList.get(cat_list);
				DataPoint point = allSerias.get(cat_list).getPoints().getPoint(i);
				if (point != null && (point.isSkipped() || point.isHidden()))
				{
					continue;
				}
				if (catList.size() <= i || catList.get(i) == null)
				{
					continue;
				}
				PointF pp = (PointF)catList.get(i);
				arrow = pp.getX();
				// The first valid point seeds the maximum, the second fixes the minimum, and later
				// points only widen the range. The high-low line is drawn only when at least two
				// points were seen.
				if (!minsignal)
				{
					maxCYValue = pp.getY();
					minsignal = true;
				}
				else if (!maxsignal)
				{
					if (maxCYValue < pp.getY())
					{
						minCYValue = maxCYValue;
						maxCYValue = pp.getY();
						maxsignal = true;
					}
					else
					{
						minCYValue = pp.getY();
						maxsignal = true;
					}
				}
				else
				{
					if (maxCYValue < pp.getY())
					{
						maxCYValue = pp.getY();
					}
					if (minCYValue > pp.getY())
					{
						minCYValue = pp.getY();
					}
				}
				// start comes from the series at index 0. end comes from the series at index
				// totalSeries - 1, the group's count rather than the filtered list size.
				if (cat_list == 0)
				{
					start = pp.getY();
					startFound = true;
				}
				else if (cat_list == totalSeries - 1)
				{
					end = pp.getY();
					endFound = true;
				}
			}
			if (series.hasHighLowLines() && minsignal && maxsignal)
			{
				float[] maxdrawarrow = new float[] {arrow};
				float[] maxdrawcury = new float[] {maxCYValue};
				maxdrawarrow[0] = arrow;
				float[] mindrawcury = new float[] {minCYValue};

				boolean posValid = true;

				// The arrays are in/out parameters, so the helper may move the line ends. A false
				// result suppresses the high-low line.
				posValid = isintersectedPointsXY(valueAxis.getPosition(), plotArea, maxdrawarrow, maxdrawcury,
						maxdrawarrow, mindrawcury);

				float maxdrawarrow0 = maxdrawarrow[0];
				float maxdrawcury0 = maxdrawcury[0];
				arrow = maxdrawarrow[0];
				float mindrawcury0 = mindrawcury[0];

				if (posValid)
				{
					DrawingHelper.drawLine(sender, arrow, maxdrawcury0, arrow, mindrawcury0, bsr);
				}
			}
			if (series.hasUpDownBars() && startFound && endFound)
			{
				// curBarWidth holds the value from the last point laid out. For example, a width
				// of 100 with a 50% distance gives (int)(100/1.5) = 66.
				int barSizeInt = (int)(curBarWidth / (float)(1 + barDistance));

				RectangleF labelRect = new RectangleF();
				// In screen coordinates start <= end means the first series sits higher, which
				// uses the down-bar style. Otherwise the up-bar style is used. The height is
				// always kept non-negative.
				if (start <= end)
				{
					labelRect.setWidth(barSizeInt);
					labelRect.setHeight(end - start);
					labelRect.setX(arrow - labelRect.getWidth() / 2f);
					labelRect.setY(start);
					drawLabelBox(sender, lsl, labelRect);
				}
				else
				{
					labelRect.setWidth(barSizeInt);
					labelRect.setHeight(start - end);
					labelRect.setX(arrow - labelRect.getWidth() / 2f);
					labelRect.setY(end);
					drawLabelBox(sender, lsr, labelRect);
				}
			}
		}
		drawMarkers(sender, series, markersPointList, plotArea);
		return seriesRectsList;
	}

	static void drawSeriesAtOffset(ChartSpace cs, ChartModel2 chart, float axisOffset,
			double alignValue, int allOffsetCnt) throws Exception
	{
		SeriesGroup group = chart.getSeriesGroup();
		int totalSeries = group.getCount();
		Axis valueAxis = chart.getValueAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		// Category type 2 is laid out category by category.
		if (categoryAxis.getCategoryType() == 2)
		{
			// this category axis type is laid out category by category
			drawSeriesByCategory(cs, chart, axisOffset, alignValue);
			return;
		}
		ArrayList labelsCache = new ArrayList();
		double logMax = 1;
		double logMin = 1;
		double LogAlignValue = 1;
		if (valueAxis.isLogarithmic())
		{
			logMax = MathUtil.log(valueAxis.getMax());
			logMin = MathUtil.log(valueAxis.getMin());
		}
		else
		{
			logMax = valueAxis.getMax();
			logMin = valueAxis.getMin();
		}
		if (valueAxis.isLogarithmic())
		{
			LogAlignValue = MathUtil.log(alignValue);
		}
		else
		{
			LogAlignValue = alignValue;
		}
		// setup column width (for one item)
		float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
		// setup location increment
		float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, totalSeries);
		float initOffset = chart.getPlotLayout().getInitialOffset();
		// offset from category start to minimal column begining
		float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
		double fieldHeight = logMax - logMin;
		// carried from one laid out item to the next
		double drawState = 1;

		for (int i = 0; i < allOffsetCnt; i++)
		{
			int offID = i;
			// A rotation beyond 180 mirrors both category and series order, so items are drawn
			// back to front.
			if (chart.getRotation() > 180)
			{
				offID = allOffsetCnt - 1 - i;
			}
			List<Series> seriesOrder = group.getSeriesList();
			for (int j = 0; j < seriesOrder.size(); j++)
			{
				int serNum = j;
				// inverse drawing order
				if (chart.getRotation() > 180)
				{
					serNum = seriesOrder.size() - 1 - j;
				}
				Series ser = seriesOrder.get(serNum);
				int categoryId = ser.getId();
				float xx = chart.getPlotLayout().getLeft() + (maxColumnWidth * offID + centralizeOffset / 2f + serNum * offsetStep);
				DataPointList xpos = ser.getPoints();
				// if axis isInverted the order of categories will be mirrored
				int serVal = offID;
				if (categoryAxis.isReversed())
				{
					serVal = allOffsetCnt - 1 - offID;
				}
				DataPoint mx = xpos.getPoint(serVal);
				if (mx != null && !mx.isBlank() && !mx.isHidden())
				{
					double yPos = LogAlignValue;

					// This is the value's fraction of the axis height above the align value. For
					// example, value 50, align 0 and range 100 give 0.5. On a 200 px plot that is
					// -100 px, negated so it grows upward.
					double segm = valueAxis.scaleValue(mx.getValue());
					segm -= yPos;
					segm /= fieldHeight;

					float height = (float)(segm * chart.getPlotLayout().getHeight());
					height = -height;
					if (valueAxis.isReversed())
					{
						height = -height;
					}
					// The one-element array carries drawState into layoutShape and back to the
					// next item.
					double[] data_for_draw = new double[] {drawState};
					layoutShape(cs, mx, chart, xx, offsetStep, initOffset, axisOffset, height,
							Double.NaN, data_for_draw);
					drawState = data_for_draw[0];
					PointF pp = computeLabelAnchor(chart, xx, offsetStep, axisOffset, height);
					ListHelper.add(labelsCache, new Object[] {categoryId, serVal, pp});
				}
			}
		}
		positionItems(cs, chart, labelsCache);
	}

	private static void drawSeriesByCategory(ChartSpace cs, ChartModel2 chart, float axisOffset, double alignValue) throws Exception
	{
		SeriesGroup group = chart.getSeriesGroup();
		int totalSeries = group.getCount();
		Axis valueAxis = chart.getValueAxis();
		Axis categoryAxis = chart.getCategoryAxis();

		ArrayList labelsCache = new ArrayList();
		int max1 = (int)categoryAxis.getMax();
		int offset = categoryAxis.getOffset();

		// The +1 turns the tick span into a slot count. For example, categories 0..4 give 5
		// columns.
		int allOffsetCnt = PositionMath.span(offset, max1, (int)categoryAxis.getMin(), chart.getAxisSettings())
				+ 1;
		// setup column width (for one item)
		float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
		double logMax = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMax()) : valueAxis.getMax();
		double logMin = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMin()) : valueAxis.getMin();
		double alignLOGValue = valueAxis.isLogarithmic() ? MathUtil.log(alignValue) : alignValue;
		// setup location increment
		float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, totalSeries);
		// offset from left bound of axis
		float initOffset = chart.getPlotLayout().getInitialOffset();
		// offset from category start to minimal column begining
		float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
		ArrayList groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getCategories(), chart.getAxisSettings());
		int maxCategoryLabel = groupedCategories.size();
		double fieldHeight = logMax - logMin;

		for (int i = 0; i < maxCategoryLabel; i++)
		{
			int offID = i;
			if (chart.getRotation() > 180)
			{
				offID = maxCategoryLabel - 1 - i;
			}
			int catIndex = PositionMath.normalize(offset,
					Converter.toInt(Boxing.unbox(groupedCategories.get(offID))),
					chart.getAxisSettings());
			float categPosition = (float)(maxColumnWidth
					* PositionMath.span(offset, catIndex, (int)categoryAxis.getMin(), chart.getAxisSettings())) + (chart.getPlotLayout().getLeft() + (centralizeOffset / 2f));
			List<Series> seriesOrder = group.getSeriesList();
			// carried from one laid out item to the next within the category
			double drawState = 1;
			double yPos;
			for (int j = 0; j < seriesOrder.size(); j++)
			{
				int serNum = j;
				// inverse drawing order
				if (chart.getRotation() > 180)
				{
					serNum = seriesOrder.size() - 1 - j;
				}
				Series ser = seriesOrder.get(serNum);
				int categoryId = ser.getId();
				float curX = categPosition + serNum * offsetStep;
				DataPointList xpos = ser.getPoints();
				int serVal = offID;
				if (categoryAxis.isReversed())
				{
					serVal = maxCategoryLabel - 1 - offID;
				}
				DataPoint mx = xpos.getPoint(serVal);
				if (mx != null && !mx.isBlank() && !mx.isHidden())
				{
					double segm = valueAxis.scaleValue(mx.getValue());
					yPos = segm;
					yPos -= alignLOGValue;
					yPos /= fieldHeight;

					float height = (float)(yPos * chart.getPlotLayout().getHeight());
					height = -height;
					if (valueAxis.isReversed())
					{
						height = -height;
					}

					double[] data_for_draw = new double[] {drawState};
					layoutShape(cs, mx, chart, curX, offsetStep, initOffset, axisOffset,
							height, Double.NaN, data_for_draw);
					drawState = data_for_draw[0];
					PointF pp = computeLabelAnchor(chart, curX, offsetStep, axisOffset, height);
					ListHelper.add(labelsCache, new Object[] {categoryId, serVal, pp});
				}
			}
		}
		positionItems(cs, chart, labelsCache);
	}

	// stacked layout measured from the axis line the stacks rest on
	static void drawSeriesAlongAxis(ChartSpace cs, ChartModel2 chart,
			double limitExceed, int allOffsetCnt) throws Exception
	{
		float bottomPosition = 0;
		SeriesGroup group = chart.getSeriesGroup();
		Axis valueAxis = chart.getValueAxis();
		Axis categoryAxis = chart.getCategoryAxis();

		ArrayList allSerias = group.getSeriesList();
		// 1: the stacks rest on the axis minimum, 2: on the axis maximum
		int Simbol = CategoryHelper.getCollisionSide(allSerias, valueAxis);
		double logBase0 = 0;
		if (Simbol == 1)
		{
			logBase0 = valueAxis.getMin();
		}
		else if (Simbol == 2)
		{
			logBase0 = valueAxis.getMax();
		}
		// This is the pixel row of the stack base. It comes from the distance between the base
		// value and the axis end that lies at the bottom.
		bottomPosition = (chart.getValueAxis().isReversed())
				? (chart.getPlotLayout().getBottom()
						- (float)Math.abs((valueAxis.getMax() - logBase0)
								/ (float)(valueAxis.getMax() - valueAxis.getMin())) * chart.getPlotLayout().getHeight())
				: (chart.getPlotLayout().getBottom()
						- (float)Math.abs((valueAxis.getMin() - logBase0)
								/ (float)(valueAxis.getMax() - valueAxis.getMin())) * chart.getPlotLayout().getHeight());
		if (categoryAxis.getCategoryType() == 2)
		{
			drawStackedSeriesByCategory(cs, chart, bottomPosition, limitExceed, Simbol, logBase0);
			return;
		}
		ArrayList alllineNotesDRAW = new ArrayList();
		// setup column width (for one item)
		float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
		double logMax = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMax()) : valueAxis.getMax();
		double logMin = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMin()) : valueAxis.getMin();
		double logExceedValue = valueAxis.isLogarithmic() ? MathUtil.log(limitExceed) : limitExceed;
		// setup location increment
		float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, 1);
		// offset from left bound of axis
		float initOffset = chart.getPlotLayout().getInitialOffset();
		// offset from category start to minimal column begining
		float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
		for (int i = 0; i < allOffsetCnt; i++)
		{
			int offID = i;
			if (chart.getRotation() > 180)
			{
				offID = allOffsetCnt - 1 - i;
			}
			float curX = chart.getPlotLayout().getLeft()
					+ maxColumnWidth * offID + centralizeOffset / 2f;
			ArrayList itemsToDraw = new ArrayList();
			for (int j = 0; j < allSerias.size(); j++)
			{
				Series ser = (Series)allSerias.get(j);
				int categoryId = ser.getId();
				DataPointList xpos = ser.getPoints();
				// if axis isInverted the order of categories will be mirrored
				int serVal = offID;
				if (categoryAxis.isReversed())
				{
					serVal = allOffsetCnt - 1 - serVal;
				}
				DataPoint mx = xpos.getPoint(serVal);
				int serNum = j;
				if (mx != null && !mx.isBlank() && !mx.isHidden())
				{
					double point2Y = mx.getValue();
					double[] point2Ref = new double[] {point2Y};
					double[] point1Ref = new double[] {0.0};
					boolean inRange = LabelPlacer.computeStackRange(point2Ref, point1Ref, allSerias, serNum, serVal, valueAxis.getMax(), valueAxis.getMin());
					point2Y = point2Ref[0];
					double point1Y = point1Ref[0];
					if (inRange)
					{
						// Only the first series is measured from the base value. Later series use
						// point1Y from the stack range helper as their start.
						if ((Simbol == 1) && j == 0)
						{
							point2Y -= logBase0;
						}
						else if ((Simbol == 2) && j == 0)
						{
							point2Y -= logBase0;
						}
						// The stack end and start are converted to pixels. For example, point2Y 30
						// on a 0..100 axis with a 200 px height gives 60 px.
						float ymaxpoint = (float)(point2Y / (logMax - logMin) * chart.getPlotLayout().getHeight());
						float yminpoint = (float)((point1Y - logBase0) / (logMax - logMin) * chart.getPlotLayout().getHeight());
						float barTop;
						if (valueAxis.isReversed())
						{
							barTop = bottomPosition + (yminpoint - ymaxpoint);
						}
						else
						{
							barTop = bottomPosition - (yminpoint - ymaxpoint);
							// On a normal axis the height is negated so the bar extends upward
							// from barTop.
							ymaxpoint = -ymaxpoint;
						}
						float barBottom = barTop + ymaxpoint;

						// keep both ends inside the plot area
						if (barTop > chart.getPlotLayout().getBottom())
						{
							barTop = chart.getPlotLayout().getBottom();
						}
						if (barTop < chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight())
						{
							barTop = chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight();
						}
						if (barBottom > chart.getPlotLayout().getBottom())
						{
							barBottom = chart.getPlotLayout().getBottom();
						}
						if (barBottom < chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight())
						{
							barBottom = chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight();
						}
						float height = barBottom - barTop;
						Object[] itemData = new Object[] {mx, curX, barTop, height, point1Y};
						// Items are kept sorted by value so shapes are laid out in stacking order,
						// not series order.
						insertSortedItem(point2Y, itemData, itemsToDraw, valueAxis);
						PointF pp = computeLabelAnchorWithOffset(chart, curX, offsetStep, initOffset,
								barTop, height);
						ListHelper.add(alllineNotesDRAW, new Object[] {categoryId, serVal, pp});
					}
				}
			}
			// carried from one laid out item to the next within the category
			double drawState = 1;
			for (int n = 0; n < itemsToDraw.size(); n++)
			{
				Object[] itemData = (Object[])itemsToDraw.get(n);
				DataPoint point = (DataPoint)itemData[0];
				double[] data_for_draw = new double[] {drawState};
				layoutShape(cs, point, chart, ((Float)itemData[1]).floatValue(), offsetStep, initOffset,
						((Float)itemData[2]).floatValue(), ((Float)itemData[3]).floatValue(),
						((Double)itemData[4]).doubleValue(), data_for_draw);
				drawState = data_for_draw[0];
			}
			itemsToDraw.clear();
			// Labels are positioned once per category, and the list is then cleared so nothing is
			// placed twice.
			positionItems(cs, chart, alllineNotesDRAW);
			alllineNotesDRAW.clear();
		}
	}
}
