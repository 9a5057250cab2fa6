/*
 * Produces two horizontal segments, one at y 0 and one at the full height, whose x ranges come
 * from a single adj value clamped to 30000 to 70000. copy and cloneT give a new instance carrying
 * that value.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class Moon extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 1;
    }

    @Override
    public TextWarpShape copy() {
        Moon moon = new Moon();

        // Only adj is carried over to the new instance.
        moon.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));

        return moon;
    }

    @Override
    public PathBuilder getLayout() {
        // splitX is the clamped adj as a fraction of width: width 100 and adj 70000 give 70, so
        // offsetFromCenter is 20, leftSpan 70 and rightSpan 30.
        double splitX = multiplyDivide(clamp(30000.0, getAdjustValues().getValue("adj"), 70000.0), getOwner().getSize().getWidth(), 100000.0);
        double offsetFromCenter = addSubtract(splitX, 0.0, getOwner().getSize().getWidth() / 2.0);
        double leftSpan = addSubtract(splitX, 0.0, 0.0);
        double rightSpan = addSubtract(getOwner().getSize().getWidth(), 0.0, splitX);
        double doubledLeftSpan = multiplyDivide(leftSpan, 2.0, 1.0);
        // The span is taken from whichever side of the split lies nearer the edge
        double span = selectIfPositive(offsetFromCenter, multiplyDivide(rightSpan, 2.0, 1.0), doubledLeftSpan);
        // In that example span is 60, so the top runs from 0 to 60 and the bottom from 40 to 100.
        // At the default 50000 both candidate spans equal the width, so either branch makes both
        // segments cover the full width.
        double spanFromLeft = addSubtract(0.0, span, 0.0);
        double spanFromRight = addSubtract(getOwner().getSize().getWidth(), 0.0, span);
        double topStartX = selectIfPositive(offsetFromCenter, 0.0, spanFromRight);
        double topEndX = selectIfPositive(offsetFromCenter, spanFromLeft, getOwner().getSize().getWidth());
        double bottomStartX = selectIfPositive(offsetFromCenter, spanFromRight, 0.0);
        double bottomEndX = selectIfPositive(offsetFromCenter, getOwner().getSize().getWidth(), spanFromLeft);

        PathBuilder pathBuilder = new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);

        pathBuilder.startNewSegment();
        pathBuilder.extendSegment(topStartX, 0.0);
        pathBuilder.addMove(topEndX, 0.0);
        pathBuilder.startNewSegment();
        pathBuilder.extendSegment(bottomStartX, getOwner().getSize().getHeight());
        pathBuilder.addMove(bottomEndX, getOwner().getSize().getHeight());

        return pathBuilder;
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustmentValues) {
        adjustmentValues.addValue("adj", 50000.0);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
