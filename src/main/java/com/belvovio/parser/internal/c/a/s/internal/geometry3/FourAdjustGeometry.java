/*
 * Builds a closed polygon inside the shape extent: a point at the middle of the left edge, a head
 * that reaches to x3, a narrower neck out to midX, and a full-height block from midX to the right
 * edge. The block also serves as the text rectangle. buildPath clamps the four adjustments against
 * each other before it derives any coordinate, so the head, neck and block stay ordered inside the
 * extent. initAdjustValues supplies the defaults that those clamps start from.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.bundled.office.shapes.ms.System.MathHelper;

/**
 * Preset geometry with four adjustment values.
 */
public class FourAdjustGeometry extends PresetGeometry {
    public FourAdjustGeometry(ShapeContext shape) {
        super(shape);
    }

    /**
     * Builds path from shape parameters
     *
     * @return path object
     */
    @Override
    public GeometryPath buildPath() {
        double maxAdj2 = multiplyDivide(50000.0D, getContext().getExtent().getY(), MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()));
        // adj2 sets the head half-height dy1; its cap, maxAdj2, is 50000 scaled by the height over
        // the shorter side.
        double adj2 = clamp(0.0D, getAdjustments().getValue("adj2"), maxAdj2);
        double a2 = multiplyDivide(adj2, 2.0D, 1.0D);
        // adj1 is capped at twice adj2, and dy2 divides by 200000 where dy1 divides by 100000, so
        // the neck half-height dy2 never exceeds dy1.
        double ah = clamp(0.0D, getAdjustments().getValue("adj1"), a2);
        double maxAdj = multiplyDivide(100000.0D, getContext().getExtent().getX(), MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()));
        double adj = clamp(0.0D, getAdjustments().getValue("adj3"), maxAdj);
        double a3 = addSubtract(100000.0D, 0.0D, multiplyDivide(adj, MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), getContext().getExtent().getX()));
        // adj4 is capped by a3, which is 100000 less the share of the width that x3 uses, so midX
        // (the width minus x8) never falls left of x3. Example for a 100×100 extent with the
        // defaults: adj3 of 25000 gives x3 = 25 and a3 = 75000, and adj4 of 64977 gives x8 =
        // 64.977 and midX = 35.023.
        double ahInverse = clamp(0.0D, getAdjustments().getValue("adj4"), a3);
        double dy1 = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), adj2, 100000.0D);
        double dy2 = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), ah, 200000.0D);
        // x1, x2, x5 and x6 are vertical positions mirrored around half the height; for a 100×100
        // extent with the defaults, dy1 = 25 and dy2 = 12.5 give 25, 37.5, 62.5 and 75.
        double x1 = addSubtract(getContext().getExtent().getY() / 2, 0.0D, dy1);
        double x2 = addSubtract(getContext().getExtent().getY() / 2, 0.0D, dy2);
        double x5 = addSubtract(getContext().getExtent().getY() / 2, dy2, 0.0D);
        double x6 = addSubtract(getContext().getExtent().getY() / 2, dy1, 0.0D);
        double x3 = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), adj, 100000.0D);
        double x8 = multiplyDivide(getContext().getExtent().getX(), ahInverse, 100000.0D);
        double midX = addSubtract(getContext().getExtent().getX(), 0.0D, x8);
        addDivide(midX, getContext().getExtent().getX(), 2.0D);

        GeometryPath p_GeometryPath = new GeometryPath(getContext());
        p_GeometryPath.begin(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);

        // The outline goes from the left-edge midpoint to the head, along the upper side of the
        // neck, around the block, and back along the lower side; close() joins (x3, x6) to the
        // start.
        p_GeometryPath.moveTo(0.0D, getContext().getExtent().getY() / 2);
        p_GeometryPath.lineTo(x3, x1);
        p_GeometryPath.lineTo(x3, x2);
        p_GeometryPath.lineTo(midX, x2);
        p_GeometryPath.lineTo(midX, 0.0D);
        p_GeometryPath.lineTo(getContext().getExtent().getX(), 0.0D);
        p_GeometryPath.lineTo(getContext().getExtent().getX(), getContext().getExtent().getY());
        p_GeometryPath.lineTo(midX, getContext().getExtent().getY());
        p_GeometryPath.lineTo(midX, x5);
        p_GeometryPath.lineTo(x3, x5);
        p_GeometryPath.lineTo(x3, x6);
        p_GeometryPath.close();

        // The text rectangle covers only the block, from midX to the right edge over the full
        // height.
        p_GeometryPath.setTextRectangle(new Rectangle3(midX, 0.0D, getContext().getExtent().getX(), getContext().getExtent().getY()));
        return p_GeometryPath;
    }

    /**
     * Initializes shape adjustments
     *
     * @param e adjustment values object
     */
    @Override
    protected void initAdjustValues(Adjustments.AdjustmentValues e) {
        e.add("adj1", 25000.0D);
        e.add("adj2", 25000.0D);
        e.add("adj3", 25000.0D);
        // These defaults lie inside their clamps on any extent whose sides are equal: maxAdj2 is
        // 50000, and a3 is 75000, which is above 64977.
        e.add("adj4", 64977.0D);
    }
}
