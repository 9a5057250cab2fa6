/*
 * Arrowhead for the start of a line, laid out on origin and target and searched against the
 * forward start-side paths; unlike DoubleArrowHead, build calls no connect. Each hit becomes the
 * new start of its side. draw goes from the right point through corner and the left point to tip,
 * the reverse side order of DoubleArrowHead.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;

public class MirroredArrowHead extends ArrowHead {
    public MirroredArrowHead(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    @Override
    public void build() {
        layout(origin, target);
        leftHit = findHit(leftPoint, sideA.getLeft().forwardSegments());
        rightHit = findHit(rightPoint, sideA.getRight().forwardSegments());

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
        context.moveTo(rightPoint.getX(), rightPoint.getY());
        context.lineTo(corner.getX(), corner.getY());
        context.lineTo(leftPoint.getX(), leftPoint.getY());
        context.lineTo(tip.getX(), tip.getY());
    }
}
