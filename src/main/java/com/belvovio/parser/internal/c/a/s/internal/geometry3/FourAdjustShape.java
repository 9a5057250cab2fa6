/*
 * Builds a closed polygon that is pointed at the middle of the left and right edges and runs to
 * flat ends at the top and bottom, using four adjust values and the owner size. Each adjust value
 * is clamped against a limit derived from the owner size or from an earlier clamp. The clamped
 * values are then turned into offsets from the middle lines at w/2 and h/2. The text bounds are
 * the vertical strip between ilx1 and irx1 over the full height.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class FourAdjustShape extends PresetGeometry {
    public FourAdjustShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
        b.addValue("adj1", 25000.0D);
        b.addValue("adj2", 25000.0D);
        b.addValue("adj3", 25000.0D);
        b.addValue("adj4", 48123.0D);
    }

    @Override
    public GeometryPath buildPath() {
        // t7 and t8 set the limits for adj2 and adj3. Each is 50000 scaled by the height or the
        // width over the shorter side.
        double t7 = this.multiplyDivide(50000.0D, this.getOwner().getSize().getHeight(), MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()));
        double mpAdj2 = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), t7);
        // adj1 must be clamped after adj2, since maxAdj1 is built from the clamped adj2.
        double maxAdj1 = this.multiplyDivide(mpAdj2, 2.0D, 1.0D);
        double mpAdj1 = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), maxAdj1);
        double t8 = this.multiplyDivide(50000.0D, this.getOwner().getSize().getWidth(), MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()));
        double mpAdj3 = this.clamp(0.0D, this.getAdjustValues().getValue("adj3"), t8);
        // t9 limits adj4 using the clamped adj3, so adj3 has to be settled first.
        double t9 = this.addSubtract(100000.0D, 0.0D, this.multiplyDivide(mpAdj3, MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), this.getOwner().getSize().getWidth() / 2.0D));
        double mpAdj4 = this.clamp(0.0D, this.getAdjustValues().getValue("adj4"), t9);
        double mdAdj2 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj2, 100000.0D);
        // mdAdj1 divides by 200000 while mdAdj2 divides by 100000. Each is both added to and
        // subtracted from h/2, giving two pairs of horizontal lines around the middle: ily1 and
        // iry1, and iry2 and ily2.
        double mdAdj1 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj1, 200000.0D);
        double iry2 = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, 0.0D, mdAdj2);
        double ily1 = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, 0.0D, mdAdj1);
        double iry1 = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, mdAdj1, 0.0D);
        double ily2 = this.addSubtract(this.getOwner().getSize().getHeight() / 2.0D, mdAdj2, 0.0D);
        double mdAdj3 = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj3, 100000.0D);
        double irx2 = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, mdAdj3);
        // mdAdj4 is measured against the full width, not the shorter side. Like mdAdj1, it is
        // applied on both sides of w/2 to give ilx1 and irx1.
        double mdAdj4 = this.multiplyDivide(this.getOwner().getSize().getWidth(), mpAdj4, 200000.0D);
        double ilx1 = this.addSubtract(this.getOwner().getSize().getWidth() / 2.0D, 0.0D, mdAdj4);
        double irx1 = this.addSubtract(this.getOwner().getSize().getWidth() / 2.0D, mdAdj4, 0.0D);
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 0, false, true);
        // The path starts at the left point, steps through the left side and rises to the top end
        // between ilx1 and irx1. It then crosses to the right point and mirrors the same steps
        // along the bottom back to the start.
        b.moveTo(0.0D, this.getOwner().getSize().getHeight() / 2.0D);
        b.lineTo(mdAdj3, iry2);
        b.lineTo(mdAdj3, ily1);
        b.lineTo(ilx1, ily1);
        b.lineTo(ilx1, 0.0D);
        b.lineTo(irx1, 0.0D);
        b.lineTo(irx1, ily1);
        b.lineTo(irx2, ily1);
        b.lineTo(irx2, iry2);
        b.lineTo(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight() / 2.0D);
        b.lineTo(irx2, ily2);
        b.lineTo(irx2, iry1);
        b.lineTo(irx1, iry1);
        b.lineTo(irx1, this.getOwner().getSize().getHeight());
        b.lineTo(ilx1, this.getOwner().getSize().getHeight());
        b.lineTo(ilx1, iry1);
        b.lineTo(mdAdj3, iry1);
        b.lineTo(mdAdj3, ily2);
        b.close();
        b.setBounds(new Rectangle3(ilx1, 0.0D, irx1, this.getOwner().getSize().getHeight()));
        return b;
    }
}
