/*
 * Paired ending for the start of a line. build lays out on origin and target, searches the left
 * and right start-side paths forward with the inherited findHit, and trims them by the hit
 * indices. apply moves each start side to its hit when there is one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;

public class MirrorEnding extends PairedEnding {
    public MirrorEnding(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    @Override
    public void build() {
        layout(origin, target);
        leftHit = findHit(sideA.getLeft().forwardSegments());
        rightHit = findHit(sideA.getRight().forwardSegments());

        trimStart(context.getStartSides().getLeft(), leftHit.getIndex());
        trimStart(context.getStartSides().getRight(), rightHit.getIndex());
    }

    @Override
    public void apply() {
        if (leftHit.getPoint() != null) {
            context.startLeftAt(leftHit.getPoint().getX(), leftHit.getPoint().getY());
        }
        if (rightHit.getPoint() != null) {
            context.startRightAt(rightHit.getPoint().getX(), rightHit.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        // Draws second before first, the reverse of the order in StubEnding.
        context.moveTo(anchor.getX(), anchor.getY());
        context.lineTo(second.getX(), second.getY());
        context.lineTo(first.getX(), first.getY());
    }
}
