/*
 * Flattens each incoming segment, keeping a filter for the first segment's start and for the
 * latest segment's end, and on paintPath draws those two with a line painter built from the pen.
 * Visibility comes from the start- and end-cap values, the alpha flag and dash style, and the
 * distance between each coverage point and the recorded start or current point. The shared
 * RenderContext2 supplies the flattener and clipState, and after each paintPath the two filters
 * are cleared, so segment calls must come before every paint.
 */
package com.belvovio.parser.internal.shaded.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.shaded.graphics.core.internal.geom.GeometryUtil;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.LineFilter;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.Vector2;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linepainters.LinePainter;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linepainting.LinePainterFactory;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathShape;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathWriter;
import com.belvovio.parser.internal.text.sst.Pen2;

class StrokePainter implements PathWriter, PathSink
{
    private final RenderContext2 owner;
    /**
     * Threshold for isCovered: a pen width of 3 gives 1.5, so a coverage point 2 units from the
     * tested point counts as covered.
     */
    private final float halfWidth;
    /**
     * A nonzero dash style lets fillSegment and strokeSegment draw whatever the cap values are,
     * and in alpha mode it alone decides visibility.
     */
    private final int flags;
    private final LinePainter sink;

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    /**
     * startSegment comes from the first segment after a reset, endSegment from the most recent
     * one; both are null again after renderPath.
     */
    private LineFilter startSegment;
    private LineFilter endSegment;
    private boolean first = true;

    StrokePainter(RenderContext2 owner)
    {
        this.owner = owner;

        Pen2 pen = owner.context.getStrokeInfo().getPen();
        halfWidth = pen.getWidth() / 2.0F;
        flags = pen.getDashStyle();
        sink = LinePainterFactory.create(pen, owner.geometry);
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
        // Each segment is flattened from the current point. The first two returned values are used
        // near the segment start and the next two near its end.
        float[] points = owner.bezierFlattener.flatten(currentX, currentY, x, y);
        if (owner.clipState == null)
        {
            Vector2 normal = owner.geometry.getNormalAt(points[0], points[1]);
            owner.clipState = normal.sideOf(currentX, currentY, points[0], points[1]);
        }

        // Only the first segment after a reset defines startSegment, while endSegment is replaced
        // on every segment, so after three lines it reflects the third.
        if (startSegment == null)
            startSegment = LineFilter.create(owner.geometry, startX, startY, points[0], points[1]);

        endSegment = LineFilter.create(owner.geometry, x, y, points[2], points[3]);

        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2)
    {
        // Same handling as lineTo2, with the quadratic's control point included in the flattening.
        float[] points = owner.bezierFlattener.flatten(currentX, currentY, x1, y1, x2, y2);
        if (owner.clipState == null)
        {
            Vector2 normal = owner.geometry.getNormalAt(points[0], points[1]);
            owner.clipState = normal.sideOf(currentX, currentY, points[0], points[1]);
        }

        if (startSegment == null)
            startSegment = LineFilter.create(owner.geometry, startX, startY, points[0], points[1]);

        endSegment = LineFilter.create(owner.geometry, x2, y2, points[2], points[3]);

        currentX = x2;
        currentY = y2;
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // Same handling as lineTo2, with both cubic control points included in the flattening.
        float[] points = owner.bezierFlattener.flatten(currentX, currentY, x1, y1, x2, y2, x3, y3);
        if (owner.clipState == null)
        {
            Vector2 normal = owner.geometry.getNormalAt(points[0], points[1]);
            owner.clipState = normal.sideOf(currentX, currentY, points[0], points[1]);
        }

        if (startSegment == null)
            startSegment = LineFilter.create(owner.geometry, startX, startY, points[0], points[1]);

        endSegment = LineFilter.create(owner.geometry, x3, y3, points[2], points[3]);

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
        renderPath(shape, checkStroke);
    }

    public void renderPath(PathShape shape, boolean checkStroke)
    {
        // The first call draws the start segment only when isFillVisible passes; every later call
        // draws it unconditionally.
        if (first)
        {
            if (isFillVisible())
                fillSegment(shape);
            first = false;
        }
        else
        {
            fillSegment(shape);
        }

        // With checkStroke false the end segment is drawn without testing visibility.
        if (checkStroke)
        {
            if (isStrokeVisible())
                strokeSegment(shape);
        }
        else
        {
            strokeSegment(shape);
        }

        // Clearing both filters means a paintPath with no segment calls since the last one draws
        // nothing, because fillSegment and strokeSegment require non-null filters.
        startSegment = null;
        endSegment = null;
    }

    protected boolean isFillVisible()
    {
        return isCovered(owner.width, owner.fillCoverage, startX, startY);
    }

    protected boolean isStrokeVisible()
    {
        return isCovered(owner.height, owner.strokeCoverage, currentX, currentY);
    }

    private boolean isCovered(int mask, LineFilter filter, float x, float y)
    {
        // In alpha mode the cap mask and distance tests are skipped, and only a nonzero dash style
        // makes the part visible.
        if (owner.useAlpha)
            return flags != 0;

        if ((mask & 0xf0) != 0)
            return true;

        // Without alpha or a mask bit, the part is visible when the coverage point lies at least
        // half the pen width away from the tested point; a null filter means not visible.
        if (filter != null)
            return GeometryUtil.distance(filter.point.getX(), filter.point.getY(), x, y) >= halfWidth;

        return false;
    }

    protected void fillSegment(PathShape shape)
    {
        // Drawing needs a line painter, a start filter, and either a nonzero dash style or a
        // start-cap value of exactly 16.
        if (sink != null && startSegment != null && (flags != 0 || owner.width == 16))
        {
            // A closed shape is passed as the paint target only when the drawing state has no
            // minimum width; otherwise the default paint sink is used.
            if (!owner.context.hasMinWidth() && shape.isClosed())
                sink.draw(shape, startSegment, owner.clipState);
            else
                sink.draw(owner.defaultPaint, startSegment, owner.clipState);
        }
    }

    protected void strokeSegment(PathShape shape)
    {
        // Same rules as fillSegment, applied to the end filter and the end-cap value.
        if (sink != null && endSegment != null && (flags != 0 || owner.height == 16))
        {
            if (!owner.context.hasMinWidth() && shape.isClosed())
                sink.drawOutline(shape, endSegment, owner.clipState);
            else
                sink.drawOutline(owner.defaultPaint, endSegment, owner.clipState);
        }
    }
}
