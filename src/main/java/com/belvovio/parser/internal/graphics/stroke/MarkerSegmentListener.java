/*
 * Draws start and end markers for a stroke next to LineSegmentListener, using the margins
 * precomputed in the shared StrokeContext rather than its own geometry. Its path-command methods
 * only track the current point and, for straight segments, create the shared pattern if none
 * exists. onSegment checks the first segment for a start marker and the last segment for an end
 * marker, so each marker is drawn at most once.
 */
package com.belvovio.parser.internal.graphics.stroke;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.path.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.path.SegmentListener;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.decoding.DecoderFactory;
import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;

class MarkerSegmentListener implements SegmentListener, PathConsumer
{
    // fields
    private final StrokeContext context;
    /**
     * Cleared after the first onSegment, so the start marker is considered only once.
     */
    private boolean first = true;
    private float startX;
    private float startY;
    private float curX;
    private float curY;

    // constructors
    MarkerSegmentListener(StrokeContext context)
    {
        this.context = context;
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
        // Only straight segments create the pattern here; for quadratic and cubic segments
        // LineSegmentListener fills it.
        if (this.context.pattern == null)
        {
            float[] direction = this.context.lineBuilder.computeDirection(this.curX, this.curY, x, y);
            BoundsRect box = this.context.transform.getBounds(direction[0], direction[1]);
            this.context.pattern = box.toPolygon(this.curX, this.curY, direction[0], direction[1]);
        }
        this.curX = x;
        this.curY = y;
    }

    @Override
    public void quadTo4(float ctrlX, float ctrlY, float x, float y)
    {
        this.curX = x;
        this.curY = y;
    }

    @Override
    public void curveTo4(float ctrlX1, float ctrlY1, float ctrlX2, float ctrlY2, float x, float y)
    {
        this.curX = x;
        this.curY = y;
    }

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
        if (this.first)
        {
            if (this.atStartPoint())
                this.drawStartMarker();

            this.first = false;
        }

        // Checked independently of first, so a single segment that is both first and last can get
        // both markers.
        if (last && this.atEndPoint())
            this.drawEndMarker();
    }

    private boolean atStartPoint()
    {
        // any anchor cap bit set
        if ((this.context.lineCapStyle & 0xf0) != 0)
            return true;
        else if (this.context.startSegment != null && this.context.startSegment.origin.getX() == this.startX && this.context.startSegment.origin.getY() == this.startY)
            return true;

        return false;
    }

    private boolean atEndPoint()
    {
        // any anchor cap bit set
        if ((this.context.lineJoinStyle & 0xf0) != 0)
            return true;
        else if (this.context.endSegment != null && this.context.endSegment.origin.getX() == this.curX && this.context.endSegment.origin.getY() == this.curY)
            return true;

        return false;
    }

    private void drawStartMarker()
    {
        // true requests the start variant; a null drawer or a missing start margin skips drawing.
        final RunDrawer runDecoder = DecoderFactory.createDecoder(this.context.graphics, this.context.closed, true);

        if (runDecoder != null && this.context.startSegment != null)
            runDecoder.drawRun(this.context.startListener, this.context.startSegment, this.context.pattern);
    }

    private void drawEndMarker()
    {
        // false requests the end variant, which draws with drawSpan instead of drawRun.
        final RunDrawer spanDecoder = DecoderFactory.createDecoder(this.context.graphics, this.context.closed, false);

        if (spanDecoder != null && this.context.endSegment != null)
            spanDecoder.drawSpan(this.context.endListener, this.context.endSegment, this.context.pattern);
    }
}
