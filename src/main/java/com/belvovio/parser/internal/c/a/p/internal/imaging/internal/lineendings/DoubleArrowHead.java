/*
 * Arrowhead for the end of a line. build lays out the head on startPoint and endPoint and joins
 * its side points. It then searches the end-side paths backward from each side point and trims
 * them by the hit indices. apply extends the outline to the hits, and draw traces left point,
 * corner, right point and tip. build must run before apply and draw.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;

public class DoubleArrowHead extends ArrowHead {
    public DoubleArrowHead(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    @Override
    public void build() {
        layout(startPoint, endPoint);
        connect(leftPoint, rightPoint);
        leftHit = findHit(leftPoint, sideB.getLeft().backwardSegments());
        rightHit = findHit(rightPoint, sideB.getRight().backwardSegments());

        trimEnd(context.getEndSides().getLeft(), leftHit.getIndex());
        trimEnd(context.getEndSides().getRight(), rightHit.getIndex());
    }

    @Override
    public void apply() {
        // A null point means no crossing was found, so that side is left unchanged.
        if (leftHit.getPoint() != null) {
            context.lineTo(leftHit.getPoint().getX(), leftHit.getPoint().getY());
        }
        if (rightHit.getPoint() != null) {
            context.endRightAt(rightHit.getPoint().getX(), rightHit.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        context.moveTo(leftPoint.getX(), leftPoint.getY());
        context.lineTo(corner.getX(), corner.getY());
        context.lineTo(rightPoint.getX(), rightPoint.getY());
        context.lineTo(tip.getX(), tip.getY());
    }
}
