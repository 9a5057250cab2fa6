/*
 * Implements java.awt.Shape by forwarding every query and path-building call to a single
 * GeneralPath. The GeneralPath constructor keeps the caller's object, so that constructor and
 * getPath expose shared, mutable state. The Shape constructor and clone create separate paths.
 * Double-precision builder overloads narrow their coordinates to float before forwarding.
 */
package com.belvovio.parser.internal.c.a.s.internal.points;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathShape implements java.awt.Shape, Cloneable {
    /**
     * The only state: every method reads or changes this path, and getPath returns it without
     * copying.
     */
    private GeneralPath path;

    public java.awt.geom.GeneralPath getPath() {
        return path;
    }

    public PathShape() {
        path = new GeneralPath();
    }

    /**
     * Builds a new GeneralPath from the shape's outline, so later changes to the shape do not
     * reach this one.
     */
    public PathShape(Shape shape) {
        path = new GeneralPath(shape);
    }

    /**
     * Stores the given path itself, so building calls made here and through the caller's reference
     * act on the same object.
     */
    public PathShape(GeneralPath path) {
        this.path = path;
    }

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Point2D p) {
        return path.contains(p);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return path.contains(r);
    }

    @Override
    public Rectangle getBounds() {
        return path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return path.intersects(r);
    }

    /**
     * When connect is true, the appended geometry's first segment is joined to the current point
     * with a line instead of starting a new subpath.
     */
    public void append(PathIterator pi, boolean connect) {
        path.append(pi, connect);
    }

    public void append(Shape s, boolean connect) {
        path.append(s, connect);
    }

    /**
     * Clones the inner path so the copy can be edited independently of this one.
     */
    @Override
    public Object clone() {
        return new PathShape((GeneralPath)path.clone());
    }

    public void closePath() {
        path.closePath();
    }

    /**
     * Coordinates are cast to float, so digits beyond float precision are lost. For example,
     * 16777217.0 is stored as 16777216.
     */
    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        path.curveTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void lineTo(double x, double y) {
        path.lineTo((float)x, (float)y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * A moveTo starts a subpath. GeneralPath requires one before lineTo, quadTo or curveTo, which
     * otherwise throw IllegalPathStateException.
     */
    public void moveTo(double x, double y) {
        path.moveTo((float)x, (float)y);
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void quadTo(double x1, double y1, double x2, double y2) {
        path.quadTo((float)x1, (float)y1, (float)x2, (float)y2);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    /**
     * Transforms the stored coordinates in place rather than returning a new shape.
     */
    public void transform(AffineTransform at) {
        path.transform(at);
    }

    public int getWindingRule() {
        return path.getWindingRule();
    }

    /**
     * The rule must be one of the PathIterator winding constants. GeneralPath rejects other values
     * with IllegalArgumentException.
     */
    public void setWindingRule(int rule) {
        path.setWindingRule(rule);
    }

    /**
     * Clears all segments while keeping the same GeneralPath object and its winding rule.
     */
    public void reset() {
        path.reset();
    }


}
