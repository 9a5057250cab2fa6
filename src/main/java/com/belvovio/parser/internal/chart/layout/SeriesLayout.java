/*
 * Lays out line and area chart series in screen coordinates and draws their filled shapes,
 * collecting data-label placements along the way. The line layouts turn each point's category into
 * an x step across the canvas and its value (plain, stacked or percent-stacked) into a y offset
 * from a zero line. They then pass the points to drawLineSegments or drawStackedSegments, which
 * record the positions on the DataPoint objects, fill polygons and fill the label list. When the
 * category axis reports type 2, every entry point hands off to a variant that spaces points by
 * StackIndex units of the category values. The area layouts build corner-point pairs per position
 * and draw faces whose order depends on the model's rotation and elevation.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.engine.graphics.util.BitmapDecoder;
import com.belvovio.parser.internal.chart.engine.layout.platform.system.Graphics2;
import com.belvovio.parser.internal.chart.engine.layout.platform.system.NumberConverter;
import com.belvovio.parser.internal.chart.engine.layout.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.engine.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.engine.layout.platform.system.drawing.drawing2d.GraphicsState2;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods. The package-private ones are the entry points called per series or
 * per chart, and the private ones do the category-unit layouts, the polygon drawing and the
 * segment intersection math. Nothing is stored between calls, so every input arrives through
 * parameters and every result goes back through return values, the DataPoint objects or the
 * canvas.
 */
final class SeriesLayout
{
	/**
	 * Performs vertical layout for Line series.
	 * @return Returns data markers layout.
	 */
	static ArrayList layoutLineSeries(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, double axisScaleOrigin, int pointCount) throws Exception
	{
		// Filled only by drawLineSegments, with Object[] entries of series index, point index,
		// label position and category axis. It comes back empty when there are fewer than two
		// points, and the category-type-2 path returns its own list instead.
		ArrayList dataMarkerLabels = new ArrayList();

		// A line needs two points. This test runs before the fixed-point-count override below, so
		// a one-point series returns here even when the category axis would force a larger count.
		if (pointCount < 2)
			return dataMarkerLabels;

		Axis catAxis;
		Axis valAxis;

		// Axis group 1 picks the primary axis pair. Any other value picks the secondary pair, so
		// both axes of the chosen pair always come from the same group.
		if (currentSeries.getAxisGroup() == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
		}

		// On this path the log conversion below is never applied, and the scale origin is narrowed
		// to float before it reaches the fixed layout.
		if (catAxis.getCategoryType() == 2)
			return layoutLineSeriesFixed(canvas, model, currentSeries, canvasArea, zeroPos, (float)axisScaleOrigin);

		int maxPointCount = model.getSeriesGroup().getCount();

		// | Note: logarithmic axis contains powers of log
		double axisMax = valAxis.isLogarithmic() ? MathUtil.fromLog(valAxis.getMaxValue()) : valAxis.getMaxValue();
		// The maximum, minimum and origin all pass through the same MathUtil.fromLog call. The
		// span and the offset used in the height formula therefore share one unit, while the raw
		// point values are read unconverted.
		double axisMin = valAxis.isLogarithmic() ? MathUtil.fromLog(valAxis.getMinValue()) : valAxis.getMinValue();
		double zeroValue = valAxis.isLogarithmic() ? MathUtil.fromLog(axisScaleOrigin) : axisScaleOrigin;

		boolean multiColor = currentSeries.isMultiColor();
		BorderStyle2 borderStyle = currentSeries.getBorderStyle();

		// use the axis maximum as the point count when it is fixed
		if (catAxis.hasFixedPointCount)
			pointCount = (int)catAxis.getMaxValue();

		// | Number of intervals between the points along the X axis
		int horizPointCount = (catAxis.isCrossBetween() || model.hasCenteredCategories()) ? pointCount : (pointCount - 1);

		// Worked example: width 400 and five points give four intervals when not centred, so stepH
		// is 100 and x offsets run 0, 100, ..., 400. When centred there are five intervals, stepH
		// is 80, and the half-step shift gives offsets 40, 120, ..., 360. Zero intervals can only
		// come from a fixed axis count of 1, which the earlier pointCount check does not catch.
		if (horizPointCount == 0)
		{
			horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
		}

		double stepH = (double)canvasArea.getWidth() / horizPointCount;
		currentSeries.getIndex();

		// points2D and bounds grow in step through ExtentCalculator.addPoint. drawLineSegments
		// later reads them in parallel, casting each bounds entry to the Integer index of the data
		// point it came from. ghostIndices collects the indices of missing (null) points only.
		ArrayList points2D = new ArrayList();
		ArrayList bounds = new ArrayList();
		ArrayList ghostIndices = new ArrayList();

		PointCollection points = currentSeries.getPoints();
		// Two independent flags. lastDrawnDirection becomes 1 once any positive value is seen, and
		// prevDir becomes -1 once any negative value is seen. Neither is ever reset inside the
		// loop, so they record presence, not order.
		int lastDrawnDirection = -1, prevDir = 1;

		// The loop covers all pointCount slots, which may be the fixed axis maximum rather than
		// the count the caller passed.
		for (int k = 0; k < pointCount; k++)
		{
			DataPoint point = points.getPoint(k);

			double pointS = (float)stepH * k;

			// | Center the points inside the categories
			if (catAxis.isCrossBetween() || model.hasCenteredCategories())
			{
				pointS += (float)(stepH / 2.0);
			}

			// | Mirror point by X for a reversed axis
			double pointX;

			// Mirroring keeps the same spacing but measures from the right edge. Example: canvas x
			// 50, width 400 and pointS 100 give pointX 350 instead of 150.
			if (catAxis.isReversed())
			{
				pointX = canvasArea.getX() + canvasArea.getWidth() - pointS;
			}
			else
			{
				pointX = canvasArea.getX() + pointS;
			}

			// The two cases differ. A null point adds no coordinate, so its index is missing from
			// points2D and later splits the line. An empty point still adds a coordinate, placed
			// on the zero line.
			if (point == null || point.isEmpty())
			{
				// | Missing datapoints become gaps, empty ones are placed on the zero line

				if (point == null)
				{
					// Only the index is recorded. drawLineSegments uses it to end a segment before
					// this slot and to skip labels for it.
					ListHelper.add(ghostIndices, Integer.valueOf(k));
				}
				else
				{
					// The empty point sits at zeroPos, so the line dips to the baseline instead of
					// breaking.
					ExtentCalculator.addPoint(new PointF2((float)pointX, zeroPos), points2D, bounds, k);
				}
			}
			else
			{
				// Zero values change neither flag. A series of only zeros and empty points
				// therefore leaves lastDrawnDirection at -1 and prevDir at 1.
				if (point.getValue() > 0 && lastDrawnDirection != 1)
					lastDrawnDirection = 1;
				else if (point.getValue() < 0 && prevDir != -1)
					prevDir = -1;

				double baseLimit = zeroPos; // | in pixels 
				double lim = point.getValue(); // | in values  
				// Worked example: value 25, zeroValue 0, axis 0..100 and height 200 give h = 25 /
				// 100 * 200 = 50 pixels. A value below zeroValue gives a negative h, which places
				// the point on the other side of the zero line.
				double h = ((lim - zeroValue) / (axisMax - axisMin)) * canvasArea.getHeight(); // | in pixels

				double pointY;

				// On a normal axis h is subtracted from zeroPos, so larger values get smaller y
				// values. A reversed axis adds h instead, flipping the series around the zero
				// line.
				if (!valAxis.isReversed())
				{
					pointY = baseLimit - h;
				}
				else
				{
					pointY = baseLimit + h;
				}

				// Coordinates are narrowed to float here. Both the stored line point and the
				// marker anchor use this same object.
				PointF2 lastPos = new PointF2((float)pointX, (float)pointY);

				// | Move point with max index outside the chart area.
				if (!currentSeries.getLineFormat().isVisible() && k == pointCount - 1 && canvasArea.getRight() - lastPos.getX() <= 1.0f)
				{
					// Applies only to the last point when the series line is hidden and the point
					// lies within one pixel of the right edge. Example: right edge 500 and x 499.5
					// give x 500.5; x 498 is left alone.
					lastPos.setX(lastPos.getX() + 1.0f);
				}

				// | Save point for line drawing
				ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

				// | Handle data marker labels
				SeriesValues vals = currentSeries.getSeriesValues();
				// These stay 0 when vals is null or the value type matches no case, giving
				// zero-length marker extents.
				double xvalue = 0, yvalue = 0;
				float xpoint = 0, ypoint = 0;

				if (vals != null)
				{
					// Each value type yields a plus extent (xvalue) and a minus extent (yvalue) in
					// axis units for point k.
					switch (vals.getValueType())
					{
						case 0:
						{
							// Per-point lists are indexed by k. When a list is shorter than the
							// series, the missing extent becomes 0 rather than failing.
							if (vals.getPlusValues().size() > k)
							{
								xvalue = vals.toValue(vals.getPlusValues().get(k));
							}
							else
								xvalue = 0;

							if (vals.getMinusValues().size() > k)
							{
								yvalue = vals.toValue(vals.getMinusValues().get(k));
							}
							else
								yvalue = 0;

							break;
						}
						case 1:
						{
							// A single value applies to every point, the same amount in both
							// directions.
							xvalue = vals.getValue();
							yvalue = xvalue;
							break;
						}
						case 2:
						{
							// The stored value is scaled as a percentage of this point's value.
							// Example: value 10 at a point of 50 gives 10 * 50 / 100 = 5 in both
							// directions.
							xvalue = vals.getValue() * lim / 100;
							yvalue = xvalue;
							break;
						}
						default:
							break;
					}

					// Uses the same value-to-pixel scale as h. Example: extent 5, axis span 100
					// and height 200 give 10 pixels.
					xpoint = (float)xvalue / (float)(axisMax - axisMin) * canvasArea.getHeight();
					ypoint = (float)yvalue / (float)(axisMax - axisMin) * canvasArea.getHeight();

					// Receives the point's screen position plus the two pixel extents just
					// computed.
					vals.setMarker(lastPos, xpoint, ypoint);
				}
			}
		}

		// Maps the two flags to a code. 1 means only positive values, 2 means only negative
		// values, 3 means both, and 0 means none, that is all zero or empty. Example: values 3, -2
		// set both flags and give 3.
		int trendType = 0;

		if (lastDrawnDirection > 0 && prevDir > 0)
			trendType = 1;
		else if (lastDrawnDirection < 0 && prevDir < 0)
			trendType = 2;
		else if (lastDrawnDirection > 0 && prevDir < 0)
			trendType = 3;

		// The bounds list is passed as drawLineSegments' modelIndices, so its entries must be the
		// Integer point indices that addPoint recorded.
		drawLineSegments(canvas, currentSeries, points2D, bounds, ghostIndices, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea, trendType);

		return dataMarkerLabels;
	}

	/**
	 * Positions points by StackIndex units of the category values rather than by their list index.
	 * Two points whose categories are several units apart are therefore spaced by that many steps.
	 * Values are used without log conversion.
	 */
	private static ArrayList layoutLineSeriesFixed(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, float axisScaleOrigin) throws Exception
	{
		ArrayList dataMarkerLabels = new ArrayList();

		int groupType = currentSeries.getAxisGroup();
		int maxPointCount = model.getSeriesGroup().getCount();

		Axis catAxis;
		Axis valAxis;
		ArrayList categories;

		// As in the caller, group 1 selects primary axes. Here the matching category list is also
		// taken from the same group.
		if (groupType == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getPrimaryCategories(), model.getCategorySettings());
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getSecondaryCategories(), model.getCategorySettings());
		}

		// Read directly from the axis, with no MathUtil.fromLog step, unlike layoutLineSeries.
		double axisMin = valAxis.getMinValue();
		double axisMax = valAxis.getMaxValue();

		boolean multiColor = currentSeries.isMultiColor();
		BorderStyle2 borderStyle = currentSeries.getBorderStyle();
		// The point count comes from the category list, not from a parameter, and this method has
		// no two-point guard of its own.
		int pointCount = categories.size();

		int minIndex = catAxis.getBaseUnit();
		int catMin = (int)catAxis.getMinValue();
		int catMax = (int)catAxis.getMaxValue();
		int horizPointCount;

		if (!catAxis.isCrossBetween() && !model.hasCenteredCategories())
		{
			// The interval count is the number of StackIndex units between the axis minimum and
			// maximum, taken from the base unit. A zero span is raised to 1 so stepH stays finite.
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings());

			if (horizPointCount == 0)
			{
				horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
			}
		}
		else
		{
			// Centred categories get one extra interval so the half-step shift of the last point
			// still lands inside the width.
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings()) + 1;
		}

		// Example: width 600 and six units give stepH 100. A category three units past catMin then
		// lands at offset 300.
		double stepH = (double)canvasArea.getWidth() / horizPointCount;
		currentSeries.getIndex();

		ArrayList points2D = new ArrayList();
		ArrayList bounds = new ArrayList();
		ArrayList ghostIndices = new ArrayList();

		for (int k = 0; k < pointCount; k++)
		{
			DataPoint point = currentSeries.getPoints().getPoint(k);

			// | Get correct stack index
			int catPos = StackIndex.toUnitIndex(minIndex, NumberConverter.toInt(Graphics2.unbox(categories.get(k))), model.getCategorySettings());
			// countUnits measures from catMin to this category's unit index. Categories that skip
			// units leave matching horizontal gaps.
			float pointS = (float)(stepH * StackIndex.countUnits(minIndex, catPos, catMin, model.getCategorySettings()));
			float pointE = (float)(stepH * StackIndex.countUnits(minIndex, StackIndex.addUnits(catAxis.getBaseUnit(), catAxis.getMajorUnitType(), (int)catAxis.getMajorUnit(), catPos, model.getCategorySettings()), catPos, model.getCategorySettings()));

			// | Center the points inside the categories
			if (catAxis.isCrossBetween() || model.hasCenteredCategories())
			{
				pointS += (float)(stepH / 2.0);
			}

			// | Mirror point by X for a reversed axis
			double pointX = catAxis.isReversed() ? canvasArea.getX() + canvasArea.getWidth() - pointS : canvasArea.getX() + pointS;
			// Stays 0 on the null or empty path, where the y comes from zeroPos instead.
			double pointY = 0;

			// Same gap rules as layoutLineSeries: null points become ghost indices, and empty
			// points go on the zero line.
			if (point == null || point.isEmpty())
			{
				// | Missing datapoints become gaps, empty ones are placed on the zero line

				if (point == null)
				{
					ListHelper.add(ghostIndices, Integer.valueOf(k));
				}
				else
				{
					ExtentCalculator.addPoint(new PointF2((float)pointX, zeroPos), points2D, bounds, k);
				}
			}
			else
			{
				// | Get distance between axis origins
				float shift = zeroPos;
				// Narrowed to float before the offset formula, so large values lose precision
				// compared with the double path in layoutLineSeries.
				float pointValue = (float)point.getValue();
				// | Get actual distance to point in pixels from the axis origin
				float pd = (float)((pointValue - axisScaleOrigin) / (axisMax - axisMin) * canvasArea.getHeight());
				// | Move Y position in screen coordinates by this distance
				pointY = !valAxis.isReversed() ? shift - pd : shift + pd;

				// The stored point and the marker anchor share this object.
				PointF2 lastPos = new PointF2((float)pointX, (float)pointY);
				// | Save point for line drawing
				ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

				// | Handle data marker labels
				SeriesValues vals = currentSeries.getSeriesValues();
				double xvalue = 0, yvalue = 0;
				float xpoint = 0, ypoint = 0;

				// Same three value types as in layoutLineSeries. Here the percentage case scales
				// by the float point value.
				if (vals != null)
				{
					switch (vals.getValueType())
					{
						case 0:
						{
							if (vals.getPlusValues().size() > k)
							{
								xvalue = vals.toValue(vals.getPlusValues().get(k));
							}

							if (vals.getMinusValues().size() > k)
							{
								yvalue = vals.toValue(vals.getMinusValues().get(k));
							}

							break;
						}
						case 1:
						{
							xvalue = vals.getValue();
							yvalue = xvalue;
							break;
						}
						case 2:
						{
							xvalue = vals.getValue() * pointValue / 100.0;
							yvalue = xvalue;
							break;
						}
						default:
							break;
					}
					// The span is read from the axis again rather than from axisMin and axisMax,
					// though both give the same raw range.
					xpoint = (float)xvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
					ypoint = (float)yvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();

					vals.setMarker(lastPos, xpoint, ypoint);
				}
			}
		}

		// The trend code is fixed at 1 on this path because no direction flags are tracked here.
		drawLineSegments(canvas, currentSeries, points2D, bounds, ghostIndices, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea, 1);
		return dataMarkerLabels;
	}

	/**
	 * Performs vertical layout of stacked MultiLine series.
	 * Gathers the previous series of the stack and the current one.
	 * @return Returns data markers layout.
	 */
	static ArrayList layoutMultiLineSeries(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, int pointCount) throws Exception
	{
		// Builds at most two layers, the series directly below in the stack (if any) and the
		// current one. Only the current layer is registered and drawn; the lower layer serves as
		// the current layer's lower edge.
		ArrayList dataMarkerLabels = new ArrayList();

		// | Single point cannot be drawn as a line
		if (pointCount < 2)
			return dataMarkerLabels;

		int groupType = currentSeries.getAxisGroup();
		// Stack type 1 selects the plain stacked group. The percent layout uses 2 with the same
		// SeriesGroup calls.
		int stackType = 1;

		Axis catAxis;
		Axis valAxis;

		if (groupType == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
		}

		// The category-type-2 variant receives the group type but not pointCount; it counts
		// categories itself.
		if (catAxis.getCategoryType() == 2)
			return layoutStackedLineSeries(canvas, model, currentSeries, canvasArea, zeroPos, groupType);

		// | Zero value position from axis top edge in pixels
		float zeroPosFromTop = 0;

		if (!valAxis.isReversed())
		{
			// Pixel y of value 0. Example: top 10, axis -50..150 and height 200 give 10 + 150 /
			// 200 * 200 = 160. The reversed form measures the same distance up from the bottom
			// edge.
			zeroPosFromTop = canvasArea.getY() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}
		else
		{
			zeroPosFromTop = canvasArea.getBottom() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}

		SeriesGroup seriesGroup = model.getSeriesGroup();
		int maxPointCount = seriesGroup.getCount();

		double axisMin = valAxis.getMinValue();
		double axisMax = valAxis.getMaxValue();
		boolean multiColor = currentSeries.isMultiColor();
		BorderStyle2 borderStyle = currentSeries.getBorderStyle();

		// use the axis maximum as the column count when it is fixed
		int columnCount = pointCount;

		// The column count may exceed pointCount, but the point loop below still runs only to
		// pointCount. A fixed count therefore compresses the spacing without adding points.
		if (catAxis.hasFixedPointCount)
			columnCount = (int)catAxis.getMaxValue();

		// | Number of intervals between the points along the X axis
		int horizPointCount;

		if (!catAxis.isCrossBetween() && !model.hasCenteredCategories())
		{
			// Example: columnCount 5 and not centred give 4 intervals. For a 400-pixel width that
			// is a 100-pixel step.
			horizPointCount = columnCount - 1;

			if (horizPointCount == 0)
			{
				horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
			}
		}
		else
		{
			horizPointCount = columnCount;
		}

		double stepH = (double)canvasArea.getWidth() / horizPointCount;

		// One entry per layer: pointList holds each layer's point list, and boundsList holds the
		// matching index list.
		ArrayList pointList = new ArrayList();
		ArrayList boundsList = new ArrayList();
		// The loop below reads this list by stack position, treating entry s as the series with
		// stack index s.
		List seriesInGroup = seriesGroup.getStackedSeries(groupType, stackType);
		ArrayList seriesInStack = new ArrayList();
		// The previous layer is found through this index. A series at stack index 0 has no layer
		// below, so only itself is laid out and its fill reaches down to the zero line.
		int stackIndex = seriesGroup.getStackIndex(currentSeries, groupType, stackType);

		// find the previous series of the stack
		Series prev = null;

		if (stackIndex > 0)
		{
			prev = seriesGroup.getStackedSeriesAt(stackIndex - 1, groupType, stackType);
		}

		if (prev != null)
		{
			ListHelper.add(seriesInStack, prev);
		}

		// The current series is always the last entry, which drawStackedSegments relies on when it
		// draws only the last row.
		ListHelper.add(seriesInStack, currentSeries);

		// | Measure all series adding successively the next layer over the lower one.
		for (int l = 0; l < seriesInStack.size(); l++)
		{
			// Each layer computes its own stack index, so the sums below include every series
			// beneath it in the whole stack, not just the one layer kept here.
			Series activeSerie = (Series)seriesInStack.get(l);
			int serieStackIndex = seriesGroup.getStackIndex(activeSerie, groupType, stackType);
			int seriesGroupIndex = activeSerie.getIndex();
			ArrayList points2D = new ArrayList();
			ArrayList bounds = new ArrayList();

			// Points are fetched through the group by the series' own index rather than from
			// activeSerie directly.
			PointCollection points = seriesGroup.getSeries(seriesGroupIndex).getPoints();

			// cycle by all datapoints
			for (int k = 0; k < pointCount; k++)
			{
				// Every iteration adds exactly one point for slot k. Each layer's point list
				// therefore lines up with k, which the empty-point lookup into the lower layer
				// depends on.
				DataPoint point = points.getPoint(k);

				double pointS = (float)stepH * k;

				// | Center the points inside the categories
				if (catAxis.isCrossBetween() || model.hasCenteredCategories())
				{
					pointS += (float)(stepH / 2.0);
				}

				// | Mirror point by X for a reversed axis
				double pointX;

				if (catAxis.isReversed())
				{
					pointX = canvasArea.getX() + canvasArea.getWidth() - pointS;
				}
				else
				{
					pointX = canvasArea.getX() + pointS;
				}

				double pointY;

				if (point == null || point.isEmpty())
				{
					// | Empty datapoints take the position of the lower layer
					PointF2 lastPos = new PointF2((float)pointX, zeroPos);

					// Searches the layers below for a stored point at slot k and reuses it, so an
					// empty value sits on top of the lower layer rather than dropping to the
					// baseline.
					for (int j = l; j > 0; j--)
					{
						if (((ArrayList)pointList.get(j - 1)).get(k) != null)
						{
							lastPos = (PointF2)((ArrayList)pointList.get(j - 1)).get(k);
							break;
						}
					}

					// The bottom layer has nothing below it. Its empty points stay on zeroPos,
					// which the initial value already holds since the loop above does not run when
					// l is 0.
					if (l == 0)
					{
						lastPos = new PointF2((float)pointX, zeroPos);
					}

					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);
				}
				else
				{
					// An empty point never reaches this branch, but an empty point of a lower
					// series is still added through getValue below; only null points are skipped.
					double pointValue = point.getValue();
					double stackedVals = pointValue;

					// add the values of the series below in the stack
					for (int s = 0; s < serieStackIndex; s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							stackedVals += pp.getValue();
						}
					}

					// Only the size of the cumulative value is scaled here; its sign picks the
					// side of the zero line below. Example: 35 on axis 0..100 with height 200
					// gives 70 pixels.
					float pd = (float)(Math.abs(stackedVals) / (valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight());

					if (!valAxis.isReversed())
					{
						// Positive sums go above zeroPosFromTop on a normal axis, and zero or
						// negative sums go at or below it. A reversed axis swaps the two sides.
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop + pd);
						}
						else
						{
							pointY = (zeroPosFromTop - pd);
						}
					}
					else
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop - pd);
						}
						else
						{
							pointY = (zeroPosFromTop + pd);
						}
					}

					// Lower layers are positioned the same way so the current layer can use them
					// as its lower edge, but only the current series sets markers.
					PointF2 lastPos = new PointF2((float)pointX, (float)pointY);
					// | Save point for line drawing
					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

					// | Handle data marker labels for the current series only
					if (activeSerie.equals(currentSeries))
					{
						// The marker block matches layoutLineSeries. The percentage case uses this
						// point's own value, not the stacked total.
						SeriesValues vals = currentSeries.getSeriesValues();
						double xvalue = 0, yvalue = 0;
						float xpoint = 0, ypoint = 0;

						if (vals != null)
						{
							switch (vals.getValueType())
							{
								case 0:
								{
									if (vals.getPlusValues().size() > k)
									{
										xvalue = vals.toValue(vals.getPlusValues().get(k));
									}
									else
									{
										xvalue = 0;
									}

									if (vals.getMinusValues().size() > k)
									{
										yvalue = vals.toValue(vals.getMinusValues().get(k));
									}
									else
									{
										yvalue = 0;
									}

									break;
								}
								case 1:
								{
									xvalue = vals.getValue();
									yvalue = xvalue;
									break;
								}
								case 2:
								{
									xvalue = vals.getValue() * pointValue / 100;
									yvalue = xvalue;
									break;
								}
								default:
									break;
							}

							// Marker lengths use the plain axis scale, the same as pd above.
							xpoint = (float)xvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
							ypoint = (float)yvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();

							vals.setMarker(lastPos, xpoint, ypoint);
						}
					}
				}
			}

			// Layers are appended bottom first, so index l in pointList matches index l in
			// seriesInStack.
			ListHelper.add(pointList, (Object)points2D);
			ListHelper.add(boundsList, (Object)bounds);
		}

		// Receives all layers so the top layer's fill can close against the layer below.
		drawStackedSegments(canvas, seriesInStack, pointList, boundsList, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea);
		return dataMarkerLabels;
	}

	/**
	 * Category-unit form of layoutMultiLineSeries. x positions come from StackIndex units of the
	 * category values, and the point count equals the category list size.
	 */
	private static ArrayList layoutStackedLineSeries(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, int groupType) throws Exception
	{
		ArrayList dataMarkerLabels = new ArrayList();

		int stackType = 1;
		SeriesGroup seriesGroup = model.getSeriesGroup();
		int maxPointCount = seriesGroup.getCount();
		Series firstSeries = model.getSeriesGroup().getFirstSeries(groupType, stackType);

		// With no series in this stack there is nothing to lay out, and an empty label list is
		// returned.
		if (firstSeries == null)
			return dataMarkerLabels;

		Axis catAxis;
		Axis valAxis;
		ArrayList categories;

		if (groupType == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
			// Categories follow the same group as the axes, so secondary-axis stacks space their
			// points by the secondary category list.
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getPrimaryCategories(), model.getCategorySettings());
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getSecondaryCategories(), model.getCategorySettings());
		}

		// | Zero value position from axis top edge in pixels
		float zeroPosFromTop = 0;

		// Same zero-line formula as layoutMultiLineSeries; the empty-point fallback below still
		// uses zeroPos.
		if (!valAxis.isReversed())
		{
			zeroPosFromTop = canvasArea.getY() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}
		else
		{
			zeroPosFromTop = canvasArea.getBottom() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}

		double axisMin = valAxis.getMinValue();
		double axisMax = valAxis.getMaxValue();

		// Fill colour mode and border style come from the first series of the stack rather than
		// from the current series.
		boolean multiColor = firstSeries.isMultiColor();
		BorderStyle2 borderStyle = firstSeries.getBorderStyle();
		int pointCount = categories.size();

		int minIndex = catAxis.getBaseUnit();
		int catMin = (int)catAxis.getMinValue();
		int catMax = (int)catAxis.getMaxValue();
		int horizPointCount;

		if (!catAxis.isCrossBetween() && !model.hasCenteredCategories())
		{
			// StackIndex counts the units between the axis minimum and maximum. Not centred, a
			// zero span becomes 1; centred adds one interval.
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings());

			if (horizPointCount == 0)
			{
				horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
			}
		}
		else
		{
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings()) + 1;
		}

		// Example: width 500 and five units, not centred, give a step of 100 pixels per unit.
		double stepH = (double)canvasArea.getWidth() / horizPointCount;

		ArrayList pointList = new ArrayList();
		ArrayList boundsList = new ArrayList();
		List seriesInGroup = seriesGroup.getStackedSeries(groupType, stackType);
		ArrayList seriesInStack = new ArrayList();
		int stackIndex = seriesGroup.getStackIndex(currentSeries, groupType, stackType);

		// find the previous series of the stack
		Series prev = null;
		// As in layoutMultiLineSeries, at most one lower layer is gathered, so the list holds one
		// or two series.
		if (stackIndex > 0)
		{
			prev = seriesGroup.getStackedSeriesAt(stackIndex - 1, groupType, stackType);
		}
		if (prev != null)
		{
			ListHelper.add(seriesInStack, prev);
		}

		ListHelper.add(seriesInStack, currentSeries);

		// | Measure all series adding successively the next layer over the lower one.
		for (int l = 0; l < seriesInStack.size(); l++)
		{
			// The layer's stack index bounds the summation loop below.
			Series activeSerie = (Series)seriesInStack.get(l);
			int serieStackIndex = seriesGroup.getStackIndex(activeSerie, groupType, stackType);
			int seriesGroupIndex = activeSerie.getIndex();
			ArrayList points2D = new ArrayList();
			ArrayList bounds = new ArrayList();

			// cycle by all datapoints
			for (int k = 0; k < pointCount; k++)
			{
				// Slot k is tied to category k of the shared category list, so every layer uses
				// the same x for a given k.
				DataPoint point = seriesGroup.getSeries(seriesGroupIndex).getPoints().getPoint(k);

				// | Get correct stack index
				int catPos = StackIndex.toUnitIndex(minIndex, NumberConverter.toInt(Graphics2.unbox(categories.get(k))), model.getCategorySettings());
				// The x offset counts category units from catMin, so gaps between category values
				// become horizontal gaps.
				float pointS = (float)(stepH * StackIndex.countUnits(minIndex, catPos, catMin, model.getCategorySettings()));
				float pointE = (float)(stepH * StackIndex.countUnits(minIndex, StackIndex.addUnits(catAxis.getBaseUnit(), catAxis.getMajorUnitType(), (int)catAxis.getMajorUnit(), catPos, model.getCategorySettings()), catPos, model.getCategorySettings()));

				// | Center the points inside the categories
				if (catAxis.isCrossBetween() || model.hasCenteredCategories())
				{
					pointS += (float)(stepH / 2.0);
				}

				// | Mirror point by X for a reversed axis
				double pointX = catAxis.isReversed() ? canvasArea.getX() + canvasArea.getWidth() - pointS : canvasArea.getX() + pointS;
				double pointY;

				if (point == null || point.isEmpty())
				{
					// | Empty datapoints take the position of the lower layer
					PointF2 lastPos = new PointF2((float)pointX, zeroPos);

					// Reuses the lower layer's point at slot k when this value is empty. Layers
					// line up by k because each iteration adds one point.
					for (int j = l; j > 0; j--)
					{
						if (((ArrayList)pointList.get(j - 1)).get(k) != null)
						{
							lastPos = (PointF2)((ArrayList)pointList.get(j - 1)).get(k);
							break;
						}
					}

					if (l == 0)
					{
						lastPos = new PointF2((float)pointX, zeroPos);
					}

					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);
				}
				else
				{
					double pointValue = point.getValue();
					double stackedVals = pointValue;

					// add the values of the series below in the stack
					for (int s = 0; s < serieStackIndex; s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							stackedVals += pp.getValue();
						}
					}

					// Example: stacked value -20 on axis -50..150 with height 200 gives pd 20
					// pixels, placed below the zero line on a normal axis.
					float pd = (float)(Math.abs(stackedVals) / (valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight());

					if (!valAxis.isReversed())
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop + pd);
						}
						else
						{
							pointY = (zeroPosFromTop - pd);
						}
					}
					else
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop - pd);
						}
						else
						{
							pointY = (zeroPosFromTop + pd);
						}
					}

					// Stored for every layer; the marker block below runs only for the current
					// series.
					PointF2 lastPos = new PointF2((float)pointX, (float)pointY);
					// | Save point for line drawing
					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

					// | Handle data marker labels for the current series only
					if (activeSerie.equals(currentSeries))
					{
						SeriesValues vals = currentSeries.getSeriesValues();
						double xvalue = 0, yvalue = 0;
						float xpoint = 0, ypoint = 0;

						if (vals != null)
						{
							switch (vals.getValueType())
							{
								case 0:
								{
									if (vals.getPlusValues().size() > k)
									{
										xvalue = vals.toValue(vals.getPlusValues().get(k));
									}
									else
									{
										xvalue = 0;
									}

									if (vals.getMinusValues().size() > k)
									{
										yvalue = vals.toValue(vals.getMinusValues().get(k));
									}
									else
									{
										yvalue = 0;
									}

									break;
								}
								case 1:
								{
									xvalue = vals.getValue();
									yvalue = xvalue;
									break;
								}
								case 2:
								{
									xvalue = vals.getValue() * pointValue / 100;
									yvalue = xvalue;
									break;
								}
								default:
									break;
							}

							xpoint = (float)xvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
							ypoint = (float)yvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();

							vals.setMarker(lastPos, xpoint, ypoint);
						}
					}
				}
			}

			// Layers stay bottom-first so drawStackedSegments can close the top layer against the
			// previous one.
			ListHelper.add(pointList, (Object)points2D);
			ListHelper.add(boundsList, (Object)bounds);
		}

		// Only the current series is drawn, with its lower edge taken from the layer below.
		drawStackedSegments(canvas, seriesInStack, pointList, boundsList, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea);
		return dataMarkerLabels;
	}

	/**
	 * Percent-stacked form of layoutMultiLineSeries. The cumulative value at each slot is divided
	 * by the sum of the absolute values of every series in the stack, so the top of the stack maps
	 * to 100 on the value axis.
	 */
	static ArrayList layoutPercentLineSeries(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, int pointCount) throws Exception
	{
		ArrayList dataMarkerLabels = new ArrayList();

		// | Single point cannot be drawn as a line
		if (pointCount < 2)
			return dataMarkerLabels;

		int groupType = currentSeries.getAxisGroup();
		// Stack type 2 selects the percent stack group for every SeriesGroup call below.
		int stackType = 2;

		Axis catAxis;
		Axis valAxis;

		if (groupType == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
		}

		// Category-type-2 axes use layoutStackedPercentLineSeries, which spaces points by category
		// units.
		if (catAxis.getCategoryType() == 2)
			return layoutStackedPercentLineSeries(canvas, model, currentSeries, canvasArea, zeroPos, groupType);

		// | Zero value position from axis top edge in pixels
		float zeroPosFromTop = 0;

		// Pixel y of value 0; example: top 10, axis 0..100 and height 200 give 10 + 100 / 100 *
		// 200 = 210, the bottom edge.
		if (!valAxis.isReversed())
		{
			zeroPosFromTop = canvasArea.getY() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}
		else
		{
			zeroPosFromTop = canvasArea.getBottom() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}

		SeriesGroup seriesGroup = model.getSeriesGroup();
		int maxPointCount = seriesGroup.getCount();

		double axisMin = valAxis.getMinValue();
		double axisMax = valAxis.getMaxValue();
		boolean multiColor = currentSeries.isMultiColor();
		BorderStyle2 borderStyle = currentSeries.getBorderStyle();

		// use the axis maximum as the column count when it is fixed
		int columnCount = pointCount;

		// A fixed axis count changes the spacing only; the loop still visits pointCount slots.
		if (catAxis.hasFixedPointCount)
			columnCount = (int)catAxis.getMaxValue();

		// | Number of intervals between the points along the X axis
		int horizPointCount;

		// Two points, not centred, give one interval, so the points land at the two edges of the
		// width.
		if (!catAxis.isCrossBetween() && !model.hasCenteredCategories())
		{
			horizPointCount = columnCount - 1;

			if (horizPointCount == 0)
			{
				horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
			}
		}
		else
		{
			horizPointCount = columnCount;
		}

		double stepH = (double)canvasArea.getWidth() / horizPointCount;

		ArrayList pointList = new ArrayList();
		ArrayList boundsList = new ArrayList();
		List seriesInGroup = seriesGroup.getStackedSeries(groupType, stackType);
		ArrayList seriesInStack = new ArrayList();
		// The stack index decides how many lower series are summed and whether there is a lower
		// layer.
		int stackIndex = seriesGroup.getStackIndex(currentSeries, groupType, stackType);

		// find the previous series of the stack
		Series prev = null;
		if (stackIndex > 0)
		{
			prev = seriesGroup.getStackedSeriesAt(stackIndex - 1, groupType, stackType);
		}
		if (prev != null)
		{
			ListHelper.add(seriesInStack, prev);
		}

		ListHelper.add(seriesInStack, currentSeries);

		// | Measure all series adding successively the next layer over the lower one.
		for (int l = 0; l < seriesInStack.size(); l++)
		{
			Series activeSerie = (Series)seriesInStack.get(l);
			int serieStackIndex = seriesGroup.getStackIndex(activeSerie, groupType, stackType);
			int seriesGroupIndex = activeSerie.getIndex();
			ArrayList points2D = new ArrayList();
			ArrayList bounds = new ArrayList();

			PointCollection points = seriesGroup.getSeries(seriesGroupIndex).getPoints();

			// cycle by all datapoints
			for (int k = 0; k < pointCount; k++)
			{
				// One point is added per slot, which keeps the layers aligned by k.
				DataPoint point = points.getPoint(k);

				double pointS = (float)stepH * k;

				// | Center the points inside the categories
				if (catAxis.isCrossBetween() || model.hasCenteredCategories())
				{
					pointS += (float)(stepH / 2.0);
				}

				// | Mirror point by X for a reversed axis
				double pointX;

				if (catAxis.isReversed())
				{
					pointX = canvasArea.getX() + canvasArea.getWidth() - pointS;
				}
				else
				{
					pointX = canvasArea.getX() + pointS;
				}

				double pointY;

				if (point == null || point.isEmpty())
				{
					// | Empty datapoints take the position of the lower layer
					PointF2 lastPos = new PointF2((float)pointX, zeroPos);

					// Empty values reuse the lower layer's point at the same slot.
					for (int j = l; j > 0; j--)
					{
						if (((ArrayList)pointList.get(j - 1)).get(k) != null)
						{
							lastPos = (PointF2)((ArrayList)pointList.get(j - 1)).get(k);
							break;
						}
					}

					if (l == 0)
					{
						lastPos = new PointF2((float)pointX, zeroPos);
					}

					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);
				}
				else
				{
					double pointValue = point.getValue();
					double stackedVals = pointValue;
					// sum of the absolute values of all series at this point
					double absAcumm = 0;

					// add the values of the series below in the stack
					for (int s = 0; s < serieStackIndex; s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							stackedVals += pp.getValue();
						}
					}

					// The divisor sums absolute values across the entire stack, including series
					// above this one, so each layer's share is measured against the full total.
					for (int s = 0; s < seriesInGroup.size(); s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							absAcumm += Math.abs(pp.getValue());
						}
					}

					float pd = 0;

					// When every value at the slot is zero or missing, pd stays 0 and the point
					// sits on the zero line instead of dividing by zero.
					if (absAcumm != 0)
					{
						// Example: stack values 30, 10 and 60 with this series second: stackedVals
						// 40 and absAcumm 100 give 40 percent. On axis 0..100 with height 200 that
						// is 80 pixels.
						pd = (float)Math.abs(stackedVals) * 100.0f / (float)absAcumm / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
					}

					if (!valAxis.isReversed())
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop + pd);
						}
						else
						{
							pointY = (zeroPosFromTop - pd);
						}
					}
					else
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop - pd);
						}
						else
						{
							pointY = (zeroPosFromTop + pd);
						}
					}

					PointF2 lastPos = new PointF2((float)pointX, (float)pointY);
					// | Save point for line drawing
					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

					// | Handle data marker labels for the current series only
					if (activeSerie.equals(currentSeries))
					{
						SeriesValues vals = currentSeries.getSeriesValues();
						double xvalue = 0, yvalue = 0;
						float xpoint = 0, ypoint = 0;

						if (vals != null)
						{
							switch (vals.getValueType())
							{
								case 0:
								{
									if (vals.getPlusValues().size() > k)
									{
										xvalue = vals.toValue(vals.getPlusValues().get(k));
									}
									else
									{
										xvalue = 0;
									}

									if (vals.getMinusValues().size() > k)
									{
										yvalue = vals.toValue(vals.getMinusValues().get(k));
									}
									else
									{
										yvalue = 0;
									}

									break;
								}
								case 1:
								{
									xvalue = vals.getValue();
									yvalue = xvalue;
									break;
								}
								case 2:
								{
									// The percentage value type scales by this point's raw value
									// before the share conversion below.
									xvalue = vals.getValue() * pointValue / 100;
									yvalue = xvalue;
									break;
								}
								default:
									break;
							}

							// Marker extents are also turned into shares of the slot total.
							// Example: extent 5 with total 100 is 5 percent, then scaled by the
							// axis like pd.
							double percentageOfSumYvalue = yvalue * 100 / absAcumm;
							xpoint = (float)(xvalue * 100 / absAcumm) / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
							ypoint = (float)percentageOfSumYvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();

							vals.setMarker(lastPos, xpoint, ypoint);
						}
					}
				}
			}

			ListHelper.add(pointList, (Object)points2D);
			ListHelper.add(boundsList, (Object)bounds);
		}

		// Draws the current layer against the previous one, as in the other stacked line layouts.
		drawStackedSegments(canvas, seriesInStack, pointList, boundsList, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea);
		return dataMarkerLabels;
	}

	/**
	 * Category-unit form of layoutPercentLineSeries. It combines the StackIndex spacing of
	 * layoutStackedLineSeries with the share-of-total heights of the percent layout.
	 */
	private static ArrayList layoutStackedPercentLineSeries(Canvas canvas, ChartModel2 model, Series currentSeries, Bounds canvasArea, float zeroPos, int groupType) throws Exception
	{
		ArrayList dataMarkerLabels = new ArrayList();

		int stackType = 2;
		SeriesGroup seriesGroup = model.getSeriesGroup();
		int maxPointCount = seriesGroup.getCount();
		Series firstSeries = model.getSeriesGroup().getFirstSeries(groupType, stackType);

		// No first series in this percent stack means nothing to draw.
		if (firstSeries == null)
			return dataMarkerLabels;

		Axis catAxis;
		Axis valAxis;
		ArrayList categories;

		if (groupType == 1)
		{
			catAxis = model.getPrimaryCategoryAxis();
			valAxis = model.getPrimaryValueAxis();
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getPrimaryCategories(), model.getCategorySettings());
		}
		else
		{
			catAxis = model.getSecondaryCategoryAxis();
			valAxis = model.getSecondaryValueAxis();
			categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getSecondaryCategories(), model.getCategorySettings());
		}

		// | Zero value position from axis top edge in pixels
		float zeroPosFromTop = 0;

		// Zero-line position in pixels, measured from the top for normal axes and from the bottom
		// for reversed ones.
		if (!valAxis.isReversed())
		{
			zeroPosFromTop = canvasArea.getY() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}
		else
		{
			zeroPosFromTop = canvasArea.getBottom() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
		}

		double axisMin = valAxis.getMinValue();
		double axisMax = valAxis.getMaxValue();

		// Style flags come from the stack's first series.
		boolean multiColor = firstSeries.isMultiColor();
		BorderStyle2 borderStyle = firstSeries.getBorderStyle();
		int pointCount = categories.size();

		int minIndex = catAxis.getBaseUnit();
		int catMin = (int)catAxis.getMinValue();
		int catMax = (int)catAxis.getMaxValue();
		int horizPointCount;

		if (!catAxis.isCrossBetween() && !model.hasCenteredCategories())
		{
			// Unit span between the axis minimum and maximum, at least 1 when not centred.
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings());

			if (horizPointCount == 0)
			{
				horizPointCount = 1; // | Set minimum 1 to prevent divide by zero
			}
		}
		else
		{
			horizPointCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings()) + 1;
		}

		double stepH = (double)canvasArea.getWidth() / horizPointCount;

		ArrayList pointList = new ArrayList();
		ArrayList boundsList = new ArrayList();
		List seriesInGroup = seriesGroup.getStackedSeries(groupType, stackType);
		ArrayList seriesInStack = new ArrayList();
		// Determines the lower layer and how many series are summed below the current one.
		int stackIndex = seriesGroup.getStackIndex(currentSeries, groupType, stackType);

		// find the previous series of the stack
		Series prev = null;
		if (stackIndex > 0)
		{
			prev = seriesGroup.getStackedSeriesAt(stackIndex - 1, groupType, stackType);
		}
		if (prev != null)
		{
			ListHelper.add(seriesInStack, prev);
		}

		ListHelper.add(seriesInStack, currentSeries);

		// | Measure all series adding successively the next layer over the lower one.
		for (int l = 0; l < seriesInStack.size(); l++)
		{
			Series activeSerie = (Series)seriesInStack.get(l);
			int serieStackIndex = seriesGroup.getStackIndex(activeSerie, groupType, stackType);
			int seriesGroupIndex = activeSerie.getIndex();
			ArrayList points2D = new ArrayList();
			ArrayList bounds = new ArrayList();

			// cycle by all datapoints
			for (int k = 0; k < pointCount; k++)
			{
				// Slot k is category k of the shared list.
				DataPoint point = seriesGroup.getSeries(seriesGroupIndex).getPoints().getPoint(k);

				// | Get correct stack index
				int catPos = StackIndex.toUnitIndex(minIndex, NumberConverter.toInt(Graphics2.unbox(categories.get(k))), model.getCategorySettings());
				// Offset in steps equals the unit distance from catMin to this category.
				float pointS = (float)(stepH * StackIndex.countUnits(minIndex, catPos, catMin, model.getCategorySettings()));
				float pointE = (float)(stepH * StackIndex.countUnits(minIndex, StackIndex.addUnits(catAxis.getBaseUnit(), catAxis.getMajorUnitType(), (int)catAxis.getMajorUnit(), catPos, model.getCategorySettings()), catPos, model.getCategorySettings()));

				// | Center the points inside the categories
				if (catAxis.isCrossBetween() || model.hasCenteredCategories())
				{
					pointS += (float)(stepH / 2.0);
				}

				// | Mirror point by X for a reversed axis
				double pointX = catAxis.isReversed() ? canvasArea.getX() + canvasArea.getWidth() - pointS : canvasArea.getX() + pointS;
				double pointY;

				if (point == null || point.isEmpty())
				{
					// | Empty datapoints take the position of the lower layer
					PointF2 lastPos = new PointF2((float)pointX, zeroPos);

					// Empty values sit on the lower layer's stored point at the same slot.
					for (int j = l; j > 0; j--)
					{
						if (((ArrayList)pointList.get(j - 1)).get(k) != null)
						{
							lastPos = (PointF2)((ArrayList)pointList.get(j - 1)).get(k);
							break;
						}
					}

					if (l == 0)
					{
						lastPos = new PointF2((float)pointX, zeroPos);
					}

					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);
				}
				else
				{
					double pointValue = point.getValue();
					double stackedVals = pointValue;

					// sum of the absolute values of all series at this point
					double absAcumm = 0;

					// add the values of the series below in the stack
					for (int s = 0; s < serieStackIndex; s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							stackedVals += pp.getValue();
						}
					}

					// Absolute total over every series in the stack at this slot.
					for (int s = 0; s < seriesInGroup.size(); s++)
					{
						DataPoint pp = ((Series)seriesInGroup.get(s)).getPoints().getPoint(k);

						if (pp != null)
						{
							absAcumm += Math.abs(pp.getValue());
						}
					}

					float pd = 0;

					// A zero total leaves pd at 0, so the point stays on the zero line.
					if (absAcumm != 0)
					{
						// Example: cumulative 25 of a total 50 is 50 percent; on axis 0..100 with
						// height 300 that is 150 pixels.
						pd = (float)Math.abs(stackedVals) * 100.0f / (float)absAcumm / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
					}

					if (!valAxis.isReversed())
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop + pd);
						}
						else
						{
							pointY = (zeroPosFromTop - pd);
						}
					}
					else
					{
						if (stackedVals <= 0)
						{
							pointY = (zeroPosFromTop - pd);
						}
						else
						{
							pointY = (zeroPosFromTop + pd);
						}
					}

					PointF2 lastPos = new PointF2((float)pointX, (float)pointY);
					// | Save point for line drawing
					ExtentCalculator.addPoint(lastPos, points2D, bounds, k);

					// | Handle data marker labels for the current series only
					if (activeSerie.equals(currentSeries))
					{
						SeriesValues vals = currentSeries.getSeriesValues();
						double xvalue = 0, yvalue = 0;
						float xpoint = 0, ypoint = 0;

						if (vals != null)
						{
							switch (vals.getValueType())
							{
								case 0:
								{
									// Missing per-point entries leave the extents at their initial
									// 0.
									if (vals.getPlusValues().size() > k)
									{
										xvalue = vals.toValue(vals.getPlusValues().get(k));
									}

									if (vals.getMinusValues().size() > k)
									{
										yvalue = vals.toValue(vals.getMinusValues().get(k));
									}

									break;
								}
								case 1:
								{
									xvalue = vals.getValue();
									yvalue = xvalue;
									break;
								}
								case 2:
								{
									xvalue = vals.getValue() * pointValue / 100;
									yvalue = xvalue;
									break;
								}
								default:
									break;
							}

							// Extents become percentages of the slot total before scaling to
							// pixels, matching the point heights.
							double percentageOfSumYvalue = yvalue * 100 / absAcumm;
							xpoint = (float)(xvalue * 100 / absAcumm) / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();
							ypoint = (float)percentageOfSumYvalue / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * canvasArea.getHeight();

							vals.setMarker(lastPos, xpoint, ypoint);
						}
					}
				}
			}

			ListHelper.add(pointList, (Object)points2D);
			ListHelper.add(boundsList, (Object)bounds);
		}

		// Only the last layer (the current series) is drawn.
		drawStackedSegments(canvas, seriesInStack, pointList, boundsList, zeroPos, multiColor, borderStyle, dataMarkerLabels, catAxis, canvasArea);
		return dataMarkerLabels;
	}

	/**
	 * Calculates and returns side limits of specified point array.
	 */
	static RectangleF2 getPointsBounds(PointF2[] points)
	{
		// An empty array yields a zero rectangle at the origin. Otherwise the first point seeds
		// all four limits. Example: (5,10), (2,30), (8,20) give x 2..8 and y 10..30, so the
		// rectangle is (2,10,6,20).
		float minX = 0, maxX = 0, minY = 0, maxY = 0;

		if (points.length > 0)
		{
			minX = points[0].getX();
			maxX = points[0].getX();
			minY = points[0].getY();
			maxY = points[0].getY();
		}

		// Starts at 1 because index 0 already seeded the limits.
		for (int i = 1; i < points.length; i++)
		{
			PointF2 point = points[i];

			if (point.getX() < minX)
				minX = point.getX();

			if (point.getX() > maxX)
				maxX = point.getX();

			if (point.getY() < minY)
				minY = point.getY();

			if (point.getY() > maxY)
				maxY = point.getY();
		}

		return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Registers the points on their DataPoints, collects labels, then fills and outlines one
	 * polygon per unbroken run of points down to the zero line. Gaps come from the ghost indices,
	 * and multiColor adds vertical border lines at inner points.
	 */
	private static void drawLineSegments(Canvas canvas, Series currentSeries, List points, List modelIndices, ArrayList ghostIndices, float zeroPos, boolean multiColor, BorderStyle2 borderStyle, ArrayList dataMarkerLabels, Axis catAxis, Bounds canvasArea, int trendType) throws Exception
	{
		// Runs before the size check below, so a single point is still registered on its DataPoint
		// even though nothing is drawn for it.
		for (int i1 = 0; i1 < points.size(); i1++)
		{
			PointF2 pt = (PointF2)points.get(i1);
			// modelIndices maps each stored point back to its original point index, which can
			// differ from i once null points are left out.
			DataPoint point = currentSeries.getPoints().getPoint((Integer)modelIndices.get(i1));

			if (point != null)
			{
				// Zero-size bounds anchored at the point itself; value and base points record the
				// point and its drop to the zero line.
				point.setBounds(new RectangleF2(pt.getX(), pt.getY(), 0, 0));
				ListHelper.add(point.valuePoints, new PointF2(pt.getX(), pt.getY()));
				ListHelper.add(point.basePoints, new PointF2(pt.getX(), zeroPos));
			}
		}

		// One or no points cannot form a segment, and in that case no labels are collected and the
		// canvas is untouched.
		if (points.size() < 2)
			return;

		// stretch the clipping area to see the stroke
		Bounds clip = new Bounds(canvasArea.getX(), canvasArea.getY() + 1, canvasArea.getWidth() + 2, canvasArea.getHeight());

		// Save the canvas state
		GraphicsState2 graphicsState = canvas.saveState();

		// The previous clip is cleared before the new one is set, and the saved state brings it
		// back at the end. Example: area (10,20,300,200) becomes clip (10,21,302,200).
		canvas.resetClip();
		canvas.setClip(clip);

		// Iterate value labels
		if (!currentSeries.hasSingleLabel())
		{
			// Each point with a label gets an entry at the midpoint between the point and the zero
			// line. Example: point y 100 and zeroPos 300 give label y 200.
			for (int i = 0; i < points.size(); i++)
			{
				PointF2 pt = (PointF2)points.get(i);

				// Add label if the point has non-null label
				if (!containsIndex((Integer)modelIndices.get(i), ghostIndices) && currentSeries.getDataLabels().getLabel((Integer)modelIndices.get(i)) != null)
				{
					// The label carries the original point index from modelIndices, not the
					// position i in the filtered list.
					ListHelper.add(dataMarkerLabels, (Object)new Object[] {currentSeries.getIndex(), (Integer)modelIndices.get(i), new PointF2(pt.getX(), (pt.getY() + zeroPos) / 2.0f), catAxis});
				}
			}
		}
		else
		{
			// Get coordinates of middle of line for legend
			PointF2 middle = PointF2.empty();

			// With an even count the two central points are averaged. Example: four points use
			// points 2 and 1.
			if (points.size() % 2 == 0)
			{
				PointF2 pt = (PointF2)points.get(points.size() / 2);
				PointF2 pt2 = (PointF2)points.get(points.size() / 2 - 1);
				middle.setX((pt.getX() + pt2.getX()) / 2.0f);
				// Average of the two points' midpoints to the zero line.
				float m1 = ((pt.getY() + zeroPos) / 2.0f + (pt2.getY() + zeroPos) / 2.0f) / 2.0f;
				middle.setY(m1);
			}
			else
			{
				// With an odd count the exact centre point is used. Example: five points use point
				// 2, at half its height above zeroPos.
				PointF2 pt = (PointF2)points.get(points.size() / 2);
				middle = new PointF2(pt.getX(), (pt.getY() + zeroPos) / 2.0f);
			}

			// The single series label is keyed to point index 0 and collected only when that label
			// exists.
			if (currentSeries.getDataLabels().getLabel(0) != null)
			{
				ListHelper.add(dataMarkerLabels, (Object)new Object[] {currentSeries.getIndex(), 0, middle, catAxis});
			}
		}

		// Collects consecutive points; it is drawn and restarted whenever a gap or the end is
		// reached.
		ArrayList seg = new ArrayList();

		for (int i = 0; i < points.size(); i++)
		{
			// Example: indices 0, 1, 2, 4, 5 with ghost 3. At index 2 the next index is a ghost,
			// so 0..2 is drawn; index 5 is last, so 4..5 is drawn.
			PointF2 pt = (PointF2)points.get(i);
			// a point followed by a ghost point, or the last point, closes the current segment
			if (containsIndex((Integer)modelIndices.get(i) + 1, ghostIndices) || i == points.size() - 1)
			{
				// handle the closing point
				if (!containsIndex((Integer)modelIndices.get(i), ghostIndices))
				{
					// The closing point joins its segment before drawing, unless its own index is
					// a ghost.
					ListHelper.add(seg, pt);
				}

				// draw the collected segment
				if (seg.size() > 1)
				{
					// Twice the segment length: the points in order, then their drops to the zero
					// line in reverse. Example for three points: p0, p1, p2, (x2,z), (x1,z),
					// (x0,z).
					PointF2[] backdrop = new PointF2[2 * seg.size()];
					MathUtil.initPoints(backdrop);

					// Calculate backdrop path down to the zero line
					for (int k = 0; k < seg.size(); k++)
					{
						PointF2 segPoint = (PointF2)seg.get(k);
						backdrop[k] = segPoint;
						// Filling from the end keeps the polygon closed without crossing itself.
						backdrop[backdrop.length - 1 - k] = new PointF2(segPoint.getX(), zeroPos);
					}

					// The brush is sized to the polygon's box so gradient or image fills span this
					// segment only.
					RectangleF2 boundsRect = getPointsBounds(backdrop);
					Brush2 brush = BrushFactory.createBrush(currentSeries.getFillStyle(), boundsRect);

					try
					{
						// The fill is painted first and the outline over it with the series line
						// format.
						canvas.fillPolygon(brush, backdrop);
						canvas.drawPolygon(FontFactory.createPen(currentSeries.getLineFormat()), backdrop);
					}
					finally
					{
						if (brush != null)
							brush.dispose();
					}

					// | Draw the line from the first point of the segment down to the zero line
					PointF2 sbtn1 = backdrop[0];

					// Adds a vertical line at the segment's first point. The polygon outline
					// already includes that edge, so this stroke lies over it.
					FontFactory.drawLine(canvas, sbtn1.getX(), sbtn1.getY(), sbtn1.getX(), zeroPos, currentSeries.getLineFormat());
				}

				// clear the current segment
				seg = new ArrayList();
			}
			else
			{
				// Points before the closing one are added here. The closing branch adds its own
				// point, so each point joins exactly one segment.
				ListHelper.add(seg, pt);
			}
		}

		// Inner points only: the first and last are skipped because the polygon edges already
		// reach the zero line there.
		if (multiColor)
		{
			// draw lines from the inner points down to the zero line
			for (int i = 1; i < points.size() - 1; i++)
			{
				PointF2 btnp = (PointF2)points.get(i);

				// Ghost indices are skipped, though the stored points come only from non-null data
				// points.
				if (!containsIndex((Integer)modelIndices.get(i), ghostIndices))
					FontFactory.drawBorderLine(canvas, btnp.getX(), btnp.getY(), btnp.getX(), zeroPos, borderStyle);
			}
		}

		// | Restore original state
		canvas.restoreState(graphicsState);
	}

	/**
	 * Linear scan of the ghost list. The cast unboxes each Integer, so == compares values rather
	 * than object identity.
	 */
	private static boolean containsIndex(int n, ArrayList ghostIndices)
	{
		for (int c = 0; c < ghostIndices.size(); c++)
		{
			if ((Integer)ghostIndices.get(c) == n)
				return true;
		}
		return false;
	}

	/**
	 * Draw segments for stacked series
	 */
	private static void drawStackedSegments(Canvas canvas, List series, List points, List modelIndices, float zeroPos, boolean multiColor, BorderStyle2 borderStyle, ArrayList dataMarkerLabels, Axis catAxis, Bounds canvasArea) throws Exception
	{
		// Starts at the last row, so only the topmost layer, the current series, has its points
		// registered. The lower layer is read only as the fill's lower edge.
		for (int row = points.size() - 1; row < points.size(); row++)
		{
			// Each row's point list and index list line up entry by entry, as built by the stacked
			// line layouts.
			ArrayList pointBatch = (ArrayList)points.get(row);
			ArrayList seriesBatch = (ArrayList)modelIndices.get(row);
			Series currentSeries = (Series)series.get(row);

			for (int i1 = 0; i1 < pointBatch.size(); i1++)
			{
				PointF2 pt = (PointF2)pointBatch.get(i1);
				// The stored index selects the DataPoint, so empty slots that kept a position are
				// still registered.
				DataPoint point = currentSeries.getPoints().getPoint((Integer)seriesBatch.get(i1));

				if (point != null)
				{
					point.setBounds(new RectangleF2(pt.getX(), pt.getY(), 0, 0));
					ListHelper.add(point.valuePoints, new PointF2(pt.getX(), pt.getY()));
					ListHelper.add(point.basePoints, new PointF2(pt.getX(), zeroPos));
				}
			}
		}

		// stretch the clipping area to see the stroke
		RectangleF2 clip = new RectangleF2(canvasArea.getX(), canvasArea.getY() + 0.5f, canvasArea.getWidth(), canvasArea.getHeight() + 1);

		// Save the canvas state
		GraphicsState2 graphicsState = canvas.saveState();

		// The previous clip is cleared and replaced. Example: area (0,10,400,200) becomes
		// (0,10.5,400,201).
		canvas.resetClip();
		canvas.setClipRect(clip);

		// Same single-row range as the registration loop above.
		for (int row = points.size() - 1; row < points.size(); row++)
		{
			ArrayList pointBatch = (ArrayList)points.get(row);
			ArrayList seriesBatch = (ArrayList)modelIndices.get(row);
			Series currentSeries = (Series)series.get(row);
			ArrayList prevRow = null;

			// The layer below supplies the lower edge when one exists; without it the fill drops
			// to zeroPos.
			if (row > 0)
				prevRow = (ArrayList)points.get(row - 1);

			// Rows with fewer than two points draw nothing and add no labels.
			if (pointBatch.size() >= 2)
			{
				// Drawn before the polygon, so where the fill covers this line the fill paints
				// over it.
				PointF2 nb = (PointF2)pointBatch.get(0);
				// draw the line from the first point down to the zero line
				FontFactory.drawLine(canvas, nb.getX(), nb.getY(), nb.getX(), zeroPos, currentSeries.getLineFormat());

				// Upper edge forward, lower edge reversed. The lower row is indexed by k, so it
				// must have at least as many points as this row.
				PointF2[] backdrop = new PointF2[2 * pointBatch.size()];
				MathUtil.initPoints(backdrop);

				// Calculate backdrop path down to the zero line or the lower layer
				for (int k = 0; k < pointBatch.size(); k++)
				{
					nb = (PointF2)pointBatch.get(k);
					backdrop[k] = nb;

					// On the bottom layer the lower edge is the zero line; otherwise it is the
					// previous layer's point at the same slot.
					if (prevRow == null)
					{
						backdrop[backdrop.length - 1 - k] = new PointF2(nb.getX(), zeroPos);
					}
					else
					{
						PointF2 nb2 = (PointF2)prevRow.get(k);
						backdrop[backdrop.length - 1 - k] = nb2;
					}
				}

				// Per-point labels sit halfway between the layer's point and its lower edge, so
				// they centre in the band between the layers.
				if (!currentSeries.hasSingleLabel())
				{
					// Iterate value labels
					for (int i = 0; i < pointBatch.size(); i++)
					{
						// Add label if the point has non-null label
						if (currentSeries.getDataLabels().getLabel(i) != null)
						{
							PointF2 ptf = (PointF2)pointBatch.get(i);
							// The reversed half of the backdrop holds the lower-edge point for
							// index i.
							PointF2 pb = backdrop[backdrop.length - 1 - i];

							ListHelper.add(dataMarkerLabels, (Object)new Object[] {currentSeries.getIndex(), (Integer)seriesBatch.get(i), new PointF2(ptf.getX(), (ptf.getY() + pb.getY()) / 2.0f), catAxis});
						}
					}
				}
				else
				{
					PointF2 middle = PointF2.empty();

					// Even counts average the two central points' band midpoints; odd counts use
					// the centre point's band midpoint.
					if (pointBatch.size() % 2 == 0)
					{
						PointF2 mp1 = (PointF2)pointBatch.get(pointBatch.size() / 2);
						PointF2 mp2 = (PointF2)pointBatch.get(pointBatch.size() / 2 - 1);

						if (prevRow == null)
						{
							middle.setX((mp1.getX() + mp2.getX()) / 2.0f);
							float even1 = ((mp1.getY() + zeroPos) / 2.0f + (mp2.getY() + zeroPos) / 2.0f) / 2.0f;
							middle.setY(even1);
						}
						else
						{
							// With a lower layer, each middle y is the midpoint between the two
							// layers at that slot rather than to the zero line.
							PointF2 mpp1 = (PointF2)prevRow.get(pointBatch.size() / 2);
							PointF2 mpp2 = (PointF2)prevRow.get(pointBatch.size() / 2 - 1);
							middle.setX((mp1.getX() + mp2.getX()) / 2.0f);
							float even1 = (mp1.getY() + mpp1.getY()) / 2.0f;
							float even2 = (mp2.getY() + mpp2.getY()) / 2.0f;
							float even = (even1 + even2) / 2.0f;
							middle.setY(even);
						}
					}
					else
					{
						PointF2 mp = (PointF2)pointBatch.get(pointBatch.size() / 2);

						if (prevRow == null)
						{
							middle = new PointF2(mp.getX(), (mp.getY() + zeroPos) / 2.0f);
						}
						else
						{
							PointF2 mpp = (PointF2)prevRow.get(pointBatch.size() / 2);
							middle = new PointF2(mp.getX(), (mp.getY() + mpp.getY()) / 2.0f);
						}
					}

					// The series label uses point index 0, as in drawLineSegments.
					if (currentSeries.getDataLabels().getLabel(0) != null)
					{
						ListHelper.add(dataMarkerLabels, (Object)new Object[] {currentSeries.getIndex(), 0, middle, catAxis});
					}
				}

				// | Fill and outline the backdrop of the current layer

				RectangleF2 boundsRect = getPointsBounds(backdrop);
				// Brush bounds cover the whole band polygon of this layer.
				Brush2 brush = BrushFactory.createBrush(currentSeries.getFillStyle(), boundsRect);

				try
				{
					canvas.fillPolygon(brush, backdrop);
				}
				finally
				{
					if (brush != null)
						brush.dispose();
				}

				// The pen is created inline for the outline after the brush has been disposed.
				canvas.drawPolygon(FontFactory.createPen(currentSeries.getLineFormat()), backdrop);
			}
		}

		// This loop covers every row, including the lower layer, and each line drops to zeroPos
		// rather than to the layer below.
		if (multiColor)
		{
			// draw lines from the inner points down to the zero line
			for (int j = 0; j < points.size(); j++)
			{
				ArrayList pointBatch = (ArrayList)points.get(j);

				for (int i = 1; i < pointBatch.size() - 1; i++)
				{
					PointF2 btnp = (PointF2)pointBatch.get(i);

					FontFactory.drawBorderLine(canvas, btnp.getX(), btnp.getY(), btnp.getX(), zeroPos, borderStyle);
				}
			}
		}

		// | Restore original state
		canvas.restoreState(graphicsState);
	}

	/**
	 * Performs vertical layout for Area series.
	 */
	static void layoutAreaSeries(Canvas canvas, ChartModel2 model, float zeroPos, double axisScaleOrigin, int maxPointCount) throws Exception
	{
		// Fewer than two positions draw nothing. Each series is laid out, drawn and labelled
		// before the next one is started.
		if (maxPointCount < 2)
			return;

		SeriesGroup group = model.getSeriesGroup();
		int numOfSeries = group.getCount();

		Axis valueAxis = model.getPrimaryValueAxis();
		Axis categoryAxis = model.getPrimaryCategoryAxis();
		// Category-type-2 axes are handed to layoutAreaSeriesByAxis, which spaces points by
		// category units.
		if (categoryAxis.getCategoryType() == 2)
		{
			layoutAreaSeriesByAxis(canvas, model, zeroPos, axisScaleOrigin);
			return;
		}
		// Percent settings become fractions. Example: 50 and 20 give 0.5 and 0.2.
		float markerSize = model.getMarkerSizePercent() / 100.0f;
		float outputSize = model.getOutputSizePercent() / 100.0f;
		ArrayList labelArgs = new ArrayList();
		boolean centered = categoryAxis.isCrossBetween() || model.hasCenteredCategories();
		// Not centred, n points span n - 1 steps; centred, n steps with a half-step offset.
		int catCount = centered ? maxPointCount : maxPointCount - 1;
		if (catCount == 0)
		{
			catCount = 1;
		}
		// Example: plot width 300 and four points, not centred, give three steps of 100 pixels.
		float stepX = model.getPlotArea().getWidth() / (float)catCount;
		// Example: stepX 100, marker 0.5 and output 0.2 give 100 * 0.5 / 1.2, about 41.7 pixels.
		float pointSize = stepX * markerSize / (1.0f + outputSize);

		// Holds two corner arrays per position, base first then value, in the order
		// addSeriesLabels expects.
		ArrayList staticOutline = new ArrayList();

		// make markers start from half position in column 
		float scaleDelta = centered ? stepX / 2f : 0;

		List seriesList = group.getSeriesList();

		// Rotations outside 0 to 360 match neither branch and draw nothing.
		if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270)
		{
			// draw "back" series first
			for (int s = 0; s < seriesList.size(); s++)
			{
				// Series index by draw order
				int sIndexOrder = seriesList.size() - 1 - s;
				// Example with three series: rotation 30 draws 2, 1, 0; rotation 200 draws 0, 1,
				// 2. A reversed series axis flips either order.
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				if (model.getSeriesAxis().isReversed())
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				Series currentSeries = (Series)seriesList.get(sIndexOrder);
				int seriesIndex = currentSeries.getIndex();
				PointCollection points = currentSeries.getPoints();
				DataPoint prevPoint = null;
				ArrayList dataPoints = new ArrayList();
				for (int dt = 0; dt < maxPointCount; dt++)
				{
					// Calc delta pixels
					int pIndex = dt;
					// In the 180 to 270 range positions are visited right to left, and x follows
					// pIndex, so only the visiting order changes.
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						pIndex = maxPointCount - 1 - pIndex;
					// x is left edge plus pIndex steps plus the centring half step.
					float xPos = model.getPlotArea().getLeft() + stepX * (float)pIndex + scaleDelta;

					// Get item value
					int ptIndex = pIndex;
					// A reversed category axis maps position to the mirrored point index, so the
					// last point is drawn at the left.
					if (categoryAxis.isReversed())
						ptIndex = maxPointCount - 1 - pIndex;
					DataPoint point = points.getPoint(ptIndex);
					ListHelper.add(dataPoints, point);
					double y1Value = 0.0;
					// Missing or empty values count as 0 and do not update prevPoint. prevPoint
					// ends as the last non-empty point visited, which supplies the fill and line
					// style.
					if (point != null && !point.isEmpty())
					{
						y1Value = point.getValue();
						prevPoint = point;
					}

					// Calc item value height
					float heightTo = (float)((axisScaleOrigin - y1Value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)model.getPlotArea().getHeight());

					// Mirror item for reversed axis
					if (valueAxis.isReversed())
						heightTo = -heightTo;

					// Make cache for plot-areas outlines
					PointF2[] thisArea1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0.0f, xPos, pointSize, seriesIndex + 1, seriesList.size());
					// staticOutline gets the base corners first and the value corners second, so
					// entry 2k is base and 2k+1 is value for position k.
					ListHelper.add(staticOutline, (Object)thisArea1);
					PointF2[] thisArea2 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, heightTo, xPos, pointSize, seriesIndex + 1, seriesList.size());
					ListHelper.add(staticOutline, (Object)thisArea2);
					if (point != null && !point.isEmpty())
					{
						if (!currentSeries.hasSingleLabel())
						{
							// Position point in middle of area segment 
							PointF2 pos = new PointF2(0f, 0f);

							// Label x and y are the midpoint between base and value corners, using
							// corner 1 for rotations from 90 below 270 and corner 0 otherwise.
							if (model.getRotation() >= 90 && model.getRotation() < 270)
							{
								pos.setX((thisArea1[1].getX() + thisArea2[1].getX()) / 2f);
								pos.setY((thisArea1[1].getY() + thisArea2[1].getY()) / 2f);
							}
							else
							{
								pos.setX((thisArea1[0].getX() + thisArea2[0].getX()) / 2f);
								pos.setY((thisArea1[0].getY() + thisArea2[0].getY()) / 2f);
							}

							// Add label
							ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
						}
						else
						{
							// Draw series legend in nearest to center point
							if (ptIndex == 0)
							{
								float defThickness = model.getPlotArea().getWidth() / 2;
								float defPos = model.getPlotArea().getLeft() + defThickness;

								double yvalue = 0.0d;
								// Even counts average the two central values; odd counts use the
								// centre value. Null points count as 0 but empty ones contribute
								// their stored value. Example: four points use points 2 and 1.
								if (maxPointCount % 2 == 0)
								{
									DataPoint ip1 = points.getPoint(maxPointCount / 2);
									DataPoint ip2 = points.getPoint(maxPointCount / 2 - 1);
									yvalue = ((ip1 != null ? ip1.getValue() : 0) + (ip2 != null ? ip2.getValue() : 0)) / 2;
								}
								else
								{
									DataPoint ip = points.getPoint(maxPointCount / 2);
									yvalue = ip != null ? ip.getValue() : 0;
								}
								// Same height formula as heightTo, applied to the central value.
								float yheightTo = (float)(axisScaleOrigin - yvalue) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();

								// Mirror item for reversed axis
								if (valueAxis.isReversed())
									yheightTo = -yheightTo;

								// Corner pairs at the plot centre give the label a position midway
								// between base and value.
								PointF2[] areaBottom1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0f, defPos, pointSize, seriesIndex + 1, seriesList.size());
								PointF2[] areaTop1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, yheightTo, defPos, pointSize, seriesIndex + 1, seriesList.size());

								PointF2 legPos = new PointF2(0f, 0f);
								if (model.getRotation() >= 90 && model.getRotation() < 270)
								{
									legPos.setX((areaBottom1[1].getX() + areaTop1[1].getX()) / 2f);
									legPos.setY((areaBottom1[1].getY() + areaTop1[1].getY()) / 2f);
								}
								else
								{
									legPos.setX((areaBottom1[0].getX() + areaTop1[0].getX()) / 2f);
									legPos.setY((areaBottom1[0].getY() + areaTop1[0].getY()) / 2f);
								}

								// Add label
								ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, legPos});
							}
						}
					}
				}

				// add series data labels if exists
				addSeriesLabels(canvas, model, currentSeries, prevPoint, staticOutline, dataPoints);
				// The lists are cleared rather than replaced, so they are reused for the next
				// series.
				dataPoints.clear();

				// Clear data cache
				staticOutline.clear();

				// Draw value labels
				ChartLabelLayout.drawLabels(canvas, model, labelArgs);

				// Cleared so the next series starts with no label entries.
				labelArgs.clear();
			}
		}
		else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360)
		{
			// draw "back" series first
			for (int s = 0; s < seriesList.size(); s++)
			{
				// Series index by draw order
				int sIndexOrder = s;
				// Example with three series: rotation 100 draws 0, 1, 2; rotation 300 draws 2, 1,
				// 0; a reversed series axis flips either.
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				if (model.getSeriesAxis().isReversed())
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;

				Series currentSeries = (Series)seriesList.get(sIndexOrder);
				int seriesIndex = currentSeries.getIndex();
				PointCollection points = currentSeries.getPoints();
				DataPoint prevPoint = null;
				ArrayList dataPoints = new ArrayList();
				for (int dt = 0; dt < maxPointCount; dt++)
				{
					// Calc delta pixels
					int pIndex = dt;
					// From 270 to 360 positions are visited right to left.
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						pIndex = maxPointCount - 1 - pIndex;
					float xPos = model.getPlotArea().getLeft() + stepX * (float)pIndex + scaleDelta;

					// Get item value
					int ptIndex = pIndex;
					if (categoryAxis.isReversed())
						ptIndex = maxPointCount - 1 - pIndex;
					DataPoint point = points.getPoint(ptIndex);
					ListHelper.add(dataPoints, point);

					double y1Value = 0.0;
					// Same rules as the first branch: empty values count as 0 and prevPoint keeps
					// the last non-empty point.
					if (point != null && !point.isEmpty())
					{
						y1Value = point.getValue();
						prevPoint = point;
					}

					// Calc item value height
					float heightTo = (float)((axisScaleOrigin - y1Value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)model.getPlotArea().getHeight());

					// Mirror item for reversed axis
					if (valueAxis.isReversed())
						heightTo = -heightTo;

					// Make cache for plot-areas outlines
					PointF2[] thisArea1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0.0f, xPos, pointSize, seriesIndex + 1, seriesList.size());
					// Base and value corners are appended in the order addSeriesLabels reads.
					ListHelper.add(staticOutline, (Object)thisArea1);
					PointF2[] thisArea2 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, heightTo, xPos, pointSize, seriesIndex + 1, seriesList.size());
					ListHelper.add(staticOutline, (Object)thisArea2);
					if (point != null && !point.isEmpty())
					{
						if (!currentSeries.hasSingleLabel())
						{
							// Position point in middle of area segment 
							PointF2 pos = new PointF2(0f, 0f);

							// Corner selection uses the same rotation test as the first branch.
							if (model.getRotation() >= 90 && model.getRotation() < 270)
							{
								pos.setX((thisArea1[1].getX() + thisArea2[1].getX()) / 2f);
								pos.setY((thisArea1[1].getY() + thisArea2[1].getY()) / 2f);
							}
							else
							{
								pos.setX((thisArea1[0].getX() + thisArea2[0].getX()) / 2f);
								pos.setY((thisArea1[0].getY() + thisArea2[0].getY()) / 2f);
							}

							// Add label
							ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
						}
						else
						{
							// Draw series legend in nearest to center point
							if (ptIndex == 0)
							{
								float defThickness = model.getPlotArea().getWidth() / 2;
								float defPos = model.getPlotArea().getLeft() + defThickness;

								double yvalue = 0.0d;
								if (maxPointCount % 2 == 0)
								{
									DataPoint ip1 = points.getPoint(maxPointCount / 2);
									DataPoint ip2 = points.getPoint(maxPointCount / 2 - 1);
									yvalue = ((ip1 != null ? ip1.getValue() : 0) + (ip2 != null ? ip2.getValue() : 0)) / 2;
								}
								else
								{
									DataPoint ip = points.getPoint(maxPointCount / 2);
									yvalue = ip != null ? ip.getValue() : 0;
								}
								float yheightTo = (float)(axisScaleOrigin - yvalue) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();

								// Mirror item for reversed axis
								if (valueAxis.isReversed())
									yheightTo = -yheightTo;

								PointF2[] areaBottom1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0f, defPos, pointSize, seriesIndex + 1, seriesList.size());
								PointF2[] areaTop1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, yheightTo, defPos, pointSize, seriesIndex + 1, seriesList.size());

								PointF2 legPos = new PointF2(0f, 0f);
								if (model.getRotation() >= 90 && model.getRotation() < 270)
								{
									legPos.setX((areaBottom1[1].getX() + areaTop1[1].getX()) / 2f);
									legPos.setY((areaBottom1[1].getY() + areaTop1[1].getY()) / 2f);
								}
								else
								{
									legPos.setX((areaBottom1[0].getX() + areaTop1[0].getX()) / 2f);
									legPos.setY((areaBottom1[0].getY() + areaTop1[0].getY()) / 2f);
								}

								// Add label
								ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, legPos});
							}
						}
					}
				}

				// add series data labels if exists
				addSeriesLabels(canvas, model, currentSeries, prevPoint, staticOutline, dataPoints);
				dataPoints.clear();

				// Clear data cache
				staticOutline.clear();

				// Draw value labels
				ChartLabelLayout.drawLabels(canvas, model, labelArgs);

				labelArgs.clear();
			}
		}
	}

	private static void layoutAreaSeriesByAxis(Canvas canvas, ChartModel2 model, float zeroPos, double axisScaleOrigin) throws Exception
	{
		// Category-unit form of layoutAreaSeries. Point slots follow the primary category list and
		// x positions count StackIndex units from the axis minimum.
		SeriesGroup group = model.getSeriesGroup();
		int numOfSeries = group.getCount();

		Axis valueAxis = model.getPrimaryValueAxis();
		Axis categoryAxis = model.getPrimaryCategoryAxis();

		float markerSize = model.getMarkerSizePercent() / 100.0f;
		float outputSize = model.getOutputSizePercent() / 100.0f;
		ArrayList labelArgs = new ArrayList();

		int minIndex = categoryAxis.getBaseUnit();
		int catMin = (int)categoryAxis.getMinValue();
		int catMax = (int)categoryAxis.getMaxValue();
		boolean centered = categoryAxis.isCrossBetween() || model.hasCenteredCategories();
		int catCount;
		// Centred adds one unit interval; not centred, a zero span becomes 1 so stepX stays
		// finite.
		if (centered)
		{
			catCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings()) + 1;
		}
		else
		{
			catCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings());
			if (catCount == 0)
			{
				catCount = 1;
			}
		}

		// Example: width 400 and four units give stepX 100.
		float stepX = model.getPlotArea().getWidth() / (float)catCount;
		float pointSize = stepX * markerSize / (1.0f + outputSize);

		ArrayList staticOutline = new ArrayList();

		// make markers start from half position in column 
		float scaleDelta = centered ? stepX / 2f : 0;

		List seriesList = group.getSeriesList();

		// array of categories
		ArrayList categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getPrimaryCategories(), model.getCategorySettings());

		// The position count comes from the category list, not from the caller.
		int maxPointCount = categories.size();

		// Rotations outside 0 to 360 match neither branch and draw nothing.
		if ((model.getRotation() >= 0 && model.getRotation() < 90) || (model.getRotation() >= 180 && model.getRotation() < 270))
		{
			// draw "back" series first
			for (int s = 0; s < seriesList.size(); s++)
			{
				// Series index by draw order
				int sIndexOrder = seriesList.size() - 1 - s;
				// Same back-to-front ordering rule as layoutAreaSeries.
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				if (model.getSeriesAxis().isReversed())
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				Series currentSeries = (Series)seriesList.get(sIndexOrder);
				int seriesIndex = currentSeries.getIndex();
				PointCollection points = currentSeries.getPoints();
				DataPoint prevPoint = null;
				ArrayList dataPoints = new ArrayList();
				for (int dt = 0; dt < maxPointCount; dt++)
				{
					// Calc delta pixels
					int pIndex = dt;
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						pIndex = maxPointCount - 1 - pIndex;
					// The category value at pIndex is converted to a unit index before measuring
					// its distance from the axis minimum.
					int categoryIndex = NumberConverter.toInt(Graphics2.unbox(categories.get(pIndex)));
					int catPos = StackIndex.toUnitIndex(minIndex, categoryIndex, model.getCategorySettings());
					// Example: category three units past the minimum, stepX 100 and left edge 50
					// give x 350, plus half a step when centred.
					float xPos = stepX * StackIndex.countUnits(minIndex, catPos, (int)categoryAxis.getMinValue(), model.getCategorySettings()) + model.getPlotArea().getLeft() + scaleDelta;

					// Get item value
					int ptIndex = pIndex;
					// A reversed category axis maps the position to the mirrored point index,
					// while x stays on the category at pIndex.
					if (categoryAxis.isReversed())
						ptIndex = maxPointCount - 1 - pIndex;
					DataPoint point = points.getPoint(ptIndex);
					ListHelper.add(dataPoints, point);

					double y1Value = 0.0;
					// Missing or empty values count as 0; only non-empty points update prevPoint.
					if (point != null && !point.isEmpty())
					{
						y1Value = point.getValue();
						prevPoint = point;
					}

					// Calc item value height
					float heightTo = (float)((axisScaleOrigin - y1Value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)model.getPlotArea().getHeight());

					// Mirror item for reversed axis
					if (valueAxis.isReversed())
						heightTo = -heightTo;

					// Make cache for plot-areas outlines
					PointF2[] thisArea1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0.0f, xPos, pointSize, seriesIndex + 1, seriesList.size());
					// Pairs are appended base first, then value, matching addSeriesLabels.
					ListHelper.add(staticOutline, (Object)thisArea1);
					PointF2[] thisArea2 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, heightTo, xPos, pointSize, seriesIndex + 1, seriesList.size());
					ListHelper.add(staticOutline, (Object)thisArea2);

					if (point != null && !point.isEmpty())
					{
						if (!currentSeries.hasSingleLabel())
						{
							// Position point in middle of area segment 
							PointF2 pos = new PointF2(0f, 0f);

							if (model.getRotation() >= 90 && model.getRotation() < 270)
							{
								pos.setX((thisArea1[1].getX() + thisArea2[1].getX()) / 2f);
								pos.setY((thisArea1[1].getY() + thisArea2[1].getY()) / 2f);
							}
							else
							{
								pos.setX((thisArea1[0].getX() + thisArea2[0].getX()) / 2f);
								pos.setY((thisArea1[0].getY() + thisArea2[0].getY()) / 2f);
							}

							// Add label
							ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
						}
						else
						{
							// Draw series legend in nearest to center point
							if (ptIndex == 0)
							{
								float defThickness = model.getPlotArea().getWidth() / 2;
								float defPos = model.getPlotArea().getLeft() + defThickness;

								double yvalue = 0.0d;
								// Central value: average of two for even counts, the centre value
								// for odd counts.
								if (maxPointCount % 2 == 0)
								{
									DataPoint ip1 = points.getPoint(maxPointCount / 2);
									DataPoint ip2 = points.getPoint(maxPointCount / 2 - 1);
									yvalue = ((ip1 != null ? ip1.getValue() : 0) + (ip2 != null ? ip2.getValue() : 0)) / 2;
								}
								else
								{
									DataPoint ip = points.getPoint(maxPointCount / 2);
									yvalue = ip != null ? ip.getValue() : 0;
								}

								float yheightTo = (float)(axisScaleOrigin - yvalue) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();

								// Mirror item for reversed axis
								if (valueAxis.isReversed())
									yheightTo = -yheightTo;

								PointF2[] areaBottom1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0f, defPos, pointSize, seriesIndex + 1, seriesList.size());
								PointF2[] areaTop1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, yheightTo, defPos, pointSize, seriesIndex + 1, seriesList.size());

								PointF2 legPos = new PointF2(0f, 0f);

								if (model.getRotation() >= 90 && model.getRotation() < 270)
								{
									legPos.setX((areaBottom1[1].getX() + areaTop1[1].getX()) / 2f);
									legPos.setY((areaBottom1[1].getY() + areaTop1[1].getY()) / 2f);
								}
								else
								{
									legPos.setX((areaBottom1[0].getX() + areaTop1[0].getX()) / 2f);
									legPos.setY((areaBottom1[0].getY() + areaTop1[0].getY()) / 2f);
								}

								// Add label
								ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, legPos});
							}
						}
					}
				}

				// add series data labels if exists
				addSeriesLabels(canvas, model, currentSeries, prevPoint, staticOutline, dataPoints);
				dataPoints.clear();

				// Clear data cache
				staticOutline.clear();

				// Draw value labels
				ChartLabelLayout.drawLabels(canvas, model, labelArgs);

				labelArgs.clear();
			}
		}
		else if ((model.getRotation() >= 90 && model.getRotation() < 180) || (model.getRotation() >= 270 && model.getRotation() < 360))
		{
			// draw "back" series first
			for (int s = 0; s < seriesList.size(); s++)
			{
				// Series index by draw order
				int sIndexOrder = s;
				// Same reversal rules as the second branch of layoutAreaSeries.
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;
				if (model.getSeriesAxis().isReversed())
					sIndexOrder = seriesList.size() - 1 - sIndexOrder;

				Series currentSeries = (Series)seriesList.get(sIndexOrder);
				int seriesIndex = currentSeries.getIndex();
				PointCollection points = currentSeries.getPoints();
				DataPoint prevPoint = null;

				ArrayList dataPoints = new ArrayList();
				for (int dt = 0; dt < maxPointCount; dt++)
				{
					// Calc delta pixels
					int pIndex = dt;
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						pIndex = maxPointCount - 1 - pIndex;

					// Converts the category at this position into unit offsets from the axis
					// minimum.
					int categoryIndex = NumberConverter.toInt(Graphics2.unbox(categories.get(pIndex)));
					int catPos = StackIndex.toUnitIndex(minIndex, categoryIndex, model.getCategorySettings());

					float xPos = stepX * StackIndex.countUnits(minIndex, catPos, (int)categoryAxis.getMinValue(), model.getCategorySettings()) + model.getPlotArea().getLeft() + scaleDelta;

					// Get item value
					int ptIndex = pIndex;
					if (categoryAxis.isReversed())
						ptIndex = maxPointCount - 1 - pIndex;
					DataPoint point = points.getPoint(ptIndex);
					ListHelper.add(dataPoints, point);
					double y1Value = 0.0;

					// Only non-empty points update prevPoint, which supplies the face style.
					if (point != null && !point.isEmpty())
					{
						y1Value = point.getValue();
						prevPoint = point;
					}

					// Calc item value height
					float heightTo = (float)((axisScaleOrigin - y1Value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)model.getPlotArea().getHeight());

					// Mirror item for reversed axis
					if (valueAxis.isReversed())
						heightTo = -heightTo;

					// Make cache for plot-areas outlines
					PointF2[] thisArea1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0.0f, xPos, pointSize, seriesIndex + 1, seriesList.size());
					// Base corners are appended before value corners, two entries per position.
					ListHelper.add(staticOutline, (Object)thisArea1);
					PointF2[] thisArea2 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, heightTo, xPos, pointSize, seriesIndex + 1, seriesList.size());
					ListHelper.add(staticOutline, (Object)thisArea2);
					if (point != null && !point.isEmpty())
					{
						if (!currentSeries.hasSingleLabel())
						{
							// Position point in middle of area segment 
							PointF2 pos = new PointF2(0f, 0f);

							if (model.getRotation() >= 90 && model.getRotation() < 270)
							{
								pos.setX((thisArea1[1].getX() + thisArea2[1].getX()) / 2f);
								pos.setY((thisArea1[1].getY() + thisArea2[1].getY()) / 2f);
							}
							else
							{
								pos.setX((thisArea1[0].getX() + thisArea2[0].getX()) / 2f);
								pos.setY((thisArea1[0].getY() + thisArea2[0].getY()) / 2f);
							}

							// Add label
							ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
						}
						else
						{
							// Draw series legend in nearest to center point
							if (ptIndex == 0)
							{
								float defThickness = model.getPlotArea().getWidth() / 2;
								float defPos = model.getPlotArea().getLeft() + defThickness;

								double yvalue = 0.0d;
								if (maxPointCount % 2 == 0)
								{
									DataPoint ip1 = points.getPoint(maxPointCount / 2);
									DataPoint ip2 = points.getPoint(maxPointCount / 2 - 1);
									yvalue = ((ip1 != null ? ip1.getValue() : 0) + (ip2 != null ? ip2.getValue() : 0)) / 2;
								}
								else
								{
									DataPoint ip = points.getPoint(maxPointCount / 2);
									yvalue = ip != null ? ip.getValue() : 0;
								}

								float yheightTo = (float)(axisScaleOrigin - yvalue) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();

								// Mirror item for reversed axis
								if (valueAxis.isReversed())
									yheightTo = -yheightTo;

								PointF2[] areaBottom1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, 0f, defPos, pointSize, seriesIndex + 1, seriesList.size());
								PointF2[] areaTop1 = ChartLabelLayout.getAreaPoints(canvas, model, zeroPos, yheightTo, defPos, pointSize, seriesIndex + 1, seriesList.size());

								PointF2 legPos = new PointF2(0f, 0f);

								if (model.getRotation() >= 90 && model.getRotation() < 270)
								{
									legPos.setX((areaBottom1[1].getX() + areaTop1[1].getX()) / 2f);
									legPos.setY((areaBottom1[1].getY() + areaTop1[1].getY()) / 2f);
								}
								else
								{
									legPos.setX((areaBottom1[0].getX() + areaTop1[0].getX()) / 2f);
									legPos.setY((areaBottom1[0].getY() + areaTop1[0].getY()) / 2f);
								}

								// Add label
								ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, legPos});
							}
						}
					}
				}

				// add series data labels if exists
				addSeriesLabels(canvas, model, currentSeries, prevPoint, staticOutline, dataPoints);
				dataPoints.clear();

				// Clear data cache
				staticOutline.clear();

				// Draw value labels
				ChartLabelLayout.drawLabels(canvas, model, labelArgs);

				labelArgs.clear();
			}
		}
	}

	static void layoutAreaSeriesStacked(Canvas canvas, ChartModel2 model, float zeroPos, double axisScaleOrigin, int maxPointCount, boolean multiColor) throws Exception
	{
		// Stacked areas need two positions. All series are stacked in list order, and the faces
		// are drawn together at the end by fillSeriesAreas.
		if (maxPointCount < 2)
			return;

		SeriesGroup group = model.getSeriesGroup();
		int numOfSeries = group.getCount();

		Axis valueAxis = model.getPrimaryValueAxis();
		Axis categoryAxis = model.getPrimaryCategoryAxis();

		// Category-type-2 axes use layoutStackedAreaSeries.
		if (categoryAxis.getCategoryType() == 2)
		{
			layoutStackedAreaSeries(canvas, model, zeroPos, axisScaleOrigin, multiColor);
			return;
		}

		float markerSize = model.getMarkerSizePercent() / 100.0f;
		float outputSize = model.getOutputSizePercent() / 100.0f;
		float innerOffset = model.getInnerOffsetPercent() / 100.0f;
		float outputAxisPosition;

		if (!valueAxis.isReversed())
		{
			// Pixel y of value 0: top edge plus max / span * height. Example: bottom 300, height
			// 200, axis 0..100 give 100 + 200 = 300. The reversed form measures from the bottom
			// edge.
			outputAxisPosition = model.getPlotArea().getBottom() - model.getPlotArea().getHeight() + ((float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
		}
		else
		{
			outputAxisPosition = model.getPlotArea().getBottom() - ((float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
		}

		ArrayList labelArgs = new ArrayList();

		boolean centered = categoryAxis.isCrossBetween() || model.hasCenteredCategories();
		// Not centred, n positions span n - 1 steps; centred, n steps.
		int catCount = centered ? maxPointCount : maxPointCount - 1;
		if (catCount == 0)
		{
			catCount = 1;
		}
		float stepX = model.getPlotArea().getWidth() / (float)catCount;
		float pointSizePx = (stepX * markerSize) / (1.0f + outputSize);

		// make markers start from half position in column 
		float scaleDelta = centered ? stepX / 2f : 0;

		// Precalculate base row coordinates into array
		ArrayList pointLines = new ArrayList();
		ArrayList refLines = new ArrayList();

		// Base row: one corner pair per position at the zero line. It becomes row 0 of pointLines,
		// and every series row is measured above it.
		for (int dt = 0; dt < maxPointCount; dt++)
		{
			float xPos = model.getPlotArea().getLeft() + stepX * (float)dt + scaleDelta;

			// The marker points depend on x relative to the plot centre.
			PointF2[] outPoint = computeMarkerPoints(model, xPos, pointSizePx, outputAxisPosition, canvas);
			ListHelper.add(refLines, (Object)outPoint);
		}

		ListHelper.add(pointLines, (Object)refLines);

		List seriesList = group.getSeriesList();

		// tmpReference keeps, per series, the last non-null point it saw; tmpPoints keeps every
		// point visited, null or not, by position.
		DataPoint[] tmpReference = new DataPoint[seriesList.size()];
		ArrayList[] tmpPoints = new ArrayList[seriesList.size()];
		ArrayList topLine = null;

		// Series are stacked in list order, so series 0 sits directly on the base row.
		for (int index = 0; index < seriesList.size(); index++)
		{
			Series currentSeries = (Series)seriesList.get(index);
			int seriesIndex = currentSeries.getIndex();
			// convert series index to stack position from zero
			int stackPosition = index;

			PointCollection points = currentSeries.getPoints();
			ArrayList valueLine = new ArrayList();

			// The first series uses the base row as its lower line for label midpoints.
			if (index == 0)
			{
				topLine = refLines;
			}

			ArrayList dataPoints = new ArrayList();

			for (int dt = 0; dt < maxPointCount; dt++)
			{
				float xPos = model.getPlotArea().getLeft() + stepX * (float)dt + scaleDelta;

				// Get item value
				int ptIndex = dt;

				if (categoryAxis.isReversed())
					ptIndex = maxPointCount - 1 - dt;

				// Points are taken by mirrored index on a reversed category axis while x keeps the
				// position order.
				DataPoint point = points.getPoint(ptIndex);
				ListHelper.add(dataPoints, point);
				double y1Value = 0.0;
				double ys1 = 0.0;

				// Null points leave ys1 at 0. Empty points are still summed through getValue.
				if (point != null)
				{
					tmpReference[index] = point;
					// Absolute values are stacked, so negative values add height just like
					// positive ones.
					ys1 = Math.abs(point.getValue());

					// ys1 - point value plus the values of the previous series
					for (int p = 0; p < stackPosition; p++)
					{
						DataPoint ap = ((Series)seriesList.get(p)).getPoints().getPoint(ptIndex);

						if (ap != null)
						{
							// Example: earlier series hold 10 and -20 and this one 5, so ys1 is 5
							// + 10 + 20 = 35.
							ys1 += Math.abs(Math.abs(ap.getValue()));
						}
					}
				}

				// y2Value - sum of all series values
				double y2Value = 0.0;

				// Total over every series at this slot, used only by the percent form.
				for (int p = 0; p < seriesList.size(); p++)
				{
					DataPoint ap = ((Series)seriesList.get(p)).getPoints().getPoint(ptIndex);

					if (ap != null)
					{
						y2Value += Math.abs(ap.getValue());
					}
				}

				float heightTo; // top point for stripe

				// multiColor selects percent stacking here.
				if (!multiColor)
				{
					// | Top point for stacked area series
					heightTo = (float)ys1 / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();
				}
				else
				{
					// | Top point for 100% stacked area series
					if (y2Value == 0.0)
					{
						// A zero total reuses the lower row's corners, so the band collapses and
						// no label is added for this slot.
						ListHelper.add(valueLine, topLine.get(dt));
						continue;
					}

					// Example: values 20, 30, 50 with this series second: ys1 50 of a total of 100
					// is 50 percent, which is 100 pixels on axis 0..100 with height 200.
					heightTo = (float)ys1 * 100.0f / (float)y2Value / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();
				}

				// Mirror item for reversed axis
				if (valueAxis.isReversed())
					heightTo = -heightTo;

				// Corners for this series at its cumulative height. Each slot adds exactly one
				// entry, keeping rows aligned with positions.
				PointF2[] outLine = computeMarkerPoints(model, xPos, pointSizePx, outputAxisPosition - heightTo, canvas);

				// Cumulate points for Path corner & Clip areas positions
				ListHelper.add(valueLine, (Object)outLine);

				if (point != null && !point.isEmpty())
				{
					// The label sits halfway between this row and the row below at the same x.
					// topLine holds one entry per position once filled, so the size check guards
					// only short rows.
					if (!currentSeries.hasSingleLabel() && topLine.size() > dt)
					{
						// Position point in middle of area segment 
						PointF2 pos = new PointF2(0f, 0f);
						// The lower row's corners at the same position give the bottom of this
						// band.
						PointF2[] topPos = (PointF2[])topLine.get(dt);

						if (model.getRotation() >= 90 && model.getRotation() < 270)
						{
							pos.setX(outLine[1].getX());
							pos.setY((topPos[1].getY() + outLine[1].getY()) / 2f);
						}
						else
						{
							pos.setX(outLine[0].getX());
							pos.setY((topPos[0].getY() + outLine[0].getY()) / 2f);
						}

						// Add label
						ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
					}

					// Draw series legend in nearest to center point
					if (dt == maxPointCount - 1)
					{
						// At the last position the series label is centred in the band: the
						// average of four corners, two from this row and two from the row below.
						// Example: five positions use indices 1 and 3, four positions use 1 and 2.
						PointF2[] tp1 = (PointF2[])valueLine.get(maxPointCount / 2 - 1);
						PointF2[] tp2 = (PointF2[])valueLine.get(maxPointCount / 2);
						PointF2[] bp1 = (PointF2[])topLine.get(maxPointCount / 2 - 1);
						PointF2[] bp2 = (PointF2[])topLine.get(maxPointCount / 2);

						// Odd counts skip the centre index and use its neighbours on both sides.
						if (maxPointCount % 2 != 0)
						{
							tp2 = (PointF2[])valueLine.get(maxPointCount / 2 + 1);
							bp2 = (PointF2[])topLine.get(maxPointCount / 2 + 1);
						}

						PointF2 legPos = new PointF2(0f, 0f);

						if (model.getRotation() >= 90 && model.getRotation() < 270)
						{
							legPos.setX((tp1[1].getX() + bp1[1].getX() + tp2[1].getX() + bp2[1].getX()) / 4f);
							legPos.setY((tp1[1].getY() + bp1[1].getY() + tp2[1].getY() + bp2[1].getY()) / 4f);
						}
						else
						{
							legPos.setX((tp1[0].getX() + bp1[0].getX() + tp2[0].getX() + bp2[0].getX()) / 4f);
							legPos.setY((tp1[0].getY() + bp1[0].getY() + tp2[0].getY() + bp2[0].getY()) / 4f);
						}

						// Add label
						ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, 0, legPos});
					}
				}
			}

			// Row index + 1 in pointLines belongs to series index, because row 0 is the base row.
			ListHelper.add(pointLines, (Object)valueLine);
			tmpPoints[index] = dataPoints;
			// The current row becomes the lower line for the next series.
			topLine = valueLine;
		}

		// Faces for every series are drawn together; labels follow so they sit on top.
		fillSeriesAreas(canvas, model, seriesList, tmpReference, pointLines, tmpPoints);

		// Draw value labels
		ChartLabelLayout.drawLabels(canvas, model, labelArgs);
	}

	private static void layoutStackedAreaSeries(Canvas canvas, ChartModel2 model, float zeroPos, double axisScaleOrigin, boolean multiColor) throws Exception
	{
		// Category-unit form of layoutAreaSeriesStacked. Positions follow the primary category
		// list and x counts StackIndex units from the axis minimum.
		SeriesGroup group = model.getSeriesGroup();
		int numOfSeries = group.getCount();

		Axis valueAxis = model.getPrimaryValueAxis();
		Axis categoryAxis = model.getPrimaryCategoryAxis();

		float markerSize = model.getMarkerSizePercent() / 100.0f;
		float outputSize = model.getOutputSizePercent() / 100.0f;
		float innerOffset = model.getInnerOffsetPercent() / 100.0f;

		float outputAxisPosition;

		// Zero-line y, computed as in layoutAreaSeriesStacked.
		if (!valueAxis.isReversed())
		{
			outputAxisPosition = model.getPlotArea().getBottom() - model.getPlotArea().getHeight() + ((float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
		}
		else
		{
			outputAxisPosition = model.getPlotArea().getBottom() - ((float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
		}

		ArrayList labelArgs = new ArrayList();
		int minIndex = categoryAxis.getBaseUnit();
		int catMin = (int)categoryAxis.getMinValue();
		int catMax = (int)categoryAxis.getMaxValue();
		boolean centered = categoryAxis.isCrossBetween() || model.hasCenteredCategories();
		int catCount;
		// Centred spans gain one interval; not centred, a zero span becomes 1.
		if (centered)
		{
			catCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings()) + 1;
		}
		else
		{
			catCount = StackIndex.countUnits(minIndex, catMax, catMin, model.getCategorySettings());
			if (catCount == 0)
			{
				catCount = 1;
			}
		}
		float stepX = model.getPlotArea().getWidth() / (float)catCount;
		float pointSizePx = (stepX * markerSize) / (1.0f + outputSize);

		// array of categories
		ArrayList categories = CategoryHelper.getCategoryValues(model.getSeriesGroup().getPrimaryCategories(), model.getCategorySettings());
		// The position count equals the number of categories.
		int maxPointCount = categories.size();

		ArrayList pointLines = new ArrayList();
		ArrayList refLines = new ArrayList();

		// Precalculate base row coordinates
		for (int dt = 0; dt < maxPointCount; dt++)
		{
			// Base row x: units from the axis minimum to this category, times stepX, plus the left
			// edge.
			int categoryIndex = NumberConverter.toInt(Graphics2.unbox(categories.get(dt)));
			int catPos = StackIndex.toUnitIndex(minIndex, categoryIndex, model.getCategorySettings());
			float xPos = stepX * StackIndex.countUnits(minIndex, catPos, (int)categoryAxis.getMinValue(), model.getCategorySettings());
			xPos = model.getPlotArea().getLeft() + xPos;

			// make markers start from half position in column
			if (centered)
			{
				xPos += stepX / 2.0f;
			}

			PointF2[] outPoint = computeMarkerPoints(model, xPos, pointSizePx, outputAxisPosition, canvas);
			ListHelper.add(refLines, (Object)outPoint);
		}

		// Row 0 of pointLines is the base row.
		ListHelper.add(pointLines, (Object)refLines);

		List seriesList = group.getSeriesList();

		DataPoint[] tmpReference = new DataPoint[seriesList.size()];
		ArrayList[] tmpPoints = new ArrayList[seriesList.size()];
		ArrayList topLine = null;

		for (int index = 0; index < seriesList.size(); index++)
		{
			Series currentSeries = (Series)seriesList.get(index);
			int seriesIndex = currentSeries.getIndex();
			// convert series index to stack position from zero
			int stackPosition = index;

			PointCollection points = currentSeries.getPoints();
			ArrayList valueLine = new ArrayList();

			if (index == 0)
			{
				topLine = refLines;
			}

			ArrayList dataPoints = new ArrayList();

			// Positions are visited left to right only; rotation does not change the order here.
			for (int dt = 0; dt < maxPointCount; dt++)
			{
				int pIndex = dt;

				// Calc delta pixels
				int categoryIndex = NumberConverter.toInt(Graphics2.unbox(categories.get(pIndex)));
				int catPos = StackIndex.toUnitIndex(minIndex, categoryIndex, model.getCategorySettings());
				float xPos = stepX * StackIndex.countUnits(minIndex, catPos, (int)categoryAxis.getMinValue(), model.getCategorySettings());
				xPos = model.getPlotArea().getLeft() + xPos;

				if (centered)
				{
					xPos += stepX / 2.0f;
				}

				// Get item value
				int ptIndex = pIndex;

				// A reversed category axis reads the mirrored point while x stays with the
				// category.
				if (categoryAxis.isReversed())
					ptIndex = maxPointCount - 1 - pIndex;
				DataPoint point = points.getPoint(ptIndex);
				ListHelper.add(dataPoints, point);
				double y1Value = 0.0;
				double ys1 = 0.0;
				double y2Value = 0.0;

				// Null points leave all sums for this series at 0.
				if (point != null)
				{
					tmpReference[index] = point;
					y1Value = Math.abs(point.getValue());
					ys1 = y1Value;

					// ys1 - point value plus the values of the previous series
					for (int p = 0; p < stackPosition; p++)
					{
						DataPoint ap = ((Series)seriesList.get(p)).getPoints().getPoint(ptIndex);

						if (ap != null)
						{
							ys1 += Math.abs(ap.getValue());
						}
					}
				}

				// y2Value - sum of all non-empty series values
				for (int p = 0; p < seriesList.size(); p++)
				{
					DataPoint ap = ((Series)seriesList.get(p)).getPoints().getPoint(ptIndex);

					if (ap != null && !ap.isEmpty())
					{
						y2Value += Math.abs(ap.getValue());
					}
				}

				float valueHeight = (float)((axisScaleOrigin - y1Value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
				float heightTo; // top point for stripe

				// multiColor selects percent stacking.
				if (!multiColor)
				{
					// | Top point for stacked area series
					heightTo = (float)(ys1 / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight());
				}
				else
				{
					// | Top point for 100% stacked area series
					if (y2Value == 0.0)
					{
						// A zero total reuses the row below at this slot, collapsing the band.
						ListHelper.add(valueLine, topLine.get(pIndex));
						continue;
					}

					// Example: cumulative 30 of a total of 60 is 50 percent; on axis 0..100 with
					// height 300 that is 150 pixels.
					heightTo = (float)ys1 * 100.0f / (float)y2Value / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * model.getPlotArea().getHeight();
				}

				// Mirror item for reversed axis
				if (valueAxis.isReversed())
					heightTo = -heightTo;

				// Corners are placed at the cumulative height above the zero line.
				PointF2[] outLine = computeMarkerPoints(model, xPos, pointSizePx, outputAxisPosition - heightTo, canvas);

				// Cumulate points for Path corner & Clip areas positions
				ListHelper.add(valueLine, (Object)outLine);

				if (point != null && !point.isEmpty())
				{
					// The label is placed midway between this row and the row below.
					if (!currentSeries.hasSingleLabel() && topLine.size() > pIndex)
					{
						// Position point in middle of area segment 
						PointF2[] yPos = (PointF2[])topLine.get(pIndex);

						PointF2 pos = new PointF2(0f, 0f);

						if (model.getRotation() >= 90 && model.getRotation() < 270)
						{
							pos.setX(outLine[1].getX());
							pos.setY((yPos[1].getY() + outLine[1].getY()) / 2f);
						}
						else
						{
							pos.setX(outLine[0].getX());
							pos.setY((yPos[0].getY() + outLine[0].getY()) / 2f);
						}

						// Add label
						ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, ptIndex, pos});
					}

					// Draw series legend in nearest to center point
					if (dt == maxPointCount - 1)
					{
						PointF2[] tp1 = (PointF2[])valueLine.get(maxPointCount / 2 - 1);
						PointF2[] tp2 = (PointF2[])valueLine.get(maxPointCount / 2);
						PointF2[] bp1 = (PointF2[])topLine.get(maxPointCount / 2 - 1);
						PointF2[] bp2 = (PointF2[])topLine.get(maxPointCount / 2);

						if (maxPointCount % 2 != 0)
						{
							tp2 = (PointF2[])valueLine.get(maxPointCount / 2 + 1);
							bp2 = (PointF2[])topLine.get(maxPointCount / 2 + 1);
						}

						PointF2 legPos = new PointF2(0f, 0f);

						if (model.getRotation() >= 90 && model.getRotation() < 270)
						{
							legPos.setX((tp1[1].getX() + bp1[1].getX() + tp2[1].getX() + bp2[1].getX()) / 4f);
							legPos.setY((tp1[1].getY() + bp1[1].getY() + tp2[1].getY() + bp2[1].getY()) / 4f);
						}
						else
						{
							legPos.setX((tp1[0].getX() + bp1[0].getX() + tp2[0].getX() + bp2[0].getX()) / 4f);
							legPos.setY((tp1[0].getY() + bp1[0].getY() + tp2[0].getY() + bp2[0].getY()) / 4f);
						}

						// Add label
						ListHelper.add(labelArgs, (Object)new Object[] {seriesIndex, 0, legPos});
					}
				}
			}

			// The current row becomes the lower line for the next series.
			topLine = valueLine;
			tmpPoints[index] = dataPoints;
			ListHelper.add(pointLines, (Object)valueLine);
		}

		// All faces are drawn first, then the labels.
		fillSeriesAreas(canvas, model, seriesList, tmpReference, pointLines, tmpPoints);

		ChartLabelLayout.drawLabels(canvas, model, labelArgs);
	}

	/**
	 * Stores the outline points in the data points and draws the faces of the area.
	 */
	private static void addSeriesLabels(Canvas canvas, ChartModel2 model, Series func, DataPoint refPoint, List points, ArrayList tmpPoints) throws Exception
	{
		// tmpPoints and points must stay aligned: data point i owns outline entries 2i (base) and
		// 2i + 1 (value). Null slots are skipped but still consume their pair.
		for (int i = 0; i < tmpPoints.size(); i++)
		{
			DataPoint t = (DataPoint)tmpPoints.get(i);
			if (t != null)
			{
				// Get current points pair 
				PointF2[] from = (PointF2[])points.get(i * 2 + 1);
				// The value corners go to valuePoints and the base corners to basePoints, one pair
				// per corner.
				PointF2[] to = (PointF2[])points.get(i * 2);

				for (int pt = 0; pt < from.length; pt++)
				{
					ListHelper.add(t.valuePoints, from[pt]);
					ListHelper.add(t.basePoints, to[pt]);
				}
			}
		}

		// Drawing needs at least two positions, that is four arrays, and a style source. A series
		// with no non-empty point passes null and is only registered.
		if (points.size() >= 4 && refPoint != null)
		{
			// One entry per position.
			int len = points.size() / 2;

			PointF2[] up1 = new PointF2[len];
			PointF2[] lo1 = new PointF2[len];
			PointF2[] up2 = new PointF2[len];
			PointF2[] lo2 = new PointF2[len];

			// | Split elements to side arrays
			MathUtil.initPoints(up1);
			MathUtil.initPoints(lo1);
			MathUtil.initPoints(up2);
			MathUtil.initPoints(lo2);

			for (int ser = 0; ser < points.size(); ser += 2)
			{
				PointF2[] b1 = (PointF2[])points.get(ser);
				PointF2[] b2 = (PointF2[])points.get(ser + 1);

				// up1 and lo1 take the base corners 0 and 1; up2 and lo2 take the value corners 0
				// and 1.
				up1[ser / 2] = b1[0];
				lo1[ser / 2] = b1[1];
				up2[ser / 2] = b2[0];
				lo2[ser / 2] = b2[1];
			}

			// Each interval between neighbouring positions becomes one or two face sets.
			for (int pnt = 1; pnt < len; pnt++)
			{
				PointF2[] store = new PointF2[8];
				MathUtil.initPoints(store);

				// | look for intersection of the first edges of both sides
				PointF2[] crossA = {null};
				// Detects where the base edge and the value edge cross within the interval, which
				// happens when values change sign relative to the base.
				boolean result = intersectSegments(up1[pnt - 1], up1[pnt], up2[pnt - 1], up2[pnt], crossA);
				PointF2 dotA = crossA[0];

				// When only the first edge pair crosses, neither the split nor the plain branch
				// runs, and this interval draws nothing.
				if (result)
				{
					// intersection of the second edges of both sides
					PointF2[] crossB = {null};
					result = intersectSegments(lo1[pnt - 1], lo1[pnt], lo2[pnt - 1], lo2[pnt], crossB);
					PointF2 dotB = crossB[0];

					if (result)
					{
						// Draw the part before the intersection
						store[0] = up1[pnt - 1];
						// Before the crossing: each side runs from the previous position to the
						// crossing points.
						store[1] = dotA;
						store[2] = dotB;
						store[3] = lo1[pnt - 1];
						store[4] = up2[pnt - 1];
						store[5] = dotA;
						store[6] = dotB;
						store[7] = lo2[pnt - 1];
						fillQuad(canvas, model, refPoint, store);

						// Draw the part after the intersection
						store[0] = dotA;
						// After the crossing: each side runs from the crossing points to the
						// current position.
						store[1] = up1[pnt];
						store[2] = lo1[pnt];
						store[3] = dotB;
						store[4] = dotA;
						store[5] = up2[pnt];
						store[6] = lo2[pnt];
						store[7] = dotB;
						fillQuad(canvas, model, refPoint, store);
					}
				}
				else
				{
					// No crossing: entries 0 to 3 form the base-side quad and entries 4 to 7 the
					// value-side quad for this interval.
					store[0] = up1[pnt - 1];
					store[1] = up1[pnt];
					store[2] = lo1[pnt];
					store[3] = lo1[pnt - 1];
					store[4] = up2[pnt - 1];
					store[5] = up2[pnt];
					store[6] = lo2[pnt];
					store[7] = lo2[pnt - 1];
					fillQuad(canvas, model, refPoint, store);
				}
			}

			// After all intervals, the front face of the whole series is drawn over the interval
			// faces.
			fillAreaQuads(canvas, model, refPoint, up1, lo1, up2, lo2);
		}
	}

	/**
	 * Draws the faces of one area interval with color and border from specified datapoint.
	 */
	private static void fillQuad(Canvas canvas, ChartModel2 model, DataPoint refPoint, PointF2[] points) throws Exception
	{
		// points holds two quads, entries 0 to 3 and 4 to 7, plus the connecting face built from
		// entries 1, 2, 6 and 5. Style comes from refPoint, and the pen is disposed at the end.
		PointStyle currentColor = refPoint.getFillStyle();
		Pen2 btnPen = FontFactory.createPen(refPoint.getLineFormat());

		try
		{
			// the drawing order of the two sides depends on which one lies lower
			boolean workOffset = points[0].getY() + points[1].getY() + points[2].getY() + points[3].getY() > points[4].getY() + points[5].getY() + points[6].getY() + points[7].getY();

			// Positive elevation draws the lower-lying quad (larger y sum) first; zero or negative
			// elevation draws the higher quad first.
			if (model.getElevation() > 0)
			{
				// Example: quad y sums 400 and 300 give workOffset true, so at positive elevation
				// quad 0 to 3 is drawn before 4 to 7.
				if (workOffset)
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[0], points[1], points[2], points[3]});
					// Side quads use a shaded brush at factor 2/3, darker than the unshaded front
					// face.
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}
					canvas.drawPath(btnPen, btn);

					btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[4], points[5], points[6], points[7]});
					solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
				else
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[4], points[5], points[6], points[7]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);

					btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[0], points[1], points[2], points[3]});
					solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
			}
			else
			{
				// With elevation at or below 0 the order flips: the higher quad is drawn first so
				// the lower one covers it.
				if (workOffset)
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[4], points[5], points[6], points[7]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);

					btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[0], points[1], points[2], points[3]});
					solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
				else
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[0], points[1], points[2], points[3]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);

					btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[4], points[5], points[6], points[7]});
					solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 2f / 3f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
			}

			// draw the face connecting both sides
			if (model.getRotation() > 90 && model.getRotation() != 360)
			{
				// Each branch draws the same quad from entries 1, 2, 6 and 5 with shade 0.5. A
				// rotation above 360 matches no inner branch and draws none.
				if (model.getRotation() > 90 && model.getRotation() <= 180)
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[1], points[2], points[6], points[5]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 0.5f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
				else if (model.getRotation() > 180 && model.getRotation() <= 270)
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[1], points[2], points[6], points[5]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 0.5f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
				else if (model.getRotation() > 270 && model.getRotation() < 360)
				{
					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(new PointF2[] {points[1], points[2], points[6], points[5]});
					Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 0.5f);

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
			}
			else
			{
				// Rotations up to 90, and exactly 360, also draw the connecting face.
				GraphicsPath2 btn = new GraphicsPath2();
				btn.addPolygon(new PointF2[] {points[1], points[2], points[6], points[5]});
				Brush2 solidBrush = BrushFactory.createShadedBrush(currentColor, BitmapDecoder.getBounds(btn), 0.5f);

				try
				{
					canvas.fillPath(solidBrush, btn);
				}
				finally
				{
					if (solidBrush != null)
						solidBrush.dispose();
				}

				canvas.drawPath(btnPen, btn);
			}
		}
		finally
		{
			if (btnPen != null)
				btnPen.dispose();
		}
	}

	/**
	 * Draws the front face of the area with color and border from specified datapoint.
	 */
	private static void fillAreaQuads(Canvas canvas, ChartModel2 model, DataPoint refPoint, PointF2[] p1, PointF2[] p2, PointF2[] p3, PointF2[] p4) throws Exception
	{
		// Draws one polygon joining two edge arrays: the second pair (corner 1 edges) for
		// rotations above 90 up to 270, otherwise the first pair (corner 0 edges).
		PointStyle currentColor = refPoint.getFillStyle();
		Pen2 btnPen = FontFactory.createPen(refPoint.getLineFormat());

		try 
		{
			// Combined test: rotation in (90,270] or above 360. Above 360 the inner test fails and
			// nothing is drawn.
			if (model.getRotation() > 90 && model.getRotation() != 360 && (model.getRotation() <= 270 || model.getRotation() >= 360))
			{
				if (model.getRotation() > 90 && model.getRotation() <= 180 || model.getRotation() > 180 && model.getRotation() <= 270)
				{
					PointF2[] points = new PointF2[p2.length * 2];
					MathUtil.initPoints(points);

					// The p2 edge runs forward and the p4 edge backward, closing the outline.
					// Example for three positions: p2[0], p2[1], p2[2], p4[2], p4[1], p4[0].
					for (int i = 0; i < p2.length; i++)
					{
						points[i] = p2[i];
						points[points.length - 1 - i] = p4[i];
					}

					GraphicsPath2 btn = new GraphicsPath2();
					btn.addPolygon(points);
					Brush2 solidBrush = BrushFactory.createBrush(currentColor, BitmapDecoder.getBounds(btn));

					try
					{
						canvas.fillPath(solidBrush, btn);
					}
					finally
					{
						if (solidBrush != null)
							solidBrush.dispose();
					}

					canvas.drawPath(btnPen, btn);
				}
			}
			else
			{
				// Same construction with the p1 and p3 edges.
				PointF2[] points = new PointF2[p1.length * 2];
				MathUtil.initPoints(points);

				for (int i = 0; i < p1.length; i++)
				{
					points[i] = p1[i];
					points[points.length - 1 - i] = p3[i];
				}

				GraphicsPath2 btn = new GraphicsPath2();
				btn.addPolygon(points);
				Brush2 solidBrush = BrushFactory.createBrush(currentColor, BitmapDecoder.getBounds(btn));
				try
				{
					canvas.fillPath(solidBrush, btn);
				}
				finally {
					if (solidBrush != null)
						solidBrush.dispose();
				}
				canvas.drawPath(btnPen, btn);
			}
		}
		finally {
			if (btnPen != null)
				btnPen.dispose();
		}

	}

	private static PointF2[] computeMarkerPoints(ChartModel2 model, float xPos, float size, float yPos, Canvas canvas) 
	{
		// Returns two corner points for one position at the given y, computed by
		// ChartLabelLayout.getCornerPoint.
		PointF2[] outPos = new PointF2[2];
		MathUtil.initPoints(outPos);

		float centerX = model.getPlotArea().getCenterX();

		// Example: centre 300 and x 250 give depth 100 with corners 0 and 3. x 350 gives the same
		// depth with corners 1 and 2.
		if (xPos <= centerX)
		{
			float depth = 2.0f * (centerX - xPos);

			outPos[0] = ChartLabelLayout.getCornerPoint(model, yPos, depth, size, 0);
			outPos[1] = ChartLabelLayout.getCornerPoint(model, yPos, depth, size, 3);
		}
		else
		{
			float depth = 2.0f * (xPos - centerX);

			outPos[0] = ChartLabelLayout.getCornerPoint(model, yPos, depth, size, 1);
			outPos[1] = ChartLabelLayout.getCornerPoint(model, yPos, depth, size, 2);
		}
		return outPos;
	}

	/**
	 * Stores the outline points in the data points and fills the stacked areas between the series rows.
	 */
	private static void fillSeriesAreas(Canvas canvas, ChartModel2 model, List seriesList, DataPoint[] tmpReference, List points, ArrayList[] tmpPoints) throws Exception
	{
		// Row 0 of points is the base row and row j + 1 belongs to series j. Every series'
		// basePoints are taken from the base row, not from the row below.
		for (int j = 0; j < tmpPoints.length; j++)
		{
			int sIndexOrder = j;
			ArrayList tp = tmpPoints[sIndexOrder];
			// Get current series points 
			List from = (List)points.get(sIndexOrder + 1);
			// Get base row points 
			List to = (List)points.get(0);

			// tp holds one entry per position; null entries skip registration but keep their
			// index.
			for (int i = 0; i < tp.size(); i++)
			{
				DataPoint t = (DataPoint)tp.get(i);
				// Get current points pair 
				PointF2[] b1 = (PointF2[])from.get(i);
				PointF2[] b2 = (PointF2[])to.get(i);

				if (t != null)
				{
					for (int pt = 0; pt < b1.length; pt++)
					{
						ListHelper.add(t.valuePoints, b1[pt]);
						ListHelper.add(t.basePoints, b2[pt]);
					}
				}
			}
		}

		// With only the base row there are no series faces to draw.
		if (points.size() < 2)
			return;

		List btnList = (List)points.get(0);

		// get colors of the last series
		Series series = (Series)seriesList.get(seriesList.size() - 1);
		// The top face uses the last series' fill and line style.
		PointStyle refColor = series.getFillStyle();

		if (points.size() >= 2)
		{
			// Get references to first and last points rows
			List btnList2 = (List)points.get(1);
			List btnListEnd = (List)points.get(points.size() - 1);

			PointF2[] currentBtns = null;

			// One top-face quad per interval between positions.
			for (int i = 1; i < btnList.size(); i++)
			{
				// Negative elevation draws no top face.
				if (model.getElevation() >= 0)
				{
					int maxIndex = points.size() - 1;

					// The pen is created and disposed inside each interval.
					Pen2 gC = FontFactory.createPen(series.getLineFormat());

					try
					{
						// The one-element array receives the crossing points;
						// findSegmentIntersection replaces its content even when it returns false.
						PointF2[][] cb = {currentBtns};
						boolean found = findSegmentIntersection(btnListEnd, btnList, i, cb);
						currentBtns = cb[0];

						// On a reversed value axis only intervals where the top row crosses the
						// base row draw a face here, and the check below is skipped.
						if (model.getPrimaryValueAxis().isReversed())
						{
							if (found)
							{
								// This segment contains intersection point
								List lcbtn1 = (List)points.get(maxIndex);
								PointF2[] quad1 = new PointF2[4];
								MathUtil.initPoints(quad1);

								PointF2[] p1End = (PointF2[])lcbtn1.get(i - 1);

								// Picks the base point or the top row's point, whichever lies
								// lower on screen at the start of the interval, and closes the
								// quad at the crossing points.
								if (currentBtns[0].getY() >= p1End[0].getY())
								{
									PointF2[] marker = (PointF2[])btnList.get(i - 1);

									quad1[0] = marker[0];
									quad1[1] = marker[1];
									quad1[2] = currentBtns[1];
									quad1[3] = currentBtns[0];
									GraphicsPath2 btn = new GraphicsPath2();
									btn.addPolygon(quad1);
									Brush2 brush1 = BrushFactory.createShadedBrush(refColor, BitmapDecoder.getBounds(btn), 2f / 3f);

									try
									{
										canvas.fillPath(brush1, btn);
									}
									finally
									{
										if (brush1 != null)
											brush1.dispose();
									}

									canvas.drawPath(gC, btn);
								}
								else
								{
									quad1[0] = p1End[0];
									quad1[1] = p1End[1];
									quad1[2] = currentBtns[1];
									quad1[3] = currentBtns[0];

									GraphicsPath2 btn = new GraphicsPath2();
									btn.addPolygon(quad1);
									Brush2 brush1 = BrushFactory.createShadedBrush(refColor, BitmapDecoder.getBounds(btn), 2f / 3f);

									try
									{
										canvas.fillPath(brush1, btn);
									}
									finally
									{
										if (brush1 != null)
											brush1.dispose();
									}

									canvas.drawPath(gC, btn);
								}

								// Get end point of segment
								PointF2[] p2End = (PointF2[])lcbtn1.get(i);

								// The same choice at the end of the interval draws the second half
								// of the split face.
								if (currentBtns[0].getY() >= p2End[0].getY())
								{
									PointF2[] p2 = (PointF2[])btnList.get(i);

									quad1[0] = p2[0];
									quad1[1] = p2[1];
									quad1[2] = currentBtns[1];
									quad1[3] = currentBtns[0];
									GraphicsPath2 btn2 = new GraphicsPath2();
									btn2.addPolygon(quad1);
									Brush2 brush1 = BrushFactory.createShadedBrush(refColor, BitmapDecoder.getBounds(btn2), 2f / 3f);

									try
									{
										canvas.fillPath(brush1, btn2);
									}
									finally
									{
										if (brush1 != null)
											brush1.dispose();
									}

									canvas.drawPath(gC, btn2);
								}
								else
								{
									quad1[0] = p2End[0];
									quad1[1] = p2End[1];
									quad1[2] = currentBtns[1];
									quad1[3] = currentBtns[0];
									GraphicsPath2 btn2 = new GraphicsPath2();
									btn2.addPolygon(quad1);
									Brush2 brush1 = BrushFactory.createShadedBrush(refColor, BitmapDecoder.getBounds(btn2), 2f / 3f);

									try
									{
										canvas.fillPath(brush1, btn2);
									}
									finally
									{
										if (brush1 != null)
											brush1.dispose();
									}

									canvas.drawPath(gC, btn2);
								}
							}

							// Skips the non-reversed branch.
							continue;
						}

						// On a normal axis the crossing result is replaced by this check: the top
						// row lies at or above the base at both ends.
						found = findSegmentIntersectionFlag(btnListEnd, btnList, i);

						if (found)
						{
							// Get references to last series row
							List lcbtn1 = (List)points.get(maxIndex);

							// Needs the top row's point at i to complete the quad.
							if (lcbtn1.size() > i)
							{
								PointF2[] quad1 = new PointF2[4];
								MathUtil.initPoints(quad1);

								PointF2[] p1End = (PointF2[])lcbtn1.get(i - 1);
								quad1[0] = p1End[0];
								quad1[1] = p1End[1];

								// The quad joins corners 0 and 1 at i - 1 with corners 1 and 0 at
								// i, forming the top surface of the stack.
								p1End = (PointF2[])lcbtn1.get(i);
								quad1[2] = p1End[1];
								quad1[3] = p1End[0];

								GraphicsPath2 btn = new GraphicsPath2();
								btn.addPolygon(quad1);
								Brush2 brush1 = BrushFactory.createShadedBrush(refColor, BitmapDecoder.getBounds(btn), 2f / 3f);

								try
								{
									canvas.fillPath(brush1, btn);
								}
								finally
								{
									if (brush1 != null)
										brush1.dispose();
								}

								canvas.drawPath(gC, btn);
							}
						}
					}
					finally
					{
						if (gC != null)
							gC.dispose();
					}
				}
			}

			// | Draw the side face between adjacent series rows at the first or last point
			for (int i = 1; i < points.size(); i++)
			{
				// The band between rows i - 1 and i belongs to series i - 1.
				Series serLeg = (Series)seriesList.get(i - 1);

				PointStyle colIn = serLeg.getFillStyle();
				Pen2 gC = FontFactory.createPen(serLeg.getLineFormat());
				try
				{
					List p0btnList = (List)points.get(i - 1);
					List p1btnList = (List)points.get(i);

					PointF2[] p0p;
					PointF2[] p1p;

					// Rotations up to 180 draw the side face at the last position; larger
					// rotations draw it at the first.
					if (model.getRotation() <= 180)
					{
						p0p = (PointF2[])p0btnList.get(p0btnList.size() - 1);
						p1p = (PointF2[])p1btnList.get(p1btnList.size() - 1);
					}
					else
					{
						p0p = (PointF2[])p0btnList.get(0);
						p1p = (PointF2[])p1btnList.get(0);
					}

					GraphicsPath2 btn1 = new GraphicsPath2();
					// Joins both corners of the lower row with both corners of the upper row at
					// that position, shaded at 0.5.
					btn1.addPolygon(new PointF2[] {p0p[0], p0p[1], p1p[1], p1p[0]});
					Brush2 brush = BrushFactory.createShadedBrush(colIn, BitmapDecoder.getBounds(btn1), 0.5f);

					try
					{
						canvas.fillPath(brush, btn1);
					}
					finally
					{
						if (brush != null)
							brush.dispose();
					}

					canvas.drawPath(gC, btn1);
				}
				finally
				{
					if (gC != null)
						gC.dispose();
				}
			}

			// | Draw the front face between adjacent series rows
			for (int i = 1; i < points.size(); i++)
			{
				// Front faces are drawn after the side faces, so they lie on top where they
				// overlap.
				Series serLeg = (Series)seriesList.get(i - 1);

				PointStyle colIn = serLeg.getFillStyle();
				Pen2 gC = FontFactory.createPen(serLeg.getLineFormat());
				try
				{
					List p0btnList = (List)points.get(i - 1);
					List p1btnList = (List)points.get(i);

					// Sized by the upper row. When the lower row is longer, its extra positions
					// are skipped.
					int backdropLength = p1btnList.size() * 2;
					PointF2[] backdrop = new PointF2[backdropLength];
					MathUtil.initPoints(backdrop);

					for (int j = 0; j < p0btnList.size(); j++)
					{
						if (p1btnList.size() > j)
						{
							PointF2[] p0b = (PointF2[])p0btnList.get(j);
							PointF2[] p1p = (PointF2[])p1btnList.get(j);

							// Rotations in (90,270] or above 360 take corner 1; others take corner
							// 0. The lower row runs forward and the upper row backward.
							if (model.getRotation() > 90 && model.getRotation() != 360 && (model.getRotation() <= 270 || model.getRotation() >= 360))
							{
								backdrop[j] = p0b[1];
								backdrop[backdropLength - j - 1] = p1p[1];
							}
							else
							{
								backdrop[j] = p0b[0];
								backdrop[backdropLength - j - 1] = p1p[0];
							}
						}
					}

					GraphicsPath2 btn2 = new GraphicsPath2();
					btn2.addPolygon(backdrop);
					// Front faces use the unshaded brush of the band's series.
					Brush2 brush = BrushFactory.createBrush(colIn, BitmapDecoder.getBounds(btn2));
					try
					{
						canvas.fillPath(brush, btn2);
					}
					finally
					{
						if (brush != null)
							brush.dispose();
					}

					canvas.drawPath(gC, btn2);
				}
				finally
				{
					if (gC != null)
						gC.dispose();
				}
			}
		}
	}

	/**
	 * Checks whether the first segment lies above the second one at both ends
	 */
	private static boolean findSegmentIntersectionFlag(List seg0, List seg1, int row)
	{
		// A top row with no entry at row counts as above the base and returns true. Example: y
		// values 50 and 60 against 80 and 90 give true; 50 and 95 against 80 and 90 give false.
		if (seg0.size() <= row)
			return true;

		PointF2 p11 = ((PointF2[])seg0.get(row - 1))[0];
		PointF2 p12 = ((PointF2[])seg0.get(row))[0];
		PointF2 p21 = ((PointF2[])seg1.get(row - 1))[0];
		PointF2 p22 = ((PointF2[])seg1.get(row))[0];

		// Smaller y means higher on screen, and the check compares only corner 0 of each position.
		if (p11.getY() <= p21.getY() && p12.getY() <= p22.getY())
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if there is an intersection of two segments and returns both intersection points
	 */
	private static boolean findSegmentIntersection(List seg0, List seg1, int row, PointF2[][] p0p1)
	{
		// The output array is replaced before the size check, so on an early return the caller
		// gets two null entries.
		p0p1[0] = new PointF2[2];

		// A top row without an entry at row reports no crossing.
		if (seg0.size() <= row)
			return false;

		// check the intersection
		PointF2 p11 = ((PointF2[])seg0.get(row - 1))[0];
		PointF2 p12 = ((PointF2[])seg0.get(row))[0];
		PointF2 p21 = ((PointF2[])seg1.get(row - 1))[0];
		PointF2 p22 = ((PointF2[])seg1.get(row))[0];

		PointF2 p00 = null;
		PointF2[] p0pt = {null};

		// The return value comes only from this corner-0 crossing; the corner-1 result below is
		// stored but not tested.
		boolean doIntersect = intersectSegments(p11, p12, p21, p22, p0pt);
		p00 = p0pt[0];

		p11 = ((PointF2[])seg0.get(row - 1))[1];
		p12 = ((PointF2[])seg0.get(row))[1];
		p21 = ((PointF2[])seg1.get(row - 1))[1];
		p22 = ((PointF2[])seg1.get(row))[1];

		PointF2 p01 = null;
		PointF2[] p1pt = {null};

		// Computes the corner-1 crossing into the second slot, whether or not it lies inside both
		// segments.
		intersectSegments(p11, p12, p21, p22, p1pt);
		p01 = p1pt[0];

		MathUtil.initPoints(p0p1[0]);

		// Slot 0 holds the corner-0 crossing and slot 1 the corner-1 crossing, each at (0,0) when
		// the lines are vertical or parallel.
		p0p1[0][0] = p00;
		p0p1[0][1] = p01;

		return doIntersect;
	}

	/**
	 * Calculates the location of the intersection between two segments
	 */
	private static boolean intersectSegments(PointF2 point1, PointF2 point2, PointF2 p3, PointF2 p4, PointF2[] p0)
	{
		// The output is reset to (0,0) first, so callers get a non-null point even when false is
		// returned.
		p0[0] = new PointF2(0, 0);

		// Vertical segments have no finite slope and are reported as not crossing.
		if (point1.getX() == point2.getX() || p3.getX() == p4.getX())
		{
			return false;
		}

		// Slope-intercept form of each segment's line.
		float a1 = (point1.getY() - point2.getY()) / (point1.getX() - point2.getX());
		float b1 = point1.getY() - (a1 * point1.getX());

		float a2 = (p3.getY() - p4.getY()) / (p3.getX() - p4.getX());
		float b2 = p3.getY() - (a2 * p3.getX());

		// Equal slopes mean parallel or identical lines, reported as not crossing.
		if (a1 == a2)
		{
			return false; // parallel
		}

		// Solves a1 * x + b1 = a2 * x + b2. Example: (0,0)-(10,10) and (0,10)-(10,0) give slopes 1
		// and -1, intercepts 0 and 10, so x = 5 and y = 5.
		p0[0].setX((b2 - b1) / (a1 - a2));
		p0[0].setY(a1 * p0[0].getX() + b1);

		// Both segments must run in the same x direction with the crossing strictly between their
		// ends. Touching an endpoint, or segments drawn in opposite directions, returns false.
		if ((point1.getX() < p0[0].getX() && point2.getX() > p0[0].getX() && p3.getX() < p0[0].getX() && p4.getX() > p0[0].getX())
				|| (point1.getX() > p0[0].getX() && point2.getX() < p0[0].getX() && p3.getX() > p0[0].getX() && p4.getX() < p0[0].getX()))
		{
			return true; // intersection found
		}

		return false;
	}
}
