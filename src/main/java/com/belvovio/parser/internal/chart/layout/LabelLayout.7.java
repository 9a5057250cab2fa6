package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal helper class.
 */
final class LabelLayout {

	/**
	 * Lays out one bar series drawn as part of a 100%-stacked group (series type 0x10) and returns
	 * one label item per visible bar: {series index, point index, clipped rectangle, category
	 * axis, push-to-left-or-top flag}. Error bars and leader lines are drawn as a side effect.
	 */
	private static ArrayList layoutBars2(Canvas canvas, AxisElement element, Bounds bounds)
		throws Exception {
		ChartModel definition = element.getDefinition();
		int axisGroup = element.getAxisGroup();
		int seriesOfType = 0x10;
		definition.getSeriesCollection().getCount();
		SeriesCollection seriesCollection = definition.getSeriesCollection();

		float overlapPercentage = element.getOverlapPercent() / 100f;
		float barWidthPercentage = element.getBarWidthPercent() / 100f;

		Axis categoryAxis;
		Axis valueAxis;
		int countSeriesOfType;
		PointIndexList pointIndexList;

		if (axisGroup == 1) {
			categoryAxis = definition.getCategoryAxis();
			valueAxis = definition.getSecondaryAxis();
			countSeriesOfType = seriesCollection.countByTypeAndIndex(1, seriesOfType);
			pointIndexList =
				PointIndexFactory.create(
					definition.getSeriesCollection().getPrimaryList(), definition.isAutoTitle());
		}
		else {
			categoryAxis = definition.getValueAxis();
			valueAxis = definition.getSecondaryValueAxis();
			countSeriesOfType = seriesCollection.countByTypeAndIndex(2, seriesOfType);
			pointIndexList =
				PointIndexFactory.create(
					definition.getSeriesCollection().getSecondaryList(), definition.isAutoTitle());
		}

		// y coordinate of the value axis zero line
		float maxY;
		if (!(valueAxis.isReversed())) {
			maxY =
				bounds.getTop() + ((float) valueAxis.getMax())
					/ (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
		}
		else {
			maxY =
				bounds.getBottom() - ((float) valueAxis.getMax())
					/ (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
		}
		valueAxis.getMin();
		valueAxis.getMax();

		ArrayList dataLabelItemList = new ArrayList();
		int maxPointIndex = pointIndexList.size();
		int scale = categoryAxis.getScale();
		int axisMin = (int) categoryAxis.getMin();
		int axisMax = (int) categoryAxis.getMax();
		float categoryCount;
		if (!categoryAxis.isCentered() && !definition.isLegendVisible()) {
			categoryCount =
				AxisScaleMath.computeStep(scale, axisMax, axisMin, definition.isAutoTitle());
			if (categoryCount == 0) {
				categoryCount = 1;
			}

			if (categoryAxis.halfStep) {
				categoryCount += 0.5f;
			}
		}
		else {
			categoryCount =
				AxisScaleMath.computeStep(scale, axisMax, axisMin, definition.isAutoTitle()) + 1;
		}

		// Width of one category slot. When the axis is neither centered nor has the legend
		// visible, slots span from first to last tick, so the step count is used, forced to at
		// least 1 to avoid dividing by zero.
		double categoryWidth = (double) bounds.getWidth() / categoryCount;
		ArrayList previousLeaderItems = new ArrayList();
		for (int index = 0; index < maxPointIndex; ++index) {
			DataPoint basePoint = element.getPoints().getPointAt(index);
			float baseWidth =
				computeBarWidth(categoryWidth, countSeriesOfType, overlapPercentage, barWidthPercentage);
			float overlapWidth = baseWidth * overlapPercentage;
			float groupWidth = baseWidth * barWidthPercentage;
			int pointPosition = pointIndexList.getAt(index);
			int groupIndex =
				AxisScaleMath.computeIndex(scale, pointPosition, definition.isAutoTitle());
			float xOffsetPath =
				(float) (categoryWidth * AxisScaleMath.computeStep(scale, groupIndex, axisMin,
					definition.isAutoTitle()));
			// Uncentered categories place points on the ticks, so the slot is shifted back half a
			// width to centre the group on its tick.
			if (!categoryAxis.isCentered() && !definition.isLegendVisible()) {
				xOffsetPath -= (float) (categoryWidth / 2.0);
			}

			float xOffset;
			if (categoryAxis.isReversed()) {
				xOffset =
					bounds.getLeft() + bounds.getWidth() - xOffsetPath - (groupWidth / 2)
						- baseWidth - 1;
			}
			else {
				xOffset = bounds.getLeft() + xOffsetPath + (groupWidth / 2) + 1;
			}

			List seriesOfGroup = seriesCollection.findQualifiedByIndex(axisGroup, seriesOfType);

			int indexOfElement = seriesCollection.indexOfByType(element, axisGroup, seriesOfType);
			// A series not found in its own stacked group gets no labels; the items gathered so
			// far are returned and leader-line updates for later points are skipped.
			if (indexOfElement == -1) {
				return dataLabelItemList;
			}

			int localSeriesIndex = element.getSeriesIndex();
			if (categoryAxis.isReversed()) {
				// Each earlier series in the group moves this bar by one bar width less the
				// overlap; a reversed axis moves it leftward instead.
				xOffset = xOffset - indexOfElement * (baseWidth - overlapWidth);
			}
			else {
				xOffset = xOffset + indexOfElement * (baseWidth - overlapWidth);
			}

			ArrayList currentUncs = new ArrayList();
			if (basePoint != null) {
				double value = basePoint.getValue();
				double actualValue = value;
				double otherSum = 0;
				// Positive values stack only on positive values of earlier series, and negative
				// values only on non-positive ones, so the two directions grow away from the zero
				// line independently.
				if (value >= 0) {
					for (int i = 0; i < indexOfElement; ++i) {
						DataPoint dp =
							((AxisElement) seriesOfGroup.get(i)).getPoints().getPointAt(index);
						if (dp != null) {
							double innerValue = dp.getValue();
							if (innerValue > 0) {
								actualValue += innerValue;
							}
						}
					}
				}
				else {
					for (int i = 0; i < indexOfElement; ++i) {
						DataPoint dp =
							((AxisElement) seriesOfGroup.get(i)).getPoints().getPointAt(index);
						if (dp != null) {
							double innerValue = dp.getValue();
							if (innerValue <= 0) {
								actualValue += innerValue;
							}
						}
					}
				}

				for (int i = 0; i < seriesOfGroup.size(); ++i) {
					DataPoint dp =
						((AxisElement) seriesOfGroup.get(i)).getPoints().getPointAt(index);
					if (dp != null) {
						otherSum += Math.abs(dp.getValue());
					}
				}

				float pathHeight = 0;
				float pathY = 0;
				// When every value at this point is zero or absent, the sum is zero; both heights
				// stay zero so the division never happens and the bar is treated as zero length.
				if (otherSum != 0) {
					// Heights are normalised by the sum of absolute values of every series at this
					// point, so each bar is its share of the total. Example: values 2, 3 and 5
					// give a sum of 10; with an axis span of 1 and a height of 200, the middle bar
					// is 0.3 * 200 = 60 high and its top sits 0.5 * 200 = 100 from the zero line.
					pathHeight =
						(float) (Math.abs(value) / otherSum
							/ (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight());
					pathY =
						(float) (Math.abs(actualValue) / otherSum
							/ (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight());

				}

				boolean zeroLengthPath = false;
				if (pathHeight == 0) {
					zeroLengthPath = true;
				}

				DataLabelSet errorBars = element.getErrorBar();
				if (errorBars != null && errorBars.getType() != 2 && !basePoint.isAnchored()) {
					PointF2 point =
						new PointF2(xOffset + baseWidth / 2, maxY);
					float shiftEr = 0;
					float errorBarLength = 0;
					if (errorBars != null) {
						double[] shiftErTemp = new double[] { 0 };
						double[] errorBarLengthTemp = new double[] { 0 };

						DataPointStatistics.calculate(valueAxis, errorBars, value, index,
							element.getPoints(), maxPointIndex, shiftErTemp, errorBarLengthTemp);

						double shift = shiftErTemp[0];
						// Error-bar shift and length are scaled by the same stack sum as the bar,
						// so they stay in the bar's percentage units.
						double length = errorBarLengthTemp[0] / otherSum;
						shiftEr =
							(float) (shift / otherSum) / (float) (valueAxis.getMax() - valueAxis.getMin())
								* bounds.getHeight();
						errorBarLength =
							(float) length / (float) (valueAxis.getMax() - valueAxis.getMin())
								* bounds.getHeight();

						if (!valueAxis.isReversed()) {
							if (value <= 0) {
								point.setY(point.getY() + pathY);
							}
							else {
								point.setY(point.getY() - pathY);
							}
						}
						else {
							if (value <= 0) {
								point.setY(point.getY() - pathY);
							}
							else {
								point.setY(point.getY() + pathY);
							}
						}

					}

					errorBars.drawAt(point, shiftEr, errorBarLength);
				}

				float yOffset;
				if (!(valueAxis.isReversed())) {
					if (value < 0) {
						yOffset = maxY + pathY - pathHeight;
					}
					else {
						yOffset = maxY - pathY;
					}
				}
				else {
					if (value < 0) {
						yOffset = maxY - pathY;
					}
					else {
						yOffset = maxY + pathY - pathHeight;
					}
				}

				RectangleF2 visualRect =
					new RectangleF2(xOffset, yOffset, baseWidth, pathHeight);
				RectangleF2 orgRect =
					new RectangleF2(visualRect.getX(), visualRect.getY(), visualRect.getWidth(),
						visualRect.getHeight());
				// The rectangle is clipped to the plot bounds vertically. The bottom check allows
				// one pixel of slack before trimming.
				if (visualRect.getY() < bounds.getTop()) {
					visualRect.setHeight(visualRect.getHeight() - (bounds.getTop() - visualRect.getY()));
					visualRect.setY(bounds.getTop());
				}
				if (visualRect.getBottom() > bounds.getBottom() + 1) {
					visualRect
						.setHeight(visualRect.getHeight() - (visualRect.getBottom() - bounds
							.getBottom()));
				}
				// Bars lying wholly outside the plot horizontally produce no label and no leader
				// entry.
				if (visualRect.getRight() >= bounds.getLeft()
					&& visualRect.getLeft() <= bounds.getRight()) {
					if (visualRect.getX() < bounds.getLeft()) {
						visualRect.setWidth(visualRect.getWidth() - (bounds.getLeft() - visualRect.getX()));
						visualRect.setX(bounds.getLeft());
					}
					else if (visualRect.getRight() > bounds.getRight()) {
						visualRect
							.setWidth(visualRect.getWidth() - (visualRect.getRight() - bounds.getRight()));
					}

					// A bar clipped to less than roughly a third of its full width is treated as
					// hidden and gets no label.
					if (visualRect.getWidth() + 1 >= (baseWidth - 1) / 3) {
						if (!zeroLengthPath) {
							positionDataLabel(canvas, basePoint, visualRect, maxY, valueAxis, bounds);
						}

						boolean pushToLeftOrTop = false;
						// The label is pushed up or left when the bar centre lies above the zero
						// line. A zero value is pushed that way only on a non-reversed axis.
						if (visualRect.getY() + visualRect.getHeight() / 2 < maxY) {
							pushToLeftOrTop = true;
						}
						else if (value == 0) {
							pushToLeftOrTop = valueAxis.isReversed() ? false : true;
						}

						Object[] item =
							new Object[] { Integer.valueOf(localSeriesIndex), Integer.valueOf(index),
								visualRect, categoryAxis, pushToLeftOrTop };
						// The label range test uses the unclipped rectangle; points outside the
						// category axis min and max are dropped.
						if (!basePoint.isEmpty()
							&& shouldRenderLabel(orgRect, bounds, basePoint.getLabel(), zeroLengthPath)
							&& (pointPosition >= axisMin) && (groupIndex <= axisMax)) {
							ListHelper.add(dataLabelItemList, (Object) item);
						}
						if (element.hasLeader()) {
							ListHelper.add(currentUncs, visualRect);
							ListHelper.add(currentUncs, Boolean.valueOf(pushToLeftOrTop));
						}
					}
				}
			}

			// the callee may replace the items kept from the previous point
			ArrayList[] previousItemsHolder = { previousLeaderItems };
			// Leader lines for this point are joined to those kept from the previous point, so the
			// loop must run in point order.
			updateLeaderLines(canvas, element, previousItemsHolder, currentUncs);
			previousLeaderItems = previousItemsHolder[0];
		}
		return dataLabelItemList;
	}

	/**
	 * Lays out one line series drawn as part of a stacked group (types 39 and 42) and returns
	 * label items {series index, point index, point, category axis}. It returns null when
	 * rendering is true. Category axes of type 2 are handed off to layoutSeries.
	 */
	static ArrayList layoutGroupedSeries(Canvas canvas, AxisElement element, Bounds bounds, float capEndY, int maxPointIndex,
			boolean rendering) throws Exception {
		ChartModel chart = element.getDefinition();
		int[] groupedSeries =
			new int[] { 39, 42 };
		int axisGroup = element.getAxisGroup();
		Axis categoryAxis;
		Axis valueAxis;
		if (axisGroup == 1) {
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
		}
		else {
			categoryAxis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
		}

		if (categoryAxis.getType() == 2) {
			return layoutSeries(canvas, element, bounds, capEndY, rendering);
		}

		// y coordinate of the value axis zero line
		float zeroY;
		if (!(valueAxis.isReversed())) {
			zeroY =
				bounds.getTop() + ((float) valueAxis.getMax())
					/ (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
		}
		else {
			zeroY =
				bounds.getBottom() - ((float) valueAxis.getMax())
					/ (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
		}
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		float barWidth = element.getBarWidthPercent() / 100f;

		double minY0 = valueAxis.getMin();
		double maxY0 = valueAxis.getMax();

		boolean drawCap = element.hasStartLine();
		LineSegment startCap = element.getStartSink();
		LineSegment endCap = element.getEndSink();
		LayoutContext startContext = element.getLowerContext();
		LayoutContext endContext = element.getUpperContext();
		ArrayList arr = new ArrayList();
		int s = maxPointIndex;
		// When the category axis fixes its maximum, that count sets the slot width instead of the
		// number of points.
		if (categoryAxis.useMax) {
			s = (int) categoryAxis.getMax();
		}
		float groupCount;
		if (!categoryAxis.isCentered() && !chart.isLegendVisible()) {
			groupCount = s - 1;
			if (groupCount == 0) {
				groupCount = 1;
			}
			if (categoryAxis.halfStep) {
				groupCount += 0.5f;
			}

		}
		else {
			groupCount = s;
		}

		double groupEndIndex = (double) bounds.getWidth() / groupCount;
		ArrayList uncs = new ArrayList();
		ArrayList markerList = new ArrayList();
		List seriesList = seriesCollection.findByTypesAndIndex(axisGroup, groupedSeries);
		int seriesCount = seriesList.size();
		for (int i = 0; i < seriesCount; ++i) {
			AxisElement localElement = (AxisElement) seriesList.get(i);
			// While the chart is rendering, only this element's own series is processed.
			if (chart.isRendering() && !localElement.equals(element)) {
				continue;
			}

			int localElementIndex = seriesCollection.indexOfInTypes(localElement, axisGroup, groupedSeries);
			int localSeriesIndex = localElement.getSeriesIndex();

			ArrayList arr0 = new ArrayList();
			PointIndexList pointIndexList = new PointIndexList();
			DataPointList points = localElement.getPoints();
			for (int index = 0; index < maxPointIndex; ++index) {
				DataPoint basePoint = points.getPointAt(index);
				if ((basePoint != null) && (!basePoint.isEmpty())) {
					double sectionStep = (float) groupEndIndex * (index);
					if (categoryAxis.isCentered() || chart.isLegendVisible()) {
						sectionStep += (float) (groupEndIndex / 2.0);
					}
					double x;
					if (categoryAxis.isReversed()) {
						x = bounds.getLeft() + bounds.getWidth() - sectionStep;
					}
					else {
						x = bounds.getLeft() + sectionStep;
					}

					double value = basePoint.getValue();
					double actualValue = value;
					double max = 0;
					if (value >= 0) {
						for (int p = 0; p < localElementIndex; ++p) {
							DataPoint dp =
								((AxisElement) seriesList.get(p)).getPoints().getPointAt(index);
							if (dp != null) {
								double innerValue = dp.getValue();
								if (innerValue > 0) {
									actualValue += innerValue;
								}
							}
						}
					}
					else {
						for (int p = 0; p < localElementIndex; ++p) {
							DataPoint dp =
								((AxisElement) seriesList.get(p)).getPoints().getPointAt(index);
							if (dp != null) {
								double innerValue = dp.getValue();
								if (innerValue <= 0) {
									actualValue += innerValue;
								}
							}
						}
					}

					for (int j = 0; j < seriesList.size(); ++j) {
						DataPoint dp =
							((AxisElement) seriesList.get(j)).getPoints().getPointAt(index);
						if (dp != null) {
							max += Math.abs(dp.getValue());
						}
					}

					float pathHeight;
					if (max == 0) {
						pathHeight = 0;
					}
					else {
						// Only the cumulative value is used here. Example: earlier positive values
						// 2 and 3 plus this value 5, over a total of 10, put the point 100% above
						// the zero line once scaled by the axis span.
						pathHeight =
							(float) Math.abs(actualValue) / (float) max
								/ (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds
								.getHeight();
					}

					DataLabelSet errorBars = element.getErrorBar();
					if (errorBars != null && errorBars.getType() != 2 && localElement.equals(element) && !basePoint.isAnchored()) {
						PointF2 point = new PointF2((float) x, zeroY);
						float shiftEr = 0;
						float errorBarLength = 0;
						if (errorBars != null) {
							double[] shiftErTemp = new double[] { 0 };
							double[] errorBarLengthTemp = new double[] { 0 };
							DataPointStatistics.calculate(valueAxis, errorBars, value, index,
								element.getPoints(), maxPointIndex, shiftErTemp, errorBarLengthTemp);

							double shift = shiftErTemp[0];
							// This path multiplies by 100 before dividing by the total, unlike the
							// bar layout above; the label range test at the end also compares
							// against min and max times 100.
							double length = errorBarLengthTemp[0] * 100.0 / max;
							shiftEr =
								(float) (shift * 100.0 / max) / (float) (valueAxis.getMax() - valueAxis.getMin())
									* bounds.getHeight();
							errorBarLength =
								(float) length / (float) (valueAxis.getMax() - valueAxis.getMin())
									* bounds.getHeight();

							if (!valueAxis.isReversed()) {
								if (value < 0) {
									point.setY(point.getY() + pathHeight);
								}
								else {
									point.setY(point.getY() - pathHeight);
								}
							}
							else {
								if (value < 0) {
									point.setY(point.getY() - pathHeight);
								}
								else {
									point.setY(point.getY() + pathHeight);
								}
							}

						}
						if (localElement.equals(element)) {
							errorBars.drawAt(point, shiftEr, errorBarLength);
						}

					}

					if (!rendering) {
						float pathY;
						if (!(valueAxis.isReversed())) {
							if (value < 0) {
								pathY = zeroY + pathHeight;
							}
							else {
								pathY = zeroY - pathHeight;
							}
						}
						else {
							if (value < 0) {
								pathY = zeroY - pathHeight;
							}
							else {
								pathY = zeroY + pathHeight;
							}
						}

						PointF2 oldPoint = new PointF2((float) x, pathY);
						ListHelper.add(arr0, oldPoint);
						pointIndexList.add(index);

						if (localElement.equals(element)) {
							ListHelper.add(markerList, oldPoint);

							Object[] item = new Object[] { Integer.valueOf(localSeriesIndex), Integer.valueOf(index), oldPoint, categoryAxis };
							if (isValueInRange(basePoint, maxY0 * 100.0, minY0 * 100.0)) {
								ListHelper.add(arr, (Object) item);
							}
						}

					}

				}
				else {
					// Empty or missing points keep a null placeholder, so each series list stays
					// indexed by point position for the line connection and the cap pass below.
					ListHelper.add(arr0, (Object) null);
					pointIndexList.add(index);
					if (localElement.equals(element)) {
						ListHelper.add(markerList, (Object) null);
					}

				}

			}

			if (localElement.equals(element)) {
				connectPoints(canvas, localElement, arr0, pointIndexList, bounds);
			}

			ListHelper.add(uncs, (Object) arr0);
		}

		if (rendering) {
			return null;
		}

		if (!chart.isRendering()) {
			DataLabelLayouter.annotate(canvas, element, markerList, bounds);
		}

		if (!chart.isRendering()
			&& (element.hasEndLine() || element.hasStartLine() || element.hasBarSpan())) {
			for (int pointIndex = 0; pointIndex < maxPointIndex; ++pointIndex) {
				boolean valid = false;
				boolean maxMinValid = false;
				float max = 0;
				float min = 0;
				float x0 = 0;
				boolean firstValid = false;
				boolean lastValid = false;
				float y1 = 0;
				float y2 = 0;
				// For each point, this tracks the highest and lowest y across all series, plus the
				// y values of the first and last series for the bar span. Missing and omitted
				// points are skipped.
				for (int seriesIndex = 0; seriesIndex < uncs.size(); ++seriesIndex) {

					{
						ArrayList elementList = (ArrayList) uncs.get(seriesIndex);
						DataPoint point = ((AxisElement) seriesList.get(seriesIndex)).getPoints().getPointAt(pointIndex);
						if (point != null && (point.isMissing() || point.isOmitted())) {
							continue;
						}

						if (elementList.size() <= pointIndex) {
							continue;
						}

						if (elementList.get(pointIndex) == null) {
							continue;
						}

						PointF2 elementPoint = (PointF2) elementList.get(pointIndex);
						x0 = elementPoint.getX();
						// The first valid y sets both max and min; maxMinValid becomes true only
						// once a second value has been seen, so a high-low line needs at least two
						// series.
						if (!valid) {
							max = elementPoint.getY();
							min = elementPoint.getY();
							valid = true;
						}
						else if (!maxMinValid) {
							if (max < elementPoint.getY()) {
								min = max;
								max = elementPoint.getY();
								maxMinValid = true;
							}
							else {
								min = elementPoint.getY();
								maxMinValid = true;
							}

						}
						else {
							if (max < elementPoint.getY()) {
								max = elementPoint.getY();
							}
							if (min > elementPoint.getY()) {
								min = elementPoint.getY();
							}

						}

						if (seriesIndex == 0) {
							y1 = elementPoint.getY();
							firstValid = true;
						}
						else if (seriesIndex == uncs.size() - 1) {
							y2 = elementPoint.getY();
							lastValid = true;
						}

					}

				}

				// Caps are drawn only once per point, by the last series of the group. A high-low
				// line is preferred; otherwise a drop line runs from the minimum y to capEndY.
				if (element.equals(seriesList.get(seriesCount - 1))) {
					if (element.hasEndLine() && valid && maxMinValid) {
						endCap.addLine(x0, max, x0, min);
					}
					else if ((drawCap)) {
						if (valid) {
							startCap.addLine(x0, min, x0, capEndY);
						}
					}
				}

				if (element.hasBarSpan()) {
					if (firstValid && lastValid) {
						RectangleF2 rectangle3D = new RectangleF2();
						// The span rectangle always gets a positive height; which context receives
						// it depends on whether the first series lies above the last.
						if (y1 <= y2) {
							// Span width is the slot width divided by one plus the bar-width
							// fraction, truncated to a whole number.
							rectangle3D.setWidth((int) (groupEndIndex / (1 + barWidth)));
							rectangle3D.setHeight(y2 - y1);
							rectangle3D.setX(x0 - rectangle3D.getWidth() / 2);
							rectangle3D.setY(y1);
							addSeriesItem(canvas, endContext, rectangle3D);
						}
						else {
							rectangle3D.setWidth((int) (groupEndIndex / (1 + barWidth)));
							rectangle3D.setHeight(y1 - y2);
							rectangle3D.setX(x0 - rectangle3D.getWidth() / 2);
							rectangle3D.setY(y2);
							addSeriesItem(canvas, startContext, rectangle3D);
						}

					}

				}

			}

		}

		return arr;
	}

}
