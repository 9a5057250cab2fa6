/*
 * A path segment stored as an ordered list of points plus a Color value kept as fillMode. Visitors
 * reach it through visitPolyLineSegment. It can transform its points with a Matrix, produce a copy
 * with fresh point objects, and release its list on dispose. Most constructors call copy on each
 * point they receive. The List constructor instead keeps the caller's list itself, so changes made
 * through getPoints show up in that list.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.graphics.PointF;
import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.Serializable;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.Color;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.Matrix;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

@Serializable
public class PolyLineSegment extends ApsNode implements Copyable, Transformable {
    private Color fillMode = Color.DEFAULT;
    private List<PointF> points = new ArrayList<PointF>();

    public PolyLineSegment() {
    }

    public PolyLineSegment(Color fillMode) {
        this.fillMode = fillMode;
    }

    public PolyLineSegment(PointF startPoint, PointF endPoint) {
        points.add(startPoint.copy());
        points.add(endPoint.copy());
    }

    public PolyLineSegment(Point2D.Float startPoint, Point2D.Float endPoint) {
        this(PointF.fromPoint2D(startPoint), PointF.fromPoint2D(endPoint));
    }

    public PolyLineSegment(PointF startPoint, PointF endPoint, Color fillMode) {
        this(startPoint.copy(), endPoint.copy());
        this.fillMode = fillMode;
    }

    public PolyLineSegment(Point2D.Float startPoint, Point2D.Float endPoint, Color fillMode) {
        this(PointF.fromPoint2D(startPoint), PointF.fromPoint2D(endPoint), fillMode);
    }

    /**
     * Values are taken as x,y pairs, and an odd trailing value is ignored. For example,
     * {1,2,3,4,5} gives (1,2) and (3,4).
     */
    public PolyLineSegment(float[] pairs) {
        int count = pairs.length / 2;
        for (int i = 0; i < count; ++i) {
            points.add(new PointF(pairs[i * 2], pairs[i * 2 + 1]));
        }
    }

    public PolyLineSegment(float[] pairs, Color fillMode) {
        this(pairs);
        this.fillMode = fillMode;
    }

    public PolyLineSegment(PointF[] points) {
        for (PointF p : points) {
            this.points.add(p.copy());
        }
    }

    public PolyLineSegment(List<PointF> points) {
        this.points = points;
    }

    public PolyLineSegment(PointF[] points, Color fillMode) {
        this(points);
        this.fillMode = fillMode;
    }

    public List<PointF> getPoints() {
        return points;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitPolyLineSegment(this);
    }

    /**
     * Points are copied into an array, passed to m.transform, and then written back into the same
     * list positions, so the list keeps its size and order.
     */
    public void transformPoints(Matrix m) {
        PointF[] tmp = new PointF[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            tmp[i] = points.get(i).copy();
        }
        m.transform(tmp);
        for (int i = 0; i < tmp.length; ++i) {
            points.set(i, tmp[i].copy());
        }
    }

    public ApsNode copy() {
        // The new segment shares the same fillMode reference but receives a new PointF for each
        // point.
        PolyLineSegment result = new PolyLineSegment(fillMode);

        for (int i = 0; i < points.size(); ++i) {
            PointF p = points.get(i).copy();
            result.points.add(new PointF(p.getX(), p.getY()));
        }

        return result;
    }

    public Color getFillMode() {
        return fillMode;
    }

    @Override
    void dispose() {
        // Repeated calls return early once disposed. After disposal, getPoints and getFillMode
        // return null.
        if (mIsDisposed)
            return;

        if (points != null)
            points.clear();
        points = null;
        fillMode = null;
        super.dispose();
    }
}
