/*
 * Tracks the start and current pen position of the incoming path and, when asked to paint, decides
 * whether to draw the fill coverage and the stroke coverage held in the shared RenderContext2. On
 * a straight segment it also sets the context's shared clipState if nothing has set it yet.
 * PathPainter drives it alongside StrokePainter: the path-building calls come first and paintPath
 * afterwards, because the visibility checks compare the coverage points against the positions
 * those calls recorded.
 */
package com.belvovio.parser.internal.shaded.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.Vector2;
import com.belvovio.parser.internal.c.a.b.internal.painting.Painter;
import com.belvovio.parser.internal.c.a.b.internal.painting.PainterFactory;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathShape;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathWriter;

class FillPainter implements PathWriter, PathSink
{
    private final RenderContext2 owner;
    /**
     * The fill is considered only on the first paintPath call; later calls can paint only the
     * stroke.
     */
    private boolean firstPass = true;
    /**
     * The subpath start is compared against the fill coverage point, and the current point against
     * the stroke coverage point.
     */
    private float startX, startY;
    private float currentX, currentY;

    FillPainter(RenderContext2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void moveTo(float x, float y)
    {
        currentX = x;
        startX = x;
        currentY = y;
        startY = y;
    }

    @Override
    public void lineTo2(float x, float y)
    {
        // Only a straight segment can set clipState here. It flattens the segment from the current
        // point, takes the segment shape's normal at the first flattened point, and stores which
        // side of that normal the segment lies on.
        if (owner.clipState == null)
        {
            float[] points = owner.bezierFlattener.flatten(currentX, currentY, x, y);
            Vector2 normal = owner.geometry.getNormalAt(points[0], points[1]);
            owner.clipState = normal.sideOf(currentX, currentY, points[0], points[1]);
        }

        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2)
    {
        // Curves only advance the pen; this painter never flattens them.
        currentX = x2;
        currentY = y2;
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        currentX = x3;
        currentY = y3;
    }

    @Override
    public void closePath2()
    {
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void paintPath(PathShape shape, boolean checkStroke)
    {
        if (firstPass)
        {
            // Once the first call has passed, the fill is never reconsidered, even if
            // isFillVisible would now be true.
            if (isFillVisible())
                fillPath();

            firstPass = false;
        }

        if (checkStroke && isStrokeVisible())
            strokePath();
    }

    private boolean isFillVisible()
    {
        // Any bit set in 0xf0 of the start-cap value forces the fill to be visible, whatever the
        // coverage point.
        if ((owner.width & 0xf0) != 0)
            return true;

        // This is exact float equality. A coverage point that differs from the subpath start by
        // any rounding fails the test.
        if (owner.fillCoverage != null && owner.fillCoverage.point.getX() == startX && owner.fillCoverage.point.getY() == startY)
            return true;

        return false;
    }

    private boolean isStrokeVisible()
    {
        if ((owner.height & 0xf0) != 0)
            return true;

        if (owner.strokeCoverage != null && owner.strokeCoverage.point.getX() == currentX && owner.strokeCoverage.point.getY() == currentY)
            return true;

        return false;
    }

    private void fillPath()
    {
        // The boolean passed to the factory is true for the fill and false in strokePath; a null
        // painter or a null filter skips drawing.
        Painter painter = PainterFactory.createPainter(owner.context, owner.useAlpha, true);
        if (painter != null && owner.fillCoverage != null)
            painter.draw(owner.fillPaint, owner.fillCoverage, owner.clipState);
    }

    private void strokePath()
    {
        Painter painter = PainterFactory.createPainter(owner.context, owner.useAlpha, false);
        if (painter != null && owner.strokeCoverage != null)
            painter.drawOutline(owner.strokePaint, owner.strokeCoverage, owner.clipState);
    }
}
