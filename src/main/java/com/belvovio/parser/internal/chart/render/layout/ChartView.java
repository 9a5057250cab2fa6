package com.belvovio.parser.internal.chart.render.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.render.layout.shape.common.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.render.layout.shape.common.geometry.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.render.layout.shape.common.geometry.paths.GraphicsState2;
import java.util.ArrayList;
import java.util.List;

final class ChartView
{
    static void drawPolyline(Canvas canvas, Series series, List<PointF2> screenPoints, GapTracker gapTracker, Pen2 pen, Bounds bounds)
    {
        RectangleF2 visibleArea = canvas.getVisibleArea();

        for (int i = 0; i < screenPoints.size(); ++i)
        {
            // Points already absent mark gaps and keep their slot so indices stay aligned with the
            // data points.
            if (screenPoints.get(i) == null)
                continue;

            PointF2 point1 = (PointF2)screenPoints.get(i);
            // Every drawn point records its screen position as a zero-size rectangle on its data
            // point, even if it is then clipped away.
            DataPoint sourcePoint = series.getDataPoints().get(gapTracker.getPointIndex(i));
            if (sourcePoint != null)
                sourcePoint.setBounds(new RectangleF2(point1.getX(), point1.getY(), 0f, 0f));
            // Screen points are in tenths relative to the visible area, hence the division by 10
            // before the test; points outside become gaps.
            if (DrawingHelper.isOutsideArea(new PointF2(point1.getX() / 10f, point1.getY() / 10f), visibleArea))
                screenPoints.set(i, null);
        }
        // A line needs two slots; the clip is set only after this, so an early return leaves the
        // canvas state untouched.
        if (screenPoints.size() < 2)
            return;
        GraphicsState2 state = canvas.saveState();
        canvas.setClip(bounds);
        // flagged points are left out, except for these chart types
        boolean skipFlaggedPoints = !(series.getChartType() == 39 || series.getChartType() == 42 || series.getChartType() == 38 || series.getChartType() == 41);

        if (series.isSmooth())
        {
            if (screenPoints.size() > 1)
            {
                screenPoints.get(0);
                List run = new ArrayList();
                int runStart = 0;
                ArrayList skippedIndices = new ArrayList();

                for (int index = 0; index < screenPoints.size(); ++index)
                {
                    DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                    // For types 57 and 58 the last slot uses the first data point's format,
                    // closing the shape back to its start.
                    if (index == screenPoints.size() - 1 && (series.getChartType() == 57 || series.getChartType() == 58))
                        dataPoint = series.getDataPoints().get(0);
                    if (dataPoint == null)
                    {
                        // A missing data point ends the current run; a run of one point is
                        // dropped.
                        if (run.size() > 1)
                            drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                        run.clear();
                        skippedIndices.clear();
                    }
                    else if (dataPoint != null && skipFlaggedPoints && (dataPoint.isBlank() || dataPoint.isHidden() || dataPoint.isInvalid()))
                    {
                        ListHelper.add(skippedIndices, Integer.valueOf(index));
                    }
                    else if (screenPoints.get(index) != null)
                    {
                        PointF2 point = (PointF2)screenPoints.get(index);
                        if (run.size() > 1)
                        {
                            PointF2 lastPoint = (PointF2)run.get(run.size() - 1);
                            if (Math.abs(lastPoint.getX() - point.getX()) < 0.5f && Math.abs(lastPoint.getY() - point.getY()) < 0.5f)
                            {
                                drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                                run.clear();
                                ListHelper.add(run, point);
                                continue;
                            }
                        }
                        ListHelper.add(run, point);
                        if (run.size() == 1)
                            runStart = index;
                    }
                    else
                    {
                        if (run.size() > 1)
                            drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                        run.clear();
                        skippedIndices.clear();
                    }
                }
                if (run.size() > 1)
                    drawSegmentRun(canvas, pen, run, bounds, runStart, screenPoints.size() - 1, skippedIndices, series);
            }
        }
        else if (screenPoints.size() > 1)
        {
            List chain = new ArrayList();
            Object previousPoint = null;
            DataPoint chainPoint = null;
            int firstIndex = 0;

            // start the chain at the first point that can be drawn
            for (int index = 0; index < screenPoints.size(); ++index)
            {
                DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                if (dataPoint == null || !skipFlaggedPoints || !dataPoint.isBlank() && !dataPoint.isHidden() && !dataPoint.isInvalid())
                {
                    Object point = screenPoints.get(index);
                    // Points with a negative x cannot start the chain; a gap may.
                    if (point == null || !(((PointF2)point).getX() < 0f))
                    {
                        chainPoint = dataPoint;
                        if (point != null)
                            ListHelper.add(chain, point);
                        int nextIndex = index + 1;
                        break;
                    }
                }
            }

            // Starts at 1 because slot 0 was already handled by the search above.
            for (int index = 1; index < screenPoints.size(); ++index)
            {
                Object point = screenPoints.get(index);
                DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                if (index == screenPoints.size() - 1 && (series.getChartType() == 57 || series.getChartType() == 58))
                    dataPoint = series.getDataPoints().get(0);
                if ((dataPoint == null || !skipFlaggedPoints || !dataPoint.isBlank() && !dataPoint.isHidden() && !dataPoint.isInvalid()) && (point == null || !(((PointF2)point).getX() < 0f)))
                    if (dataPoint != null && point != null)
                    {
                        // A change of line format ends the chain; the new chain starts with the
                        // old last point so the line stays joined.
                        if (chainPoint != null && !chainPoint.getLineFormat().isSameAs(dataPoint.getLineFormat()))
                        {
                            if (chain.size() > 1)
                            {
                                new GraphicsPath2();
                                drawSmoothCurve(canvas, toPointArray(chain), chainPoint, bounds);
                                chainPoint = dataPoint;
                                PointF2 lastPoint = (PointF2)chain.get(chain.size() - 1);
                                chain.clear();
                                if (point != null)
                                {
                                    ListHelper.add(chain, lastPoint);
                                    ListHelper.add(chain, point);
                                    continue;
                                }
                            }
                        }
                        if (point != null)
                            ListHelper.add(chain, point);
                        chainPoint = dataPoint;
                    }
                    else
                    {
                        // A gap or a flagged point breaks the chain; what was gathered is drawn
                        // first.
                        Object skippedPoint = point;
                        if (chain.size() > 1)
                        {
                            new GraphicsPath2();
                            drawSmoothCurve(canvas, toPointArray(chain), chainPoint, bounds);
                        }
                        chain.clear();
                        chainPoint = dataPoint;
                    }
            }
            if (chain.size() > 1)
            {
                new GraphicsPath2();
                drawSmoothCurve(canvas, toPointArray(chain), chainPoint, bounds);
            }
        }
        canvas.restoreState(state);
    }

    private static void drawSegmentRun(Canvas canvas, Pen2 pen, List<PointF2> run, Bounds bounds, int startIndex, int endIndex, ArrayList skippedIndices, Series series)
    {
        float tension = 0.3f;

        // Short runs are drawn directly, with no bounds checks.
        if (run.size() < 3)
        {
            PointF2[] runPoints = toPointArray(run);
            if (!series.hasPointFormats())
            {
                if (runPoints.length <= 2)
                    canvas.drawLines(pen, runPoints);
                else
                    canvas.drawCurve(pen, runPoints, 0.5f);
            }
            else
                drawIndexedSegments(canvas, series.getDataPoints(), runPoints, 0.5f, startIndex, endIndex, skippedIndices);
        }
        else
        {
            List pending = new ArrayList();
            boolean sawOutOfBounds = false;
            boolean sawInBounds = false;
            int initialStart = startIndex;
            int initialEnd = endIndex;
            int runStart = startIndex;
            int currentIndex = startIndex;

            for (int pointIndex = 0; pointIndex < run.size(); ++pointIndex)
            {
                PointF2 point = run.get(pointIndex);
                ListHelper.add(pending, point);
                if (pending.size() == 1)
                    startIndex = currentIndex;
                else
                    for (++currentIndex; skippedIndices.contains(currentIndex); ++currentIndex)
                    {
                    }
                if (pending.size() >= 3)
                {
                    PointF2 beforePrevious = (PointF2)pending.get(pending.size() - 3);
                    PointF2 previous = (PointF2)pending.get(pending.size() - 2);
                    float previousSlope = (previous.getY() - beforePrevious.getY()) / (previous.getX() - beforePrevious.getX());
                    float slope = (point.getY() - previous.getY()) / (point.getX() - previous.getX());
                    float previousRise = previous.getY() - beforePrevious.getY();
                    float rise = point.getY() - previous.getY();
                    double slopeChange = Math.abs(Math.abs(slope) - Math.abs(previousSlope));
                    // only a sudden steep jump is checked against the bounds
                    if (Math.abs(slope) < 2.0f || rise / previousRise < 8.0f)
                        continue;
                }

                boolean outOfBounds = DrawingHelper.isOutOfBounds(point, bounds);
                if (outOfBounds)
                {
                    if (sawInBounds)
                    {
                        // The index of the last point before the out-of-bounds one: with three
                        // pending points it is 1, so the curve up to it and the excursion after it
                        // are drawn apart, sharing that point.
                        int splitIndex = pending.size() - 1 - 1;
                        ++pointIndex;

                        for (; pointIndex < run.size(); ++pointIndex)
                        {
                            PointF2 next = run.get(pointIndex);
                            if (!DrawingHelper.isOutOfBounds(next, bounds))
                                break;
                            ListHelper.add(pending, next);
                        }
                        // Steps back so the outer loop's increment lands on the first in-bounds
                        // point that ended the scan.
                        --pointIndex;
                        // With only two pending points, or the jump right after the first point,
                        // the whole pending set is drawn with scaled tension.
                        if (pending.size() != 2 && splitIndex != 0)
                        {
                            if (pending.size() > 2)
                            {
                                PointF2[] inBoundsPoints = toPointSubArray(pending, 0, splitIndex);
                                if (!series.hasPointFormats())
                                {
                                    if (inBoundsPoints.length <= 2)
                                        canvas.drawLines(pen, inBoundsPoints);
                                    else
                                        canvas.drawCurve(pen, inBoundsPoints, 0.5f);
                                }
                                else
                                    drawIndexedSegments(canvas, series.getDataPoints(), inBoundsPoints, 0.5f, startIndex, startIndex + splitIndex, skippedIndices);
                                drawScaledSegments(canvas, pen, toPointSubArray(pending, splitIndex, pending.size() - 1), tension, startIndex + splitIndex, currentIndex, skippedIndices, series);
                                pending.clear();
                                ListHelper.add(pending, point);
                                startIndex = currentIndex;
                                sawOutOfBounds = false;
                                sawInBounds = false;
                            }
                        }
                        else
                        {
                            drawScaledSegments(canvas, pen, toPointArray(pending), tension, startIndex, currentIndex, skippedIndices, series);
                            pending.clear();
                            ListHelper.add(pending, point);
                            startIndex = currentIndex;
                            sawOutOfBounds = false;
                            sawInBounds = false;
                        }
                    }
                }
                else if (sawOutOfBounds)
                {
                    drawScaledSegments(canvas, pen, toPointArray(pending), tension, startIndex, currentIndex, skippedIndices, series);
                    pending.clear();
                    ListHelper.add(pending, point);
                    startIndex = currentIndex;
                    sawOutOfBounds = false;
                    sawInBounds = false;
                }

                if (outOfBounds)
                    sawOutOfBounds = true;
                else
                    sawInBounds = true;
            }

            // Whatever remains is drawn scaled if it went out of bounds, else as a plain curve.
            if (pending.size() > 1)
            {
                if (sawOutOfBounds)
                    drawScaledSegments(canvas, pen, toPointArray(pending), tension, startIndex, currentIndex, skippedIndices, series);
                else
                {
                    PointF2[] pendingPoints = toPointArray(pending);
                    if (!series.hasPointFormats())
                    {
                        if (pendingPoints.length <= 2)
                            canvas.drawLines(pen, pendingPoints);
                        else
                            canvas.drawCurve(pen, pendingPoints, 0.5f);
                    }
                    else
                        drawIndexedSegments(canvas, series.getDataPoints(), pendingPoints, 0.5f, startIndex, currentIndex, skippedIndices);
                }
            }
        }
    }

    private static void drawScaledSegments(Canvas canvas, Pen2 pen, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices, Series series)
    {
        float minX = 0f;
        float maxX = 0f;
        float minY = 0f;
        float maxY = 0f;

        for (int i = 0; i < points.length; ++i)
        {
            if (i == 0)
            {
                minX = points[i].getX();
                maxX = minX;
                minY = points[i].getY();
                maxY = minY;
            }
            else
            {
                if (points[i].getX() < minX)
                    minX = points[i].getX();
                if (points[i].getX() > maxX)
                    maxX = points[i].getX();
                if (points[i].getY() < minY)
                    minY = points[i].getY();
                if (points[i].getY() > maxY)
                    maxY = points[i].getY();
            }
        }

        int widthMagnitude = MathUtil.getMagnitude(maxX - minX);
        int heightMagnitude = MathUtil.getMagnitude(maxY - minY);
        int magnitude;
        if (widthMagnitude > heightMagnitude)
            magnitude = widthMagnitude;
        else
            magnitude = heightMagnitude;

        // large spans get a flatter curve
        if (magnitude > 4)
            tension *= (float)Math.pow(10, 4 - magnitude);
        if (!series.hasPointFormats())
        {
            if (points.length <= 2)
                canvas.drawLines(pen, points);
            else
                canvas.drawCurve(pen, points, tension);
        }
        else
            drawIndexedSegments(canvas, series.getDataPoints(), points, tension, startIndex, endIndex, skippedIndices);
    }

    private static void drawIndexedSegments(Canvas canvas, PointCollection dataPoints, PointF2[] segmentPoints, float tension, int startIndex, int endIndex, ArrayList skippedIndices)
    {
        int segmentIndex = 0;
        // Each segment is coloured by the pen of the data point at its far end, so counting starts
        // one past the run's first index; skipped, missing and out-of-range indices use no
        // segment.
        int pointIndex = startIndex + 1;

        while (pointIndex <= endIndex)
        {
            if (skippedIndices.contains(pointIndex))
                ++pointIndex;
            else if (pointIndex >= dataPoints.getCount())
                ++pointIndex;
            else
            {
                DataPoint dataPoint = dataPoints.get(pointIndex);
                if (dataPoint == null)
                    ++pointIndex;
                else
                {
                    Pen2 pointPen = DrawingHelper.createPen(dataPoint.getLineFormat());

                    try
                    {
                        // Extra data points beyond the available segments are counted but draw
                        // nothing.
                        if (segmentIndex < segmentPoints.length - 1)
                        {
                            if (segmentPoints.length <= 2)
                                canvas.drawLines(pointPen, segmentPoints);
                            else
                                canvas.drawCurveSegments(pointPen, segmentPoints, segmentIndex, 1, tension);
                        }

                        ++segmentIndex;
                    }
                    finally
                    {
                        if (pointPen != null)
                            pointPen.release();
                    }

                    ++pointIndex;
                }
            }
        }
    }

    private static PointF2[] toPointArray(List<PointF2> points)
    {
        PointF2[] pointArray = new PointF2[points.size()];
        MathUtil.initialize(pointArray);
        for (int i = 0; i < points.size(); ++i)
            pointArray[i] = points.get(i);
        return pointArray;
    }

    private static PointF2[] toPointSubArray(List<PointF2> points, int startInclusive, int endInclusive)
    {
        PointF2[] pointArray = new PointF2[endInclusive - startInclusive + 1];
        MathUtil.initialize(pointArray);
        for (int i = startInclusive; i <= endInclusive; ++i)
            pointArray[i - startInclusive] = points.get(i);
        return pointArray;
    }

    private static void drawSmoothCurve(Canvas canvas, PointF2[] points, DataPoint sourcePoint, Bounds intArea)
    {
        // Callers pass at least two points, so indices 0 and 1 exist.
        if (points.length < 3)
        {
            PointF2 start = points[0];
            PointF2 end = points[1];
            PointF2[] p1 = new PointF2[]{start};
            PointF2[] p2 = new PointF2[]{end};
            // The endpoints are wrapped in one-element arrays so clipping can replace them; the
            // clipped values are read back.
            boolean visible = clipSegmentToBounds(intArea, p1, p2);
            start = p1[0];
            end = p2[0];
            if (visible)
                DrawingHelper.drawLine(canvas, start, end, sourcePoint.getLineFormat());
        }
        else
        {
            PointF2[][] pointsWrapper = new PointF2[][]{points};
            // Near duplicates are removed first; a zero-length side would make the angle
            // undefined.
            removeNearDuplicates(pointsWrapper);
            points = pointsWrapper[0];
            ArrayList chain = new ArrayList();
            PointF2 previous = points[0];
            PointF2 current = points[1];
            ListHelper.add(chain, previous);
            ListHelper.add(chain, current);

            for (int i = 2; i < points.length; ++i)
            {
                PointF2 next = points[i];
                // The interior angle at the middle point in degrees; 180 is a straight line, so
                // under 30 is a sharp turn back.
                double angle = computeAngle(previous, current, next) * 180.0 / 3.141592653589793;
                // a sharp turn ends the chain and is drawn as a straight line
                if (angle < 30.0)
                {
                    drawPointChain(canvas, chain, sourcePoint);
                    DrawingHelper.drawLine(canvas, current, next, sourcePoint.getLineFormat());
                    previous = current;
                    current = next;
                    chain.clear();
                    ListHelper.add(chain, previous);
                    ListHelper.add(chain, current);
                }
                else
                {
                    ListHelper.add(chain, next);
                    previous = current;
                    current = next;
                }
            }

            if (chain.size() > 1)
                drawPointChain(canvas, chain, sourcePoint);
        }
    }

    private static double computeAngle(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        double sideA = Math.sqrt(Math.pow(p2.getY() - p1.getY(), 2) + Math.pow(p2.getX() - p1.getX(), 2));
        double sideB = Math.sqrt(Math.pow(p3.getY() - p2.getY(), 2) + Math.pow(p3.getX() - p2.getX(), 2));
        double sideC = Math.sqrt(Math.pow(p3.getY() - p1.getY(), 2) + Math.pow(p3.getX() - p1.getX(), 2));
        // Law of cosines: with sides 3 and 4 and opposite side 5, the cosine is 0 and the angle 90
        // degrees.
        double cosine = (Math.pow(sideA, 2) + Math.pow(sideB, 2) - Math.pow(sideC, 2)) / (2 * sideA * sideB);
        return Math.acos(cosine);
    }

    private static void drawPointChain(Canvas canvas, ArrayList<PointF2> points, DataPoint sourcePoint)
    {
        boolean singleSegment = points.size() == 2;
        if (singleSegment)
            DrawingHelper.drawLine(canvas, points.get(0), points.get(1), sourcePoint.getLineFormat());
        else
        {
            GraphicsPath2 path = new GraphicsPath2();
            path.addLines(toPointArray(points));
            Pen2 chainPen = DrawingHelper.createPen(sourcePoint.getLineFormat());

            try
            {
                canvas.drawPath(chainPen, path);
                chainPen.dispose();
            }
            finally
            {
                if (chainPen != null)
                    chainPen.release();
            }
        }
    }

    private static boolean clipSegmentToBounds(Bounds bounds, PointF2[] p1, PointF2[] p2)
    {
        // Line through both endpoints written as y = slope * x + intercept; intercept is where x =
        // 0.
        float intercept = (p1[0].getY() * p2[0].getX() - p1[0].getX() * p2[0].getY()) / (p2[0].getX() - p1[0].getX());
        float slope = (p1[0].getY() - intercept) / p1[0].getX();
        if (p1[0].getY() < bounds.getTop())
        {
            // A vertical segment cannot be moved along x, so it is reported as not visible.
            if (p2[0].getX() == p1[0].getX())
                return false;
            p1[0].setY(bounds.getTop());
            p1[0].setX((p1[0].getY() - intercept) / slope);
        }
        if (p1[0].getY() > bounds.getBottom())
        {
            if (p2[0].getX() == p1[0].getX())
                return false;
            p1[0].setY(bounds.getBottom());
            p1[0].setX((p1[0].getY() - intercept) / slope);
        }
        if (p2[0].getY() < bounds.getTop())
        {
            if (p2[0].getX() == p1[0].getX())
                return false;
            p2[0].setY(bounds.getTop());
            p2[0].setX((p2[0].getY() - intercept) / slope);
        }
        if (p2[0].getY() > bounds.getBottom())
        {
            if (p2[0].getX() == p1[0].getX())
                return false;
            p2[0].setY(bounds.getBottom());
            p2[0].setX((p2[0].getY() - intercept) / slope);
        }

        return true;
    }

    private static void removeNearDuplicates(PointF2[][] points)
    {
        int removedCount = 0;
        // The reference starts empty only when the array is empty, and then the loop does nothing.
        PointF2 reference = PointF2.empty();
        if (points[0].length > 0)
            reference = points[0][0];

        for (int i = 1; i < points[0].length; ++i)
        {
            PointF2 candidate = points[0][i];
            // Stops removing once only two points would be left, so at least two survive for
            // drawing.
            if (points[0].length - removedCount <= 2)
                break;
            // Points within one unit on both axes of the last kept point are marked empty; the
            // reference stays, so a slow drift is thinned against it.
            if (Math.abs(reference.getX() - candidate.getX()) < 1.0f && Math.abs(reference.getY() - candidate.getY()) < 1.0f)
            {
                points[0][i] = PointF2.empty();
                ++removedCount;
            }
            else
                reference = points[0][i];
        }

        if (removedCount > 0)
        {
            PointF2[] remaining = new PointF2[points[0].length - removedCount];
            int count = 0;

            for (int i = 0; i < points[0].length; ++i)
            {
                // Marked points are recognised by being empty, so a kept point equal to the empty
                // value would be dropped too.
                if (!points[0][i].isEmpty())
                {
                    remaining[count] = points[0][i];
                    ++count;
                }
            }

            points[0] = remaining;
        }
    }
}
