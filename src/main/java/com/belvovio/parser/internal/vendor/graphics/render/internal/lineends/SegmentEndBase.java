/*
 * Base for end shapes that depend on a transformed end vector. draw and drawOutline choose which
 * filters to draw, unpack each one's start point, side offsets and end point, and call the
 * subclass drawShape. The mirror flag passed along is false for draw and true for drawOutline.
 * Subclasses pass that flag to computeEndPoint to choose one of two candidate points from the
 * Matrix2 built in the constructor. That Matrix2 is the only state and is shared by every call.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment;
import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.Matrix2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.painting.Painter;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lines.LineFilter;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.AffineTransform;

public abstract class SegmentEndBase implements Painter {

    protected SegmentEndBase(float t, AffineTransform graphicsTransform) {
        this.geometry = Matrix2.create(t, graphicsTransform);
    }

    @Override
    public void draw(PathSink shape, LineFilter filter, LineSegment2.Side path) {
        // Children are expanded only when the subclass reports itself compound; otherwise a parent
        // with children is drawn as one segment.
        if (this.isCompound() && filter.hasChildren()) {
            for (LineFilter child : filter.children()) {
                this.drawSegment(shape, child);
            }
        } else {
            this.drawSegment(shape, filter);
        }
    }

    @Override
    public void drawOutline(PathSink shape, LineFilter filter, LineSegment2.Side path) {
        if (this.isCompound() && filter.hasChildren()) {
            for (LineFilter child : filter.children()) {
                this.drawSegmentMirrored(shape, child);
            }
        } else {
            this.drawSegmentMirrored(shape, filter);
        }
    }

    /**
     * The default is false; subclasses override it to draw each child filter separately.
     */
    protected boolean isCompound() {
        return false;
    }

    private void drawSegment(PathSink shape, LineFilter segment) {
        // The start point gives the midpoint, coords x1/y1 and x2/y2 give the two side offsets,
        // and the end point is what computeEndPoint receives.
        this.drawShape(shape, segment.start.getX(), segment.start.getY(), segment.coords.x1, segment.coords.y1, segment.coords.x2, segment.coords.y2, segment.end.getX(), segment.end.getY(), false);
    }

    private void drawSegmentMirrored(PathSink shape, LineFilter segment) {
        this.drawShape(shape, segment.start.getX(), segment.start.getY(), segment.coords.x1, segment.coords.y1, segment.coords.x2, segment.coords.y2, segment.end.getX(), segment.end.getY(), true);
    }

    protected abstract void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1, float drawX, float drawY, boolean mirror);

    // Picks one of the two transformed candidates, depending on its angle to (x, y) and the flipped flag.
    protected PointF2 computeEndPoint(float x, float y, boolean flipped) {
        // The segment runs from the origin, so the candidates come out as offsets that the caller
        // adds to the midpoint.
        LineSegment d = new LineSegment(new PointF2(0.0f, 0.0f), new PointF2(x, y));
        PointF2[] points = this.geometry.transformSegment(d);
        PointF2 m = points[0];
        float a = (float) Math.toDegrees(GeometryUtil.angleBetween(m.getX(), m.getY(), x, y));
        // The two cases are exact opposites. For a = 30, an unflipped call takes points[1] and a
        // flipped one keeps points[0]. At exactly 90 or -90, the unflipped call keeps points[0]
        // and the flipped one takes points[1].
        if (flipped && (-90.0f >= a || a >= 90.0f) || (!flipped && -90.0f < a && a < 90.0f)) {
            m = points[1];
        }
        return m;
    }

    private final Matrix2 geometry;

}
