package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Defines a text warp whose top line is inset on both sides by the adjust value.
 */
public class HalfFrameShape2 extends PathSegmentsBuilder {

    @Override
    public int getShapeType() {
        return 35;
    }

    @Override
    public TextWarpShape copy() {
        // The copy carries only the "adj" adjust value.
        HalfFrameShape2 shape = new HalfFrameShape2();
        shape.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return shape;
    }

    @Override
    public PathBuilder getLayout() {
        // Clamping below 50000 keeps x1 under half the width, so the top line's left end x3 stays
        // left of its right end x2.
        double adj = clamp(0, getAdjustValues().getValue("adj"), 49999);
        double x1 = multiplyDivide(adj, getOwner().getSize().getWidth(), 100000);
        double x3 = addSubtract(0, x1, 0);
        double x2 = addSubtract(getOwner().getSize().getWidth(), 0, x1);

        PathBuilder pth = new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);

        // The first segment is the top line from x3 to x2, inset by x1 on each side. The second is
        // the full-width bottom line. Example: width 300 and adj 33333 give roughly 100 to 200.
        pth.startNewSegment();
        pth.extendSegment(x3, 0);
        pth.addMove(x2, 0);
        pth.startNewSegment();
        pth.extendSegment(0, getOwner().getSize().getHeight());
        pth.addMove(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        return pth;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj", 33333);
    }

    /**
     * Create a new object that is a copy of the current instance
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneT() {
        return copy();
    }
}
