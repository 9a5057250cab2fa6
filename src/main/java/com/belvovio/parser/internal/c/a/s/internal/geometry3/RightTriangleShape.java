/*
 * Builds an open path with one straight segment from the bottom-left to the top-right corner of
 * the owner. Unlike the closed shapes beside it, it calls neither close nor setBounds, and it
 * passes 5 rather than 0 to begin.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class RightTriangleShape extends PresetGeometry {
    public RightTriangleShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
    }

    @Override
    public GeometryPath buildPath() {
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 5, false, true);
        b.moveTo(0.0D, this.getOwner().getSize().getHeight());
        b.lineTo(this.getOwner().getSize().getWidth(), 0.0D);
        return b;
    }
}
