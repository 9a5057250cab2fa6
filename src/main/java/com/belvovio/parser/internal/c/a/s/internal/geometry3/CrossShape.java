/*
 * Draws one outline, in a fixed 2000 by 2000 space, that narrows from the top edge and the bottom
 * edge toward the center, and sets the text bounds from the owner's real size.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class CrossShape extends PresetGeometry {
    public CrossShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
    }

    @Override
    public GeometryPath buildPath() {
        double x = this.multiplyDivide(this.getOwner().getSize().getWidth(), 3.0D, 4.0D);
        double y = this.multiplyDivide(this.getOwner().getSize().getHeight(), 3.0D, 4.0D);
        GeometryPath b = new GeometryPath(this.getOwner());
        // begin gets 2000 by 2000 rather than the owner size, matching the range of the
        // coordinates below. The inner points at 1001 and 999 sit one unit either side of the
        // middle, so the outline narrows to a two-unit waist instead of touching itself at one
        // point.
        b.begin(2000.0D, 2000.0D, 0, false, true);
        b.moveTo(0.0D, 0.0D);
        b.lineTo(2000.0D, 0.0D);
        b.lineTo(1001.0D, 1000.0D);
        b.lineTo(2000.0D, 2000.0D);
        b.lineTo(0.0D, 2000.0D);
        b.lineTo(999.0D, 1000.0D);
        b.close();
        // The bounds run from a quarter to three quarters of the owner size; for a width of 400
        // the left edge is 100.
        b.setBounds(new Rectangle3(this.getOwner().getSize().getWidth() / 4.0D, this.getOwner().getSize().getHeight() / 4.0D, x, y));
        return b;
    }
}
