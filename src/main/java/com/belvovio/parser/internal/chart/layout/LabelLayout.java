package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.rendering.layout.drawing.core.util.ListHelper;
import com.belvovio.parser.internal.chart.rendering.layout.drawing.core.geometry.state.GraphicsState2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.core.drawing.charts.base.graphics.PercentMath;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.core.drawing.charts.base.graphics.geometry.paths.GraphicsPath2;
import com.belvovio.parser.internal.core.drawing.charts.rendering.imaging.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;
import java.util.List;
import com.belvovio.parser.internal.render.chart.layout.drawing.core.AngleConverter;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.PointF;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.RectangleF;
import java.util.HashMap;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.collections.MapEntryIterator;
import com.belvovio.parser.internal.shape.geometry.collections.MapHelper;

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

	/**
	 * Positions the data label of one point around barRect and stores its bounds. When the label
	 * falls outside the chart or above the axis maximum, it returns early and draws nothing, not
	 * even the leader line.
	 */
	private static void placeLabel(Canvas g, Axis axis, int seriesIndex, int pointIndex, RectangleF2 barRect, boolean below, int pointIdx) throws Exception 
	{
		SeriesCollection sc = axis.getChartModel().getSeriesCollection();
		IChartType chartType = sc.getShapeAt(seriesIndex);
		DataPoint point = sc.getShapeAt(seriesIndex).getPoints().getPointAt(pointIndex);
		DataLabel2 label = point.getLabel();

		// Labels of kind 14 are not laid out at all.
		if (label.getKind() == 14)
		{
			return;
		}

		SizeF2 size = LabelLayoutUtil.measureLabel(g, axis, sc, seriesIndex, pointIndex, pointIdx);
		// Centres the label horizontally on the bar. With a fixed-size format, X moves left by
		// half the padding. A 40-wide padded box around a 30-wide text moves 5 left.
		float labelX = barRect.getX() + barRect.getWidth() / 2 - size.getWidth() / 2;
		float labelY = 0;
		boolean center = (label.getAlignment() == 0);
		boolean autoSize = label.getFormat().isAutoSize();
		SizeF2 paddedSize = new SizeF2(size.getWidth(), size.getHeight());

		if (!autoSize)
		{
			paddedSize.setWidth(label.getFormat().getPaddedWidth());
			paddedSize.setHeight(label.getFormat().getPaddedHeight());
			labelX -= (paddedSize.getWidth() - size.getWidth()) / 2;

			if (center || label.getAlignment() == 1)
			{
				labelY -= (paddedSize.getHeight() - size.getHeight()) / 2;
			}
		}

		int shift = 0;
		int pos = label.getPosition();

		// Position 9 defers to the chart type's default position.
		if (pos == 9)
			pos = LabelLayoutUtil.getLabelPosition(chartType.getType());

		switch (pos)
		{
			case 1:
				// Vertically centred. A bar at y 100 with height 40 and a text height of 10 gives
				// labelY = 100 + 20 - 5 = 115.
				labelY += barRect.getY() + barRect.getHeight() / 2 - size.getHeight() / 2;
				if (!autoSize && !center)
					labelY += (paddedSize.getHeight() - size.getHeight()) / 2;
				break;

			// Positions 2 and 3 mirror each other depending on below. The default case puts the
			// label beyond the bar's edge.
			case 2:
				if (below)
				{
					labelY += barRect.getY() + barRect.getHeight() - size.getHeight();
					shift = -1;
					if (!autoSize && !center)
						labelY -= (paddedSize.getHeight() - size.getHeight());
				}
				else
				{
					labelY += barRect.getY();
					shift = 5;
					if (!autoSize && !center)
						labelY += (paddedSize.getHeight() - size.getHeight());
				}
				break;

			case 3:
				if (below)
				{
					labelY += barRect.getY();
					shift = 5;
					if (!autoSize && !center)
						labelY += (paddedSize.getHeight() - size.getHeight());
				}
				else
				{
					labelY += barRect.getY() + barRect.getHeight() - size.getHeight();
					shift = -1;
					if (!autoSize && !center)
						labelY -= (paddedSize.getHeight() - size.getHeight());
				}
				break;

			default:
				if (below)
				{
					labelY += barRect.getY() - size.getHeight();
					shift = -5;
					if (!autoSize && !center)
						labelY -= (paddedSize.getHeight() - size.getHeight());
				}
				else
				{
					labelY += barRect.getY() + barRect.getHeight();
					shift = 5;
					if (!autoSize && !center)
						labelY += (paddedSize.getHeight() - size.getHeight());
				}
				break;
		}

		// Chart type 78 gets no extra offset from the bar edge.
		if (axis.getChartModel().getChartType() == 78)
			shift = 0;

		labelY += shift;
		float l = (below) ? barRect.getY() + size.getHeight() : barRect.getBottom() - size.getHeight();

		label.anchor = new PointF2(barRect.getX() + barRect.getWidth() / 2, l);

		// Series with label type 14 keep the label inside the bar. Overflow past the bottom is
		// pulled back, and a label above the top is pushed down to it.
		if (sc.getShapeAt(seriesIndex).hasLabelType(14))
		{
			if (below)
			{
				float bottom = labelY + LabelLayoutUtil.PADDING + size.getHeight();

				if (bottom > barRect.getBottom())
					labelY -= bottom - barRect.getBottom();
			}
			else if (labelY < barRect.getY())
			{
				labelY += barRect.getY() - labelY;
			}
		}

		ChartModel chart = axis.getChartModel();

		//Calculate label's bounds
		Bounds bounds = new Bounds(MathUtil.round(labelX), MathUtil.round(labelY),
					MathUtil.ceil(size.getWidth()),
					MathUtil.ceil(size.getHeight()));

		label.getFormat().bounds = bounds;
		// applyLayout turns bounds into renderBounds. Everything after this point works from
		// renderBounds.
		label.getFormat().applyLayout();
		RectangleF2 labelRect = new RectangleF2(label.getFormat().renderBounds.getLeft(), label.getFormat().renderBounds.getTop(),
				label.getFormat().renderBounds.getWidth(), label.getFormat().renderBounds.getHeight());

		if (chart.isOutsideChart(labelRect))
			return;

		boolean show = true;

		if (chartType.getType() != 78)
			if (label.getPosition() == 4)
			{
				Axis valueAxis = (chartType.getAxisKind() == 1) ? chart.getSecondaryAxis() : chart.getSecondaryValueAxis();

				// Position 4 hides labels whose value exceeds the value axis. A logarithmic axis
				// allows up to 100 times its maximum, and a percent-stacked axis allows its
				// maximum scaled by the stack percent.
				if (valueAxis.isLogarithmic())
					show = (point.getValue() <= valueAxis.getMaxValue() * 100);
				else if (valueAxis.isPercentStacked())
					show = (point.getValue() <= PercentMath.scale(valueAxis.getMaxValue(), valueAxis.getStackPercent()));
				else
					show = (point.getValue() <= valueAxis.getMaxValue());
			}

		if (!show)
			return;

		// Wrapped in an array because clampBounds may adjust the rectangle in place.
		RectangleF2[] rects = new RectangleF2[] { labelRect };

		chart.clampBounds(rects);
		LabelLayoutUtil.applyLabelBounds(g, axis, sc, seriesIndex, pointIndex, rects[0]);

		boolean shouldDrawLine = true;

		// A visible format that has data suppresses the leader line.
		if (label.getFormat().isVisible())
			if (label.getFormat().hasData())
				shouldDrawLine = false;

		//Draw a leader line from the data label to its point
		PointF2 origin = PointF2.empty();
		// The leader line starts at the bar's horizontal centre, on its top edge when below is
		// true and on its bottom edge otherwise.
		origin.setX(barRect.getX() + barRect.getWidth() / 2);

		if (below)
			origin.setY(barRect.getY());
		else
			origin.setY(barRect.getBottom());

		if (chartType.showLeaderLines() && shouldDrawLine)
		{
			LabelLayoutUtil.drawLeaderLine(g, chartType.getLabelStyle(), label.getFormat().renderBounds, origin, 4);
		}
	}

	
	/**
	 * Records each point's position on its data point, drops points outside the clip, then draws
	 * the connected runs. Stacked series go through drawCurve and others through drawSpline.
	 * Graphics state is saved and always restored around the drawing.
	 */
	static void connectPoints(Canvas g, IChartType series, ArrayList points, PointIndexList pointIndices, Bounds bounds)
		{
			RectangleF2 filterRect = g.getClipRect();
			DataPoint point = null;

			for (int i = 0; i < points.size(); i++)
			{
				if (points.get(i) == null)
					continue;

				PointF2 p = (PointF2)points.get(i);
				DataPoint dp = series.getPoints().getPointAt(pointIndices.getIndex(i));

				if (dp != null)
				{
					dp.setBounds(new RectangleF2(p.getX(), p.getY(), 0, 0));

					if (point == null)
						point = dp;
				}

				// Coordinates are compared at one tenth of their value against the clip rectangle.
				// Points outside become null but keep their index, so the indices in pointIndices
				// still line up.
				if (LabelLayout.isOutsideBounds(new PointF2(p.getX() / 10.0f, p.getY() / 10.0f), filterRect))
					points.set(i, null);
			}

			if (points.size() < 2)
				return;

			GraphicsState2 state = g.saveState();
			g.setClip(bounds);

			g.setRenderHint(4, true);

			// Fill type 0 counts as a gradient. A stacked series with a gradient and 100 or more
			// points takes the line branch instead.
			boolean gradient = ((point != null) && (point.getPath().getFill().getFillType() == 0));

			if (series.isStacked() && (!gradient || (gradient && points.size() < 100)))
			{
				if (points.size() > 1)
				{
					DataPoint prevPoint = null;
					ArrayList list = new ArrayList();
					ArrayList face = new ArrayList();
					PointF2 prevItem = null;
					DataPoint dp = null;

					int i = 0;

					// Finds the first point that is not hidden, missing or skipped, and seeds the
					// run with it. Iteration resumes right after it.
					for (int j = 0; j < points.size(); j++)
					{
						dp = series.getPoints().getPointAt(pointIndices.getIndex(j));

						if ((dp == null) || (!dp.isHidden() && !dp.isMissing() && !dp.isSkipped()))
						{
							Object item = points.get(j);

							prevPoint = dp;

							if (item != null)
							{
								ListHelper.add(list, item);
								ListHelper.add(face, item);
							}

							i = j + 1;
							break;
						}
					}

					for (; i < points.size(); i++)
					{
						Object item = points.get(i);
						dp = series.getPoints().getPointAt(pointIndices.getIndex(i));

						if (i == points.size() - 1) 
						{
							// For types 57 and 58 the last point takes its data from point 0, so
							// the closing segment is drawn with the first point's style.
							if (series.getType() == 57
							|| series.getType() == 58)
							{
								dp = series.getPoints().getPointAt(0);
							}
						}

						if (dp != null && item != null)
						{
							if (dp == null || (!dp.isHidden() && !dp.isMissing() && !dp.isSkipped()))
							{
								if (dp != null && item != null)
								{
									// When the previous point's path does not intersect this one,
									// the run so far is drawn. A new run starts from the last
									// drawn position, so the line stays continuous.
									if ((prevPoint != null 
									&& !prevPoint.getPath().intersects(dp.getPath()))
									&& list.size() > 1)
									{
										drawCurve(g, prevPoint, list, face, bounds);
										prevPoint = dp;

										prevItem = (PointF2)list.get(list.size() - 1);
										list.clear();

										if (item != null)
										{
											ListHelper.add(list, prevItem);
											ListHelper.add(list, item);
											ListHelper.add(face, item);
										}

										continue;
									}

									if (item != null)
									{
										PointF2 p = (PointF2)points.get(i);

										if (list.size() > 1)
										{
											prevItem = (PointF2)list.get(list.size() - 1);

											// A point within half a pixel of the last one closes
											// the current run and starts a fresh one.
											if (Math.abs(prevItem.getX() - p.getX()) < 0.5f && Math.abs(prevItem.getY() - p.getY()) < 0.5f)
											{
												drawCurve(g, prevPoint, list, face, bounds);

												list.clear();
												face.clear();
											}
										}

										ListHelper.add(list, item);
										ListHelper.add(face, item);
									}

									prevPoint = dp;

								}
								else
								{
									Object p = item;

									if (list.size() > 1)
									{
										drawCurve(g, prevPoint, list, face, bounds);
									}

									list.clear();
									face.clear();
									prevPoint = dp;
								}
							}
						}
						else
						{
							if (list.size() > 1)
							{
								drawCurve(g, prevPoint, list, face, bounds);
							}

							list.clear();
							face.clear();
						}
					}

					if (list.size() > 1)
					{
						drawCurve(g, prevPoint, list, face, bounds);
					}
				}
			}
			else //Line
			{
				if (points.size() > 1)
				{
					ArrayList list = new ArrayList();
					DataPoint dp = null;
					DataPoint prevPoint = null;
					int i = 0;

					for (int j = 0; j < points.size(); j++)
					{
						dp = series.getPoints().getPointAt(pointIndices.getIndex(j));

						if (dp != null)
							if (dp.isHidden() || dp.isMissing() || dp.isSkipped())
								continue;

						Object item = points.get(j);

						// Positions left of -32768 cannot start a line. After the start, any
						// negative x skips that point without breaking the run.
						if (item != null)
							if (((PointF2)item).getX() < -32768)
								continue;

						prevPoint = dp;

						if (item != null)
							ListHelper.add(list, item);

						i = j + 1;
						break;
					}

					for (; i < points.size(); i++)
					{
						Object item = points.get(i);
						dp = series.getPoints().getPointAt(pointIndices.getIndex(i));

						if (i == points.size() - 1)
							if (series.getType() == 57
							  || series.getType() == 58 )
							{
								dp = series.getPoints().getPointAt(0);
							}

						if ((dp != null && (dp.isHidden() || dp.isMissing() || dp.isSkipped())) 
								|| (item != null && ((PointF2)item).getX() < 0))
							continue;
                        
						if (dp != null && item != null)
						{
							// A change of path between consecutive points draws the finished part.
							// The next part starts from its last point, so there is no gap.
							if ((prevPoint != null) 
									&& !prevPoint.getPath().sameAs(dp.getPath())
									&& (list.size() > 1))
							{
								new GraphicsPath2();
								drawSpline(g, toPointArray(list), prevPoint, bounds);

								prevPoint = dp;

								PointF2 prevItem = (PointF2)list.get(list.size() - 1);
								list.clear();

								if (item != null)
								{
									ListHelper.add(list, prevItem);
									ListHelper.add(list, item);
								}

								continue;
							}

							if (item != null)
								ListHelper.add(list, item);

							prevPoint = dp;

						}
						else
						{
							Object p = item;

							if (list.size() > 1)
							{
								drawSpline(g, toPointArray(list), prevPoint, bounds);
							}

							list.clear();
							prevPoint = dp;
						}
					}

					if (list.size() > 1)
					{
						new GraphicsPath2();
						drawSpline(g, toPointArray(list), prevPoint, bounds);
					}
				}
			}
            
			g.restoreState(state);
		}
	
	/**
	 * Returns the angle at vertex b between segments b-a and b-o, in radians, by the law of
	 * cosines. For a(0,0), b(1,0), o(2,0) the sides are 1, 1 and 2, so the cosine is (1+1-4)/2 =
	 * -1 and the angle is pi: a straight run. Smaller angles mean a sharper turn back. Coincident
	 * points make a zero divisor.
	 */
	private static double angleAt(PointF2 a, PointF2 b, PointF2 o)
		{
			double AO = Math.sqrt(Math.pow(b.getY() - a.getY(), 2) + Math.pow(b.getX() - a.getX(), 2));
			double OB = Math.sqrt(Math.pow(o.getY() - b.getY(), 2) + Math.pow(o.getX() - b.getX(), 2));
			double AB = Math.sqrt(Math.pow(o.getY() - a.getY(), 2) + Math.pow(o.getX() - a.getX(), 2));

			return Math.acos((Math.pow(AO, 2) + Math.pow(OB, 2) - Math.pow(AB, 2)) / (2 * AO * OB)); //In radians
		}
	
	/**
	 * Adds a series line to the point's path, split into polylines at sharp turns. Needs at least
	 * two points. With exactly two, only the clipped straight segment is added, or nothing when it
	 * lies outside bounds.
	 */
	private static void drawSpline(Canvas g, PointF2[] face, DataPoint point, Bounds bounds)
		{
		if (face.length < 3)
			{
				PointF2[] p2 = clipSegment(bounds, face[0], face[1]);
             
				if (null != p2)
					point.getPath().addLine(p2[0], p2[1]);
			}
			else
			{
				// removeClosePoints takes a one-element array so it can replace the array itself.
				// face must be read back from box afterwards.
				PointF2[][] box = { face };
				LabelLayout.removeClosePoints(box);
				face = box[0];

				ArrayList points = new ArrayList();
				int i = 0;
				PointF2 a = face[i];
				PointF2 b = face[i + 1];

				ListHelper.add(points, a);
				ListHelper.add(points, b);

				for (i = 2; i < face.length; i++)
				{
					PointF2 o = face[i];
					double angle = angleAt(a, b, o) * 180.0 / Math.PI;

					// A solid fill (type 2) that is not fully opaque keeps every vertex in one
					// polyline and never splits at sharp turns.
					boolean change = (point.getFill().getFillType() == 2) && (point.getFill().getColor().getA() & 0xFF) != 255;

					if (change)
					{
						ListHelper.add(points, o);
						a = b;
						b = o;
					}
					else if (angle < 30)
					{
						addPolyline(g, points, point);
						point.getPath().addLine(b, o);

						a = b;
						b = o;

						points.clear();
						ListHelper.add(points, a);
						ListHelper.add(points, b);
					}
					else
					{
						ListHelper.add(points, o);
						a = b;
						b = o;
					}
				}

				if (points.size() > 1)
					addPolyline(g, points, point);
			}
		}

		/**
		 * Two points become a single line. Longer lists replace the point's path with a polyline.
		 * The pen and both temporary paths are released before returning.
		 */
		private static void addPolyline(Canvas g, ArrayList list, DataPoint point)
		{
			if (list.size() == 2)
			{
				point.getPath().addLine((PointF2)list.get(0), (PointF2)list.get(1));
			}
			else
			{
				GraphicsPath2 path = new GraphicsPath2();
				PointF2[] points = toPointArray(list);
				path.addPoints(points);

				GraphicsPath2 clip = new GraphicsPath2();
				clip.addPoints(points);

				Pen2 pen = point.getPath().intersect(clip);

				if (point.getFill().getFillType() == 2)
				{
					// For a translucent solid fill the path is widened by half the pen width,
					// rounded: a 3-pixel pen gives (int)(0.5 + 1.5) = 2.
					if ((point.getFill().getColor().getA() & 0xFF) != 255)
						BitmapDecoder.fromPath(path).expand((int)(0.5f + pen.getWidth() / 2), (int)(0.5f + pen.getWidth() / 2));
				}

				point.getPath().setPath(path);
				pen.dispose();
				clip.release();
				path.release();
			}
		}

		/**
		 * Clips a segment to bounds. Returns null when nothing visible is left, or when clipping
		 * collapses the segment to one point. Vertical and horizontal segments are handled here,
		 * because clipLine divides by the x difference and the slope.
		 */
		private static PointF2[] clipSegment(Bounds bounds, PointF2 p1, PointF2 p2)
		{
			PointF2 newP1 = p1;
			PointF2 newP2 = p2;
			boolean b = true;

			if (p1.getX() == p2.getX()) //Vertical line
			{
				if (bounds.getLeft() <= p1.getX() && p1.getX() <= bounds.getRight())
				{
					// In the vertical and horizontal cases the clamped coordinates are written
					// back into p1 and p2 themselves. The caller's points change as well as the
					// returned pair.
					p1.setY(clamp(p1.getY(), bounds.getTop(), bounds.getBottom()));
					p2.setY(clamp(p2.getY(), bounds.getTop(), bounds.getBottom()));

					if (p1.getY() == p2.getY()) //Single point
						b = false;
				}
				else
					b = false;
			}
			else if (p1.getY() == p2.getY()) //Horizontal line
			{
				if (bounds.getTop() <= p1.getY() && p1.getY() <= bounds.getBottom())
				{
					p1.setX(clamp(p1.getX(), bounds.getLeft(), bounds.getRight()));
					p2.setX(clamp(p2.getX(), bounds.getLeft(), bounds.getRight()));

					if (p1.getX() == p2.getX()) //Single point
						b = false;
				}
				else
					b = false;
			}
			else
			{
				boolean p1Visible = bounds.getLeft() <= p1.getX() && p1.getX() <= bounds.getRight() &&
					bounds.getTop() <= p1.getY() && p1.getY() <= bounds.getBottom();
				boolean p2Visible = bounds.getLeft() <= p2.getX() && p2.getX() <= bounds.getRight() &&
					bounds.getTop() <= p2.getY() && p2.getY() <= bounds.getBottom();

				PointF2[] result = null;

				// Visible end first, so clipLine can keep it as result[0]. When both ends are
				// outside, both=true still asks clipLine for any crossing through the box.
				if (p1Visible && !p2Visible)
					result = clipLine(bounds, p1, p2, false);
				else if (!p1Visible && p2Visible)
					result = clipLine(bounds, p2, p1, false);
				else if (!p1Visible && !p2Visible)
					result = clipLine(bounds, p2, p1, true);

				// When both ends are visible, result stays null and the original points are
				// returned unchanged.
				if (!p1Visible || !p2Visible)
				{
					if (result != null)
					{
						newP1 = result[0];
						newP2 = result[1];
					}
					else
					{
						b = false;
					}
				}
			}

			if (b)
				return new PointF2[] { newP1, newP2 };
			else
				return null;
		}

		private static PointF2[] clipLine(Bounds bounds, PointF2 p1, PointF2 p2, boolean both)
		{
			// Fits the line y = b*x + a through p1 and p2. a is the y-intercept and b is the
			// slope. For p1(1,3) and p2(3,7): a = (3*3 - 1*7)/2 = 1 and b = (3-1)/1 = 2. Callers
			// send only non-vertical, non-horizontal segments here, so both differences are
			// non-zero.
			float a = (p1.getY() * p2.getX() - p1.getX() * p2.getY()) / (p2.getX() - p1.getX());
			float b = (p1.getY() - a) / p1.getX();

			// xHigh is where the line crosses the top edge and xLow is where it crosses the bottom
			// edge. Each is used only if it lies within the segment's x range and inside the
			// left/right bounds.
			float xHigh = (bounds.getTop() - a) / b;
			float xLow = (bounds.getBottom() - a) / b;

			float lower = p1.getX();
			float higher = p2.getX();

			if (p1.getX() > p2.getX())
			{
				lower = p2.getX();
				higher = p1.getX();
			}

			PointF2[] result = new PointF2[2];

			for (int i = 0; i < result.length; i++)
				result[i] = PointF2.empty();

			// Zero means no free end point was found. A non-zero xOut is clamped to the side
			// bounds, and y is then recomputed on the same line so the end point stays on the
			// segment.
			float xOut = 0;
			boolean b2 = true;

			if (lower <= xHigh && xHigh <= higher && lower <= xLow && xLow <= higher)
			{
				if (bounds.getLeft() <= xHigh && xHigh <= bounds.getRight() && bounds.getLeft() <= xLow && xLow <= bounds.getRight())
				{
					result[0].setX(xHigh);
					result[0].setY(bounds.getTop());
					result[1].setX(xLow);
					result[1].setY(bounds.getBottom());
				}
				else if (bounds.getLeft() <= xHigh && xHigh <= bounds.getRight())
				{
					result[0].setX(xHigh);
					result[0].setY(bounds.getTop());

					xOut = xLow;
				}
				else if (bounds.getLeft() <= xLow && xLow <= bounds.getRight())
				{
					result[0].setX(xLow);
					result[0].setY(bounds.getBottom());

					xOut = xHigh;
				}
				else
					b2 = false;
			}
			else if (lower <= xHigh && xHigh <= higher)
			{
				result[0] = p1;

				if (bounds.getLeft() <= xHigh && xHigh <= bounds.getRight())
				{
					result[1].setX(xHigh);
					result[1].setY(bounds.getTop());
				}
				else
					xOut = xHigh;
			}
			else if (lower <= xLow && xLow <= higher)
			{
				result[0] = p1;

				if (bounds.getLeft() <= xLow && xLow <= bounds.getRight())
				{
					result[1].setX(xLow);
					result[1].setY(bounds.getBottom());
				}
				else
					xOut = xLow;
			}
			else
				b2 = false;

			if (xOut != 0)
			{
				result[1].setX(clamp(xOut, bounds.getLeft(), bounds.getRight()));
				result[1].setY(b * result[1].getX() + a);
			}

			if (b2)
				return result;
			else
				return null;
		}

		private static float clamp(float value, float min, float max)
		{
			if (value < min)
				return min;
			else if (value > max)
				return max;
			else
				return value;
		}

	/**
	 * Thins a polyline in place by dropping each point that lies within 1 unit on both axes of the
	 * last kept point. The outer array is a one-slot holder, so the caller sees the shortened
	 * array in pointF2s[0].
	 */
	private static void removeClosePoints(PointF2[][] pointF2s)
	{
		PointF2 pointFOld = PointF2.empty();

		if (pointF2s[0].length > 0)
		{
			pointFOld = pointF2s[0][0];
		}

		int pointsRemoved = 0;

		for (int i = 1; i < pointF2s[0].length; i++)
		{
			PointF2 pointF = pointF2s[0][i];

			// Stops thinning once only two points would remain, so a line never loses its last
			// segment. For example, with 3 points and 1 already removed, the loop ends.
			if (pointF2s[0].length - pointsRemoved > 2)
			{
				if (Math.abs(pointFOld.getX() - pointF.getX()) < 1 &&
					Math.abs(pointFOld.getY() - pointF.getY()) < 1)
				{
					// An empty point marks the slot for removal. Any point that was already empty
					// is dropped by the compaction below as well.
					pointF2s[0][i] = PointF2.empty();
					pointsRemoved++;
				}
				else
				{
					// Distance is measured from the last kept point, not the previous raw point,
					// so a slow drift of small steps still gets thinned.
					pointFOld = pointF2s[0][i];
				}
			}
			else
			{
				break;
			}
		}

		// The array is rebuilt only when something was removed, so an untouched input keeps its
		// identity.
		if (pointsRemoved > 0)
		{
			PointF2[] pointsNew = new PointF2[pointF2s[0].length - pointsRemoved];
			int newCount = 0;

			for (int i = 0; i < pointF2s[0].length; i++)
			{
				if (pointF2s[0][i].isEmpty() == false)
				{
					pointsNew[newCount] = pointF2s[0][i];
					newCount++;
				}
			}

			pointF2s[0] = pointsNew;
		}

		return;
	}

	/**
	 * Converts list of PointF objects to array.
	 * source param list of points.
	 * returns array of points.
	 */
	static PointF2[] toPointArray(List source)
	{
		// Every slot is filled with an empty point first and then overwritten, so the result never
		// holds nulls from the fill itself. A null element in the list is still copied as null.
		PointF2[] array = new PointF2[source.size()];
		MathUtil.fillEmpty(array);

		for (int i = 0; i < source.size(); i++)
		{
			array[i] = (PointF2)source.get(i);
		}

		return array;
	}

	/**
	 * Draws connected points (connected with lines).
	 */
	private static void layoutSeriesLabels(Canvas canvas, DataPoint2 rectangleF2, ArrayList arrayList, ArrayList arrayList2, Bounds bounds)
	{
		GraphicsPath2 graphicsPath = new GraphicsPath2();
		PointF2[] pointFArray = toPointArray(arrayList2);

		if (pointFArray.length > 1)
		{
			graphicsPath.addLines(pointFArray);
			Pen2 pen = rectangleF2.getLineFormat().createPen(graphicsPath);
			// Offsets into the full point array track how much of the line has already been drawn
			// piecewise. They start at the count difference between the two lists.
			int StartOffset = arrayList2.size() - arrayList.size();
			int endOffset = arrayList.size() - 1;

			// With fewer than three points there is nothing to split, so the whole line is drawn
			// in one call.
			if (arrayList.size() < 3)
			{
				if (pointFArray.length <= 2)
				{
					canvas.drawLines(pen, pointFArray);
				}
				else
				{
					canvas.drawCurveSegment(pen, pointFArray, StartOffset, endOffset, 0.5F);
				}
			}
			else
			{
				ArrayList arrayListClean = new ArrayList();
				boolean prevOutside = false;
				boolean outside = false;
				boolean followingOutside = false;

				for (int i = 0; i < arrayList.size(); i++)
				{
					PointF2 currentPointF = (PointF2)arrayList.get(i);

					if (i > 0)
					{
						PointF2 prevPointF = (PointF2)arrayList.get(i - 1);

						// Consecutive points closer than half a unit on both axes are skipped, so
						// they add no zero-length segment to the slope tests.
						if (Math.abs(currentPointF.getX() - prevPointF.getX()) < 0.5F &&
							Math.abs(currentPointF.getY() - prevPointF.getY()) < 0.5F)
						{
							continue;
						}
					}

					ListHelper.add(arrayListClean, currentPointF);

					if (arrayListClean.size() >= 3)
					{
						PointF2 prevPointF = (PointF2)arrayListClean.get(arrayListClean.size() - 3);
						PointF2 prevPointF2 = (PointF2)arrayListClean.get(arrayListClean.size() - 2);
						// These are slopes (dy/dx), despite the names. Float division by a zero dx
						// yields Infinity or NaN rather than throwing, and those values flow into
						// the comparisons below.
						float angle1 = (prevPointF2.getY() - prevPointF.getY()) /
							(prevPointF2.getX() - prevPointF.getX());
						float angle2 = (currentPointF.getY() - prevPointF2.getY()) /
							(currentPointF.getX() - prevPointF2.getX());
						float angle3 = prevPointF2.getY() - prevPointF.getY();
						float angle4 = currentPointF.getY() - prevPointF2.getY();

						// A segment steeper than slope 10 ends the current piece. What came before
						// it is drawn with normal tension, and the steep part with reduced
						// tension.
						if (Math.abs(angle2) > 10)
						{
							if (arrayListClean.size() >= 6)
							{
								drawPolyline(canvas, pen, toPointArrayRange(arrayListClean, 0, arrayListClean.size() - 3), 0.5F);
								// Tension falls as the slope rises. For example, slope 20 gives
								// 2/20 = 0.1, which keeps the curve close to the straight segment.
								float tension2 = 2.0F / Math.abs(angle2);
								drawPolyline(canvas, pen, toPointArrayRange(arrayListClean, arrayListClean.size() - 3, arrayListClean.size() - 1), tension2);
							}
							else
							{
								float tension2 = 2.0F / Math.abs(angle2);
								drawPolyline(canvas, pen, toPointArray(arrayListClean), tension2);
							}

							// The drawn points are consumed. The current point is kept as the
							// start of the next piece so the pieces join.
							StartOffset += arrayListClean.size() - 1;
							endOffset -= arrayListClean.size() - 1;
							arrayListClean.clear();
							ListHelper.add(arrayListClean, currentPointF);
							prevOutside = false;
							outside = false;

							if (isOutsideRect(currentPointF, bounds))
							{
								prevOutside = true;
								followingOutside = true;
							}
						}

						// Shallow slopes, or a steep rise that is not much sharper than the
						// previous one, skip the bounds handling for this point.
						if (Math.abs(angle2) < 2 || angle4 / angle3 < 8)
						{
							continue;
						}
					}

					if (isOutsideRect(currentPointF, bounds))
					{
						// A run of points outside the bounds is collected in one go. The loop
						// index is advanced past it and then stepped back one, so the for loop's
						// own increment lands on the first inside point.
						if (outside)
						{
							// This is the number of points before the outside run, less one. A
							// zero means the run starts right after the first kept point.
							int length = arrayListClean.size() - 1 - 1;
							i++;
							while (i < arrayList.size())
							{
								PointF2 followingPointF = (PointF2)arrayList.get(i);

								if (isOutsideRect(followingPointF, bounds))
								{
									ListHelper.add(arrayListClean, followingPointF);
								}
								else
								{
									break;
								}

								i++;
							}

							i--;

							if (arrayListClean.size() == 2 || length == 0)
							{
								StartOffset += arrayListClean.size() - 1;
								endOffset -= arrayListClean.size() - 1;
								drawPolyline(canvas, pen, toPointArray(arrayListClean), 0.3F);
								arrayListClean.clear();
								ListHelper.add(arrayListClean, currentPointF);
								prevOutside = false;
								outside = false;
							}
							else if (arrayListClean.size() > 2)
							{
								StartOffset += arrayListClean.size() - 1;
								endOffset -= arrayListClean.size() - 1;
								// The part before the outside run keeps normal smoothing. The
								// outside run is drawn with low tension so it does not bulge
								// further out.
								canvas.drawCurve(pen, toPointArrayRange(arrayListClean, 0, length), 0.5F);
								drawPolyline(canvas, pen, toPointArrayRange(arrayListClean, length, arrayListClean.size() - 1), 0.3F);
								arrayListClean.clear();
								ListHelper.add(arrayListClean, currentPointF);
								prevOutside = false;
								outside = false;
							}
						}
					}
					else if (prevOutside)
					{
						StartOffset += arrayListClean.size() - 1;
						endOffset -= arrayListClean.size() - 1;
						drawPolyline(canvas, pen, toPointArray(arrayListClean), 0.3F);
						arrayListClean.clear();
						ListHelper.add(arrayListClean, currentPointF);
						prevOutside = false;
						outside = false;
					}

					// prevOutside records that an outside point was seen. outside, despite its
					// name, records that an inside point was seen.
					if (isOutsideRect(currentPointF, bounds))
					{
						prevOutside = true;
					}
					else
					{
						outside = true;
					}
				}

				if (arrayListClean.size() > 1)
				{
					PointF2[] cleanArray = toPointArray(arrayListClean);

					if (followingOutside)
					{
						drawPolyline(canvas, pen, cleanArray, 0.3F);
					}
					else if (prevOutside)
					{
						drawPolylineRange(canvas, pen, pointFArray, StartOffset, endOffset, 0.3F);
					}
					else
					{
						// When the line was never split, the offsets still cover the full array,
						// and the whole series is drawn from the original points.
						if (StartOffset != 0 && endOffset != cleanArray.length)
						{
							if (cleanArray.length > 10)
							{
								StartOffset = 0;
							}
						}
						else
						{
							cleanArray = pointFArray;
						}

						if (StartOffset == 0)
						{
							if (cleanArray.length <= 2)
							{
								canvas.drawLines(pen, cleanArray);
							}
							else
							{
								canvas.drawCurveSegment(pen, cleanArray, 0, endOffset, 0.5F);
							}
						}
						else if (pointFArray.length <= 2)
						{
							canvas.drawLines(pen, pointFArray);
						}
						else
						{
							canvas.drawCurveSegment(pen, pointFArray, StartOffset, endOffset, 0.5F);
						}
					}
				}
			}

			// The pen is created per call and released here once drawing is done.
			if (pen != null)
			{
				pen.dispose();
			}
		}
	}

	private static void drawPolyline(Canvas canvas, Pen2 pen2, PointF2[] pointFArray, float tension)
	{
		drawPolylineRange(canvas, pen2, pointFArray, 0, pointFArray.length - 1, tension);
	}

	/**
	 * Draws points offset..length as a curve. Two or fewer points are drawn as straight lines,
	 * because a curve needs at least three.
	 */
	private static void drawPolylineRange(Canvas canvas, Pen2 pen2, PointF2[] pointFArray, int offset, int length, float tension)
	{
		float minX = 0;
		float maxX = 0;
		float minY = 0;
		float maxY = 0;

		// Computes the bounding extent of all points, not just the drawn range, to scale the
		// tension.
		for (int i = 0; i < pointFArray.length; i++)
		{
			if (i == 0)
			{
				maxX = pointFArray[i].getX();
				minX = maxX;
				maxY = pointFArray[i].getY();
				minY = maxY;
			}
			else
			{
				if (pointFArray[i].getX() < minX)
				{
					minX = pointFArray[i].getX();
				}
				if (pointFArray[i].getX() > maxX)
				{
					maxX = pointFArray[i].getX();
				}
				if (pointFArray[i].getY() < minY)
				{
					minY = pointFArray[i].getY();
				}
				if (pointFArray[i].getY() > maxY)
				{
					maxY = pointFArray[i].getY();
				}
			}
		}

		int minXLenStr = MathUtil.digitCount(maxX - minX);
		int minYLenStr = MathUtil.digitCount(maxY - minY);
		int maxLenStr = minXLenStr > minYLenStr ? minXLenStr : minYLenStr;

		// large extents get a proportionally smaller curve tension
		if (maxLenStr > 4)
		{
			// Tension shrinks by a power of ten for each digit over four. For example, if the
			// extent has 6 digits, the tension is multiplied by 10^-2, so 0.3 becomes 0.003.
			tension *= (float)Math.pow(10, 4 - maxLenStr);
		}

		if (pointFArray.length <= 2)
		{
			canvas.drawLines(pen2, pointFArray);
		}
		else
		{
			canvas.drawCurveSegment(pen2, pointFArray, offset, length, tension);
		}
	}

	/**
	 * Both indices are inclusive. For example, 3..5 gives 3 points.
	 */
	private static PointF2[] toPointArrayRange(List list, int beginIndex, int endIndex)
	{
		PointF2[] array = new PointF2[endIndex - beginIndex + 1];
		MathUtil.fillEmpty(array);

		for (int i = beginIndex; i <= endIndex; i++)
		{
			array[i - beginIndex] = (PointF2)list.get(i);
		}

		return array;
	}

	/**
	 * Points lying exactly on an edge count as inside.
	 */
	private static boolean isOutsideRect(PointF2 pointF2, Bounds bounds)
	{
		RectangleF2 rectangleF = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		return isOutsideBounds(pointF2, rectangleF);
	}

	private static boolean isOutsideBounds(PointF2 pointF2, RectangleF2 rectangleF2)
	{
		if (pointF2.getX() < rectangleF2.getLeft() || pointF2.getX() > rectangleF2.getRight() ||
			pointF2.getY() < rectangleF2.getTop() || pointF2.getY() > rectangleF2.getBottom())
		{
			return true;
		}
		return false;
	}

	/**
	 * Computes the pixel positions of one line series, draws its line and the shared drop lines,
	 * high-low lines and up/down bars, and returns label positions as {series index, point index,
	 * point, axis}. When compute is true, only error bars are collected and null is returned.
	 */
	static ArrayList computeSeriesLabels(Canvas canvas, ChartPoint chartPoint, Bounds bounds, float baseline, double value, int maxPoint, boolean compute) throws Exception
	{
		ChartDefinition chartDef = chartPoint.getChart();
		int[] excludeStyle = { 37, 40 };
		int chartType = chartPoint.getAxisGroup();
		LabelStyle labelStyle;
		LabelStyle labelData;

		// Axis group 1 uses the primary axes; any other value uses the secondary ones.
		if (chartType == 1)
		{
			labelStyle = chartDef.getCategoryAxis();
			labelData = chartDef.getValueAxis();
		}
		else
		{
			labelStyle = chartDef.getSecondaryCategoryAxis();
			labelData = chartDef.getSecondaryValueAxis();
		}

		// Category axis type 2 is laid out by the bar routine instead.
		if (labelStyle.getType() == 2)
		{
			return layoutBarSeries(canvas, chartPoint, bounds, baseline, value, compute);
		}

		SeriesCollection seriesCollection = chartDef.getSeries();

		float spaceWidth = chartPoint.getGapWidth() / 100.0F;
		double real_maxValue = 0;
		double real_minValue = 0;
		double real_value = 0;

		if (labelData.isLogarithmic())
		{
			real_maxValue = labelData.log(labelData.getMaximum());
			real_minValue = labelData.log(labelData.getMinimum());
			real_value = labelData.log(value);
		}
		else
		{
			real_maxValue = labelData.getMaximum();
			real_minValue = labelData.getMinimum();
			real_value = value;
		}

		boolean errorBars = chartPoint.hasDropLines();
		LineSink svgGraphicsMarkers = chartPoint.getDropLines();
		LineSink svgGraphicsErrorBars = chartPoint.getHighLowLines();
		BarRenderer real_rectBrush = chartPoint.getUpBars();
		BarRenderer real_linePen = chartPoint.getDownBars();
		ArrayList resultSeriesPositions = new ArrayList();

		int end_point = maxPoint;

		if (labelStyle.discrete)
		{
			end_point = (int)labelStyle.getMaximum();
		}

		float tickCount;

		// Without cross-between, n points span n-1 intervals. For example, 5 points across a width
		// of 400 give dx = 100, with the first point on the left edge. A single point uses 1
		// interval to avoid dividing by zero.
		if (!labelStyle.isCrossBetween() && !chartDef.isBarLayout())
		{
			tickCount = end_point - 1;
			if (tickCount == 0.0F)
			{
				tickCount = 1.0F;
			}
			if (labelStyle.extraHalfStep)
			{
				tickCount += 0.5F;
			}
		}
		else
		{
			// With cross-between, each point sits in the middle of its own slot. For example, 5
			// points across 400 give dx = 80, with the first point at x = 40.
			tickCount = end_point;
		}

		double dx = (double)bounds.getWidth() / tickCount;

		ArrayList seriesPoints = new ArrayList();
		ArrayList ownerSeriesNodes = new ArrayList();

		List totalSeriesCollection = seriesCollection.filter(chartType, excludeStyle);
		for (int j = 0; j < totalSeriesCollection.size(); j++)
		{
			ChartPoint currentSeries = (ChartPoint)totalSeriesCollection.get(j);

			// adjust number of series to display
			if (chartDef.isSingleSeriesMode() && !currentSeries.equals(chartPoint))
				continue;

			int numSeries = currentSeries.getIndex();
			ArrayList seriesPointXY = new ArrayList();
			GapTracker gapTracker = new GapTracker();
			PointList absolutePList = currentSeries.getPoints();

			for (int i = 0; i < maxPoint; i++)
			{
				DataPoint2 absPoint = absolutePList.getPoint(i);
				if (absPoint == null || absPoint.isEmpty())
				{
					// Missing or empty points keep their index as null, so the position lists stay
					// aligned with point indices across series.
					ListHelper.add(seriesPointXY, (Object)null);
					gapTracker.add(i);
					if (currentSeries.equals(chartPoint))
						ListHelper.add(ownerSeriesNodes, (Object)null);
					continue;
				}

				double offsetX = (float)dx * i;
				if (labelStyle.isCrossBetween() || chartDef.isBarLayout())
				{
					offsetX += (double)(float)(dx / 2.0);
				}

				double res_x;
				if (labelStyle.isReversed())
					res_x = bounds.getX() + bounds.getWidth() - offsetX;
				else
					res_x = bounds.getX() + offsetX;
				double res_y = baseline;

				// data values
				double pVal = absPoint.getValue();
				// The value is measured from the value passed in, scaled by the plot height per
				// axis unit. In logarithmic mode pVal is not passed through log here, while the
				// axis ends and the reference value are.
				double colVal = (pVal - real_value) / (real_maxValue - real_minValue) *
					bounds.getHeight();

				// do not display exact values outside the chart area
				colVal = Math.max(-bounds.getHeight() * 10, Math.min(colVal, bounds.getHeight() * 10));

				// set error bars
				ErrorBar errorBar = chartPoint.getErrorBar();
				// Error bars are only gathered for the owning series. Direction 2 and points with
				// error bars disabled are skipped.
				if (errorBar != null && currentSeries.equals(chartPoint) &&
					errorBar.getDirection() != 2 &&
					!absPoint.isErrorBarDisabled())
				{
					PointF2 erPointD = new PointF2((float)res_x, baseline);
					double[] errTemp1 = { 0.0 };
					double[] errTemp2 = { 0.0 };
					ErrorBarCalculator.compute(labelData, errorBar, pVal, i,
						chartPoint.getPoints(), maxPoint, errTemp1, errTemp2);
					double posMinus = errTemp1[0];
					double posPlus = errTemp2[0];
					float valMinusNorm;
					float valPlusNorm;

					if (labelData.isLogarithmic() == false)
					{
						valMinusNorm = (float)posMinus / (float)(real_maxValue - real_minValue) * bounds.getHeight();
						valPlusNorm = (float)posPlus / (float)(real_maxValue - real_minValue) * bounds.getHeight();
					}
					else
					{
						// In logarithmic mode the bar ends are turned into distances from the
						// point's own normalized height.
						float valNorm = (float)pVal / (float)(real_maxValue - real_minValue) * bounds.getHeight();
						valMinusNorm = valNorm - (float)posMinus / (float)(real_maxValue - real_minValue) * bounds.getHeight();
						valPlusNorm = (float)posPlus / (float)(real_maxValue - real_minValue) * bounds.getHeight() - valNorm;
					}

					if (labelData.isReversed() == false)
					{
						erPointD.setY(erPointD.getY() - (float)colVal);
					}
					else
					{
						erPointD.setY(erPointD.getY() + (float)colVal);
					}

					errorBar.addBar(erPointD, valMinusNorm, valPlusNorm);
				}

				if (compute)
				{
					continue;
				}

				// compute point coordinates
				if (labelData.isReversed() == false)
				{
					res_y = res_y - colVal;
				}
				else
				{
					res_y = res_y + colVal;
				}

				PointF2 resXY = new PointF2((float)res_x, (float)res_y);
				ListHelper.add(seriesPointXY, resXY);
				gapTracker.add(i);

				if (currentSeries.equals(chartPoint))
				{
					ListHelper.add(ownerSeriesNodes, resXY);
					Object[] position = new Object[] { numSeries, i, resXY, labelStyle };
					// Only points inside the axis range and not excluded get a label position,
					// though all visible points are drawn.
					if (isValueInRange(absPoint, real_maxValue, real_minValue))
						ListHelper.add(resultSeriesPositions, (Object)position);
				}
			}

			if (!compute)
			{
				if (currentSeries.equals(chartPoint))
					layoutSeriesLabels(canvas, chartPoint, seriesPointXY, gapTracker, bounds);
				ListHelper.add(seriesPoints, (Object)seriesPointXY);
			}
		}

		if (compute)
			return null;

		if (chartDef.isSingleSeriesMode() == false)
		{
			if (chartPoint.isAnnotated())
				SeriesAnnotator.annotate(canvas, chartPoint, ownerSeriesNodes, bounds);
			else
				chartPoint.linePoints = ownerSeriesNodes;
		}

		if (chartDef.isSingleSeriesMode() == false &&
			(chartPoint.hasHighLowLines() ||
				chartPoint.hasDropLines() ||
				chartPoint.hasUpDownBars()))
		{
			// keep only the series that show up/down bars
			if (chartPoint.hasUpDownBars())
			{
				// Series are removed from the end so that the two parallel lists, which share
				// indices, stay aligned.
				for (int i = seriesPoints.size() - 1; i >= 0; i--)
				{
					if (!((ChartPoint)totalSeriesCollection.get(i)).hasUpDownBars())
					{
						seriesPoints.remove(i);
						totalSeriesCollection.remove(i);
					}
				}
			}

			for (int i = 0; i < maxPoint; i++)
			{
				boolean isStartPointDefined = false;
				boolean isEndPointDefined = false;
				float x = 0;
				float minY = 0;
				float maxY = 0;
				boolean isStartYDefined = false;
				boolean isEndYDefined = false;
				float start_y = 0;
				float end_y = 0;
				for (int j = 0; j < seriesPoints.size(); j++)
				{
					ArrayList currentSeriesPoints = (ArrayList)seriesPoints.get(j);
					DataPoint2 absPoint = ((ChartPoint)totalSeriesCollection.get(j)).getPoints().getPoint(i);
					// A point counts when it is missing from the point list, or is neither
					// invisible nor excluded, and a pixel position exists for it.
					if ((absPoint == null || !absPoint.isInvisible() && !absPoint.isExcluded()) &&
						currentSeriesPoints.size() > i && i < currentSeriesPoints.size() &&
						currentSeriesPoints.get(i) != null)
					{
						PointF2 point = (PointF2)currentSeriesPoints.get(i);
						x = point.getX();
						if (!isStartPointDefined)
						{
							maxY = point.getY();
							minY = point.getY();
							isStartPointDefined = true;
						}
						else
						{
							// The second defined point fixes whichever bound the first did not.
							// Later points only widen the range.
							if (!isEndPointDefined)
							{
								if (maxY < point.getY())
								{
									minY = maxY;
									maxY = point.getY();
									isEndPointDefined = true;
								}
								else
								{
									minY = point.getY();
									isEndPointDefined = true;
								}
							}
							else
							{
								if (maxY < point.getY())
									maxY = point.getY();
								if (minY > point.getY())
									minY = point.getY();
							}
						}

						// Up/down bars use only the first and the last series. Middle series
						// affect only the high-low range.
						if (j == 0)
						{
							start_y = point.getY();
							isStartYDefined = true;
						}
						else if (j == seriesPoints.size() - 1)
						{
							end_y = point.getY();
							isEndYDefined = true;
						}
					}
				}

				// last point - last series
				if (totalSeriesCollection.size() > 0 && chartPoint.equals(
					totalSeriesCollection.get(totalSeriesCollection.size() - 1)))
				{
					if (chartPoint.hasHighLowLines() &&
						isStartPointDefined && isEndPointDefined)
					{
						// line between the highest and the lowest point
						svgGraphicsErrorBars.addLine(x, maxY, x, minY);
					}
					else if (errorBars && isStartPointDefined)
					{
						// line from the point down to the baseline
						svgGraphicsMarkers.addLine(x, minY, x, baseline);
					}
				}

				// bar between the first and the last series
				if (chartPoint.hasUpDownBars() &&
					isStartYDefined && isEndYDefined)
				{
					// Bar width is the category step divided by 1 + gap. For example, dx = 100
					// with a gap of 150% gives 40.
					int dxLocal = (int)(dx / (1.0F + spaceWidth));
					RectangleF2 rect = new RectangleF2();
					// A rising close (the end above the start in screen terms) uses the down-bar
					// renderer, and the other direction uses the up-bar renderer.
					if (start_y <= end_y)
					{
						rect.setWidth(dxLocal);
						rect.setHeight(end_y - start_y);
						rect.setX(x - rect.getWidth() / 2.0F);
						rect.setY(start_y);
						addSeriesItem(canvas, real_linePen, rect);
					}
					else
					{
						rect.setWidth(dxLocal);
						rect.setHeight(start_y - end_y);
						rect.setX(x - rect.getWidth() / 2.0F);
						rect.setY(end_y);
						addSeriesItem(canvas, real_rectBrush, rect);
					}
				}
			}
		}

		return resultSeriesPositions;
	}

	private static boolean isValueInRange(DataPoint2 absPoint, double real_maxValue, double real_minValue)
	{
		if (absPoint.isExcluded())
			return false;
		if (absPoint.getValue() > real_maxValue) return false;
		if (absPoint.getValue() < real_minValue) return false;
		return true;
	}

	/**
	 * Places and draws the data label for one point next to prtBase, offset past the marker or
	 * bubble, and adds a leader line when one applies.
	 */
	static void positionLabel(Canvas canvas, LabelStyle labelStyle, int seriesIndex, int deerPointIndex, PointF2 prtBase, int bracketIndex) throws Exception
	{
		SeriesCollection seriesCollection = labelStyle.getChart().getSeries();
		ChartPoint seriesNodes = seriesCollection.getSeries(seriesIndex);
		DataPoint2 absPoint = seriesNodes.getPoints().getPoint(deerPointIndex);
		LabelElement labelElement = absPoint.getLabel();

		// Information type 14 means no label is drawn.
		if (labelElement.getInformationType() == 14)
			return;

		SizeF2 sizeF = LabelLayoutUtil.measureLabel(canvas, labelStyle, seriesCollection, seriesIndex, deerPointIndex, bracketIndex);
		float offset = 4.0F;
		// Non-stacked series of types other than 0 anchor the label at the point itself.
		if (seriesNodes.getType() != 0 &&
			!seriesNodes.isStacked() &&
			!seriesNodes.isPercentStacked())
		{
			labelElement.anchorPoint = MathUtil.toPoint(prtBase);
		}

		if (seriesNodes.getType() != 12 &&
			seriesNodes.getType() != 13)
		{
			if (absPoint.getMarker().getStyle() != 1)
			{
				// Gap beyond the marker is half its size, truncated. For example, size 7 gives 4 +
				// 3 = 7.
				offset = offset + (float)(int)(absPoint.getMarker().getSize() / 2.0F);
			}
		}
		else
		{
			offset = offset + absPoint.bubbleSize / 2.0F;
		}

		int labelPosition2DLeft = labelElement.getPosition();
		// Position 9 is replaced by the default position for the series type.
		if (labelPosition2DLeft == 9)
		{
			labelPosition2DLeft = LabelLayoutUtil.defaultPosition(seriesCollection.getSeries(seriesIndex).getType());
		}

		float itemX;
		float itemX1;
		switch (labelPosition2DLeft)
		{
			case 1:
				itemX = prtBase.getX() - sizeF.getWidth() / 2.0F;
				itemX1 = prtBase.getY() - sizeF.getHeight() / 2.0F;
				break;
			case 5:
				itemX = prtBase.getX() - sizeF.getWidth() / 2.0F;
				itemX1 = prtBase.getY() - sizeF.getHeight() - offset - LabelLayoutUtil.arrowLength;
				break;
			case 6:
				itemX = prtBase.getX() - sizeF.getWidth() / 2.0F;
				itemX1 = prtBase.getY() + offset + LabelLayoutUtil.arrowLength;
				break;
			case 7:
				itemX = prtBase.getX() - sizeF.getWidth() - offset;
				itemX1 = prtBase.getY() - sizeF.getHeight() / 2.0F;
				if (labelElement.hasArrow())
					itemX -= (float)LabelLayoutUtil.arrowLength;
				break;
			default:
				itemX = prtBase.getX() + offset;
				itemX1 = prtBase.getY() - sizeF.getHeight() / 2.0F;
				if (labelElement.hasArrow())
					itemX += (float)LabelLayoutUtil.arrowLength;
				break;
		}

		boolean backgroundExists = false;
		if (labelElement.getBox().isFilled() &&
			labelElement.getBox().isBorderVisible())
		{
			backgroundExists = true;
		}

		labelElement.getBox().bounds = new Bounds(
			MathUtil.toPosition((double)itemX),
			MathUtil.toPosition((double)itemX1),
			MathUtil.toLength((double)sizeF.getWidth()),
			MathUtil.toLength((double)sizeF.getHeight()));

		labelElement.getBox().updateLayout();
		labelElement.getBox().attachTo(prtBase, labelPosition2DLeft, offset, labelElement.hasArrow());

		LabelLayoutUtil.drawLabel(canvas, labelStyle, seriesCollection, seriesIndex, deerPointIndex, labelElement.getBox().shape);

		// Leader lines are drawn only when the label has no filled, bordered box.
		if (seriesNodes.hasLeaderLines() &&
			backgroundExists == false)
		{
			LabelLayoutUtil.drawLeaderLine(canvas, seriesNodes.getLeaderLines(), labelElement.getBox().shape, prtBase, 4.0F);
		}
	}

	/**
	 * Each item is an Object[] of {series index, point index, screen point, category axis}, the
	 * same layout that layoutBarSeries puts into its result list.
	 */
	static void processPendingItems(Canvas canvas, ChartModel chart, ArrayList items) throws Exception {
		for (int itemPos = 0; itemPos < items.size(); ++itemPos) {
			Object[] item = (Object[]) items.get(itemPos);
			int seriesIndex = (Integer) item[0];
			int pointIndex = (Integer) item[1];
			PointF2 point = (PointF2) item[2];
			Axis axis = (Axis) item[3];
			// Labels get a fifth of the chart width; a 500-wide chart gives 100.
			int labelWidth = (int) (chart.getWidth() * 0.2F);
			SeriesPositioner.applyPosition(chart, seriesIndex, pointIndex);
			positionLabel(canvas, axis, seriesIndex, pointIndex, point, labelWidth);
		}

	}

	/**
	 * Lays out one series together with the other series of its group, and returns the label items
	 * for this series. Returns null when measureOnly is set, because in that mode only error bars
	 * are placed and nothing is collected.
	 */
	static ArrayList layoutBarSeries(Canvas canvas, AxisElement series, Bounds bounds
			, float baseline, double baseValue, boolean measureOnly) throws Exception {
		ChartModel chart = series.getChart();
		int[] seriesTypes = new int[]{37, 40};
		int axisType = series.getAxisType();
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		float overlap = series.getOverlapPercent() / 100.0F;
		Axis categoryAxis;
		Axis valueAxis;
		PointIndexList pointIndexes;
		if (axisType == 1) {
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			pointIndexes = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
		} else {
			categoryAxis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			pointIndexes = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
		}

		double scaledMax = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double scaledMin = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledBase = valueAxis.isLogScale() ? valueAxis.toLog(baseValue) : baseValue;
		boolean hasTopLine = series.hasTopLine();
		SeriesLines topLine = series.getTopLine();
		SeriesLines bottomLine = series.getBottomLine();
		LayoutContext leftLayout = series.getLeftLayout();
		LayoutContext rightLayout = series.getRightLayout();
		int pointCount = pointIndexes.size();
		int divisionCount = categoryAxis.getDivisionCount();
		int minCategory = (int) categoryAxis.getMinimum();
		int maxCategory = (int) categoryAxis.getMaximum();
		float startOffset = 0.0F;
		float categorySpan;
		// Points that sit on the ticks span one division fewer than the category count, so the
		// span comes from the scale alone. Between-tick placement, or a visible legend, adds one
		// slot so each category gets a full cell.
		if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
			categorySpan = AxisScaleMath.computeScale(divisionCount, maxCategory, minCategory, chart.isAutoTitle());
			// A single category gives a span of zero, and the width division below would then be
			// infinite.
			if (categorySpan == 0.0F) {
				categorySpan = 1.0F;
			}

			if (categoryAxis.halfOffset) {
				categorySpan += 0.5F;
			}
		} else {
			categorySpan = AxisScaleMath.computeScale(divisionCount, maxCategory, minCategory, chart.isAutoTitle()) + 1;
		}

		// With a width of 400 and a span of 4, each category is 100 wide.
		double categoryWidth = (double) bounds.getWidth() / categorySpan;
		double barSpacing = 0.0;

		ArrayList result = new ArrayList();
		ArrayList seriesPoints = new ArrayList();
		ArrayList labelPoints = new ArrayList();
		List groupSeries = new ArrayList();
		// Outside rendering, bottom lines and right segments need the screen points of every
		// series of the group, not just this one.
		if (!chart.isRendering() && (series.hasBottomLine() || series.hasRightSegment())) {
			groupSeries = seriesCollection.findByTypesAndIndex(axisType, seriesTypes);
		} else {
			groupSeries.add(series);
		}

		for (int seriesPos = 0; seriesPos < groupSeries.size(); ++seriesPos) {
			AxisElement current = (AxisElement) groupSeries.get(seriesPos);
			int seriesIndex = current.getSeriesIndex();
			// While rendering, only this series is laid out, even if the group holds more.
			if (chart.isRendering() && !current.equals(series)) {
				continue;
			}

			ArrayList points = new ArrayList();
			PointIndexList indexes = new PointIndexList();
			PointIndexList hiddenIndexes = new PointIndexList();

			for (int pointPos = 0; pointPos < pointCount; ++pointPos) {
				DataPoint point = current.getPoints().get(pointPos);
				if (point != null) {
					int position = (int) point.getPosition();
					int originalPosition = position;
					int offsetPosition = AxisScaleMath.computeOffset(divisionCount, position, chart.isAutoTitle());
					double pointOffset = categoryWidth * AxisScaleMath.computeScale(divisionCount, offsetPosition, minCategory, chart.isAutoTitle());
					// The bar spacing is kept from the last non-null point and later sets the
					// width of the right-segment bars.
					barSpacing = categoryWidth * AxisScaleMath.computeScale(divisionCount, AxisScaleMath.computeSpan(categoryAxis.getDivisionCount(), categoryAxis.getSpan(), (int) categoryAxis.getStep(), offsetPosition, chart.isAutoTitle()), offsetPosition, chart.isAutoTitle());
					// In between-tick mode the point moves to the centre of its cell. With a
					// category width of 100, the first point lands at 50.
					if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
						pointOffset += (double) (float) (categoryWidth / 2.0D);
					}

					double pointX;
					// A reversed category axis mirrors the offset from the right edge, so offset
					// 50 in a 400-wide area lands at left + 350.
					if (categoryAxis.isReversed()) {
						pointX = bounds.getLeft() + bounds.getWidth() - pointOffset;
					} else {
						pointX = bounds.getLeft() + pointOffset;
					}

					double pointY = baseline;
					double value = point.getValue();
					// Distance from the base value in pixels. For a value of 50, base 0, axis
					// 0..100 and a height of 200, this gives 100.
					double valueOffset = (value - scaledBase) / (scaledMax - scaledMin) * bounds.getHeight();
					// Limits the offset to ten plot heights either way (±2000 for a height of
					// 200). Values far outside the axis then still produce finite, bounded floats
					// for the screen point.
					double clampedOffset = Math.max(-bounds.getHeight() * 10, Math.min(valueOffset, bounds.getHeight() * 10));
					ErrorBar errorBar = series.getErrorBar();
					if (errorBar != null && current.equals(series) && errorBar.getType() != 2 && !point.isEmpty() && !point.isHidden()) {
						PointF2 errorPoint = new PointF2((float) pointX, baseline);
						double minusValue = 0.0D;
						double plusValue = 0.0D;
						float minusLength = 0.0F;
						float plusLength = 0.0F;
						double[] minusOut = new double[]{0.0D};
						double[] plusOut = new double[]{0.0D};
						DataPointStatistics.computeRange(valueAxis, errorBar, value, pointPos, series.getPoints(), pointCount, minusOut, plusOut);
						double minusAmount = minusOut[0];
						double plusAmount = plusOut[0];
						float minusOffset;
						float plusOffset;
						// On a log axis the error amounts are measured against the value's own
						// length. So minus becomes the value length minus the lower end, and plus
						// becomes the upper end minus the value length.
						if (!valueAxis.isLogScale()) {
							minusOffset = (float) minusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
							plusOffset = (float) plusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
						} else {
							float valueLength = (float) value / (float) (scaledMax - scaledMin) * bounds.getHeight();
							minusOffset = valueLength - (float) minusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
							plusOffset = (float) plusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight() - valueLength;
						}

						// Screen y grows downward, so on a normal axis a positive offset moves the
						// point up.
						if (!valueAxis.isReversed()) {
							errorPoint.setY(errorPoint.getY() - (float) clampedOffset);
						} else {
							errorPoint.setY(errorPoint.getY() + (float) clampedOffset);
						}

						errorBar.applyOffset(errorPoint, minusOffset, plusOffset);
					}

					if (!measureOnly) {
						double screenY;
						if (!valueAxis.isReversed()) {
							screenY = pointY - clampedOffset;
						} else {
							screenY = pointY + clampedOffset;
						}

						PointF2 screenPoint = new PointF2((float) pointX, (float) screenY);
						// Hidden points are still placed, so the indexes stay aligned, but they
						// are recorded for normalizeExtent.
						if (point.isHidden()) {
							hiddenIndexes.add(pointPos);
						}

						ExtentCalculator.placePoint(screenPoint, points, indexes, pointPos, categoryAxis.isReversed());
						if (current.equals(series)) {
							if (!point.isHidden()) {
								// labelPoints keeps exactly one entry per point position, with
								// null for hidden or missing points, so the data labels line up by
								// index.
								ListHelper.add(labelPoints, screenPoint);
							} else {
								ListHelper.add(labelPoints, (Object) null);
							}

							Object[] item = new Object[]{seriesIndex, pointPos
									, screenPoint, categoryAxis};
							// Only visible points inside both the value range and the category
							// range produce a label item.
							if (!point.isHidden() && isValueInRange(point, scaledMax, scaledMin) && originalPosition >= minCategory && offsetPosition <= maxCategory) {
								ListHelper.add(result, (Object) item);
							}
						}


					}
				} else {


					// On a reversed axis a missing point goes to the front, matching the reversed
					// order in which points are stored.
					if (categoryAxis.isReversed()) {
						points.add(0, null);
						indexes.insert(0, pointPos);
					} else {
						ListHelper.add(points, (Object) null);
						indexes.add(pointPos);
					}

					if (current.equals(series)) {
						ListHelper.add(labelPoints, (Object) null);
					}
				}
			}

			// The extent is normalized before connecting, and before the list is kept for
			// group-wide lines.
			ExtentCalculator.normalizeExtent(points, indexes, hiddenIndexes);
			if (current.equals(series)) {
				connectPoints(canvas, series, points, indexes, bounds);
			}

			// seriesPoints holds one list per group series in groupSeries order. The index
			// matching below depends on this, and it holds because that block runs only when not
			// rendering.
			ListHelper.add(seriesPoints, (Object) points);
		}

		if (measureOnly) {
			return null;
		} else {
			if (!chart.isRendering()) {
				DataLabelLayouter.layout(canvas, series, labelPoints, bounds);
			}

			// Group lines and segments are drawn only outside rendering, because only then were
			// all group series laid out.
			if (!chart.isRendering() && (series.hasBottomLine() || series.hasTopLine() || series.hasRightSegment())) {
				for (int pointPos = 0; pointPos < pointCount; ++pointPos) {
					boolean hasFirst = false;
					boolean hasSecond = false;
					float maxY = 0.0F;
					float minY = 0.0F;
					float lineX = 0.0F;
					boolean hasStart = false;
					boolean hasEnd = false;
					float startY = 0.0F;
					float endY = 0.0F;

					// Collects the vertical extent of this category over all series of the group.
					for (int seriesPos = 0; seriesPos < seriesPoints.size(); ++seriesPos) {
						ArrayList points = (ArrayList) seriesPoints.get(seriesPos);
						DataPoint point = ((AxisElement) groupSeries.get(seriesPos)).getPoints().get(pointPos);
						// Skips invalid or excluded points, and positions that have no screen
						// point in this series.
						if (point != null && (point.isInvalid() || point.isExcluded()) || points.size() <= pointPos || points.get(pointPos) == null) {
							continue;
						}

						PointF2 screenPoint = (PointF2) points.get(pointPos);
						lineX = screenPoint.getX();
						// Tracks the lowest and highest y of this category across the group. With
						// only one point, minY equals maxY.
						if (!hasFirst) {
							maxY = screenPoint.getY();
							minY = screenPoint.getY();
							hasFirst = true;
						} else if (!hasSecond) {
							if (maxY < screenPoint.getY()) {
								minY = maxY;
								maxY = screenPoint.getY();
								hasSecond = true;
							} else {
								minY = screenPoint.getY();
								hasSecond = true;
							}
						} else {
							if (maxY < screenPoint.getY()) {
								maxY = screenPoint.getY();
							}

							if (minY > screenPoint.getY()) {
								minY = screenPoint.getY();
							}
						}

						// The start comes only from the first series of the group and the end only
						// from the last, so a segment needs both.
						if (seriesPos == 0) {
							startY = screenPoint.getY();
							hasStart = true;
						} else if (seriesPos == seriesPoints.size() - 1) {
							endY = screenPoint.getY();
							hasEnd = true;
						}
					}

					// Lines are added only when this series is the last of its group, so each
					// category line is emitted once for the whole group.
					if (series.equals(groupSeries.get(groupSeries.size() - 1))) {
						if (series.hasBottomLine() && hasFirst && hasSecond) {
							bottomLine.addLine(lineX, maxY, lineX, minY);
						} else if (hasTopLine && hasFirst) {
							topLine.addLine(lineX, minY, lineX, baseline);
						}
					}

					if (series.hasRightSegment() && hasStart && hasEnd) {
						// With a spacing of 30 and an overlap of 50% (0.5), the bar is 30 / 1.5 =
						// 20 wide.
						int barWidth = (int) (barSpacing / (1.0F + overlap));
						RectangleF2 bar = new RectangleF2();
						// The rectangle always gets a non-negative height. The direction decides
						// whether it goes to the right layout or the left layout.
						if (startY <= endY) {
							bar.setWidth(barWidth);
							bar.setHeight(endY - startY);
							bar.setX(lineX - bar.getWidth() / 2.0F);
							bar.setY(startY);
							addSeriesItem(canvas, rightLayout, bar);
						} else {
							bar.setWidth(barWidth);
							bar.setHeight(startY - endY);
							bar.setX(lineX - bar.getWidth() / 2.0F);
							bar.setY(endY);
							addSeriesItem(canvas, leftLayout, bar);
						}
					}
				}
			}

			return result;
		}

	}

	/**
	 * Lays out the stacked bars of one series and returns Object[5] items {series index, category
	 * index, clipped rect, category axis, above flag} for the labels.
	 */
	static ArrayList layoutDataLabels(Canvas canvas, AxisElement series, Bounds bounds
			, int categoryCount) throws Exception {
		ChartModel chart = series.getChart();
		int barType = 15;
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		int seriesCount = seriesCollection.getCount();
		int axisType = series.getAxisType();
		Axis categoryAxis;
		Axis valueAxis;
		int barSeriesCount;
		if (axisType == 1) {
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			barSeriesCount = seriesCollection.countByTypeAndIndex(1, barType);
		} else {
			categoryAxis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			barSeriesCount = seriesCollection.countByTypeAndIndex(2, barType);
		}

		// Axes of kind 2 are handled entirely by layoutBars.
		if (categoryAxis.getKind() == 2) {
			return layoutBars(canvas, series, bounds);
		} else {
			double scaledMax = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
			double scaledMin = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
			float labelOffset = 0.0F;
			float zeroLine;
			if (!valueAxis.isReversed()) {
				// The zero line sits max/(max-min) of the height below the top. For an axis of
				// -50..100 and a height of 150, it is top + 100.
				zeroLine = bounds.getTop() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
			} else {
				zeroLine = bounds.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
			}

			float gap = series.getGapPercent() / 100.0F;
			float overlap = series.getOverlapPercent() / 100.0F;
			ArrayList result = new ArrayList();
			float startOffset = 0.0F;
			int count = categoryCount;
			// A fixed-count axis takes its category count from its maximum instead of the
			// argument.
			if (categoryAxis.useFixedCount) {
				count = (int) categoryAxis.getMaximum();
			}

			float categorySpan;
			if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
				categorySpan = count - 1;
				if (categorySpan == 0.0F) {
					categorySpan = 1.0F;
				}

				if (categoryAxis.halfOffset) {
					categorySpan += 0.5F;
				}
			} else {
				categorySpan = count;
			}

			double categoryWidth = (double) bounds.getWidth() / categorySpan;
			float barOffset = 0.0F;
			List stackedSeries = seriesCollection.getSeriesOfType(axisType, barType);
			int stackIndex = seriesCollection.indexOfByType(series, axisType, barType);
			// A series that is not in the stack of its type yields no bars.
			if (stackIndex == -1) {
				return result;
			} else {
				int seriesIndex = series.getSeriesIndex();
				DataPointList points = series.getPoints();
				boolean thinBars = false;
				// A series whose whole value span is under one pixel, and which is alone in its
				// stack, is marked thin, so its bars get padded below.
				if (points.getSpan() / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight() < 1.0D && stackedSeries.size() == 1) {
					thinBars = true;
				}

				ArrayList segments = new ArrayList();

				for (int categoryIndex = 0; categoryIndex < points.getCount(); ++categoryIndex) {
					DataPoint point = points.get(categoryIndex);
					// Cell width is shared by all bars of the type, minus the gaps, plus the
					// overlap. With a width of 90, 3 series, a gap of 0 and no overlap, each bar
					// is 30 wide.
					float barWidth = (float) categoryWidth / (barSeriesCount - gap * (barSeriesCount - 1) + overlap);
					// Each stack position shifts right by one bar width less its gap share.
					float barStart = (float) categoryWidth * categoryIndex + barWidth * overlap / 2.0F + stackIndex * (barWidth - barWidth * gap);
					// Tick-aligned categories are centred on the tick, so the cell starts half a
					// width earlier.
					if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
						barStart -= (float) (categoryWidth / 2.0D);
					}

					float barX;
					if (categoryAxis.isReversed()) {
						barX = bounds.getLeft() + bounds.getWidth() - barStart - barWidth;
					} else {
						barX = bounds.getLeft() + barStart;
					}

					ArrayList categorySegments = new ArrayList();
					if (point != null) {
						double value = point.getValue();
						// On a log axis the raw value is used, normalized, rather than the stored
						// value.
						if (valueAxis.isLogScale()) {
							value = AngleConverter.normalize(point.getRawValue());
						}

						double stackedValue = value;
						double stackBelow = 0.0D;
						// Stacks the values of the earlier series that share the sign of this value.
						if (value >= 0.0D) {
							for (int otherPos = 0; otherPos < stackIndex; ++otherPos) {
								DataPoint other = ((AxisElement) stackedSeries.get(otherPos)).getPoints().get(categoryIndex);
								if (other != null) {
									double otherValue = other.getValue();
									if (valueAxis.isLogScale()) {
										otherValue = AngleConverter.normalize(other.getRawValue());
									}

									if (otherValue > 0.0D) {
										stackedValue += otherValue;
										stackBelow += otherValue;
									}
								}
							}
						} else {
							for (int otherPos = 0; otherPos < stackIndex; ++otherPos) {
								DataPoint other = ((AxisElement) stackedSeries.get(otherPos)).getPoints().get(categoryIndex);
								if (other != null) {
									double otherValue = other.getValue();
									if (valueAxis.isLogScale()) {
										otherValue = AngleConverter.normalize(other.getRawValue());
									}

									if (otherValue <= 0.0D) {
										stackedValue += otherValue;
										stackBelow += otherValue;
									}
								}
							}
						}

						float barHeight = (float) (Math.abs(value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());
						float stackHeight = (float) (Math.abs(stackedValue) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());
						labelOffset = 0.0F;
						if (valueAxis.isLogScale()) {
							barHeight = (float) ((valueAxis.toLog(Math.abs(value)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
							stackHeight = (float) ((valueAxis.toLog(Math.abs(stackedValue)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
							// On a log axis a stacked bar's height is the log height of the total
							// minus the log height of what lies below it, because log heights do
							// not add up.
							if (stackIndex != 0) {
								barHeight = stackHeight - (float) ((valueAxis.toLog(Math.abs(stackBelow)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
							}
						}

						// Zero height is recorded before clipping and padding, so it reflects the
						// value itself.
						boolean zeroHeight = false;
						if (barHeight == 0.0F) {
							zeroHeight = true;
						}

						ErrorBar errorBar = series.getErrorBar();
						if (errorBar != null && errorBar.getType() != 2 && !point.isEmpty()) {
							PointF2 errorPoint = new PointF2(barX + barWidth / 2.0F, zeroLine);
							double minusValue = 0.0D;
							double plusValue = 0.0D;
							float minusOffset = 0.0F;
							float plusOffset = 0.0F;
							if (errorBar != null) {
								double[] minusOut = new double[]{0.0D};
								double[] plusOut = new double[]{0.0D};
								DataPointStatistics.computeRange(valueAxis, errorBar, value, categoryIndex, series.getPoints(), series.getPoints().getCount(), minusOut, plusOut);
								double minusAmount = minusOut[0];
								double plusAmount = plusOut[0];
								minusOffset = (float) minusAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
								plusOffset = (float) plusAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
								// The error bar starts at the top of the stack, on the side given
								// by the sign and the axis direction.
								if (!valueAxis.isReversed()) {
									if (value <= 0.0D) {
										errorPoint.setY(errorPoint.getY() + stackHeight);
									} else {
										errorPoint.setY(errorPoint.getY() - stackHeight);
									}
								} else if (value <= 0.0D) {
									errorPoint.setY(errorPoint.getY() - stackHeight);
								} else {
									errorPoint.setY(errorPoint.getY() + stackHeight);
								}
							}

							errorBar.applyOffset(errorPoint, minusOffset, plusOffset);
						}

						// On a normal axis, positive bars grow up from the zero line to the stack
						// top. Negative bars end at the stack bottom, which is zeroLine +
						// stackHeight.
						float barY;
						if (!valueAxis.isReversed()) {
							if (value < 0.0D) {
								barY = zeroLine + stackHeight - barHeight;
							} else {
								barY = zeroLine - stackHeight;
							}
						} else if (value < 0.0D) {
							barY = zeroLine - stackHeight;
						} else {
							barY = zeroLine + stackHeight - barHeight;
						}

						RectangleF2 rect = new RectangleF2(barX, barY, barWidth, barHeight);
						// The unclipped rectangle is kept for the label visibility test below.
						RectangleF2 original = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
						// Clips the bar to the plot area.
						if (rect.getY() < bounds.getTop()) {
							rect.setHeight(rect.getHeight() - (bounds.getTop() - rect.getY()));
							rect.setY(bounds.getTop());
						}

						// One pixel of overhang below the bottom is tolerated before clipping.
						if (rect.getMaxY() > bounds.getBottom() + 1) {
							rect.setHeight(rect.getHeight() - (rect.getMaxY() - bounds.getBottom()));
						}

						// Bars lying completely outside the plot horizontally are dropped.
						if (rect.getMaxX() >= bounds.getLeft() && rect.getMinX() <= bounds.getRight()) {
							if (rect.getX() < bounds.getLeft()) {
								rect.setWidth(rect.getWidth() - (bounds.getLeft() - rect.getX()));
								rect.setX(bounds.getLeft());
							} else if (rect.getMaxX() > bounds.getRight()) {
								rect.setWidth(rect.getWidth() - (rect.getMaxX() - bounds.getRight()));
							}

							// A clipped bar is kept only while about a third of its width is still
							// visible. With a width of 31, it needs rect width + 1 ≥ 10.
							if (rect.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F) {
								Object[] item = new Object[5];
								boolean above;
								// A bar is above when its centre lies over the zero line. For a
								// zero value the axis direction decides instead.
								if (rect.getY() + rect.getHeight() / 2.0F < zeroLine) {
									above = true;
								} else if (value != 0.0D) {
									above = false;
								} else if (valueAxis.isReversed()) {
									above = false;
								} else {
									above = true;
								}

								if (!zeroHeight) {
									if (thinBars) {
										float padding = 0.5F;
										if (above) {
											rect.setY(rect.getY() - padding);
											rect.setHeight(rect.getHeight() + padding);
										} else {
											rect.setHeight(rect.getHeight() + padding);
										}
									}

									// Only the last series index in the collection gets the
									// one-pixel minimum height.
									if (rect.getHeight() < 1.0F && stackIndex == seriesCount - 1) {
										rect.setHeight(1.0F);
									}

									// No label is placed for a bar that starts at or below the
									// bottom of the plot.
									if (rect.getY() < bounds.getBottom()) {
										positionDataLabel(canvas, point, rect, zeroLine, valueAxis, bounds);
									}
								}

								item[0] = seriesIndex;
								item[1] = categoryIndex;
								item[2] = rect;
								item[3] = categoryAxis;
								item[4] = above;
								if (!point.isHidden() && shouldRenderLabel(original, bounds, point.getLabel(), zeroHeight)) {
									ListHelper.add(result, (Object) item);
								}

								// categorySegments holds pairs of (rect, above) for leader lines.
								if (series.isLeaderEnabled() && !point.isHidden()) {
									ListHelper.add(categorySegments, rect);
									ListHelper.add(categorySegments, Boolean.valueOf(above));
								}
							}
						}
					}

					// The one-element array lets connectSegments replace the segment list that the
					// next category uses.
					ArrayList[] segmentHolder = new ArrayList[]{segments};
					connectSegments(canvas, series, segmentHolder, categorySegments);
					segments = segmentHolder[0];
				}

				return result;
			}
		}
	}

	/**
	 * Layouts a bar or column series element in the chart, creating list items
	 * for the category labels.
	 *
	 * @param canvas The canvas used for rendering calculations.
	 * @param element The series element to be laid out.
	 * @param bounds The bounds within which to draw the series.
	 * @return A list of label item data for the points of the series.
	 */
	private static ArrayList layoutBars(Canvas canvas, AxisElement element, Bounds bounds) throws Exception {
		ChartModel chart = element.getChart();
		int axisType = element.getAxisType();
		int shapeType = 15;
		chart.getSeriesCollection().getCount();

		ShapeCollection2 series = chart.getSeriesCollection();

		float relativeWidth = element.getWidthPercent() / 100.0f;
		float relativeGap = element.getGapPercent() / 100.0f;

		Axis axis1;
		Axis axis2;

		int shiftedPosOfCurrentSeries;
		PointIndexList keyIndexes;

		if (axisType == 1) {
			axis1 = chart.getCategoryAxis();
			axis2 = chart.getSecondaryAxis();
			shiftedPosOfCurrentSeries = series.countByTypeAndIndex(1, shapeType);
			keyIndexes = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
		} else {
			axis1 = chart.getValueAxis();
			axis2 = chart.getSecondaryValueAxis();
			shiftedPosOfCurrentSeries = series.countByTypeAndIndex(2, shapeType);
			keyIndexes = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
		}

		float origin = 0;

		if (!axis2.isReversed()) {
			// The origin is the pixel row of value zero: the distance from the top edge is the
			// share of the range above zero. For example, with minimum -20, maximum 80 and a
			// height of 200, zero lies 80 / 100 * 200 = 160 below the top. Reversing the axis
			// measures the same distance up from the bottom.
			origin = bounds.getTop() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
		} else {
			origin = bounds.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
		}

		double max = (axis2.isLogarithmic()) ? axis2.toLogScale(axis2.getMaximum()) : axis2.getMaximum();
		double min = (axis2.isLogarithmic()) ? axis2.toLogScale(axis2.getMinimum()) : axis2.getMinimum();

		ArrayList result = new ArrayList<>();
		int particularSeriesCount = keyIndexes.size();
		int countOfSeries = axis1.getTickCount();
		int firstPosition = (int) axis1.getMinimum();
		int lastPosition = (int) axis1.getMaximum();

		float stepDivider;

		if (!axis1.isBetweenTicks() && !chart.isLegendVisible()) {
			// The number of category slots comes from the tick span. It is forced to at least one
			// so the width division below cannot divide by zero. A half step adds half a slot of
			// padding.
			stepDivider = AxisScaleMath.computeSpacing(countOfSeries, lastPosition, firstPosition, chart.isAutoTitle());

			if (stepDivider == 0) {
				stepDivider = 1;
			}
			if (axis1.halfStep) {
				stepDivider += 0.5f;
			}
		} else {
			// When bars sit between ticks or the legend is shown, one extra slot is added so every
			// category gets a whole slot.
			stepDivider = AxisScaleMath.computeSpacing(countOfSeries, lastPosition, firstPosition, chart.isAutoTitle()) + 1;
		}

		// Pixel width of one category slot. For example, a width of 600 with 5 slots gives 120.
		double stepFromStepSpan = (double) bounds.getWidth() / stepDivider;

		ArrayList lines = new ArrayList<>();

		for (int keyIndex = 0; keyIndex < particularSeriesCount; keyIndex++) {
			DataPoint point = element.getPoints().getPoint(keyIndex);

			float stepSpanWidth = getAdjustedBarWidth(stepFromStepSpan, shiftedPosOfCurrentSeries, relativeWidth, relativeGap);

			float currentWidth = stepSpanWidth * relativeWidth;
			float currentGap = stepSpanWidth * relativeGap;

			int newKey = keyIndexes.get(keyIndex);
			int keyTemp = newKey;

			newKey = AxisScaleMath.mapIndex(countOfSeries, newKey, chart.isAutoTitle());
			// The slot offset is counted from the axis minimum. Without between-tick placement it
			// is shifted back half a slot so bars centre on their tick.
			float offsetX = (float) (stepFromStepSpan * AxisScaleMath.computeSpacing(countOfSeries, newKey, firstPosition, chart.isAutoTitle()));

			if (!axis1.isBetweenTicks() && !chart.isLegendVisible()) {
				offsetX -= (float) (stepFromStepSpan / 2);
			}

			float originXTmp = 0;
			float originX = 0;

			if (axis1.isReversed()) {
				// On a reversed category axis, x is measured from the right edge. The extra whole
				// slot width places the bar's left edge, and the one-pixel inset mirrors the
				// non-reversed branch.
				originX = bounds.getLeft() + bounds.getWidth() - offsetX - currentGap / 2 - stepSpanWidth - 1;
			} else {
				originX = bounds.getLeft() + offsetX + currentGap / 2 + 1;
			}

			// Series of the same type and axis as the current element
			List<AxisElement> seriesList = series.findQualifiedByIndex(axisType, shapeType);
			int serieIndex = series.indexOfByType(element, axisType, shapeType);      // find current axisElement in list

			// An element not found among series of its own type and axis has no stack position, so
			// the items gathered so far are returned at once.
			if (serieIndex == -1) {
				return result;
			}

			int index = element.getSeriesIndex();

			if (axis1.isReversed()) {
				// Each earlier series of the same type shifts the bar by one bar-free share of the
				// slot, in the direction of the axis.
				originX -= serieIndex * (stepSpanWidth - currentWidth);
				originXTmp = originX;
			} else {
				originX += serieIndex * (stepSpanWidth - currentWidth);
				originXTmp = originX;
			}

			// Lists for Point coordinates
			ArrayList points = new ArrayList();

			if (point != null) {

				// Current Y Value
				double currentValue = point.getValue();

				if (axis2.isLogarithmic()) {
					// On a logarithmic value axis the height is taken from the converted point
					// angle, not from the raw value. The same source is used below for the earlier
					// series, so the stack stays consistent.
					currentValue = AngleConverter.convert(point.getAngle());
				}

				double currentSerieSum = currentValue;

				double prevSerieSumWithoutOffset = 0;
				double prevSerieValue;

				// When value of current series  is Positive
				if (currentValue >= 0) {
					for (int j = 0; j < serieIndex; j++) {
						DataPoint point2 = seriesList.get(j).getPoints().getPoint(keyIndex);
						if (point2 != null) {
							prevSerieValue = axis2.isLogarithmic() ? AngleConverter.convert(point2.getAngle()) : point2.getValue();

							// Add only the positive values of previous series
							if (prevSerieValue > 0) {
								currentSerieSum += prevSerieValue;
								prevSerieSumWithoutOffset += prevSerieValue;
							}
						}
					}
				} // When value of current series  is Negative
				else {
					for (int j = 0; j < serieIndex; j++) {
						DataPoint point2 = seriesList.get(j).getPoints().getPoint(keyIndex);
						if (point2 != null) {
							prevSerieValue = axis2.isLogarithmic() ? AngleConverter.convert(point2.getAngle()) : point2.getValue();

							// Add only the non-positive values of previous series
							if (prevSerieValue <= 0) {
								currentSerieSum += prevSerieValue;
								prevSerieSumWithoutOffset += prevSerieValue;
							}
						}
					}
				}

				// Get the length of column
				float currentSerieValueLength = (float) (Math.abs(currentValue) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

				float currentSerieSumLength = (float) (Math.abs(currentSerieSum) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

				if (axis2.isLogarithmic()) {
					currentSerieValueLength = (float) ((axis2.toLogScale(Math.abs(currentValue)) - min) / (max - min) * bounds.getHeight());
					currentSerieSumLength = (float) ((axis2.toLogScale(Math.abs(currentSerieSum)) - min) / (max - min) * bounds.getHeight());

					if (serieIndex != 0) {
						// On a log axis, lengths are not additive, so a stacked segment is the log
						// height of the running total minus the log height of the earlier total.
						// The first series has no earlier total and keeps its own length.
						currentSerieValueLength = currentSerieSumLength - (float) ((axis2.toLogScale(Math.abs(prevSerieSumWithoutOffset)) - min) / (max - min) * bounds.getHeight());
					}
				}

				boolean isEmptyVal = false;

				// A zero-length bar still takes part in bounds and top or bottom detection, but
				// gets no positioned label.
				if (currentSerieValueLength == 0) {
					isEmptyVal = true;
				}

				ErrorBarInfo errorBars = element.getErrorBars();

				if ((errorBars != null) && (errorBars.getMode() != 2) && !point.isHidden()) {

					PointF2 baseErrorPoint = new PointF2(originXTmp + stepSpanWidth / 2, origin);

					double plusError = 0;
					double minusError = 0;

					float plusErrorLength = 0;
					float minusErrorLength = 0;

					if (errorBars != null) {

						double[] errPoints = new double[]{0};
						double[] errMinus = new double[]{0};

						DataPointStatistics.calculate(axis2, errorBars, currentValue, keyIndex, element.getPoints(), particularSeriesCount, errPoints, errMinus);

						plusError = errPoints[0];
						minusError = errMinus[0];

						plusErrorLength = ((float) plusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
						minusErrorLength = ((float) minusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();

						if (!axis2.isReversed()) {
							if (currentValue <= 0) {
								// The error bar starts from the far end of the stacked bar: below
								// the origin for non-positive values, above it otherwise, with the
								// directions flipped on a reversed axis.
								baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieSumLength);
							} else {
								baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieSumLength);
							}
						} else {
							if (currentValue <= 0) {
								baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieSumLength);
							} else {
								baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieSumLength);
							}
						}
					}

					errorBars.drawErrorBar(baseErrorPoint, plusErrorLength, minusErrorLength);
				}

				float pointY;

				if (!axis2.isReversed()) {
					if (currentValue < 0) {
						// With a normal axis a negative bar hangs below the origin. Its top edge
						// is the end of the earlier stack, which is the total length minus the
						// bar's own length.
						pointY = origin + currentSerieSumLength - currentSerieValueLength;
					} else {
						// A non-negative bar's top edge lies at the end of the whole stack above
						// the origin.
						pointY = origin - currentSerieSumLength;
					}
				} else {
					if (currentValue < 0) {
						pointY = origin - currentSerieSumLength;
					} else {
						pointY = origin + currentSerieSumLength - currentSerieValueLength;
					}
				}

				// Calculation data label bounds
				RectangleF2 dataLabelBounds = new RectangleF2(originX, pointY, stepSpanWidth, currentSerieValueLength);

				// This copy keeps the unclipped rectangle. The label visibility test further down
				// is made against the bar's full extent, not the clipped one.
				RectangleF2 dataLabelBoundsTmp = new RectangleF2(dataLabelBounds.getX(), dataLabelBounds.getY(), dataLabelBounds.getWidth(), dataLabelBounds.getHeight());

				// Y Position checking
				if (dataLabelBounds.getY() < bounds.getTop()) {
					// The part above the plot is trimmed: the height shrinks by the overflow, then
					// the top edge moves to the plot top, so the bottom edge stays put.
					dataLabelBounds.setHeight(dataLabelBounds.getHeight() - (bounds.getTop() - dataLabelBounds.getY()));
					dataLabelBounds.setY(bounds.getTop());
				}

				// One pixel of slack is allowed before the bottom edge is trimmed to the plot
				// bottom.
				if (dataLabelBounds.getBottom() > (bounds.getBottom() + 1)) {
					dataLabelBounds.setHeight(dataLabelBounds.getHeight() - (dataLabelBounds.getBottom() - bounds.getBottom()));
				}

				//Bound check
				if (dataLabelBounds.getRight() >= bounds.getLeft() && dataLabelBounds.getLeft() <= bounds.getRight()) {

					//X position check
					if (dataLabelBounds.getX() < bounds.getLeft()) {
						dataLabelBounds.setWidth(dataLabelBounds.getWidth() - (bounds.getLeft() - dataLabelBounds.getX()));
						dataLabelBounds.setX(bounds.getLeft());
					} else if (dataLabelBounds.getRight() > bounds.getRight()) {
						dataLabelBounds.setWidth(dataLabelBounds.getWidth() - (dataLabelBounds.getRight() - bounds.getRight()));
					}

					// A bar clipped to narrower than about a third of its slot is treated as too
					// slim to carry a label.
					if (dataLabelBounds.getWidth() + 1 >= (stepSpanWidth - 1) / 3) {
						if (!isEmptyVal) {
							positionDataLabel(canvas, point, dataLabelBounds, origin, axis2, bounds);
						}

						boolean isTopColumn;

						// The bar counts as top when its midpoint lies above the origin row. A
						// zero-height bar at the origin falls back on the axis direction.
						if ((dataLabelBounds.getY() + dataLabelBounds.getHeight() / 2) < origin) {
							isTopColumn = true;
						} else {
							if (currentValue == 0) {
								if (axis2.isReversed()) {
									isTopColumn = false;
								} else {
									isTopColumn = true;
								}

							} else {
								isTopColumn = false;
							}

						}

						Object[] itemData = new Object[]{index,
							keyIndex, dataLabelBounds, axis1, isTopColumn};

						if (!point.isEmpty() && shouldRenderLabel(dataLabelBoundsTmp, bounds, point.getLabelElement(), isEmptyVal)) {
							// Items outside the category axis range from minimum to maximum are
							// left out of the result, though their bounds are still tracked for
							// gaps.
							if (keyTemp >= firstPosition && newKey <= lastPosition) {
								ListHelper.add(result, (Object) itemData);
							}
						}

						// Gap tracking stores each bar as two entries, its bounds followed by its
						// isTopColumn flag, so the list always has an even length.
						if (element.needsGapTracking()) {
							ListHelper.add(points, dataLabelBounds);
							ListHelper.add(points, Boolean.valueOf(isTopColumn));
						}
					}
				}
			}
			ArrayList segmentLists[] = new ArrayList[]{lines};

			// The segment list is passed in a one-element array so that connectSegments can
			// replace it. The replacement is then read back for the next point.
			connectSegments(canvas, element, segmentLists, points);

			lines = segmentLists[0];
		}

		return result;
	}

	/**
	 * Layouts a series together with the other series of the same types on
	 * its axis.
	 *
	 * @param canvas The canvas to draw the series on.
	 * @param axisElement The series element to layout.
	 * @param bounds The bounds within which to draw the series.
	 * @param requiredIndex The Y coordinate the start line is drawn to.
	 * @param pointCount The point count.
	 * @param onlyCalculateLayout Whether only the layout is calculated.
	 * @return A list of label item data, or null when only the layout is
	 * calculated.
	 */
	static ArrayList layoutSeries(Canvas canvas, AxisElement axisElement, Bounds bounds, float requiredIndex, int pointCount, boolean onlyCalculateLayout)
			throws Exception {
		ChartModel chart = axisElement.getChart();
		int[] seriesMode = new int[]{38, 41};
		int secondAxisType = axisElement.getAxisType();

		Axis axis1 = null;
		Axis axis2 = null;

		if (secondAxisType == 1) {
			axis1 = chart.getCategoryAxis();
			axis2 = chart.getSecondaryAxis();
		} else {
			axis1 = chart.getValueAxis();
			axis2 = chart.getSecondaryValueAxis();
		}

		if (axis1.getKind() == 2) {
			// Date category axes follow their own layout path, and the slot logic below is
			// skipped.
			return layoutDateAxisSeries(canvas, axisElement, bounds, requiredIndex, onlyCalculateLayout);
		}

		float originY = 0;

		// Same zero-row computation as for bars: the distance from the top edge is maximum /
		// (maximum - minimum) of the height, or the same distance up from the bottom when the
		// value axis is reversed.
		if (!axis2.isReversed()) {
			originY = bounds.getTop() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
		} else {
			originY = bounds.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
		}

		ShapeCollection2 seriesList = chart.getSeriesCollection();
		seriesList.getCount();
		float relativeGap = axisElement.getGapPercent() / 100.0f;

		double plotMin = axis2.getMinimum();
		double plotMax = axis2.getMaximum();

		boolean isStartEnabled = axisElement.isStartEnabled();

		LineSegment startLine = axisElement.getStartLine();
		LineSegment endLine = axisElement.getEndLine();

		LayoutContext LowerRenderer = axisElement.getLowerRenderer();
		LayoutContext upperRenderer = axisElement.getUpperRenderer();

		ArrayList result = new ArrayList<>();

		float spaceSize = 0;
		int particularSeriesCount = pointCount;

		// With a fixed count, the number of slots follows the axis maximum, not the number of
		// points passed in.
		if (axis1.fixedCount) {
			particularSeriesCount = (int) axis1.getMaximum();
		}

		// Points sit in slot centres between ticks, giving count slots. On ticks, count points
		// span count - 1 gaps, with at least one gap so a single point does not divide by zero.
		if (axis1.isBetweenTicks() || chart.isLegendVisible()) {
			spaceSize = particularSeriesCount;
		} else {
			spaceSize = particularSeriesCount - 1;
			if (spaceSize == 0) {
				spaceSize = 1;
			}
			if (axis1.halfStep) {
				spaceSize = spaceSize + 0.5f;
			}
		}
		// Horizontal distance between neighbouring points. For example, a width of 600 with 4
		// points on ticks gives 600 / 3 = 200.
		double stepFromStepSpan = (double) bounds.getWidth() / (spaceSize);

		ArrayList columns = new ArrayList<>();
		ArrayList lines = new ArrayList<>();

		List<AxisElement> seriesSelection = seriesList.findByTypesAndIndex(secondAxisType, seriesMode);

		// loop in axisElements...
		for (int k = 0; k < (int) seriesSelection.size(); k++) {

			AxisElement currentAxiselement = seriesSelection.get(k);
			int serieIndex = seriesList.indexOfInTypes(currentAxiselement, secondAxisType, seriesMode);
			int index = currentAxiselement.getSeriesIndex();

			// While rendering, only the current element is laid out
			if (chart.isRendering() && !currentAxiselement.equals(axisElement)) {
				continue;
			}

			ArrayList points = new ArrayList();
			PointIndexList keyIndexes = new PointIndexList();

			DataPointList dataPoints = currentAxiselement.getPoints();

			for (int keyIndex = 0; keyIndex < pointCount; keyIndex++) {
				DataPoint point = dataPoints.getPoint(keyIndex);

				if ((point != null) && !point.isEmpty()) {
					double originXOffset = (float) stepFromStepSpan * keyIndex;

					if (axis1.isBetweenTicks() || chart.isLegendVisible()) {
						originXOffset += (float) (stepFromStepSpan / 2);
					}

					double originX = 0.0;

					if (axis1.isReversed()) {
						originX = bounds.getLeft() + bounds.getWidth() - originXOffset;
					} else {
						originX = bounds.getLeft() + originXOffset;
					}

					double currentValue = point.getValue();
					double currentSerieSum = currentValue;
					double prevSerieValue = 0.0;

					// Unlike bars, lines stack every earlier series value regardless of sign. This
					// yields the cumulative total that stacked lines plot.
					if (currentValue >= 0) {
						// When value of current Serie is Positive

						for (int j = 0; j < serieIndex; j++) {
							DataPoint point2 = seriesSelection.get(j).getPoints().getPoint(keyIndex);

							if (point2 != null) {
								prevSerieValue = point2.getValue();
								currentSerieSum += prevSerieValue;
							}
						}
					} else {
						// When value of current Serie is Negative

						for (int j = 0; j < serieIndex; j++) {
							DataPoint point2 = seriesSelection.get(j).getPoints().getPoint(keyIndex);

							if (point2 != null) {
								prevSerieValue = point2.getValue();
								currentSerieSum += prevSerieValue;
							}
						}
					}

					// Get the length of column
					float currentSerieValueLength = (float) (Math.abs(currentSerieSum) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

					ErrorBarInfo errorBars = axisElement.getErrorBars();

					// Error bars are drawn only for the element being laid out, even though every
					// series in the selection is walked to build the stacked totals.
					if ((errorBars != null) && (errorBars.getMode() != 2) && currentAxiselement.equals(axisElement) && !point.isHidden()) {
						PointF2 baseErrorPoint = new PointF2((float) (originX), originY);

						double plusError = 0;
						double minusError = 0;
						float plusErrorLength = 0;
						float minusErrorLength = 0;

						if (errorBars != null) {

							double[] plus = new double[]{0};
							double[] minus = new double[]{0};

							DataPointStatistics.calculate(axis2, errorBars, currentValue, keyIndex, axisElement.getPoints(), pointCount, plus, minus);
							plusError = plus[0];
							minusError = minus[0];

							plusErrorLength = ((float) plusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
							minusErrorLength = ((float) minusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();

							if (!axis2.isReversed()) {
								if (currentSerieSum < 0) {
									baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieValueLength);
								} else {
									baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieValueLength);
								}
							} else {
								if (currentSerieSum < 0) {
									baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieValueLength);
								} else {
									baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieValueLength);
								}
							}
						}

						if (currentAxiselement.equals(axisElement)) {
							errorBars.drawErrorBar(baseErrorPoint, plusErrorLength, minusErrorLength);
						}
					}

					if (!onlyCalculateLayout) {
						float originYOffset = 0.0f;

						if (!axis2.isReversed()) {
							if (currentSerieSum < 0) {
								originYOffset = originY + currentSerieValueLength;
							} else {
								originYOffset = originY - currentSerieValueLength;
							}

						} else {
							if (currentSerieSum < 0) {
								originYOffset = originY - currentSerieValueLength;
							} else {
								originYOffset = originY + currentSerieValueLength;
							}
						}

						PointF2 pt = new PointF2((float) originX, originYOffset);

						ListHelper.add(points, pt);
						keyIndexes.add(keyIndex);

						if (currentAxiselement.equals(axisElement)) {
							ListHelper.add(lines, pt);
							Object[] itemData = new Object[]{index,
								keyIndex, pt, axis1};

							if (isValueInRange(point, plotMax, plotMin)) {
								ListHelper.add(result, (Object) itemData);
							}
						}
					}
				} else {
					//if point is missing, null is added
					ListHelper.add(points, (Object) null);
					keyIndexes.add(keyIndex);

					if (currentAxiselement.equals(axisElement)) {
						ListHelper.add(lines, (Object) null);
					}

				}
			}

			if (currentAxiselement.equals(axisElement)) {
				connectPoints(canvas, axisElement, points, keyIndexes, bounds);
			}

			ListHelper.add(columns, (Object) points);
		}

		// In layout-only mode the stacked positions are not recorded, and no label items are
		// returned.
		if (onlyCalculateLayout) {
			return null;
		}

		if (!chart.isRendering()) {
			DataLabelLayouter.layout(canvas, axisElement, lines, bounds);
		}

		if (!chart.isRendering()) {
			if (axisElement.isEndEnabled() || axisElement.isStartEnabled() || axisElement.isMiddleEnabled()) {

				// For each category, the highest and lowest y among all stacked series are
				// collected, along with the y values of the first and last series.
				for (int keyIndex = 0; keyIndex < pointCount; keyIndex++) // loop - elements in axisElements list
				{
					float currentMinOffsetLine = 0;
					float currentMaxOffsetLine = 0;
					float currentOffsetXLine = 0;
					float currentColumnNumber = 0;

					boolean isStart = false;
					boolean isEnd = false;

					float lineStartOffset = 0;
					float lineEndOffset = 0;

					for (int k = 0; k < columns.size(); k++) {
						// get current series elements list
						ArrayList points = (ArrayList) columns.get(k);

						DataPoint axisElement2 = seriesSelection.get(k).getPoints().getPoint(keyIndex);

						// Don't draw connection lines if point is missing or collapsed
						if (axisElement2 != null && (axisElement2.isMissing() || axisElement2.isCollapsed())) {
							continue;
						}

						if (points.size() > keyIndex) {
							if (points.get(keyIndex) != null) {
								PointF2 point = (PointF2) points.get(keyIndex);

								currentOffsetXLine = point.getX();

								// The first point seeds both ends of the span. The second point
								// orders the pair. Later points only widen the range. Larger y
								// means lower on screen.
								if (currentColumnNumber == 0) {
									currentMinOffsetLine = point.getY();
									currentMaxOffsetLine = point.getY();
									currentColumnNumber = currentColumnNumber + 1;
								} else if (currentColumnNumber == 1) {
									if (currentMinOffsetLine < point.getY()) {
										currentMaxOffsetLine = currentMinOffsetLine;
										currentMinOffsetLine = point.getY();
									} else {
										currentMaxOffsetLine = point.getY();
									}
									currentColumnNumber = currentColumnNumber + 1;
								} // General case - more than 2 elements
								else {
									if (currentMinOffsetLine < point.getY()) {
										currentMinOffsetLine = point.getY();
									}

									if (currentMaxOffsetLine > point.getY()) {
										currentMaxOffsetLine = point.getY();
									}
								}

								if (k == 0) {
									isStart = true;
									lineStartOffset = point.getY();
								} else if (k == (columns.size() - 1)) {
									isEnd = true;
									lineEndOffset = point.getY();
								}
							}
						}
					}

					// Draw first and last lines
					if (axisElement.equals(seriesSelection.get(seriesSelection.size() - 1))) {
						// The end line needs at least two points to span. Otherwise the start line
						// falls back to joining the single top point with requiredIndex.
						if (axisElement.isEndEnabled() && (currentColumnNumber != 0)
								&& (currentColumnNumber != 1)) {
							endLine.draw(currentOffsetXLine, currentMinOffsetLine,
									currentOffsetXLine, currentMaxOffsetLine);
						} else if (isStartEnabled && (currentColumnNumber != 0)) {
							startLine.draw(currentOffsetXLine, currentMaxOffsetLine,
									currentOffsetXLine, requiredIndex);
						}
					}

					//draw the middle line
					if (axisElement.isMiddleEnabled()) {
						if (isStart && isEnd) {
							// The middle band width is the slot width with the gap share removed.
							// For example, a slot of 120 with a 50% gap gives 80.
							int columnWidth = (int) (stepFromStepSpan / (1 + relativeGap));
							RectangleF2 newBounds = new RectangleF2();

							// The band is drawn from the smaller to the larger of the first and
							// last series y. The upper renderer is used when the last series lies
							// below or level with the first on screen, and the lower renderer
							// otherwise.
							if (lineStartOffset <= lineEndOffset) {
								newBounds.setWidth(columnWidth);
								newBounds.setHeight((lineEndOffset - lineStartOffset));
								newBounds.setX((currentOffsetXLine - (newBounds.getWidth() / 2)));
								newBounds.setY((lineStartOffset));
								addSeriesItem(canvas, upperRenderer, newBounds);
							} else {
								newBounds.setWidth(columnWidth);
								newBounds.setHeight((lineStartOffset - lineEndOffset));
								newBounds.setX((currentOffsetXLine - (newBounds.getWidth() / 2)));
								newBounds.setY((lineEndOffset));
								addSeriesItem(canvas, LowerRenderer, newBounds);
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns a list of {series index, point index, anchor PointF, category axis} arrays, one for
	 * each labelled point of seriesPoint. Returns null when isLightLabel is true, because only
	 * error bars are produced then.
	 */
	private static ArrayList layoutSeriesPoints(Canvas canvas, AxisElement seriesPoint, Bounds bounds,
											   float origin, boolean isLightLabel) throws Exception {
		ChartModel chart = seriesPoint.getChart();
		int[] seriesTypes = {38, 41};
		int groupType = seriesPoint.getGroupType();
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		float gapWidth = seriesPoint.getGapWidthPercent() / 100.0f;

		Axis categoryAxis;
		Axis valueAxis;
		PointIndexList pointIndexList;
		if (groupType == 1) {
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			pointIndexList = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
		} else {
			categoryAxis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			pointIndexList = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
		}
		// Pixel row of the value zero. For example, with max 100, min -50 and height 300, zero
		// lies 100/150*300 = 200 px below the top. On a reversed axis it lies 200 px above the
		// bottom.
		float originY = 0;
		if (!valueAxis.isReversed()) {
			originY = bounds.getTop() + (float) valueAxis.getMaximum() /
					(float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
		} else {
			originY = bounds.getBottom() - (float) valueAxis.getMaximum() /
					(float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
		}
		double maximum = valueAxis.getMaximum();
		double minimum = valueAxis.getMinimum();


		boolean showStart = seriesPoint.isShowStart();
		LineSegment startLine = seriesPoint.getStartLine();
		LineSegment endLine = seriesPoint.getEndLine();
		LayoutContext startRenderer = seriesPoint.getStartRenderer();
		LayoutContext endRenderer = seriesPoint.getEndRenderer();

		int pnCount = pointIndexList.size();
		int type = categoryAxis.getAxisId();
		int origin2 = (int) categoryAxis.getMinimum();
		int displayUnit = (int) categoryAxis.getMaximum();

		float minimalMajorUnit = 0;
		// Between-tick placement needs one more slot than the unit count, because each category is
		// centred in its own slot.
		if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
			minimalMajorUnit = AxisScaleMath.countUnits(type, displayUnit, origin2, chart.isAutoTitle()) + 1;
		} else {
			minimalMajorUnit = AxisScaleMath.countUnits(type, displayUnit, origin2, chart.isAutoTitle());
			// Keeps the divisor for step non-zero when the axis spans a single unit.
			if (minimalMajorUnit == 0) {
				minimalMajorUnit = 1;
			}

			if (categoryAxis.halfOffset) {
				minimalMajorUnit += 0.5f;
			}
		}

		// Pixel width of one category slot. For example, a width of 400 over 4 slots gives a step
		// of 100.
		double step = (double) bounds.getWidth() / minimalMajorUnit;
		float stepCoef = 0;
		// Width of one category step, used for the up/down bars
		float someStep = 0;

		ArrayList result = new ArrayList();

		ArrayList seriesRow = new ArrayList();
		ArrayList/* <PointF> */ labelsInfo = new ArrayList();
		List/* <AxisElement> */ axisSeriesList = seriesCollection.findByTypesAndIndex(groupType, seriesTypes);


		for (int i = 0; i < axisSeriesList.size(); i++) {
			AxisElement currentSeries = (AxisElement) axisSeriesList.get(i);
			// While the chart is rendering, only the requested series is laid out. The other rows
			// stay out of seriesRow, so the high-low pass below sees fewer rows.
			if (chart.isRendering() && !currentSeries.equals(seriesPoint)) {
				continue;
			}
			// Position of this series among the matching series. Every series before it adds to
			// its stacked value.
			int indexAUpper = seriesCollection.indexOfInTypes(currentSeries,
					groupType, seriesTypes);
			int index = currentSeries.getIndex();
			ArrayList/* <PointF> */ row = new ArrayList();
			PointIndexList leftBuckets = new PointIndexList();
			PointIndexList rightBuckets = new PointIndexList();

			// Iterates over the shared category index list, not over this series' own point count.
			// Each series must therefore supply a slot, possibly null, for every category.
			for (int i1 = 0; i1 < pnCount; i1++) {
				DataPoint currentDataPoint = (DataPoint) currentSeries.getDataPoints().get(i1);

				if (currentDataPoint != null) {
					int idx2 = pointIndexList.get(i1);
					int axisValue = AxisScaleMath.toAxisValue(type, idx2, chart.isAutoTitle());
					// X offset from the axis start, measured in whole units of step.
					float coordinate = (float) (step * AxisScaleMath.countUnits(type, axisValue, origin2, chart.isAutoTitle()));
					someStep = (float) (step * AxisScaleMath.countUnits(type,
							AxisScaleMath.alignToStep(categoryAxis.getAxisId(), categoryAxis.getStep(), (int) categoryAxis.getOrigin(),
									axisValue, chart.isAutoTitle()), axisValue, chart.isAutoTitle()));

					if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
						// Moves the point to the middle of its slot, to match the +1 slot count
						// used above.
						coordinate += (float) (step / 2);
					}

					if (categoryAxis.isReversed()) {
						// Mirrors the x position on a reversed category axis.
						stepCoef = bounds.getLeft() + bounds.getWidth() - coordinate;
					} else {
						stepCoef = bounds.getLeft() + coordinate;
					}

					double valueWithLastValues = 0;
					double value = currentDataPoint.getValue();

					// Starts from this point's value and then adds the values of the earlier
					// series at the same category to form the stack total.
					valueWithLastValues = value;

					for (int j = 0; j < indexAUpper; j++) {
						AxisElement upperSeries = (AxisElement) axisSeriesList.get(j);
						DataPoint upperDataPoint = (DataPoint) upperSeries.getDataPoints().get(i1);
						if (upperDataPoint != null) {
							double upperValue = upperDataPoint.getValue();
							valueWithLastValues += upperValue;
						}
					}
					// The height is unsigned. The sign of the stacked total picks the direction
					// from originY in the branches below.
					float stackHeight = (float) (Math.abs(valueWithLastValues) / (valueAxis.getMaximum() - valueAxis.getMinimum())
							* bounds.getHeight());

					DataLabelSet axisSeriesErrorBar = seriesPoint.getErrorBar();
					// Error bar type 2 is not drawn from here. Error bars are drawn only for
					// seriesPoint's own visible, non-placeholder points.
					if (axisSeriesErrorBar != null && axisSeriesErrorBar.getType() != 2) {
						if (currentSeries.equals(seriesPoint) && !currentDataPoint.isPlaceholder() && !currentDataPoint.isExcluded()) {
							PointF anchor = new PointF(stepCoef, originY);
							double sumOfNegativesOut = 0;
							double sumOfPositivesOut = 0;
							float errLowPt = 0;
							float errHighPt = 0;
							if (axisSeriesErrorBar != null) {
								double[] negSum = new double[]{0};
								double[] posSum = new double[]{0};
								DataPointStatistics.calculate(valueAxis, axisSeriesErrorBar, value, i1,
										seriesPoint.getDataPoints(), pnCount, negSum, posSum);

								double totalNegativesDb = negSum[0];
								double totalPositivesDb = posSum[0];
								// Converts the error sums from value units to pixels using the
								// same scale as stackHeight.
								errLowPt = (float) (totalNegativesDb) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
										* bounds.getHeight();
								errHighPt = (float) totalPositivesDb / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
										* bounds.getHeight();

								// Moves the error bar anchor from the zero line to the top of this
								// point's stack.
								if (!valueAxis.isReversed()) {
									if (valueWithLastValues < 0) {
										anchor.setY(anchor.getY() + stackHeight);
									} else {
										anchor.setY(anchor.getY() - stackHeight);
									}
								} else {
									if (valueWithLastValues < 0) {
										anchor.setY(anchor.getY() - stackHeight);
									} else {
										anchor.setY(anchor.getY() + stackHeight);
									}
								}
							}

							if (currentSeries.equals(seriesPoint)) {
								axisSeriesErrorBar.apply(anchor, errLowPt, errHighPt);
							}
						}
					}

					// In light mode only error bars are needed, so label and line geometry is
					// skipped for each point.
					if (isLightLabel) {
						continue;
					}
					float pointY;
					if (!valueAxis.isReversed()) {
						if (valueWithLastValues < 0) {
							pointY = originY + stackHeight;
						} else {
							pointY = originY - stackHeight;
						}
					} else {
						if (valueWithLastValues < 0) {
							pointY = originY - stackHeight;
						} else {
							pointY = originY + stackHeight;
						}
					}

					PointF startPoint = new PointF(stepCoef, pointY);

					// Excluded points are collected separately so that resolve can handle them
					// after the row is complete.
					if (currentDataPoint.isExcluded()) {
						rightBuckets.add(i1);
					}

					ExtentCalculator.place(startPoint, row, leftBuckets, i1, categoryAxis.isReversed());

					if (currentSeries.equals(seriesPoint)) {
						if (!currentDataPoint.isExcluded()) {
							ListHelper.add(labelsInfo, startPoint);
							Object[] objects = {index, i1, startPoint, categoryAxis};
							// Only points whose value lies within the axis range, and whose
							// category lies within the visible window, get a label entry.
							if (isValueInRange(currentDataPoint, maximum, minimum) &&
									idx2 >= origin2 &&
											axisValue <= displayUnit) {
								ListHelper.add(result, (Object) objects);
							}
						}
					}

				} else {
					// Null points still occupy a slot so that row positions stay aligned with
					// category indexes. On a reversed axis the slot is put at the front, to match
					// the mirrored order that place uses.
					if (categoryAxis.isReversed()) {
						row.add(0, null);
						leftBuckets.insert(0, i1);
					} else {
						ListHelper.add(row, (Object) null);
						leftBuckets.add(i1);
					}

					if (currentSeries.equals(seriesPoint)) {
						// The null entry keeps labelsInfo index-aligned with the categories for
						// DataLabelLayouter.
						ListHelper.add(labelsInfo, (Object) null);
					}
				}
			}

			// Resolves the recorded gaps and exclusions in the row before the line is connected.
			ExtentCalculator.resolve(row, leftBuckets, rightBuckets);

			if (currentSeries.equals(seriesPoint)) {
				// Only seriesPoint's own line is drawn, although every series' row is kept for the
				// high-low pass below.
				connectPoints(canvas, currentSeries, row, leftBuckets, bounds);
			}
			ListHelper.add(seriesRow, (Object) row);
		}

		if (isLightLabel) {
			return null;
		}

		if (!chart.isRendering()) {
			ArrayList arrayList2 = labelsInfo;
			DataLabelLayouter.layout(canvas, seriesPoint, arrayList2, bounds);
		}

		// Draw start and end lines now.
		if (!chart.isRendering() && (seriesPoint.isShowEnd() || seriesPoint.isShowStart() || seriesPoint.isShowBars())) {
			// For each category, finds the extreme y values across all series rows, plus the y
			// values of the first and last series.
			for (int i = 0; i < pnCount; i++) {
				boolean hasMax = false;
				boolean has2MaxOr3 = false;
				// maxY ends as the largest y, the lowest point on screen. secondMaxY ends as the
				// smallest y, the highest point, despite its name.
				float maxY = 0;
				float secondMaxY = 0;
				float xCoordOfLastAB = 0;
				boolean hasA = false;
				boolean hasB = false;
				float bcY = 0;
				float bY = 0;

				for (int j = 0; j < seriesRow.size(); j++) {
					ArrayList currentRow = (ArrayList) seriesRow.get(j);
					DataPoint currentDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j)).
							getDataPoints().get(i);
					// Null points pass this test, but their row slot is null, so they are still
					// skipped by the slot check.
					if ((currentDataPoint == null || (!currentDataPoint.isMissing() && !currentDataPoint.isHidden())) &&
							currentRow.size() > i && currentRow.get(i) != null) {
						PointF currentPoint = (PointF) currentRow.get(i);
						// Every series shares the category x, so the last one seen gives the x for
						// the lines and bars.
						xCoordOfLastAB = currentPoint.getX();
						if (!hasMax) {
							hasMax = true;
							maxY = currentPoint.getY();
							secondMaxY = currentPoint.getY();
						} else if (!has2MaxOr3) {
							if (maxY < currentPoint.getY()) {
								has2MaxOr3 = true;
								secondMaxY = maxY;
								maxY = currentPoint.getY();
							} else {
								has2MaxOr3 = true;
								secondMaxY = currentPoint.getY();
							}
						} else {
							if (maxY < currentPoint.getY()) {
								maxY = currentPoint.getY();
							}

							if (secondMaxY > currentPoint.getY()) {
								secondMaxY = currentPoint.getY();
							}
						}

						// bcY belongs to the first series and bY to the last. The up/down bars
						// need both.
						if (j == 0) {
							hasA = true;
							bcY = currentPoint.getY();
						} else {
							if (j == (seriesRow.size() - 1)) {
								hasB = true;
								bY = currentPoint.getY();
							}
						}
					}
				}

				// Lines are drawn only once, when seriesPoint is the last matching series. This
				// stops each series in the group from drawing them again.
				if (seriesPoint.equals(axisSeriesList.get(axisSeriesList.size() - 1))) {
					// A high-low line needs at least two visible points. If there is only one, a
					// drop line from the highest point to origin is drawn instead.
					if (seriesPoint.isShowEnd() && hasMax && has2MaxOr3) {
						endLine.draw(xCoordOfLastAB, maxY, xCoordOfLastAB, secondMaxY);
					} else if (showStart && hasMax) {
						startLine.draw(xCoordOfLastAB, secondMaxY, xCoordOfLastAB, origin);
					}
				}


				if (seriesPoint.isShowBars() && hasA && hasB) {
					// Bar width is the slot width divided by (1 + gap). For example, someStep 100
					// with a gap of 150% gives 40 px.
					int width = (int) (someStep / (1 + gapWidth));
					RectangleF pixelRect = new RectangleF();
					// A smaller y is higher on screen. When the first series sits above the last,
					// the end renderer is used; otherwise the start renderer is used.
					if (bcY <= bY) {
						pixelRect.setWidth(width);
						pixelRect.setHeight(bY - bcY);
						pixelRect.setX(xCoordOfLastAB - pixelRect.getWidth() / 2);
						pixelRect.setY(bcY);

						addSeriesItem(canvas, endRenderer, pixelRect);
					} else {
						pixelRect.setWidth(width);
						pixelRect.setHeight(bcY - bY);
						pixelRect.setX(xCoordOfLastAB - pixelRect.getWidth() / 2);
						pixelRect.setY(bY);
						addSeriesItem(canvas, startRenderer, pixelRect);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Lays out 100% stacked column segments for seriesPoint. It returns label entries of the form
	 * {series index, point index, clipped bar, category axis, label above zero}.
	 */
	static ArrayList layoutBarPoints(Canvas canvas, AxisElement seriesPoint, Bounds bounds,
									int gcount) throws Exception {
		ChartModel chart = seriesPoint.getChart();
		int groupType = seriesPoint.getGroupType();
		int seriesType = 16;
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();

		Axis categoryAxis;
		Axis valueAxis;
		int barCountJava;
		if (groupType == 1) {
			categoryAxis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			barCountJava = seriesCollection.countByTypeAndIndex(1, seriesType);
		} else {
			categoryAxis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			barCountJava = seriesCollection.countByTypeAndIndex(2, seriesType);
		}

		// Axis type 2 is handled entirely by layoutBars2.
		if (categoryAxis.getAxisType() == 2) {
			return layoutBars2(canvas, seriesPoint, bounds);
		}

		float originY = 0;
		if (!valueAxis.isReversed()) {
			originY = bounds.getTop() +
					(float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* bounds.getHeight();
		} else {
			originY = bounds.getBottom() -
					(float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
							* bounds.getHeight();
		}
		float overlap = seriesPoint.getOverlapPercent() / 100.0f;
		float gapWidth = seriesPoint.getGapWidthPercent() / 100.0f;

		ArrayList result = new ArrayList();


		float minimalMajorUnit = 0;
		float stepCoef = 0;
		// The number of categories comes from the axis maximum when useMaximum is set. Otherwise
		// it comes from gcount.
		int count = categoryAxis.useMaximum ? (int) categoryAxis.getMaximum() : gcount;

		if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
			minimalMajorUnit = count;
		} else {
			// With between-tick placement the first and last categories sit on the edges, so there
			// is one slot fewer. A single category still gets one slot.
			minimalMajorUnit = count - 1;
			if (minimalMajorUnit == 0) {
				minimalMajorUnit = 1;
			}
			if (categoryAxis.halfOffset) {
				minimalMajorUnit += 0.5f;
			}
		}

		double step = (double) bounds.getWidth() / minimalMajorUnit;
		float barLeft = 0;

		ArrayList row = null;
		List/* <AxisElement> */ axisSeriesList = seriesCollection.findQualifiedByIndex(groupType, seriesType);
		int indexA = seriesCollection.indexOfByType(seriesPoint, groupType, seriesType);
		// A series that is not among the qualifying type 16 series produces no labels.
		if (indexA == -1) {
			return result;
		}

		int index = seriesPoint.getIndex();
		DataPointList listOfDataPoints = seriesPoint.getDataPoints();
		// Bar and label position of the previous category, for the connector lines
		ArrayList labelsInfo = new ArrayList();
		for (int i = 0; i < listOfDataPoints.getCount(); i++) {
			DataPoint currentDataPoint = (DataPoint) listOfDataPoints.get(i);
			// The slot holds barCount bars minus their overlap, plus one gap width. For example,
			// step 120 with 3 bars, no overlap and a gap of 150% gives 120 / 4.5 = 26.67 px.
			float barWidth = (float) step / (barCountJava - overlap * (barCountJava - 1) + gapWidth);
			// Adds half the gap on the left, then shifts by one bar width, less the overlap, for
			// each series before this one. For the example above, series 1 starts at 120*i + 20 +
			// 26.67.
			barLeft = (float) step * i + barWidth * gapWidth / 2.0f + indexA * (barWidth - barWidth * overlap);
			if (!categoryAxis.isOnTick() && !chart.isLegendVisible()) {
				// Between ticks, category centres fall on slot edges, so the bar group is shifted
				// back by half a slot.
				barLeft -= (float) (step / 2);
			}

			if (categoryAxis.isReversed()) {
				// On a reversed axis the bar's right edge is mirrored, so the width is subtracted
				// as well.
				stepCoef = bounds.getLeft() + bounds.getWidth() - barLeft - barWidth;
			} else {
				stepCoef = bounds.getLeft() + barLeft;
			}

			row = new ArrayList();
			if (currentDataPoint != null) {
				double value = currentDataPoint.getValue();
				double valueWithLastValues = value;
				double fullValue = 0;

				// Positive values stack only on earlier positive values, and negative values stack
				// only on earlier non-positive values, so the two sides grow apart from zero.
				if (value >= 0) {
					for (int j = 0; j < indexA; j++) {
						DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
								.getDataPoints().get(i);
						if (upperDataPoint != null) {
							double upperValue = upperDataPoint.getValue();
							if (upperValue > 0) {
								valueWithLastValues = valueWithLastValues + upperValue;
							}
						}
					}
				} else {
					for (int j = 0; j < indexA; j++) {
						DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
								.getDataPoints().get(i);
						if (upperDataPoint != null) {
							double upperValue = upperDataPoint.getValue();
							if (upperValue <= 0) {
								valueWithLastValues = valueWithLastValues + upperValue;
							}
						}
					}
				}

				// The total magnitude of the category across all series. Dividing by it makes
				// every stack span the same full height.
				for (int j = 0; j < axisSeriesList.size(); j++) {
					DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
							.getDataPoints().get(i);
					if (upperDataPoint != null) {
						double upperValue = upperDataPoint.getValue();
						fullValue += Math.abs(upperValue);
					}
				}
				float someStep = 0;
				float barHeight = 0;
				// A category whose values are all zero keeps zero heights, which marks the bar as
				// zero-height below.
				if (fullValue != 0) {
					barHeight = (float) (Math.abs(value) / fullValue / (valueAxis.getMaximum() - valueAxis.getMinimum())
							* bounds.getHeight());
					someStep = (float) (Math.abs(valueWithLastValues) / fullValue / (valueAxis.getMaximum() - valueAxis.getMinimum())
							* bounds.getHeight());
				}

				boolean isZeroHeight = false;
				if (barHeight == 0) {
					isZeroHeight = true;
				}

				DataLabelSet axisSeriesErrorBar = seriesPoint.getErrorBar();
				if (axisSeriesErrorBar != null && axisSeriesErrorBar.getType() != 2) {
					if (!currentDataPoint.isPlaceholder()) {
						PointF anchor = new PointF(stepCoef + barWidth / 2, originY);
						double sumOfNegativesOut = 0;
						double sumOfPositivesOut = 0;
						float errLowPt = 0;
						float errHighPt = 0;
						if (axisSeriesErrorBar != null) {
							double[] negSum = new double[]{0};
							double[] posSum = new double[]{0};
							DataPointStatistics.calculate(valueAxis, axisSeriesErrorBar, value, i,
									seriesPoint.getDataPoints(), gcount, negSum,posSum);

							double totalNegativesDb = negSum[0];
							// Both error sums are normalised by fullValue, like the bar heights.
							// Here the positive sum is divided first and the negative sum below.
							double totalPositivesDb = posSum[0] / fullValue;
							errLowPt = (float) (totalNegativesDb / fullValue)
									/ (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
							errHighPt = (float) totalPositivesDb
									/ (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();

							if (!valueAxis.isReversed()) {
								if (value <= 0) {
									// Moves the error bar anchor to the outer end of the stack, on
									// the side that matches the value's sign.
									anchor.setY(anchor.getY() + someStep);
								} else {
									anchor.setY(anchor.getY() - someStep);
								}
							} else {
								if (value <= 0) {
									anchor.setY(anchor.getY() - someStep);
								} else {
									anchor.setY(anchor.getY() + someStep);
								}
							}
						}
						axisSeriesErrorBar.apply(anchor, errLowPt, errHighPt);
					}
				}

				float originY1;
				if (!valueAxis.isReversed()) {
					if (value < 0) {
						// For a negative value on a normal axis, the bar's top lies barHeight
						// above the outer end of its stack.
						originY1 = originY + someStep - barHeight;
					} else {
						originY1 = originY - someStep;
					}
				} else {
					if (value < 0) {
						originY1 = originY - someStep;
					} else {
						originY1 = originY + someStep - barHeight;
					}
				}

				RectangleF bar = new RectangleF(stepCoef, originY1, barWidth, barHeight);
				// An unclipped copy of the bar, used to decide whether a label is shown.
				RectangleF pureBar = new RectangleF(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());

				if (bar.getY() < bounds.getTop()) {
					bar.setHeight((float)(bar.getHeight() - (bounds.getTop() - bar.getY())));
					bar.setY(bounds.getTop());
				}

				// A 1 px overshoot past the bottom is tolerated before clipping.
				if (bar.getBottom() > bounds.getBottom() + 1) {
					bar.setHeight((float)(bar.getHeight() - (bar.getBottom() - bounds.getBottom())));
				}

				// A bar that lies entirely outside the plot horizontally yields no label and no
				// connector, and the previous connector row is kept.
				if (bar.getRight() < bounds.getLeft() || bar.getLeft() > bounds.getRight()) {
					continue;
				}

				if (bar.getX() < bounds.getLeft()) {
					bar.setWidth((float)(bar.getWidth() - (bounds.getLeft() - bar.getX())));
					bar.setX(bounds.getLeft());
				} else {
					if (bar.getRight() > bounds.getRight()) {
						bar.setWidth((float)(bar.getWidth() - (bar.getRight() - bounds.getRight())));
					}
				}

				// A bar clipped to well under about a third of its width is dropped.
				if ((bar.getWidth() + 1) < (barWidth - 1)/3) {
					continue;
				}

				if (!isZeroHeight)   // Bars of zero height get no data label.
				{
					positionDataLabel(canvas, currentDataPoint, bar, originY, valueAxis, bounds);
				}

				Object[] labelInfo;
				boolean posOfLabel;
				// The label goes above when the bar's centre is above the zero line. At zero the
				// side depends only on whether the value axis is reversed.
				if (bar.getY() + bar.getHeight() / 2 < originY) {
					posOfLabel = true;
				} else {
					if (value == 0) {
						posOfLabel = valueAxis.isReversed() ? false : true;
					} else {
						posOfLabel = false;
					}
				}

				labelInfo = new Object[]{index, i, bar, categoryAxis, posOfLabel};
				if (!currentDataPoint.isExcluded() && shouldRenderLabel(pureBar, bounds, currentDataPoint.getLabel(), isZeroHeight)) {
					ListHelper.add(result, (Object) labelInfo);
				}

				// The row stays empty unless the series has connectors, so connectSegments then
				// keeps the previous row.
				if (seriesPoint.hasConnector()) {
					ListHelper.add(row, bar);
					ListHelper.add(row, Boolean.valueOf(posOfLabel));
				}

			}

			ArrayList[] arrayLists = {labelsInfo};
			// A null point leaves row empty. The previous bar is then kept, and the next connector
			// bridges the gap.
			connectSegments(canvas, seriesPoint, arrayLists, row);
			labelsInfo = arrayLists[0];
		}


		return result;
	}

	/**
	 * lastRow[0] and currentRow hold [RectangleF, Boolean]. Only the first two entries are read.
	 */
	private static void connectSegments(Canvas canvas, AxisElement seriesPoint, ArrayList[] lastRow, ArrayList currentRow) {
		if (lastRow[0].size() > 0 && currentRow.size() > 0 && seriesPoint.hasConnector()) {
			RectangleF lastRect = (RectangleF) lastRow[0].get(0);
			boolean lastPosOfLabel = (Boolean) lastRow[0].get(1);
			RectangleF currentRect = (RectangleF) currentRow.get(0);
			boolean currentPosOfLabel = (Boolean) currentRow.get(1);
			PointF startPoint;
			PointF endPoint;
			// The connector runs between the facing edges of the two bars, whichever bar lies
			// further left.
			if (lastRect.getX() < currentRect.getX()) {
				// The top edge is used when the label sits above zero. Otherwise the bottom edge
				// is used, which is the outer end for a bar below zero.
				if (lastPosOfLabel) {
					startPoint = new PointF((float) lastRect.getRight(), (float) lastRect.getTop());
				} else {
					startPoint = new PointF((float)lastRect.getRight(), (float) lastRect.getBottom());
				}
				if (currentPosOfLabel) {
					endPoint = new PointF((float)currentRect.getLeft(), (float) currentRect.getTop());
				} else {
					endPoint = new PointF((float)currentRect.getLeft(), (float) currentRect.getBottom());
				}
			} else {
				if (lastPosOfLabel) {
					startPoint = new PointF((float) lastRect.getLeft(), (float) lastRect.getTop());
				} else {
					startPoint = new PointF((float) lastRect.getLeft(), (float) lastRect.getBottom());
				}
				if (currentPosOfLabel) {
					endPoint = new PointF((float)currentRect.getRight(), (float) currentRect.getTop());
				} else {
					endPoint = new PointF((float)currentRect.getRight(), (float) currentRect.getBottom());
				}
			}

			// The current bar's point is passed first, then the previous bar's point.
			seriesPoint.getConnector().connect(endPoint, startPoint);
		}
		// The previous row is replaced only when the current category drew a connectable bar.
		if (currentRow.size() > 0) {
			lastRow[0] = currentRow;
		}
	}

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

	/**
	 * Computes the stacked positions of the points of {@code point} and of the series stacked with it,
	 * and records the error bar ranges of {@code point}. Unless {@code measureOnly} is set, it also
	 * connects the points, lays out the data labels and adds the edge lines and range bars.
	 *
	 * <p>Returns the label placements ({series index, point index, position, axis}) of
	 * {@code point}, or {@code null} when {@code measureOnly} is set.</p>
	 */
	private static ArrayList layoutSeries(Canvas canvas, ChartPoint point, Bounds bounds, float minimumY, boolean measureOnly) throws Exception {
		ChartDefinition chart = point.getChart();
		ArrayList items = new ArrayList();
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		int[] types = new int[]{0x27, 0x2a};

		float overlap = point.getOverlapPercent() / 100f;
		float gapWidth = point.getGapWidthPercent() / 100f;
		int altAxisGroup = point.getAxisGroup();
		Axis axis = null;
		Axis valueAxis = null;

		IntList indexFactory = null;
		if (altAxisGroup == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();

			indexFactory = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
		}
		else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();

			indexFactory = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
		}
		float y_zero = 0;
		if (!valueAxis.isReversed()) {
			// Pixel row of value zero on the value axis. It is measured from the top, or from the
			// bottom when the axis is reversed. Example: min -50, max 150, height 200 gives
			// 150/200*200 = 150 px below the top.
			y_zero = bounds.getY() + (float)valueAxis.getMaximum() / (float)((valueAxis.getMaximum() - valueAxis.getMinimum())) * bounds.getHeight();
		}
		else {
			y_zero = bounds.getBottom() - (float)valueAxis.getMaximum() / (float)((valueAxis.getMaximum() - valueAxis.getMinimum())) * bounds.getHeight();
		}
		double axis_min = valueAxis.getMinimum();
		double axis_max = valueAxis.getMaximum();

		boolean drawTo = point.isDrawBottomEdge();
		LineSegment lowerLine = point.getLowerLine();
		LineSegment upperLine = point.getUpperLine();
		BarRenderer lowerRenderer = point.getLowerRenderer();
		BarRenderer upperRenderer = point.getUpperRenderer();

		int count_scaled = indexFactory.size();
		int count_orig = axis.getStepCount();

		int start = (int)(axis.getMinimum());
		int end = (int)(axis.getMaximum());

		float count = 0;
		// Between-tick placement (or a visible legend) adds one extra slot so that each point can
		// sit in the middle of its slot. Line 136 applies that half-step shift.
		if (axis.isBetweenTicks() || chart.isLegendVisible()) {
			count = 1;
			count += AxisScaleMath.countSteps(count_orig, end, start, chart.isAutoTitle());
		}
		else {
			count = AxisScaleMath.countSteps(count_orig, end, start, chart.isAutoTitle());
			// A zero step count is raised to 1 so that the division on line 90 has a non-zero
			// divisor.
			if (count == 0) {
				count = 1;
			}

			if (axis.offsetByHalf) {
				count = (float)count + 0.5f;
			}
		}
		// Horizontal pixels per category slot. Example: width 400 and count 4 give 100 px per
		// slot.
		double categories_step = (double)bounds.getWidth() / count;

		float paintWidth = 0f;
		Object[] rec;

		ArrayList itemsValues = new ArrayList();
		ArrayList cumulatives = new ArrayList();
		ArrayList series_values;
		List points = seriesCollection.findByTypesAndIndex(altAxisGroup, types);

		for (int j = 0; j < points.size(); j++) {
			ChartPoint serie_point = (ChartPoint)points.get(j);
			// While the chart is rendering, only the series of point is positioned. The others are
			// skipped, so cumulatives then holds that single series.
			if (chart.isRendering() && !serie_point.equals(point)) {
				continue;
			}

			// Stacking position of this series among the series of the same types and axis group.
			// Only series before it add to its running sum.
			int _sub_series_index = seriesCollection.indexOfInTypes(serie_point, altAxisGroup, types);

			int series_index = serie_point.getSeriesIndex();
			series_values = new ArrayList();
			IntList missings = new IntList();
			IntList cumulative_missings = new IntList();

			for (int i_scaled = 0; i_scaled < count_scaled; i_scaled++) {
				DataPoint pointValue = (DataPoint)serie_point.getDataPoints().get(i_scaled);
				if (pointValue == null) {
					// keep a gap at the position of the absent point
					if (axis.isReversed()) {
						// On a reversed axis, gaps are inserted at the front so that the list
						// keeps the same order as the positions inserted by
						// ExtentCalculator.addPoint.
						series_values.add(0, null);
						cumulative_missings.insert(0, i_scaled);
					}
					else {
						ListHelper.add(series_values, (Object)null);
						cumulative_missings.add(i_scaled);
					}
					if (serie_point.equals(point)) {
						// itemsValues keeps one entry per category of point, including null gaps,
						// so that its indices match the data point indices.
						ListHelper.add(itemsValues, (Object)null);
					}
					continue;
				}
				int i_orig = indexFactory.get(i_scaled);
				int i_scaled_cat = AxisScaleMath.mapIndex(count_orig, i_orig, chart.isAutoTitle());

				float intersection_scaled = (float)(categories_step * AxisScaleMath.countSteps(count_orig, i_scaled_cat, start, chart.isAutoTitle()));
				paintWidth = (float)(categories_step * AxisScaleMath.countSteps(count_orig, AxisScaleMath.mapIndexRange(axis.getStepCount(), axis.getCrossIndex(), (int)axis.getCrossValue(), i_scaled_cat, chart.isAutoTitle()), i_scaled_cat, chart.isAutoTitle()));
				if (axis.isBetweenTicks() || chart.isLegendVisible()) {
					intersection_scaled += (float)((double)(categories_step / 2D));
				}

				float x = 0;
				if (axis.isReversed()) {
					x = bounds.getX() + bounds.getWidth() - intersection_scaled;
				}
				else {
					x = bounds.getX() + intersection_scaled;
				}

				double value = pointValue.getValue();
				double sum_above = value;
				double sum = 0;
				// Positive values stack only on the positive values of earlier series, and
				// negative ones only on the non-positive ones. The two directions grow apart from
				// zero.
				if (value >= 0.0d) {
					for (int upper_index = 0; upper_index < _sub_series_index; upper_index++) {
						DataPoint point_upper1 = (DataPoint)((ChartPoint)points.get(upper_index)).getDataPoints().get(i_scaled);
						if (point_upper1 != null) {
							double value_upper = point_upper1.getValue();
							if (value_upper > 0.0d) {
								sum_above += value_upper;
							}
						}
					}
				}
				else {
					for (int upper_index = 0; upper_index < _sub_series_index; upper_index++) {
						DataPoint point_upper2 = (DataPoint)((ChartPoint)points.get(upper_index)).getDataPoints().get(i_scaled);
						if (point_upper2 != null) {
							double value_upper = point_upper2.getValue();
							if (value_upper <= 0.0d) {
								sum_above += value_upper;
							}
						}
					}
				}

				// Total of absolute values of all series at this category. Each stack height is a
				// share of this total.
				for (int j1 = 0; j1 < points.size(); j1++) {
					DataPoint point_upper = (DataPoint)((ChartPoint)points.get(j1)).getDataPoints().get(i_scaled);
					if (point_upper != null) {
						sum += Math.abs(point_upper.getValue());
					}
				}

				float relative_above = 0;
				// A category whose values are all zero or absent stays on the baseline, which
				// avoids a division by zero.
				if (sum == 0.0d) {
					relative_above = 0;
				}
				else {
					// Share of the total, scaled by the value axis range and the plot height.
					// Example: sum_above 50, sum 100, range 1, height 200 gives 0.5/1*200 = 100
					// px.
					relative_above = (float)Math.abs(sum_above) / (float)sum / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
				}
				ErrorBar errorBar = point.getErrorBar();
				// Error ranges are recorded only for visible, present values of point itself, and
				// never for error bar type 2.
				if ((errorBar != null && errorBar.getType() != 2) && (serie_point.equals(point) && !pointValue.isHidden() && !pointValue.isMissing())) {
					PointF2 bottom_point = new PointF2(x, y_zero);

					double positiveValue = 0;
					double negativeValue = 0;
					float minValue = 0;
					float maxValue = 0;

					// One-element arrays serve as out parameters for the positive and negative
					// error amounts.
					double[] throwAwayParameter1 = new double[]{ 0.0d };
					double[] throwAwayParameter2 = new double[]{ 0.0d };
					DataPointStatistics.accumulate(valueAxis, errorBar, value, i_scaled, point.getDataPoints(), count_scaled, throwAwayParameter1, throwAwayParameter2);
					positiveValue = throwAwayParameter1[0];
					negativeValue = throwAwayParameter2[0];

					// Error amounts are expressed as a percentage of the category total, matching
					// the percentage scale of the stack.
					double positive = positiveValue * 100 / sum;
					double negative = negativeValue * 100 / sum;

					minValue = (float)(positive) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
					maxValue = (float)negative / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();

					// Moves the bar anchor to the stacked top, using the same sign and reversal
					// rules as top_y below.
					if (!valueAxis.isReversed()) {
						if (value < 0d) {
							bottom_point.setY(bottom_point.getY() + relative_above);
						}
						else {
							bottom_point.setY(bottom_point.getY() - relative_above);
						}
					}
					else {
						if (value < 0d) {
							bottom_point.setY(bottom_point.getY() - relative_above);
						}
						else {
							bottom_point.setY(bottom_point.getY() + relative_above);
						}
					}

					errorBar.addRange(bottom_point, minValue, maxValue);
				}

				if (!measureOnly) {
					float top_y = 0;

					if (!valueAxis.isReversed()) {
						if (value < 0d) {
							top_y = y_zero + relative_above;
						}
						else {
							top_y = y_zero - relative_above;
						}
					}
					else {
						if (value < 0d) {
							top_y = y_zero - relative_above;
						}
						else {
							top_y = y_zero + relative_above;
						}
					}

					PointF2 top_point = new PointF2(x, top_y);

					if (pointValue.isMissing()) {
						missings.add(i_scaled);
					}

					// Records the stacked top of this category in series_values, in axis order.
					ExtentCalculator.addPoint(top_point, series_values, cumulative_missings, i_scaled, axis.isReversed());

					if (serie_point.equals(point) && !pointValue.isMissing()) {
						ListHelper.add(itemsValues, top_point);
						rec = new Object[]{ series_index, i_scaled, top_point, axis };
						// Range limits are the axis limits times 100, compared against the point
						// value. Points outside the range, or outside the category window
						// start..end, still get a position but no label record.
						if (isValueInRange(pointValue, axis_max * 100d, axis_min * 100d) && i_orig >= start && i_scaled_cat <= end) {
							ListHelper.add(items, (Object)rec);
						}
					}
				}
			}

			// Runs after all categories are added, so it sees the complete list, including gaps
			// and missing points.
			ExtentCalculator.computeExtents(series_values, cumulative_missings, missings);

			if (serie_point.equals(point)) {
				// Only the series of point is drawn here. The other series are positioned only so
				// that the edge lines can use them.
				connectPoints(canvas, serie_point, series_values, cumulative_missings, bounds);
			}
			ListHelper.add(cumulatives, (Object)series_values);
		}

		// In measure-only mode, only the error bar ranges are kept. Nothing is drawn or laid out.
		if (measureOnly) {
			return null;
		}

		if (!chart.isRendering()) {
			DataLabelLayouter.layout(canvas, point, itemsValues, bounds);
		}

		if (!chart.isRendering()) {
			if (point.isDrawTopEdge() || point.isDrawBottomEdge() || point.isDrawRange()) {
				for (int i = 0; i < count_scaled; i++) {
					int count1 = 0;
					int count2 = 0;
					float min = 0;
					float max = 0;
					float x = 0;
					int count3 = 0;
					int count4 = 0;
					float v_first = 0;
					float v_last = 0;
					// Scans the stacked positions of all series in this category. It tracks min
					// and max pixel rows, the first series (v_first) and the last series (v_last).
					// count2 becomes non-zero only when at least two positions exist.
					for (int j = 0; j < cumulatives.size(); j++) {
						series_values = (ArrayList)cumulatives.get(j);

						DataPoint pt = (DataPoint)((ChartPoint)points.get(j)).getDataPoints().get(i);
						// Skipped and outlier points take no part in the edges or range bars.
						if (pt != null && (pt.isSkipped() || pt.isOutlier())) {
							continue;
						}
						if (series_values.size() > i) {
							PointF2 item_pos = (PointF2)series_values.get(i);
							if (item_pos == null) {
								continue;
							}
							x = item_pos.getX();
							if (count1 == 0) {
								max = (float)item_pos.getY();
								min = (float)item_pos.getY();
								count1++;
							}
							else {
								if (count2 == 0) {
									if (max < item_pos.getY()) {
										min = max;
										max = (float)item_pos.getY();
										count2++;
									}
									else {
										min = (float)item_pos.getY();
										count2++;
									}
								}
								else {
									if (max < item_pos.getY()) {
										max = (float)item_pos.getY();
									}
									if (min > item_pos.getY()) {
										min = (float)item_pos.getY();
									}
								}
							}

							if (j == 0) {
								v_first = (float)item_pos.getY();
								count3++;
							}
							else if (j == cumulatives.size() - 1) {
								v_last = (float)item_pos.getY();
								count4++;
							}
						}
					}
					// Edge lines are added only when point is the last stacked series, so each
					// category gets one edge segment. Without two stacked positions, a bottom edge
					// is drawn down to minimumY instead.
					if (point.equals(points.get(points.size() - 1))) {
						if (point.isDrawTopEdge() && count1 != 0 && count2 != 0) {
							upperLine.addSegment(x, max, x, min);
						}
						else {
							if (drawTo && count1 != 0) {
								lowerLine.addSegment(x, min, x, minimumY);
							}
						}
					}
					if (point.isDrawRange() && count3 != 0 && count4 != 0) {
						// Range bar width is the slot paint width without the gap. Example:
						// paintWidth 100 and gap 150% give 100/2.5 = 40.
						float width = (float)(paintWidth / (float)(1 + gapWidth));
						RectangleF2 r = new RectangleF2();
						// A range whose last series lies lower on screen than the first uses the
						// upper renderer. The opposite direction uses the lower renderer.
						if (v_first <= v_last) {
							r.setWidth((int)width);
							r.setHeight((float)(v_last - v_first));
							r.setX((float)(x - r.getWidth() / 2));
							r.setY((float)(v_first));
							addSeriesItem(canvas, upperRenderer, r);
						}
						else {
							r.setWidth((int)width);
							r.setHeight((float)(v_first - v_last));
							r.setX((float)(x - r.getWidth() / 2));
							r.setY((float)(v_last));
							addSeriesItem(canvas, lowerRenderer, r);
						}
					}
				}
			}
		}

		return items;
	}

	/**
	 * Lays out the bars of {@code point} as running totals starting at {@code bottomY}, positions their
	 * data labels and draws the connector lines between consecutive bars.
	 *
	 * <p>Returns the label placements ({series index, point index, label rectangle, axis,
	 * non-negative value flag}) of the bars whose labels are to be rendered.</p>
	 */
	static ArrayList layoutLabels(Canvas canvas, ChartPoint point, Bounds bounds, float bottomY, double value0, int index) throws Exception {
		ChartDefinition chart = point.getChart();
		SeriesCollection sub_series = chart.getSeriesCollection();
		int altAxisGroup = point.getAxisGroup();
		Axis axis = null;
		Axis value_axis = null;

		if (altAxisGroup == 1) {
			axis = chart.getCategoryAxis();
			value_axis = chart.getSecondaryAxis();
		}
		else {
			axis = chart.getValueAxis();
			value_axis = chart.getSecondaryValueAxis();
		}

		// On a logarithmic axis, the limits and the zero value are converted to scale units before
		// any pixel math.
		double axis_max = value_axis.isLogarithmic() ? value_axis.toScale(value_axis.getMaximum()) : value_axis.getMaximum();
		double minimum2 = value_axis.isLogarithmic() ? value_axis.toScale(value_axis.getMinimum()) : value_axis.getMinimum();
		double zeroY = value_axis.isLogarithmic() ? value_axis.toScale(value0) : value0;

		float overlap = point.getOverlapPercent() / 100f;
		float gapWidth = point.getGapWidthPercent() / 100f;
		ArrayList items = new ArrayList();

		float count_categories = 0;

		// With useMaxIndex, the axis maximum replaces the given category count.
		if (axis.useMaxIndex) {
			index = (int)axis.getMaximum();
		}

		// Between ticks, there are index slots. On ticks, there are index-1 intervals, at least 1,
		// plus an optional half slot.
		if (axis.isBetweenTicks() || chart.isLegendVisible()) {
			count_categories = index;
		}
		else {
			count_categories = (index - 1);

			if (count_categories == 0) {
				count_categories = 1;
			}

			if (axis.offsetByHalf) {
				count_categories = (float)count_categories + 0.5f;
			}
		}

		double categories_step = (double)bounds.getWidth() / (double)count_categories;

		// Returns no labels when point is not of type 0x4e in its axis group. Otherwise n is its
		// position, which offsets the bar inside the slot.
		int n = sub_series.indexOfByType(point, altAxisGroup, 0x4e);
		if (n == -1) {
			return items;
		}

		int series_index = point.getSeriesIndex();
		DataPointList values = point.getDataPoints();
		double total = 0;
		float x = 0;
		float y = 0;
		float width = 0;
		float height = 0;

		Object[] rec;
		float intersection_scaled = 0;

		PointF2 prev_bottom_center = PointF2.empty();

		int _series_count = 1;
		for (int i = 0; i < values.getCount(); i++) {
			DataPoint pointValue = values.get(i);
			// Bar width with a single series is step/(1+gap). Example: step 100 and gap 150% give
			// 40, with 30 px of margin on each side (line 455).
			width = (float)categories_step / (_series_count - overlap * (_series_count - 1) + gapWidth);
			intersection_scaled = (float)categories_step * i + width * gapWidth / 2f;
			intersection_scaled += n * (width - width * overlap);

			if (!(axis.isBetweenTicks() || chart.isLegendVisible())) {
				// On-tick placement centres the bar on the tick by moving it back half a step.
				intersection_scaled -= (float)(categories_step / 2);
			}

			if (axis.isReversed()) {
				// On a reversed axis, x is still the left edge, so the width is subtracted as
				// well.
				x = bounds.getX() + bounds.getWidth() - intersection_scaled - width;
			}
			else {
				x = bounds.getX() + intersection_scaled;
			}

			if (pointValue != null && !pointValue.isMissing()) {
				// Running total of all present values. A reset point restarts the total at its own
				// value.
				total += pointValue.getValue();

				if (pointValue.isResetPoint()) {
					total = pointValue.getValue();
				}

				double value = pointValue.getValue();
				height = (float)(Math.abs(value) / (axis_max - minimum2) * bounds.getHeight());
				// The top of the bar sits at the running total, measured from bottomY relative to
				// zeroY. A negative value places its rectangle above that level.
				y = bottomY + (float)(((zeroY - total) / (axis_max - minimum2)) * bounds.getHeight());

				if (value < 0f) {
					y -= height;
				}

				RectangleF2 rect = new RectangleF2(x, y, width, height);
				RectangleF2 layoutRect = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

				SizeF2 size = LabelLayoutUtil.measureLabel(canvas, axis, sub_series, series_index, i, (int)(chart.getWidth() * 0.2f));

				// Clips the bar to the plot top while keeping its bottom edge. The label rectangle
				// gets the same top.
				if (rect.getY() < bounds.getY()) {
					rect.setHeight(rect.getHeight() - (bounds.getY() - rect.getY()));
					rect.setY(bounds.getY());

					layoutRect.setY(bounds.getY());
				}
				// One pixel of overshoot below the plot is tolerated before the bar is cut.
				if (rect.getBottom() > bounds.getBottom() + 1) {
					rect.setHeight(rect.getHeight() - (rect.getBottom() - bounds.getBottom()));
					layoutRect.setHeight(rect.getHeight());
				}

				// Labels of negative bars that would fall more than 3 px below the plot are moved
				// up to fit above the bottom.
				if (value < 0f && layoutRect.getBottom() + size.getHeight() > bounds.getBottom() + 3) {
					layoutRect.setY(layoutRect.getY() - (layoutRect.getBottom() + size.getHeight() - bounds.getBottom() - LabelLayoutUtil.GAP - 3));
				}

				if (rect.getHeight() > 0) {
					// Very short bars are kept visible with a minimum height, which is thinner
					// when printing. Negative heights from clipping become zero.
					float minHeight = chart.isPrinting() ? 0.1f : 0.2f;
					if (rect.getHeight() < minHeight) {
						rect.setHeight(minHeight);
					}
				}
				else if (rect.getHeight() < 0) {
					rect.setHeight(0);
				}

				// Bars wholly outside the plot horizontally produce no label and no connector, and
				// do not update prev_bottom_center.
				if (rect.getRight() < bounds.getX() || rect.getLeft() > bounds.getRight()) {
					continue;
				}

				if (rect.getX() < bounds.getX()) {
					rect.setWidth(rect.getWidth() - (bounds.getX() - rect.getX()));
					rect.setX(bounds.getX());
				}
				else if (rect.getRight() > bounds.getRight()) {
					rect.setWidth(rect.getWidth() - (rect.getRight() - bounds.getRight()));
				}

				// Bars with about a third or less of their width left after clipping get no label
				// and no connector.
				if (rect.getWidth() + 1 >= (width - 1) / 3f) {
					positionDataLabel(canvas, pointValue, rect, bottomY, value_axis, bounds);

					PointF2 prev = prev_bottom_center;
					PointF2 curr = null;

					// A reset bar connects at its top (or bottom when negative). Other bars
					// connect where they meet the previous running total.
					if (pointValue.isResetPoint()) {
						if (value >= 0d) {
							curr = new PointF2(rect.getX(), y);
						}
						else {
							curr = new PointF2(rect.getX(), rect.getBottom());
						}
					}
					else {
						if (value >= 0d) {
							curr = new PointF2(rect.getX(), rect.getBottom());
						}
						else {
							curr = new PointF2(rect.getX(), rect.getY());
						}
					}

					if (!prev.isEmpty() && point.getSeries().getShowConnectorLines()) {
						if (point.getConnector().isDisabled() || point.getConnector().getLinePoints().isEmpty()) {
							// Without explicit connector geometry, a line is drawn directly in a
							// lightened text colour, unless the line style is 0.
							if (point.getConnector().getLineStyle() != 0) {
								Color tx1Color = chart.getColorPalette().getScheme().getColor("tx1");
								Color connectorColor = Color.withAlpha(0xff, chart.getColorPalette().getScheme().lighten(tx1Color, 0.75d));

								canvas.drawLine(new Pen2(connectorColor), prev, curr);
							}
						}
						else {
							point.getConnector().addConnector(prev, curr);
						}
					}

					// Right edge of this bar at the new running total level. It is the start of
					// the next connector.
					if (value >= 0d) {
						prev_bottom_center = new PointF2(rect.getRight(), rect.getY());
					}
					else {
						prev_bottom_center = new PointF2(rect.getRight(), rect.getBottom());
					}

					// The final flag tells whether the value is non-negative, so the placement can
					// tell the label's side.
					rec = new Object[]{ series_index, i, layoutRect, axis, value >= 0d };
					if (shouldRenderLabel(layoutRect, bounds, pointValue.getDataLabel(), false)) {
						ListHelper.add(items, (Object)rec);
					}
				}
			}
		}

		return items;
	}

	/**
	 * Lays out the points of {@code point} as nested rectangles grouped by category level and places
	 * the data label of each point (and of each parent group) inside its rectangle.
	 */
	static void layoutCategoryLabels(Canvas canvas, ChartPoint point, Bounds bounds) throws Exception {
		GroupLayout layout = new GroupLayout();
		layout.setWidth(bounds.getWidth());
		layout.setHeight(bounds.getHeight());
		ArrayList items = null;

		ArrayList primary_series = point.getChart().getSeriesCollection().getPrimaryList();
		boolean hasMultiLevelLabels = point.getChart().getSourceChart().getCategoryAxis().hasMultiLevelLabels() && primary_series.size() > 0;

		if (hasMultiLevelLabels) {
			// Multi-level category labels group the points by level. Otherwise all points form one
			// group.
			items = layout.flattenGroups(layout.groupBy(primary_series, point.getGroupKey()));
		}
		else {
			items = layout.flatten(layout.groupAll(point.getGroupKey()));
		}

		// for layout purposes we don't care about top levels
		ArrayList flat = items;
		// With more than one level, only the children of each top entry are laid out as leaves.
		if (layout.levelCount > 1) {
			flat = new ArrayList();

			for (int i = 0; i < items.size(); i++) {
				LabelEntry e = (LabelEntry)items.get(i);
				ListHelper.add(flat, e.getChildren());
			}
		}

		new LayoutNotifier(null, false);

		// apply layout bounds for top levels
		if (layout.levelCount > 1) {
			// Parent rectangles are given to the parent data point's label and leader line before
			// the leaves are handled.
			for (int i = 0; i < flat.size(); i++) {
				LabelEntry e = (LabelEntry)flat.get(i);
				if (e.parent != null) {
					double x = e.getX() + bounds.getX();
					double y = e.getY() + bounds.getY();
					double width = e.getWidth();
					double height = e.getHeight();

					RectangleF2 rect = new RectangleF2((float)x, (float)y, (float)width, (float)height);

					DataPoint dataPoint = point.getDataPoints().get(e.parent.getIndex());
					LabelBounds label = dataPoint.getLabelBounds();
					LineSegment line = dataPoint.getLeaderLine();

					label.setBounds(rect);
					line.addSegment(rect);
				}
			}
		}

		// apply layout bounds for leafs (current data labels)
		LabelEntry last = null;
		for (int i = 0; i < flat.size(); i++) {
			LabelEntry e = (LabelEntry)flat.get(i);

			double x = e.getX() + bounds.getX();
			double y = e.getY() + bounds.getY();
			double width = e.getWidth();
			double height = e.getHeight();
			int catIndex = e.getIndex();
			DataPoint dataPoint = point.getDataPoints().get(catIndex);

			RectangleF2 rect = new RectangleF2((float)x, (float)y, (float)width, (float)height);

			// Inset in pixels between a rectangle edge and its label.
			final int labelOffset = 4;
			if (layout.levelCount > 1 && e.parent != null) {
				DataPoint parentDataPoint = point.getDataPoints().get(e.parent.getIndex());
				DataLabel2 parentLabel = null;

				// The parent label is measured and placed only when the parent changes.
				// Consecutive leaves share one parent label.
				if (e.parent != last) {
					last = e.parent;
					parentLabel = parentDataPoint.getDataLabel();

					int lblWidth = (int)last.getWidth() - 2 * labelOffset;
					SizeF2 measureSize = new SizeF2((float)last.getWidth(), (float)last.getHeight());
					SizeF2 size = LabelLayoutUtil.measureLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, lblWidth, measureSize, true);

					Bounds parentBounds = new Bounds(MathUtil.round(bounds.getX() + last.getX() + labelOffset), MathUtil.round(bounds.getY() + last.getY() + labelOffset), MathUtil.toInt((double)size.getWidth()), MathUtil.toInt((double)size.getHeight()));
					parentLabel.getElement().bounds = parentBounds;
					parentLabel.getElement().refresh();

					LabelLayoutUtil.layoutLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, parentLabel.getElement().size, true);
				}
			}
			else {
				LabelBounds label = dataPoint.getLabelBounds();
				LineSegment line = dataPoint.getLeaderLine();

				label.setBounds(rect);
				line.addSegment(rect);
			}

			DataLabel2 label2 = dataPoint.getDataLabel();
			int labelWidth = (int)rect.getWidth() - 2 * labelOffset;
			SizeF2 size = LabelLayoutUtil.measureLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, labelWidth, new SizeF2((float)width, (float)height));

			// Leaf labels anchor at the bottom-left of their rectangle, inset by labelOffset.
			Bounds labelBounds = new Bounds(MathUtil.round(x + labelOffset), MathUtil.round((double)(rect.getBottom() - labelOffset - size.getHeight())), MathUtil.toInt((double)size.getWidth()), MathUtil.toInt((double)size.getHeight()));

			// A label wider than its rectangle is widened to the full rectangle and moved left by
			// the inset. The label position records the new width.
			if (labelBounds.getWidth() > width - labelOffset) {
				labelBounds.setWidth((int)width);
				labelBounds.setX(labelBounds.getX() - labelOffset);
				label2.position.setX(labelBounds.getWidth());
			}

			// A label taller than its rectangle takes the full height, and the position records
			// it.
			if (labelBounds.getHeight() > height - labelOffset) {
				labelBounds.setHeight((int)height);
				labelBounds.setY(labelBounds.getY() + labelOffset);
				label2.position.setY(labelBounds.getHeight());
			}

			label2.getElement().bounds = labelBounds;
			label2.getElement().refresh();

			LabelLayoutUtil.layoutLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, label2.getElement().size);
		}
	}

	/**
	 * Lays out one column series against the chosen axis group and returns label entries for bars
	 * big enough to carry a label. Date-type category axes go to the centred layout instead.
	 */
	static ArrayList layoutSeries(Canvas canvas, ChartPoint point, Bounds bounds, float originY, double baseValue, int plotWidth) throws Exception {
		ChartDefinition chart = point.getChartDefinition();
		SeriesData data = chart.chartData;
		SeriesCollection series = chart.getSeriesCollection();
		series.getCount();
		int axisGroup = point.getAxisGroup();
		LabelStyle axis;
		LabelStyle valueAxis;
		// Axis group 1 pairs the category axis with the secondary axis; any other group uses the
		// value axes.
		if (axisGroup == 1) {
			axis = chart.getCategoryAxis();
			valueAxis = chart.getSecondaryAxis();
			series.countVisible(1);
		} else {
			axis = chart.getValueAxis();
			valueAxis = chart.getSecondaryValueAxis();
			series.countVisible(2);
		}

		if (axis.getAxisType() == 2) {
			return calculateLayoutItemsCentered(canvas, point, bounds, originY, baseValue);
		} else {
			double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
			double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
			double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(baseValue) : baseValue;
			float gapRatio = (float)point.getGapWidth() / 100.0F;
			float overlapRatio = (float)point.getOverlapPercent() / 100.0F;
			ArrayList results = new ArrayList();
			int categoryCount = data == null ? plotWidth : data.count;
			// A fixed-count axis takes its category count from the axis maximum instead of the
			// data.
			if (axis.fixedCount) {
				categoryCount = (int)axis.getMaximum();
			}

			float categoryDivisor;
			if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
				// When categories sit on the tick marks, n categories span n - 1 intervals. A
				// single category would give a zero divisor, so it is raised to 1 below.
				categoryDivisor = (float)(categoryCount - 1);
				if (categoryDivisor == 0.0F) {
					categoryDivisor = 1.0F;
				}

				if (axis.halfOffset) {
					categoryDivisor += 0.5F;
				}
			} else {
				categoryDivisor = (float)categoryCount;
			}

			double categorySlot = (double)bounds.getWidth() / (double)categoryDivisor;
			int seriesCount = series.indexOfByType(point, axisGroup, point.getCategoryIndex());
			// A series with no index among bars of this type and axis group gives no layout items
			// at all.
			if (seriesCount == -1) {
				return results;
			} else {
				int seriesId = point.getSeriesId();
				ArrayList points = point.getPointList().getItems();
				double runningTotal = point.getPointList().getTotal();
				double currentSum = 0.0D;
				ArrayList linePoints = new ArrayList();
				int barCount = 1;
				point.getAxisOptions().isIntervalLeftClosed();
				// With chart data the loop runs over its count, so the point list must hold at
				// least that many items or get() throws.
				int pointCount = data == null ? points.size() : data.count;

				for(int categoryIndex = 0; categoryIndex < pointCount; ++categoryIndex) {
					DataPoint2 currentPoint = (DataPoint2)points.get(categoryIndex);
					// Bar width splits the category slot among barCount bars, reduced by the gaps
					// between them and widened by the overlap ratio. With barCount fixed at 1 the
					// gap term vanishes: a slot of 90 and overlap 0.5 gives 90 / 1.5 = 60.
					float barWidth = (float)categorySlot / ((float)barCount - gapRatio * (float)(barCount - 1) + overlapRatio);
					// The bar starts at its category's slot, shifts by half the overlap share,
					// then steps over earlier series by one bar width less its gap share. Example:
					// slot 90, index 2, width 60, overlap 0.5, gap 0.25, series 1 gives 180 + 15 +
					// 45 = 240.
					float barX = (float)categorySlot * (float)categoryIndex + barWidth * overlapRatio / 2.0F + (float)seriesCount * (barWidth - barWidth * gapRatio);
					if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
						// On-tick categories are centred on the tick, so the bar moves back half a
						// slot to straddle it.
						barX -= (float)(categorySlot / 2.0D);
					}

					// A reversed category axis mirrors the bar from the right edge, so the bar's
					// far side, not its start, sits at barX from the right.
					float barLeft = axis.isReversed() ? bounds.getLeft() + bounds.getWidth() - barX - barWidth : bounds.getLeft() + barX;
					if (currentPoint != null && !currentPoint.isEmpty()) {
						double seriesValue = data == null ? currentPoint.getValue() : data.values[categoryIndex];
						// Bar height is the value's share of the value-axis span, scaled to the
						// plot height; the sign is dropped and restored later by the positive
						// flag. Example: value 30 on a 0..120 axis with height 240 gives 60. An
						// axis with maximum equal to minimum divides by zero.
						float heightValue = (float)(Math.abs(seriesValue) / (axisMax - axisMin) * (double)bounds.getHeight());
						RectangleF2 barRect = new RectangleF2(barLeft, originY - heightValue, barWidth, heightValue);
						// A copy taken before clipping; the label entry and the render check use
						// the unclipped rectangle, while the data label is placed against the
						// clipped one.
						RectangleF2 barRef = new RectangleF2(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
						// Bars running above the plot are cut at the top edge; height shrinks by
						// the overshoot before Y moves, so the bottom stays put.
						if (barRect.getY() < bounds.getTop()) {
							barRect.setHeight(barRect.getHeight() - (bounds.getTop() - barRect.getY()));
							barRect.setY(bounds.getTop());
						}

						// The one-pixel tolerance keeps rounding from trimming bars that end on
						// the bottom edge.
						if (barRect.getBottom() > bounds.getBottom() + 1) {
							barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - bounds.getBottom()));
						}

						// Bars wholly outside the plot horizontally get neither clipping nor a
						// label, but still add to the running sum and the line points below.
						if (barRect.getRight() >= bounds.getLeft() && barRect.getLeft() <= bounds.getRight()) {
							if (barRect.getX() < bounds.getLeft()) {
								barRect.setWidth(barRect.getWidth() - (bounds.getLeft() - barRect.getX()));
								barRect.setX(bounds.getLeft());
							} else if (barRect.getRight() > bounds.getRight()) {
								barRect.setWidth(barRect.getWidth() - (barRect.getRight() - bounds.getRight()));
							}

							// Bars too thin for their slot get no label.
							if (barRect.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F) {
								positionDataLabel(canvas, currentPoint, barRect, originY, valueAxis, bounds);
								// Label entry layout: series id, label, unclipped bar, category
								// axis, and whether the value is non-negative.
								Object[] labelData = new Object[]{seriesId, currentPoint.getLabel(), barRef, axis, seriesValue >= 0.0D};
								if (shouldRenderLabel(barRef, bounds, currentPoint.getLabelElement(), false)) {
									ListHelper.add(results, (Object)labelData);
								}
							}
						}

						// The running sum turns each category into a cumulative share of the point
						// list total for the surface line. A zero total would divide by zero, so
						// the line then stays on the origin.
						currentSum += seriesValue;
						float lastPlotY;
						if (runningTotal == 0.0D) {
							lastPlotY = 0.0F;
						} else {
							lastPlotY = (float)(currentSum / runningTotal * (double)bounds.getHeight());
						}

						// Line points sit in the middle of each category slot, whatever the bar
						// offset.
						float plotX = bounds.getLeft() + (float)categorySlot * (float)categoryIndex + (float)(categorySlot / 2.0D);
						ListHelper.add(linePoints, new PointF2(plotX, originY - lastPlotY));
					}
				}

				// The surface path is drawn inside a saved state so the render hint set here does
				// not leak into later drawing.
				if (point.hasSurface()) {
					GraphicsState2 graphics = canvas.saveState();
					canvas.setRenderHint(4, true);
					GraphicsPath2 path = new GraphicsPath2();
					path.setPoints(toPointArray(linePoints));
					point.getDrawing().addPath(path);
					canvas.restoreState(graphics);
				}

				return results;
			}
		}
	}

	/**
	 * Lays out clustered bars: each category gets one bar per sorted series side by side. Returns
	 * entries of series id, point index, label anchor, positive flag and a second equal anchor.
	 */
	static ArrayList layoutBars(Canvas canvas, ChartDefinition definition, float vAxis, double hAxis, int plotWidth) throws Exception {
		SeriesCollection collection = definition.getSeriesCollection();
		int seriesCount = collection.getCount();
		LabelStyle valueAxis = definition.getSecondaryAxis();
		LabelStyle categoryAxis = definition.getCategoryAxis();
		if (categoryAxis.getAxisType() == 2) {
			return layoutSpreadBars(canvas, definition, vAxis, hAxis);
		} else {
			ArrayList results = new ArrayList();
			float categoryWidth = definition.getCategoryLabels().getLength() / (float)plotWidth;
			double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
			double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
			double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(hAxis) : hAxis;
			float barWidth = definition.getCategoryLabels().getSlotSpan(false, plotWidth, seriesCount);
			float labelGap = definition.getCategoryLabels().getGap();
			float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;

			for(int index = 0; index < plotWidth; ++index) {
				int categoryIndex = index;
				// A label offset past 180 walks categories, and below series, in reverse so
				// drawing order matches the flipped layout.
				if (definition.getLabelOffset() > 180) {
					categoryIndex = plotWidth - 1 - index;
				}

				List orderedSeries = collection.getSortedItems();
				// prevValue carries the segment state from one series to the next inside a
				// category and restarts at 1 per category.
				double prevValue = 1.0D;

				for(int seriesNo = 0; seriesNo < orderedSeries.size(); ++seriesNo) {
					int seriesIndex = seriesNo;
					if (definition.getLabelOffset() > 180) {
						seriesIndex = orderedSeries.size() - 1 - seriesNo;
					}

					ChartPoint seriesPoint = (ChartPoint)orderedSeries.get(seriesIndex);
					int seriesId = seriesPoint.getSeriesId();
					float barLeft = definition.getCategoryLabels().getOffset() + (categoryWidth * (float)categoryIndex + seriesGap / 2.0F + (float)seriesIndex * barWidth);
					PointList pointList = seriesPoint.getPointList();
					int labelIndex = categoryIndex;
					// Reversal of the category axis changes which data point is read, not where
					// the bar is placed.
					if (categoryAxis.isReversed()) {
						labelIndex = plotWidth - 1 - categoryIndex;
					}

					DataPoint2 point = pointList.getPoint(labelIndex);
					if (point != null && !point.isEmpty()) {
						// Bar height is the scaled distance from the base value to the point's
						// value, as a share of the axis span times the plot extent. A reversed
						// value axis flips its direction.
						float barHeight = (float)(MathUtil.difference(scaledBase, valueAxis.scale(point.getValue())) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
						if (valueAxis.isReversed()) {
							barHeight = -barHeight;
						}

						double[] refRef = new double[]{prevValue};
						renderSegmentsByType(canvas, point, definition, barLeft, barWidth, labelGap, vAxis, barHeight, Double.NaN, refRef);
						prevValue = refRef[0];
						boolean isPositive = true;
						// A positive difference here marks the bar as not positive for the label
						// entry; zero height keeps it positive.
						if (MathUtil.difference(barHeight, 0.0D) > 0.0D) {
							isPositive = false;
						}

						PointF2 anchor = computeAnchorPoint(definition, barLeft + barWidth / 2.0F, labelGap, vAxis + barHeight);
						Object[] layoutData = new Object[]{seriesId, labelIndex, anchor, isPositive, computeAnchorPoint(definition, barLeft + barWidth / 2.0F, labelGap, vAxis + barHeight)};
						ListHelper.add(results, (Object)layoutData);
					}
				}
			}

			return results;
		}
	}

	/**
	 * Clustered bars on a date-type category axis. Slots come from the axis range, not the point
	 * count, so gaps between dates stay empty.
	 */
	private static ArrayList layoutSpreadBars(Canvas canvas, ChartDefinition definition, float vAxis, double hAxis) throws Exception {
		SeriesCollection seriesCollection = definition.getSeriesCollection();
		int seriesCount = seriesCollection.getCount();
		LabelStyle valueAxis = definition.getSecondaryAxis();
		LabelStyle categoryAxis = definition.getCategoryAxis();
		ArrayList layoutData = new ArrayList();
		int axisMaxInt = (int)categoryAxis.getMaximum();
		int axisMinInt = (int)categoryAxis.getMinimum();
		int scaleType = categoryAxis.getScaleType();
		// The slot count is the resolved distance between axis minimum and maximum plus one, so
		// both ends get a slot; with equal ends it is 1.
		int itemCount = LabelPlacer.resolve(scaleType, axisMaxInt, axisMinInt, definition.isAutoTitle()) + 1;
		float categoryWidth = definition.getCategoryLabels().getLength() / (float)itemCount;
		double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(hAxis) : hAxis;
		float barWidth = definition.getCategoryLabels().getSlotSpan(false, itemCount, seriesCount);
		float labelGap = definition.getCategoryLabels().getGap();
		float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;
		GapTracker indexTracker = PointIndexFactory.create(seriesCollection.getPrimaryList(), definition.isAutoTitle());
		int pointCount = indexTracker.size();

		for(int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
			int itemIndex = pointIndex;
			if (definition.getLabelOffset() > 180) {
				itemIndex = pointCount - 1 - pointIndex;
			}

			// The tracker maps the running index to the point's own number, which is then
			// normalized and resolved against the axis minimum to find its slot.
			int pointNumber = indexTracker.getAt(itemIndex);
			int mappedNumber = LabelPlacer.normalize(scaleType, pointNumber, definition.isAutoTitle());
			float barLeft = categoryWidth * (float)LabelPlacer.resolve(scaleType, mappedNumber, (int)categoryAxis.getMinimum(), definition.isAutoTitle()) + (definition.getCategoryLabels().getOffset() + seriesGap / 2.0F);
			List sortedSeries = seriesCollection.getSortedItems();
			double prevValue = 1.0D;

			for(int seriesNo = 0; seriesNo < sortedSeries.size(); ++seriesNo) {
				int seriesIndex = seriesNo;
				if (definition.getLabelOffset() > 180) {
					seriesIndex = sortedSeries.size() - 1 - seriesNo;
				}

				ChartPoint seriesPoint = (ChartPoint)sortedSeries.get(seriesIndex);
				int seriesId = seriesPoint.getSeriesId();
				float barX = barLeft + (float)seriesIndex * barWidth;
				PointList pointList = seriesPoint.getPointList();
				int labelIndex = itemIndex;
				if (categoryAxis.isReversed()) {
					labelIndex = pointCount - 1 - itemIndex;
				}

				DataPoint2 point = pointList.getPoint(labelIndex);
				if (point != null && !point.isEmpty()) {
					float barHeight = (float)(MathUtil.difference(scaledBase, valueAxis.scale(point.getValue())) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
					if (valueAxis.isReversed()) {
						barHeight = -barHeight;
					}

					double[] refRef = new double[]{prevValue};
					renderSegmentsByType(canvas, point, definition, barX, barWidth, labelGap, vAxis, barHeight, Double.NaN, refRef);
					prevValue = refRef[0];
					boolean isPositive = true;
					if (MathUtil.difference(barHeight, 0.0D) > 0.0D) {
						isPositive = false;
					}

					PointF2 anchor = computeAnchorPoint(definition, barX + barWidth / 2.0F, labelGap, vAxis + barHeight);
					Object[] layoutItem = new Object[]{seriesId, labelIndex, anchor, isPositive, computeAnchorPoint(definition, barX + barWidth / 2.0F, labelGap, vAxis + barHeight)};
					ListHelper.add(layoutData, (Object)layoutItem);
				}
			}
		}

		return layoutData;
	}

	/**
	 * Lays out stacked bars one category at a time. Each segment's position is computed first, and
	 * all segments of the category are drawn after the series loop.
	 */
	static ArrayList layoutStackedBars(Canvas canvas, ChartDefinition definition, double hAxis, int plotWidth) throws Exception {
		SeriesCollection collection = definition.getSeriesCollection();
		collection.getCount();
		LabelStyle valueAxis = definition.getSecondaryAxis();
		LabelStyle categoryAxis = definition.getCategoryAxis();
		ArrayList stackedSeries = collection.getSortedItems();
		// Stack type 1 anchors the stack at the axis minimum and type 2 at the maximum; other
		// types stack from zero.
		int stackType = PointIndexFactory.classify(stackedSeries);
		double stackOffset = 0.0D;
		if (stackType == 1) {
			stackOffset = valueAxis.getMinimum();
		} else if (stackType == 2) {
			stackOffset = valueAxis.getMaximum();
		}

		float baseY;
		if (definition.getSecondaryAxis().isReversed()) {
			// baseY is the stack's anchor line: the fraction of the axis span between the anchored
			// end and the offset, measured up from the plot bottom. A reversed axis measures from
			// the maximum instead.
			baseY = definition.getCategoryLabels().getBottom() - (float)Math.abs((valueAxis.getMaximum() - stackOffset) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())) * definition.getCategoryLabels().getExtent();
		} else {
			baseY = definition.getCategoryLabels().getBottom() - (float)Math.abs((valueAxis.getMinimum() - stackOffset) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())) * definition.getCategoryLabels().getExtent();
		}

		if (categoryAxis.getAxisType() == 2) {
			return layoutStackedBarsOffset(canvas, definition, baseY, hAxis, stackType, stackOffset);
		} else {
			ArrayList results = new ArrayList();
			float groupWidth = definition.getCategoryLabels().getLength() / (float)plotWidth;
			double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
			double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
			// One bar slot per category, since all series share the same stacked bar.
			float barWidth = definition.getCategoryLabels().getSlotSpan(false, plotWidth, 1);
			float labelGap = definition.getCategoryLabels().getGap();
			float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;

			for(int index = 0; index < plotWidth; ++index) {
				int categoryIndex = index;
				if (definition.getLabelOffset() > 180) {
					categoryIndex = plotWidth - 1 - index;
				}

				float barLeft = definition.getCategoryLabels().getOffset() + groupWidth * (float)categoryIndex + seriesGap / 2.0F;
				ArrayList pendingCaps = new ArrayList();

				for(int seriesNo = 0; seriesNo < stackedSeries.size(); ++seriesNo) {
					ChartPoint seriesPoint = (ChartPoint)stackedSeries.get(seriesNo);
					int seriesId = seriesPoint.getSeriesId();
					PointList pointList = seriesPoint.getPointList();
					int labelIndex = categoryIndex;
					if (categoryAxis.isReversed()) {
						labelIndex = plotWidth - 1 - categoryIndex;
					}

					DataPoint2 point = pointList.getPoint(labelIndex);
					if (point != null && !point.isEmpty()) {
						double seriesValue = point.getValue();
						double labelValue = 0.0D;
						double[] valueRef = new double[]{seriesValue};
						double[] refRef = new double[]{labelValue};
						// resolveOverlap rewrites the value to this segment's height and the
						// reference to the stack level below it. A false result skips the point
						// entirely.
						boolean isAdjusted = StackCalculator.resolveOverlap(valueRef, refRef, stackedSeries, seriesNo, labelIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
						seriesValue = valueRef[0];
						labelValue = refRef[0];
						if (isAdjusted) {
							// Only the first segment is moved by the anchor offset; later segments
							// sit on top of it.
							if (stackType == 1 && seriesNo == 0) {
								seriesValue -= stackOffset;
							} else if (stackType == 2 && seriesNo == 0) {
								seriesValue -= stackOffset;
							}

							float barHeight = (float)(seriesValue / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
							float referenceHeight = (float)((labelValue - stackOffset) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
							float topY;
							if (valueAxis.isReversed()) {
								// The top is the anchor plus the level below less the segment
								// height; on a normal axis screen Y grows downward, so the signs
								// flip and height is negated.
								topY = baseY + (referenceHeight - barHeight);
							} else {
								topY = baseY - (referenceHeight - barHeight);
								barHeight = -barHeight;
							}

							float segmentBottom = topY + barHeight;
							// Both ends are clamped into the plot band from bottom - extent to
							// bottom, then the height is taken again from the clamped ends.
							if (topY > definition.getCategoryLabels().getBottom()) {
								topY = definition.getCategoryLabels().getBottom();
							}

							if (topY < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
								topY = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
							}

							if (segmentBottom > definition.getCategoryLabels().getBottom()) {
								segmentBottom = definition.getCategoryLabels().getBottom();
							}

							if (segmentBottom < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
								segmentBottom = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
							}

							barHeight = segmentBottom - topY;
							Object[] stackSegment = new Object[]{point, barLeft, topY, barHeight, labelValue};
							// Segments are kept ordered by value so the drawing loop below draws
							// them in that order.
							insertLabelSorted(seriesValue, stackSegment, pendingCaps, valueAxis);
							PointF2 labelOffset = computeRotatedAnchor(definition, barLeft, barWidth, labelGap, topY, barHeight);
							float capOffset = labelGap;
							// Series with no fill place their side anchors without the label gap.
							if (seriesPoint.isNoFill()) {
								capOffset = 0.0F;
							}

							PointF2 leftAnchor = computeAnchorPoint(definition, barLeft, capOffset, baseY + barHeight / 2.0F);
							PointF2 rightAnchor = computeAnchorPoint(definition, barLeft + barWidth, capOffset, baseY + barHeight / 2.0F);
							Object[] layoutItem = new Object[]{seriesId, labelIndex, labelOffset, leftAnchor, rightAnchor};
							ListHelper.add(results, (Object)layoutItem);
						}
					}
				}

				// The segments are drawn once the whole stack of this category is known.
				double segmentRatio = 1.0D;

				for(int pendingIndex = 0; pendingIndex < pendingCaps.size(); ++pendingIndex) {
					Object[] pendingItem = (Object[])pendingCaps.get(pendingIndex);
					DataPoint2 pointData = (DataPoint2)pendingItem[0];
					float pendingX = (Float)pendingItem[1];
					float pendingTop = (Float)pendingItem[2];
					float pendingHeight = (Float)pendingItem[3];
					double pendingValue = (Double)pendingItem[4];
					// The ratio flows through renderSegmentsByType from segment to segment and
					// restarts at 1 for each category.
					double[] refRef = new double[]{segmentRatio};
					renderSegmentsByType(canvas, pointData, definition, pendingX, barWidth, labelGap, pendingTop, pendingHeight, pendingValue, refRef);
					segmentRatio = refRef[0];
				}

				// Cleared so segments of one category never draw with the next.
				pendingCaps.clear();
			}

			return results;
		}
	}

	/**
	 * Stacked bars on a date-type category axis: same segment rules as the stacked layout, with
	 * slots taken from the axis range and points reached through the tracker.
	 */
	private static ArrayList layoutStackedBarsOffset(Canvas canvas, ChartDefinition definition, float baseY, double hAxis, int stackType, double stackOffset) throws Exception {
		SeriesCollection collection = definition.getSeriesCollection();
		collection.getCount();
		LabelStyle valueAxis = definition.getSecondaryAxis();
		LabelStyle categoryAxis = definition.getCategoryAxis();
		ArrayList layoutItems = new ArrayList();
		int axisMaxInt = (int)categoryAxis.getMaximum();
		int axisMinInt = (int)categoryAxis.getMinimum();
		int mappingMode = categoryAxis.getScaleType();
		// One slot per resolved axis position plus one, so both axis ends have room.
		int placements = LabelPlacer.resolve(mappingMode, axisMaxInt, axisMinInt, definition.isAutoTitle()) + 1;
		float groupWidth = definition.getCategoryLabels().getLength() / (float)placements;
		double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
		float barWidth = definition.getCategoryLabels().getSlotSpan(false, placements, 1);
		float labelGap = definition.getCategoryLabels().getGap();
		float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;
		GapTracker orderedValues = PointIndexFactory.create(collection.getPrimaryList(), definition.isAutoTitle());
		int valueCount = orderedValues.size();

		for(int index = 0; index < valueCount; ++index) {
			int categoryIndex = index;
			if (definition.getLabelOffset() > 180) {
				categoryIndex = valueCount - 1 - index;
			}

			int pointNumber = orderedValues.getAt(categoryIndex);
			int mappedNumber = LabelPlacer.normalize(mappingMode, pointNumber, definition.isAutoTitle());
			float groupOffset = groupWidth * (float)LabelPlacer.resolve(mappingMode, mappedNumber, (int)categoryAxis.getMinimum(), definition.isAutoTitle());
			float barLeft = definition.getCategoryLabels().getOffset() + seriesGap / 2.0F + groupOffset;
			ArrayList pendingLabels = new ArrayList();
			List sortedSeries = collection.getSortedItems();

			for(int seriesNo = 0; seriesNo < sortedSeries.size(); ++seriesNo) {
				ChartPoint seriesPoint = (ChartPoint)sortedSeries.get(seriesNo);
				int seriesId = seriesPoint.getSeriesId();
				PointList pointList = seriesPoint.getPointList();
				int labelIndex = categoryIndex;
				if (categoryAxis.isReversed()) {
					labelIndex = valueCount - 1 - categoryIndex;
				}

				DataPoint2 point = pointList.getPoint(labelIndex);
				if (point != null && !point.isEmpty()) {
					double seriesValue = point.getValue();
					double labelValue = 0.0D;
					double[] valueRef = new double[]{seriesValue};
					double[] refRef = new double[]{labelValue};
					boolean isAdjusted = StackCalculator.resolveOverlap(valueRef, refRef, sortedSeries, seriesNo, labelIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
					seriesValue = valueRef[0];
					labelValue = refRef[0];
					if (isAdjusted) {
						if (stackType == 1 && seriesNo == 0) {
							seriesValue -= stackOffset;
						} else if (stackType == 2 && seriesNo == 0) {
							seriesValue -= stackOffset;
						}

						float barHeight = (float)(seriesValue / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
						float referenceHeight = (float)((labelValue - stackOffset) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
						float topY;
						if (valueAxis.isReversed()) {
							topY = baseY + (referenceHeight - barHeight);
						} else {
							topY = baseY - (referenceHeight - barHeight);
							barHeight = -barHeight;
						}

						float segmentBottom = topY + barHeight;
						if (topY > definition.getCategoryLabels().getBottom()) {
							topY = definition.getCategoryLabels().getBottom();
						}

						if (topY < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
							topY = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
						}

						if (segmentBottom > definition.getCategoryLabels().getBottom()) {
							segmentBottom = definition.getCategoryLabels().getBottom();
						}

						if (segmentBottom < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
							segmentBottom = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
						}

						barHeight = segmentBottom - topY;
						Object[] pendingData = new Object[]{point, barLeft, topY, barHeight, labelValue};
						insertLabelSorted(seriesValue, pendingData, pendingLabels, valueAxis);
						PointF2 labelOffset = computeRotatedAnchor(definition, barLeft, barWidth, labelGap, topY, barHeight);
						float capOffset = labelGap;
						if (seriesPoint.isNoFill()) {
							capOffset = 0.0F;
						}

						PointF2 leftAnchor = computeAnchorPoint(definition, barLeft, capOffset, baseY + barHeight / 2.0F);
						PointF2 rightAnchor = computeAnchorPoint(definition, barLeft + barWidth, capOffset, baseY + barHeight / 2.0F);
						Object[] layoutItem = new Object[]{seriesId, labelIndex, labelOffset, leftAnchor, rightAnchor};
						ListHelper.add(layoutItems, (Object)layoutItem);
					}
				}
			}

			// The segments are drawn once the whole stack of this category is known.
			double segmentRatio = 1.0D;

			for(int pendingIndex = 0; pendingIndex < pendingLabels.size(); ++pendingIndex) {
				Object[] pendingData = (Object[])pendingLabels.get(pendingIndex);
				DataPoint2 pointData = (DataPoint2)pendingData[0];
				float pendingX = (Float)pendingData[1];
				float pendingTop = (Float)pendingData[2];
				float pendingHeight = (Float)pendingData[3];
				double pendingValue = (Double)pendingData[4];
				double[] refRef = new double[]{segmentRatio};
				renderSegmentsByType(canvas, pointData, definition, pendingX, barWidth, labelGap, pendingTop, pendingHeight, pendingValue, refRef);
				segmentRatio = refRef[0];
			}

			pendingLabels.clear();
		}

		return layoutItems;
	}

	/**
	 * Lays out stacked bars per category and returns one entry per visible bar as {seriesIndex,
	 * categoryIndex, barAnchor, startAnchor, endAnchor}. Bars are also rendered to the canvas as a
	 * side effect. categoryCount must be non-zero, because the plot width is divided by it.
	 */
	static ArrayList layoutCategoryBars(Canvas canvas, ChartModel chart, double crossValue, int categoryCount) throws Exception {
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();

		Axis secondaryAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();

		// Screen Y of the value-axis zero line inside the plot band. Example: max 100, min -50,
		// height 150, bottom 300 gives a ratio of 100/150. Not reversed: 300 - 150 + 0.667*150 =
		// 250. Reversed: 300 - 0.667*150 = 200.
		float autoTitle = 0.0F;
		if (chart.getSecondaryAxis().isReversed()) {
			autoTitle = chart.getCategoryLabels().getBottom() - (float)Math.abs(secondaryAxis.getMaxValue()
					/ (float)(secondaryAxis.getMaxValue() - secondaryAxis.getMinValue())) * chart.getCategoryLabels().getHeight();
		} else {
			autoTitle = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()
					+ (float)Math.abs(secondaryAxis.getMaxValue() / (float)(secondaryAxis.getMaxValue() - secondaryAxis.getMinValue()))
					* chart.getCategoryLabels().getHeight();
		}

		// An axis type of 2 places categories by unit offsets rather than equal slots, so it takes
		// its own path.
		if (categoryAxis.getAxisType() == 2) {
			return layoutBarsByCategory(canvas, chart, autoTitle, crossValue);
		}

		ArrayList labels = new ArrayList();

		// Each category gets an equal horizontal slot. Example: width 400 with 4 categories gives
		// 100 per slot.
		float seriesCount2 = chart.getCategoryLabels().getWidth() / categoryCount;

		// On a logarithmic axis the range ends are compared in log space, so bar heights are
		// proportional there too.
		double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
		double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
		double axisY = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;

		float seriesCount3 = chart.getCategoryLabels().computeBarWidth(false, categoryCount, 1);

		float axisX = chart.getCategoryLabels().getDepth();

		// The half gap added to each slot's left edge centres the bar. Example: bar width 40 with
		// a 150% gap gives 60, so the bar starts 30 into its slot.
		float axisY2 = (seriesCount3 * (float)chart.getSeriesGap()) / 100.0F;

		List shapes = seriesCollection.getSortedItems();

		for (int l = 0; l < categoryCount; ++l) {
			int adjustedL = l;
			// Offsets above 180 walk the categories right to left, which changes the order in
			// which bars are drawn and collected.
			if (chart.getLabelOffset() > 180) {
				adjustedL = categoryCount - 1 - l;
			}

			float axisX2 = chart.getCategoryLabels().getLeft() + adjustedL * seriesCount2 + (axisY2 / 2.0F);
			ArrayList preparedLabels = new ArrayList();
			for (int j = 0; j < shapes.size(); ++j) {
				ChartPoint item = (ChartPoint) shapes.get(j);
				int seriesIndex = item.getSeriesIndex();
				DataPointList dataPoints = item.getDataPoints();
				int adjustedI = adjustedL;
				// A reversed category axis maps the screen slot to the opposite data index, so the
				// slot position and the data index are kept apart.
				if (categoryAxis.isReversed()) {
					adjustedI = categoryCount - 1 - adjustedL;
				}

				DataPoint dataPoint = dataPoints.getPoint(adjustedI);
				// Missing or empty points produce no bar and no label entry.
				if (dataPoint != null && !dataPoint.isEmpty()) {
					double extent = ExtentCalculator.computeExtent(shapes, adjustedI);

					// A zero extent is skipped because it is the divisor in the height scaling
					// below.
					if (extent != 0.0d) {
						double value = dataPoint.getValue();

						// Single-element arrays act as out parameters. The first array returns the
						// bar's own value and the second returns its stack reference.
						double[] adjustedVal = { value };
						double[] baseValue = { value };
						boolean isVisible = ExtentCalculator.resolveStackValues(adjustedVal, baseValue, shapes, j, adjustedI, secondaryAxis, extent);
						double barValue = adjustedVal[0];
						value = baseValue[0];

						if (isVisible) {
							// Height in pixels is value / extent / axis range * plot height.
							// Example: 30 / 1 / 150 * 150 = 30 px.
							float length1 = (float)(barValue / extent / (secondaryAxis2 - baseVal)
									* chart.getCategoryLabels().getHeight());
							float length2 = (float)(value / extent / (secondaryAxis2 - baseVal)
									* chart.getCategoryLabels().getHeight());

							float barStart;
							// Screen Y grows downward. A reversed axis grows bars down from the
							// zero line; otherwise the offset is subtracted and the length negated
							// so bars grow up.
							if (secondaryAxis.isReversed()) {
								barStart = autoTitle + (length2 - length1);
							} else {
								barStart = autoTitle - (length2 - length1);
								length1 = -length1;
							}

							float length3 = barStart + length1;

							// Both ends are clamped to the band [bottom - height, bottom] before
							// the length is recomputed, so bars beyond the axis range are cut off,
							// not drawn outside.
							if (barStart > chart.getCategoryLabels().getBottom()) {
								barStart = chart.getCategoryLabels().getBottom();
							}
							if (barStart < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
								barStart = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
							}
							if (length3 > chart.getCategoryLabels().getBottom()) {
								length3 = chart.getCategoryLabels().getBottom();
							}
							if (length3 < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
								length3 = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
							}
							float length = length3 - barStart;

							// Queued in value order so the segments below render after all series
							// of this category are known.
							insertLabelSorted(barValue, new Object[] { dataPoint, axisX2, barStart, length, value }, preparedLabels, secondaryAxis);
							PointF2 barAnchor = computeRotatedAnchor(chart, axisX2, seriesCount3, axisX, barStart, length);
							float labelOffsetY = axisX;

							// Flat series sit on the front plane with no depth offset.
							if (item.isFlat()) { labelOffsetY = 0.0F; }

							PointF2 startAnchor = computeAnchorPoint(chart, axisX2, labelOffsetY, autoTitle + length / 2.0F);
							PointF2 endAnchor = computeAnchorPoint(chart, axisX2 + seriesCount3, labelOffsetY, autoTitle
									+ length / 2.0F);

							ListHelper.add(labels, (Object) new Object[] { seriesIndex, adjustedI, barAnchor, startAnchor, endAnchor });
						}
					}
				}
			}
			// The accumulator is threaded through each render call through a one-element array and
			// starts at 1 for every category.
			double accumulated = 1.0f;
			for (int k = 0; k < preparedLabels.size(); ++k) {
				Object[] data = (Object[]) preparedLabels.get(k);
				DataPoint dataPoint = (DataPoint)data[0];
				double[] baseValue = { accumulated };
				renderSegmentsByType(canvas, dataPoint, chart, ((Float)data[1]).floatValue(), seriesCount3, axisX, ((Float)data[2]).floatValue(), ((Float)data[3]).floatValue(), ((Double)data[4]).doubleValue(), baseValue);
				accumulated = baseValue[0];
			}
			// The queue is per category; clearing it keeps segments from leaking into the next
			// slot.
			preparedLabels.clear();
		}

		return labels;
	}

	/**
	 * Date-style variant of layoutCategoryBars. The slot count comes from the number of base units
	 * between axis min and max, and each point is placed at its own unit offset. barSlotStart is
	 * the zero-line Y computed by the caller.
	 */
	private static ArrayList layoutBarsByCategory(Canvas canvas, ChartModel chart, float barSlotStart, double crossValue) throws Exception {
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();

		Axis secondaryAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();

		ArrayList labels = new ArrayList();

		int seriesCount = (int)categoryAxis.getMaxValue();
		int usedIndex = (int)(categoryAxis.getMinValue());

		int axisOffset = categoryAxis.getBaseUnit();

		// The +1 counts both ends. Example: min 0, max 6 in day units gives 7 slots.
		int usedIndex2 = AxisScaleMath.unitsBetween(axisOffset,
				seriesCount, usedIndex, chart.isAutoTitle()) + 1;

		float seriesCount2 = chart.getCategoryLabels().getWidth() / usedIndex2;

		double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
		double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();

		float seriesCount3 = chart.getCategoryLabels().computeBarWidth(false, usedIndex2, 1);

		float axisY = chart.getCategoryLabels().getDepth();

		float axisY2 = (seriesCount3 * (float)chart.getSeriesGap()) / 100.0F;

		PointIndexList pointIndices = PointIndexFactory.create(chart.getSeriesCollection().getCategoryValues(), chart.isAutoTitle());
		int pointCount = pointIndices.getCount();

		for (int l = 0; l < pointCount; ++l) {
			int actualSeriesIndex = l;
			if (chart.getLabelOffset() > 180) {
				actualSeriesIndex = pointCount - 1 - l;
			}
			// The slot index is the point's unit distance from the axis minimum, so gaps in the
			// dates leave empty slots.
			float axisTick = AxisScaleMath.unitsBetween(axisOffset,
					AxisScaleMath.toUnitIndex(axisOffset, pointIndices.get(actualSeriesIndex), chart.isAutoTitle())
					, (int)categoryAxis.getMinValue(), chart.isAutoTitle());

			float axisX = axisTick * seriesCount2;

			float axisX2 = chart.getCategoryLabels().getLeft() + (axisY2 / 2.0F) + axisX;
			ArrayList preparedLabels = new ArrayList();
			List shapes = seriesCollection.getSortedItems();
			for (int j = 0; j < shapes.size(); ++j) {
				ChartPoint item = (ChartPoint) shapes.get(j);
				int seriesIndex = item.getSeriesIndex();
				DataPointList dataPoints = item.getDataPoints();
				int adjustedL = actualSeriesIndex;
				if (categoryAxis.isReversed()) {
					adjustedL = pointCount - 1 - actualSeriesIndex;
				}

				DataPoint dataPoint = dataPoints.getPoint(adjustedL);
				if (dataPoint != null && !dataPoint.isEmpty()) {
					double extent = ExtentCalculator.computeExtent(shapes, adjustedL);

					if (extent != 0.0d) {
						double value = dataPoint.getValue();

						double[] baseValue = { value };
						double[] adjustedVal = { value };

						// Here the first array returns the bar value and the second the stack
						// reference used for the offset.
						boolean isVisible = ExtentCalculator.resolveStackValues(baseValue, adjustedVal, shapes, j, adjustedL, secondaryAxis, extent);
						double barValue = baseValue[0];
						double stackTop = adjustedVal[0];

						if (isVisible) {
							float length1 = (float)(barValue /
									extent / (secondaryAxis2 - baseVal)
									* chart.getCategoryLabels().getHeight());
							// The stack reference replaces the raw value, so the queued entry
							// carries the stack position.
							value = stackTop;
							float length2 = (float)(value /
								  extent / (secondaryAxis2 - baseVal)
									 * chart.getCategoryLabels().getHeight());

							float barStart;
							if (secondaryAxis.isReversed()) {
								barStart = barSlotStart + (length2 - length1);
							} else {
								barStart = barSlotStart - (length2 - length1);
								length1 = -length1;
							}

							float barEnd = barStart + length1;

							if (barStart > chart.getCategoryLabels().getBottom()) {
								barStart = chart.getCategoryLabels().getBottom();
							}
							if (barStart < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
								barStart = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
							}
							if (barEnd > chart.getCategoryLabels().getBottom()) {
								barEnd = chart.getCategoryLabels().getBottom();
							}
							if (barEnd < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
								barEnd = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
							}
							float length = barEnd - barStart;

							insertLabelSorted(barValue, new Object[] { dataPoint, axisX2, barStart, length, value }, preparedLabels, secondaryAxis);
							PointF2 barAnchor = computeRotatedAnchor(chart, axisX2, seriesCount3, axisY, barStart, length);
							float labelOffset = axisY;

							if (item.isFlat()) { labelOffset = 0.0F; }

							PointF2 startAnchor = computeAnchorPoint(chart, axisX2, labelOffset, barSlotStart + length / 2.0F);
							PointF2 endAnchor = computeAnchorPoint(chart, axisX2 + seriesCount3, labelOffset, barSlotStart
									+ length / 2.0F);

							ListHelper.add(labels, (Object) new Object[] { seriesIndex, adjustedL, barAnchor, startAnchor, endAnchor });
						}
					}
				}
			}

			double accumulated = 1.0f;
			for (int k = 0; k < preparedLabels.size(); ++k) {
				Object[] data = (Object[]) preparedLabels.get(k);
				DataPoint dataPoint = (DataPoint)data[0];
				double[] baseValue = { accumulated };
				renderSegmentsByType(canvas, dataPoint, chart, ((Float)data[1]).floatValue(), seriesCount3, axisY, ((Float)data[2]).floatValue(), ((Float)data[3]).floatValue(), ((Double)data[4]).doubleValue(), baseValue);
				accumulated = baseValue[0];
			}
			preparedLabels.clear();
		}

		return labels;
	}

	/**
	 * Lays out side-by-side bars and returns entries {seriesIndex, categoryIndex, pointPosition,
	 * labelAbove, anchor}. A label offset outside [0, 360) matches neither branch and yields an
	 * empty list.
	 */
	static ArrayList layoutBarsByValue(Canvas canvas, ChartModel chart, float baseline, double crossValue, int categoryCount) throws Exception {
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();

		Axis secondaryAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();

		if (categoryAxis.getAxisType() == 2) {
			return layoutBarsByValueOffset(canvas, chart, baseline, crossValue);
		}

		// Percent settings become fractions. Example: a gap of 150 becomes 1.5.
		float seriesGap = chart.getOverlap() / 100.0F;
		float barGapFactor = chart.getSeriesGap() / 100.0F;
		float barWidthFactor = chart.getBarWidth() / 100.0F;
		ArrayList entries = new ArrayList();

		float slotSize = chart.getCategoryLabels().getWidth() / categoryCount;
		double minVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
		double maxVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
		double refValue = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;
		// A slot holds one bar plus its gap. Example: slot 100 with gap 1.5 gives bar 40 and
		// spacing 60.
		float barWidth = slotSize / (1.0F + barGapFactor);
		float barSpacing = barWidth * barGapFactor;
		// Depth shift for this bar, scaled by the overlap fraction and reduced by the width
		// factor. Example: 0.5 * 100 / 2 = 25.
		float bottomY = seriesGap * slotSize / (1.0F + barWidthFactor);

		List shapes = seriesCollection.getSortedItems();

		// Series-major order for these offsets, category-major order for the others.
		if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90)
				|| (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
			for (int j = 0; j < shapes.size(); ++j) {
				int seriesPos = shapes.size() - 1 - j;
				if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
					seriesPos = shapes.size() - 1 - seriesPos;
				}
				if (chart.getSeriesAxis().isReversed()) {
					seriesPos = shapes.size() - 1 - seriesPos;
				}
				ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
				int seriesIndex = shape.getSeriesIndex();
				DataPointList dataPoints = shape.getDataPoints();
				for (int k = 0; k < categoryCount; ++k) {
					int adjustedK = k;
					// In [180, 270) categories are also walked right to left.
					if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
						adjustedK = categoryCount - 1 - adjustedK;
					}

					float axisX = chart.getCategoryLabels().getLeft() + (adjustedK * slotSize + (barSpacing / 2.0F));
					int labelIndex = adjustedK;
					if (categoryAxis.isReversed()) {
						labelIndex = categoryCount - 1 - adjustedK;
					}

					DataPoint dataPoint = dataPoints.getPoint(labelIndex);
					if (dataPoint != null && !dataPoint.isEmpty()) {
						double value = dataPoint.getValue();

						// The length is the signed distance from the crossing value to the scaled
						// point value, as a fraction of the axis range times plot height.
						float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
								/ (minVal - maxVal) * chart.getCategoryLabels().getHeight());

						if (secondaryAxis.isReversed()) {
							length = -length;
						}

						// Series indices are passed 1-based, together with the total series count.
						renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

						// The label goes above when the length is not positive, which in screen
						// coordinates means the bar rises.
						boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
						PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

						PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

						ListHelper.add(entries, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor });
					}
				}
			}
		} else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
				|| (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
			for (int j = 0; j < categoryCount; ++j) {
				int k = j;
				// In [270, 360) both the category and series orders run backward.
				if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
					k = categoryCount - 1 - k;
				}
				for (int l = 0; l < shapes.size(); ++l) {
					int seriesPos = l;
					if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
						seriesPos = shapes.size() - 1 - seriesPos;
					}
					if (chart.getSeriesAxis().isReversed()) {
						seriesPos = shapes.size() - 1 - seriesPos;
					}
					ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
					int seriesIndex = shape.getSeriesIndex();

					float axisX = chart.getCategoryLabels().getLeft()
							+ (k * slotSize + (barSpacing / 2.0F));
					DataPointList dataPoints = shape.getDataPoints();
					int labelIndex = k;
					if (categoryAxis.isReversed()) {
						labelIndex = categoryCount - 1 - k;
					}

					DataPoint dataPoint = dataPoints.getPoint(labelIndex);
					if (dataPoint != null && !dataPoint.isEmpty()) {
						double value = dataPoint.getValue();

						float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
								/ (minVal - maxVal) * chart.getCategoryLabels().getHeight());

						if (secondaryAxis.isReversed()) {
							length = -length;
						}

						renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

						boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
						PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

						PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

						ListHelper.add(entries, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor });
					}
				}
			}
		}
		return entries;
	}

	/**
	 * Date-style variant of layoutBarsByValue: slots come from base-unit counts and points sit at
	 * their unit offset. Each entry holds the anchor twice, so it has six elements, not five.
	 */
	private static ArrayList layoutBarsByValueOffset(Canvas canvas, ChartModel chart, float baseline, double crossValue) throws Exception {
		ShapeCollection2 seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();

		Axis secondaryAxis = chart.getSecondaryAxis();
		Axis categoryAxis = chart.getCategoryAxis();
		Axis seriesAxis = chart.getSeriesAxis();

		float seriesGap = chart.getOverlap() / 100.0F;
		float barGapFactor = chart.getSeriesGap() / 100.0F;
		float barWidthFactor = chart.getBarWidth() / 100.0F;

		ArrayList shapes2 = new ArrayList();
		int seriesCount = (int)categoryAxis.getMaxValue();
		int usedIndex = (int)categoryAxis.getMinValue();
		int baseUnit = categoryAxis.getBaseUnit();
		// Slot count includes both ends. Example: units 0 to 6 give 7 slots.
		int unitCount = AxisScaleMath.unitsBetween(baseUnit, seriesCount, usedIndex, chart.isAutoTitle()) + 1;

		float seriesCount2 = chart.getCategoryLabels().getWidth() / unitCount;

		double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
		double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
		double refValue = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;

		float barWidth = seriesCount2 / (1.0F + barGapFactor);
		float barSpacing = barWidth * barGapFactor;
		float bottomY = seriesGap * seriesCount2 / (1.0F + barWidthFactor);

		List shapes = seriesCollection.getSortedItems();
		PointIndexList pointIndices = PointIndexFactory.create(chart.getSeriesCollection().getCategoryValues(), chart.isAutoTitle());
		int pointCount = pointIndices.getCount();

		// Series-major order for these offsets, category-major order for the others.
		if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90)
				|| (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
			for (int j = 0; j < shapes.size(); ++j) {
				int seriesPos = shapes.size() - 1 - j;
				if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
					seriesPos = shapes.size() - 1 - seriesPos;
				}
				if (seriesAxis.isReversed()) {
					seriesPos = shapes.size() - 1 - seriesPos;
				}
				ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
				int seriesIndex = shape.getSeriesIndex();
				DataPointList dataPoints = shape.getDataPoints();
				for (int k = 0; k < pointCount; ++k) {
					int adjustedK = k;
					if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
						adjustedK = pointCount - 1 - adjustedK;
					}

					// The unit distance from the axis minimum picks the slot, so dates that are
					// not contiguous leave gaps.
					float unitOffset = AxisScaleMath.unitsBetween(baseUnit, AxisScaleMath.toUnitIndex(baseUnit, pointIndices.get(adjustedK), chart.isAutoTitle()), (int)categoryAxis.getMinValue(), chart.isAutoTitle());
					float axisX = seriesCount2 * unitOffset + chart.getCategoryLabels().getLeft() + (barSpacing / 2.0F);
					int labelIndex = adjustedK;
					if (categoryAxis.isReversed()) {
						labelIndex = pointCount - 1 - adjustedK;
					}

					DataPoint dataPoint = dataPoints.getPoint(labelIndex);
					if (dataPoint != null && !dataPoint.isEmpty()) {
						double value = dataPoint.getValue();

						float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
								/ (secondaryAxis2 - baseVal) * chart.getCategoryLabels().getHeight());

						if (secondaryAxis.isReversed()) {
							length = -length;
						}

						renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

						boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
						PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

						PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

						ListHelper.add(shapes2, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor, anchor });
					}
				}
			}
		} else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
				|| (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
			// The category offset is computed once per category and shared by every series in it.
			for (int j = 0; j < pointCount; ++j) {
				int adjustedJ = j;
				if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
					adjustedJ = pointCount - 1 - adjustedJ;
				}
				float axisTick = AxisScaleMath.unitsBetween(baseUnit, AxisScaleMath.toUnitIndex(baseUnit, pointIndices.get(adjustedJ), chart.isAutoTitle()), (int)categoryAxis.getMinValue(), chart.isAutoTitle());

				float axisX = seriesCount2 * axisTick + chart.getCategoryLabels().getLeft() + (barSpacing / 2.0F);
				for (int k = 0; k < shapes.size(); ++k) {
					int seriesPos = k;
					if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
						seriesPos = shapes.size() - 1 - seriesPos;
					}
					if (seriesAxis.isReversed()) {
						seriesPos = shapes.size() - 1 - seriesPos;
					}
					ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
					int seriesIndex = shape.getSeriesIndex();
					DataPointList dataPoints = shape.getDataPoints();
					int labelIndex = adjustedJ;
					if (categoryAxis.isReversed()) {
						labelIndex = pointCount - 1 - adjustedJ;
					}
					DataPoint dataPoint = dataPoints.getPoint(labelIndex);
					if (dataPoint != null && !dataPoint.isEmpty()) {
						double value = dataPoint.getValue();

						float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
								/ (secondaryAxis2 - baseVal) * chart.getCategoryLabels().getHeight());

						if (secondaryAxis.isReversed()) {
							length = -length;
						}

						renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

						boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
						PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

						PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

						ListHelper.add(shapes2, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor, anchor });
					}
				}
			}
		}
		return shapes2;
	}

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

	/// <summary>
	/// This method computes the layout of the data labels.
	/// </summary>
	/// <param name="rc">The RenderContext object.</param>
	/// <param name="_chart">The ChartDefinition object.</param>
	/// <param name="_dataLabels">The collection of data labels.</param>
	static void layoutDataLabels(Canvas rc, ChartDefinition _chart, ArrayList _dataLabels) throws Exception {
		SeriesCollection seriesCollection = _chart.getSeriesCollection();
		int index = 0;
		float x = 0, y = 0;
		for (index = 0; index < _dataLabels.size(); index++) {
			Object[] objects = (Object[]) _dataLabels.get(index);

			//Get series index, data point index, data label position, hotspot position
			int sIndex = (Integer) objects[0];
			int dpIndex = (Integer) objects[1];
			PointF2 pos = (PointF2) objects[2];
			PointF2 hsPoint = (PointF2) objects[3];

			// Get the associated data point and its data label.
			ChartPoint dp = seriesCollection.getShapeAt(sIndex);
			LabelElement label = dp.getDataPoints().getPoint(dpIndex).getDataLabel();

			LabelLayoutUtil.prepareDataLabel(_chart, sIndex, dpIndex);

			// Determine the dimensions of the data label.
			SizeF2 size = LabelLayoutUtil.measureDataLabel(rc,
					_chart.getCategoryAxis(), seriesCollection, sIndex, dpIndex, (int) _chart.getCategoryLabels().getWidth());

			// Set the data label position considering the position's center.
			x = pos.getX() - size.getWidth() / 2;
			y = pos.getY() - size.getHeight() / 2;

			label.getShape().layoutBounds = new Bounds(MathUtil.toCoordinate((double) x), MathUtil.toCoordinate((double) y),
					MathUtil.toLength((double) size.getWidth()), MathUtil.toLength((double) size.getHeight()));
			// The layout must be updated before layoutDataLabel runs, because that call reads
			// renderBounds derived from layoutBounds.
			label.getShape().updateLayout();

			// Apply the computed layout to the label.
			LabelLayoutUtil.layoutDataLabel(rc,
					_chart.getCategoryAxis(), seriesCollection, sIndex, dpIndex, label.getShape().renderBounds);

			// A leader line is drawn only when the label is not both positioned and at its default
			// position.
			boolean is_visible = label.getShape().isPositioned() && label.getShape().isDefaultPosition();

			// Render leader line for data label.
			if (dp.hasLeaderLines() && !is_visible)
				LabelLayoutUtil.drawLeaderLine(rc, dp.getLeaderLines(), label.getShape().renderBounds, hsPoint, 4f);
		}
	}

	/// <summary>
	/// Computes the stacking ratios of the point and builds its shape points.
	/// </summary>
	private static void renderSegmentsByType(Canvas rc, DataPoint2 p, ChartDefinition _chart, float z1, float z2, float x1, float y1, float width, double totalSum, double[] firstSum) throws Exception {
		double dx = 0, dy = 1;
		double SumPointZeroPos = 0, SumPointMinPos = 0;
		double sum_positive = 0;
		double sum_negative = 0;
		double[] positive;
		double[] negative;

		ChartPoint pt = p.getOwner().getChartPoint();

		switch (pt.getShapeType()) {
			case 0:
				dx = 1;
				dy = 1;
				buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;

			case 1:
				if (pt.isStacked()) {
					ArrayList _points = _chart.getSeriesCollection().getSortedItems();
					// _pt is the first sorted series, and only that series shifts its value by
					// basepos in the branches below.
					ChartPoint _pt = (ChartPoint) _points.get(0);

					// The axis type picks the base the stack grows from: type 1 uses the secondary
					// axis base value and type 2 its crossing point; any other type keeps the base
					// at 0.
					int axesType = PointIndexFactory.getAxisType(_points);
					double basepos = 0;
					if (axesType == 1)
						basepos = _chart.getSecondaryAxisModel().getBaseValue();
					else if (axesType == 2)
						basepos = _chart.getSecondaryAxisModel().getCrossesAt();

					// One-element arrays stand in for out parameters, because sumPositiveNegative
					// writes the positive and negative stack totals back through them.
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					sumPositiveNegative(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						// A zero value makes the segment collapse: dx and dy both take the running
						// sum passed in firstSum[0], so the segment has no height.
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						double q = p.getValue();
						if (pt == _pt) {
							q -= basepos;
						}
						// Stacked values above zero on the first series subtract basepos from q,
						// so the first segment starts at the axis base rather than at zero. dx and
						// dy are the fractions of the positive stack total where the segment
						// begins and ends; a zero stack total falls back to 1 to avoid dividing by
						// zero.
						dx = sum_positive == 0.0 ? 1 : (sum_positive - totalSum) / ((sum_positive) - basepos);
						// Worked example with basepos 0: sum_positive 10, totalSum 6 and q 4 give
						// dx = (10-6)/10 = 0.4 and dy = (10-2)/10 = 0.8.
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - q)) / ((sum_positive) - basepos);
					} else {
						double q = p.getValue();
						if (pt == _pt) {
							q -= basepos;
						}
						// Negative values are scaled against the negative stack total, so dx and
						// dy measure the segment within the stack below the base.
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / ((sum_negative) - basepos);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - q)) / ((sum_negative) - basepos);
					}

				} else if (pt.isStackedArea()) {
					sum_positive = 0;
					sum_negative = 0;
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					sumPositiveNegative(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						// Stacked-area points in this case use the same ratio but ignore basepos.
						// Example: sum_positive 8, totalSum 8 and value 2 give dx = 0 and dy =
						// 0.25.
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}
				}

				buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;

			case 2:
				if (pt.isStacked()) {
					sum_positive = 0;
					sum_negative = 0;
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					// Unlike the area branch, stacked points in this case take their totals from
					// findExtremeSums instead of sumPositiveNegative.
					findExtremeSums(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}

				} else if (pt.isStackedArea()) {
					sum_positive = 0;
					sum_negative = 0;
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					sumPositiveNegative(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}
				} else {
					// A point that is not stacked keeps dy at 1, and only its start ratio comes
					// from getOverflowRatio.
					dx = (float) getOverflowRatio(p);
					dy = 1;
				}

				buildSegmentPoints(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;

			case 3:
				dx = 1;
				dy = 1;
				buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;

			case 4:
				// Stacked and stacked-area points share one ratio path here, and both use
				// sumPositiveNegative. Any other point keeps dx and dy at 1.
				if (pt.isStacked() || pt.isStackedArea()) {
					sum_positive = 0;
					sum_negative = 0;
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					sumPositiveNegative(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}
				}

				buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;

			case 5:
				sum_positive = 0;
				sum_negative = 0;
				// The sums are reset before either branch, so the arrays always start at zero.
				SumPointMinPos = 0;

				if (pt.isStacked()) {
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					findExtremeSums(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}
				} else if (pt.isStackedArea()) {
					positive = new double[] { sum_positive };
					negative = new double[] { sum_negative };
					sumPositiveNegative(pt.getSeriesGroup(),
							p.getIndex(), positive, negative);
					sum_positive = positive[0];
					sum_negative = negative[0];

					if (p.getValue() == 0) {
						SumPointZeroPos = SumPointMinPos = firstSum[0];
						dx = SumPointZeroPos;
						dy = SumPointMinPos;
					} else if (p.getValue() > 0) {
						dx = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum)) / (sum_positive);
						dy = sum_positive == 0.0 ? 1 : (sum_positive - (totalSum - p.getValue())) / (sum_positive);
					} else {
						dx = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum)) / (sum_negative);
						dy = sum_negative == 0.0 ? 1 : (sum_negative - (totalSum - p.getValue())) / (sum_negative);
					}
				} else {
					dx = (float) getOverflowRatio(p);
					dy = 1;
				}

				buildSliceEdges(rc, p, _chart, z1, z2, x1, y1, width, (float) dx, (float) dy);
				break;
		}
	}

	/// <summary>
	/// Get corner point from label rectangle.
	/// </summary>
	static PointF2 getCornerPoint(ChartDefinition chart, float r, float start, float sweep, int idx) {
		PointF2 center = new PointF2(chart.getCategoryLabels().getLeft() + chart.getCategoryLabels().getWidth() / 2, r);
		PointF2[] vecs = new PointF2[4];
		MathUtil.initPoints(vecs);

		// The label offset angle, taken mod 180, sets the horizontal skew dyn in proportion to
		// sweep. The margin angle sets the vertical depth dy in the same way.
		float dxn = (float) Math.sin(chart.getLabelOffset() % 180 * Math.PI / 180);
		float dyn = sweep * dxn;
		dxn = (float) Math.sin(chart.getMargin() * Math.PI / 180);
		float dy = sweep * dxn;

		// Offsets below 180 degrees (mod 360) skew the far edge to the right; otherwise it skews
		// to the left, so the quad stays centred.
		if (chart.getLabelOffset() % 360 < 180) {
			vecs[0].setX(center.getX() - (start + dyn) / 2);
			vecs[1].setX(vecs[0].getX() + start);
			vecs[2].setX(vecs[1].getX() + dyn);
			vecs[3].setX(vecs[0].getX() + dyn);
		} else {
			vecs[0].setX(center.getX() - (start - dyn) / 2);
			vecs[1].setX(vecs[0].getX() + start);
			vecs[2].setX(vecs[1].getX() - dyn);
			vecs[3].setX(vecs[0].getX() - dyn);
		}

		// Corners 0 and 1 are the front edge, half the depth below the centre; corners 2 and 3 are
		// the back edge, a full depth above it.
		vecs[0].setY(center.getY() + dy / 2);
		vecs[1].setY(vecs[0].getY());
		vecs[2].setY(vecs[1].getY() - dy);
		vecs[3].setY(vecs[2].getY());

		return vecs[idx];
	}

	/// <summary>
	/// Calculate the two end points of a bar.
	/// </summary>
	static PointF2[] buildEndPoints(Canvas rc, ChartDefinition chart, float base, float x1, float y1, float height, int index, int seriesGroupSize) {
		// The gap between bars is the overlap percentage of height. Example: height 20 and overlap
		// 50 give a gap of 10.
		float gapHeight = height * chart.getOverlap() / 100.0f;
		PointF2[] vecs = new PointF2[2];
		MathUtil.initPoints(vecs);

		float base1 = chart.getCategoryLabels().getBaseline();
		LabelStyle axis = chart.getSeriesAxis();
		// Each series gets an equal share of the category depth, and catMid is the middle slot.
		// For 4 series catMid is 2.0; for 3 series it is 1.5.
		float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
		float catMid = seriesGroupSize / 2.0f;

		if (axis.isReversed()) {
			// A reversed axis mirrors the 1-based index, so for 4 series index 1 becomes 4.
			index = seriesGroupSize + 1 - index;
		}

		// Series at or before the middle slot are placed on the front side and use corners 0 and
		// 1. The rest use corners 3 and 2, and their offset is mirrored in sign.
		if (index <= catMid && !axis.isReversed()) {
			//odd series group
			float z1 = 2 * ((catMid - index) * catDelta + gapHeight / 2 + height);

			// A bar end below the baseline uses the lower corner of the pair, and one above it
			// uses the upper corner. The sweep is always twice the distance to the baseline, so it
			// is never negative.
			if (y1 <= base1) {
				float sweep = 2 * (base1 - y1);
				vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 0);
				vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 - height * 2, 0);
			} else {
				float sweep = 2 * (y1 - base1);
				vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 1);
				vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 - height * 2, 1);
			}
		} else {
			//even series group
			float z1 = 2 * ((index - catMid) * catDelta - gapHeight / 2 - height);

			if (y1 <= base1) {
				float sweep = 2 * (base1 - y1);
				vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 3);
				vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 + height * 2, 3);
			} else {
				float sweep = 2 * (y1 - base1);
				vecs[0] = getCornerPoint(chart, base + x1, sweep, z1, 2);
				vecs[1] = getCornerPoint(chart, base + x1, sweep, z1 + height * 2, 2);
			}
		}

		return vecs;
	}

	/// <summary>
	/// Builds the shape points of the point by its shape type.
	/// </summary>
	private static void renderSegmentsWithIndices(Canvas rc, DataPoint2 p, ChartDefinition _chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize) throws Exception {
		switch (p.getOwner().getChartPoint().getShapeType()) {
			case 0:
				buildRingSegments(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 1);
				break;
			case 1:
				buildRingSegments(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 0);
				break;
			case 3:
				buildArcPoints(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 1);
				break;
			case 4:
				buildArcPoints(rc, p, _chart, z1, z2, x1, y1, width, index, seriesGroupSize, 0);
				break;
		}
	}

	/// <summary>
	/// Build model points for simple bar.
	/// </summary>
	private static void buildRingSegments(Canvas rc, DataPoint2 p, ChartDefinition chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize, float ratio) throws Exception {
		float h = width * chart.getOverlap() / 100.0f;
		PointF2[] vertices = new PointF2[8];
		MathUtil.initPoints(vertices);

		float base = chart.getCategoryLabels().getBaseline();
		LabelStyle axis = chart.getSeriesAxis();
		// The inner edge starts at x1 plus half of y1 times (1 - ratio), so with ratio 0 it is
		// centred on the bar, and with ratio 1 it lines up with the outer edge.
		float y0 = x1, y2 = x1 + y1 * (1 - ratio) / 2;
		float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
		float catMid = seriesGroupSize / 2.0f;
		if (axis.isReversed()) {
			index = seriesGroupSize + 1 - index;
		}

		boolean oddSeriesGroup = index <= catMid && !axis.isReversed();
		float sweep = 2 * ((index - catMid) * catDelta - h / 2 - width);
		int cornerIdx0 = 0, cornerIdx1 = 0;
		if (oddSeriesGroup) {
			sweep = -sweep;
			cornerIdx0 = 0;
			cornerIdx1 = 1;
		} else {
			cornerIdx0 = 3;
			cornerIdx1 = 2;
		}

		PointF2.getEmpty();
		// The loop runs twice: first i = 3, then i = 1. It fills the outer vertices 0..3 and the
		// inner vertices 4..7, and the first pass pairs slot 0 with slot 3.
		for (int i = 3, subIndex = 0; subIndex < 2; subIndex++, i = 1) {
			if (y0 <= base) {
				float sweep1 = 2 * (base - y0);
				vertices[subIndex] = getCornerPoint(chart, z1, sweep1, sweep, cornerIdx0);
				if (oddSeriesGroup) {
					vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep - width * 2, cornerIdx0);
				} else {
					vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep + width * 2, cornerIdx0);
				}
			} else {
				float sweep1 = 2 * (y0 - base);
				vertices[subIndex] = getCornerPoint(chart, z1, sweep1, sweep, cornerIdx1);
				if (oddSeriesGroup) {
					vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep - width * 2, cornerIdx1);
				} else {
					vertices[subIndex + i] = getCornerPoint(chart, z1, sweep1, sweep + width * 2, cornerIdx1);
				}
			}

			// sweep2 is recomputed on each pass because the ratio-1 branch below changes it in
			// place.
			float sweep2 = 2 * ((index - catMid) * catDelta - h / 2 - width);
			if (oddSeriesGroup) {
				sweep2 = -sweep2;
			}

			if (y2 <= base) {
				float sweep1 = 2 * (base - y2);
				PointF2 point1 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx0);
				vertices[subIndex + 4].setX(point1.getX());
				vertices[subIndex + 4].setY(point1.getY() + z2);

				// With ratio 1 the inner far edge gets the full bar depth; with any other ratio it
				// keeps the same offset as the near edge, which gives a tapered end.
				if (ratio == 1) {
					if (oddSeriesGroup) {
						sweep2 -= width * 2;
					} else {
						sweep2 += width * 2;
					}
				}

				PointF2 point2 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx0);
				vertices[subIndex + i + 4].setX(point2.getX());
				vertices[subIndex + i + 4].setY(point2.getY() + z2);
			} else {
				float sweep1 = 2 * (y2 - base);
				PointF2 point1 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx1);
				vertices[subIndex + 4].setX(point1.getX());
				vertices[subIndex + 4].setY(point1.getY() + z2);
				if (ratio == 1) {
					if (oddSeriesGroup) {
						sweep2 -= width * 2;
					} else {
						sweep2 += width * 2;
					}
				}
				PointF2 point2 = getCornerPoint(chart, z1, sweep1, innerSweep(sweep2, oddSeriesGroup, width, ratio), cornerIdx1);
				vertices[subIndex + i + 4].setX(point2.getX());
				vertices[subIndex + i + 4].setY(point2.getY() + z2);
			}

			// Moves to the bar's far end for the second pass; the inner edge advances only by y1
			// times ratio.
			y0 += y1;
			y2 += y1 * ratio;

			sweep = 2 * ((index - catMid) * catDelta - h / 2 - width);
			if (oddSeriesGroup) {
				sweep = -sweep;
			}
		}

		//Fill 3D region
		p.getOuterPoints().add(new PointF2(vertices[0].getX(), vertices[0].getY()));
		p.getOuterPoints().add(new PointF2(vertices[1].getX(), vertices[1].getY()));
		p.getOuterPoints().add(new PointF2(vertices[2].getX(), vertices[2].getY()));
		p.getOuterPoints().add(new PointF2(vertices[3].getX(), vertices[3].getY()));
		p.getInnerPoints().add(new PointF2(vertices[4].getX(), vertices[4].getY()));
		p.getInnerPoints().add(new PointF2(vertices[5].getX(), vertices[5].getY()));
		p.getInnerPoints().add(new PointF2(vertices[6].getX(), vertices[6].getY()));
		p.getInnerPoints().add(new PointF2(vertices[7].getX(), vertices[7].getY()));

		drawGroupedSegments(rc, chart, p, vertices, z2);
	}

	/// <summary>
	/// Build model points for arc/doughnut.
	/// </summary>
	private static void buildArcPoints(Canvas rc, DataPoint2 p, ChartDefinition chart, float z1, float z2, float x1, float y1, float width, int index, int seriesGroupSize, float ratio) throws Exception {
		float base = chart.getCategoryLabels().getBaseline();

		// 1 degree Build curve points
		HashMap curve1 = new HashMap();
		HashMap curve2 = new HashMap();

		// y0 is the centre of the arc, and y1/2 is its radius along the value axis.
		float y0 = x1 + y1 / 2;
		float h = width * chart.getOverlap() / 100.0f;
		LabelStyle axis = chart.getSeriesAxis();
		float catDelta = chart.getCategoryLabels().getDepth() / seriesGroupSize;
		float catMid = seriesGroupSize / 2.0f;
		if (axis.isReversed()) {
			index = seriesGroupSize + 1 - index;
		}

		boolean oddSeriesGroup = index <= catMid && !axis.isReversed();
		float sweep = 2 * ((index - catMid) * catDelta - h / 2 - width / 2);
		int cornerIdx0 = 0, cornerIdx1 = 0;
		if (oddSeriesGroup) {
			sweep = -sweep;
			cornerIdx0 = 0;
			cornerIdx1 = 1;
		} else {
			cornerIdx0 = 3;
			cornerIdx1 = 2;
		}

		// Samples the half circle in 1-degree steps and mirrors each sample to 360 - i to cover
		// the full circle. Keys 0 and 180 are reached from both sides, and containsKey keeps the
		// first point stored for them.
		for (int i = 0; i <= 180; i++) {
			double theta = Math.PI * i / 180;
			float oy = (float) (width * Math.sin(theta));
			float dy = (float) (y0 + y1 / 2 * Math.cos(theta));
			if (dy <= base) {
				float sweep1 = 2 * (base - dy);
				if (!curve1.containsKey(360 - i)) {
					curve1.put(360 - i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx0));
				}

				if (!curve1.containsKey(i)) {
					curve1.put(i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx0));
				}
			} else {
				float sweep1 = 2 * (dy - base);
				if (!curve1.containsKey(360 - i)) {
					curve1.put(360 - i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx1));
				}

				if (!curve1.containsKey(i)) {
					curve1.put(i, getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx1));
				}
			}

			// The second curve is the inner ring, scaled by ratio and shifted by z2. With ratio 0
			// it collapses to the centre line.
			dy = (float) (y0 + y1 / 2 * ratio * Math.cos(theta));
			oy = (float) (width * ratio * Math.sin(theta));
			if (dy <= base) {
				float sweep1 = 2 * (base - dy);
				if (!curve2.containsKey(360 - i)) {
					PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx0);
					point.setY(point.getY() + z2);
					curve2.put(360 - i, point);
				}

				if (!curve2.containsKey(i)) {
					PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx0);
					point.setY(point.getY() + z2);
					curve2.put(i, point);
				}
			} else {
				float sweep1 = 2 * (dy - base);
				if (!curve2.containsKey(360 - i)) {
					PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(360 - i, oddSeriesGroup, sweep, oy), cornerIdx1);
					point.setY(point.getY() + z2);
					curve2.put(360 - i, point);
				}

				if (!curve2.containsKey(i)) {
					PointF2 point = getCornerPoint(chart, z1, sweep1, offsetForQuadrant(i, oddSeriesGroup, sweep, oy), cornerIdx1);
					point.setY(point.getY() + z2);
					curve2.put(i, point);
				}
			}
		}

		//Fill 3D region for arc into datapoint
		for (int i = 0; i < 360; i++) {
			p.getInnerPoints().add(curve1.get(i));
			p.getOuterPoints().add(curve2.get(i));
		}

		drawSurface(rc, p, curve1, curve2, z2, 180, 360, 0);
	}

	/**
	 * Returns base + delta for angles up to 180 and base - delta above, with the signs swapped
	 * when invert is set; for example angle 90, base 10, delta 3 gives 13, or 7 when inverted.
	 */
	private static float offsetForQuadrant(int angle, boolean invert, float base, float delta) {
		float result;
		if (invert) {
			if (angle <= 180) {
				result = base - delta;
			} else {
				result = base + delta;
			}
		} else if (angle <= 180) {
			result = base + delta;
		} else {
			result = base - delta;
		}


		return result;
	}

	/**
	 * Shifts base by the part of length not covered by ratio; for example base 10, length 20,
	 * ratio 0.25 gives 10 + 20 * 0.75 = 25, or -5 when inverted.
	 */
	private static float applyScaledOffset(float base, boolean invert, float length, float ratio) {
		float result;
		if (invert) {
			result = base - length * (1.0F - ratio);
		} else {
			result = base + length * (1.0F - ratio);
		}


		return result;
	}

	// Each entry of groups is null or an Object[] { DataPoint, PointF2[] }.
	private static void renderPointGroups(Canvas shapeCanvas, ChartDefinition seriesChart, List groups)
			throws Exception {
		int index;
		for (index = 0; index < groups.size(); ++index) {
			if (groups.get(index) != null) {
				Object[] group = (Object[]) groups.get(index);
				DataPoint point = (DataPoint) group[0];
				if (point != null) {
					PointF2[] points = (PointF2[]) group[1];

					for (int j = 0; j < points.length; ++j) {
						point.getFrontPoints().add(points[j]);
					}
				}
			}
		}

		// Front points are collected for every data point before this check, so they are available
		// even when drawing is skipped.
		if (seriesChart.isRendering()) return;
		GraphicsState2 state = shapeCanvas.save();
		shapeCanvas.setSmoothing(4, true);
		// A band needs two groups, so with zero or one group nothing is drawn between the save and
		// restore.
		if (groups.size() > 1) {
			PointF2[] previous = null;

			// Seeds previous with the first non-null group's points; index is advanced past it so
			// the next loop starts pairing from the group after it.
			for (index = 0; index < groups.size(); ++index) {
				if (groups.get(index) != null) {
					previous = (PointF2[]) ((Object[]) groups.get(index))[1];
					++index;
					break;
				}
			}

			for (; index < groups.size(); ++index) {
				if (groups.get(index) != null) {
					Object[] group = (Object[]) groups.get(index);
					DataPoint point = (DataPoint) group[0];
					PointF2[] current = (PointF2[]) group[1];
					renderSegmentBand(shapeCanvas, seriesChart, point, previous, current);
					previous = current;
				} else {
					// A null group resets previous, so the next present group only becomes the
					// start of a new run and is not joined to anything before the gap.
					previous = null;
				}
			}
		}

		shapeCanvas.restore(state);
	}

	private static void renderSegmentBand(Canvas canvas, ChartDefinition chart, DataPoint dataPoint, PointF2[] previous,
										  PointF2[] current) throws Exception {
		// Returns without drawing when either neighbour is missing, so a null group between two
		// present ones leaves a gap instead of a band bridging it.
		if (previous == null || current == null || dataPoint == null) return;


		BrushFactory brushFactory = dataPoint.getBrushFactory();
		GraphicsPath2 path = new GraphicsPath2();
		path.addPolygon(new PointF2[] { previous[0], current[0], current[1], previous[1] });
		Brush2 brush = null;
		// Both the X and Y of the two second points must differ; an equal X would make the slope a
		// division by zero, and an equal Y gives a flat line, so either case falls back to the
		// unshaded brush.
		if (previous[1].getX() != current[1].getX() && previous[1].getY() != current[1].getY()) {
			// Shade depending on which side of the line through the second points the first point lies.
			float zero = 0.0F;
			// Y values are negated so the line is worked out with y growing upward; slope and
			// intercept describe the line through previous[1] and current[1] in that flipped
			// space.
			float slope = (zero - previous[1].getY() - (zero - current[1].getY())) / (previous[1].getX() - current[1].getX());
			float intercept = zero - current[1].getY() - slope * current[1].getX();
			float pointY = zero - current[0].getY();
			float lineY = slope * current[0].getX() + intercept;
			// Label offsets strictly between 0 and 180 use a lighter shade (0.95) for points on or
			// below the line than other offsets do (0.75); points above the line get 0.6 either
			// way.
			if (chart.getLabelOffset() > 0 && chart.getLabelOffset() < 180) {
				if (pointY > lineY) {
					brush = brushFactory.createBrush(path, 0.6F);
				} else {
					brush = brushFactory.createBrush(path, 0.95F);
				}
			} else if (pointY > lineY) {
				brush = brushFactory.createBrush(path, 0.6F);
			} else {
				brush = brushFactory.createBrush(path, 0.75F);
			}
		} else {
			brush = brushFactory.createBrush(path);
		}

		canvas.fillPath(brush, path);
		Pen2 pen = dataPoint.getLineFormat().createPen(path);
		canvas.drawLine(pen, previous[0], current[0]);
		canvas.drawLine(pen, current[0], current[1]);
		canvas.drawLine(pen, current[1], previous[1]);
		canvas.drawLine(pen, previous[1], previous[0]);
		// The brush and pen are disposed only after all four edges are drawn, and only when no
		// call above throws.
		brush.dispose();
		pen.dispose();
	}

	private static PointF2 computePointPosition(ChartDefinition chart, float left, float shift, float top, float width,
												float height, int index, int count, boolean stacked) {
		// The rotation is split into 45 degree sectors, each with its own offsets.
		int sector = chart.getLabelOffset() / 45;
		float offsetX = 0.0F;
		float offsetY = 0.0F;
		switch (sector) {
		case 0:
		case 8:
			offsetX = width / 2.0F;
			offsetY = 0.0F;
			break;
		case 1:
			offsetX = width;
			offsetY = height / 2.0F;
			break;
		case 2:
			offsetX = width;
			offsetY = height / 2.0F;
			break;
		case 3:
			offsetX = width / 2.0F;
			offsetY = height;
			break;
		case 4:
			offsetX = width / 2.0F;
			offsetY = height;
			break;
		case 5:
			offsetX = 0.0F;
			offsetY = height / 2.0F;
			break;
		case 6:
			offsetX = 0.0F;
			offsetY = height / 2.0F;
			break;
		case 7:
			offsetX = width / 2.0F;
			offsetY = 0.0F;
		}

		PointF2 point;
		float center = chart.getCategoryLabels().getCenter();
		offsetX = top + offsetX;
		Axis axis = chart.getSeriesAxis();
		float overlap = height * chart.getOverlap() / 100.0F;
		// Integer count divides a float length, so a count of zero gives an infinite step, not an
		// exception.
		float step = chart.getCategoryLabels().getLength() / count;
		float half = count / 2.0F;
		// On a reversed axis the index is mirrored, with 1 mapping to count; this suggests indices
		// run from 1 to count.
		if (axis.isReversed()) index = count + 1 - index;

		// Because of the reversed check, a reversed axis always takes the second branch, whatever
		// the mirrored index is.
		if (index <= half && !axis.isReversed()) {
			// The extent grows with the distance from the middle index; for example count 4, index
			// 1, step 10, overlap 0, height 5 and offsetY 0 give ((2 - 1) * 10 + 5) * 2 = 30.
			float extent = ((half - index) * step + overlap / 2.0F + height - offsetY) * 2.0F;
			if (offsetX <= center) point = getCornerPoint(chart, left + shift, 2.0F * (center - offsetX), extent, 0);
			else point = getCornerPoint(chart, left + shift, 2.0F * (offsetX - center), extent, 1);
		} else {
			float extent = ((index - half) * step - overlap / 2.0F - height + offsetY) * 2.0F;
			if (offsetX <= center) point = getCornerPoint(chart, left + shift, 2.0F * (center - offsetX), extent, 3);
			else point = getCornerPoint(chart, left + shift, 2.0F * (offsetX - center), extent, 2);
		}


		return point;
	}

	/**
	 * Returns the share of the largest excursion from the axis base, on this point's side, that
	 * this point's clamped value does not reach. For example base 0, largest excursion 40 and
	 * value 10 give (40 - 10) / 40 = 0.75. Returns 1 when no value lies on that side.
	 */
	static double getOverflowRatio(DataPoint dataPoint) {
		double maxAbove = 0.0D;
		double maxBelow = 0.0D;
		Axis axis = dataPoint.getSeries().getValueAxis();
		double baseValue = axis.getBaseValue();
		ShapeCollection2 seriesCollection = dataPoint.getSeries().getSeriesCollection();
		seriesCollection.getMaxColumnCount();

		// Scans every series at each category index of this point and keeps the largest distance
		// above and below the base; values equal to the base count on neither side.
		for (int category = 0; category < dataPoint.getItems().getCount(); ++category) {
			for (int s = 0; s < seriesCollection.getCount(); ++s) {
				DataPoint point = seriesCollection.getShapeAt(s).getDataPoints().findPoint(category);
				if (point != null) {
					double value = point.getValue();
					if (value > baseValue && maxAbove < value - baseValue) maxAbove = value - baseValue;

					if (value < baseValue && maxBelow < baseValue - value) maxBelow = baseValue - value;
				}
			}
		}

		double limited = axis.clampValue(dataPoint.getValue());
		// A value equal to the base is treated as above the base.
		if (dataPoint.getValue() >= baseValue) return maxAbove == 0.0D ? 1.0D : (maxAbove - (limited - baseValue)) / maxAbove;
		else return maxBelow == 0.0D ? 1.0D : (maxBelow - (baseValue - limited)) / maxBelow;
	}

	/**
	 * The results go into element 0 of the arrays passed in, which are reset first; zero values
	 * add to neither sum. Every series must have a point at index, since getPoint is used without
	 * a null check.
	 */
	static void sumPositiveNegative(ShapeCollection2 shapeCollection2, int index, double[] positive, double[] negative) {
		positive[0] = 0.0D;
		negative[0] = 0.0D;

		for (int s = 0; s < shapeCollection2.getCount(); ++s) {
			double value = shapeCollection2.getShapeAt(s).getDataPoints().getPoint(index).getValue();
			if (value > 0.0D) positive[0] += value;


			if (value < 0.0D) negative[0] += value;
		}
	}

	/**
	 * Keeps the largest positive column total and the most negative negative total; both start at
	 * 0, so with no columns, or no values of a sign, the result stays 0.
	 */
	static void findExtremeSums(ShapeCollection2 shapeCollection2, int index, double[] maxPositive, double[] minNegative) {
		maxPositive[0] = 0.0D;
		minNegative[0] = 0.0D;
		int columnCount = shapeCollection2.getMaxColumnCount();

		for (int column = 0; column < columnCount; ++column) {
			double positiveTotal = 0.0D;
			double negativeTotal = 0.0D;
			double[] positiveSum = new double[]{0.0D};
			double[] negativeSum = new double[]{0.0D};
			sumPositiveNegative(shapeCollection2, column, positiveSum, negativeSum);
			double positive = positiveSum[0];
			double negative = negativeSum[0];
			if (positive > maxPositive[0]) maxPositive[0] = positive;


			if (negative < minNegative[0]) minNegative[0] = negative;
		}
	}

	private static void buildSegmentPoints(Canvas canvas, DataPoint dataPoint, ChartDefinition chart, float pieceWidth,
										   float pieceHeight, float centerX, float centerY, float dataOffsetY,
										   float GAP, float offsetXHalfBar) throws Exception {
		float startWidth = pieceWidth;
		PointF2[] points = new PointF2[8];
		MathUtil.initialize(points);
		float center = chart.getCategoryLabels().getCenter();
		dataPoint.getItems().clear();
		PointF2.empty();
		// Points 0-3 form the front face, 4-7 the back face.
		int stride = 3;
		// Front and back positions start at pieceWidth plus half the part of pieceHeight that GAP
		// or offsetXHalfBar leaves free, which centres each face within the piece height.
		float frontPos = pieceWidth + pieceHeight * (1.0F - GAP) / 2.0F;
		float backPos = pieceWidth + pieceHeight * (1.0F - offsetXHalfBar) / 2.0F;

		for (int step = 0; step < 2; ++step) {
			float distance;
			float extent;
			PointF2 corner;
			if (backPos <= center) {
				distance = center - backPos;
				extent = 2.0F * distance;
				corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 0);
				points[step] = corner;
				corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 3);
				points[step + stride] = corner;
			} else {
				distance = backPos - center;
				extent = 2.0F * distance;
				corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 1);
				points[step] = corner;
				corner = getCornerPoint(chart, centerY, extent, centerX * offsetXHalfBar, 2);
				points[step + stride] = corner;
			}

			if (frontPos <= center) {
				distance = center - frontPos;
				extent = 2.0F * distance;
				corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 0);
				// Points 4-7 are the outputs of getCornerPoint moved down by dataOffsetY. They are
				// set on the elements prepared by MathUtil.initialize, while points 0-3 take the
				// returned corners directly.
				points[step + 4].setX(corner.getX());
				points[step + 4].setY(corner.getY() + dataOffsetY);
				corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 3);
				points[stride + step + 4].setX(corner.getX());
				points[stride + step + 4].setY(corner.getY() + dataOffsetY);
			} else {
				distance = frontPos - center;
				extent = 2.0F * distance;
				corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 1);
				points[step + 4].setX(corner.getX());
				points[step + 4].setY(corner.getY() + dataOffsetY);
				corner = getCornerPoint(chart, centerY, extent, centerX * GAP, 2);
				points[step + stride + 4].setX(corner.getX());
				points[step + stride + 4].setY(corner.getY() + dataOffsetY);
			}

			stride = 1;
			backPos += pieceHeight * offsetXHalfBar;
			frontPos += pieceHeight * GAP;
		}

		// Copies are added so that later changes to the working array do not show up in the stored
		// front and back points.
		dataPoint.getFrontPoints().add(new PointF2(points[0].getX(), points[0].getY()));
		dataPoint.getFrontPoints().add(new PointF2(points[1].getX(), points[1].getY()));
		dataPoint.getFrontPoints().add(new PointF2(points[2].getX(), points[2].getY()));
		dataPoint.getFrontPoints().add(new PointF2(points[3].getX(), points[3].getY()));
		dataPoint.getBackPoints().add(new PointF2(points[4].getX(), points[4].getY()));
		dataPoint.getBackPoints().add(new PointF2(points[5].getX(), points[5].getY()));
		dataPoint.getBackPoints().add(new PointF2(points[6].getX(), points[6].getY()));
		dataPoint.getBackPoints().add(new PointF2(points[7].getX(), points[7].getY()));
		drawGroupedSegments(canvas, chart, dataPoint, points, dataOffsetY);
	}

	private static void drawGroupedSegments(Canvas canvas, ChartDefinition chart, DataPoint dataPoint,
											PointF2[] points, float depth) throws Exception {
		// Skips drawing while the chart is rendering; the points were already stored on the data
		// point by the caller.
		if (chart.isRendering()) return;
        
		GraphicsState2 state = canvas.save();
		canvas.setSmoothing(4, true);
		final float BOTTOM_STRIP_ALPHA = 0.39F;
		final float TOP_STRIP_ALPHA = 0.76F;
        
		GraphicsPath2 outline = new GraphicsPath2();
		outline.addPolygon(points);
		Pen2 pen = dataPoint.getLineFormat().createPen(outline);
		// The wireframe is drawn only for a visible line with a non-transparent pen; back and
		// connecting edges are added only when there is depth.
		if (dataPoint.getLineFormat().isVisible() && pen.getColor().getA() != 0) {
			canvas.drawLine(pen, points[0], points[1]);
			canvas.drawLine(pen, points[1], points[2]);
			canvas.drawLine(pen, points[2], points[3]);
			canvas.drawLine(pen, points[0], points[3]);
			if (depth != 0.0F) {
				canvas.drawLine(pen, points[4], points[5]);
				canvas.drawLine(pen, points[5], points[6]);
				canvas.drawLine(pen, points[6], points[7]);
				canvas.drawLine(pen, points[4], points[7]);
				canvas.drawLine(pen, points[0], points[4]);
				canvas.drawLine(pen, points[1], points[5]);
				canvas.drawLine(pen, points[2], points[6]);
				canvas.drawLine(pen, points[3], points[7]);
			}
		}

		BrushFactory brushFactory = dataPoint.getBrushFactory();
		Brush2 sideBrush;
		Brush2 faceBrush;
		Pen2 edgePen;
		if (depth != 0.0F) {
			// Label offsets up to 180 shade the face through points 1, 2, 6 and 5; offsets from
			// 181 to 360 shade the face through 0, 4, 7 and 3. Offsets above 360 draw no side
			// faces.
			if (chart.getLabelOffset() <= 180) {
				GraphicsPath2 sidePath = new GraphicsPath2();
				sidePath.addPolygon(new PointF2[]{points[0], points[1], points[5], points[4]});
				sideBrush = brushFactory.createBrush(sidePath);
				GraphicsPath2 facePath = new GraphicsPath2();
				facePath.addPolygon(new PointF2[]{points[1], points[2], points[6], points[5]});
				faceBrush = brushFactory.createBrush(facePath, 0.64F);
				canvas.fillPath(sideBrush, sidePath);
				canvas.fillPath(faceBrush, facePath);
				if (pen.getColor().getA() != 0) {
					canvas.drawPath(pen, sidePath);
					canvas.drawPath(pen, facePath);
				} else {
					edgePen = new Pen2(faceBrush);

					try {
						canvas.drawPath(edgePen, facePath);
					} finally {
						if (edgePen != null) {
							edgePen.release();
						}
					}

					edgePen = new Pen2(sideBrush);

					try {
						canvas.drawPath(edgePen, sidePath);
					} finally {
						if (edgePen != null) {
							edgePen.release();
						}
					}
				}

				sideBrush.dispose();
				faceBrush.dispose();
			} else if (chart.getLabelOffset() <= 360) {
				GraphicsPath2 sidePath = new GraphicsPath2();
				sidePath.addPolygon(new PointF2[]{points[0], points[1], points[5], points[4]});
				sideBrush = brushFactory.createBrush(sidePath);
				GraphicsPath2 facePath = new GraphicsPath2();
				facePath.addPolygon(new PointF2[]{points[0], points[4], points[7], points[3]});
				faceBrush = brushFactory.createBrush(facePath, 0.5F);
				canvas.fillPath(sideBrush, sidePath);
				canvas.fillPath(faceBrush, facePath);
				if (pen.getColor().getA() != 0) {
					canvas.drawPath(pen, sidePath);
					canvas.drawPath(pen, facePath);
				} else {
					edgePen = new Pen2(faceBrush);

					try {
						canvas.drawPath(edgePen, facePath);
					} finally {
						if (edgePen != null) {
							edgePen.release();
						}
					}

					edgePen = new Pen2(sideBrush);

					try {
						canvas.drawPath(edgePen, sidePath);
					} finally {
						if (edgePen != null) {
							edgePen.release();
						}
					}
				}

				sideBrush.dispose();
				faceBrush.dispose();
			}

			if (chart.getMargin() > 0) {
				// Depth is non-zero here, so its sign picks which face gets the cap: a positive
				// margin caps the back face (4-7) for negative depth and the front face for
				// positive depth, and a negative margin does the reverse.
				if (depth <= 0.0F) {
					GraphicsPath2 capPath = new GraphicsPath2();
					capPath.addPolygon(new PointF2[]{points[4], points[5], points[6], points[7]});
					brushFactory.shade(capPath, TOP_STRIP_ALPHA);
					dataPoint.getLineFormat().applyTo(capPath);
					if (pen.getColor().getA() == 0) {
						edgePen = new Pen2(brushFactory.createBrush(capPath, TOP_STRIP_ALPHA));

						try {
							canvas.drawPath(edgePen, capPath);
						} finally {
							if (edgePen != null) {
								edgePen.release();
							}
						}
					}

					capPath.dispose();
				} else {
					GraphicsPath2 capPath = new GraphicsPath2();
					capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
					brushFactory.shade(capPath, TOP_STRIP_ALPHA);
					dataPoint.getLineFormat().applyTo(capPath);
					if (pen.getColor().getA() == 0) {
						edgePen = new Pen2(brushFactory.createBrush(capPath, TOP_STRIP_ALPHA));

						try {
							canvas.drawPath(edgePen, capPath);
						} finally {
							if (edgePen != null) {
								edgePen.release();
							}
						}
					}

					capPath.dispose();
				}
			} else if (chart.getMargin() < 0) {
				if (depth <= 0.0F) {
					GraphicsPath2 capPath = new GraphicsPath2();
					capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
					brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
					dataPoint.getLineFormat().applyTo(capPath);
					if (pen.getColor().getA() == 0) {
						edgePen = new Pen2(brushFactory.createBrush(capPath, BOTTOM_STRIP_ALPHA));

						try {
							canvas.drawPath(edgePen, capPath);
						} finally {
							if (edgePen != null) {
								edgePen.release();
							}
						}
					}

					capPath.dispose();
				} else {
					GraphicsPath2 capPath = new GraphicsPath2();
					capPath.addPolygon(new PointF2[]{points[4], points[5], points[6], points[7]});
					brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
					dataPoint.getLineFormat().applyTo(capPath);
					if (pen.getColor().getA() == 0) {
						edgePen = new Pen2(brushFactory.createBrush(capPath, BOTTOM_STRIP_ALPHA));

						try {
							canvas.drawPath(edgePen, capPath);
						} finally {
							if (edgePen != null) {
								edgePen.release();
							}
						}
					}

					capPath.dispose();
				}
			}
		} else {
			GraphicsPath2 capPath = new GraphicsPath2();
			capPath.addPolygon(new PointF2[]{points[0], points[1], points[2], points[3]});
			// Without depth only the front face is shaded, and a zero margin uses the bottom-strip
			// alpha.
			if (chart.getMargin() > 0) {
				brushFactory.shade(capPath, TOP_STRIP_ALPHA);
			} else {
				brushFactory.shade(capPath, BOTTOM_STRIP_ALPHA);
			}

			dataPoint.getLineFormat().applyTo(capPath);
			capPath.dispose();
		}

		if (pen != null) pen.dispose();

		canvas.restore(state);
	}

	private static void buildSurfacePoints(Canvas canvas, DataPoint point, ChartDefinition chart, float x, float aw,
			float ah, float y, float h, float ad, float ai) throws Exception {
		// Keys 0..360 are filled, because angle and 360 - angle are both written for 0..180.
		// drawSurface relies on every key in 0..360 being present.
		float limit = chart.getCategoryLabels().getLimit();
		HashMap outerMap = new HashMap();
		HashMap innerMap = new HashMap();
		float centerX = x + aw / 2.0f;
		for (int angle = 0; angle <= 180; angle++) {
			double radians = (angle * Math.PI) / 180.0;
			float sinValue = (float) (ah * Math.sin(radians));
			float outerX = (float) (centerX + ((aw * ai) / 2.0f) * Math.cos(radians));
			float f;
			// Points left of the limit use corners 0 and 3 and points to the right use corners 1
			// and 2. f is twice the horizontal distance from the limit.
			if (outerX <= limit) {
				f = 2.0f * (limit - outerX);
				// The first write for a key wins. At angle 0 keys 360 and 0 both get a point. At
				// 180 both writes target key 180, so only the one for corner 0 or 1 is kept.
				if (!outerMap.containsKey(360 - angle)) {
					outerMap.put(360 - angle, getCornerPoint(chart, y, f, sinValue * ai, 0));
				}
				if (!outerMap.containsKey(angle)) {
					outerMap.put(angle, getCornerPoint(chart, y, f, sinValue * ai, 3));
				}
			} else {
				f = 2.0f * (outerX - limit);
				if (!outerMap.containsKey(360 - angle)) {
					outerMap.put(360 - angle, getCornerPoint(chart, y, f, sinValue * ai, 1));
				}
				if (!outerMap.containsKey(angle)) {
					outerMap.put(angle, getCornerPoint(chart, y, f, sinValue * ai, 2));
				}
			}
			float innerX = (float) (centerX + ((aw * ad) / 2.0f) * Math.cos(radians));
			if (innerX <= limit) {
				f = 2.0f * (limit - innerX);
				if (!innerMap.containsKey(360 - angle)) {
					PointF2 point3 = getCornerPoint(chart, y, f, sinValue * ad, 0);
					// Inner points sit h lower than outer points.
					point3.setY(point3.getY() + h);
					innerMap.put(360 - angle, point3);
				}
				if (!innerMap.containsKey(angle)) {
					PointF2 point3 = getCornerPoint(chart, y, f, sinValue * ad, 3);
					point3.setY(point3.getY() + h);
					innerMap.put(angle, point3);
				}
			} else {
				f = 2.0f * (innerX - limit);
				if (!innerMap.containsKey(360 - angle)) {
					PointF2 point4 = getCornerPoint(chart, y, f, sinValue * ad, 1);
					point4.setY(point4.getY() + h);
					innerMap.put(360 - angle, point4);
				}
				if (!innerMap.containsKey(angle)) {
					PointF2 point5 = getCornerPoint(chart, y, f, sinValue * ad, 2);
					point5.setY(point5.getY() + h);
					innerMap.put(angle, point5);
				}
			}
		}
		// Only keys 0..359 go into the point lists, so the duplicate key 360 is left out.
		for (int index = 0; index < 360; index++) {
			point.getOuterPoints().add(outerMap.get(Integer.valueOf(index)));
			point.getInnerPoints().add(innerMap.get(Integer.valueOf(index)));
		}
		// Draws the half from 180 to 360 with kind 0, so the outline and range faces are added as
		// well.
		drawSurface(canvas, point, outerMap, innerMap, h, 180, 360, 0);
	}

	private static void drawSurface(Canvas canvas, DataPoint point, HashMap outerMap, HashMap innerMap, float depth,
			int startAngle, int endAngle, int kind)
			throws Exception {
		ChartDefinition chart = point.getChart();
		// Nothing is drawn while the chart is already rendering.
		if (chart.isRendering()) {
			return;
		}
		GraphicsState2 state = canvas.getState();
		// The state is captured first so every path below can restore it.
		canvas.setFlag(4, true);
		AxisElement axis = point.getPosition().getAxisElement();
		ShapeStyle style = point.getStyle();
		int rotation = chart.getOverlap();
		// Fold the rotation back into the range the side faces are drawn for
		if (rotation > 90 && rotation <= 180) {
			rotation = 180 - rotation;
		} else if (rotation > 180 && rotation <= 270) {
			rotation = (-rotation) % 180;
		}
		PointF2 outerStart = null;
		PointF2 innerStart = null;
		int outerStartIndex = 0;
		int innerStartIndex = 0;
		// Single-element arrays act as out parameters for findExtremes.
		PointF2[] outerStarts = new PointF2[]{outerStart};
		PointF2[] innerStarts = new PointF2[]{innerStart};
		int[] outerIndexes = new int[]{0};
		int[] innerIndexes = new int[]{0};
		findExtremes(outerMap, outerStarts, innerStarts, outerIndexes, innerIndexes);
		outerStart = outerStarts[0];
		innerStart = innerStarts[0];
		outerStartIndex = outerIndexes[0];
		innerStartIndex = innerIndexes[0];
		PointF2 outerEnd = null;
		PointF2 innerEnd = null;
		int outerEndIndex = 0;
		int innerEndIndex = 0;
		PointF2[] outerEnds = new PointF2[]{outerEnd};
		PointF2[] innerEnds = new PointF2[]{innerEnd};
		int[] outerEndIndexes = new int[]{0};
		int[] innerEndIndexes = new int[]{0};
		findExtremes(innerMap, outerEnds, innerEnds, outerEndIndexes, innerEndIndexes);
		outerEnd = outerEnds[0];
		innerEnd = innerEnds[0];
		outerEndIndex = outerEndIndexes[0];
		innerEndIndex = innerEndIndexes[0];
		if (depth != 0.0f) {
			float alpha = 0.5f;
			// The angle step is 360 divided by the x span of the outer ring, clamped to 1..10. A
			// span of 72 gives 5 and a span of 20 gives 10.
			float stepValue = 360.0f / (outerStart.getX() - innerStart.getX());
			if (stepValue > 10.0f) {
				stepValue = 10.0f;
			} else if (stepValue < 1.0f) {
				stepValue = 1.0f;
			}
			float angle = (float) (startAngle + rotation);
			while (angle <= ((float) (endAngle + rotation))) {
				int startKey = (int) (angle % 360.0f);
				PointF2 outerA = (PointF2) outerMap.get(startKey);
				PointF2 innerA = (PointF2) innerMap.get(startKey);
				// The first face starts at the extreme points, not at the map entry for that
				// angle.
				if (angle == ((float) (startAngle + rotation))) {
					outerA = innerStart;
					innerA = innerEnd;
				}
				float step = stepValue;
				if (angle == ((float) (startAngle + rotation))) {
					// The first step is shortened so later angles land on multiples of the step
					// when the step divides startAngle. With startAngle 180, rotation 7 and step
					// 5, the first step is 3 and the next angle is 190.
					step = stepValue - rotation % stepValue;
				}
				// The end key is taken modulo 360. Past the end of the range it is clamped to the
				// final angle.
				int endKey = angle + step > ((float) (endAngle + rotation)) ? ((endAngle + rotation) % 360) : (int) ((angle + step) % 360.0f);
				PointF2 outerB = (PointF2) outerMap.get(endKey);
				PointF2 innerB = (PointF2) innerMap.get(endKey);
				// The last face closes on the extreme points.
				if (angle + step >= ((float) (endAngle + rotation))) {
					outerB = outerStart;
					innerB = outerEnd;
				}
				GraphicsPath2 face = new GraphicsPath2();
				face.addLine(outerA, outerB);
				face.addLine(outerB, innerB);
				face.addLine(innerB, innerA);
				face.addLine(innerA, outerA);
				// Shade each side face by how far it lies along the arc
				if (chart.getOverlap() <= 180) {
					if (angle - ((float) (startAngle + rotation)) < 100.0f) {
						alpha = 0.7f + (((angle - ((float) (startAngle + rotation))) / 100.0f) * 0.3f);
					} else {
						alpha = 1.0f - (((angle - ((float) (startAngle + rotation))) - 100.0f) / 180.0f) * 0.3f;
					}
				} else if (chart.getOverlap() >= 180) {
					if (angle - ((float) (startAngle + rotation)) < 120.0f) {
						alpha = 0.4f + (((angle - ((float) (startAngle + rotation))) / 120.0f) * 0.6f);
					} else {
						alpha = 1.0f - (((angle - ((float) (startAngle + rotation))) - 120.0f) / 180.0f) * 0.6f;
					}
				}
				// Alpha is kept just under 1.0.
				if (alpha == 1.0f) {
					alpha -= 0.011111111f;
				}
				Pen2 pen = new Pen2(style.createBrush(face, alpha));
				canvas.drawLine(pen, outerA, innerA);
				canvas.drawLine(pen, outerB, innerB);
				canvas.drawLine(pen, innerB, innerA);
				canvas.drawLine(pen, outerA, outerB);
				style.fillPath(face, alpha);
				face.dispose();
				// This is equivalent to angle += step.
				angle = angle + (step - stepValue) + stepValue;
			}
		}
		// Any kind other than 0 draws only the side faces.
		if (kind != 0) {
			canvas.restore(state);
			return;
		}
		GraphicsPath2 outerPath = new GraphicsPath2();
		GraphicsPath2 innerPath = new GraphicsPath2();
		// Both arrays are sized from outerMap and filled for keys 0..360. This needs 361 entries,
		// which buildSurfacePoints supplies.
		PointF2[] outerPoints = new PointF2[outerMap.size()];
		PointF2[] innerPoints = new PointF2[outerMap.size()];
		MathUtil.clearArray(outerPoints);
		MathUtil.clearArray(innerPoints);
		for (int index = 0; index <= 360; index++) {
			outerPoints[index] = (PointF2) outerMap.get(index);
			innerPoints[index] = (PointF2) innerMap.get(index);
		}
		outerPath.setPoints(outerPoints);
		innerPath.setPoints(innerPoints);
		// The pen width is saved here and restored after the paths are added. A width strictly
		// between 1 and 2 is drawn as 0.5 meanwhile.
		double width = point.getShape().getPen().getWidth();
		if (width > 1.0d && width < 2.0d) {
			point.getShape().getPen().setWidth(0.5d);
		}
		// The sign of the margin selects the fill alpha and which ring is filled. The sign of
		// depth decides whether the inner or outer ring is filled, and the range face is traced
		// along the other ring.
		if (chart.getMargin() > 0) {
			if (depth < 0.0f) {
				style.fillPath(innerPath, 0.8f);
				point.getShape().addPath(innerPath);
				addRangeFace(canvas, point, outerStartIndex, innerStartIndex, outerMap);
			} else if (depth > 0.0f) {
				style.fillPath(outerPath, 0.8f);
				point.getShape().addPath(outerPath);
				addRangeFace(canvas, point, outerStartIndex, innerStartIndex, innerMap);
			} else {
				style.fillPath(outerPath, 0.8f);
				point.getShape().addPath(outerPath);
			}
		} else if (chart.getMargin() < 0) {
			if (depth < 0.0f) {
				style.fillPath(outerPath, 0.4f);
				point.getShape().addPath(outerPath);
				addRangeFace(canvas, point, outerStartIndex, innerStartIndex, innerMap);
			} else if (depth > 0.0f) {
				style.fillPath(innerPath, 0.4f);
				point.getShape().addPath(innerPath);
				addRangeFace(canvas, point, outerStartIndex, innerStartIndex, outerMap);
			} else {
				style.fillPath(outerPath, 0.4f);
				point.getShape().addPath(outerPath);
			}
		} else {
			GraphicsPath2 graphicsPath2 = new GraphicsPath2();
			graphicsPath2.addLine(innerStart.getX(), innerStart.getY(), outerStart.getX(), outerStart.getY());
			graphicsPath2.addLine(innerEnd.getX(), innerEnd.getY(), outerEnd.getX(), outerEnd.getY());
			point.getShape().addPath(graphicsPath2);
			graphicsPath2.dispose();
		}
		// Connecting edges are skipped for axis types 4 and 5 and when depth is 0.
		if (depth != 0.0f && axis.getType() != 5 && axis.getType() != 4) {
			GraphicsPath2 graphicsPath2 = new GraphicsPath2();
			graphicsPath2.addLine(innerStart.getX(), innerStart.getY(), innerEnd.getX(), innerEnd.getY());
			point.getShape().addPath(graphicsPath2);
			graphicsPath2.dispose();
			GraphicsPath2 graphicsPath22 = new GraphicsPath2();
			graphicsPath22.addLine(outerStart.getX(), outerStart.getY(), outerEnd.getX(), outerEnd.getY());
			point.getShape().addPath(graphicsPath22);
			graphicsPath22.dispose();
		}
		outerPath.dispose();
		innerPath.dispose();
		point.getShape().getPen().setWidth(width);
		canvas.restore(state);
	}

	// Finds the points with the largest and the smallest x in the map, together with their keys.
	private static void findExtremes(HashMap map, PointF2[] outers,
			PointF2[] inners, int[] outerIndexes, int[] innerIndexes) {
		outers[0] = PointF2.empty();
		inners[0] = PointF2.empty();
		outerIndexes[0] = 0;
		innerIndexes[0] = 0;
		MapEntryIterator iterator = MapHelper.iterator(map);
		while (iterator.hasNext()) {
			PointF2 point = (PointF2) iterator.next();
			// outers receives the largest x and inners the smallest x, each with its key.
			if (PointF2.isEqual(outers[0], PointF2.empty()) || point.getX() > outers[0].getX()) {
				outers[0] = point;
				outerIndexes[0] = ((Integer) iterator.getKey()).intValue();
			}
			if (PointF2.isEqual(inners[0], PointF2.empty()) || point.getX() < inners[0].getX()) {
				inners[0] = point;
				innerIndexes[0] = ((Integer) iterator.getKey()).intValue();
			}
		}
	}

	static void addRangeFace(Canvas canvas, DataPoint point, int startIndex, int endIndex, HashMap map) {
		// Wraps around 0 so the index runs upward. Start 10 and end 350 become 370 and 350, giving
		// 21 points for keys 350..359 and 0..10.
		if (endIndex > startIndex) {
			startIndex += 360;
		}
		// When endIndex <= startIndex the length is startIndex - endIndex + 1.
		PointF2[] points = new PointF2[Math.abs((startIndex - endIndex) + 1)];
		MathUtil.clearArray(points);
		int count = 0;
		for (int index = endIndex; index <= startIndex; index++) {
			points[count] = (PointF2) map.get(index % 360);
			count++;
		}
		GraphicsPath2 path = new GraphicsPath2();
		path.setPoints(points);
		point.getShape().addPath(path);
	}
}
