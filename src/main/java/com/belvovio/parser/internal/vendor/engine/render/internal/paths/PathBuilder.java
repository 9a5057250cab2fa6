/*
 * Collects PathSink commands into one Java2D GeneralPath that callers read back as a Shape once
 * the replay is done.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Builds a {@link Shape} instance from incrementally delivered drawing commands.
 */
public class PathBuilder implements PathSink {
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo2(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo2(float c1X, float c1Y, float endX, float endY) {
        path.quadTo(c1X, c1Y, endX, endY);
    }

    @Override
    public void curveTo2(float c1X, float c1Y, float c2X, float c2Y, float endX, float endY) {
        path.curveTo(c1X, c1Y, c2X, c2Y, endX, endY);
    }

    @Override
    public void closePath2() {
        // GeneralPath throws on a close that has no initial moveTo, so a close arriving before any
        // segment is dropped.
        if (path.getCurrentPoint() != null) path.closePath();
    }

    @Override
    public void finish() {

    }

    /**
     * Returns the resulting shape.
     */
    public Shape getShape() {
        // Returns the live path, so commands received after this call still change the returned
        // shape.
        return path;
    }
}
