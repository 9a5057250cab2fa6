package com.belvovio.parser.internal.c.a.s.internal.stroke;

import com.belvovio.parser.internal.c.a.s.internal.geometry.PathBuilder;

/**
 * Path sink that writes the end path strokes directly to the target
 */
public class DirectPathSink extends AbstractPathSink
{
    /**
     * Creates DirectPathSink
     * @param thickness stroke width
     * @param destination target path
     * @param cap0 start cap style
     * @param cap1 end cap style
     * @param dashStyle style passed on to the line caps
     */
    public DirectPathSink(float thickness,
                          PathBuilder destination,
                          int cap0,
                          int cap1,
                          int dashStyle)
    {
        super(thickness, destination, cap0, cap1, dashStyle);
    }

    /**
     * Add path geometry from X,Y to original stroke end path
     * @param x0 path geometry X
     * @param y0 path geometry Y
     */
    @Override
    public void moveToBack(float x0, float y0)
    {
        target.moveTo(x0, y0);
    }

    /**
     * Add path geometry from X0,Y0 to X,Y to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    @Override
    public void lineToBack(float x0, float y0)
    {
        target.lineTo(x0, y0);
    }

    /**
     * Add quad bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     */
    @Override
    public void quadTo(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        // The first point is the current point already in the target, so only the control and end
        // points are passed.
        target.quadTo(x1, y1, x2, y2);
    }


    /**
     * Add cubic bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     * @param x3 path geometry X3
     * @param y3 path geometry Y3
     */
    @Override
    public void cubicTo(float x0,
                        float y0,
                        float x1,
                        float y1,
                        float x2,
                        float y2,
                        float x3,
                        float y3)
    {
        target.curveTo(x1, y1, x2, y2, x3, y3);
    }


    /**
     * Indicate that path is finished
     */
    @Override
    public void endPath()
    {
        // Only the backward strokes of the last figure are drawn; forward strokes went straight to
        // the target.
        if (!figures.isEmpty())
        {
            drawBackward(currentFigure());
            figures.clear();
        }
        // The target is always closed, even when no figure was collected.
        target.closePath();
    }

    /**
     * Forward strokes are already written to the target, nothing to draw
     */
    @Override
    protected void drawForward(Figure2 figure)
    {
    }
}
