package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

import java.awt.geom.AffineTransform;

public class ParallelogramShape extends DirectedPathShape {
    public ParallelogramShape(float shapeSize, AffineTransform baseTransform) {
        super(shapeSize, baseTransform);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.DirectedPathShape
    // Signals this shape supports multi-segment runs.
    protected boolean isMultiSegment() {
        // With true, DirectedPathShape draws each compound margin separately instead of drawing
        // the whole margin once.
        return true;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.DirectedPathShape
    protected void drawShape(PathConsumer po, float ex, float ey, float ux, float uy, float vx, float vy, float dx, float dy, boolean reverse) {
        // The drag vector comes from the conic hit along (dx, dy), so the drawn sides follow the
        // run's direction.
        PointF2 line2 = computeEndPoint(dx, dy, reverse);
        // Translate the endpoint by (ex, ey) into page coordinates.
        float dragX = ex + line2.getX();
        float dragY = ey + line2.getY();
        // Draw the 4-sided parallelogram path with base A = (ex, ey) + u, B = (ex, ey) + v,
        // and the same base translated to (dragX, dragY): A, A + drag, B + drag, B, close.
        po.moveTo(ex + ux, ey + uy);
        po.lineTo4(dragX + ux, dragY + uy);
        po.lineTo4(dragX + vx, dragY + vy);
        po.lineTo4(ex + vx, ey + vy);
        po.closePath4();
    }
}
