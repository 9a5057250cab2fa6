/*
 * Gives every cap shape one drawShape hook that receives the margin origin and two bounds vectors.
 * drawRun and drawSpan differ only in which vector comes first, so a subclass that traces from the
 * first vector to the second draws in opposite directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.curves.arrow.ArrowSide;

abstract class BaseShape implements RunDrawer {
    protected abstract void drawShape(PathConsumer po, float centerX, float centerY, float ux, float uy, float vx, float vy);

    BaseShape() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    public void drawRun(PathConsumer po, MarginData margin, ArrowSide side) {
        // A run passes the b vector first, then a.
        drawShape(po, margin.origin.getX(), margin.origin.getY(), margin.bounds.bx, margin.bounds.by, margin.bounds.ax, margin.bounds.ay);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    public void drawSpan(PathConsumer po, MarginData margin, ArrowSide side) {
        // A span passes a first, then b, reversing the trace.
        drawShape(po, margin.origin.getX(), margin.origin.getY(), margin.bounds.ax, margin.bounds.ay, margin.bounds.bx, margin.bounds.by);
    }
}
