/*
 * Base for end shapes built from two filters at once. With children, each child is paired with the
 * parent filter itself, not with the child before it; without children, the filter is paired with
 * itself. draw and drawOutline differ only in which coordinate pair of each filter they pass.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.painting.Painter;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lines.LineFilter;

abstract class SegmentPairBase implements Painter {
    
    @Override
    public void draw(PathSink b, LineFilter filter, LineSegment2.Side path) {
        if (filter.hasChildren()) {
            for (LineFilter nextFilter : filter.children()) {
                this.drawSegment(b, filter, nextFilter);
            }
        } else {
            this.drawSegment(b, filter, filter);
        }
    }

    @Override
    public void drawOutline(PathSink b, LineFilter filter, LineSegment2.Side path) {
        if (filter.hasChildren()) {
            for (LineFilter nextFilter : filter.children()) {
                this.drawSegmentMirrored(b, filter, nextFilter);
            }
        } else {
            this.drawSegmentMirrored(b, filter, filter);
        }
    }

    private void drawSegment(PathSink b, LineFilter prev, LineFilter next) {
        // Positions follow drawShape's signature: the parent's x2/y2, the child's start, then the
        // child's x2/y2 and x1/y1.
        this.drawShape(b, prev.coords.x2, prev.coords.y2, next.start.getX(), next.start.getY(), next.coords.x2, next.coords.y2, next.coords.x1, next.coords.y1);
    }

    private void drawSegmentMirrored(PathSink b, LineFilter prev, LineFilter next) {
        // The mirrored form takes the parent's x1/y1 instead and swaps the order of the child's
        // two coordinate pairs.
        this.drawShape(b, prev.coords.x1, prev.coords.y1, next.start.getX(), next.start.getY(), next.coords.x1, next.coords.y1, next.coords.x2, next.coords.y2);
    }

    protected abstract void drawShape(PathSink b, float c1x, float c1y, float n0, float n1, float p0, float p1, float c2x, float c2y);


}
