/*
 * Builds a bent band outline with a triangular tip from five adjust values and the owner size. The
 * adjust values are clamped one after another, and each clamp's result feeds the limit of the
 * next. Most lengths come from multiplyDivide of the shorter owner side by a clamped value over
 * 100000. The path then traces the outer edge with two rounded corners of radius il, the tip on
 * the right, and the inner edge with two corners of radius imd, back to the bottom.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class FivePointAdjustShape extends PresetGeometry {
    public FivePointAdjustShape(ShapeContext e) {
        super(e);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues b) {
        b.addValue("adj1", 25000.0D);
        b.addValue("adj2", 25000.0D);
        b.addValue("adj3", 25000.0D);
        b.addValue("adj4", 43750.0D);
        b.addValue("adj5", 75000.0D);
    }

    @Override
    public GeometryPath buildPath() {
        // Order matters here. adj2 is clamped first because twice its result is the upper limit
        // for adj1, and the clamped adj1 then sets aix1, the limit for adj3.
        double mpAdj2 = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), 25000.0D);
        double mdAdj2 = this.multiplyDivide(mpAdj2, 2.0D, 1.0D);
        double mpAdj1 = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), mdAdj2);
        double aix1 = this.multiplyDivide(this.addSubtract(100000.0D, 0.0D, this.multiplyDivide(mpAdj1, MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), this.getOwner().getSize().getHeight())), this.getOwner().getSize().getHeight(), MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()));
        double mpAdj3 = this.clamp(0.0D, this.getAdjustValues().getValue("adj3"), aix1);
        double aiy0 = this.multiplyDivide(this.addSubtract(mpAdj3, mpAdj1, 0.0D), MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), this.getOwner().getSize().getHeight());
        // adj5 is clamped from below by aiy0, which is computed from adj1 and adj3, and has 100000
        // as its ceiling. Its result sets dx10, the y of the tip.
        double aiy1 = this.clamp(aiy0, this.getAdjustValues().getValue("adj5"), 100000.0D);
        double aiADX = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj1, 100000.0D);
        double aiADY = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj2, 100000.0D);
        double dxAIB = this.addSubtract(aiADY, 0.0D, this.multiplyDivide(aiADX, 1.0D, 2.0D));
        double dx10 = this.multiplyDivide(this.getOwner().getSize().getHeight(), aiy1, 100000.0D);
        double dx30 = this.addSubtract(dx10, 0.0D, this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), mpAdj3, 100000.0D));
        double dx9 = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, dxAIB);
        // q6 caps adj4 by the smaller of half of dx9 and dx30, scaled back against the shorter
        // side. The outer corner radius il therefore depends on every earlier clamp.
        double q6 = this.multiplyDivide(MathHelper.min(this.multiplyDivide(dx9, 1.0D, 2.0D), dx30), 100000.0D, MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()));
        double max = this.clamp(0.0D, this.getAdjustValues().getValue("adj4"), q6);
        double il = this.multiplyDivide(MathHelper.min(this.getOwner().getSize().getHeight(), this.getOwner().getSize().getWidth()), max, 100000.0D);
        // imd is floored at 0 by MathHelper.max, so when il does not exceed aiADX the inner
        // corners get zero radius instead of a negative one.
        double imd = MathHelper.max(this.addSubtract(il, 0.0D, aiADX), 0.0D);
        double dr = this.addSubtract(aiADX, imd, 0.0D);
        double dx5 = this.addSubtract(this.getOwner().getSize().getWidth(), 0.0D, aiADY);
        double dx6 = this.addSubtract(dx5, 0.0D, aiADY);
        double dx7 = this.addSubtract(dx6, dxAIB, 0.0D);
        double dx10_1 = this.addSubtract(dx9, 0.0D, il);
        double wd2 = this.addSubtract(dx7, 0.0D, imd);
        double mr2 = this.addDivide(aiADX, dx7, 2.0D);
        GeometryPath b = new GeometryPath(this.getOwner());
        b.begin(this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight(), 0, false, true);
        b.moveTo(0.0D, this.getOwner().getSize().getHeight());
        b.lineTo(0.0D, il);
        // Arcs on the outer edge use radius il and positive sweeps. The two inner arcs further on
        // use radius imd with negative sweeps, turning the other way as the path returns along the
        // inside.
        b.arcTo(il, il, 10800000.0D, 5400000.0D);
        b.lineTo(dx10_1, 0.0D);
        b.arcTo(il, il, 16200000.0D, 5400000.0D);
        b.lineTo(dx9, dx30);
        b.lineTo(this.getOwner().getSize().getWidth(), dx30);
        // The three points at dx30, dx10 and dx30 form the triangular tip, whose point is at x dx5
        // and y dx10.
        b.lineTo(dx5, dx10);
        b.lineTo(dx6, dx30);
        b.lineTo(dx7, dx30);
        b.lineTo(dx7, dr);
        b.arcTo(imd, imd, 0.0D, -5400000.0D);
        b.lineTo(dr, aiADX);
        b.arcTo(imd, imd, 16200000.0D, -5400000.0D);
        b.lineTo(aiADX, this.getOwner().getSize().getHeight());
        b.close();
        b.setBounds(new Rectangle3(0.0D, 0.0D, this.getOwner().getSize().getWidth(), this.getOwner().getSize().getHeight()));
        return b;
    }
}
