/*
 * Builds the outline of a preset shape from the owner's current size, with no adjust values to
 * read. buildPath first derives offsets from the half width and half height and uses them only for
 * the text bounds. It then traces a closed path of four arcs and two straight lines, starting at
 * the bottom middle.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class ChordShape2 extends PresetGeometry {
    public ChordShape2(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
    }

    @Override
    public GeometryPath buildPath() {
        // sin45 and cos45 scale the half width and half height by the same 2700000 angle. x and
        // x1, and likewise y and y1, place that offset on either side of the center, and together
        // they form the bounds rectangle set at the end.
        double sin45 = this.multiplySin(this.getOwner().getSize().getWidth() / 2.0D, 2700000.0D);
        double cos45 = this.multiplyCos(this.getOwner().getSize().getHeight() / 2.0D, 2700000.0D);
        double x = this.addSubtract(this.getOwner().getSize().getWidth() / 2.0D, 0.0D, sin45);
        double x1 = this.addSubtract(this.getOwner().getSize().getWidth() / 2.0D, sin45, 0.0D);
        double y = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, 0.0D, cos45);
        double y1 = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, cos45, 0.0D);
        double wR = this.radiansToAngle(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight());
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 0, false, true);
        b.moveTo(this.getOwner().getSize().getWidth() / 2.0D, this.getOwner().getSize().getHeight());
        // The first three arcs start at successive multiples of 5400000 and each sweeps that same
        // amount, so each continues from the last. The fourth restarts at 0 and sweeps wR, which
        // is computed from the width and height.
        b.arcTo(this.getOwner().getSize().getHeight() / 2.0D, this.getOwner().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D);
        b.arcTo(this.getOwner().getSize().getHeight() / 2.0D, this.getOwner().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D);
        b.arcTo(this.getOwner().getSize().getHeight() / 2.0D, this.getOwner().getSize().getWidth() / 2.0D, 16200000.0D, 5400000.0D);
        b.arcTo(this.getOwner().getSize().getHeight() / 2.0D, this.getOwner().getSize().getWidth() / 2.0D, 0.0D, wR);
        // After the last arc the path runs to the right edge at y1, then down to the bottom-right
        // corner, and close joins it back to the bottom-middle start.
        b.lineTo(this.getOwner().getSize().getWidth(), y1);
        b.lineTo(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight());
        b.close();
        b.setBounds(new Rectangle3(x, y, x1, y1));
        return b;
    }
}
