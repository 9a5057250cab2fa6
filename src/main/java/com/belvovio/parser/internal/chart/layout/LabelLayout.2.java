package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.core.drawing.charts.base.graphics.PercentMath;
import com.belvovio.parser.internal.core.drawing.charts.base.graphics.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.core.drawing.charts.base.graphics.geometry.paths.GraphicsPath2;
import com.belvovio.parser.internal.core.drawing.charts.base.graphics.geometry.paths.GraphicsState2;
import com.belvovio.parser.internal.core.drawing.charts.rendering.imaging.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;

import java.util.ArrayList;

final class LabelLayout
{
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

}
