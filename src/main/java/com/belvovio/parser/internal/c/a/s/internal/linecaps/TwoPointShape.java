package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.curves.arrow.ArrowSide;

/**
 * Cap drawn between a point of the parent margin and the origin of each child margin.
 */
abstract class TwoPointShape implements RunDrawer {
    protected abstract void drawShape(PathConsumer po, float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy);

    TwoPointShape() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Main rendering entry point: checks for compound margins and dispatches accordingly.
    public void drawRun(PathConsumer po, MarginData margin, ArrowSide side) {
        // Unlike DirectedPathShape, compound margins are always split here, and the parent margin
        // is passed with each child.
        if (margin.isCompound()) {
            for (MarginData subTri : margin.getCompoundMargins()) {
                drawPair(po, margin, subTri);
            }
            return;
        }
        // A margin that is not compound is passed as both the parent and the child.
        drawPair(po, margin, margin);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Rendering entry point for span: checks for compound margins then dispatches reversed.
    public void drawSpan(PathConsumer po, MarginData margin, ArrowSide side) {
        if (margin.isCompound()) {
            for (MarginData subTri : margin.getCompoundMargins()) {
                drawPairReversed(po, margin, subTri);
            }
            return;
        }
        drawPairReversed(po, margin, margin);
    }

    // Passes the parent's b-point, then the child's origin (x, y) and the child's bounds ordered b->a.
    private void drawPair(PathConsumer po, MarginData margin, MarginData subTri) {
        drawShape(po, margin.bounds.bx, margin.bounds.by, subTri.origin.getX(), subTri.origin.getY(), subTri.bounds.bx, subTri.bounds.by, subTri.bounds.ax, subTri.bounds.ay);
    }

    // Passes the parent's a-point, then the child's origin (x, y) and the child's bounds ordered a->b.
    private void drawPairReversed(PathConsumer po, MarginData margin, MarginData subTri) {
        drawShape(po, margin.bounds.ax, margin.bounds.ay, subTri.origin.getX(), subTri.origin.getY(), subTri.bounds.ax, subTri.bounds.ay, subTri.bounds.bx, subTri.bounds.by);
    }
}
