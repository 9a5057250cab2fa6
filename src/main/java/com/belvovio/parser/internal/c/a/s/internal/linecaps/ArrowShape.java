package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.writers.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.curves.arrow.ArrowSide;

import java.awt.geom.AffineTransform;

/**
 * Triangle with its base at origin plus u and origin plus v and its tip at the point
 * computeEndPoint returns.
 */
public class ArrowShape extends DirectedPathShape {
    public ArrowShape(float shapeSize, AffineTransform baseTransform) {
        super(shapeSize, baseTransform);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.DirectedPathShape
    protected void drawShape(PathConsumer po, float ex, float ey, float ux, float uy, float vx, float vy, float dx, float dy, boolean reverse) {
        // Compute the arrow endpoint via computeEndPoint, then outline a triangle
        // from (ex, ey) + u through the endpoint to (ex, ey) + v.
        PointF2 p = computeEndPoint(dx, dy, reverse);
        // moveTo A = (ex + ux, ey + uy)
        po.moveTo(ex + ux, ey + uy);
        // lineTo the arrow endpoint (ex + endpoint.x, ey + endpoint.y).
        po.lineTo4(ex + p.getX(), ey + p.getY());
        // lineTo C = (ex + vx, ey + vy)
        po.lineTo4(ex + vx, ey + vy);
        po.closePath4();
    }

    /**
     * Writes only the single end point, as a moveTo, so it begins a new subpath there.
     */
    public void renderTo(PathWriter writer, MarginData margin, ArrowSide side) {
        // Not reversed; starts a new subpath.
        drawAt(writer, margin.origin.getX(), margin.origin.getY(), margin.end.getX(), margin.end.getY(), false, true);
    }

    /**
     * Writes the end point as a lineTo joined to the current subpath, using the other intersection
     * because reverse is true.
     */
    public void renderToReversed(PathWriter path, MarginData margin, ArrowSide side) {
        // Reversed; continues the current subpath.
        drawAt(path, margin.origin.getX(), margin.origin.getY(), margin.end.getX(), margin.end.getY(), true, false);
    }

    /**
     * forward decides moveTo or lineTo; reverse chooses the conic intersection.
     */
    private void drawAt(PathWriter writer, float ex, float ey, float dx, float dy, boolean reverse, boolean forward) {
        PointF2 p = computeEndPoint(dx, dy, reverse);
        if (forward) {
            // writer.moveTo(ex + endpoint.x, ey + endpoint.y)
            writer.moveTo(ex + p.getX(), ey + p.getY());
        } else {
            // writer.lineTo(ex + endpoint.x, ey + endpoint.y)
            writer.lineTo(ex + p.getX(), ey + p.getY());
        }
    }
}
