package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Text warp shape with type id 38.
 */
public class ShapeType38Geometry extends PathSegmentsBuilder {
    /**
     * Gets predefined shape type
     *
     * @return shape type int id
     */
    @Override
    public int getShapeType() {
        return 38;
    }

    /**
     * Creates and initializes new object from current object values
     *
     * @return copy of current object
     */
    @Override
    public TextWarpShape duplicate() {
        ShapeType38Geometry shape = new ShapeType38Geometry();
        shape.getAdjustments().setValue("adj", this.getAdjustments().getValue("adj"));
        return shape;
    }

    /**
     * Gets layout object
     *
     * @return parser layout object
     */
    @Override
    public PathBuilder getLayout() {
        // The adjustment is held to 28569..100000 and read as a fraction of 100000 of the height,
        // so the default 44445 on a height of 900 gives a dy of about 400.
        double dy = multiplyDivide(clamp(28569.0D, getAdjustments().getValue("adj"), 100000.0D), getContext().getExtent().getY(), 100000.0D);
        double y1 = addSubtract(0.0D, dy, 0.0D);
        double y2 = addSubtract(getContext().getExtent().getY(), 0.0D, dy);

        PathBuilder p_PathBuilder = new PathBuilder(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);
        p_PathBuilder.startNewSegment();
        p_PathBuilder.extendSegment(0.0D, 0.0D);
        // First guide line runs from the top-left corner down to height minus dy at the right
        // edge.
        p_PathBuilder.addMove(getContext().getExtent().getX(), y2);

        p_PathBuilder.startNewSegment();
        // Second guide line starts dy below the top on the left and ends at the bottom-right
        // corner.
        p_PathBuilder.extendSegment(0.0D, y1);
        p_PathBuilder.addMove(getContext().getExtent().getX(), getContext().getExtent().getY());

        return p_PathBuilder;
    }

    @Override
    protected void initAdjustValues(Adjustments.AdjustmentValues e) {
        // Default adjustment; duplicate copies only this key, so a new key must be copied there
        // too.
        e.add("adj", 44445.0D);
    }

    @Override
    public Object cloneT() {
        return this.duplicate();
    }

}
