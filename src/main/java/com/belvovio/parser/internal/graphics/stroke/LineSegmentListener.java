/*
 * Tracks the pen position through path commands and paints start and end caps through the pen's
 * cap painter each time a segment is reported. Each lineTo4, quadTo4 or curveTo4 call asks the
 * shared DirectionCalculator for directions and creates the shared pattern in the StrokeContext if
 * none exists yet. It keeps the first start MarginData of the current run and replaces the end
 * MarginData on every call. onSegment then draws both ends and clears them, so a segment's path
 * commands must arrive before its onSegment call. Only the very first start and the very last end
 * depend on a cap test; inner boundaries always go to drawStart and drawEnd.
 */
package com.belvovio.parser.internal.graphics.stroke;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.path.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.path.SegmentListener;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.painting.CapPainter;
import com.belvovio.parser.internal.c.a.s.internal.capping.CapPainterFactory;

class LineSegmentListener implements SegmentListener, PathConsumer
{
    // fields
    private final StrokeContext context;
    /**
     * Half the pen width; isCapRequired compares endpoint distances against it, so a pen of width
     * 4 gives 2.
     */
    private final float halfWidth;
    /**
     * Taken from the pen's getDashStyle; a nonzero value lets drawStart and drawEnd paint whatever
     * the context cap values are, and for closed paths it alone decides isCapRequired.
     */
    private final int capStyle;
    /**
     * When the factory gives null, drawStart and drawEnd paint nothing.
     */
    private final CapPainter painter;
    /**
     * Subpath start recorded by moveTo; hasStartCap measures against it.
     */
    private float startX;
    private float startY;
    private float curX;
    private float curY;
    /**
     * Start edge of the current run; set only by the first curve command after a flush and reset
     * to null by flushSegment.
     */
    private MarginData startPoint;
    private MarginData endPoint;
    /**
     * True until the first flushSegment, the only call whose start cap is gated by hasStartCap.
     */
    private boolean first = true;

    // constructors
    LineSegmentListener(StrokeContext context)
    {
        this.context = context;
        final Pen2 pen = context.graphics.getPen().getPen2();
        this.halfWidth = pen.getWidth() / 2f;
        this.capStyle = pen.getDashStyle();
        this.painter = CapPainterFactory.create(pen, context.transform);
    }

    // PathConsumer
    @Override
    public void moveTo(float x, float y)
    {
        this.curX = x;
        this.startX = x;
        this.curY = y;
        this.startY = y;
    }

    @Override
    public void lineTo4(float x, float y)
    {
        // Elements 0 and 1 go with the current point and elements 2 and 3 with the new end point
        // in the margins built below.
        float[] direction = this.context.lineBuilder.computeDirection(this.curX, this.curY, x, y);
        // Whichever listener handles the first segment fills the shared pattern; all later
        // segments reuse it.
        if (this.context.pattern == null)
        {
            BoundsRect box = this.context.transform.getBounds(direction[0], direction[1]);
            this.context.pattern = box.toPolygon(this.curX, this.curY, direction[0], direction[1]);
        }
        // Keeps the earliest start of the run: after three lineTo4 calls with no flush, startPoint
        // comes from the first call and endPoint from the third.
        if (this.startPoint == null)
            this.startPoint = MarginData.create(this.context.transform, this.curX, this.curY, direction[0], direction[1]);
        this.endPoint = MarginData.create(this.context.transform, x, y, direction[2], direction[3]);
        this.curX = x;
        this.curY = y;
    }

    @Override
    public void quadTo4(float ctrlX, float ctrlY, float x, float y)
    {
        float[] direction = this.context.lineBuilder.computeDirection(this.curX, this.curY, ctrlX, ctrlY, x, y);
        if (this.context.pattern == null)
        {
            BoundsRect box = this.context.transform.getBounds(direction[0], direction[1]);
            this.context.pattern = box.toPolygon(this.curX, this.curY, direction[0], direction[1]);
        }
        if (this.startPoint == null)
            this.startPoint = MarginData.create(this.context.transform, this.curX, this.curY, direction[0], direction[1]);
        this.endPoint = MarginData.create(this.context.transform, x, y, direction[2], direction[3]);
        this.curX = x;
        this.curY = y;
    }

    @Override
    public void curveTo4(float ctrlX1, float ctrlY1, float ctrlX2, float ctrlY2, float x, float y)
    {
        // Same flow as lineTo4, with both control points passed to the direction computation.
        float[] direction = this.context.lineBuilder.computeDirection(this.curX, this.curY, ctrlX1, ctrlY1, ctrlX2, ctrlY2, x, y);
        if (this.context.pattern == null)
        {
            BoundsRect box = this.context.transform.getBounds(direction[0], direction[1]);
            this.context.pattern = box.toPolygon(this.curX, this.curY, direction[0], direction[1]);
        }
        if (this.startPoint == null)
            this.startPoint = MarginData.create(this.context.transform, this.curX, this.curY, direction[0], direction[1]);
        this.endPoint = MarginData.create(this.context.transform, x, y, direction[2], direction[3]);
        this.curX = x;
        this.curY = y;
    }

    /**
     * Closing records no margin; the closed flag in the context drives cap decisions instead.
     */
    @Override
    public void closePath4()
    {

    }

    @Override
    public void done()
    {

    }

    // SegmentListener
    @Override
    public void onSegment(PathWriter writer, boolean last)
    {
        // Delegates so that flushSegment can also be called directly.
        this.flushSegment(writer, last);
    }

    public void flushSegment(PathWriter writer, boolean last)
    {
        // draw start point
        if (this.first)
        {
            // At later segments the start is a joint between pieces, so it goes to drawStart
            // without the cap test.
            if (this.hasStartCap())
                this.drawStart(writer);
            this.first = false;
        }
        else
        {
            this.drawStart(writer);
        }

        // draw end point
        if (last)
        {
            // Likewise only the final end is tested; ends of inner segments are always passed to
            // drawEnd.
            if (this.hasEndCap())
                this.drawEnd(writer);
        }
        else
        {
            this.drawEnd(writer);
        }

        // Clearing makes the next curve command record a fresh startPoint, and makes a segment
        // with no commands paint nothing, since drawStart and drawEnd skip null margins.
        this.startPoint = null;
        this.endPoint = null;
    }

    protected boolean hasStartCap()
    {
        return this.isCapRequired(this.context.lineCapStyle, this.context.startSegment, this.startX, this.startY);
    }

    protected boolean hasEndCap()
    {
        // After the last command the current point is the path end, so the end margin is measured
        // from there.
        return this.isCapRequired(this.context.lineJoinStyle, this.context.endSegment, this.curX, this.curY);
    }

    /**
     * A closed path decides on capStyle alone. Otherwise any 0xf0 bit in the cap value returns
     * true; failing that, a cap is needed when the margin origin lies at least halfWidth from the
     * point, e.g. with halfWidth 2 an origin 3 units away gives true and one 1.5 away gives false.
     * No margin gives false.
     */
    private boolean isCapRequired(int cap, MarginData capMargin, float x, float y)
    {
        if (this.context.closed)
            return this.capStyle != 0;

        // any anchor cap bit set
        if ((cap & 0xf0) != 0)
            return true;
        else if (capMargin != null)
        {
            return AngleCalculator.distance(capMargin.origin.getX(), capMargin.origin.getY(), x, y) >= this.halfWidth;
        }
        return false;
    }

    protected void drawStart(PathWriter writer)
    {
        // Paints only when a painter and a start margin exist and either capStyle is nonzero or
        // the start cap value is exactly 16.
        if (this.painter != null && this.startPoint != null && (this.capStyle != 0 || this.context.lineCapStyle == 16))
        {
            // With a minimum width set or a non-writable writer, the cap goes to the context's
            // joinListener instead of the segment writer.
            if (this.context.graphics.isMinWidthSet() || !writer.isWritable())
                this.painter.paintStart(this.context.joinListener, this.startPoint, this.context.pattern);
            else
                this.painter.paintStart(writer, this.startPoint, this.context.pattern);
        }
    }

    protected void drawEnd(PathWriter writer)
    {
        // Mirror of drawStart, using endPoint and the end cap value.
        if (this.painter != null && this.endPoint != null && (this.capStyle != 0 || this.context.lineJoinStyle == 16))
        {
            if (this.context.graphics.isMinWidthSet() || !writer.isWritable())
                this.painter.paintEnd(this.context.joinListener, this.endPoint, this.context.pattern);
            else
                this.painter.paintEnd(writer, this.endPoint, this.context.pattern);
        }
    }
}
