package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.rendering.layout.drawing.core.util.ListHelper;
import com.belvovio.parser.internal.chart.rendering.layout.drawing.core.geometry.state.GraphicsState2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

// Places data labels and error bars for bar series: works out slot widths,
// clips the bar rectangles and collects the label positions.
final class LabelLayout
{

	/**
	 * Computes the bar rectangles of a series, positions their data labels and collects the label entries.
	 */
	static ArrayList calculateLayoutItems(Canvas canvas, AxisElement axisElement, Bounds clipRect, float totalHeight, double valueAxisMin, int seriesCount) throws Exception
	{
		ChartModel chartModel = axisElement.getChart();

		DataPoint dp;
		// Get series collection
		ShapeCollection2 oSeries = chartModel.getSeriesCollection();
		// Check series type
		Axis categoryAxis;
		Axis valueAxis;
		int count;
		
		// get corresponding axes
		int seriesTypeId = axisElement.getTypeId();
		// Type 1 series use the primary category axis and secondary axis; any other type uses the
		// value axis and secondary value axis, and counts only visible series of type 2.
		if (seriesTypeId == 1)
		{
			// Get category API
			categoryAxis = chartModel.getCategoryAxis();
			// Get value API
			valueAxis = chartModel.getSecondaryAxis();
			// Get count
			count = oSeries.countVisible(1);
		}
		else
		{
			// Get category API
			categoryAxis = chartModel.getValueAxis();
			// Get value API
			valueAxis = chartModel.getSecondaryValueAxis();
			// Get count
			count = oSeries.countVisible(2);
		}

		// Axis of kind 2 uses the index based layout
		if (categoryAxis.getKind() == 2)
			return calculateLayoutItemsCentered(canvas, axisElement, clipRect, totalHeight, valueAxisMin);
		
		// Use logarithmic values?
		double maxValue = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxis.getMaximum()) : valueAxis.getMaximum();
		// Use logarithmic values?
		double minValue = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxis.getMinimum()) : valueAxis.getMinimum();
		// Use logarithmic values?
		valueAxisMin = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxisMin) : valueAxisMin;

		// Get overlap and gap width
		float overlap = 0;
		// Used when no visible series of this type exists: overlap 0 and a gap of 1.5 slot widths.
		float gapWidth = 1.5f;
		// Get bar series 
		AxisElement series = chartModel.getSeriesCollection().findFirstVisible(seriesTypeId);
		// Overlap and gap come from the first visible series of this type, so every series of the
		// type shares one slot geometry.
		if (series != null)
		{
			// Get overlap
			overlap = series.getOverlap() / 100f;
			// Set gap width
			gapWidth = series.getGapWidth() / 100f;
		}
		
		// Initialize data point layout list
		ArrayList list = new ArrayList();
		// Initialize data point count
		int dataPointCount = seriesCount;
		// A fixed axis maximum overrides the series count, so the category width follows the axis
		// scale and not the data.
		if (categoryAxis.maximumFixed)
			dataPointCount = (int)categoryAxis.getMaximum();
		// Init point distance
		float distance = 0f;
		// Check if category axis OR date axis is used
		if (!categoryAxis.isDateAxis() && !chartModel.isBarChart())
		{
			// Get distance between data points
			distance = dataPointCount - 1;
			// No distance?
			if (distance == 0)
				distance = 1;
			// Category axis with between mark?
			if (categoryAxis.crossBetween)
				distance += 0.5f;
		}
		// Use data point count
		else
			distance = dataPointCount;
		// Get width of a single data point
		double dataSetWidth = (double)clipRect.getWidth() / distance;
		// Init loop increment
		int loopIncrement = 1;
		// Get slot width
		float slotWidth = computeSlotWidth(dataSetWidth, count, overlap, gapWidth);
		// Get minimum bar width
		float minBarWidth = 1f / chartModel.getScale();
		// Slots too narrow?
		if (slotWidth < minBarWidth)
		{
			// Set gap width
			gapWidth = 0f;
			// Get slot width
			slotWidth = computeSlotWidth(dataSetWidth, count, overlap, gapWidth);
			// Too much bars to show?
			if (slotWidth < minBarWidth)
				// Init loop increment
				loopIncrement = (int)(minBarWidth / slotWidth);
			// Adjust point width
			dataSetWidth *= loopIncrement;
			// Set new bar width
			slotWidth *= loopIncrement;
		}
		// Get series index
		int seriesIndex = oSeries.indexOfByType(axisElement, seriesTypeId, 14);
		// No matching series found?
		if (seriesIndex == -1) return list;
		// Get axis element index
		int axisIndex = axisElement.getAxisIndex();
		// Get series data collection
		PointDataList points = axisElement.getPoints();
		// Loop through points
		for (int i = 0; i < points.getCount(); i += loopIncrement)
		{
			// When loopIncrement is above 1, dataSetWidth was scaled by it, so i / loopIncrement
			// numbers the drawn points. For example, with an increment of 3, point 6 lands in slot
			// 2, at 6 of the original widths.
			dp = points.getPoint(i);
			// get a logical offset (independent from plot area)
			float offX = ((float)dataSetWidth * ((float)i / loopIncrement) + slotWidth * gapWidth / 2 + seriesIndex * (slotWidth - slotWidth * overlap));
			// Off the date axis and off bar charts, points sit on the category lines rather than
			// inside the categories, so the slot is moved back by half a category.
			if (!categoryAxis.isDateAxis() && !chartModel.isBarChart()) offX -= (float)(dataSetWidth / 2);
			// use coordinate system with origin at upper left corner of the plot area 
			float x;
            // On a reversed category axis the offset is measured from the right edge, and the slot
            // width is taken off so that the bar's left edge stays the origin.
            if (categoryAxis.isReversed())
	            x = clipRect.getX() + clipRect.getWidth() - offX - slotWidth;
            else
	            // not inverted
	            x = clipRect.getX() + offX;

			// Empty points are skipped only after x is worked out, so a gap still keeps its slot
			// and does not shift later bars.
			if (dp == null || dp.isEmpty()) continue;
			// calculate height value
			double y = dp.getValue();
			// Get height
			float h2 = (float)((valueAxisMin - y) / (maxValue - minValue) * clipRect.getHeight());
			// Resize for small bars
			if (h2 < 0 && h2 > -1)
				h2 = -1;
			// Resize for small bars
			else if (h2 > 0 && h2 < 1)
				h2 = 1;
			// No height?
			boolean noHeight = false;
			// No height?
			if (h2 == 0)
				noHeight = true;
			// Get error bar set
			DataLabelSet errorBarSet = axisElement.getErrorBars();
			// Error bars will be calculated?
			if (errorBarSet != null && errorBarSet.getDisplayMode() != 2 && !dp.isErrorBarHidden())
			{
				// initialize point value
				PointF2 errorBarPoint = new PointF2(x + slotWidth / 2, totalHeight);
				double pointValue = 0;
				double errorPlus = 0;
				// Init error bar lengths
				float errorPlusLimited = 0;
				float errorMinusLimited = 0;
				if (errorBarSet != null)
				{
					// Receive the calculated error values
					double[] plus = new double[]{0};
					double[] minus = new double[]{0};
					// Calculate error values
					ErrorBarCalculator.calculate(valueAxis, errorBarSet, y, i, points, seriesCount, plus, minus);
					double errorMinus = plus[0];
					errorPlus = minus[0];
					// No logarithmic value axis?
					if (!valueAxis.isLogarithmic())
					{
						// Calculate first error bar length position
						errorMinusLimited = (float)(errorMinus) / (float)(maxValue - minValue) * clipRect.getHeight();
						// Calculate second error bar length position
						errorPlusLimited = (float)(errorPlus) / (float)(maxValue - minValue) * clipRect.getHeight();
					}
					// Logarithmic value axis?
					else
					{
						// Get points value as displayed position
						float startPos = (float)(y) / (float)(maxValue - minValue) * clipRect.getHeight();
						// Calculate first error bar length position
						errorMinusLimited = (startPos - (float)(errorMinus) / (float)(maxValue - minValue) * clipRect.getHeight());
						// Calculate second error bar length position
						errorPlusLimited = ((float)(errorPlus) / (float)(maxValue - minValue) * clipRect.getHeight() - startPos);
					}
					
					// Upwards directed bar?
					if (!valueAxis.isReversed())
						// Set error bar point value
						errorBarPoint.setY(errorBarPoint.getY()+ h2);
					// Downwards directed bar
					else
						// Set error bar point value
						errorBarPoint.setY(errorBarPoint.getY()- h2);
				}
				// Calculate error bar
				errorBarSet.calculate(errorBarPoint, errorMinusLimited, errorPlusLimited);
			}
			// get start point of height
			float y2 = totalHeight;
			// Upwards directed height
			if (!valueAxis.isReversed())
			{
				// Negative height
				if (h2 < 0)
				{
					// Make positive height
					h2 = -h2;
					// Set new start point
					y2 = y2 - h2;
				}
			}
			// Downwards directed height
			else
			{
				// Negative height
				if (h2 < 0)
					h2 = -h2;
				// Positive height
				else
					y2 = y2 - h2;
			}

			// initialize bounds rectangle of bar
			RectangleF2 bounds = new RectangleF2(x, y2, slotWidth, h2);
			// Save copy
			RectangleF2 labelPosition = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			// Bar is above the plot rectangle?
			if(bounds.getY() < clipRect.getY())
			{
			 	//Some of bar is outside of the plot area, adjust its size accordingly
			 	bounds.setHeight(bounds.getHeight() - (clipRect.getY() - bounds.getY()));
			 	//Move the bar to start from the clipping rectangle start
			 	bounds.setY(clipRect.getY());
			}
			// Clip bar at clip rect end
			if (bounds.getBottom() > clipRect.getBottom() + 1)
				// Set new height
				bounds.setHeight(bounds.getHeight() - (bounds.getBottom() - clipRect.getBottom()));
			// Bar is inside?
			if (bounds.getRight() >= clipRect.getX() && bounds.getLeft() <= clipRect.getRight())
			{
				// Left side of bar is outside?
				if (bounds.getX() < clipRect.getX())
				{					
					//Some of bar is outside of the plot area, adjust its size accordingly
				 	bounds.setWidth(bounds.getWidth() - (clipRect.getX() - bounds.getX()));
				 	//Move the bar to start from the clipping rectangle start
				 	bounds.setX(clipRect.getX());
				}
				// Right side of bar is outside?
				else if (bounds.getRight() > clipRect.getRight())
				{					
					//Some of bar is outside of the plot area, adjust its size accordingly
					bounds.setWidth(bounds.getWidth() - (bounds.getRight() - clipRect.getRight()));
				}
				
				// Is bar large enough?
				if (bounds.getWidth() + 1 >= (slotWidth - 1.0f) / 3.0f)
				{		
					// A zero-height bar gets no positioned label, but it can still yield an entry
					// below.
					if (!noHeight) // and not with zero height
						positionDataLabel(canvas, dp, bounds, totalHeight, valueAxis, clipRect);
					// Init label position
					boolean labelPositionBottom;
					// Position near base line for negative values
					if (labelPosition.getY() + (labelPosition.getHeight() - 1.0f) / 2.0f < totalHeight)
						labelPositionBottom = true;
					else if (y != 0)
						labelPositionBottom = false;
					else if (labelPosition.getHeight() > 1)
						labelPositionBottom = false;
					else if (valueAxis.isReversed())
						labelPositionBottom = false;
					else
						labelPositionBottom = true;

					// Entry layout read back by renderItems: axis index, point index, the
					// unclipped bar rectangle, the category axis, and the bottom flag.
					Object[] entry = new Object[5];
					entry[0] = axisIndex;
					entry[1] = i;
					// Holds the rectangle from before clipping, so labels of bars running past the
					// plot still follow the full bar.
					entry[2] = labelPosition;
					entry[3] = categoryAxis;
					entry[4] = labelPositionBottom;

					// An entry is only added when the bar passed the width test above and the
					// label is allowed.
					if (shouldRenderLabel(labelPosition, clipRect, dp.getDataLabel(), noHeight))
						ListHelper.add(list, entry);
				}
			}
		}

		// An empty list results when no series matches the axis element or no bar passes the
		// tests.
		return list;
	}

	/** Determines whether the label for a data point should be rendered. */
	private static boolean shouldRenderLabel(RectangleF2 bar, Bounds clipRect, DataLabel2 pointLabel, boolean noHeight)
	{
		// Series set to always show their labels skip the clip tests.
		if (pointLabel.getSeries().getFormat().isAlwaysShown())
			return true;

        // Labels at position 2 are kept whatever the bar position.
        if (pointLabel.getPosition() == 2)
			return true;

		// The bar's top must lie above the bottom of the plot for its label to be kept.
		if (bar.getY() < clipRect.getBottom())
			return true;

		// A zero-height bar sitting exactly on the bottom edge still keeps its label.
		if (bar.getY() == clipRect.getBottom() && noHeight)
			return true;

		// Any bar starting at or below the bottom of the plot gets no label.
		return false;
	}

	/**
	 * Collects a rect for the label layout; when the cumulative layout is active,
	 * a shrunk copy of it is also added there.
	 */
	private static void addSeriesItem(Canvas canvas, LayoutContext ctx, RectangleF2 rect) throws Exception
	{
		// The rect is always collected, even when the cumulative layout is inactive.
		ctx.getLabelRects().add(rect);
		if (ctx.getCumulativeLayout().isActive())
		{
			// Half the spacing is taken off the width only when the width exceeds that half, so
			// the width never goes to zero or below.
			if (rect.getWidth() > ctx.getCumulativeLayout().getSpacing() / 2.0)
				rect.setWidth(rect.getWidth() - (float)ctx.getCumulativeLayout().getSpacing() / 2);
            // Height is raised to at least 1 so that flat rects still take part in the cumulative
            // layout.
            if (rect.getHeight() < 1)
				rect.setHeight(1);
            // The same rect object was added to the label rects above, so these size changes show
            // there too.
            ctx.getCumulativeLayout().add(rect);
		}
	}

	/**
	 * Computes the bar rectangles of a series from its point index list, positions their data labels and collects the label entries.
	 */
	private static ArrayList calculateLayoutItemsCentered(Canvas canvas, AxisElement axisElement, Bounds clipRect, float totalHeight, double valueAxisMin) throws Exception
	{
		ChartModel chartModel = axisElement.getChart();

		DataPoint dp;
		// Get series collection
		ShapeCollection2 oSeries = chartModel.getSeriesCollection();
		// Check series type
		Axis categoryAxis;
		Axis valueAxis;
		int count;
		PointIndexList pointIndexList;
		
		// Get overlap and gap width
		float overlap = 0;
		// Same defaults as calculateLayoutItems: overlap 0 and a gap of 1.5 slot widths.
		float gapWidth = 1.5f;

		// get corresponding axes
		int seriesTypeId = axisElement.getTypeId();
		// Get bar series 
		AxisElement series = chartModel.getSeriesCollection().findFirstVisible(seriesTypeId);
		if (series != null)
		{
			// Get overlap
			overlap = (float)series.getOverlap() / 100f;
			// Set gap width
			gapWidth = (float)series.getGapWidth() / 100f;
		}

		// The point index list comes from the primary categories for type 1 and from the secondary
		// ones otherwise.
		if (seriesTypeId == 1)
		{
			// Get category API
			categoryAxis = chartModel.getCategoryAxis();
			// Get value API
			valueAxis = chartModel.getSecondaryAxis();
			// Get count
			count = oSeries.countVisible(1);
			// Get point index list
			pointIndexList = PointIndexFactory.create(chartModel.getSeriesCollection().getPrimaryCategories(), chartModel.getCategoryOptions());
		}
		else
		{
			// Get category API
			categoryAxis = chartModel.getValueAxis();
			// Get value API
			valueAxis = chartModel.getSecondaryValueAxis();
			// Get count
			count = oSeries.countVisible(2);
			// Get point index list
			pointIndexList = PointIndexFactory.create(chartModel.getSeriesCollection().getSecondaryCategories(), chartModel.getCategoryOptions());
		}
		
		// Use logarithmic values?
		double maxValue = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxis.getMaximum()) : valueAxis.getMaximum();
		// Use logarithmic values?
		double minValue = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxis.getMinimum()) : valueAxis.getMinimum();
		// Use logarithmic values?
		valueAxisMin = valueAxis.isLogarithmic() ? valueAxis.toLogarithmic(valueAxisMin) : valueAxisMin;
		
		// Initialize data point layout list
		ArrayList list = new ArrayList();
		// Initialize data point count
		int dataPointCount = pointIndexList.getCount();
		// Init point distance
		float distance = 0f;

		// Get min and max index
		int axisType = categoryAxis.getBaseUnit();
		// Axis bounds are cut to whole indexes; they set the distance here and the visible range
		// tested when entries are added.
		int minIndex = (int)categoryAxis.getMinimum();
		int maxIndex = (int)categoryAxis.getMaximum();
		// Check if category axis OR date axis is used
		if (!categoryAxis.isDateAxis() && !chartModel.isBarChart())
		{
			// Get distance between data points
			distance = AxisScaleMath.distance(axisType, maxIndex, minIndex, chartModel.getCategoryOptions());
			// No distance?
			if (distance == 0)
				distance = 1;
			// Category axis with between mark?
			if (categoryAxis.crossBetween)
				distance += 0.5f;
		}
		// Use data point distance plus one
		else
			distance = AxisScaleMath.distance(axisType, maxIndex, minIndex, chartModel.getCategoryOptions()) + 1;

		// Init loop increment
		int loopIncrement = 1;
		// Get width of a single data point
		double dataSetWidth = (double)clipRect.getWidth() / distance;
		// Get slot width
		float slotWidth = computeSlotWidth(dataSetWidth, count, overlap, gapWidth);
		// Get minimum bar width
		float minBarWidth = 1f / chartModel.getScale();
		// Slots too narrow?
		if (slotWidth < minBarWidth * 0.85f)
		{
			// Set gap width
			gapWidth = 0f;
			// Get slot width
			slotWidth = computeSlotWidth(dataSetWidth, count, overlap, gapWidth);
			// Too much bars to show?
			if (slotWidth < minBarWidth)
				// Init loop increment
				loopIncrement = (int)(minBarWidth / slotWidth);
			// Adjust point width
			dataSetWidth *= loopIncrement;
			// Set new bar width
			slotWidth *= loopIncrement;
		}
		
		// Loop through points
		for (int i = 0; i < dataPointCount; i +=  loopIncrement)
		{
			// i counts positions in the index list, and the same i is used to fetch the series
			// point.
			dp = axisElement.getPoints().getPoint(i);
			float xOffset;
			float barOffset  = slotWidth * overlap;		// part of the slot shared with the neighbouring series
			float barGap = slotWidth * gapWidth;
			// The category index picks the interval that decides the x position, so points can
			// land in uneven slots.
			int categoryIndex = pointIndexList.get(i);
			int intervalIndex = AxisScaleMath.toInterval(axisType, categoryIndex, chartModel.getCategoryOptions());
			// calculate position without bar offset
			float x = (float)(dataSetWidth * ((double)AxisScaleMath.distance(axisType, intervalIndex, minIndex, chartModel.getCategoryOptions()) / loopIncrement));
			// This matches the half-category shift in calculateLayoutItems for points placed on
			// the category lines.
			if (!categoryAxis.isDateAxis() && !chartModel.isBarChart()) x -= (float)(dataSetWidth / 2);
			// adjust x position, taking bar width into account
            if (categoryAxis.isReversed())
	            xOffset = clipRect.getX() + clipRect.getWidth() - x - barGap / 2 - slotWidth - 1;
            else
            	xOffset = clipRect.getX() + x + barGap / 2 + 1;
			// Get series index
			int seriesIndex = oSeries.indexOfByType(axisElement, seriesTypeId, 14);
			// No matching series found?
			if (seriesIndex == -1) return list;
			// Get axis element index
			int axisIndex = axisElement.getAxisIndex();
			// adjust x position, taking bar width and series overlap into account
            if (categoryAxis.isReversed()) xOffset -= seriesIndex * (slotWidth - barOffset);
            else xOffset += seriesIndex * (slotWidth - barOffset);
			// Keeps the x position before any clipping, so the error bar is centred on the full
			// slot.
			float intervalXPos = xOffset;
			// As in calculateLayoutItems, empty points are skipped only after their position is
			// known.
			if (dp == null || dp.isEmpty()) continue;
			// calculate height value
			double y = dp.getValue();
			// Get height
			float h2 = (float)((valueAxisMin - y) / (maxValue - minValue) * clipRect.getHeight());
			// Resize for small bars
			if (h2 < 0 && h2 > -1)
				h2 = -1;
			// Resize for small bars
			else if (h2 > 0 && h2 < 1)
				h2 = 1;
			// No height?
			boolean noHeight = false;
			// No height?
			if (h2 == 0)
				noHeight = true;
			// Get error bar set
			DataLabelSet errorBarSet = axisElement.getErrorBars();
			// Error bars will be calculated?
			if (errorBarSet != null && errorBarSet.getDisplayMode() != 2 && !dp.isErrorBarHidden())
			{
				// initialize point value
				PointF2 errorBarPoint = new PointF2(intervalXPos + slotWidth / 2, totalHeight);
				double pointValue = 0;
				double errorPlus = 0;
				// Init error bar lengths
				float errorPlusLimited = 0;
				float errorMinusLimited = 0;
				if (errorBarSet != null)
				{
					// Receive the calculated error values
					double[] plus = new double[]{0};
					double[] minus = new double[]{0};
					// Calculate error values
					ErrorBarCalculator.calculate(valueAxis, errorBarSet, y, i, axisElement.getPoints(), dataPointCount, plus, minus);
					double errorMinus = plus[0];
					errorPlus = minus[0];
					// No logarithmic value axis?
					if (!valueAxis.isLogarithmic())
					{
						// Calculate first error bar length position
						errorMinusLimited = (float)(errorMinus) / (float)(maxValue - minValue) * clipRect.getHeight();
						// Calculate second error bar length position
						errorPlusLimited = (float)(errorPlus) / (float)(maxValue - minValue) * clipRect.getHeight();
					}
					// Logarithmic value axis?
					else
					{
						// Get points value as displayed position
						float startPos = (float)(y) / (float)(maxValue - minValue) * clipRect.getHeight();
						// Calculate first error bar length position
						errorMinusLimited = (startPos - (float)(errorMinus) / (float)(maxValue - minValue) * clipRect.getHeight());
						// Calculate second error bar length position
						errorPlusLimited = ((float)(errorPlus) / (float)(maxValue - minValue) * clipRect.getHeight() - startPos);
					}
					
					// Upwards directed bar?
					if (!valueAxis.isReversed())
						// Set error bar point value
						errorBarPoint.setY(errorBarPoint.getY()+ h2);
					// Downwards directed bar
					else
						// Set error bar point value
						errorBarPoint.setY(errorBarPoint.getY()- h2);
				}
				// Calculate error bar
				errorBarSet.calculate(errorBarPoint, errorMinusLimited, errorPlusLimited);
			}
			// get start point of height
			float y2 = totalHeight;
			// Upwards directed height
			if (!valueAxis.isReversed())
			{
				// Negative height
				if (h2 < 0)
				{
					// Make positive height
					h2 = -h2;
					// Set new start point
					y2 = y2 - h2;
				}
			}
			// Downwards directed height
			else
			{
				// Negative height
				if (h2 < 0)
					h2 = -h2;
				// Positive height
				else
					y2 = y2 - h2;
			}

			// initialize bounds rectangle of bar
			RectangleF2 bounds = new RectangleF2(xOffset, y2, slotWidth, h2);
			// Save copy
			RectangleF2 labelPosition = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			// Bar is above the plot rectangle?
			if(bounds.getY() < clipRect.getY())
			{
			 	//Some of bar is outside of the plot area, adjust its size accordingly
			 	bounds.setHeight(bounds.getHeight() - (clipRect.getY() - bounds.getY()));
			 	//Move the bar to start from the clipping rectangle start
			 	bounds.setY(clipRect.getY());
			}
			// Clip bar at clip rect end
			if (bounds.getBottom() > clipRect.getBottom() + 1)
				// Set new height
				bounds.setHeight(bounds.getHeight() - (bounds.getBottom() - clipRect.getBottom()));
			// Bar is inside?
			if (bounds.getRight() >= clipRect.getX() && bounds.getLeft() <= clipRect.getRight())
			{
				// Left side of bar is outside?
				if (bounds.getX() < clipRect.getX())
				{					
					//Some of bar is outside of the plot area, adjust its size accordingly
				 	bounds.setWidth(bounds.getWidth() - (clipRect.getX() - bounds.getX()));
				 	//Move the bar to start from the clipping rectangle start
				 	bounds.setX(clipRect.getX());
				}
				// Right side of bar is outside?
				else if (bounds.getRight() > clipRect.getRight())
				{					
					//Some of bar is outside of the plot area, adjust its size accordingly
					bounds.setWidth(bounds.getWidth() - (bounds.getRight() - clipRect.getRight()));
				}
				
				// Is bar large enough?
				if (bounds.getWidth() + 1 >= (slotWidth - 1.0f) / 3.0f)
				{		
					// Unlike calculateLayoutItems, this tests the clipped top edge and has no test
					// on bar height.
					if (!noHeight) // and not with zero height
						positionDataLabel(canvas, dp, bounds, totalHeight, valueAxis, clipRect);
					// Init label position
					boolean labelPositionBottom;
					// Position near base line for negative values
					if (bounds.getY() < totalHeight)
						labelPositionBottom = true;
					else if (y != 0)
						labelPositionBottom = false;
					else if (valueAxis.isReversed())
						labelPositionBottom = false;
					else
						labelPositionBottom = true;

					Object[] entry = new Object[5];
					entry[0] = axisIndex;
					entry[1] = i;
					entry[2] = labelPosition;
					entry[3] = categoryAxis;
					entry[4] = labelPositionBottom;

					// Points outside the axis minimum and maximum give no entry even when they are
					// drawn.
					if (shouldRenderLabel(labelPosition, clipRect, dp.getDataLabel(), noHeight) && categoryIndex >= minIndex && intervalIndex <= maxIndex)
						ListHelper.add(list, entry);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the width of one bar slot inside a category of width dataSetWidth; overlap and
	 * gapWidth are fractions, already divided by 100.
	 */
	private static float computeSlotWidth(double dataSetWidth, int count, float overlap, float gapWidth)
	{
		// Each visible series takes one slot, neighbours share the overlap fraction of a slot, and
		// the gap counts as extra slot widths. For example, width 100 with 3 series, overlap 0 and
		// gap 1.5 gives 100 / (3 + 1.5) = 22.2; with overlap 0.5 it gives 100 / (3 - 1 + 1.5) =
		// 28.6.
		return (float)(dataSetWidth / (count - overlap * (count - 1) + gapWidth));
	}

	/** Positions the data label relative to the bar rectangle. */
	private static void positionDataLabel(Canvas canvas, DataPoint dp, RectangleF2 barBounds, float baseLine, Axis valueAxis, Bounds clipRect) throws Exception
	{
		// no label, no work.
        if (barBounds.getHeight() < 0.0001 || dp.isLabelHidden())
			return;

        // Check each bar height
        if (barBounds.getHeight() < 1)
            // Fix specified height
            barBounds.setHeight(1);
        
        // Create a clipping rectangle for the plot area
        Bounds clipBounds = new Bounds(clipRect.getX(), clipRect.getY(), clipRect.getWidth(), clipRect.getHeight());
        // Slightly increase the clipping rectangle to avoid clipping the label if its height is for example 0.001
        clipBounds.inflate(1, 1);

        // offset plot rect by 1px to avoid clipping on edges 
        GraphicsState2 gstate = canvas.saveState();
        // The clip is one unit larger than the plot on each side; restoreState at the end undoes
        // it.
        canvas.setClip(clipBounds);

		// Store the bar rect
        if (dp.getLabelFormat().getPosition() != 0 || dp.getLeaderLine().isVisible())
            dp.setBarBounds(new RectangleF2(barBounds.getX(), barBounds.getY(), barBounds.getWidth(), barBounds.getHeight()));

        // check if series default font setting should be used to ensure a legible label
        applyDefaultLabelStyle(dp);

        // Position 0 leaves the label bounds unset; only the leader line below gets the bar.
        if (dp.getLabelFormat().getPosition() != 0)
        {
	        // Correct bar height due to clipping issues
            if (barBounds.getBottom() > clipRect.getBottom())
	            if (!dp.getLeaderLine().isUnclipped())
	            	barBounds.setHeight(barBounds.getHeight() - (barBounds.getBottom() - clipRect.getBottom()));

	        // Custom text of kind 4 takes the point value
            if (dp.getLabelFormat().hasCustomText() && (dp.getLabelFormat().getCustomText().getKind() == 4))
	            dp.getLabelFormat().getCustomText().getValueField().setValue(dp.getValue());

	        // Set correct size
            if (barBounds.getHeight() > 0.1f)
	            dp.getLabelFormat().setBounds(barBounds);
        }

        // Add connecting line
        dp.getLeaderLine().setBounds(barBounds);
        // restore the unclipped graphics state
        canvas.restoreState(gstate);
	}

	/**
	 * Styles labels only for visible points that have no custom text and a position other than 0.
	 */
	static void applyDefaultLabelStyle(DataPoint dp)
	{
		DataLabelFormat dataLabel = dp.getLabelFormat();
		LineSegment lineSeg = dp.getLeaderLine();

		// if label not visible, has custom text or has position 0, nothing to do
        if (!dataLabel.isVisible() || dataLabel.hasCustomText() || dataLabel.getPosition() == 0)
	        return;

        // Small font setup?
        if (dp.getFont().getSize() <= 16)
        {
            // Small fonts with no colour set take the theme text colour.
            if (dataLabel.getFontColor().isEmpty())
                    // Get theme font color
	            dataLabel.setFontColor(dp.getParent().getWorkbook().getTheme().getTextColor());

            // Leader line of another style than 3?
	        if (lineSeg.getStyle() != 3)
	        	lineSeg.setColor(Color.getBlack());
        }
        else
        {
            // Set up user defined font for new labels
	       dataLabel.setFont(dataLabel.getUserFont());
        }
	}

	/**
	 * Reads the entries built by calculateLayoutItems in list order, which is the order labels get
	 * placed.
	 */
	static void renderItems(Canvas canvas, ChartModel chartModel, ArrayList itemsByAxis) throws Exception
	{
		for (int i = 0; i < itemsByAxis.size(); i++)
		{
			Object[] entry = (Object[])(Object[])itemsByAxis.get(i);
			int axisIndex = (Integer)entry[0];
			int pointIndex = (Integer)entry[1];
			RectangleF2 rect = (RectangleF2)entry[2];
			Axis categoryAxis = (Axis)entry[3];
			boolean visibleTextFrame = (Boolean)entry[4];
			// The maximum distance is 20% of the chart height; for example, a 500-high chart gives
			// 100.
			int maxDist = (int)(chartModel.getHeight() * 0.2f);
			// Get data point
			LabelLayoutUtil.resolvePoint(chartModel, axisIndex, pointIndex);
			placeLabel(canvas, categoryAxis, axisIndex, pointIndex, rect, visibleTextFrame, maxDist);
		}
	}
}
