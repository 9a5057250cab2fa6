/*
 * Draws a chart series' line from screen points and lays out projected shapes and data labels for
 * a rotated, elevated view. drawPolyline first records each data point's screen position and drops
 * points outside the visible area. Under the canvas clip it then either splits the points into
 * runs that drawSegmentRun draws as curves, or into chains sharing one line format that
 * drawSmoothCurve draws as straight pieces. Curved runs are cut where a steep jump leaves the
 * bounds, and out-of-bounds pieces get a tension scaled down by their span; with per-point
 * formats, drawIndexedSegments draws each segment with its own data point's pen. The second half
 * projects quadrilateral corners from rotation and elevation, builds row and box points from them,
 * picks start and end ratios for stacked and clustered shapes, and centres, measures and draws
 * data labels.
 */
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
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;

/**
 * Only static members and no fields, so calls share data through their arguments, such as the
 * mutable screen-point list and the ratios array.
 */
final class ChartView
{
    /**
     * Takes screen points aligned with gapTracker positions, with null entries as gaps, and
     * changes that list in place: points outside the visible area become null. Series data points
     * are looked up through gapTracker.getPointIndex, so screen index i may map to a different
     * series index.
     */
    static void drawPolyline(Canvas canvas, Series series, List<PointF2> screenPoints, GapTracker gapTracker, Pen2 pen, Bounds bounds)
    {
        RectangleF2 visibleArea = canvas.getVisibleArea();

        for (int i = 0; i < screenPoints.size(); ++i)
        {
            if (screenPoints.get(i) == null)
                continue;

            PointF2 point1 = (PointF2)screenPoints.get(i);
            // The data point gets a zero-size rectangle at its screen position before the
            // visibility test, so its bounds are recorded even when the point is then dropped.
            DataPoint sourcePoint = series.getDataPoints().get(gapTracker.getPointIndex(i));
            if (sourcePoint != null)
                sourcePoint.setBounds(new RectangleF2(point1.getX(), point1.getY(), 0f, 0f));
            // Both coordinates are divided by 10 before the test: a screen point (1200, 300) is
            // checked as (120, 30) against the visible area.
            if (DrawingHelper.isOutsideArea(new PointF2(point1.getX() / 10f, point1.getY() / 10f), visibleArea))
                screenPoints.set(i, null);
        }
        // The size counts nulled entries too, so two dropped points still reach the drawing stage,
        // where nothing gets drawn.
        if (screenPoints.size() < 2)
            return;
        // The clip set here applies to all drawing below and the saved state is restored at the
        // end, so the clip does not stay on the canvas for later drawing.
        GraphicsState2 state = canvas.saveState();
        canvas.setClip(bounds);
        // flagged points are left out, except for these chart types
        boolean skipFlaggedPoints = !(series.getChartType() == 39 || series.getChartType() == 42 || series.getChartType() == 38 || series.getChartType() == 41);

        // Consecutive drawable points form a run handed to drawSegmentRun; a missing data point or
        // a null screen point closes the run, while a flagged point only adds its index to
        // skippedIndices and the run goes on past it.
        if (series.isSmooth())
        {
            if (screenPoints.size() > 1)
            {
                screenPoints.get(0);
                // run holds screen points, runStart the index of its first point, and
                // skippedIndices the indices of flagged points met since the last reset;
                // drawSegmentRun uses the last two to match run points with data point indices.
                List run = new ArrayList();
                int runStart = 0;
                ArrayList skippedIndices = new ArrayList();

                for (int index = 0; index < screenPoints.size(); ++index)
                {
                    DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                    // For chart types 57 and 58 the last position is judged by the series' first
                    // data point instead of its own.
                    if (index == screenPoints.size() - 1 && (series.getChartType() == 57 || series.getChartType() == 58))
                        dataPoint = series.getDataPoints().get(0);
                    // A missing data point ends the run: a run of two or more points is drawn and
                    // both lists are emptied.
                    if (dataPoint == null)
                    {
                        if (run.size() > 1)
                            drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                        run.clear();
                        skippedIndices.clear();
                    }
                    else if (dataPoint != null && skipFlaggedPoints && (dataPoint.isBlank() || dataPoint.isHidden() || dataPoint.isInvalid()))
                    {
                        // The flagged point is not added, so the curve joins the points on either
                        // side of it.
                        ListHelper.add(skippedIndices, Integer.valueOf(index));
                    }
                    else if (screenPoints.get(index) != null)
                    {
                        PointF2 point = (PointF2)screenPoints.get(index);
                        if (run.size() > 1)
                        {
                            PointF2 lastPoint = (PointF2)run.get(run.size() - 1);
                            // A point within half a unit of the run's last point in both axes
                            // draws the run so far and starts a new run at this point, so
                            // coincident points never sit in one curve; the test needs two points
                            // already in the run.
                            if (Math.abs(lastPoint.getX() - point.getX()) < 0.5f && Math.abs(lastPoint.getY() - point.getY()) < 0.5f)
                            {
                                drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                                run.clear();
                                ListHelper.add(run, point);
                                runStart = index;
                                continue;
                            }
                        }
                        ListHelper.add(run, point);
                        // runStart changes only when a point opens a run.
                        if (run.size() == 1)
                            runStart = index;
                    }
                    else
                    {
                        // A position with a data point but no screen point, because it was dropped
                        // or is a gap, ends the run like a missing data point.
                        if (run.size() > 1)
                            drawSegmentRun(canvas, pen, run, bounds, runStart, index, skippedIndices, series);
                        run.clear();
                        skippedIndices.clear();
                    }
                }
                // The last run is flushed with the last screen index as its end, whether or not
                // that position added a point.
                if (run.size() > 1)
                    drawSegmentRun(canvas, pen, run, bounds, runStart, screenPoints.size() - 1, skippedIndices, series);
            }
        }
        else if (screenPoints.size() > 1)
        {
            // chain collects screen points drawn with one line format, and chainPoint is the data
            // point whose format draws it.
            List chain = new ArrayList();
            Object previousPoint = null;
            DataPoint chainPoint = null;
            int firstIndex = 0;

            // start the chain at the first point that can be drawn
            for (int index = 0; index < screenPoints.size(); ++index)
            {
                DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                // A position qualifies when its data point is missing, flags are not skipped, or
                // it is neither blank, hidden nor invalid; its screen point must also be null or
                // have x of 0 or more.
                if (dataPoint == null || !skipFlaggedPoints || !dataPoint.isBlank() && !dataPoint.isHidden() && !dataPoint.isInvalid())
                {
                    Object point = screenPoints.get(index);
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

            // A position that fails the same test is passed over without closing the chain, so the
            // line bridges it.
            for (int index = 1; index < screenPoints.size(); ++index)
            {
                Object point = screenPoints.get(index);
                DataPoint dataPoint = series.getDataPoints().get(gapTracker.getPointIndex(index));
                if (index == screenPoints.size() - 1 && (series.getChartType() == 57 || series.getChartType() == 58))
                    dataPoint = series.getDataPoints().get(0);
                if ((dataPoint == null || !skipFlaggedPoints || !dataPoint.isBlank() && !dataPoint.isHidden() && !dataPoint.isInvalid()) && (point == null || !(((PointF2)point).getX() < 0f)))
                    if (dataPoint != null && point != null)
                    {
                        // A change of line format draws the chain so far with the old format and
                        // seeds the new chain with the old chain's last point and this point, so
                        // the two pieces meet.
                        if (chainPoint != null && !chainPoint.getLineFormat().isSameAs(dataPoint.getLineFormat()))
                        {
                            // With a single point in the chain nothing is drawn; that point stays
                            // and the chain simply takes the new format.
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
                        // A missing data point or screen point ends the chain: two or more points
                        // are drawn, the chain is emptied and chainPoint takes this possibly null
                        // data point, which the format test above guards against.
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
            // Draws whatever chain remains after the last position.
            if (chain.size() > 1)
            {
                new GraphicsPath2();
                drawSmoothCurve(canvas, toPointArray(chain), chainPoint, bounds);
            }
        }
        canvas.restoreState(state);
    }

    /**
     * Draws one run of at least two screen points; startIndex and endIndex bound the data point
     * indices used for per-point pens, and skippedIndices lists indices in that range whose points
     * are not in the run.
     */
    private static void drawSegmentRun(Canvas canvas, Pen2 pen, List<PointF2> run, Bounds bounds, int startIndex, int endIndex, ArrayList skippedIndices, Series series)
    {
        float tension = 0.3f;

        // A two-point run is drawn directly with tension 0.5 and without any bounds check.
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
            // pending gathers the piece being built, the two flags record whether a checked point
            // of that piece fell outside or inside bounds, and currentIndex is the index matched
            // with the most recently added point.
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
                // The first point of a piece fixes startIndex; each later point moves currentIndex
                // forward past skipped indices, so with startIndex 4 and skipped {5, 6} the second
                // point maps to 7.
                if (pending.size() == 1)
                    startIndex = currentIndex;
                else
                    for (++currentIndex; skippedIndices.contains(currentIndex); ++currentIndex)
                    {
                    }
                // The first two points of a piece are always tested against bounds; later points
                // only when the step into them is steep and at least eight times the previous step
                // in the same direction. Example: previous rise 1 and rise 10, both over dx 1:
                // slope 10 and ratio 10 are tested; a rise of −10 gives ratio −10 and is passed
                // over, leaving both flags unchanged.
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
                        // splitIndex is the position in pending of the point before this one,
                        // where the piece is cut.
                        int splitIndex = pending.size() - 1 - 1;
                        ++pointIndex;

                        // Further out-of-bounds points are pulled into pending up to the first one
                        // back in bounds, which the decrement below hands back to the outer loop;
                        // currentIndex does not advance for the points pulled in here.
                        for (; pointIndex < run.size(); ++pointIndex)
                        {
                            PointF2 next = run.get(pointIndex);
                            if (!DrawingHelper.isOutOfBounds(next, bounds))
                                break;
                            ListHelper.add(pending, next);
                        }
                        --pointIndex;
                        // A cut past the first point with more than two points splits the piece
                        // into a head up to splitIndex, drawn with tension 0.5, and a tail from
                        // splitIndex, drawn with scaled tension; both contain the splitIndex
                        // point.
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
                                // The next piece starts from the point that triggered the cut,
                                // with both flags cleared.
                                ListHelper.add(pending, point);
                                startIndex = currentIndex;
                                sawOutOfBounds = false;
                                sawInBounds = false;
                            }
                        }
                        else
                        {
                            // With only two points, or a cut at the first point, the whole piece
                            // is drawn with scaled tension.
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
                    // An in-bounds point after an out-of-bounds one closes the piece with scaled
                    // tension, and a new piece starts at this point.
                    drawScaledSegments(canvas, pen, toPointArray(pending), tension, startIndex, currentIndex, skippedIndices, series);
                    pending.clear();
                    ListHelper.add(pending, point);
                    startIndex = currentIndex;
                    sawOutOfBounds = false;
                    sawInBounds = false;
                }

                // The flags are set after any flush, so a piece begun with the current point
                // records that point's side.
                if (outOfBounds)
                    sawOutOfBounds = true;
                else
                    sawInBounds = true;
            }

            // The last piece is drawn only with two or more points, with scaled tension if any of
            // its checked points was out of bounds.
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

    /**
     * Draws points with a tension lowered for wide or tall spans, then by the same rules as the
     * other pieces: lines, one curve, or per-point segments.
     */
    private static void drawScaledSegments(Canvas canvas, Pen2 pen, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices, Series series)
    {
        float minX = 0f;
        float maxX = 0f;
        float minY = 0f;
        float maxY = 0f;

        // Bounding box of the points, seeded from the first one; an empty array leaves all four at
        // 0.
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

        // The larger of the width and height magnitudes sets the scale. Example: magnitude 6 turns
        // tension 0.3 into 0.3 × 10^−2 = 0.003, while 4 or less leaves it as passed.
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

    /**
     * Draws each segment with its own data point's pen by walking indices startIndex + 1 to
     * endIndex; an index that is skipped, past the collection or without a data point uses no
     * segment, and every other index draws the next one. Example: startIndex 4, endIndex 7,
     * skipped {5}: index 6 draws segment 0 (points 0 to 1) and index 7 segment 1.
     */
    private static void drawIndexedSegments(Canvas canvas, PointCollection dataPoints, PointF2[] segmentPoints, float tension, int startIndex, int endIndex, ArrayList skippedIndices)
    {
        int segmentIndex = 0;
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
                        // Indices past the last segment only create and release a pen; with two or
                        // fewer points the whole array is drawn as lines, and only for segment 0.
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
                        // The pen is released even if drawing throws.
                        if (pointPen != null)
                            pointPen.release();
                    }

                    ++pointIndex;
                }
            }
        }
    }

    /**
     * Copies the list into a new array of the same length; an empty list gives an empty array.
     */
    private static PointF2[] toPointArray(List<PointF2> points)
    {
        PointF2[] pointArray = new PointF2[points.size()];
        MathUtil.initialize(pointArray);
        for (int i = 0; i < points.size(); ++i)
            pointArray[i] = points.get(i);
        return pointArray;
    }

    /**
     * Both ends are inclusive: start 2 and end 4 copy points 2, 3 and 4 into a three-element
     * array.
     */
    private static PointF2[] toPointSubArray(List<PointF2> points, int startInclusive, int endInclusive)
    {
        PointF2[] pointArray = new PointF2[endInclusive - startInclusive + 1];
        MathUtil.initialize(pointArray);
        for (int i = startInclusive; i <= endInclusive; ++i)
            pointArray[i - startInclusive] = points.get(i);
        return pointArray;
    }

    /**
     * Draws a chain of at least two points in one line format as straight pieces; two points form
     * one line clipped to the vertical range of bounds, while three or more are thinned of near
     * duplicates and broken wherever the path turns back sharply.
     */
    private static void drawSmoothCurve(Canvas canvas, PointF2[] points, DataPoint sourcePoint, Bounds intArea)
    {
        if (points.length < 3)
        {
            PointF2 start = points[0];
            PointF2 end = points[1];
            PointF2[] p1 = new PointF2[]{start};
            PointF2[] p2 = new PointF2[]{end};
            // The arrays hold the same PointF2 objects as points, so clipping moves those objects
            // wherever else they are referenced.
            boolean visible = clipSegmentToBounds(intArea, p1, p2);
            start = p1[0];
            end = p2[0];
            // A false result, from a vertical segment that needs clamping, draws nothing.
            if (visible)
                DrawingHelper.drawLine(canvas, start, end, sourcePoint.getLineFormat());
        }
        else
        {
            // removeNearDuplicates returns its result through the wrapper, which may then hold a
            // shorter array of at least two points.
            PointF2[][] pointsWrapper = new PointF2[][]{points};
            removeNearDuplicates(pointsWrapper);
            points = pointsWrapper[0];
            ArrayList chain = new ArrayList();
            PointF2 previous = points[0];
            PointF2 current = points[1];
            ListHelper.add(chain, previous);
            ListHelper.add(chain, current);

            // previous and current are the chain's last two points, and each new point is judged
            // by the angle at current.
            for (int i = 2; i < points.length; ++i)
            {
                PointF2 next = points[i];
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

            // Every restart seeds the chain with two points, so it holds at least two here.
            if (chain.size() > 1)
                drawPointChain(canvas, chain, sourcePoint);
        }
    }

    /**
     * Returns, in radians, the angle at p2 between the directions to p1 and p3, from the three
     * side lengths by the law of cosines: π when p3 goes straight on, 0 when it turns straight
     * back.
     */
    private static double computeAngle(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        double sideA = Math.sqrt(Math.pow(p2.getY() - p1.getY(), 2) + Math.pow(p2.getX() - p1.getX(), 2));
        double sideB = Math.sqrt(Math.pow(p3.getY() - p2.getY(), 2) + Math.pow(p3.getX() - p2.getX(), 2));
        double sideC = Math.sqrt(Math.pow(p3.getY() - p1.getY(), 2) + Math.pow(p3.getX() - p1.getX(), 2));
        // Example: p1 (0,0), p2 (10,0), p3 (1,1) give sides 10, about 9.06 and 1.41, a cosine of
        // about 0.994 and an angle of about 6.3°. A zero-length side yields NaN, which fails the <
        // 30 test, so such a point stays in the chain.
        double cosine = (Math.pow(sideA, 2) + Math.pow(sideB, 2) - Math.pow(sideC, 2)) / (2 * sideA * sideB);
        return Math.acos(cosine);
    }

    /**
     * Two points become one line with the point's format; more become a single path of straight
     * segments drawn with a pen built from that format.
     */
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

    /**
     * Moves each end whose y lies past top or bottom onto that edge, sliding it along the line
     * through both ends; x is not limited. A vertical segment needing a move returns false with
     * neither end moved. Example: (10,5) to (20,25), top 0, bottom 20: the second end becomes
     * (17.5, 20).
     */
    private static boolean clipSegmentToBounds(Bounds bounds, PointF2[] p1, PointF2[] p2)
    {
        // Intercept of the line through both ends, (y1·x2 − x1·y2) / (x2 − x1): −15 in the example
        // above.
        float intercept = (p1[0].getY() * p2[0].getX() - p1[0].getX() * p2[0].getY()) / (p2[0].getX() - p1[0].getX());
        // Slope taken from the first end and the intercept: (5 − (−15)) / 10 = 2 in the example.
        float slope = (p1[0].getY() - intercept) / p1[0].getX();
        if (p1[0].getY() < bounds.getTop())
        {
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

    /**
     * Thins an array in place through the wrapper: a point within 1 unit in both x and y of the
     * last kept point is dropped, but at least two points remain. Example: (0,0), (0.5,0.5),
     * (0.8,0.2), (5,5): the middle two are dropped, then the loop stops with two left, giving
     * (0,0), (5,5).
     */
    private static void removeNearDuplicates(PointF2[][] points)
    {
        int removedCount = 0;
        PointF2 reference = PointF2.empty();
        if (points[0].length > 0)
            reference = points[0][0];

        for (int i = 1; i < points[0].length; ++i)
        {
            PointF2 candidate = points[0][i];
            // Stops once only two points would remain, so later points are kept even if close.
            if (points[0].length - removedCount <= 2)
                break;
            // The reference moves only on a kept point, so closeness is measured from the last
            // kept point, not from the previous one.
            if (Math.abs(reference.getX() - candidate.getX()) < 1.0f && Math.abs(reference.getY() - candidate.getY()) < 1.0f)
            {
                points[0][i] = PointF2.empty();
                ++removedCount;
            }
            else
                reference = points[0][i];
        }

        // Dropped slots were marked with PointF2.empty() and are filtered out by isEmpty() into a
        // new array of the reduced length.
        if (removedCount > 0)
        {
            PointF2[] remaining = new PointF2[points[0].length - removedCount];
            int count = 0;

            for (int i = 0; i < points[0].length; ++i)
            {
                if (!points[0][i].isEmpty())
                {
                    remaining[count] = points[0][i];
                    ++count;
                }
            }

            points[0] = remaining;
        }
    }

    /**
     * Handles one label per layout entry: it is measured, given a box centred on the entry's
     * position, applied, prepared and drawn, in that order.
     */
    static void positionItems(Canvas canvas, ChartModel2 context, ArrayList layout) throws Exception {
		
        // One group from assignPageIdsFromPages serves every entry.
        SeriesGroup seriesGroup = context.assignPageIdsFromPages();
		
        for (int i = 0; i < layout.size(); i++) {
			
            // Each entry must be an Object[] of series index (Integer), point index (Integer) and
            // centre (PointF2); any other layout fails on the casts.
            Object[] array = (Object[]) layout.get(i);
			
            int seriesIndex = (Integer) array[0];
            int pointIndex = (Integer) array[1];
            PointF2 position = (PointF2) array[2];
			
            DataLabel label = seriesGroup.getSeries(seriesIndex).getPoints().get(pointIndex).getEntry();
			
            // Measured against the plot area's width, cut to an int.
            SizeF2 size = LabelLayout3.measure(
                    canvas,
                    context.getDrawContext(),
                    seriesGroup,
                    seriesIndex,
                    pointIndex,
                    (int) context.getPlotArea().getWidth());
			
            // Centre to top-left: position (100, 50) and size 30 × 10 give left 85, top 45.
            float left = position.getX() - size.getWidth() / 2;
            float top = position.getY() - size.getHeight() / 2;

            // Left and top pass through MathUtil.floor and the size through MathUtil.ceil; the box
            // is stored in nestedMode before apply() runs.
            label.getLayout().nestedMode = new Bounds(
                    MathUtil.floor((double) left),
                    MathUtil.floor((double) top),
                    MathUtil.ceil((double) size.getWidth()),
                    MathUtil.ceil((double) size.getHeight()));
			
            label.getLayout().apply();
			
            // Drawing uses initPage from the label's layout, read after apply() and prepare.
            LabelLayout3.prepare(context, seriesIndex, pointIndex);
            LabelLayout3.draw(
                    canvas,
                    context.getDrawContext(),
                    seriesGroup,
                    seriesIndex,
                    pointIndex,
                    label.getLayout().initPage);
			
        }

    }

    /**
     * Picks start and end ratios for one data point's shape from the series type and passes them
     * to drawFrameQuads for types 0 to 2 or fillRadialSegments for types 3 to 5; other types draw
     * nothing. ratios[0] carries a ratio between calls: every type but 0 stores its start ratio
     * there, and a stacked or clustered point with offset 0 reuses it for both ends.
     */
    private static void layoutShape(Canvas canvas, DataPoint context, ChartModel2 model, float centerX, float centerY, float width, float height, float radius, double offset, double[] ratios) throws Exception {
		
        Series series = context.getShape().getSeries();
		
        double ratioStart = 1;
        double ratioEnd = 1;
		
        switch (series.getType()) {
        case 0:
            drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;

        case 1:
            if (series.isStacked() || series.isClustered()) {
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                // rPos and rNeg are one-element arrays through which sumPositiveNegative returns
                // two sums for this point index.
                sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
                posSum = rPos[0];
                negSum = rNeg[0];
				
                // Offset 0 reuses the stored ratio, a positive offset scales by the positive sum
                // and a negative one by the negative sum; a zero sum gives 1.
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    // Example: positive sum 100, offset 60, point offset 20: start (100 − 60) /
                    // 100 = 0.4, end (100 − 40) / 100 = 0.6.
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
            } else {
                // Neither stacked nor clustered: start 0 while end stays 1.
                ratioStart = 0;
            }
			
            ratios[0] = ratioStart;
			
            drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;

        // Like type 1, except a stacked series takes its sums from findExtremeStackValues, and a
        // series that is neither takes its start ratio from getSeriesScaleRatio, narrowed to
        // float.
        case 2:
            if (series.isStacked()) {
				
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                findExtremeStackValues(series.getGroup(), context.getIndex(), rPos, rNeg);
				

                posSum = rPos[0];
                negSum = rNeg[0];
				
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
				
            } else if (series.isClustered()) {
				
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
                posSum = rPos[0];
                negSum = rNeg[0];
				
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
				
            } else {
                ratioStart = (float) getSeriesScaleRatio(context);
                ratioEnd = 1;
            }
			
            ratios[0] = ratioStart;
            drawFrameQuads(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;
			
        // Both ends fixed at 1, and ratios[0] reset to 1.
        case 3:
            ratioStart = 1;
            ratioEnd = 1;
            ratios[0] = ratioStart;
            fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;
			
        // Same ratios as type 1, drawn through fillRadialSegments.
        case 4:
			
            if (series.isStacked() || series.isClustered()) {
				
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
                posSum = rPos[0];
                negSum = rNeg[0];
				
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
            } else {
                ratioStart = 0;
            }
			
            ratios[0] = ratioStart;
			
            fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;
			
        // Same ratios as type 2, drawn through fillRadialSegments.
        case 5:
			
            if (series.isStacked()) {
				
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                findExtremeStackValues(series.getGroup(), context.getIndex(), rPos, rNeg);
				
                posSum = rPos[0];
                negSum = rNeg[0];
				
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
				
            } else if (series.isClustered()) {
				
                double posSum = 0.0, negSum = 0.0;
                double[] rPos = {posSum}, rNeg = {negSum};
				
                sumPositiveNegative(series.getGroup(), context.getIndex(), rPos, rNeg);
				
                posSum = rPos[0];
                negSum = rNeg[0];
				
                if (context.getOffset() == 0) {
                    ratioStart = ratios[0];
                    ratioEnd = ratios[0];
                } else if (context.getOffset() > 0) {
                    ratioStart = posSum == 0 ? 1 : (posSum - offset) / posSum;
                    ratioEnd = posSum == 0 ? 1 : (posSum - (offset - context.getOffset())) / posSum;
                } else {
                    ratioStart = negSum == 0 ? 1 : (negSum - offset) / negSum;
                    ratioEnd = negSum == 0 ? 1 : (negSum - (offset - context.getOffset())) / negSum;
                }
				
            } else {
                ratioStart = (float) getSeriesScaleRatio(context);
                ratioEnd = 1;
            }
			
            ratios[0] = ratioStart;
			
            fillRadialSegments(canvas, context, model, centerX, centerY, width, height, radius, (float)ratioStart, (float)ratioEnd);
            break;
			
        }
    }
	
    // Returns corner "index" of the quadrilateral projected for the chart's rotation and elevation.
    static PointF2 computeCornerPoint(ChartModel2 model, float width, float height, float depth, int index) {
		
        // The centre x is the middle of the plot area and the centre y is taken from the width
        // argument as passed; height and depth size the quadrilateral.
        PointF2 center = new PointF2(
                model.getPlotArea().getLeft() + model.getPlotArea().getWidth() / 2,
                width);
		
        // Folds the rotation into 0 to 45: 30 stays 30, 60 becomes 30, 90 becomes 0.
        int side = model.getRotation() % 90;
		
        if (side >= 45) {
            side = 90 - side;
        }
		
        // Counts 45° steps: 0–44 gives 0, 45–89 gives 1, and 360–404 gives 8.
        int quadrant = model.getRotation() / 45;
		
        float w, d;
		
        // Quadrants 0, 3, 4, 7 and 8 use height for the front edge and depth for the receding one;
        // the rest swap them.
        switch (quadrant) {
        case 0:
        case 3:
        case 4:
        case 7:
        case 8:
            w = height;
            d = depth;
            break;
			
        default:
            w = depth;
            d = height;
            break;
        }
		
        // dx and dy are the horizontal and vertical shifts of the back edge: d 100, side 30 and
        // elevation 15 give dx 50 and dy about 25.9.
        float dx = d * (float) Math.sin(side * Math.PI / 180);
        float dy = d * (float) Math.sin(model.getElevation() * Math.PI / 180);
		
        PointF2[] corners = new PointF2[4];
        MathUtil.initialize(corners);
		
        // Each quadrant orders the corners differently but builds the same shape: two edges of
        // length w, offset by dx and dy, with the total span w + dx centred on the centre x.
        switch (quadrant) {
        case 0:
        case 8:
            // Corners 0 and 1 lie on y = centre + dy/2, and corners 3 and 2 on y = centre − dy/2,
            // shifted right by dx.
            corners[0].setX(center.getX() - (w + dx) / 2);
            corners[1].setX(corners[0].getX() + w);
            corners[2].setX(corners[1].getX() + dx);
            corners[3].setX(corners[0].getX() + dx);

            corners[0].setY(center.getY() + dy / 2);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() - dy);
            corners[3].setY(corners[2].getY());
            break;

        case 1:
            corners[0].setX(center.getX() - (w + dx) / 2);
            corners[1].setX(corners[0].getX() + dx);
            corners[2].setX(corners[1].getX() + w);
            corners[3].setX(corners[0].getX() + w);

            corners[0].setY(center.getY() - dy / 2);
            corners[1].setY(corners[0].getY() + dy);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
			
        case 2:
            corners[1].setX(center.getX() - (w + dx) / 2);
            corners[0].setX(corners[1].getX() + dx);
            corners[2].setX(corners[1].getX() + w);
            corners[3].setX(corners[0].getX() + w);

            corners[0].setY(center.getY() - dy / 2);
            corners[1].setY(corners[0].getY() + dy);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;

        case 3:
            corners[1].setX(center.getX() - (w + dx) / 2);
            corners[0].setX(corners[1].getX() + w);
            corners[2].setX(corners[1].getX() + dx);
            corners[3].setX(corners[2].getX() + w);

            corners[0].setY(center.getY() - dy / 2);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() + dy);
            corners[3].setY(corners[2].getY());
            break;

        // Quadrants 4 to 7 start from centre + (w + dx)/2 and step left.
        case 4:
            corners[0].setX(center.getX() + (w + dx) / 2);
            corners[1].setX(corners[0].getX() - w);
            corners[2].setX(corners[1].getX() - dx);
            corners[3].setX(corners[2].getX() + w);
			
            corners[0].setY(center.getY() - dy / 2);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() + dy);
            corners[3].setY(corners[2].getY());
			
            break;
			
        case 5:
            corners[0].setX(center.getX() + (w + dx) / 2);
            corners[1].setX(corners[0].getX() - dx);
            corners[2].setX(corners[1].getX() - w);
            corners[3].setX(corners[0].getX() - w);

            corners[0].setY(center.getY() + dy / 2);
            corners[1].setY(corners[0].getY() - dy);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
			
        case 6:
            corners[1].setX(center.getX() + (w + dx) / 2);
            corners[0].setX(corners[1].getX() - dx);
            corners[2].setX(corners[1].getX() - w);
            corners[3].setX(corners[0].getX() - w);

            corners[0].setY(center.getY() + dy / 2);
            corners[1].setY(corners[0].getY() - dy);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
			
        case 7:
            corners[1].setX(center.getX() + (w + dx) / 2);
            corners[0].setX(corners[1].getX() - w);
            corners[2].setX(corners[1].getX() - dx);
            corners[3].setX(corners[2].getX() - w);

            corners[0].setY(center.getY() + dy / 2);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() - dy);
            corners[3].setY(corners[2].getY());
            break;
        }
		
        // index must be 0 to 3.
        return corners[index];
    }
	
    /**
     * Returns the same corner of two quadrilaterals whose depths differ by 2h, for row col of n.
     * Rows in the first half use corners 0/1 and a depth that shrinks by 2h; the rest use corners
     * 3/2 and one that grows by 2h. A reversed axis mirrors col and always takes the second
     * branch.
     */
    static PointF2[] computeRowPoints(Canvas canvas, ChartModel2 model, float x, float z, float w, float h, int col, int n) {
		
        // Row gap as gapWidth percent of h: h 10 and gap width 150 give 15.
        float dx = h * model.getGapWidth() / 100;
		
        PointF2[] result = new PointF2[2];
        MathUtil.initialize(result);
		
        float rowCtrY = model.getPlotArea().getCenterY();
		
        Axis vertical = model.getAxis();
		
        float rowHeight = model.getPlotArea().getHeight() / n;
        float half = n / 2.0f;
		
        // Mirroring: with n 4, col 1 becomes 4.
        if (vertical.isReversed()) col = (n + 1) - col;
		
        if (col <= half && !vertical.isReversed()) {
			
            // Example: n 4, col 1, plot height 200 (row height 50), h 10, dx 10: half 2, r1 = (50
            // + 5 + 10) × 2 = 130, second depth 110.
            float r1 = ((half - col) * rowHeight + dx / 2 + h) * 2;
			
            // r2 is twice the distance between w and the plot area's centre y; w at or before the
            // centre picks corner 0, otherwise 1.
            if (w <= rowCtrY) {
                float r2 = 2 * (rowCtrY - w);
				
                result[0] = computeCornerPoint(model, x + z, r2, r1, 0);
                result[1] = computeCornerPoint(model, x + z, r2, r1 - h * 2, 0);
            } else {
                float r2 = 2 * (w - rowCtrY);
				
                result[0] = computeCornerPoint(model, x + z, r2, r1, 1);
                result[1] = computeCornerPoint(model, x + z, r2, r1 - h * 2, 1);
            }
			
        } else {
			
            // Example: n 4, col 4, row height 50, h 10, dx 10: r1 = (100 − 5 − 10) × 2 = 170,
            // second depth 190.
            float r1 = ((col - half) * rowHeight - dx / 2 - h) * 2;
			
            if (w <= rowCtrY) {
                float r2 = 2 * (rowCtrY - w);
				
                result[0] = computeCornerPoint(model, x + z, r2, r1, 3);
                result[1] = computeCornerPoint(model, x + z, r2, r1 + h * 2, 3);
            } else {
                float r2 = 2 * (w - rowCtrY);
				
                result[0] = computeCornerPoint(model, x + z, r2, r1, 2);
                result[1] = computeCornerPoint(model, x + z, r2, r1 + h * 2, 2);
            }
        }
		
        return result;
    }
	
    /**
     * Types 0 and 1 go to layoutRows and types 3 and 4 to buildRingPoints, with gapOffset 1 for
     * the first of each pair and 0 for the second; other types do nothing.
     */
    private static void layoutByType(Canvas canvas, DataPoint context, ChartModel2 model, float centerX, float centerY, float width, float height, float depth, int col, int n) throws Exception {
		
        switch (context.getShape().getSeries().getType()) {
        case 0:
            layoutRows(canvas, context, model, centerX, centerY, width, height, depth, col, n, 1.0f);
            break;

        case 1:
            layoutRows(canvas, context, model, centerX, centerY, width, height, depth, col, n, 0.0f);
            break;
		
        case 3:
            buildRingPoints(canvas, context, model, centerX, centerY, width, height, depth, col, n, 1.0f);
            break;
			
        case 4:
            buildRingPoints(canvas, context, model, centerX, centerY, width, height, depth, col, n, 0.0f);
            break;
			
        }
		
    }
	
    /**
     * Builds eight projected points for one data point's box, two per level over two passes;
     * points 4 to 7 get z added to y. Copies of the first four go to context.children and of the
     * last four to context.pending, and then drawCube draws all eight.
     */
    private static void layoutRows(Canvas canvas, DataPoint context, ChartModel2 model, float x, float z, float w, float h, float depth, int col, int n, float gapOffset) throws Exception {
		
        // Row gap as gapWidth percent of depth.
        float dx = depth * model.getGapWidth() / 100;
		
        PointF2[] result = new PointF2[8];
        MathUtil.initialize(result);
		
        float rowCtrY = model.getPlotArea().getCenterY();
		
        Axis vertical = model.getAxis();
		
        // h1 is the level of the first pair of points and d1 of the second; with gapOffset 1 both
        // start at w, with gapOffset 0 d1 starts h/2 further: w 40 and h 20 give 50.
        float h1 = w;
        float d1 = h1 + h * (1 - gapOffset) / 2;
        float rowHeight = model.getPlotArea().getHeight() / n;
        float half = n / 2.0f;
		
        if (vertical.isReversed()) {
            col = (n + 1) - col;
        }
		
        boolean left = false;
		
        if (col <= half && !vertical.isReversed()) {
            left = true;
        }
		
        // For a first-half row r1 is negated below, giving ((half − col) × rowHeight + dx/2 +
        // depth) × 2, the depth computeRowPoints uses for that half.
        float r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
		
        int index1 = 0;
        int index2 = 1;
		
        // Corner pair 0/1 for the first half and 3/2 otherwise; the first of each pair serves a
        // level at or before the plot centre y.
        if (left) {
            r1 = -r1;
            index1 = 0;
            index2 = 1;
        } else {
            index1 = 3;
            index2 = 2;
        }
		
        // j is 3 on the first pass and 1 on the second, so pass 0 fills slots 0, 3, 4, 7 and pass
        // 1 fills 1, 2, 5, 6.
        int j = 3;
		
        PointF2.reset();
		
        for (int i = 0; i < 2; i++) {
			
            // At level h1 one point uses depth r1 and the other r1 moved 2·depth: down for the
            // first half, up otherwise, as in computeRowPoints.
            if (h1 <= rowCtrY) {
                float r2 = 2 * (rowCtrY - h1);
				
                result[i] = computeCornerPoint(model, x, r2, r1, index1);
                result[i + j] = computeCornerPoint(model, x, r2, left ? r1 - depth * 2 : r1 + depth * 2, index1);
            } else {
                float r2 = 2 * (h1 - rowCtrY);
				
                result[i] = computeCornerPoint(model, x, r2, r1, index2);
                result[i + j] = computeCornerPoint(model, x, r2, left ? r1 - depth * 2 : r1 + depth * 2, index2);
            }
			
            // r1 is recomputed before each use, so the gapOffset 1 adjustment below never carries
            // into the next pass.
            r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
			
            if (left) {
                r1 = -r1;
            }
			
            // Points at level d1 go through applyDepthOffset and get z added to y.
            if (d1 <= rowCtrY) {
                float r2 = 2 * (rowCtrY - d1);
				
                PointF2 p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index1);
				
                result[i + 4].setX(p.getX());
                result[i + 4].setY(p.getY() + z);
				
                // With gapOffset 1 the second point of this level moves 2·depth further; with
                // gapOffset 0 both calls use the same r1.
                if (gapOffset == 1) {
                    if (left) {
                        r1 -= depth * 2;
                    } else {
                        r1 += depth * 2;
                    }
                }
				
                p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index1);
				
                result[i + j + 4].setX(p.getX());
                result[i + j + 4].setY(p.getY() + z);
				
            } else {
                float r2 = 2 * (d1 - rowCtrY);
				
                PointF2 p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index2);
				
                result[i + 4].setX(p.getX());
                result[i + 4].setY(p.getY() + z);
				
                if (gapOffset == 1) {
                    if (left) {
                        r1 -= depth * 2;
                    } else {
                        r1 += depth * 2;
                    }
                }
				
                p = computeCornerPoint(model, x, r2, applyDepthOffset(r1, left, depth, gapOffset), index2);
				
                result[i + j + 4].setX(p.getX());
                result[i + j + 4].setY(p.getY() + z);
            }
			
            // h1 grows by h and d1 by h × gapOffset, so with gapOffset 0 both passes share d1.
            j = 1;
            h1 += h;
            d1 += h * gapOffset;
            r1 = ((col - half) * rowHeight - dx / 2 - depth) * 2;
			
            if (left) {
                r1 = -r1;
            }
        }
		
        // New PointF2 objects are added, so later changes to result do not reach the lists.
        ListHelper.add(context.children, new PointF2(result[0].getX(), result[0].getY()));
        ListHelper.add(context.children, new PointF2(result[1].getX(), result[1].getY()));
        ListHelper.add(context.children, new PointF2(result[2].getX(), result[2].getY()));
        ListHelper.add(context.children, new PointF2(result[3].getX(), result[3].getY()));
        ListHelper.add(context.pending, new PointF2(result[4].getX(), result[4].getY()));
        ListHelper.add(context.pending, new PointF2(result[5].getX(), result[5].getY()));
        ListHelper.add(context.pending, new PointF2(result[6].getX(), result[6].getY()));
        ListHelper.add(context.pending, new PointF2(result[7].getX(), result[7].getY()));
		
        drawCube(canvas, model, context, result, z);
    }
}
