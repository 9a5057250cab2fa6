/*
 * Text-warp shape of type 2 whose layout is two four-point polylines, one along the top and one
 * along the bottom. The single "adj" value, 25000 by default, sets how far the end points sit from
 * the top and bottom edges.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;

public class ShapeGeometry2 extends PathSegmentsBuilder {

    @Override
    public int getShapeType() {
        return 2;
    }

    @Override
    public TextWarpShape copy() {
        ShapeGeometry2 copy = new ShapeGeometry2();
        // Only the "adj" value is carried over from this instance's adjustments.
        copy.getAdjustValues().set("adj", getAdjustValues().get("adj"));
        return copy;
    }

    @Override
    public PathBuilder getLayout() {
        // adj is bounded to 14286..50000 before use. yt scales with adj and the height, and the
        // bottom polyline uses the height minus yt, so the two lines mirror each other vertically.
        double adj = clamp(14286, getAdjustValues().get("adj"), 50000);
        double xl = multiplyDivide(getOwner().getSize().getWidth(), 1, 3);
        double yt = multiplyDivide(adj, getOwner().getSize().getHeight(), 100000);
        double xlPos = addSubtract(0, xl, 0);
        double xr = addSubtract(getOwner().getSize().getWidth(), 0, xl);
        double ytPos = addSubtract(0, yt, 0);
        double yb = addSubtract(getOwner().getSize().getHeight(), 0, yt);

        PathBuilder textWarp = new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        // Each segment is started, given its left end through extendSegment, then given three
        // addMove points: xl and xr on the top or bottom edge, then the right end.
        textWarp.startNewSegment();
        textWarp.extendSegment(0, ytPos);
        textWarp.addMove(xlPos, 0);
        textWarp.addMove(xr, 0);
        textWarp.addMove(getOwner().getSize().getWidth(), ytPos);
        textWarp.startNewSegment();
        textWarp.extendSegment(0, yb);
        textWarp.addMove(xlPos, getOwner().getSize().getHeight());
        textWarp.addMove(xr, getOwner().getSize().getHeight());
        textWarp.addMove(getOwner().getSize().getWidth(), yb);
        return textWarp;
    }

    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 25000);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
