/*
 * Collects figures into a PathList: begin opens a figure as a PenState, and the add methods append
 * segments to that figure's SegmentList. Consecutive points of the same kind are buffered and
 * merged into one segment, single or poly. The merge happens when the kind changes, an arc is
 * added, a new figure begins or getPath is called. begin must come before any add call, and reset
 * discards everything so that the next begin starts a fresh PathList.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;

import java.util.ArrayList;

class PathBuilder {
    private PathList path;
    private PenState stroke;
    private boolean strokeEnabled;
    /**
     * Kind of the buffered points: 6 for lines, 7 for cubic Béziers, 8 for quadratic Béziers, 5
     * after an arc and 0 when nothing is pending.
     */
    private int segmentType;
    private SegmentList segments;
    /**
     * Pending points, or null when there are none; flushSegment turns them into a segment.
     */
    private ArrayList points;

    PathList getPath() {
        // Flushing first makes points added since the last change appear in the result. path is
        // null if begin has not been called since reset.
        flushSegment();
        return path;
    }

    public void reset() {
        strokeEnabled = false;
        stroke = null;
        path = null;
        segments = null;
        points = null;
    }

    public void enableStroke() {
        setStrokeEnabled(true);
    }

    void setStrokeEnabled(boolean enabled) {
        assert stroke != null;
        // Only a change is forwarded to the current PenState, and begin resets the flag to false
        // for each new figure.
        if (enabled != strokeEnabled) {
            stroke.setStrokeEnabled(enabled);
            strokeEnabled = enabled;
        }
    }

    public void begin(PointF2 startPoint, boolean closed, boolean hidden) {
        assert stroke == null || path != null;
        // A PathList is created only for the first figure; later figures are added to the same
        // list.
        if (stroke == null && path == null) {
            path = new PathList();
        }
        // Pending points are flushed into the previous figure before stroke is replaced. segments
        // is cleared so that the new figure gets its own list on first use.
        flushSegment();
        segments = null;
        stroke = new PenState();
        strokeEnabled = false;
        stroke.setStartPoint(startPoint);
        stroke.setStrokeEnabled(false);
        stroke.setHidden(hidden);
        stroke.setClosed(closed);
        path.add(stroke);
        segmentType = 0;
    }

    public void addPoint(PointF2 point) {
        // Example: addPoint(a) and addPoint(b), then addThreePoints(c,d,e), flushes a
        // PolyLineSegment of a and b. getPath later flushes c, d and e as a single BezierSegment.
        switchType(1, 6);
        points.add(point);
    }

    public void addTwoPoints(PointF2 first, PointF2 second) {
        switchType(2, 8);
        points.add(first);
        points.add(second);
    }

    public void addThreePoints(PointF2 first, PointF2 second, PointF2 third) {
        switchType(3, 7);
        points.add(first);
        points.add(second);
        points.add(third);
    }

    public void addArc(PointF2 location1, PointF2 location2, SizeF2 size, float startAngle, float sweepAngle) {
        assert path != null;
        assert stroke != null;
        // Arcs are never buffered, so pending points are flushed first to keep the segments in
        // call order.
        flushSegment();
        if (segments == null) {
            segments = new SegmentList();
            stroke.setSegments(segments);
        }
        ArcSegment arc = new ArcSegment();
        arc.setLocation1(location1);
        arc.setLocation2(location2);
        arc.setSize(size);
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);
        segments.add(arc);
        segmentType = 5;
    }

    // Flushes pending points when the kind of segment changes.
    private void switchType(int pointCount, int newType) {
        assert path != null;
        assert stroke != null;
        assert pointCount != 0;
        // pointCount is only checked to be non-zero; the type alone decides the kind of segment.
        if (segmentType != newType) {
            flushSegment();
            segmentType = newType;
        }
        if (points == null) {
            points = new ArrayList();
        }
    }

    // Turns the collected points into a single segment of the current type.
    private void flushSegment() {
        if (points != null) {
            assert stroke != null;
            int count = points.size();
            assert count > 0;
            if (segments == null) {
                segments = new SegmentList();
                stroke.setSegments(segments);
            }
            PathSegment segment = null;
            switch (segmentType) {
                case 6:
                    // One point gives a LineSegment, and more give a PolyLineSegment.
                    if (count == 1) {
                        LineSegment line = new LineSegment();
                        line.setPoint((PointF2) points.get(0));
                        segment = line;
                    } else {
                        PolyLineSegment poly = new PolyLineSegment();
                        poly.setPoints(ListUtil.toArray(points));
                        segment = poly;
                    }
                    break;
                case 7:
                    // Three points give a BezierSegment. Other counts are asserted to be multiples
                    // of three and form a PolyBezierSegment.
                    if (count == 3) {
                        BezierSegment curve = new BezierSegment();
                        curve.setPoint1((PointF2) points.get(0));
                        curve.setPoint2((PointF2) points.get(1));
                        curve.setPoint3((PointF2) points.get(2));
                        segment = curve;
                    } else {
                        assert count % 3 == 0;
                        PolyBezierSegment polyBez = new PolyBezierSegment();
                        polyBez.setPoints(ListUtil.toArray(points));
                        segment = polyBez;
                    }
                    break;
                case 8:
                    if (count == 2) {
                        QuadraticBezierSegment quadratic = new QuadraticBezierSegment();
                        quadratic.setPoint1((PointF2) points.get(0));
                        quadratic.setPoint2((PointF2) points.get(1));
                        segment = quadratic;
                    } else {
                        assert count % 2 == 0;
                        PolyQuadraticBezierSegment polyQuadratic = new PolyQuadraticBezierSegment();
                        polyQuadratic.setPoints(ListUtil.toArray(points));
                        segment = polyQuadratic;
                    }
                    break;
                default:
                    assert false;
            }
            segments.add(segment);
            points = null;
            // Resetting the type makes the next add start a new buffer, even when it is of the
            // same kind.
            segmentType = 0;
        }
    }
}
