/*
 * Collects path commands into one java.awt.geom.GeneralPath in the order they arrive and exposes
 * it as a Shape. Each drawing call forwards straight to the GeneralPath, and getShape returns that
 * same object, so any later calls still change a shape already handed out.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class GeneralPathBuilder implements PathSink {
    private GeneralPath path;

    public GeneralPathBuilder() {
        path = new GeneralPath();
    }

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo(float supX, float supY, float anchorX, float anchorY) {
        path.quadTo(supX, supY, anchorX, anchorY);
    }

    @Override
    public void curveTo(float supX1, float supY1, float supX2, float supY2, float anchorX, float anchorY) {
        path.curveTo(supX1, supY1, supX2, supY2, anchorX, anchorY);
    }

    @Override
    public void close() {
        // GeneralPath.getCurrentPoint is null until the first moveTo, so a close that arrives
        // before any point is dropped instead of being passed to closePath on an empty path.
        if (path.getCurrentPoint() != null) {
            path.closePath();
        }
    }

    @Override
    public void finish() {
    }

    public Shape getShape() {
        return path;
    }
}
