/*
 * Builds a text-warp outline made of two cubic curves, an upper and a lower one, from one adjust
 * value "adj" and the width and height of the shape's bounds. getLayout clamps "adj" and derives a
 * height-based offset from it. It then uses that offset to place the curves' end and control
 * points in a PathBuilder sized to the bounds. copy and cloneT create a fresh shape that carries
 * over only "adj".
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * <para >Text warp built from two cubic curves.</para>
 */
public class CurvedWarpShape extends PathSegmentsBuilder {
    @Override
    public int getShapeType() {
        return 17;
    }

    /**
     * Only "adj" is transferred; the new instance keeps its own bounds and any other state it was
     * constructed with.
     */
    @Override
    public TextWarpShape copy() {
        CurvedWarpShape preset = new CurvedWarpShape();
        preset.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return preset;
    }

    @Override
    public PathBuilder getLayout() {
        // Clamps the stored value into 0..56338 before use. The default 45977 from
        // initAdjustValues already lies inside this range.
        double adj = clamp(0, this.getAdjustValues().getValue("adj"), 56338);
        double a = multiplyDivide(adj, this.getBounds().getSize().getHeight(), 100000);

        double ch = multiplyDivide(a, 3, 4);
        double ch1 = multiplyDivide(a, 5, 4);

        double dc = multiplyDivide(a, 3, 8);
        double dc1 = multiplyDivide(a, 1, 8);

        double y21 = addSubtract(this.getBounds().getSize().getHeight(), 0, dc);
        double y22 = addSubtract(dc1, this.getBounds().getSize().getHeight(), 0);

        double dxt1 = addSubtract(0, a, 0);
        double dxt2 = addSubtract(0, ch, 0);
        double dxt3 = addSubtract(0, ch1, 0);
        double dyr1 = addSubtract(0, dc, 0);
        double dyr2 = addSubtract(0, dc1, 0);

        double dyr21 = addSubtract(0, y21, 0);
        double dyr22 = addSubtract(0, y22, 0);

        // Both curves share horizontal control positions at one third and two thirds of the width.
        double dyr11 = addSubtract(0, this.getBounds().getSize().getWidth() / 3.0, 0);
        double dyr12 = addSubtract(this.getBounds().getSize().getWidth(), 0, this.getBounds().getSize().getWidth() / 3.0);

        double w = this.getBounds().getSize().getWidth();
        double h = this.getBounds().getSize().getHeight();

        PathBuilder builder = new PathBuilder(w, h, 0, false, true);

        // The upper curve starts at (0, dxt1) and ends at the top-right corner (w, 0). Its two
        // control points sit at heights dxt3 and dxt2.
        builder.startNewSegment();
        builder.extendSegment(0, dxt1);
        builder.addCubicPoints(new PointD2(dyr11, dxt3),
                new PointD2(dyr12, dxt2),
                new PointD2(w, 0.0));

        // The lower curve runs from (0, dyr21) to (w, dyr21). Both of its control points sit at
        // height dyr22, so it is symmetric about the middle of the width.
        builder.startNewSegment();
        builder.extendSegment(0, dyr21);
        builder.addCubicPoints(new PointD2(dyr11, dyr22),
                new PointD2(dyr12, dyr22),
                new PointD2(w, dyr21));

        return builder;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 45977);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
