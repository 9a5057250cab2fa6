/*
 * PathConsumer that records each call straight into one GeneralPath. getPath hands out that same
 * live path, and done does nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/*
 * Collects path operations into a java.awt.geom.GeneralPath.
 */
public class GeneralPathBuilder implements PathConsumer
{
    private GeneralPath path;

    public GeneralPathBuilder()
    {
        path = new GeneralPath();
    }

    public void moveTo(float x, float y)
    {
        path.moveTo(x, y);
    }

    public void lineTo4(float x, float y)
    {
        path.lineTo(x, y);
    }

    public void quadTo4(float x1, float y1, float x2, float y2)
    {
        path.quadTo(x1, y1, x2, y2);
    }

    public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void closePath4()
    {
        // GeneralPath throws IllegalPathStateException when a close has no initial moveTo, so this
        // guard makes closing an empty path a no-op.
        if (path.getCurrentPoint() != null)
        {
            path.closePath();
        }
    }

    public void done()
    {
        // Not needed
    }

    public Shape getPath()
    {
        return path;
    }
}
