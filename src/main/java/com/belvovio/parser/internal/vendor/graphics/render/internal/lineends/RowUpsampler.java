/*
 * Draws a pointed triangle from the two side offsets to the transformed end point. It also offers
 * two outline helpers that add only that tip point to a PathTarget. drawOutlineForward opens a
 * subpath with moveTo, while drawOutlineReversed only appends a lineTo. The forward call, or some
 * other moveTo, therefore has to come first on the same target.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.vendor.graphics.render.internal.outline.PathTarget;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lines.LineFilter;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.AffineTransform;

public class RowUpsampler extends SegmentEndBase {
    public RowUpsampler(float t, AffineTransform graphicsTransform) {
        super(t, graphicsTransform);
    }

    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1, float drawX, float drawY, boolean mirror) {
        PointF2 xf = this.computeEndPoint(drawX, drawY, mirror);
        b.moveTo(midX + n0, midY + n1);
        // The apex is the midpoint plus whichever candidate computeEndPoint picks for the filter's
        // end point.
        b.lineTo(midX + xf.getX(), midY + xf.getY());
        b.lineTo(midX + p0, midY + p1);
        b.closePath2();
    }

    public void drawOutlineForward(PathTarget b, LineFilter filter, LineSegment2.Side path) {

        // Passing false for the flip and true for first gives the unflipped candidate at the start
        // of a new subpath.
        this.addEndPoint(b, filter.start.getX(), filter.start.getY(), filter.end.getX(), filter.end.getY(), false, true);
    }

    public void drawOutlineReversed(PathTarget b, LineFilter filter, LineSegment2.Side path) {

        // The flipped candidate is joined with a straight line from the target's current point.
        this.addEndPoint(b, filter.start.getX(), filter.start.getY(), filter.end.getX(), filter.end.getY(), true, false);
    }

    private void addEndPoint(PathTarget b, float midX, float midY, float drawX, float drawY, boolean reverse, boolean first) {
        PointF2 pt = this.computeEndPoint(drawX, drawY, reverse);
        if (first) {
            b.moveTo(midX + pt.getX(), midY + pt.getY());
        } else {
            b.lineTo(midX + pt.getX(), midY + pt.getY());
        }
    }
}
