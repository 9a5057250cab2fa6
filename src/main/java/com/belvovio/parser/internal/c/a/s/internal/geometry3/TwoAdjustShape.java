/*
 * Builds a rectangle with rounded corners in which diagonal corners share a radius: mdAdj1 at the
 * top-left and bottom-right, and mdAdj2 at the top-right and bottom-left. Both adjust values are
 * clamped to 0 through 50000 and scaled against the shorter side.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TwoAdjustShape extends PresetGeometry {
    public TwoAdjustShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
        b.addValue("adj1", 16667.0D);
        // With the default adj2 of 0, the top-right and bottom-left arcs have zero radius, so
        // those corners stay square.
        b.addValue("adj2", 0.0D);
    }

    @Override
    public GeometryPath buildPath() {
        double mpAdj1 = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), 50000.0D);
        double mpAdj2 = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), 50000.0D);
        double mdAdj1 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj1, 100000.0D);
        double dy = this.addSubtract(this.getOwner().getSize().getHeight(), 0.0D, mdAdj1);
        double mdAdj2 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj2, 100000.0D);
        double dx = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, mdAdj2);
        double dxRight = this.addSubtract(this.getOwner().getSize().getHeight(), 0.0D, mdAdj2);
        // il and ir scale each radius by the same 29289 over 100000. dr picks between them
        // according to the sign of il minus ir, and the bounds are inset by dr on all four sides.
        double il = this.multiplyDivide(mdAdj1, 29289.0D, 100000.0D);
        double ir = this.multiplyDivide(mdAdj2, 29289.0D, 100000.0D);
        double dr = this.selectIfPositive(this.addSubtract(il, 0.0D, ir), il, ir);
        double dx2 = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, dr);
        double dy2 = this.addSubtract(this.getOwner().getSize().getHeight(), 0.0D, dr);
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 0, false, true);
        b.moveTo(mdAdj1, 0.0D);
        b.lineTo(dx, 0.0D);
        // Each arc starts where the preceding line ends and sweeps the same 5400000. The start
        // angles step by that amount from 16200000, wrapping to 0 before continuing.
        b.arcTo(mdAdj2, mdAdj2, 16200000.0D, 5400000.0D);
        b.lineTo(this.getOwner().getSize().getWidth(), dy);
        b.arcTo(mdAdj1, mdAdj1, 0.0D, 5400000.0D);
        b.lineTo(mdAdj2, this.getOwner().getSize().getHeight());
        b.arcTo(mdAdj2, mdAdj2, 5400000.0D, 5400000.0D);

        b.lineTo(0.0D, mdAdj1);
        b.arcTo(mdAdj1, mdAdj1, 10800000.0D, 5400000.0D);
        b.close();
        b.setBounds(new Rectangle3(dr, dr, dx2, dy2));
        return b;
    }
}
