/*
 * Builds a closed outline from two adjust values and the owner size. It runs as a curve from the
 * bottom-left corner up toward the top right, then a short run of straight lines across the right
 * side, then a second curve back to the start. adj1 is clamped to 1 through 75000 and, scaled by
 * the height, gives mdAdj1. adj2 is clamped up to a width-dependent limit and, scaled by the
 * shorter side, sets how far l2 sits from the right edge. The bounds are the full owner box.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TwoAdjustFrameShape extends PresetGeometry {
    public TwoAdjustFrameShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
        b.addValue("adj1", 25000.0D);
        b.addValue("adj2", 16667.0D);
    }

    @Override
    public GeometryPath buildPath() {
        double mpAdj1 = this.clamp(1.0D, this.getAdjustValues().getValue("adj1"), 75000.0D);
        double t5 = this.multiplyDivide(70000.0D, this.getOwner().getSize().getWidth(), MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()));
        double mpAdj2 = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), t5);
        double mdAdj1 = this.multiplyDivide(this.getOwner().getSize().getHeight(), mpAdj1, 100000.0D);
        double mdAdj2 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj2, 100000.0D);
        double l2 = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, mdAdj2);
        double BDely = this.addSubtract(0.0D, MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()) / 8.0D, 0.0D);
        // t22 is one fourteenth of 5400000 and is the angle for both multiplyTan calls. t
        // therefore scales with an eighth of the shorter side, and t2 with mdAdj1.
        double t22 = this.multiplyDivide(5400000.0D, 1.0D, 14.0D);
        double t = this.multiplyTan(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()) / 8.0D, t22);
        double fForward = this.addSubtract(l2, 0.0D, t);
        double t2 = this.multiplyTan(mdAdj1, t22);
        double DDely = this.addSubtract(BDely, mdAdj1, 0.0D);
        double FDelx = this.addSubtract(l2, t2, 0.0D);
        double EDelx = this.addSubtract(FDelx, t, 0.0D);
        // The y values form a chain: DDely adds mdAdj1 to BDely, and CDely adds another eighth of
        // the shorter side, so these later points depend on both adjust values.
        double CDely = this.addSubtract(DDely, MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()) / 8.0D, 0.0D);
        double DDelx = this.addSubtract(0.0D, this.multiplyDivide(this.addSubtract(CDely, 0.0D, 0.0D), 1.0D, 2.0D), this.multiplyDivide(this.getOwner().getSize().getHeight(), 1.0D, 20.0D));
        // CDelx is h/6 passed through multiplyDivide with 1 and 1, and PDelx adds it to h/6 again.
        // PDelx is the y of the first curve's control point.
        double CDelx = this.multiplyDivide(this.getOwner().getSize().getHeight() / 6.0D, 1.0D, 1.0D);
        double PDelx = this.addSubtract(this.getOwner().getSize().getHeight() / 6.0D, CDelx, 0.0D);
        double Dadjx = this.getOwner().getSize().getWidth() / 6.0D;
        double Cadjy = this.addSubtract(DDely, this.multiplyDivide(this.getOwner().getSize().getHeight() / 6.0D, 1.0D, 2.0D), 0.0D);
        double Eadjx = this.getOwner().getSize().getWidth() / 4.0D;
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 0, false, true);
        b.moveTo(0.0D, this.getOwner().getSize().getHeight());
        // curveTo takes a control point and then an end point. The first curve ends at (l2, BDely)
        // and the second returns to (0, h), so close joins two points that already coincide.
        b.curveTo(new PointD2(Dadjx, PDelx), new PointD2(l2, BDely));
        b.lineTo(fForward, 0.0D);
        b.lineTo(this.getOwner().getSize().getWidth(), DDelx);
        b.lineTo(EDelx, CDely);
        b.lineTo(FDelx, DDely);
        b.curveTo(new PointD2(Eadjx, Cadjy), new PointD2(0.0D, this.getOwner().getSize().getHeight()));
        b.close();
        b.setBounds(new Rectangle3(0.0D, 0.0D, this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight()));
        return b;
    }
}
