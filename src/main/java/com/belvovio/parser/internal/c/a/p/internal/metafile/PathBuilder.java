/*
 * PathBuilder turns metafile drawing geometry (point lists, arcs, rectangles, rounded rectangles
 * and type-tagged point runs) into AnnotationNode trees. Each public build method creates a new
 * node and attaches a PathFigure child, then fills that figure with path pieces: polylines,
 * elliptic arcs from EllipticArc or BezierBuilder, and Bezier runs. buildCardinalCurve does not
 * build a node; it converts a point list into cubic Bezier control points, using
 * buildBezierSegment for each span. buildSegmentedPath collects consecutive points with the same
 * type code and hands each finished run to addFigureItems.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierBuilder;
import com.belvovio.parser.internal.foundation.rendering.EllipticArc;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;

public class PathBuilder {
    public static AnnotationNode buildPath(PointF2[] points, boolean closed) {
        AnnotationNode node = new AnnotationNode();
        node.addChild(PathFigure.fromPoints(points, closed));
        return node;
    }

    /**
     * Adds one figure per inner array, all sharing the same closed flag, so an empty outer array
     * yields a node with no children.
     */
    public static AnnotationNode buildPaths(PointF2[][] multiPath, boolean closed) {
        AnnotationNode node = new AnnotationNode();
        for (PointF2[] path : multiPath)
            node.addChild(PathFigure.fromPoints(path, closed));
        return node;
    }

    public static AnnotationNode buildPath(PointF2[] path) {
        AnnotationNode node = new AnnotationNode();
        node.addChild(PathFigure.fromPolyline(path));
        return node;
    }

    public static AnnotationNode buildArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        figure.addPath(new BezierBuilder().createArc(rect.copy(), startPoint.copy(), endPoint.copy()));
        return node;
    }

    public static AnnotationNode buildArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        figure.addPath(new EllipticArc(rect.copy(), startAngle, sweepAngle));
        return node;
    }

    /**
     * The figure's only piece is an EllipticArc made from the rectangle alone, with no angles.
     */
    public static AnnotationNode buildRectangle(RectangleF2 rect) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        figure.addPath(new EllipticArc(rect.copy()));
        return node;
    }

    /**
     * After the arc, a two-point polyline runs from the arc's end to its centre and back to its
     * start point.
     */
    public static AnnotationNode buildClosedArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        EllipticArc arc = new EllipticArc(rect.copy(), startAngle, sweepAngle);
        figure.addPath(arc);
        PolyLineSegment segment = new PolyLineSegment();
        segment.getPoints().add(arc.getCenter().copy());
        segment.getPoints().add(arc.getStartPoint().copy());
        figure.addPath(segment);
        return node;
    }

    /**
     * Same shape as the angle-based overload, but the arc comes from BezierBuilder with two points
     * and an extra argument of 1.
     */
    public static AnnotationNode buildClosedArc(RectangleF2 rect, PointF2 point1, PointF2 point2) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        EllipticArc arc = new BezierBuilder().createArc(rect.copy(), point1.copy(), point2.copy(), 1);
        figure.addPath(arc);
        PolyLineSegment segment = new PolyLineSegment();
        segment.getPoints().add(arc.getCenter().copy());
        segment.getPoints().add(arc.getStartPoint().copy());
        figure.addPath(segment);
        return node;
    }

    /**
     * Unlike buildClosedArc, the closing polyline holds only the arc's start point, so no line
     * runs to the centre.
     */
    public static AnnotationNode buildPie(RectangleF2 rect, PointF2 point1, PointF2 point2) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        EllipticArc arc = new BezierBuilder().createArc(rect.copy(), point1.copy(), point2.copy(), 1);
        figure.addPath(arc);
        PolyLineSegment segment = new PolyLineSegment();
        segment.getPoints().add(arc.getStartPoint().copy());
        figure.addPath(segment);
        return node;
    }

    public static AnnotationNode buildRoundedRectangle(RectangleF2 r, SizeF2 cornerSize) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);

        // Corner boxes have the full cornerSize, and edges stop half a corner short of each side;
        // with a corner of 10x6, the top edge runs from left+5 to right-5 and the side edges start
        // 3 in from the top.
        SizeF2 halfSize = new SizeF2(cornerSize.getWidth() / 2, cornerSize.getHeight() / 2);
        PolyLineSegment segment;
        BezierBuilder builder = new BezierBuilder();

        segment = new PolyLineSegment();
        segment.getPoints().add(new PointF2(r.getLeft() + halfSize.getWidth(), r.getTop()));
        segment.getPoints().add(new PointF2(r.getRight() - halfSize.getWidth(), r.getTop()));
        figure.addPath(segment);

        // The path is built clockwise from the top edge, and each corner arc starts where the
        // previous edge ends and ends where the next edge begins, so the pieces join without gaps.
        figure.addPath(builder.createArc(
                new RectangleF2(r.getRight() - cornerSize.getWidth(), r.getTop(), cornerSize.getWidth(), cornerSize.getHeight()),
                new PointF2(r.getRight() - halfSize.getWidth(), r.getTop()),
                new PointF2(r.getRight(), r.getTop() + halfSize.getHeight())));

        // The right edge needs only its end point because the preceding arc already ended at its
        // start.
        segment = new PolyLineSegment();
        segment.getPoints().add(new PointF2(r.getRight(), r.getBottom() - halfSize.getHeight()));
        figure.addPath(segment);

        figure.addPath(builder.createArc(
                new RectangleF2(r.getRight() - cornerSize.getWidth(), r.getBottom() - cornerSize.getHeight(), cornerSize.getWidth(), cornerSize.getHeight()),
                new PointF2(r.getRight(), r.getBottom() - halfSize.getHeight()),
                new PointF2(r.getRight() - halfSize.getWidth(), r.getBottom())));

        segment = new PolyLineSegment();
        segment.getPoints().add(new PointF2(r.getLeft() + halfSize.getWidth(), r.getBottom()));
        figure.addPath(segment);

        figure.addPath(builder.createArc(
                new RectangleF2(r.getLeft(), r.getBottom() - cornerSize.getHeight(), cornerSize.getWidth(), cornerSize.getHeight()),
                new PointF2(r.getLeft() + halfSize.getWidth(), r.getBottom()),
                new PointF2(r.getLeft(), r.getBottom() - halfSize.getHeight())));

        segment = new PolyLineSegment();
        segment.getPoints().add(new PointF2(r.getLeft(), r.getTop() + halfSize.getHeight()));
        figure.addPath(segment);

        figure.addPath(builder.createArc(
                new RectangleF2(r.getLeft(), r.getTop(), cornerSize.getWidth(), cornerSize.getHeight()),
                new PointF2(r.getLeft(), r.getTop() + halfSize.getHeight()),
                new PointF2(r.getLeft() + halfSize.getWidth(), r.getTop())));
        return node;
    }

    /**
     * Builds one cubic span from point i to i+1, using tangents scaled by the tension: the tangent
     * at i is tension*(p[i+1]-p[i-1]), and the inner control points are p[i] plus a third of it
     * and p[i+1] minus a third of the next tangent. For points (0,0),(3,0),(6,3), i=0 and tension
     * 1, this gives (0,0),(1,0),(1,-1),(3,0).
     */
    private static PointF2[] buildBezierSegment(PointF2[] points, int i, float tenstionFactor) {
        // copyTo writes into res[0..3], so those four elements must already exist, not be null.
        PointF2[] res = (PointF2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.getType(PointF2.class), 4));
        // Neighbour indices are clamped at the ends: before the first point the first point itself
        // is used, and past the last point p[i+1] stands in for p[i+2].
        int i1 = i - 1;
        if (i1 < 0)
            i1 = 0;
        int i2 = i;
        int i3 = i + 1;
        int i4 = i + 2;
        if (i4 > points.length - 1)
            i4 = i3;
        PointF2 p0 = points[i2].copy();
        PointF2 p1 = points[i3].copy();
        PointF2 p0Cp = new PointF2(
                tenstionFactor * (points[i3].getX() - points[i1].getX()),
                tenstionFactor * (points[i3].getY() - points[i1].getY()));
        PointF2 p1Cp = new PointF2(
                tenstionFactor * (points[i4].getX() - points[i2].getX()),
                tenstionFactor * (points[i4].getY() - points[i2].getY()));
        PointF2 nc1 = new PointF2((p0Cp.getX() + 3 * p0.getX()) / 3,
                (p0Cp.getY() + 3 * p0.getY()) / 3);
        PointF2 nc4 = new PointF2((3 * p1.getX() - p1Cp.getX()) / 3,
                (3 * p1.getY() - p1Cp.getY()) / 3);

        p0.copyTo(res[0]);
        nc1.copyTo(res[1]);
        nc4.copyTo(res[2]);
        p1.copyTo(res[3]);

        return res;
    }
    /**
     * An open list of n points gives n-1 spans and a closed one gives n, with 3 points per span
     * plus one; for 4 points, that is 10 points open or 13 closed. Neighbouring spans share their
     * join point, because each span's last slot is rewritten with the same point as the next
     * span's first.
     */
    public static PointF2[] buildCardinalCurve(PointF2[] points, boolean closed, float tension) {
        int segNum = points.length - 1;
        if (closed)
            segNum += 1;
        PointF2[] bezierPoints = Arrays2.createArray(PointF2.class, segNum * 3 + 1);
        PointF2[] extPoints;
        // extPoints ends up as [last, p0 .. p(n-1), p0, p1], so every real span has a neighbour on
        // both sides; this needs at least two points.
        if (closed) {
            // wrap the last and first points around so the curve closes smoothly
            extPoints = Arrays2.createArray(PointF2.class, points.length + 3);
            System.arraycopy(points, 0, extPoints, 1, points.length);
            points[points.length - 1].copyTo(extPoints[0]);
            extPoints[1].copyTo(extPoints[points.length + 1]);
            extPoints[2].copyTo(extPoints[points.length + 2]);
        } else
            extPoints = points;
        for (int i = 0; i < segNum; i++) {
            // In the closed case, indices shift by one so that span i still starts at original
            // point i, with the wrapped points on either side.
            int sgmIndex = closed ? i + 1 : i;
            PointF2[] cp = buildBezierSegment(extPoints, sgmIndex, tension);
            cp[0].copyTo(bezierPoints[i * 3]);
            cp[1].copyTo(bezierPoints[i * 3 + 1]);
            cp[2].copyTo(bezierPoints[i * 3 + 2]);
            cp[3].copyTo(bezierPoints[i * 3 + 3]);
        }
        return bezierPoints;
    }

    /**
     * Type 0 starts a new run, 1 marks polyline points and 3 marks Bezier points. With types
     * [0,1,1,3,3,3], points p0..p2 become a polyline, and p2..p5 become a Bezier run that starts
     * at the polyline's last point.
     */
    public static AnnotationNode buildSegmentedPath(PointF2[] points, int[] types, boolean isClosed) {
        AnnotationNode node = new AnnotationNode();
        PathFigure figure = new PathFigure();
        node.addChild(figure);
        figure.setClosed(isClosed);

        // type 0 starts a new run of points; a change of type flushes the collected run
        GenericList<PointF2> sgmPoints = null;
        int prevType = 0;
        for (int i = 0; i < points.length; i++) {
            // Until a type-0 point or a change of type creates the list, sgmPoints stays null and
            // the points are not collected.
            if (types[i] == 0)
                sgmPoints = new GenericList<PointF2>();
            if (prevType != 0 &&
                    prevType != types[i]) {
                addFigureItems(figure, sgmPoints, prevType);
                sgmPoints = new GenericList<PointF2>();
                // The run being started begins with the previous point, so the new piece starts
                // where the flushed one ended.
                if (i > 0)
                    sgmPoints.addItem(points[i - 1].copy());
            }
            if (sgmPoints != null)
                sgmPoints.addItem(points[i].copy());
            prevType = types[i];
            // The last point flushes whatever run is still open, since no later change of type
            // would do it.
            if (i == points.length - 1)
                addFigureItems(figure, sgmPoints, prevType);
        }
        return node;
    }

    /**
     * A null list is ignored, and any type other than 1 or 3, including 0, adds nothing to the
     * figure.
     */
    private static void addFigureItems(PathFigure figure, GenericList<PointF2> sgmPoints, int type) {
        if (sgmPoints != null) {
            switch (type) {
                case 1:
                    figure.addPolyline((PointF2[]) sgmPoints.toArray());
                    break;
                case 3:
                    figure.addBezierCurves((PointF2[]) sgmPoints.toArray());
                    break;
            }
        }
    }
}
