package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.collections.ListHelper;
import java.util.ArrayList;
import java.util.List;

// Computes the anchor positions of data labels for bar-style charts and places the labels.
final class LabelLayout {

	/**
	 * Builds one label entry per non-blank point: {series index, point index, midpoint of the
	 * bar's two end points, second anchor}. Each series' bar end points are handed to
	 * renderPointGroups before the next series starts. A category axis of type 2 goes to the
	 * count-based variant instead.
	 */
	static ArrayList buildLabelPositions(Canvas canvas, ChartDefinition chart, float centerX, double radiusLimit, int centerY) throws Exception {
		SeriesCollection seriesData = chart.getSeriesCollection();
		seriesData.getCount();

		// Get the object of Axis class.
		Axis seriesAxis = chart.getSecondaryAxis();
		Axis categoryAxis  = chart.getCategoryAxis();

		if (categoryAxis.getAxisType() == 2) {
			return buildLabelPositionsByCount(canvas, chart, centerX, radiusLimit);
		}

		// Calculate 'widthRatio' and 'overlapRatio'
		float widthRatio = chart.getBarWidth() / 100f;
		float overlapRatio = chart.getOverlap() / 100f;

		ArrayList arLabels = new ArrayList();
		double maxValue = seriesAxis.isLogarithmic() ?
				seriesAxis.toLogScale(seriesAxis.getMaxValue()) :
				seriesAxis.getMaxValue();
		double minValue = seriesAxis.isLogarithmic() ?
				seriesAxis.toLogScale(seriesAxis.getMinValue()) :
				seriesAxis.getMinValue();
		// The limit has to be in the same (log) space as maxValue and minValue, or the ratio below
		// mixes scales.
		radiusLimit = seriesAxis.isLogarithmic() ? seriesAxis.toLogScale(radiusLimit) :
				radiusLimit;
		int categoryCount = 0;
		// Centerd categories (cross-between or category offset) divide the width into centerY
		// slots. Edge-aligned categories use centerY - 1 gaps, forced to at least 1 so that a
		// single category does not divide by zero. For example, a width of 400 with 5 categories
		// gives a span of 80 when centered and 100 when edge-aligned.
		if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset()) {
			categoryCount = centerY;
		} else {
			int categoryDiv2 = centerY - 1;
			if (categoryDiv2 == 0)
				categoryCount = 1;
			else
				categoryCount = categoryDiv2;
		}
		float categorySpan =
				chart.getCategoryLabels().getWidth() / categoryCount;
		// The bar half-width shrinks as the overlap grows. For example, with a span of 80, a bar
		// width of 150% and an overlap of 50%, the result is 80 * 1.5 / 1.5 = 80.
		float halfBarSpan = (categorySpan * widthRatio) / (1 + overlapRatio);
		ArrayList alCount = new ArrayList();
		List seriesList = seriesData.getSortedItems();
		// The label offset picks the series and point order. In [0,90) series run from last to
		// first, in [180,270) both orders flip, in [90,180) series run first to last, and in
		// [270,360) both flip again. An offset outside 0..359 matches no branch and returns an
		// empty list.
		if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90) ||
				(chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
			// Run the loop for all items in list of ChartSerie class.
			for (int index = 0; index < seriesList.size(); index++) {
				// Flipping twice restores the order. For example, with 3 series, a [180,270)
				// offset together with a reversed series axis gives index 0 -> 2 -> 0.
				int seriesPosition = seriesList.size() - 1 - index;
				if ((chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270))
					seriesPosition = seriesList.size() - 1 - seriesPosition;
				if (chart.getSeriesAxis().isReversed())
					seriesPosition = seriesList.size() - 1 - seriesPosition;
				// Get the object of ChartSerie class.
				ChartPoint chartPoint = (ChartPoint) seriesList.get(seriesPosition);
				// Store the value in a variable "serieIndex".
				int serieIndex = chartPoint.getIndex();
				// Fetch the ChartSerie class property "Items".
				DataPointList listPoints = chartPoint.getPoints();
				for (int k = 0; k < centerY; k++) {
					int p = k;
					if ((chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270))
						p = centerY - 1 - k;
					// The category position is taken from the display order p before the
					// reversed-axis remap. The remapped p is used only to fetch the data point.
					float centerDisplay = chart.getCategoryLabels().getLeft()
							+ (p * categorySpan);
					if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset())
						centerDisplay += categorySpan / 2;
					if (categoryAxis.isReversed())
						p = centerY - 1 - p;
					DataPoint2 point = listPoints.getPoint(p);
					// A null placeholder keeps alCount aligned with category positions for
					// renderPointGroups. This branch adds a placeholder but the [90,180)/[270,360)
					// branch does not.
					if (point == null || point.isBlank()) {
						ListHelper.add(alCount, (Object) null);
						continue;
					}
					// This is the distance of the value from radiusLimit as a fraction of the axis
					// range, scaled to the plot height. A range where max equals min divides by
					// zero and yields infinity or NaN.
					double numpz = (radiusLimit - seriesAxis
							.toScaleValue(point.getValue())) / (maxValue - minValue);
					float displayScale = (float) (numpz * chart.getCategoryLabels().getHeight());
					
					if (seriesAxis.isReversed())
						displayScale = -displayScale;
					
					// Get the object of Object class
					Object[] settings = new Object[2];
					settings[0] = point;

					PointF2[] myPointRotated = buildEndPoints(canvas, chart, centerX, displayScale, centerDisplay, halfBarSpan, serieIndex + 1, seriesList.size());

					settings[1] = myPointRotated;
					ListHelper.add(alCount, (Object) settings);
					
					PointF2 pointDisplay1 = computeAnchorPoint(chart, centerDisplay, 0, centerX + displayScale);
					PointF2 pointDisplay2 = computeAnchorPoint(chart, centerDisplay, halfBarSpan, centerX + displayScale);

					// Both anchors are overwritten with the midpoint of the bar's first two end
					// points. The offsets from computeAnchorPoint do not survive in this branch.
					pointDisplay1.setY((myPointRotated[0].getY() + myPointRotated[1].getY()) / 2);
					pointDisplay1.setX((myPointRotated[0].getX() + myPointRotated[1].getX()) / 2);

					pointDisplay2.setY(pointDisplay1.getY());
					pointDisplay2.setX(pointDisplay1.getX());
					Object[] labelEntry = new Object[4];
					labelEntry[0] = serieIndex;
					labelEntry[1] = p;
					labelEntry[2] = pointDisplay1;
					labelEntry[3] = pointDisplay2;
					ListHelper.add(arLabels, (Object) labelEntry);
				}

				// renderPointGroups receives one series at a time. The list is cleared afterwards
				// so that groups do not accumulate across series.
				renderPointGroups(canvas, chart, alCount);
				alCount.clear();
			}
		} else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
				|| (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
			// Run the loop for all items in list of ChartSerie class.
			for (int index = 0; index < seriesList.size(); index++) {
				int p = index;
				if ((chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360))
					p = seriesList.size() - 1 - index;
				if (chart.getSeriesAxis().isReversed())
					p = seriesList.size() - 1 - p;
				// Get the object of ChartSerie class.
				ChartPoint chartPoint = (ChartPoint) seriesList.get(p);
				// Store the value in a variable "serieIndex".
				int serieIndex = chartPoint.getIndex();
				// Fetch the ChartSerie class property "Items".
				DataPointList listPoints = chartPoint.getPoints();
				for (int k = 0; k < centerY; k++) {
					int p1 = k;
					if ((chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360))
						p1 = centerY - 1 - k;
					float centerDisplay = chart.getCategoryLabels().getLeft()
							+ (p1 * categorySpan);
					if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset())
						centerDisplay += categorySpan / 2;
					if (categoryAxis.isReversed())
						p1 = centerY - 1 - p1;
					DataPoint2 point = listPoints.getPoint(p1);
					if (point == null || point.isBlank())
						continue;
					double numpz = (radiusLimit - seriesAxis
							.toScaleValue(point.getValue())) / (maxValue - minValue);
					float displayScale = (float) (numpz * chart.getCategoryLabels().getHeight());

					if (seriesAxis.isReversed())
						displayScale = -displayScale;

					// Get the object of Object class
					Object[] settings = new Object[2];
					settings[0] = point;

					// Unlike the first branch, these anchors keep the positions from
					// computeAnchorPoint rather than the bar end-point midpoint.
					PointF2[] myPointRotated = buildEndPoints(canvas, chart, centerX, displayScale, centerDisplay, halfBarSpan, serieIndex + 1, seriesList.size());
					PointF2 pointDisplay1 = computeAnchorPoint(chart, centerDisplay, 0, centerX + displayScale);
					PointF2 pointDisplay2 = computeAnchorPoint(chart, centerDisplay, halfBarSpan, centerX + displayScale);

					settings[1] = myPointRotated;
					ListHelper.add(alCount, (Object) settings);

					Object[] labelEntry = new Object[4];
					labelEntry[0] = serieIndex;
					labelEntry[1] = p1;
					labelEntry[2] = pointDisplay1;
					labelEntry[3] = pointDisplay2;
					ListHelper.add(arLabels, (Object) labelEntry);
				}

				renderPointGroups(canvas, chart, alCount);
				alCount.clear();
			}
		}

		return arLabels;
	}
	


	private static ArrayList buildLabelPositionsByCount(Canvas canvas, ChartDefinition chart, float centerX, double radiusLimit) throws Exception {
		SeriesCollection seriesData = chart.getSeriesCollection();
		seriesData.getCount();

		// Get the object of Axis class.
		Axis seriesAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		Axis countAxis = chart.getSeriesAxis();

		// Calculate 'widthRatio' and 'overlapRatio'
		float widthRatio = chart.getBarWidth() / 100f;
		float overlapRatio = chart.getOverlap() / 100f;

		ArrayList arLabels = new ArrayList();

		int unitType = categoryAxis.getBaseUnit();
		// Note that the names are swapped here. maxValue holds the axis minimum and minValue holds
		// the axis maximum, and both are passed to unitsBetween in that order.
		int maxValue = (int) categoryAxis.getMinValue();
		int minValue = (int) categoryAxis.getMaxValue();
		int categoryCount = 0;
		if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset()) {
			// For centered categories, one extra slot is added so the last unit gets its own
			// half-span. Otherwise, a count of zero is raised to 1 to avoid dividing by zero.
			categoryCount = AxisScaleMath.unitsBetween(unitType, minValue, maxValue, chart.isAutoTitle()) + 1;
		} else {
			categoryCount = AxisScaleMath.unitsBetween(unitType, minValue, maxValue, chart.isAutoTitle());
			if (categoryCount == 0)
				categoryCount = 1;
		}

		float categorySpan = chart.getCategoryLabels().getWidth() / categoryCount;

		double maxDataValue = seriesAxis.isLogarithmic() ? seriesAxis.toLogScale(seriesAxis.getMaxValue()) : seriesAxis.getMaxValue();
		double minDataValue = seriesAxis.isLogarithmic() ? seriesAxis.toLogScale(seriesAxis.getMinValue()) : seriesAxis.getMinValue();
		radiusLimit = seriesAxis.isLogarithmic() ? seriesAxis.toLogScale(radiusLimit) : radiusLimit;
		float halfBarSpan = (categorySpan * widthRatio) / (1 + overlapRatio);
		ArrayList alCount = new ArrayList();
		List seriesList = seriesData.getSortedItems();

		// The number of point positions comes from the primary list's indexes, not from each
		// series' own point count.
		PointIndexList indexes = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
		int pointCount = indexes.getCount();

		if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90)
				|| (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
			// Run the loop for all items in list of ChartSerie class.
			for (int index = 0; index < seriesList.size(); index++) {
				int seriesPosition = seriesList.size() - 1 - index;
				if ((chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270))
					seriesPosition = seriesList.size() - 1 - seriesPosition;
				if (countAxis.isReversed()) {
					seriesPosition = seriesList.size() - 1 - seriesPosition;
				}
				// Get the object of ChartSerie class.
				ChartPoint chartPoint = (ChartPoint) seriesList.get(seriesPosition);
				// Store the value in a variable "serieIndex".
				int serieIndex = chartPoint.getIndex();
				// Fetch the ChartSerie class property "Items".
				DataPointList listPoints = chartPoint.getPoints();
				for (int k = 0; k < pointCount; k++) {
					int p = k;
					if ((chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270))
						p = pointCount - 1 - k;
					// The horizontal offset is the number of base units between this point's value
					// and the axis minimum, times the span. This allows uneven gaps between
					// points.
					float pointOffset = categorySpan * AxisScaleMath.unitsBetween(
							unitType,
							AxisScaleMath.toUnitValue(unitType, indexes.getValue(p), chart.isAutoTitle()),
							(int) categoryAxis.getMinValue(), chart.isAutoTitle());
					float centerDisplay = chart.getCategoryLabels().getLeft() + pointOffset;
					if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset()) {
						centerDisplay += categorySpan / 2;
					}
					// The index is remapped after the position is computed, so the position
					// follows display order and the data lookup follows the reversed axis.
					if (categoryAxis.isReversed()) {
						p = pointCount - 1 - p;
					}

					DataPoint2 point = listPoints.getPoint(p);
					if (point == null || point.isBlank()) {
						ListHelper.add(alCount, (Object) null);
						continue;
					}
					double numpz = (radiusLimit - seriesAxis.toScaleValue(point.getValue())) / (maxDataValue - minDataValue);
					float displayScale = (float) (numpz * chart.getCategoryLabels().getHeight());
					if (seriesAxis.isReversed()) {
						displayScale = -displayScale;
					}

					// Get the object of Object class
					Object[] settings = new Object[2];
					settings[0] = point;
					PointF2[] myPointRotated = buildEndPoints(canvas, chart, centerX, displayScale, centerDisplay, halfBarSpan, serieIndex + 1, seriesList.size());

					settings[1] = myPointRotated;
					ListHelper.add(alCount, (Object) settings);

					PointF2 pointDisplay1 = computeAnchorPoint(chart, centerDisplay, 0, centerX + displayScale);
					PointF2 pointDisplay2 = computeAnchorPoint(chart, centerDisplay, halfBarSpan, centerX + displayScale);
					Object[] labelEntry = new Object[4];
					labelEntry[0] = serieIndex;
					labelEntry[1] = p;
					labelEntry[2] = pointDisplay1;
					labelEntry[3] = pointDisplay2;
					ListHelper.add(arLabels, (Object) labelEntry);
				}
				renderPointGroups(canvas, chart, alCount);
				alCount.clear();
			}
		} else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
				|| (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
			// Run the loop for all items in list of ChartSerie class.
			for (int index = 0; index < seriesList.size(); index++) {
				int p = index;
				if ((chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360))
					p = seriesList.size() - 1 - index;
				if (countAxis.isReversed()) {
					p = seriesList.size() - 1 - p;
				}
				// Get the object of ChartSerie class.
				ChartPoint chartPoint = (ChartPoint) seriesList.get(p);

				// Store the value in a variable "serieIndex".
				int serieIndex = chartPoint.getIndex();
				// Fetch the ChartSerie class property "Items".
				DataPointList listPoints = chartPoint.getPoints();
				for (int k = 0; k < pointCount; k++) {
					int p1 = k;
					if ((chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360))
						p1 = pointCount - 1 - k;

					float pointOffset = categorySpan * 
							AxisScaleMath.unitsBetween(
									unitType,
									AxisScaleMath.toUnitValue(unitType, indexes.getValue(p1), chart.isAutoTitle()), 
									(int) categoryAxis.getMinValue(), chart.isAutoTitle());
					float centerDisplay = chart.getCategoryLabels().getLeft() + pointOffset;
					if (categoryAxis.isCrossBetween() || chart.hasCategoryOffset())
						centerDisplay += categorySpan / 2;
					if (categoryAxis.isReversed())
						p1 = pointCount - 1 - p1;
					
					DataPoint2 point = listPoints.getPoint(p1);
					if (point == null || point.isBlank())
						continue;
					double numpz = (radiusLimit - seriesAxis.toScaleValue(point.getValue())) / (maxDataValue - minDataValue);
					float displayScale = (float) (numpz * chart.getCategoryLabels().getHeight());

					if (seriesAxis.isReversed())
						displayScale = -displayScale;

					// Get the object of Object class
					Object[] settings = new Object[2];
					settings[0] = point;

					PointF2[] myPointRotated = buildEndPoints(canvas, chart, centerX, displayScale, centerDisplay, halfBarSpan, serieIndex + 1, seriesList.size());
					PointF2 pointDisplay1 = computeAnchorPoint(chart, centerDisplay, 0, centerX + displayScale);
					PointF2 pointDisplay2 = computeAnchorPoint(chart, centerDisplay, halfBarSpan, centerX + displayScale);

					settings[1] = myPointRotated;
					ListHelper.add(alCount, (Object) settings);

					Object[] labelEntry = new Object[4];
					labelEntry[0] = serieIndex;
					labelEntry[1] = p1;
					labelEntry[2] = pointDisplay1;
					labelEntry[3] = pointDisplay2;
					ListHelper.add(arLabels, (Object) labelEntry);
				}
				renderPointGroups(canvas, chart, alCount);
				alCount.clear();
			}
		}

		return arLabels;
	}

	/**
	 * Inserts insertedItem into listLabels ordered by the rounded sum of entries 2 and 3 (both
	 * must be Float). The order is descending when the chart margin is at least 0 and ascending
	 * otherwise. Ties are placed before or after the existing entry depending on the sign of item
	 * and whether axis2 is reversed.
	 */
	private static void insertLabelSorted(double item, Object[] insertedItem, ArrayList listLabels, Axis axis2) {
		// Get the object of ChartDefinition class.
		ChartDefinition m_chart = axis2.getChart();
		// Adding 0.5 and then truncating rounds non-negative sums to the nearest integer. For
		// example, 10.3 + 4.4 + 0.5 = 15.2 becomes 15.
		int p = (int) ((float) insertedItem[2] + (float) insertedItem[3] + 0.5);
		// Check condition "listLabels.Count == 0"
		// IS True.
		if (listLabels.size() == 0)
			ListHelper.add(listLabels, (Object) insertedItem);
		else {
			// Run the for loop.
			for (int index = 0; index < listLabels.size(); index++) {
				// Get the object of Object class
				Object[] objLabelList = (Object[]) listLabels.get(index);
				int olp = (int) ((float) objLabelList[2] + (float) objLabelList[3] + 0.5);
				// Check condition "m_chart.Margin >= 0"
				// IS True.
				if ((m_chart.getMargin() >= 0)) {
					// Check condition "p > olp"
					// IS True.
					if (p > olp) {
						listLabels.add(index, insertedItem);
						break;
					}
					// Check condition "p == olp"
					// IS True.
					else if (p == olp) {
						if ((axis2.isReversed())) {
							// Check condition "item > 0"
							// IS True.
							if (item > 0) {
								listLabels.add(index, insertedItem);
								break;
							} else {
								listLabels.add(index + 1, insertedItem);
								break;
							}
							// Check condition "item < 0"
							// IS True.
						} else if (item < 0) {
							listLabels.add(index, insertedItem);
							break;
						} else {
							listLabels.add(index + 1, insertedItem);
							break;
						}

						// Check condition "index == listLabels.Count - 1"
						// IS True.
					} else if (index == listLabels.size() - 1) {
						ListHelper.add(listLabels, (Object) insertedItem);
						break;
					}

				} else {
					// Check condition "p < olp"
					// IS True.
					if (p < olp) {
						listLabels.add(index, insertedItem);
						break;
					}
					// Check condition "p == olp"
					// IS True.
					else if (p == olp) {
						if (!axis2.isReversed()) {
							// Check condition "item > 0"
							// IS True.
							if (item > 0) {
								listLabels.add(index, insertedItem);
								break;
							} else {
								listLabels.add(index + 1, insertedItem);
								break;
							}
							// Check condition "item < 0"
							// IS True.
						} else if (item < 0) {
							listLabels.add(index, insertedItem);
							break;
						} else {
							listLabels.add(index + 1, insertedItem);
							break;
						}

						// Check condition "index == listLabels.Count - 1"
						// IS True.
					} else if (index == listLabels.size() - 1) {
						ListHelper.add(listLabels, (Object) insertedItem);
						break;
					}
				}
			}
		}
	}

	/**
	 * Chooses the corner side by whether step lies left (0) or right (1) of the category band's
	 * center. The horizontal distance passed on is doubled. For example, with a center of 200 and
	 * a step of 150, the result is 100, side 0.
	 */
	static PointF2 computeAnchorPoint(ChartDefinition chart, float step, float dx, float dy) {
		final float m_LabelStep = 2;
		float anchorMiddleX = chart.getCategoryLabels().getCenterX();
		if (step <= anchorMiddleX) {
			return getCornerPoint(chart, dy, m_LabelStep * (anchorMiddleX - step), dx, 0);
		} else {
			return getCornerPoint(chart, dy, m_LabelStep * (step - anchorMiddleX), dx, 1);
		}
	}

	static PointF2 computeRotatedAnchor(ChartDefinition chart, float step, float textWidth, float textHeight, float dx, float dy) {
		// The offset is split into 45-degree octants (0..8 for 0..360). Octants 1, 2, 5 and 6 drop
		// the text height, and octants 3 and 4 select rotated corner indices 3 and 2.
		int labelPosition = chart.getLabelOffset() / 45;
		float leftShiftAngle = 0f;
		int angleIndex = 0;
		switch (labelPosition) {
		case 1:
			leftShiftAngle = textWidth;
			textHeight = 0f;
			break;
		case 0:
		case 8:
			leftShiftAngle = textWidth / 2f;
			break;
		case 7:
			leftShiftAngle = textWidth / 2f;
			break;
		case 6:
			leftShiftAngle = 0f;
			textHeight = 0;
			break;
		case 5:
			leftShiftAngle = 0f;
			textHeight = 0;
			break;
		case 4:
			leftShiftAngle = textWidth / 2;
			angleIndex = 2;
			break;
		case 3:
			leftShiftAngle = textWidth / 2;
			angleIndex = 1;
			break;
		case 2:
			leftShiftAngle = textWidth;
			textHeight = 0f;
			break;
		}
		float m_LabelStep = 2;
		float anchorMiddleX = chart.getCategoryLabels().getCenterX();
		// The shifted step decides the side. Non-rotated octants use corners 0 and 1, while
		// rotated octants use corners 3 and 2.
		if (step + leftShiftAngle <= anchorMiddleX) {
			return getCornerPoint(chart, dx + dy / 2, m_LabelStep * (anchorMiddleX - (step + leftShiftAngle)), textHeight, angleIndex == 0 ? 0 : 3);
		} else {
			return getCornerPoint(chart, dx + dy / 2, m_LabelStep * ((step + leftShiftAngle) - anchorMiddleX), textHeight, angleIndex == 0 ? 1 : 2);
		}
	}

	/**
	 * Each entry must be {Integer series, Integer point, PointF2 anchor, Boolean inside, PointF2
	 * leader start}. This layout differs from the 4-element entries built above.
	 */
	static void positionLabels(Canvas canvas, ChartDefinition chart, ArrayList listLabels) throws Exception {
		SeriesCollection seriesData = chart.getSeriesCollection();

		for (int index = 0; index < listLabels.size(); index++) {
			Object[] settings = (Object[]) listLabels.get(index);
			int serieIndex = (Integer) settings[0];

			int seriePointIndex = (Integer) settings[1];
			PointF2 pointDisplay1 = (PointF2) settings[2];
			boolean isInside = (boolean) settings[3];
			PointF2 pointDisplay2 = (PointF2) settings[4];

			ChartPoint series = seriesData.getSeries(serieIndex);
			DataPoint2 pt = series.getPoints().getPoint(seriePointIndex);
			LabelElement label = pt.getDataLabel();

			LabelLayoutUtil.getLabelText(chart, serieIndex, seriePointIndex);

			// Get text size
			SizeF2 textSize = LabelLayoutUtil.measureLabel(canvas, chart.getCategoryAxis(),
					seriesData, serieIndex, seriePointIndex,
					(int) chart.getCategoryLabels().getWidth());

			float rectX = pointDisplay1.getX() - textSize.getWidth() / 2;
			float rectY;
			// Inside labels sit 4 units above the anchor and outside labels sit 4 units below it,
			// both centered horizontally.
			if (isInside) {
				rectY = pointDisplay1.getY() - textSize.getHeight() - 4;
			} else {
				rectY = pointDisplay1.getY() + 4;
			}

			label.getLayout().requestedBounds = new Bounds(MathUtil.toCoordinate((double) rectX),
					MathUtil.toCoordinate((double) rectY),
					MathUtil.toExtent((double) textSize.getWidth()),
					MathUtil.toExtent((double) textSize.getHeight()));
			label.getLayout().recalculate();

			LabelLayoutUtil.drawLabel(canvas, chart.getCategoryAxis(), seriesData,
					serieIndex, seriePointIndex, label.getLayout().renderedBounds);

			// Label leader lines
			boolean m_LeadersAsSpecifiedInInput = label.getLayout().hasLeaderSetting()
					&& label.getLayout().isLeaderSettingFromInput();
			// Leader lines are drawn only when the series enables them and the label's layout has
			// no leader setting taken from the input.
			if (series.hasLeaderLines() && !m_LeadersAsSpecifiedInInput) {
				LabelLayoutUtil.drawLeaderLine(canvas, series.getLeaderLines(), label.getLayout().renderedBounds, pointDisplay2, 4f);
			}
		}
	}

	/**
	 * Each entry must be {Integer, Integer, anchor, leader start, alternative leader start},
	 * giving 5 elements.
	 */
	static void positionLabelsWithLeader(Canvas canvas, ChartDefinition chart, ArrayList listLabels) throws Exception {
		// Get the current Chart Data.
		SeriesCollection seriesData = chart.getSeriesCollection();

		for (int index = 0; index < listLabels.size(); index++) {
			Object[] settings = (Object[]) listLabels.get(index);
			int serieIndex = (Integer) settings[0];

			int seriePointIndex = (Integer) settings[1];
			PointF2 pointDisplay1 = (PointF2) settings[2];
			PointF2 pointDisplay2 = (PointF2) settings[3];
			PointF2 pointDisplay3 = (PointF2) settings[4];

			ChartPoint series = seriesData.getSeries(serieIndex);
			DataPoint2 pt = series.getPoints().getPoint(seriePointIndex);
			LabelElement label = pt.getDataLabel();

			LabelLayoutUtil.getLabelText(chart, serieIndex, seriePointIndex);

			SizeF2 textSize = LabelLayoutUtil.measureLabel(canvas, chart.getCategoryAxis(),
					seriesData, serieIndex, seriePointIndex,
					(int) chart.getCategoryLabels().getWidth());

			// Center the label on the anchor point
			float rectX = pointDisplay1.getX() - textSize.getWidth() / 2;
			float rectY = pointDisplay1.getY() - textSize.getHeight() / 2;

			label.getLayout().requestedBounds = new Bounds(MathUtil.toCoordinate((double) rectX),
					MathUtil.toCoordinate((double) rectY),
					MathUtil.toExtent((double) textSize.getWidth()),
					MathUtil.toExtent((double) textSize.getHeight()));
			label.getLayout().recalculate();

			LabelLayoutUtil.drawLabel(canvas, chart.getCategoryAxis(), seriesData,
					serieIndex, seriePointIndex, label.getLayout().renderedBounds);

			boolean m_LeadersAsSpecifiedInInput = label.getLayout().hasLeaderSetting() && label.getLayout().isLeaderSettingFromInput();
			if (series.hasLeaderLines() && !m_LeadersAsSpecifiedInInput) {
				float funnelLabelLeaderNormalX = label.getLayout().renderedBounds.getX() + label.getLayout().renderedBounds.getWidth() / 2;
				
				float averageVal = (pointDisplay2.getX() + pointDisplay3.getX()) / 2;
				PointF2 startPoint = new PointF2(pointDisplay2.getX(), pointDisplay2.getY());
				// The leader starts at whichever of the two points lies on the side of the label's
				// horizontal center relative to their midpoint.
				if (funnelLabelLeaderNormalX > averageVal) {
					startPoint.setX(pointDisplay3.getX());
				}
				LabelLayoutUtil.drawLeaderLine(canvas, series.getLeaderLines(), label.getLayout().renderedBounds, startPoint, 4f);
			}
		}
	}

	/**
	 * Reads the 4-element entries built by buildLabelPositions. Each label is placed 4 units to
	 * the right of its anchor and centered vertically on it.
	 */
	static void positionLabelsSimple(Canvas canvas, ChartDefinition chart, ArrayList listLabels) throws Exception {
		// Get the current Chart Data.
		SeriesCollection seriesCollection = chart.getSeriesCollection();

		for (int index = 0; index < listLabels.size(); index++) {
			Object[] settings = (Object[]) listLabels.get(index);
			int serieIndex = (Integer) settings[0];

			int seriePointIndex = (Integer) settings[1];
			PointF2 pointDisplay1 = (PointF2) settings[2];
			PointF2 pointDisplay2 = (PointF2) settings[3];

			ChartPoint series = seriesCollection.getSeries(serieIndex);
			DataPoint2 pt = series.getPoints().getPoint(seriePointIndex);
			LabelElement label = pt.getDataLabel();

			LabelLayoutUtil.getLabelText(chart, serieIndex, seriePointIndex);

			SizeF2 textSize = LabelLayoutUtil.measureLabel(canvas, chart.getCategoryAxis(),
					seriesCollection, serieIndex, seriePointIndex,
					(int) chart.getCategoryLabels().getWidth());

			float rectX = pointDisplay1.getX() + 4f;
			float rectY = pointDisplay1.getY() - textSize.getHeight() / 2;

			label.getLayout().requestedBounds = new Bounds(MathUtil.toCoordinate((double) rectX),
					MathUtil.toCoordinate((double) rectY),
					MathUtil.toExtent((double) textSize.getWidth()),
					MathUtil.toExtent((double) textSize.getHeight()));
			label.getLayout().recalculate();

			LabelLayoutUtil.drawLabel(canvas, chart.getCategoryAxis(), seriesCollection,
					serieIndex, seriePointIndex, label.getLayout().renderedBounds);

			// Label leader lines
			boolean m_LeadersAsSpecifiedInInput = label.getLayout().hasLeaderSetting()
					&& label.getLayout().isLeaderSettingFromInput();
			if (series.hasLeaderLines() && !m_LeadersAsSpecifiedInInput) {
				LabelLayoutUtil.drawLeaderLine(canvas, series.getLeaderLines(), label.getLayout().renderedBounds, pointDisplay2, 4f);
			}
		}
	}
}
