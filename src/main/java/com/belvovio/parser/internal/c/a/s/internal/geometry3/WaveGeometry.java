/*
 * Builds a text-warp path of two horizontal cubic waves, one near the top and one near the bottom.
 * adj1 sets their amplitude as a share of the height, and adj2 sets a horizontal shift as a share
 * of the width, both in 100000ths. A positive shift pulls the top wave in from the right and the
 * bottom one in from the left, and a negative shift does the reverse. copy carries both values
 * over.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class WaveGeometry extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 22;
    }

    @Override
    public TextWarpShape copy() {
        WaveGeometry result = new WaveGeometry();
        result.getAdjustValues().setValue("adj1", this.getAdjustValues().getValue("adj1"));
        result.getAdjustValues().setValue("adj2", this.getAdjustValues().getValue("adj2"));
        return result;
    }

    @Override
    public PathBuilder buildPath() {
        // With these bounds, doubleShift never exceeds a fifth of the width either way.
        double adj1 = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), 20000.0D);
        double adj2 = this.clamp(-10000.0D, this.getAdjustValues().getValue("adj2"), 10000.0D);
        double amplitude = this.multiplyDivide(this.getContext().getSize().getY(), adj1, 100000.0D);
        // Controls sit 10/3 of the amplitude above and below each baseline. For height 120 and
        // adj1 12500, the amplitude is 15, controlOffset is 50, topControlLow is −35,
        // topControlHigh is 65 and bottomBaseline is 105.
        double controlOffset = this.multiplyDivide(amplitude, 10.0D, 3.0D);
        double topControlLow = this.addSubtract(amplitude, 0.0D, controlOffset);
        double topControlHigh = this.addSubtract(amplitude, controlOffset, 0.0D);
        double bottomBaseline = this.addSubtract(this.getContext().getSize().getY(), 0.0D, amplitude);
        double bottomControlLow = this.addSubtract(bottomBaseline, 0.0D, controlOffset);
        double bottomControlHigh = this.addSubtract(bottomBaseline, controlOffset, 0.0D);
        double shift = this.multiplyDivide(this.getContext().getSize().getX(), adj2, 100000.0D);
        double doubleShift = this.multiplyDivide(this.getContext().getSize().getX(), adj2, 50000.0D);
        double absShift = MathHelper.abs(shift);
        double leftOffset = this.selectIfPositive(doubleShift, 0.0D, doubleShift);
        double topStartX = this.addSubtract(0.0D, 0.0D, leftOffset);
        double rightOffset = this.selectIfPositive(doubleShift, doubleShift, 0.0D);
        double topEndX = this.addSubtract(this.getContext().getSize().getX(), 0.0D, rightOffset);
        // Both waves span the width minus |doubleShift|, and segmentStep is a third of that span.
        // For width 200 and adj2 −5000, doubleShift is −20. The top wave then runs from 20 to 200
        // with controls at 80 and 140, and the bottom wave from 0 to 180 with controls at 60 and
        // 120.
        double segmentStep = this.addDivide(leftOffset, topEndX, 3.0D);
        double topControl1X = this.addSubtract(topStartX, segmentStep, 0.0D);
        double topControl2X = this.addDivide(topControl1X, topEndX, 2.0D);
        double bottomStartX = this.addSubtract(0.0D, rightOffset, 0.0D);
        double bottomEndX = this.addSubtract(this.getContext().getSize().getX(), leftOffset, 0.0D);
        double bottomControl1X = this.addSubtract(bottomStartX, segmentStep, 0.0D);
        double bottomControl2X = this.addDivide(bottomControl1X, bottomEndX, 2.0D);
        this.addSubtract(this.getContext().getSize().getX(), 0.0D, absShift);
        this.addSubtract(this.getContext().getSize().getX() / 2.0D, shift, 0.0D);
        PathBuilder path = new PathBuilder(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);
        path.startNewSegment();
        path.extendSegment(topStartX, amplitude);
        // Both waves take the high control first and the low one second, so they share the same
        // phase.
        path.addCubicPoints(new PointD2(topControl1X, topControlHigh), new PointD2(topControl2X, topControlLow), new PointD2(topEndX, amplitude));
        path.startNewSegment();
        path.extendSegment(bottomStartX, bottomBaseline);
        path.addCubicPoints(new PointD2(bottomControl1X, bottomControlHigh), new PointD2(bottomControl2X, bottomControlLow), new PointD2(bottomEndX, bottomBaseline));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 12500.0D);
        adjustValues.addValue("adj2", 0.0D);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
