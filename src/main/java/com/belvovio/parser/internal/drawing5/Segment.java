/*
 * Ties a chart data point to a layout segment that starts at zStart and spans the point's
 * getValue4(). applyLayout pushes the current getLb rectangle to the point. finishLayout passes
 * that rectangle to completeBounds, but only when hasLayout is true.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

class Segment extends LayoutSegment {

    private final ChartDataPoint point;

    public Segment(ChartDataPoint point, double zStart) {
        super(zStart, point.getValue4());
        this.point = point;
    }

    @Override
    protected void applyLayout() {
        RectangleF2 rectF = getLb().cloneRect();
        // When the point already matches the rectangle, setBounds and applyBounds are skipped.
        if (!point.matchesBounds(rectF.cloneRect())) {
            point.setBounds(rectF.cloneRect());
            point.applyBounds(rectF.cloneRect());
        }
    }

    @Override
    void finishLayout() {

        if (!hasLayout())
            return;

        RectangleF2 rectF = getLb().cloneRect();
        point.completeBounds(rectF.cloneRect());
    }
}
