package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.export.html.drawing.internal.content.OutlineSegment;
import com.belvovio.parser.internal.export.html.drawing.internal.content.OutlineSegmentBuilder;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.drawing.internal.unsigned.ArrayAllocator;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.drawing.internal.types.ElementCaster;
import com.belvovio.parser.internal.export.html.drawing.system.collections.Generic.List;

/**
 * Factory class for creating path nodes.
 */
public class PathFactory {
    /**
     * Creates the curve path.
     *
     * @param points The points.
     * @param closed if set to <c>true</c> [closed].
     * @return Returns the graphics path.
     */
    public static GroupNode createCurvePath(PointF2[] points, boolean closed) {
        GroupNode group = new GroupNode();
        group.addChild(PathNode.fromPoints(points, closed));
        return group;
    }

    /**
     * Creates the curve paths.
     *
     * @param points The points.
     * @param closed if set to <c>true</c> [closed].
     * @return Returns the graphics path.
     */
    public static GroupNode createCurvePaths(PointF2[][] points, boolean closed) {
        GroupNode group = new GroupNode();
        // Each point array becomes its own path inside one group. An empty outer array gives an
        // empty group.
        for (PointF2[] curvePoints : points) {
            group.addChild(PathNode.fromPoints(curvePoints, closed));
        }
        return group;
    }

    /**
     * Creates the polyline.
     *
     * @param points The points.
     * @return Returns the graphics path.
     */
    public static GroupNode createPolyline(PointF2[] points) {
        GroupNode group = new GroupNode();
        group.addChild(PathNode.fromPolyline(points));
        return group;
    }

    /**
     * Creates the stroke figure.
     *
     * @param bounds     The bounds.
     * @param startPoint The start point.
     * @param endPoint   The end point.
     * @return Returns the graphics path.
     */
    public static GroupNode createStrokeFigure(Rectangle3 bounds, PointF2 startPoint, PointF2 endPoint) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);
        path.appendOutline(
                new OutlineSegmentBuilder()
                        .build(bounds.toRect2(),
                                startPoint.copy(),
                                endPoint.copy()));
        return group;
    }

    /**
     * Creates the arc figure.
     *
     * @param bounds     The bounds.
     * @param startAngle The start angle.
     * @param sweepAngle The sweep angle.
     * @return Returns the graphics path.
     */
    public static GroupNode createArcFigure(Rectangle3 bounds, float startAngle, float sweepAngle) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);
        path.appendOutline(new OutlineSegment(
                bounds.toRect2(),
                startAngle,
                sweepAngle));
        return group;
    }

    /**
     * Creates the rectangle figure.
     *
     * @param bounds The bounds.
     * @return Returns the graphics path.
     */
    public static GroupNode createRectangleFigure(Rectangle3 bounds) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);
        path.appendOutline(
                new OutlineSegment(
                        bounds.toRect2()));
        return group;
    }

    /**
     * Creates the closed curve.
     *
     * @param bounds     The bounds.
     * @param startPoint The start point.
     * @param endPoint   The end point.
     * @return Returns the graphics path.
     */
    public static GroupNode createClosedCurve(Rectangle3 bounds, PointF2 startPoint, PointF2 endPoint) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);

        // The extra argument of 1 is passed only on this closed/open curve path. The plain stroke
        // figure uses the three-argument build.
        OutlineSegment segment = new OutlineSegmentBuilder().build(
                bounds.toRect2(),
                startPoint.copy(),
                endPoint.copy(),
                1);
        path.appendOutline(segment);

        // Adds a chord from the arc's actual start to its actual end, which closes the figure.
        PolylineNode polyline = new PolylineNode();
        // The start and end come from the built segment rather than the inputs, which may not lie
        // on the ellipse.
        polyline.getPoints().add(segment.getStart().copy());
        polyline.getPoints().add(segment.getEnd().copy());
        path.appendOutline(polyline);
        return group;
    }

    /**
     * Creates the closed arc.
     *
     * @param bounds     The bounds.
     * @param startAngle The start angle.
     * @param sweepAngle The sweep angle.
     * @return Returns the graphics path.
     */
    public static GroupNode createClosedArc(Rectangle3 bounds, float startAngle, float sweepAngle) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);

        OutlineSegment segment = new OutlineSegment(
                bounds.toRect2(),
                startAngle,
                sweepAngle);
        path.appendOutline(segment);

        PolylineNode polyline = new PolylineNode();
        polyline.getPoints().add(segment.getStart().copy());
        polyline.getPoints().add(segment.getEnd().copy());
        path.appendOutline(polyline);
        return group;
    }

    /**
     * Creates the open curve.
     *
     * @param bounds     The bounds.
     * @param startPoint The start point.
     * @param endPoint   The end point.
     * @return Returns the graphics path.
     */
    public static GroupNode createOpenCurve(Rectangle3 bounds, PointF2 startPoint, PointF2 endPoint) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);

        OutlineSegment segment = new OutlineSegmentBuilder().build(
                bounds.toRect2(),
                startPoint.copy(),
                endPoint.copy(),
                1);
        path.appendOutline(segment);

        // A single point is appended after the arc end. It is the same point as the arc end.
        PolylineNode polyline = new PolylineNode();
        polyline.getPoints().add(segment.getEnd().copy());
        path.appendOutline(polyline);
        return group;
    }

    /**
     * Creates the rounded rectangle.
     *
     * @param bounds The bounds.
     * @param radius The radius.
     * @return Returns the graphics path.
     */
    public static GroupNode createRoundedRectangle(Rectangle3 bounds, Size2 radius) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);

        // The corner arcs are built in boxes of size radius, so the straight edges stop half the
        // radius short of each corner. A radius of 20 leaves 10 units on each side.
        Size2 r = new Size2(radius.getWidth() / 2f, radius.getHeight() / 2f);

        //top line
        PolylineNode topLine = new PolylineNode();
        topLine.getPoints().add(new PointF2(bounds.getLeft() + r.getWidth(), bounds.getTop()));
        topLine.getPoints().add(new PointF2(bounds.getRight() - r.getWidth(), bounds.getTop()));
        path.appendOutline(topLine);

        //top-right arc
        OutlineSegmentBuilder segmentBuilder = new OutlineSegmentBuilder();
        // Top-right corner box: its top right matches the bounds, and the arc runs from the top
        // edge down to the right edge.
        path.appendOutline(segmentBuilder.build(
                new Rectangle3(
                        bounds.getRight() - radius.getWidth(),
                        bounds.getTop(),
                        radius.getWidth(),
                        radius.getHeight()),
                new PointF2(bounds.getRight() - r.getWidth(), bounds.getTop()),
                new PointF2(bounds.getRight(), bounds.getTop() + r.getHeight())));

        //right line
        PolylineNode rightLine = new PolylineNode();
        rightLine.getPoints().add(new PointF2(bounds.getRight(), bounds.getBottom() - r.getHeight()));
        path.appendOutline(rightLine);

        //bottom-right arc
        path.appendOutline(segmentBuilder.build(
                new Rectangle3(
                        bounds.getRight() - radius.getWidth(),
                        bounds.getBottom() - radius.getHeight(),
                        radius.getWidth(),
                        radius.getHeight()),
                new PointF2(bounds.getRight(), bounds.getBottom() - r.getHeight()),
                new PointF2(bounds.getRight() - r.getWidth(), bounds.getBottom())));

        //bottom line
        PolylineNode bottomLine = new PolylineNode();
        bottomLine.getPoints().add(new PointF2(bounds.getLeft() + r.getWidth(), bounds.getBottom()));
        path.appendOutline(bottomLine);

        //bottom-left arc
        path.appendOutline(segmentBuilder.build(
                new Rectangle3(
                        bounds.getLeft(),
                        bounds.getBottom() - radius.getHeight(),
                        radius.getWidth(),
                        radius.getHeight()),
                new PointF2(bounds.getLeft() + r.getWidth(), bounds.getBottom()),
                new PointF2(bounds.getLeft(), bounds.getBottom() - r.getHeight())));

        //left line
        PolylineNode leftLine = new PolylineNode();
        leftLine.getPoints().add(new PointF2(bounds.getLeft(), bounds.getTop() + r.getHeight()));
        path.appendOutline(leftLine);

        //top-left arc
        path.appendOutline(segmentBuilder.build(
                new Rectangle3(
                        bounds.getLeft(),
                        bounds.getTop(),
                        radius.getWidth(),
                        radius.getHeight()),
                new PointF2(bounds.getLeft(), bounds.getTop() + r.getHeight()),
                new PointF2(bounds.getLeft() + r.getWidth(), bounds.getTop())));
        return group;
    }

    /**
     * Gets the bezier control points.
     *
     * @param points  The points.
     * @param index   The index.
     * @param tension The tension.
     * @return Returns the four points of the bezier segment.
     */
    private static PointF2[] getBezierControlPoints(PointF2[] points, int index, float tension) {
        // The result holds one cubic segment: start, two control points, end.
        PointF2[] controls = (PointF2[]) Buffers.unwrap(Buffers.createInstance(ElementCaster.toType(PointF2.class), 4));

        // At the first point there is no earlier neighbour, so the point itself stands in and the
        // tangent uses the chord to the next point.
        int index0 = index - 1;
        if (index0 < 0)
            index0 = 0;

        int index1 = index;
        int index2 = index + 1;
        int index3 = index + 2;
        // At the last segment there is no point after index2, so it is reused and the end tangent
        // uses the chord from index1.
        if (index3 > points.length - 1)
            index3 = index2;

        PointF2 point1 = points[index1].copy();
        PointF2 point2 = points[index2].copy();

        // Tangent at point1 is tension times the chord from its previous neighbour to the next
        // point, so with tension 0.5 and neighbours at x=0 and x=6 the x offset is 3.
        PointF2 deltaPoint1 = new PointF2(tension * (points[index2].getX() - points[index0].getX()), tension * (points[index2].getY() - points[index0].getY()));
        PointF2 deltaPoint2 = new PointF2(tension * (points[index3].getX() - points[index1].getX()), tension * (points[index3].getY() - points[index1].getY()));

        // The first inner control point sits a third of the tangent past point1; with point1.x=2
        // and delta x=3, it lands at (3 + 6) / 3 = 3.
        PointF2 cPoint1 = new PointF2((deltaPoint1.getX() + 3.0f * point1.getX()) / 3.0f, (deltaPoint1.getY() + 3.0f * point1.getY()) / 3.0f);
        // The second control point sits a third of the tangent before point2, which mirrors the
        // first control point.
        PointF2 cPoint2 = new PointF2((3.0f * point2.getX() - deltaPoint2.getX()) / 3.0f, (3.0f * point2.getY() - deltaPoint2.getY()) / 3.0f);

        point1.copyTo(controls[0]);
        cPoint1.copyTo(controls[1]);
        cPoint2.copyTo(controls[2]);
        point2.copyTo(controls[3]);
        return controls;
    }

    /**
     * Converts the points to bezier curve points.
     *
     * @param points The points.
     * @param closed if set to <c>true</c> [closed].
     * @param tension The tension.
     * @return Returns the bezier points.
     */
    public static PointF2[] toBezierCurves(PointF2[] points, boolean closed, float tension) {
        // An open curve over n points has n-1 segments, and closing it adds the segment from the
        // last point back to the first.
        int countBezier = points.length - 1 + (closed ? 1 : 0);
        // Adjacent segments share an end point, so 4 points with 3 segments need 3*3+1 = 10
        // entries.
        PointF2[] bezierPoints = ArrayAllocator.allocate(PointF2.class, countBezier * 3 + 1);

        PointF2[] pointsEx;
        if (closed) {
            // The closed form pads the points to [last, p0..pn-1, p0, p1] so every segment index
            // has both a previous neighbour and two following neighbours, and no clamping applies.
            pointsEx = ArrayAllocator.allocate(PointF2.class, points.length + 3);
            System.arraycopy(points, 0, pointsEx, 1, points.length);

            // The slot before p0 takes the last point, which gives the closing tangent at p0.
            points[points.length - 1].copyTo(pointsEx[0]);
            pointsEx[1].copyTo(pointsEx[points.length + 1]);
            pointsEx[2].copyTo(pointsEx[points.length + 2]);
        } else
            pointsEx = points;

        for (int i = 0; i < countBezier; i++) {
            // In the closed form the real points start at index 1 because slot 0 is padding.
            PointF2[] controls = getBezierControlPoints(pointsEx, closed ? i + 1 : i, tension);
            controls[0].copyTo(bezierPoints[i * 3]);
            controls[1].copyTo(bezierPoints[i * 3 + 1]);
            controls[2].copyTo(bezierPoints[i * 3 + 2]);
            controls[3].copyTo(bezierPoints[i * 3 + 3]);
        }
        return bezierPoints;
    }

    /**
     * Creates the segmented path.
     *
     * @param points        The points.
     * @param segmentTypes  The segment types.
     * @param closed        if set to <c>true</c> [closed].
     * @return Returns the graphics path.
     */
    public static GroupNode createSegmentedPath(PointF2[] points, int[] segmentTypes, boolean closed) {
        GroupNode group = new GroupNode();
        PathNode path = new PathNode();
        group.addChild(path);
        path.setClosed(closed);

        //1: line, 3: curve
        List<PointF2> segment = null;
        int lastType = 0;
        for (int i = 0; i < points.length; i++) {
            if (segmentTypes[i] == 0)
                segment = new List<PointF2>();

            // When the type changes, the run that just ended is flushed. The new run starts from
            // the previous point so the line and the curve join without a gap.
            if (lastType != 0 && lastType != segmentTypes[i]) {
                addSegment(path, segment, lastType);
                segment = new List<PointF2>();

                if (i > 0)
                    segment.addItem(points[i - 1].copy());
            }

            if (segment != null)
                segment.addItem(points[i].copy());

            lastType = segmentTypes[i];

            // The last run is flushed here because no later type change will trigger it.
            if (i == points.length - 1)
                addSegment(path, segment, lastType);
        }
        return group;
    }

    private static void addSegment(PathNode path, List<PointF2> segment, int type) {
        if (segment != null)
            switch (type) {
                case 1:
                    path.setPoints((PointF2[]) segment.toArray());
                    break;
                case 3:
                    path.setCurve((PointF2[]) segment.toArray());
                    break;
            }
    }
}
