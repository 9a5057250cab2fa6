/*
 * Leaf layout node that holds an ordered list of PointF2 vertices and a Color2 kind; visiting
 * reports it to visitPolyline. Most constructors add copies of the given points, applyTransform
 * rewrites the list entries in place, and copy builds a separate list with the same kind.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.render.internal.drawing.Color2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PolylineNode extends LayoutNode implements Copyable, Transformable {

    private Color2 kind = Color2.DEFAULT;
    private List<PointF2> points = new ArrayList<PointF2>();

    public List<PointF2> getPoints() {
        return this.points;
    }

    public PolylineNode(Color2 kind) {
        this.kind = kind;
    }

    public PolylineNode() {
    }

    public PolylineNode(PointF2 location,
                        PointF2 destination) {
        points.add(location.copy());
        points.add(destination.copy());
    }

    public PolylineNode(Point2D.Float location,
                        Point2D.Float destination) {
        this(PointF2.fromPoint2D(location), PointF2.fromPoint2D(destination));
    }

    public PolylineNode(PointF2 location,
                        PointF2 destination, Color2 kind) {
        this(location.copy(), destination.copy());
        this.kind = kind;
    }

    public PolylineNode(Point2D.Float location,
                        Point2D.Float destination, Color2 kind) {
        this(PointF2.fromPoint2D(location), PointF2.fromPoint2D(destination), kind);
    }


    public PolylineNode(float[] source) {
        // Values are read as x, y pairs and an odd trailing value is dropped, so {1, 2, 3, 4, 5}
        // gives (1, 2) and (3, 4).
        int n = source.length / 2;
        for (int i = 0; i < n; i++) {
            points.add(new PointF2(source[i * 2], source[i * 2 + 1]));
        }
    }

    public PolylineNode(float[] source, Color2 kind) {
        this(source);
        this.kind = kind;
    }

    public PolylineNode(PointF2[] source) {
        for (PointF2 point : source) {
            points.add(point.copy());
        }
    }

    public PolylineNode(List<PointF2> source) {
        // The caller's list is adopted, not copied, so later changes on either side are shared,
        // and dispose empties that same list.
        points = source;
    }

    public PolylineNode(PointF2[] source, Color2 kind) {
        this(source);
        this.kind = kind;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitPolyline(this);
    }

    @Override
    public void applyTransform(Matrix2 transformBuilder) {
        // The points are copied into an array, transformed there by transformPoints, and written
        // back by index as copies, so the list keeps its size and only its entries change.
        PointF2[] array = new PointF2[points.size()];
        for (int i = 0; i < points.size(); i++)
            array[i] = points.get(i).copy();
        transformBuilder.transformPoints(array);
        for (int i = 0; i < array.length; i++)
            points.set(i, array[i].copy());
    }

    @Override
    public LayoutNode copy() {
        // The new node shares kind and gets fresh points built from each coordinate pair, so
        // transforming the copy leaves this node unchanged.
        PolylineNode theCopy = new PolylineNode(kind);
        for (int i = 0; i < points.size(); i++) {
            PointF2 x = points.get(i).copy();
            theCopy.points.add(new PointF2(x.getX(), x.getY()));
        }
        return theCopy;
    }

    public Color2 getKind() {
        return this.kind;
    }

    @Override
    void dispose() {
        if (disposed) return;
        if (points != null)
            points.clear();
        points = null;
        kind = null;
        super.dispose();
    }
}
