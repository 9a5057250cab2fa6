/*
 * Builds a closed outline from four chained arc segments starting at the middle of the left edge,
 * and insets the text rectangle from the centre. Each segment starts at the previous start plus
 * its 5400000 sweep, with 21600000 wrapping to 0, so the four sweeps add up to 21600000. The
 * adjustment defaults are empty and no adjustments are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Describes an ellipse
 */
public class CubeFrameGeometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public CubeFrameGeometry(ShapeContext context) {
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
        // idx and idy scale the half width and half height by the same angle constant through
        // multiplySin and multiplyCos. The text box spans from centre minus to centre plus these
        // offsets on each axis.
        double idx = multiplySin(getContext().getSize().getWidth() / 2, 2700000);
        double idy = multiplyCos(getContext().getSize().getHeight() / 2, 2700000);
        double il = addSubtract(getContext().getSize().getWidth() / 2, 0, idx);
        double ir = addSubtract(getContext().getSize().getWidth() / 2, idx, 0);
        double it = addSubtract(getContext().getSize().getHeight() / 2, 0, idy);
        double ib = addSubtract(getContext().getSize().getHeight() / 2, idy, 0);


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        newGeometryPath.moveTo(0, getContext().getSize().getHeight() / 2);
        // The radii are passed as half the height followed by half the width, and this order is
        // kept the same in all four segments.
        newGeometryPath.addArcSegment(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 10800000, 5400000);
        newGeometryPath.addArcSegment(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 16200000, 5400000);
        newGeometryPath.addArcSegment(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 0, 5400000);
        newGeometryPath.addArcSegment(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 5400000, 5400000);
        newGeometryPath.closePath();
        newGeometryPath.setTextRect(new Rectangle3(il, it, ir, ib));
        return newGeometryPath;
    }
}
