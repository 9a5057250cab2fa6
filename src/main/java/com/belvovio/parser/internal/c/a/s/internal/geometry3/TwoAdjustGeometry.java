/*
 * Builds a three-part path inside the extent. The first part is an outer ellipse made from four
 * arcs; the other two are closed arcs on an inner ellipse whose radii are reduced by a, placed
 * point-symmetric about the centre. buildPath derives the inner radii from the clamped adj,
 * computes the arcs' start angles, start points and shared sweep, and sets a text rectangle
 * centred in the extent. initAdjustValues gives adj its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.bundled.office.shapes.ms.System.MathHelper;

/**
 * Preset geometry with a single adjustment value.
 */
public class TwoAdjustGeometry extends PresetGeometry
{
    public TwoAdjustGeometry(ShapeContext shape)
    {
        super(shape);
    }

    /**
     * Builds path from shape parameters
     *
     * @return path object
     */
    @Override
    public GeometryPath buildPath() {
        // adj is held between 0 and 50000, so a is at most half the shorter side and the inner
        // radii x and y never go negative. Example: a 200×100 extent with the default of 18750
        // gives a = 18.75, x = 81.25 and y = 31.25.
        double adj = clamp(0.0D, getAdjustments().getValue("adj"), 50000.0D);
        double a = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), adj, 100000.0D);
        double x = addSubtract(getContext().getExtent().getX() / 2, 0.0D, a);
        double y = addSubtract(getContext().getExtent().getY() / 2, 0.0D, a);
        // dyc depends only on the width and height; dxc is then taken from the inner ellipse's
        // radius at dyc together with half of a.
        double dyc = radiansToAngle(getContext().getExtent().getX(), getContext().getExtent().getY());
        double dxc = radiansToAngle(multiplyDivide(x, y, hypot3(multiplySin(y, dyc), multiplyCos(x, dyc), 0.0D)), multiplyDivide(a, 1.0D, 2.0D));
        // x1 is the sweep shared by both inner arcs: -1.08E07 plus twice dxc.
        double x1 = addSubtract(-1.08E07, multiplyDivide(dxc, 2.0D, 1.0D), 0.0D);
        // swAng3 is the same angle that dyc uses, less dxc; swAng2 is 1.08E07 less again, so the
        // two arcs start that far apart.
        double swAng3 = addSubtract(radiansToAngle(getContext().getExtent().getX(), getContext().getExtent().getY()), 0.0D, dxc);
        double swAng2 = addSubtract(swAng3, 0.0D, 1.08E07);
        // g91 is x·y over the hypot3 of y·sin and x·cos at swAng3, which is the polar-form
        // distance from the centre to the inner ellipse at that angle. g92 and g93 split that
        // distance into offsets, which g94 to g97 add to and subtract from the centre to give two
        // mirrored start points.
        double g91 = multiplyDivide(x, y, hypot3(multiplySin(y, swAng3), multiplyCos(x, swAng3), 0.0D));
        double g92 = multiplySin(g91, swAng3);
        double g93 = multiplyCos(g91, swAng3);
        double g94 = addSubtract(getContext().getExtent().getX() / 2, g92, 0.0D);
        double g95 = addSubtract(getContext().getExtent().getY() / 2, g93, 0.0D);
        double g96 = addSubtract(getContext().getExtent().getX() / 2, 0.0D, g92);
        double g97 = addSubtract(getContext().getExtent().getY() / 2, 0.0D, g93);
        // The text rectangle is centred: from hc1 to g100 it spans half the width scaled by the
        // sine of 2700000 on each side of the centre, and from g101 to g102 it spans half the
        // height scaled by the cosine.
        double g98 = multiplySin(getContext().getExtent().getX() / 2, 2700000.0D);
        double hc2 = multiplyCos(getContext().getExtent().getY() / 2, 2700000.0D);
        double hc1 = addSubtract(getContext().getExtent().getX() / 2, 0.0D, g98);
        double g100 = addSubtract(getContext().getExtent().getX() / 2, g98, 0.0D);
        double g101 = addSubtract(getContext().getExtent().getY() / 2, 0.0D, hc2);
        double g102 = addSubtract(getContext().getExtent().getY() / 2, hc2, 0.0D);

        GeometryPath p_GeometryPath = new GeometryPath(getContext());
        p_GeometryPath.begin(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);
        // The outer ring starts at the left-edge midpoint. Its four arcTo calls each sweep
        // 5400000, from start angles 10800000, 16200000, 0 and 5400000; like the inner arcs, they
        // take the height radius before the width radius.
        p_GeometryPath.moveTo(0.0D, getContext().getExtent().getY() / 2);
        p_GeometryPath.arcTo(getContext().getExtent().getY() / 2, getContext().getExtent().getX() / 2, 10800000.0D, 5400000.0D);
        p_GeometryPath.arcTo(getContext().getExtent().getY() / 2, getContext().getExtent().getX() / 2, 16200000.0D, 5400000.0D);
        p_GeometryPath.arcTo(getContext().getExtent().getY() / 2, getContext().getExtent().getX() / 2, 0.0D, 5400000.0D);
        p_GeometryPath.arcTo(getContext().getExtent().getY() / 2, getContext().getExtent().getX() / 2, 5400000.0D, 5400000.0D);
        p_GeometryPath.close();

        // Each inner arc is its own subpath, so the close() after it joins the arc's end back to
        // its start point.
        p_GeometryPath.moveTo(g94, g95);
        p_GeometryPath.arcTo(y, x, swAng3, x1);
        p_GeometryPath.close();

        p_GeometryPath.moveTo(g96, g97);
        p_GeometryPath.arcTo(y, x, swAng2, x1);
        p_GeometryPath.close();

        p_GeometryPath.setTextRectangle(new Rectangle3(hc1, g101, g100, g102));

        return p_GeometryPath;
    }

    /**
     * Initializes shape adjustments
     *
     * @param e adjustment values object
     */
    @Override
    protected void initAdjustValues(Adjustments.AdjustmentValues e)
    {
        // The default of 18750 lies within the 0 to 50000 clamp that buildPath applies.
        e.add("adj", 18750.0D);
    }

}
