/*
 * Builds a right-pointing arrow with two thin stripes ahead of its shaft, all sharing one band
 * around the vertical middle. adj1 sets the shaft thickness as a share of the height, and adj2
 * sets the head length as a share of the shorter side, both in 100000ths. Stripe and notch
 * positions are fixed fractions of the shorter side. The text rectangle runs along the shaft, from
 * the notch to where the slanted head edges meet the shaft edges.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class FoldedCornerGeometry extends PresetGeometry {
    public FoldedCornerGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        // The cap limits the head length to 84375/100000 = 27/32 of the width. As a result, headX
        // never falls left of notchX, which is at most 5/32 of the width. For 320 by 160 the
        // shorter side is 160 and the cap is 168750.
        double maxAdj2 = this.multiplyDivide(84375.0D, this.getContext().getSize().getX(), MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()));
        double adj1 = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), 100000.0D);
        double adj2 = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), maxAdj2);
        double notchX = this.multiplyDivide(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()), 5.0D, 32.0D);
        double headSize = this.multiplyDivide(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()), adj2, 100000.0D);
        double headX = this.addSubtract(this.getContext().getSize().getX(), 0.0D, headSize);
        double halfThickness = this.multiplyDivide(this.getContext().getSize().getY(), adj1, 200000.0D);
        double shaftTop = this.addSubtract(this.getContext().getSize().getY() / 2.0D, 0.0D, halfThickness);
        double shaftBottom = this.addSubtract(this.getContext().getSize().getY() / 2.0D, halfThickness, 0.0D);
        // headInset scales the head length by the shaft's share of the half height. For 320 by 160
        // with both defaults, halfThickness is 40, the shaft runs 40 to 120, headSize is 80, headX
        // is 240, headInset is 40 and textRight is 280.
        double headInset = this.multiplyDivide(halfThickness, headSize, this.getContext().getSize().getY() / 2.0D);
        double textRight = this.addSubtract(this.getContext().getSize().getX(), 0.0D, headInset);
        GeometryPath path = new GeometryPath(this.getContext());
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);
        // With a shorter side of 160, the stripes cover 0 to 5 and 10 to 20, and the shaft starts
        // at 25.
        path.moveTo(0.0D, shaftTop);
        path.lineTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 32.0D, shaftTop);
        path.lineTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 32.0D, shaftBottom);
        path.lineTo(0.0D, shaftBottom);
        path.close();
        path.moveTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 16.0D, shaftTop);
        path.lineTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 8.0D, shaftTop);
        path.lineTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 8.0D, shaftBottom);
        path.lineTo(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()) / 16.0D, shaftBottom);
        path.close();
        path.moveTo(notchX, shaftTop);
        path.lineTo(headX, shaftTop);
        path.lineTo(headX, 0.0D);
        path.lineTo(this.getContext().getSize().getX(), this.getContext().getSize().getY() / 2.0D);
        path.lineTo(headX, this.getContext().getSize().getY());
        path.lineTo(headX, shaftBottom);
        path.lineTo(notchX, shaftBottom);
        path.close();
        path.addRect(new Rectangle3(notchX, shaftTop, textRight, shaftBottom));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 50000.0D);
        adjustValues.addValue("adj2", 50000.0D);
    }
}
