/*
 * Fills a quadrilateral from the two side offsets at the midpoint out to the same offsets moved by
 * the transformed end point, so the cap is a box swept along that vector.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.AffineTransform;

public class RectangleEnd extends SegmentEndBase {

    public RectangleEnd(float t, AffineTransform graphicsTransform) {
        super(t, graphicsTransform);
    }
    
    /**
     * Returning true makes the base class draw each child filter on its own instead of the parent
     * as one piece.
     */
    @Override
    protected boolean isCompound() {
        return true;
    }

    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1, float drawX, float drawY, boolean mirror) {
        // The mirror flag picks which of the two transformed candidates becomes the sweep vector.
        PointF2 xf = this.computeEndPoint(drawX, drawY, mirror);
        float xw = midX + xf.getX();
        float yw = midY + xf.getY();
        b.moveTo(midX + n0, midY + n1);
        b.lineTo(xw + n0, yw + n1);
        b.lineTo(xw + p0, yw + p1);
        b.lineTo(midX + p0, midY + p1);
        b.closePath2();
    }
}
