/*
 * Draws a chart line series from its visible points: as sampled Bezier curves when the series is
 * smoothed and more than two points are visible, and as straight segments with clamped heights
 * otherwise. Both ways add segments to a path and draw it with the current point's line format
 * when the next point's format differs or the last point is reached, so each run of same-format
 * segments is drawn in one call. A point's own line format is used when it defines a line;
 * otherwise the series format is used. A separate method gives the horizontal spacing per point
 * from the axis label layout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.SystemConverter;

/**
 * Renders line series, connecting points with smooth curves when the series is smoothed
 * and with straight segments otherwise.
 */
class SmoothLineSeriesView extends ChartSeriesGroup2 {

    SmoothLineSeriesView(ChartSeriesGroup3 chart, ChartSeries series) {
        super(chart, series);
    }

    @Override
    protected final void collectDescendants(List<SeriesPoint> points) {
        // With two or fewer visible points, the straight path is used even for a smoothed series.
        if (getSeriesRenderer().getSeries().getSmooth() && points.size() > 2) {
            drawSmoothCurve(points);
        } else {
            drawStraightLines(points);
        }
    }

    private void drawSmoothCurve(List<SeriesPoint> visiblePoints) {
        // These are reference comparisons: they tell whether the visible window starts or ends at
        // the series' own end points, which are then duplicated in drawingPoints.
        boolean isFirstVisible = visiblePoints.get_Item(0) == this.points.get_Item(0);
        boolean isLastVisible = visiblePoints.get_Item(visiblePoints.size() - 1) == this.points.get_Item(this.points.size() - 1);
        PointF2 firstVisiblePointLocation = new PointF2();
        PointF2 lastVisiblePointLocation = new PointF2();
        byte extenedPointsCount = 0;
        if (isFirstVisible) {
            float leftExteneded = this.points.get_Item(0).getLocation().getX();
            float topExtended = this.points.get_Item(0).getLocation().getY();
            firstVisiblePointLocation = new PointF2(leftExteneded, topExtended);
            extenedPointsCount++;
        }
        if (isLastVisible) {
            float rightExtended = this.points.get_Item(this.points.size() - 1).getLocation().getX();
            float bottomExtended = this.points.get_Item(this.points.size() - 1).getLocation().getY();
            lastVisiblePointLocation = new PointF2(rightExtended, bottomExtended);
            extenedPointsCount++;
        }

        GraphicsPath2 lines = new GraphicsPath2();
        GraphicsPath2 bezierCurve = new GraphicsPath2();
        PointF2[] pointPositions = visiblePoints.convertAll(new SystemConverter<SeriesPoint, PointF2>() {
            @Override
            public PointF2 convert(SeriesPoint point) {
                return point.getLocation();
            }
        }).toArray(new PointF2[0]);
        // The array holds the visible points plus one slot per duplicated end, and & 255 reads the
        // byte count as unsigned; for four visible points A to D with both ends visible, the six
        // slots end up as A,A,B,C,D,D.
        PointF2[] drawingPoints = (PointF2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), pointPositions.length + (extenedPointsCount & 255)));
        // An end that is not duplicated has its slot overwritten by the copy below, so the default
        // point never remains in the array.
        firstVisiblePointLocation.cloneTo(drawingPoints[0]);
        lastVisiblePointLocation.cloneTo(drawingPoints[drawingPoints.length - 1]);

        ArrayHelper2.boxing((Object) pointPositions).copyTo(ArrayHelper2.boxing((Object) drawingPoints), (isFirstVisible ? 1 : 0));

        for (int counter = 1; counter < visiblePoints.size(); counter++) {
            lines.addLine(drawingPoints[counter - 1].copy(), drawingPoints[counter].copy());
            if (drawingPoints.length > 2) {
                // start is the drawingPoints index of visible point counter-1, shifted by one when
                // the front is duplicated.
                int start = isFirstVisible ? counter : counter - 1;
                // At the front, the segment's first point is passed again as its own preceding
                // neighbour; in the example, counter 1 gives start 1 and samples (A,A,B,C).
                if ((isFirstVisible && start == 1) || start == 0) {
                    bezierCurve.addCurve(GeometryHelper2.sampleBezier(drawingPoints[start].copy(), drawingPoints[start].copy(), drawingPoints[start + 1].copy(), drawingPoints[start + 2].copy()));
                } else if (start == drawingPoints.length - 2) {
                    bezierCurve.addCurve(GeometryHelper2.sampleBezier(drawingPoints[start - 1].copy(), drawingPoints[start].copy(), drawingPoints[start + 1].copy(), drawingPoints[start + 1].copy()));
                } else {
                    // Interior segments pass one neighbour on each side; in the example, counter 2
                    // samples (A,B,C,D) and counter 3 samples (B,C,D,D).
                    PointF2[] curvePoints;
                    try {
                        curvePoints = GeometryHelper2.sampleBezier(drawingPoints[start - 1].copy(), drawingPoints[start].copy(), drawingPoints[start + 1].copy(), drawingPoints[start + 2].copy());
                    } catch (java.lang.RuntimeException e) {
                        // Any runtime failure while sampling is rethrown as the package's own
                        // exception, without the original cause.
                        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                    }
                    bezierCurve.addCurve(curvePoints);
                }
            }
            // The size check comes first, so counter+1 is read only when it is in range; the run
            // is drawn with point counter's format, and both paths are then cleared for the next
            // run.
            if (counter == visiblePoints.size() - 1 || isFormatChanged(visiblePoints.get_Item(counter), visiblePoints.get_Item(counter + 1))) {
                // When called from collectDescendants there are more than two visible points, so
                // drawingPoints has at least three slots and the curve path is the one drawn.
                getSeriesRenderer().drawLine(visiblePoints.get_Item(counter).getDataPoint().getParent().getElement(), drawingPoints.length > 2 ? bezierCurve : lines, getPointLineFormat(visiblePoints.get_Item(counter)), LineStyleRenderer.computeLineWidth(getSeriesRenderer().getSeries().getChart()));
                lines.clear();
                bezierCurve.clear();
            }
        }
    }

    private LineFormat getPointLineFormat(SeriesPoint point) {
        // A point's own format counts only if its line is defined; the line is then taken from the
        // point's resolved format, and otherwise from the series format.
        return (point.getDataPoint().getFormatSource().getOwnFormat() != null && !point.getDataPoint().getFormatSource().getOwnFormat().getLine().isFormatNotDefined()) ? (LineFormat) point.getDataPoint().getFormatSource().getFormat().getLine() : (LineFormat) getSeriesRenderer().getSeries().getFormat().getLine();
    }

    private boolean isFormatChanged(SeriesPoint previousPoint, SeriesPoint nextPoint) {
        // Formats that compare equal keep the current run going.
        return !getPointLineFormat(previousPoint).equals(getPointLineFormat(nextPoint));
    }

    private void drawStraightLines(List<SeriesPoint> visiblePoints) {
        GraphicsPath2 line = new GraphicsPath2();
        getSeriesRenderer().getChartView().getRenderContext().getGraphics().getSettings().setSize(10.0F, 10.0F);
        for (int counter = 1; counter < visiblePoints.size(); counter++) {
            // Clamping works on copies, so the points' stored locations stay unchanged.
            PointF2 start = visiblePoints.get_Item(counter - 1).getLocation().copy();
            PointF2 end = visiblePoints.get_Item(counter).getLocation().copy();
            // Keep extreme vertical coordinates within a drawable range
            if (start.getY() < -1000000) {
                start.setY(-1000000);
            }
            if (end.getY() < -1000000) {
                end.setY(-1000000);
            }
            if (start.getY() > 1000000) {
                start.setY(1000000);
            }
            if (end.getY() > 1000000) {
                end.setY(1000000);
            }
            line.addLine(start.copy(), end.copy());
            if (counter == visiblePoints.size() - 1 || isFormatChanged(visiblePoints.get_Item(counter), visiblePoints.get_Item(counter + 1))) {
                // For each run, effects are drawn first and then the line, with the same path,
                // format and width.
                getSeriesRenderer().drawLineEffects(visiblePoints.get_Item(counter).getDataPoint().getParent().getElement(), line, getPointLineFormat(visiblePoints.get_Item(counter)), LineStyleRenderer.computeLineWidth(getSeriesRenderer().getSeries().getChart()));
                getSeriesRenderer().drawLine(visiblePoints.get_Item(counter).getDataPoint().getParent().getElement(), line, getPointLineFormat(visiblePoints.get_Item(counter)), LineStyleRenderer.computeLineWidth(getSeriesRenderer().getSeries().getChart()));
                line.clear();
            }
        }
    }

    @Override
    protected final float collectTree() {
        // Gives the width per point: the category width or the tick spacing from the label layout,
        // or else the view width split evenly, e.g. 400 over 8 points gives 50.
        if (ObjectCasts.isInstanceOf(getChart2().labels, AxisLabelLayout4.class)) {
            return ObjectCasts.castTo(getChart2().labels, AxisLabelLayout4.class).getCategoryWidth();
        } else if (ObjectCasts.isInstanceOf(getChart2().labels, AxisLabelLayout.class)) {
            return ObjectCasts.castTo(getChart2().labels, AxisLabelLayout.class).getTickSpacing();
        } else {
            return getWidth28() / points.size();
        }
    }
}
