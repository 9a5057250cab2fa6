/*
 * Text-warp shape of type 26 made of two full-width cubic curves whose ends lie on the top and
 * bottom corners. Its "adj" value, 18750 by default, sets how far the control points are pulled in
 * from those edges.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class ShapeGeometry26 extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 26;
    }

    @Override
    public TextWarpShape copy() {
        ShapeGeometry26 copy = new ShapeGeometry26();
        copy.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return copy;
    }

    @Override
    public PathBuilder getLayout() {
        // adj is bounded to 0..37500 and scaled by the smaller of height and width, so the pull
        // follows the box's short side; maxAdj is then multiplyDivide(a1, 4, 3).
        double tadj = clamp(0, getAdjustValues().get("adj"), 37500);
        double a1 = multiplyDivide(tadj, MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), 100000);
        double maxAdj = multiplyDivide(a1, 4, 3);
        double bottomDepr = addSubtract(getOwner().getSize().getHeight(), 0, maxAdj);
        double xpos1 = addSubtract(0, a1, 0);
        double xpos1proper = addSubtract(0, maxAdj, 0);
        // The bottom control points use the height minus maxAdj, which mirrors the top ones placed
        // at maxAdj.
        double xposBottom = addSubtract(0, bottomDepr, 0);
        double cp1x = addSubtract(0, getOwner().getSize().getWidth() / 3, 0);
        double cp2x = addSubtract(getOwner().getSize().getWidth(), 0, getOwner().getSize().getWidth() / 3);

        PathBuilder textWarp = new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        textWarp.startNewSegment();
        textWarp.extendSegment(0, 0);
        // The top curve runs from (0, 0) to (width, 0) with both control points at y maxAdj, and
        // the bottom curve runs from (0, height) to (width, height) with its control points at
        // bottomDepr.
        textWarp.addCubicPoints(new PointD2(cp1x, xpos1proper), new PointD2(cp2x, xpos1proper), new PointD2(getOwner().getSize().getWidth(), 0));
        textWarp.startNewSegment();
        textWarp.extendSegment(0, getOwner().getSize().getHeight());
        textWarp.addCubicPoints(new PointD2(cp1x, xposBottom), new PointD2(cp2x, xposBottom), new PointD2(getOwner().getSize().getWidth(), getOwner().getSize().getHeight()));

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
