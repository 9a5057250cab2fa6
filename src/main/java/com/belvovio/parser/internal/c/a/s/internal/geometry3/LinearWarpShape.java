/*
 * Builds a text-warp outline made of two straight segments from one adjust value "adj" and the
 * bounds' width and height. The upper segment runs from (0, dx1) to (w, 0). The lower segment runs
 * from (0, h) to (w, dy1). Both dx1 and dy1 derive from the height-based offset a. copy and cloneT
 * carry over only "adj".
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * <para >Text warp built from two straight lines.</para>
 */
public class LinearWarpShape extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 37;
    }

    @Override
    public TextWarpShape copy() {
        LinearWarpShape preset = new LinearWarpShape();
        preset.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return preset;
    }

    @Override
    public PathBuilder getLayout() {
        // The stored value is clamped into 0..71431. The default 55555 lies inside this range.
        double adj = clamp(0, this.getAdjustValues().getValue("adj"), 71431);
        double a = multiplyDivide(adj, this.getBounds().getSize().getHeight(), 100000);

        double dx1 = addSubtract(0, a, 0);
        // dy1 is derived from the full height h and the offset a, setting where the lower segment
        // ends at the right edge.
        double dy1 = addSubtract(this.getBounds().getSize().getHeight(), 0, a);

        double w = this.getBounds().getSize().getWidth();
        double h = this.getBounds().getSize().getHeight();

        PathBuilder builder = new PathBuilder(w, h, 0, false, true);

        builder.startNewSegment();
        builder.extendSegment(0, dx1);
        builder.addMove(w, 0);

        builder.startNewSegment();
        builder.extendSegment(0, h);
        builder.addMove(w, dy1);

        return builder;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 55555);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
