package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.engine.chart.layout.system.drawing.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.engine.chart.layout.system.drawing.geometry.paths.GraphicsPath2;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout of chart series lines and data labels.
 */
final class LabelLayout
{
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

}
