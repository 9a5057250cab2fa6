/*
 * Describes the warp layout for shape type 16. It is made of an outer ellipse that fills the
 * extent and an inner ellipse scaled by adj2, both drawn over an angular span chosen from adj1,
 * plus two straight runs between them. getLayout derives the start angles and sweeps from adj1 and
 * turns them into start points on each ellipse. It then emits six segments to a PathBuilder: two
 * arcs from angle g25, two straight runs, and two arcs from g11. duplicate copies adj1 and adj2
 * into a fresh instance, and cloneT returns that copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.bundled.office.shapes.ms.System.MathHelper;

/**
 * Text warp shape with type id 16.
 */
public class ShapeType16Geometry extends BoxLayout {
    /**
     * Gets predefined shape type
     *
     * @return shape type int id
     */
    @Override
    public int getShapeType() {
        return 16;
    }

    /**
     * Creates and initializes new object from current object values
     *
     * @return copy of current object
     */
    @Override
    public TextWarpShape duplicate() {
        // Only adj1 and adj2 are set on the copy by this method.
        ShapeType16Geometry shape = new ShapeType16Geometry();
        shape.getAdjustments().setValue("adj1", this.getAdjustments().getValue("adj1"));
        shape.getAdjustments().setValue("adj2", this.getAdjustments().getValue("adj2"));
        return shape;
    }

    /**
     * Gets layout object
     *
     * @return parser layout object
     */
    @Override
    public PathBuilder getLayout() {
        // adj1 is kept between 0 and 2.1599999E07, just below 21600000, which is the value the g20
        // branch subtracts adj1 from.
        double adj1 = clamp(0.0D, getAdjustments().getValue("adj1"), 2.1599999E07);
        // g10, g12 and g15 measure adj1 against 5400000, 10800000 and 16200000. Their signs choose
        // the branch at each level of the nested selectIfPositive calls below, so adj1 falls into
        // one of four ranges.
        double g10 = addSubtract(5400000.0D, 0.0D, adj1);
        double g12 = addSubtract(10800000.0D, 0.0D, adj1);
        double g15 = addSubtract(16200000.0D, 0.0D, adj1);
        double g20 = selectIfPositive(adj1, selectIfPositive(g10, addSubtract(21600000.0D, 0.0D, adj1), selectIfPositive(g12, 10800000.0D, selectIfPositive(g15, adj1, 0.0D))), 0.0D);
        // g20 is an angle derived from adj1 range by range, and g24 is its counterpart taken from
        // 21600000; g21 is the matching sweep, and g23 is its negation.
        double g24 = selectIfPositive(g20, addSubtract(21600000.0D, 0.0D, g20), 0.0D);
        double g21 = selectIfPositive(adj1, selectIfPositive(g10, multiplyDivide(g10, 2.0D, 1.0D), selectIfPositive(g12, 10800000.0D, selectIfPositive(g15, addSubtract(0.0D, 0.0D, multiplyDivide(g15, 2.0D, 1.0D)), addSubtract(0.0D, 0.0D, 10800000.0D)))), 10800000.0D);
        double g23 = addSubtract(0.0D, 0.0D, g21);
        // g12 decides which angle and sweep go to the first pair of arcs (g25, g19) and which go
        // to the second pair (g11, g16), so the pairs swap roles on either side of 10800000.
        double g25 = selectIfPositive(g12, g24, g20);
        double g11 = selectIfPositive(g12, g20, g24);
        double g19 = selectIfPositive(g12, g21, g23);
        double g16 = selectIfPositive(g12, g23, g21);
        // Each group of six lines turns an angle into a point on an ellipse: it takes the cos and
        // sin parts against the two radii, combines them through the ratio helpers into x and y
        // offsets, and adds half the extent. This group finds the point on the outer ellipse at
        // g25.
        double g28 = multiplyCos(getContext().getExtent().getX() / 2.0D, g25);
        double g27 = multiplySin(getContext().getExtent().getY() / 2.0D, g25);
        double g29 = multiplyCosRatio(getContext().getExtent().getX() / 2.0D, g27, g28);
        double g26 = multiplySinRatio(getContext().getExtent().getY() / 2.0D, g27, g28);
        double g31 = addSubtract(getContext().getExtent().getX() / 2, g29, 0.0D);
        double g30 = addSubtract(getContext().getExtent().getY() / 2, g26, 0.0D);
        double g33 = multiplyCos(getContext().getExtent().getX() / 2.0D, g11);
        double g32 = multiplySin(getContext().getExtent().getY() / 2.0D, g11);
        double g34 = multiplyCosRatio(getContext().getExtent().getX() / 2.0D, g32, g33);
        double g39 = multiplySinRatio(getContext().getExtent().getY() / 2.0D, g32, g33);
        double g36 = addSubtract(getContext().getExtent().getX() / 2, g34, 0.0D);
        double g35 = addSubtract(getContext().getExtent().getY() / 2, g39, 0.0D);
        // adj2 is held between 40000 and 99000 and scaled by 1/100000, so the inner radii g49 and
        // g48 are that share of the half width and half height; the default of 50000 makes them
        // half of each.
        double g43 = multiplyDivide(clamp(40000.0D, getAdjustments().getValue("adj2"), 99000.0D), 1.0D, 100000.0D);
        double g49 = multiplyDivide(getContext().getExtent().getX() / 2.0D, g43, 1.0D);
        double g48 = multiplyDivide(getContext().getExtent().getY() / 2.0D, g43, 1.0D);
        double g47 = multiplyCos(g49, g25);
        double g46 = multiplySin(g48, g25);
        double g50 = multiplyCosRatio(g49, g46, g47);
        double g45 = multiplySinRatio(g48, g46, g47);
        double g52 = addSubtract(getContext().getExtent().getX() / 2, g50, 0.0D);
        double g51 = addSubtract(getContext().getExtent().getY() / 2, g45, 0.0D);
        double g54 = multiplyCos(g49, g11);
        double g53 = multiplySin(g48, g11);
        double g55 = multiplyCosRatio(g49, g53, g54);
        double g59 = multiplySinRatio(g48, g53, g54);
        double g57 = addSubtract(getContext().getExtent().getX() / 2, g55, 0.0D);
        double g56 = addSubtract(getContext().getExtent().getY() / 2, g59, 0.0D);
        // g62 and g64 sit g61 above and below the centre. Because adj2 is at least 40000, g61,
        // which is half of the half-height less g48, stays below the inner radius g48, so both
        // runs lie within the inner ellipse's height.
        double g61 = multiplyDivide(addSubtract(getContext().getExtent().getY() / 2, 0.0D, g48), 1.0D, 2.0D);
        double g62 = addSubtract(getContext().getExtent().getY() / 2, 0.0D, g61);
        double g64 = addSubtract(getContext().getExtent().getY() / 2, g61, 0.0D);
        // g66 is g49·sqrt(1 − g61²/g48²), the half-width of the inner ellipse at a vertical offset
        // of g61 from its centre, so g72 and g74 put the ends of each run on that ellipse. The
        // square root's argument stays positive because g61 < g48.
        double g66 = MathHelper.sqrt(multiplyDivide(addSubtract(1.0D, 0.0D, multiplyDivide(multiplyDivide(g61, g61, 1.0D), 1.0D, multiplyDivide(g48, g48, 1.0D))), multiplyDivide(g49, g49, 1.0D), 1.0D));
        double g72 = addSubtract(getContext().getExtent().getX() / 2, 0.0D, g66);
        double g74 = addSubtract(getContext().getExtent().getX() / 2, g66, 0.0D);
        double g76 = multiplyCos(g49, getAdjustments().getValue("adj1"));
        double g75 = multiplySin(g48, getAdjustments().getValue("adj1"));
        double g77 = multiplyCosRatio(g49, g75, g76);
        double g73 = multiplySinRatio(g48, g75, g76);
        addSubtract(getContext().getExtent().getX() / 2, g77, 0.0D);
        addSubtract(getContext().getExtent().getY() / 2, g73, 0.0D);

        // Every segment follows the same order: startNewSegment, one extendSegment for the start
        // point, then addArc or addMove. addArc receives the height radius before the width
        // radius.
        PathBuilder p_PathBuilder = new PathBuilder(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);

        p_PathBuilder.startNewSegment();
        p_PathBuilder.extendSegment(g31, g30);
        p_PathBuilder.addArc(getContext().getExtent().getY() / 2.0, getContext().getExtent().getX() / 2.0, g25, g19);

        p_PathBuilder.startNewSegment();
        p_PathBuilder.extendSegment(g52, g51);
        // The inner arc uses the same start angle and sweep as the outer one, so the two arcs stay
        // aligned.
        p_PathBuilder.addArc(g48, g49, g25, g19);

        p_PathBuilder.startNewSegment();
        // Both straight runs span from g72 to g74, at the fixed heights g62 and g64.
        p_PathBuilder.extendSegment(g72, g62);
        p_PathBuilder.addMove(g74, g62);

        p_PathBuilder.startNewSegment();
        p_PathBuilder.extendSegment(g72, g64);
        p_PathBuilder.addMove(g74, g64);

        p_PathBuilder.startNewSegment();
        // The second pair draws the inner arc before the outer one, the reverse of the order used
        // for the first pair.
        p_PathBuilder.extendSegment(g57, g56);
        p_PathBuilder.addArc(g48, g49, g11, g16);

        p_PathBuilder.startNewSegment();
        p_PathBuilder.extendSegment(g36, g35);
        p_PathBuilder.addArc(getContext().getExtent().getY() / 2.0, getContext().getExtent().getX() / 2.0, g11, g16);

        return p_PathBuilder;
    }

    /**
     * Initializes shape adjustments
     *
     * @param e adjustment values object
     */
    @Override
    protected void initAdjustValues(Adjustments.AdjustmentValues e) {
        // The default adj1 of 10800000 is the point where g12 is zero; the default adj2 of 50000
        // makes the inner ellipse half size.
        e.add("adj1", 1.08E07);
        e.add("adj2", 50000.0D);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return copy of current object
     */
    @Override
    public Object cloneT() {
        // Returns a fresh instance made by duplicate, which carries only adj1 and adj2.
        return duplicate();
    }
}
