package com.belvovio.parser.internal.c.a.s.internal.rendering2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.GenericArrayHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.layout.ArcApproximator;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.internal.types.TypeHelper;

/**
 * Path builders from different primitives.
 */
public class PathBuilder {
    /**
     * Convert a set of unconnected points to a path.
     *
     * @param points Points.
     * @param closed Is closed.
     * @return Path.
     */
    public static TextPath fromPoints(PointF2[] points, boolean closed) {
        TextPath path = new TextPath();
        path.setPath(GraphicsPath2.fromPoints(points, closed));
        return path;
    }

    /**
     * Convert a set of point sets to a Path. Point iteration is done according to their order.
     *
     * @param pointSets Point sets.
     * @param isClosed  Is closed.
     * @return Path.
     */
    public static TextPath fromPointSets(PointF2[][] pointSets, boolean isClosed) {
        TextPath path = new TextPath();
        for (PointF2[] pointSet : pointSets) {
            GraphicsPath2 sub = GraphicsPath2.fromPoints(pointSet, isClosed);
            // Each point set is handed to setPath in turn, so every set becomes its own sub-path
            // in iteration order.
            path.setPath(sub);
        }
        return path;
    }

    /**
     * Creates a polyline path from given points.
     *
     * @param shapes Points.
     * @return Path.
     */
    public static TextPath fromShapes(Point2[] shapes) {
        // Integer points are converted to float points before being treated as polyline segments.
        PointF2[] segments = GeometryConverter.toMatrices(shapes);
        return fromPolyline(segments);
    }

    /**
     * Creates a path from given polyline.
     *
     * @param segments Segments.
     * @return Path.
     */
    public static TextPath fromPolyline(PointF2[] segments) {
        TextPath path = new TextPath();
        path.setPath(GraphicsPath2.fromPolyline(segments));
        return path;
    }

    /**
     * Converts a line into a path.
     *
     * @param g  Geometry.
     * @param p1 Start.
     * @param p2 End.
     * @return Final path.
     */
    public static TextPath fromLine(RectangleF2 g, PointF2 p1,
                                            PointF2 p2) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);

        AngleCalculator angleCalculator = new AngleCalculator();
        // The points are copied so the angle measurement cannot change the caller's points.
        p.addSegments(angleCalculator.measureAngle(g.toRect(), p1.copy(), p2.copy()));
        return path;
    }

    /**
     * Converts an ellipse into a path.
     *
     * @param g          Geometry.
     * @param startAngle Start angle.
     * @param sweepAngle Sweep angle.
     * @return Final path.
     */
    public static TextPath fromEllipse(RectangleF2 g, float startAngle,
                                               float sweepAngle) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);
        ArcApproximator arc = new ArcApproximator(g.toRect(), startAngle, sweepAngle);
        p.addSegments(arc);
        return path;
    }

    /**
     * Converts a rectangle into a path.
     *
     * @param g Geometry.
     * @return Final path.
     */
    public static TextPath fromRectangle(RectangleF2 g) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);
        ArcApproximator arc = new ArcApproximator(g.toRect());
        p.addSegments(arc);
        return path;
    }

    /**
     * Converts an arc into a path.
     *
     * @param g  Geometry.
     * @param p1 Start.
     * @param p2 End.
     * @return Final path.
     */
    public static TextPath fromArc(RectangleF2 g, PointF2 p1,
                                           PointF2 p2) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);

        AngleCalculator angleCalculator = new AngleCalculator();
        // The direction argument 1 fixes the sweep direction from p1 to p2.
        ArcApproximator arc = angleCalculator.measureAngleDirected(g.toRect(), p1.copy(), p2.copy(), 1);
        p.addSegments(arc);

        PolylinePath polyline = new PolylinePath();
        // The arc is followed by a line to the center and back to the arc start, which closes it
        // into a pie-shaped outline.
        polyline.getPoints().addItem(arc.getCenter().copy());
        polyline.getPoints().addItem(arc.getStart().copy());
        p.addSegments(polyline);
        return path;
    }

    /**
     * Converts an ellipse into a path.
     *
     * @param g          Geometry.
     * @param startAngle Start angle.
     * @param sweepAngle Sweep angle.
     * @return Final path.
     */
    public static TextPath fromCenteredArc(RectangleF2 g, float startAngle,
                                                   float sweepAngle) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);

        ArcApproximator arc = new ArcApproximator(g.toRect(), startAngle, sweepAngle);
        p.addSegments(arc);

        PolylinePath polyline = new PolylinePath();
        polyline.getPoints().addItem(arc.getCenter().copy());
        polyline.getPoints().addItem(arc.getStart().copy());
        p.addSegments(polyline);
        return path;
    }

    /**
     * Converts an sector into a path.
     *
     * @param g  Geometry.
     * @param p1 Start.
     * @param p2 End.
     * @return Final path.
     */
    public static TextPath fromSector(RectangleF2 g, PointF2 p1,
                                              PointF2 p2) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);

        AngleCalculator angleCalculator = new AngleCalculator();
        ArcApproximator arc = angleCalculator.measureAngleDirected(g.toRect(), p1.copy(), p2.copy(), 1);
        p.addSegments(arc);

        PolylinePath polyline = new PolylinePath();
        // Unlike fromArc, only the arc start is appended, so the outline goes straight from the
        // arc end back to its start.
        polyline.getPoints().addItem(arc.getStart().copy());

        p.addSegments(polyline);
        return path;
    }

    /**
     * Rounded corner rectangle has arcs at each corner for a circle specified
     * by additional size.
     *
     * @param g       Geometry.
     * @param arcSize Size of the corner arcs.
     * @return Final path.
     */
    public static TextPath fromRoundedRectangle(RectangleF2 g, SizeF2 arcSize) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);

        // Each corner arc spans half the arc size along each edge; for example an arcSize of 20 x
        // 10 trims 10 from the ends of the top and bottom lines and 5 from the ends of the side
        // lines.
        SizeF2 halfArcSize = new SizeF2(arcSize.getWidth() / 2F, arcSize.getHeight() / 2F);
        PolylinePath polyline;

        // Draw top line.
        polyline = new PolylinePath();
        polyline.getPoints().addItem(new PointF2(g.getLeft() + halfArcSize.getWidth(), g.getTop()));
        polyline.getPoints().addItem(new PointF2(g.getRight() - halfArcSize.getWidth(), g.getTop()));
        p.addSegments(polyline);

        AngleCalculator angleCalculator = new AngleCalculator();
        // Top right arc.
        p.addSegments(angleCalculator.measureAngle(
                new RectangleF2(g.getRight() - arcSize.getWidth(), g.getTop(), arcSize.getWidth(),
                        arcSize.getHeight()),
                new PointF2(g.getRight() - halfArcSize.getWidth(), g.getTop()),
                new PointF2(g.getRight(), g.getTop() + halfArcSize.getHeight())));

        // Right line.
        polyline = new PolylinePath();
        // Only the end point of each side line is given; it starts where the preceding arc ended.
        polyline.getPoints().addItem(new PointF2(g.getRight(), g.getBottom() - halfArcSize.getHeight()));
        p.addSegments(polyline);

        // Bottom right arc.
        p.addSegments(angleCalculator.measureAngle(
                new RectangleF2(g.getRight() - arcSize.getWidth(), g.getBottom() - arcSize.getHeight(),
                        arcSize.getWidth(), arcSize.getHeight()),
                new PointF2(g.getRight(), g.getBottom() - halfArcSize.getHeight()),
                new PointF2(g.getRight() - halfArcSize.getWidth(), g.getBottom())));

        // Bottom line.
        polyline = new PolylinePath();
        polyline.getPoints().addItem(new PointF2(g.getLeft() + halfArcSize.getWidth(), g.getBottom()));
        p.addSegments(polyline);

        // Bottom left arc.
        p.addSegments(angleCalculator.measureAngle(
                new RectangleF2(g.getLeft(), g.getBottom() - arcSize.getHeight(), arcSize.getWidth(),
                        arcSize.getHeight()),
                new PointF2(g.getLeft() + halfArcSize.getWidth(), g.getBottom()),
                new PointF2(g.getLeft(), g.getBottom() - halfArcSize.getHeight())));

        // Left line.
        polyline = new PolylinePath();
        polyline.getPoints().addItem(new PointF2(g.getLeft(), g.getTop() + halfArcSize.getHeight()));
        p.addSegments(polyline);

        // Top left arc.
        p.addSegments(angleCalculator.measureAngle(
                new RectangleF2(g.getLeft(), g.getTop(), arcSize.getWidth(), arcSize.getHeight()),
                new PointF2(g.getLeft(), g.getTop() + halfArcSize.getHeight()),
                new PointF2(g.getLeft() + halfArcSize.getWidth(), g.getTop())));
        return path;
    }

    // Computes the cubic bezier control points for the curve from points[idx] to points[idx + 1].
    private static PointF2[] bezierControlPoints(PointF2[] points, int idx,
                                                         float fTension) {
        PointF2[] bezier = (PointF2[]) GenericArrayHelper.unwrap(
                GenericArrayHelper.createInstance(TypeHelper.typeOf(PointF2.class), 4));

        // At the first point the previous index is clamped to 0, so the incoming tangent uses the
        // current point itself.
        int P0 = (idx - 1) >= 0 ? (idx - 1) : 0;
        int P1 = idx;
        int P2 = idx + 1;
        // At the last pair the following index is clamped to P2, so the outgoing tangent uses the
        // end point itself.
        int P3 = (idx + 2) <= (points.length - 1) ? (idx + 2) : (P2);

        PointF2 ctrl1 = points[P1].copy();
        PointF2 ctrl2 = points[P2].copy();

        // The tangents follow a Cardinal spline: tension times the difference of the two
        // neighbouring points.
        PointF2 tangent1 = new PointF2(fTension * (points[P2].getX() - points[P0].getX()),
                fTension * (points[P2].getY() - points[P0].getY()));
        PointF2 tangent2 = new PointF2(fTension * (points[P3].getX() - points[P1].getX()),
                fTension * (points[P3].getY() - points[P1].getY()));

        // The control points lie a third of the tangent away from the ends; for example a tension
        // of 0.5 with neighbours 6 apart puts the first control point 1 past P1.
        PointF2 ctrlPoint1 = new PointF2((tangent1.getX() + 3F * ctrl1.getX()) / 3F,
                (tangent1.getY() + 3F * ctrl1.getY()) / 3F);
        PointF2 ctrlPoint2 = new PointF2((3F * ctrl2.getX() - tangent2.getX()) / 3F,
                (3F * ctrl2.getY() - tangent2.getY()) / 3F);

        ctrl1.copyTo(bezier[0]);
        ctrlPoint1.copyTo(bezier[1]);
        ctrlPoint2.copyTo(bezier[2]);
        ctrl2.copyTo(bezier[3]);

        return bezier;
    }

    /**
     * Converts an array of key points into a path of Bezier curves.
     *
     * @param keyPoints Key points.
     * @param isClosed  Is closed.
     * @param tension   The tension.
     * @return Bezier points.
     */
    public static PointF2[] toBezierCurves(PointF2[] keyPoints, boolean isClosed, float tension) {
        // An open curve with n key points has n - 1 pieces and a closed one has n; the pieces
        // share end points, so n = 4 open gives 3 * 3 + 1 = 10 points.
        int curveCount = isClosed ? keyPoints.length : keyPoints.length - 1;
        PointF2[] curvePoints = (PointF2[]) GenericArrayHelper.unwrap(
                GenericArrayHelper.createInstance(TypeHelper.typeOf(PointF2.class), curveCount * 3 + 1));

        // A closed curve is wrapped around: last point first, first two points appended.
        PointF2[] keyPoints2;
        if (isClosed) {
            // The array is three longer than the input: one slot before it and two after it, so
            // every piece of the closed curve has both neighbours.
            keyPoints2 = (PointF2[]) GenericArrayHelper.unwrap(
                    GenericArrayHelper.createInstance(TypeHelper.typeOf(PointF2.class), keyPoints.length + 3));
            GenericArrayHelper.wrap(keyPoints).copyTo(GenericArrayHelper.wrap(keyPoints2), 1);
            keyPoints[keyPoints.length - 1].copyTo(keyPoints2[0]);
            // keyPoints2[1] and keyPoints2[2] hold the first two input points once the copy at
            // offset 1 is done, so this line must follow that copy.
            keyPoints2[1].copyTo(keyPoints2[keyPoints.length + 1]);
            keyPoints2[2].copyTo(keyPoints2[keyPoints.length + 2]);
        } else {
            keyPoints2 = keyPoints;
        }

        for (int i = 0; i < curveCount; i++) {
            // In the wrapped array the input points start at index 1, hence the offset of one for
            // closed curves.
            PointF2[] bezier = bezierControlPoints(keyPoints2, isClosed ? i + 1 : i, tension);
            // Add all control points to array.
            bezier[0].copyTo(curvePoints[i * 3]);
            bezier[1].copyTo(curvePoints[i * 3 + 1]);
            bezier[2].copyTo(curvePoints[i * 3 + 2]);
            bezier[3].copyTo(curvePoints[i * 3 + 3]);
        }

        return curvePoints;
    }

    /**
     * Build a path from a segment sequence.
     *
     * @param segments     Segments.
     * @param segmentTypes Segment types.
     * @param isClosed     Is closed.
     * @return Path.
     */
    public static TextPath fromSegments(PointF2[] segments, int[] segmentTypes, boolean isClosed) {
        TextPath path = new TextPath();
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);
        p.setClosed(isClosed);
        List<PointF2> subPoints = null;

        int current = 0, previous = 0;
        for (int i = 0; i < segments.length; i++) {
            boolean lastPointReached = i == segments.length - 1;
            previous = current;
            // segmentTypes must be at least as long as segments.
            current = segmentTypes[i];

            // Start new shape group.
            if (current == 0) {
                if (subPoints != null && subPoints.size() > 0) {
                    // Flag 0x20 keeps the previous figure open.
                    p.setClosed((previous & 0x20) != 0x20 && isClosed);
                    addPendingSegment(p, subPoints, previous);
                    // Start new sub-path.
                    if (!lastPointReached) {
                        // A new figure is not started on the last point, so the path never ends in
                        // an empty figure.
                        p = startFigure(path, isClosed);
                    }
                }
                subPoints = new List<>();
            }

            // The low three bits hold the segment type.
            int prevSegmentType = previous & 7;
            int currentSegmentType = current & 7;

            // Add last point of previous segment, if the spline has a gap.
            if (previous != 0 && prevSegmentType != currentSegmentType && current != 0) {
                addPendingSegment(p, subPoints, previous);

                // Start a new path.
                subPoints = new List<>();
                subPoints.addItem(segments[i - 1].copy());
            }

            // Add point to queue.
            if (subPoints != null)
                subPoints.addItem(segments[i].copy());

            // Flag 0x80 closes the sub-path at this point.
            boolean hasCloseMarker = (current & 0x80) == 0x80;

            // Flush the sub-path on a close marker.
            if (hasCloseMarker) {
                addPendingSegment(p, subPoints, currentSegmentType);
                // Start new sub-path.
                if (!lastPointReached) {
                    p = startFigure(path, isClosed);
                }
                subPoints = new List<>();
            }

            // If the last point was reached, add the figure immediately, because of the loop end.
            if (!hasCloseMarker && lastPointReached) {
                // The last run is flushed here because no later start or close marker will flush
                // it.
                addPendingSegment(p, subPoints, current);
            }
        }
        return path;
    }

    /**
     * Begins a GraphicsPath2 figure.
     *
     * @param path     Path.
     * @param isClosed Is closed.
     * @return New path object.
     */
    private static GraphicsPath2 startFigure(TextPath path, boolean isClosed) {
        GraphicsPath2 p = new GraphicsPath2();
        path.setPath(p);
        p.setClosed(isClosed);
        return p;
    }

    /**
     * Build a path from sequence of points and types.
     *
     * @param path     Path.
     * @param isClosed Is closed.
     * @return Path.
     */
    public static TextPath fromPathData(GraphicsPath path, boolean isClosed) {
        // The types are passed on as unsigned values so the flag bits 0x20 and 0x80 can be tested.
        int[] segmentTypes = GeometryConverter.toUnsignedBytes(path);
        return fromSegments(path.getPoints(), segmentTypes, isClosed);
    }

    /**
     * Add pending segment.
     *
     * @param gp          Graphics path.
     * @param subPoints   Sub points.
     * @param currentType Current segment type.
     */
    private static void addPendingSegment(GraphicsPath2 gp, List<PointF2> subPoints, int currentType) {
        // A type that is neither bezier nor line adds nothing, and the pending points are
        // discarded.
        if (subPoints == null) return;
        // 3 marks bezier points, 1 marks line points.
        if ((currentType & 3) == 3)
            gp.addBeziers(subPoints.toArray(new PointF2[0]));
        else if ((currentType & 1) == 1)
            gp.addPoints(subPoints.toArray(new PointF2[0]));
    }
}
