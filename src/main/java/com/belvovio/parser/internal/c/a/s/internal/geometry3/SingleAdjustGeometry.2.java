package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.bundled.office.shapes.ms.System.MathHelper;

/**
 * Preset geometry with a single adjustment value.
 */
public class SingleAdjustGeometry extends PresetGeometry {
    public SingleAdjustGeometry(ShapeContext shape) {
        super(shape);
    }

    /**
     * Builds path from shape parameters
     *
     * @return path object
     */
    @Override
    public GeometryPath buildPath() {
        // Upper bound for adj grows with width over the shorter side, so the tip depth a can reach
        // the full width but no more.
        double maxAdj = multiplyDivide(100000.0D, getContext().getExtent().getX(), MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()));
        double adj = clamp(0.0D, getAdjustments().getValue("adj"), maxAdj);
        // Tip depth in shape units; with width 200, height 100 and adj 50000 this is 50.
        double a = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), adj, 100000.0D);
        double x1 = addSubtract(getContext().getExtent().getX(), 0.0D, a);
        // Text area spans from the left edge to midway along the sloped tip.
        double midX = addDivide(x1, getContext().getExtent().getX(), 2.0D);
        // This result is discarded and has no effect on the path.
        multiplyDivide(x1, 1.0D, 2.0D);

        GeometryPath p_GeometryPath = new GeometryPath(getContext());
        p_GeometryPath.begin(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);
        p_GeometryPath.moveTo(0.0D, 0.0D);
        p_GeometryPath.lineTo(x1, 0.0D);
        // The point sits at mid-height on the right edge; x1 is where the straight top and bottom
        // end.
        p_GeometryPath.lineTo(getContext().getExtent().getX(), getContext().getExtent().getY() / 2);
        p_GeometryPath.lineTo(x1, getContext().getExtent().getY());
        p_GeometryPath.lineTo(0.0D, getContext().getExtent().getY());
        p_GeometryPath.close();
        p_GeometryPath.setTextRectangle(new Rectangle3(0.0D, 0.0D, midX, getContext().getExtent().getY()));

        return p_GeometryPath;
    }

    /**
     * Initializes shape adjustments
     *
     * @param e adjustment values object
     */
    @Override
    protected void initAdjustValues(Adjustments.AdjustmentValues e) {
        e.add("adj", 50000.0D);
    }

}
