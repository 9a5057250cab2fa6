/*
 * Builds a closed fourteen-vertex outline around the shape's half-width, plus a rectangle taken
 * from its inner vertices. buildGeometry reads the owner's size and the "adj", "hf" and "vf"
 * values, whose defaults initAdjustValues seeds; the keys must match on both sides. The outer
 * offsets fh and fv scale the half-width and half-height by hf and vf. The inner offsets th and tv
 * are fh and fv passed to multiplyDivide with adj over 50000, so adj sets how far the inner
 * vertices sit from the centre.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;

public class FlipAdjustGeometry extends PresetGeometry {
    public FlipAdjustGeometry(ShapeContext shapeContext) {
        super(shapeContext);
    }

    @Override
    public GeometryPath buildGeometry() {
        // The clamp's upper bound of 50000 equals the divisor used for th and tv below, so adj at
        // its maximum gives multiplyDivide equal numerator and denominator.
        double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        double fh = multiplyDivide(getOwner().getSize().getWidth() / 2, getAdjustValues().get("hf"), 100000);
        double fv = multiplyDivide(getOwner().getSize().getHeight() / 2, getAdjustValues().get("vf"), 100000);
        // ss is computed exactly as fv is, and it is the vertical reference from which every y
        // coordinate below is offset.
        double ss = multiplyDivide(getOwner().getSize().getHeight() / 2, getAdjustValues().get("vf"), 100000);
        double fhl = multiplyDivide(fh, 97493, 100000);
        double fhZ28d = multiplyDivide(fh, 78183, 100000);
        double fhZ38c = multiplyDivide(fh, 43388, 100000);
        double fvZ82f = multiplyDivide(fv, 62349, 100000);
        double fvZ8d5 = multiplyDivide(fv, 22252, 100000);
        double fvZ5a1 = multiplyDivide(fv, 90097, 100000);
        // Each x pair, such as x1 and x1r, passes the same offset to addSubtract in opposite
        // argument slots around the half-width, so the two points of a pair land on either side of
        // it.
        double x1 = addSubtract(getOwner().getSize().getWidth() / 2, 0, fhl);
        double x2 = addSubtract(getOwner().getSize().getWidth() / 2, 0, fhZ28d);
        double x3 = addSubtract(getOwner().getSize().getWidth() / 2, 0, fhZ38c);
        double x3r = addSubtract(getOwner().getSize().getWidth() / 2, fhZ38c, 0);
        double x2r = addSubtract(getOwner().getSize().getWidth() / 2, fhZ28d, 0);
        double x1r = addSubtract(getOwner().getSize().getWidth() / 2, fhl, 0);
        double yb = addSubtract(ss, 0, fvZ82f);
        double y2 = addSubtract(ss, fvZ8d5, 0);
        double yt = addSubtract(ss, fvZ5a1, 0);
        double th = multiplyDivide(fh, adj, 50000);
        double tv = multiplyDivide(fv, adj, 50000);
        double thl = multiplyDivide(th, 97493, 100000);
        double thZ28d = multiplyDivide(th, 78183, 100000);
        double thZ38c = multiplyDivide(th, 43388, 100000);
        double xAlPos = addSubtract(getOwner().getSize().getWidth() / 2, 0, thl);
        double xA2 = addSubtract(getOwner().getSize().getWidth() / 2, 0, thZ28d);
        double xA3 = addSubtract(getOwner().getSize().getWidth() / 2, 0, thZ38c);
        double xAl = addSubtract(getOwner().getSize().getWidth() / 2, thZ38c, 0);
        double xAr = addSubtract(getOwner().getSize().getWidth() / 2, thZ28d, 0);
        double xAr2 = addSubtract(getOwner().getSize().getWidth() / 2, thl, 0);
        double tvZ5a1 = multiplyDivide(tv, 90097, 100000);
        double tvZ8d5 = multiplyDivide(tv, 22252, 100000);
        double tvZ82f = multiplyDivide(tv, 62349, 100000);
        double ytPos = addSubtract(ss, 0, tvZ5a1);
        double yr = addSubtract(ss, 0, tvZ8d5);
        double yl = addSubtract(ss, tvZ82f, 0);
        double yt2 = addSubtract(ss, tv, 0);
        double yb2 = addSubtract(ss, 0, tv);

        GeometryPath textPath = new GeometryPath(getOwner());
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        // The vertices alternate between outer points (the x1, x2, x3 families with y2, yb, yt)
        // and inner points (the xA families with yr, ytPos, yl). (half-width, 0) is the top vertex
        // and (half-width, yt2) the lower inner one, and closePath joins (xA2, yl) back to (x1,
        // y2).
        textPath.moveTo(x1, y2);
        textPath.lineTo(xAlPos, yr);
        textPath.lineTo(x2, yb);
        textPath.lineTo(xA3, ytPos);
        textPath.lineTo(getOwner().getSize().getWidth() / 2, 0);
        textPath.lineTo(xAl, ytPos);
        textPath.lineTo(x2r, yb);
        textPath.lineTo(xAr2, yr);
        textPath.lineTo(x1r, y2);
        textPath.lineTo(xAr, yl);
        textPath.lineTo(x3r, yt);
        textPath.lineTo(getOwner().getSize().getWidth() / 2, yt2);
        textPath.lineTo(x3, yt);
        textPath.lineTo(xA2, yl);
        textPath.closePath();
        // The rectangle spans from the inner-vertex coordinates xA2 and ytPos to xAr and yl, and
        // it is attached to the same path.
        Rectangle3 rect = new Rectangle3(xA2, ytPos, xAr, yl);
        textPath.addRectangle(rect);

        return textPath;
    }


    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 34601);
        adjustValues.addValue("hf", 102572);
        adjustValues.addValue("vf", 105210);
    }
}
