package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;

import java.util.ArrayList;
import java.util.List;

final class ChartView
{
	private static void arrangeCategoryLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue) throws Exception
	{
		SeriesGroup group = model.getSeriesGroup();
		group.getCount();
		Axis valueAxis = model.getValueAxis();
		Axis categoryAxis = model.getCategoryAxis();
		Axis indexAxis = model.getSeriesAxis();

		float gapWidth = (float)model.getGapWidth() / 100f;
		float overlap = (float)model.getOverlap() / 100f;
		float separation = (float)model.getSeparation() / 100f;

		ArrayList previousPositionHelper = new ArrayList();

		int startIndex = (int)categoryAxis.getMinimum();
		int endIndex = (int)categoryAxis.getMaximum();

		int itemOrientation = categoryAxis.getOrientation();

		int categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode()) + 1;

		float stripeWidth = model.getPlotArea().getWidth() / categoryAxisLength;

		double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

		float barWidth = stripeWidth / (1f + separation);
		float bandWidth = barWidth * separation;
		float clusteredBarWidth = stripeWidth * gapWidth / (1f + overlap);

		List list = group.getSeriesList();
		ArrayList categoryNames = CategoryHelper.getCategoryNames(group.getCategories(), model.getCategoryMode());
		int periodsCount = categoryNames.size();

		if ((model.getRotation() >= 0 &&
			model.getRotation() < 90) || 
			(model.getRotation() >= 180 &&
			model.getRotation() < 270))
		{
			for (int i = 0; i < list.size(); i++)
			{
				int seriesPosition = list.size() - 1 - i;

				if (model.getRotation() >= 180 &&
					model.getRotation() < 270)
					seriesPosition = list.size() - 1 - seriesPosition;

				if (indexAxis.isReversed() == true)
					seriesPosition = list.size() - 1 - seriesPosition;

				Series series = (Series)list.get(seriesPosition);
				int seriesIndex = series.getIndex();

				PointCollection points = series.getPoints();

				for (int k = 0; k < periodsCount; k++)
				{
					int r = k;
					if (model.getRotation() >= 180 &&
						model.getRotation() < 270)
						r = periodsCount - 1 - r;

					/* The category name is converted to its position on the category axis. */
					float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
						PositionMath.position(itemOrientation,
						com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
						model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

					float xPos = model.getPlotArea().getLeft() + stripeOffset + bandWidth / 2f;

					int r1 = r;
					if (categoryAxis.isReversed() == true)
						r1 = periodsCount - 1 - r;

					DataPoint p = points.getPoint(r1);

					if (p == null || p.isBlank() == true)
						continue;

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					layoutByType(canvas, p, model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());

					PointF2 labelPoint = computeLabelPoint(model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());
					Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };
					previousPositionHelper.clear();
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
					positionItems(canvas, model, previousPositionHelper);
				}
			}
		}
		else if (
			(model.getRotation() >= 90 &&
			model.getRotation() < 180) || 
			(model.getRotation() >= 270 &&
				model.getRotation() < 360))
		{
			for (int k = 0; k < periodsCount; k++)
			{
				int r = k;
				if (model.getRotation() >= 270 &&
					model.getRotation() < 360)
					r = periodsCount - 1 - r;

				/* The category name is converted to its position on the category axis. */
				float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
					PositionMath.position(itemOrientation,
					com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
					model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

				float xPos = model.getPlotArea().getLeft() + stripeOffset + bandWidth / 2f;

				for (int i = 0; i < list.size(); i++)
				{
					int seriesPosition = i;

					if (model.getRotation() >= 270 &&
						model.getRotation() < 360)
						seriesPosition = list.size() - 1 - seriesPosition;

					if (indexAxis.isReversed() == true)
						seriesPosition = list.size() - 1 - seriesPosition;

					Series series = (Series)list.get(seriesPosition);
					int seriesIndex = series.getIndex();

					PointCollection points = series.getPoints();

					int r1 = r;
					if (categoryAxis.isReversed() == true)
						r1 = periodsCount - 1 - r;

					DataPoint p = points.getPoint(r1);

					if (p == null || p.isBlank() == true)
						continue;

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					layoutByType(canvas, p, model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());

					PointF2 labelPoint = computeLabelPoint(model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());
					Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

					previousPositionHelper.clear();
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
					positionItems(canvas, model, previousPositionHelper);
				}
			}
		}
	}


	static void arrangeValueLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue, int dataLabelsCountToArrange) throws Exception
	{
		SeriesGroup group = model.getSeriesGroup();
		group.getCount();
		Axis valueAxis = model.getValueAxis();
		Axis categoryAxis = model.getCategoryAxis();

		if (categoryAxis.getAxisType() == 2)
		{
			arrangeStackedLabels(canvas, model, xPos0, referenceValue);
			return;
		}

		float gapWidth = (float)model.getGapWidth() / 100f;
		float overlap = (float)model.getOverlap() / 100f;

		ArrayList previousPositionHelper = new ArrayList();

		double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

		int quantityLastPeriod = 0;
		if (categoryAxis.hasExtraPeriod() == true ||
			model.hasExtraPeriod() == true)
			quantityLastPeriod = 1;

		int categoryAxisLength;

		if (quantityLastPeriod == 1)
			categoryAxisLength = dataLabelsCountToArrange;
		else
		{
			categoryAxisLength = dataLabelsCountToArrange - 1;
			if (categoryAxisLength == 0)
				categoryAxisLength = 1;
		}

		float stripeWidth = model.getPlotArea().getWidth() / categoryAxisLength;

		float barWidth = stripeWidth * gapWidth / (1f + overlap);

		ArrayList previousPositionHelper2 = new ArrayList();

		List list = group.getSeriesList();

		if ((model.getRotation() >= 0 &&
			model.getRotation() < 90) || 
			(model.getRotation() >= 180 &&
			model.getRotation() < 270))
		{
			for (int i = 0; i < list.size(); i++)
			{
				int seriesPosition = list.size() - 1 - i;
				if (model.getRotation() >= 180 &&
					model.getRotation() < 270)
					seriesPosition = list.size() - 1 - seriesPosition;

				if (model.getSeriesAxis().isReversed() == true)
					seriesPosition = list.size() - 1 - seriesPosition;


				Series series = (Series)list.get(seriesPosition);
				int seriesIndex = series.getIndex();

				PointCollection points = series.getPoints();

				for (int k = 0; k < dataLabelsCountToArrange; k++)
				{
					int periodIndex = k;
					if (model.getRotation() >= 180 &&
						model.getRotation() < 270)
					{
						periodIndex = dataLabelsCountToArrange - 1 - periodIndex;
					}

					float xPos = model.getPlotArea().getLeft() + stripeWidth * (float)periodIndex;

					/* With one more period the position is shifted by half a stripe. */
					if (quantityLastPeriod == 1)
						xPos += stripeWidth / 2f;

					int periodIndex1 = periodIndex;
					if (categoryAxis.isReversed() == true)
						periodIndex1 = dataLabelsCountToArrange - 1 - periodIndex;

					DataPoint p = points.getPoint(periodIndex1);
					if (p == null || p.isBlank() == true)
					{
						com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)null);
						continue;
					}

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

					int thirdArgument = 0;
					if (model.getRotation() >= 90 &&
						model.getRotation() < 270)
						thirdArgument = 1;
					PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
					Object[] categoryItemInfo = new Object[] { seriesIndex, periodIndex1, labelPoint };
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
				}
				links(canvas, model, (List)previousPositionHelper2);
				previousPositionHelper2.clear();
				positionItems(canvas, model, previousPositionHelper);
				previousPositionHelper.clear();
			}
		}
		else if (
			(model.getRotation() >= 90 &&
			model.getRotation() < 180) || 
			(model.getRotation() >= 270 &&
				model.getRotation() < 360))
		{
			for (int i = 0; i < list.size(); i++)
			{
				int seriesPosition = i;
				if (model.getRotation() >= 270 &&
					model.getRotation() < 360)
					seriesPosition = list.size() - 1 - seriesPosition;

				if (model.getSeriesAxis().isReversed() == true)
					seriesPosition = list.size() - 1 - seriesPosition;

				Series series = (Series)list.get(seriesPosition);
				int seriesIndex = series.getIndex();

				PointCollection points = series.getPoints();

				for (int k = 0; k < dataLabelsCountToArrange; k++)
				{
					int periodIndex = k;
					if (model.getRotation() >= 270 &&
						model.getRotation() < 360)
					{
						periodIndex = dataLabelsCountToArrange - 1 - periodIndex;
					}

					float xPos = model.getPlotArea().getLeft() + stripeWidth * (float)periodIndex;

					/* With one more period the position is shifted by half a stripe. */
					if (quantityLastPeriod == 1)
						xPos += stripeWidth / 2f;

					int periodIndex1 = periodIndex;
					if (categoryAxis.isReversed() == true)
						periodIndex1 = dataLabelsCountToArrange - 1 - periodIndex;

					DataPoint p = points.getPoint(periodIndex1);
					if (p == null || p.isBlank() == true)
						continue;

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

					int thirdArgument = 0;
					if (model.getRotation() >= 90 &&
						model.getRotation() < 270)
						thirdArgument = 1;
					PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
					Object[] categoryItemInfo = new Object[] { seriesIndex, periodIndex1, labelPoint };

					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
				}
				links(canvas, model, (List)previousPositionHelper2);
				previousPositionHelper2.clear();
				positionItems(canvas, model, previousPositionHelper);
				previousPositionHelper.clear();
			}
		}
	}

	private static void arrangeStackedLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue) throws Exception
	{
		SeriesGroup group = model.getSeriesGroup();
		group.getCount();
		Axis valueAxis = model.getValueAxis();
		Axis categoryAxis = model.getCategoryAxis();
		Axis indexAxis = model.getSeriesAxis();

		float gapWidth = (float)model.getGapWidth() / 100f;
		float overlap = (float)model.getOverlap() / 100f;

		ArrayList previousPositionHelper = new ArrayList();

		int itemOrientation = categoryAxis.getOrientation();
		int endIndex = (int)categoryAxis.getMaximum();
		int startIndex = (int)categoryAxis.getMinimum();

		int quantityLastPeriod = 0;
		if (categoryAxis.hasExtraPeriod() == true ||
			model.hasExtraPeriod() == true)
			quantityLastPeriod = 1;

		int categoryAxisLength;

		if (quantityLastPeriod == 1)
			categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode()) + 1;
		else
		{
			categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode());
			if (categoryAxisLength == 0)
				categoryAxisLength = 1;
		}

		float stripeWidth = model.getPlotArea().getWidth() / (float)categoryAxisLength;

		double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

		float barWidth = (stripeWidth * gapWidth) / (1f + overlap);

		ArrayList previousPositionHelper2 = new ArrayList();

		List list = group.getSeriesList();
		ArrayList categoryNames = CategoryHelper.getCategoryNames(group.getCategories(), model.getCategoryMode());
		int periodsCount = categoryNames.size();

		if ((model.getRotation() >= 0 &&
			model.getRotation() < 90) || 
			(model.getRotation() >= 180 &&
			model.getRotation() < 270))
		{
			for (int i = 0; i < list.size(); i++)
			{
				int seriesPosition = list.size() - 1 - i;
				if (model.getRotation() >= 180 &&
					model.getRotation() < 270)
					seriesPosition = list.size() - 1 - seriesPosition;

				if (indexAxis.isReversed() == true)
					seriesPosition = list.size() - 1 - seriesPosition;


				Series series = (Series)list.get(seriesPosition);
				int seriesIndex = series.getIndex();

				PointCollection points = series.getPoints();

				for (int k = 0; k < periodsCount; k++)
				{
					int r = k;
					if (model.getRotation() >= 180 &&
						model.getRotation() < 270)
						r = periodsCount - 1 - r;

					/* The category name is converted to its position on the category axis. */
					float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
						PositionMath.position(itemOrientation,
						com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
						model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

					float xPos = model.getPlotArea().getLeft() + stripeOffset;
					if (quantityLastPeriod == 1)
						xPos += stripeWidth / 2f;

					int r1 = r;
					if (categoryAxis.isReversed() == true)
						r1 = periodsCount - 1 - r;

					DataPoint p = points.getPoint(r1);
					if (p == null || p.isBlank() == true)
					{
						com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)null);
						continue;
					}

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

					int thirdArgument = 0;
					if (model.getRotation() >= 90 &&
						model.getRotation() < 270)
						thirdArgument = 1;
					PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
					Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
				}
				links(canvas, model, (List)previousPositionHelper2);
				previousPositionHelper2.clear();
				positionItems(canvas, model, previousPositionHelper);
				previousPositionHelper.clear();
			}
		}
		else if (
			(model.getRotation() >= 90 &&
			model.getRotation() < 180) || 
			(model.getRotation() >= 270 &&
				model.getRotation() < 360))
		{
			for (int i = 0; i < list.size(); i++)
			{
				int seriesPosition = i;
				if (model.getRotation() >= 270 &&
					model.getRotation() < 360)
					seriesPosition = list.size() - 1 - seriesPosition;

				if (indexAxis.isReversed() == true)
					seriesPosition = list.size() - 1 - seriesPosition;

				Series series = (Series)list.get(seriesPosition);
				int seriesIndex = series.getIndex();

				PointCollection points = series.getPoints();

				for (int k = 0; k < periodsCount; k++)
				{
					int r = k;
					if (model.getRotation() >= 270 &&
						model.getRotation() < 360)
						r = periodsCount - 1 - r;

					/* The category name is converted to its position on the category axis. */
					float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
						PositionMath.position(itemOrientation,
						com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
						model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

					float xPos = model.getPlotArea().getLeft() + stripeOffset;
					if (quantityLastPeriod == 1)
						xPos += stripeWidth / 2f;

					int r1 = r;
					if (categoryAxis.isReversed() == true)
						r1 = periodsCount - 1 - r;

					DataPoint p = points.getPoint(r1);
					if (p == null || p.isBlank() == true)
						continue;

					float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

					if (valueAxis.isReversed() == true)
						yPos = -yPos;

					Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

					int thirdArgument = 0;
					if (model.getRotation() >= 90 &&
						model.getRotation() < 270)
						thirdArgument = 1;
					PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
					Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

					com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
				}
				links(canvas, model, (List)previousPositionHelper2);
				previousPositionHelper2.clear();
				positionItems(canvas, model, previousPositionHelper);
				previousPositionHelper.clear();
			}
		}
	}


	/* Inserts the item into the list ordered by its rounded position (items 2 and 3);
	 * equal positions are ordered by the sign of the reference value. */
	private static void insertSortedLabel(double referenceValue, Object[] categoryItemInfo, ArrayList list, Axis categoryAxis)
	{
		ChartModel2 model = categoryAxis.getModel();

		int location = (int)((float)categoryItemInfo[2] + (float)categoryItemInfo[3] + 0.5);

		Object[] candidateItemInfo;

		if (list.size() == 0)
		{
			com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
			return;
		}
		for (int k = 0; k < list.size(); k++)
		{
			candidateItemInfo = (Object[])(Object[])list.get(k);
			int candidateValue = (int)((float)candidateItemInfo[2] + (float)candidateItemInfo[3] + 0.5);

			if (model.getDirection() >= 0)
			{
				if (location > candidateValue)
				{
					list.add(k, categoryItemInfo);
					return;
				}
				else if (location == candidateValue)
				{
					if (categoryAxis.isReversed() == true)
					{
						if (referenceValue > 0)
						{
							list.add(k, categoryItemInfo);
							return;
						}
						else
						{
							list.add(k + 1, categoryItemInfo);
							return;
						}
					}
					else
					{
						if (referenceValue < 0)
						{
							list.add(k, categoryItemInfo);
							return;
						}
						else
						{
							list.add(k + 1, categoryItemInfo);
							return;
						}
					}
				}
				else
				{
					if (k == list.size() - 1)
					{
						com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
						return;
					}
				}
			}
			else
			{
				if (location < candidateValue)
				{
					list.add(k, categoryItemInfo);
					return;
				}
				else if (location == candidateValue)
				{
					if (categoryAxis.isReversed() == false)
					{
						if (referenceValue > 0)
						{
							list.add(k, categoryItemInfo);
							return;
						}
						else
						{
							list.add(k + 1, categoryItemInfo);
							return;
						}
					}
					else
					{
						if (referenceValue < 0)
						{
							list.add(k, categoryItemInfo);
							return;
						}
						else
						{
							list.add(k + 1, categoryItemInfo);
							return;
						}
					}
				}
				else
				{
					if (k == list.size() - 1)
					{
						com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
						return;
					}
				}
			}
		}
	}

	private static PointF2 computeLabelAnchor(ChartModel2 model, float xPos0, float yPos, float xPos, float bandWidth)
	{
		int term = model.getRotation() / 45;
		float yOffset = 0f;

		switch (term)
		{
		case 0:
		case 3:
		case 4:
		case 7:
		case 8:
			yOffset = yPos / 2f;
			break;
		case 1:
		case 2:
			yOffset = yPos;
			bandWidth /= 2f;
			break;
		case 5:
		case 6:
			yOffset = 0f;
			bandWidth /= 2f;
			break;
		default:
			break;
		}

		float xEdgeLimit = model.getPlotArea().getEdgeLimit();
		float xPosEnd = xPos0 + yOffset;

		if (xPosEnd <= xEdgeLimit)
			return computeCornerPoint(model, xPos + bandWidth, 2f * (xEdgeLimit - xPosEnd), 0f, 0);
		return computeCornerPoint(model, xPos + bandWidth, 2f * (xPosEnd - xEdgeLimit), 0f, 1);
	}

	static PointF2 computeLabelAnchorWithOffset(ChartModel2 model, float xPos0, float yPos, float shift, float xPos, float barWidth)
	{
		int term = model.getRotation() / 45;
		float yOffset = 0f;
		int location = 0;

		switch (term)
		{
		case 0:
		case 8:
			yOffset = yPos / 2f;
			break;
		case 1:
			yOffset = yPos;
			shift = 0f;
			break;
		case 2:
			yOffset = yPos;
			shift = 0f;
			break;
		case 3:
			yOffset = yPos / 2f;
			location = 1;
			break;
		case 4:
			yOffset = yPos / 2f;
			location = 2;
			break;
		case 5:
			yOffset = 0f;
			shift = 0f;
			break;
		case 6:
			yOffset = 0f;
			shift = 0f;
			break;
		case 7:
			yOffset = yPos / 2f;
			break;
		default:
			break;
		}

		float xEdgeLimit = model.getPlotArea().getEdgeLimit();
		float xPosEnd = xPos0 + yOffset;

		if (xPosEnd <= xEdgeLimit)
		{
			float span = 2f * (xEdgeLimit - xPosEnd);
			int corner;
			if (location == 0)
				corner = 0;
			else
				corner = 3;
			return computeCornerPoint(model, xPos + barWidth / 2f, span, shift, corner);
		}
		float span = 2f * (xPosEnd - xEdgeLimit);
		int corner;
		if (location == 0)
			corner = 1;
		else
			corner = 2;
		return computeCornerPoint(model, xPos + barWidth / 2f, span, shift, corner);
	}
}
