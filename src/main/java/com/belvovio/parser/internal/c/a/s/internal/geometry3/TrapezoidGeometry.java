/*
 * Builds one open polyline, never closed, from the top-left corner to the bottom-right corner. It
 * runs along the top to d, drops to d4, moves across to d2, drops to the bottom and runs to the
 * right edge. adj1 and adj3 set the horizontal positions and adj2 the vertical one, each as a
 * fraction of 100000.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TrapezoidGeometry extends PresetGeometry {
    public TrapezoidGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    protected void initAdjustValues(AdjustmentValues values) {
        values.addValue("adj1", 50000);
        values.addValue("adj2", 50000);
        values.addValue("adj3", 50000);
    }

    @Override
    public GeometryPath buildGeometry() {
        // The adjustments are not clamped, so values outside 0..100000 put points outside the
        // bounds. With the defaults on a 400 by 200 shape, d and d2 are 200 and d4 is 100.
        double d = multiplyDivide(getOwner().getSize().getX(), getAdjustValues().getAdjustment("adj1"), 100000);
        double d2 = multiplyDivide(getOwner().getSize().getX(), getAdjustValues().getAdjustment("adj3"), 100000);
        double d3 = addDivide(d, d2, 2);
        double d4 = multiplyDivide(getOwner().getSize().getY(), getAdjustValues().getAdjustment("adj2"), 100000);
        double d5 = addDivide(0, d4, 2);
        double d6 = addDivide(getOwner().getSize().getY(), d4,2);
        GeometryPath path = new GeometryPath(getOwner());
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(d, 0);
        path.lineTo(d, d4);
        path.lineTo(d2, d4);
        path.lineTo(d2, getOwner().getSize().getY());
        path.lineTo(getOwner().getSize().getX(), getOwner().getSize().getY());
        path.addRect(new Rectangle3(0, 0, getOwner().getSize().getX(), getOwner().getSize().getY()));
        return path;
    }
}
