/*
 * Text-warp shape of type 25 whose layout is two full-width cubic curves, one near the top and one
 * near the bottom. The "adj" value, 18750 by default, sets the vertical inset of the curve ends
 * and, through a third of that inset, the height of the control points.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;

public class ShapeGeometry25 extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 25;
    }

    @Override
    public TextWarpShape copy() {
        ShapeGeometry25 copy = new ShapeGeometry25();
        copy.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return copy;
    }

    @Override
    public PathBuilder getLayout() {
        // adj is bounded to 0..20000 and scaled by the height to give tadj. ypos passes a third of
        // tadj to addSubtract in the subtracted slot, while the end points use tadj itself.
        double tadj = multiplyDivide(clamp(0, getAdjustValues().get("adj"), 20000), getOwner().getSize().getHeight(), 100000);
        double ypos = addSubtract(0, 0, multiplyDivide(tadj, 1, 3));
        double yposBtm = addSubtract(getOwner().getSize().getHeight(), 0, ypos);
        double ypos1 = addSubtract(0, tadj, 0);
        double ypos1Btm = addSubtract(getOwner().getSize().getHeight(), 0, tadj);
        double topcp = addSubtract(0, ypos, 0);
        double btmcp = addSubtract(0, yposBtm, 0);
        double cp1x = addSubtract(0, getOwner().getSize().getWidth() / 3, 0);
        double cp2x = addSubtract(getOwner().getSize().getWidth(), 0, getOwner().getSize().getWidth() / 3);

        PathBuilder textWarp = new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        textWarp.startNewSegment();
        textWarp.extendSegment(0, ypos1);
        // Both control points share one y value and sit at x = width/3 and width minus width/3, so
        // each curve's control points sit symmetrically about the centre.
        textWarp.addCubicPoints(new PointD2(cp1x, topcp), new PointD2(cp2x, topcp), new PointD2(getOwner().getSize().getWidth(), ypos1));
        textWarp.startNewSegment();
        textWarp.extendSegment(0, ypos1Btm);
        textWarp.addCubicPoints(new PointD2(cp1x, btmcp), new PointD2(cp2x, btmcp), new PointD2(getOwner().getSize().getWidth(), ypos1Btm));

        return textWarp;
    }

    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 18750);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
