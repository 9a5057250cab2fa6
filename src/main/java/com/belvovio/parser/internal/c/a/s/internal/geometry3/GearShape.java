/*
 * Describes a warp shape with two adjustments; copy and cloneT both produce a new instance
 * carrying the same adj1 and adj2. buildPath turns them into two segments, one starting on an
 * inner ellipse scaled by adj2 and one on the outer ellipse of half the width and height. adj1
 * drives a start value r1 and a second value r2, and both segments pass these to addCubic.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class GearShape extends PathSegmentsBuilder {

    @Override
    public int getShapeType() {
        return 14;
    }

    /**
     * Copies just the two adjustment values into a new instance.
     */
    @Override
    public TextWarpShape copy() {
        GearShape shape = new GearShape();

        shape.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        shape.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
        return shape;
    }

    @Override
    public PathBuilder buildPath() {
        double adj1 = this.clamp(0.0D, getAdjustValues().getValue("adj1"), 21599999.0D);

        double x1 = this.addSubtract(10800000.0D, 0.0D, adj1);
        double x2 = this.addSubtract(32400000.0D, 0.0D, adj1);
        // r1 takes x2 when adj1 is above 10800000 and x1 otherwise. With adj1 0, r1 = 10800000;
        // with adj1 12000000, r1 = 32400000 − 12000000 = 20400000.
        double r1 = this.selectIfPositive(this.addSubtract(0.0D, 0.0D, x1), x2, x1);
        double x3 = this.addSubtract(5400000.0D, 0.0D, adj1);
        double x4 = this.addSubtract(16200000.0D, 0.0D, adj1);
        double x5 = this.addSubtract(adj1, 0.0D, r1);
        double x6 = this.addSubtract(x5, 0.0D, 21600000.0D);
        double x7 = this.addSubtract(0.0D, 0.0D, 10800000.0D);
        // r2 is x7 unless r1 is positive. Otherwise the first positive test among x3, x1 and x4
        // picks x5, x6 or x5 respectively, and x6 is used if none is positive. With adj1 0, x3 =
        // 5400000 is positive, so r2 = x5 = 0 − 10800000 = −10800000.
        double r2 = this.selectIfPositive(r1, this.selectIfPositive(x3, x5, this.selectIfPositive(x1, x6, this.selectIfPositive(x4, x5, x6))), x7);

        double ox1 = this.multiplyCos(getContext().getSize().getWidth() / 2.0D, r1);
        double oy1 = multiplySin(getContext().getSize().getHeight() / 2.0D, r1);
        double cosRatio1 = multiplyCosRatio(getContext().getSize().getWidth() / 2.0D, oy1, ox1);
        double sinRatio1 = multiplySinRatio(getContext().getSize().getHeight() / 2.0D, oy1, ox1);

        double ox2 = addSubtract(getContext().getSize().getWidth() / 2.0D, cosRatio1, 0.0D);
        double oy2 = addSubtract(getContext().getSize().getHeight() / 2.0D, sinRatio1, 0.0D);

        // adj2 is clamped to 0–99000 and becomes the fraction a3. For 200 by 100 with the default
        // 25000, a3 = 0.25, b3 = 25 and c3 = 12.5, the half-sizes of the inner ellipse.
        double adj2 = this.clamp(0.0D, getAdjustValues().getValue("adj2"), 99000.0D);

        double a3 = this.multiplyDivide(adj2, 1.0D, 100000.0D);
        double b3 = this.multiplyDivide(getContext().getSize().getWidth() / 2.0D, a3, 1.0D);
        double c3 = this.multiplyDivide(getContext().getSize().getHeight() / 2.0D, a3, 1.0D);

        double centerEllipseOx1 = this.multiplyCos(b3, adj1);
        double centerEllipseOy1 = this.multiplySin(c3, adj1);

        double centerCosRatio1 = this.multiplyCosRatio(b3, centerEllipseOy1, centerEllipseOx1);
        double centerSinRatio1 = this.multiplySinRatio(c3, centerEllipseOy1, centerEllipseOx1);

        double centerX1 = this.addSubtract(getContext().getSize().getWidth() / 2.0D, centerCosRatio1, 0.0D);
        double centerY1 = this.addSubtract(getContext().getSize().getHeight() / 2.0D, centerSinRatio1, 0.0D);

        double centerEllipseOx2 = multiplyCos(b3, r1);
        double centerEllipseOy2 = multiplySin(c3, r1);

        double centerCosRatio2 = multiplyCosRatio(b3, centerEllipseOy2, centerEllipseOx2);
        double centerSinRatio2 = multiplySinRatio(c3, centerEllipseOy2, centerEllipseOx2);

        double centerX2 = addSubtract(getContext().getSize().getWidth() / 2.0D, centerCosRatio2, 0.0D);
        double centerY2 = addSubtract(getContext().getSize().getHeight() / 2.0D, centerSinRatio2, 0.0D);

        PathBuilder builder1 = new PathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        builder1.startNewSegment();
        builder1.extendSegment(centerX2, centerY2);

        // Both addCubic calls take the vertical half-size before the horizontal one, followed by
        // r1 and r2.
        builder1.addCubic(c3, b3, r1, r2);

        builder1.startNewSegment();
        builder1.extendSegment(ox2, oy2);

        builder1.addCubic(getContext().getSize().getHeight() / 2.0D, getContext().getSize().getWidth() / 2.0D, r1, r2);

        return builder1;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        values.addValue("adj1", 0.0D);
        values.addValue("adj2", 25000.0D);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
