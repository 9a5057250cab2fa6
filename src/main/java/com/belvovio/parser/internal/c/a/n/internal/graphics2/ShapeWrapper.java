/*
 * Wraps a java.awt.Shape and answers every Shape query by forwarding it to the object returned
 * from getShape. Subclasses pick the target through the constructor or setShape, and since each
 * query calls getShape anew, a replacement takes effect on the very next call.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class ShapeWrapper implements Disposable, Shape {
    /**
     * Null is accepted by the constructor and setShape; any Shape query on a null target then
     * fails with NullPointerException.
     */
    private Shape shape;

    protected ShapeWrapper(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void setShape(Shape value) {
        shape = value;
    }

    public void dispose() {
        // releaseShape has an empty body, so dispose leaves the wrapped shape in place and queries
        // keep working afterward.
        releaseShape(true);
    }

    private void releaseShape(boolean disposing) {
    }

    public Rectangle getBounds() {
        return getShape().getBounds();
    }

    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    public boolean contains(Rectangle2D r) {
        return getShape().contains(r);
    }

    public PathIterator getPathIterator(AffineTransform at) {
        // The transform and flatness are passed through unchanged, so path coordinates are exactly
        // those of the wrapped shape's iterator.
        return getShape().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getShape().getPathIterator(at, flatness);
    }

    public Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }
}
