/*
 * Collects PathSink calls into one GeneralPath, which getShape exposes. ShapePathConverter uses
 * three of these builders, one each for the main, start and end layers.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Simple wrapper for java.awt.GeneralPath
 */
public class PathBuilder implements PathSink
{
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo(float x, float y)
    {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo3(float x, float y)
    {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo3(float x1, float y1, float x2, float y2)
    {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath3()
    {
        // GeneralPath throws when asked to close a path that has no current point, as before any
        // moveTo, so such a close is dropped.
        if (path.getCurrentPoint() != null)
        {
            path.closePath();
        }
    }

    @Override
    public void finish()
    {
    }

    /**
     * Returns the live path rather than a copy, so segments sent later still appear in it.
     */
    public Shape getShape()
    {
        return path;
    }
}
