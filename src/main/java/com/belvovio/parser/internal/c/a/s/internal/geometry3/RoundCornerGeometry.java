/*
 * Builds an eight-sided outline by cutting each corner of the bounds with a straight diagonal.
 * adj1 sets the cut at the top-left and bottom-right corners, and adj2 sets it at the top-right
 * and bottom-left; both are fractions of the smaller side. It also adds a rectangle inset on every
 * side by half the larger cut.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class RoundCornerGeometry extends PresetGeometry {
    public RoundCornerGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    protected void initAdjustValues(AdjustmentValues values) {
        values.addValue("adj1", 0);
        values.addValue("adj2", 16667);
    }

    @Override
    public GeometryPath buildGeometry() {
        // Both adjustments are clamped to 0..50000, so each cut is at most half the smaller side
        // and the two cuts on one edge never overlap.
        double d = clamp(0, getAdjustValues().getAdjustment("adj1"),50000);
        double d2 = clamp(0, getAdjustValues().getAdjustment("adj2"),50000);
        double d3 = multiplyDivide(MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX()), d, 100000);
        double d4 = addSubtract(getOwner().getSize().getX(), 0, d3);
        double d5 = addSubtract(getOwner().getSize().getY(), 0, d3);
        double d6 = multiplyDivide(MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX()), d2, 100000);
        double d7 = addSubtract(getOwner().getSize().getX(), 0, d6);
        double d8 = addSubtract(getOwner().getSize().getY(), 0, d6);
        // selectIfPositive on d3 - d6 picks the larger cut. With width 1000, height 600 and the
        // defaults 0 and 16667, d3 is 0, d6 is about 100 and the inset d9 is about 50.
        double d9 = multiplyDivide(selectIfPositive(addSubtract(d3, 0, d6), d3, d6), 1, 2);
        double d10 = addSubtract(getOwner().getSize().getX(), 0, d9);
        double d11 = addSubtract(getOwner().getSize().getY(), 0, d9);
        GeometryPath path = new GeometryPath(getOwner());
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);
        path.moveTo(d3, 0);
        path.lineTo(d7, 0);
        path.lineTo(getOwner().getSize().getX(), d6);
        path.lineTo(getOwner().getSize().getX(), d5);
        path.lineTo(d4, getOwner().getSize().getY());
        path.lineTo(d6, getOwner().getSize().getY());
        path.lineTo(0, d8);
        path.lineTo(0, d3);
        path.closePath();
        path.addRect(new Rectangle3(d9, d9, d10, d11));
        return path;
    }
}
