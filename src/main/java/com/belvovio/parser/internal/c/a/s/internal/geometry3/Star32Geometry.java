/*
 * Builds a fixed jagged star outline from one starting point and twenty-seven line segments. The
 * vertices are fixed numbers lying within 0..21600 on both axes, the same values passed to addArc.
 * The width and height of the shape affect only the guides scaled from those numbers, and the text
 * rectangle is built from four of them. There are no adjustment values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Describes an irregular star-shaped seal.
 */
public class Star32Geometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public Star32Geometry(ShapeContext context) {
        super(context);
    }

    /**
     * Sets default values for adjust values.
     */
    @Override
    protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) {
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        // Each guide scales a fixed numerator over 21600 by the width or height. For a width of
        // 216, sin16th is 216*5372/21600 = 53.72.
        double sin32th = multiplyDivide(getContext().getSize().getWidth(), 9722, 21600);
        double sin16th = multiplyDivide(getContext().getSize().getWidth(), 5372, 21600);
        double cos32nd = multiplyDivide(getContext().getSize().getWidth(), 11612, 21600);
        double cos16th = multiplyDivide(getContext().getSize().getWidth(), 14640, 21600);
        double cos32th = multiplyDivide(getContext().getSize().getHeight(), 1887, 21600);
        double cos16thv = multiplyDivide(getContext().getSize().getHeight(), 6382, 21600);
        double cos32ndv = multiplyDivide(getContext().getSize().getHeight(), 12877, 21600);
        double cos16thvsd = multiplyDivide(getContext().getSize().getHeight(), 19712, 21600);
        double cosinus3 = multiplyDivide(getContext().getSize().getHeight(), 18842, 21600);
        double cosinus4 = multiplyDivide(getContext().getSize().getHeight(), 15935, 21600);
        double cosinus5 = multiplyDivide(getContext().getSize().getHeight(), 6645, 21600);


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(21600, 21600, 0, false, true);
        // The vertices are not computed from the shape size, so the outline keeps the same form
        // whatever the width and height.
        newGeometryPath.moveTo(11462, 4342);
        newGeometryPath.lineTo(14790, 0);
        newGeometryPath.lineTo(14525, 5777);
        newGeometryPath.lineTo(18007, 3172);
        newGeometryPath.lineTo(16380, 6532);
        newGeometryPath.lineTo(21600, 6645);
        newGeometryPath.lineTo(16985, 9402);
        newGeometryPath.lineTo(18270, 11290);
        newGeometryPath.lineTo(16380, 12310);
        newGeometryPath.lineTo(18877, 15632);
        newGeometryPath.lineTo(14640, 14350);
        newGeometryPath.lineTo(14942, 17370);
        newGeometryPath.lineTo(12180, 15935);
        newGeometryPath.lineTo(11612, 18842);
        newGeometryPath.lineTo(9872, 17370);
        newGeometryPath.lineTo(8700, 19712);
        newGeometryPath.lineTo(7527, 18125);
        newGeometryPath.lineTo(4917, 21600);
        newGeometryPath.lineTo(4805, 18240);
        newGeometryPath.lineTo(1285, 17825);
        newGeometryPath.lineTo(3330, 15370);
        newGeometryPath.lineTo(0, 12877);
        newGeometryPath.lineTo(3935, 11592);
        newGeometryPath.lineTo(1172, 8270);
        newGeometryPath.lineTo(5372, 7817);
        newGeometryPath.lineTo(4502, 3625);
        newGeometryPath.lineTo(8550, 6382);
        newGeometryPath.lineTo(9722, 1887);
        newGeometryPath.closePath();
        // The four numerators used here are 5372, 6382, 14640 and 15935, which match vertex
        // coordinates at the lineTo calls to (5372, 7817), (8550, 6382), (14640, 14350) and
        // (12180, 15935). On a 21600x21600 shape the text box is exactly (5372, 6382, 14640,
        // 15935).
        newGeometryPath.setTextRect(new Rectangle3(sin16th, cos16thv, cos16th, cosinus4));
        return newGeometryPath;
    }
}
