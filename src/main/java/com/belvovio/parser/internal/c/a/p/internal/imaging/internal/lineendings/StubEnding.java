/*
 * Paired ending for the end of a line. build lays out on startPoint and endPoint and joins anchor
 * to second. It then searches the end-side paths backward with the inherited findHit and trims
 * them by the hit indices. apply draws to the left hit and ends the right side at the right hit,
 * skipping any side that has no hit; draw strokes anchor, first, second.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;

public class StubEnding extends PairedEnding {
    public StubEnding(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    @Override
    public void build() {
        layout(startPoint, endPoint);
        connect(anchor, second);
        leftHit = findHit(sideB.getLeft().backwardSegments());
        rightHit = findHit(sideB.getRight().backwardSegments());

        trimEnd(context.getEndSides().getLeft(), leftHit.getIndex());
        trimEnd(context.getEndSides().getRight(), rightHit.getIndex());
    }

    @Override
    public void apply() {
        if (leftHit.getPoint() != null) {
            context.lineTo(leftHit.getPoint().getX(), leftHit.getPoint().getY());
        }
        if (rightHit.getPoint() != null) {
            context.endRightAt(rightHit.getPoint().getX(), rightHit.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        context.moveTo(anchor.getX(), anchor.getY());
        context.lineTo(first.getX(), first.getY());
        context.lineTo(second.getX(), second.getY());
    }
}
