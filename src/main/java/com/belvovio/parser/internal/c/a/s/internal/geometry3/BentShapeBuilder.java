/*
 * Builds a closed outline whose top and bottom edges are cubic curves joined by straight sides.
 * buildPath derives each coordinate from the shape's width and height and two adjust values: adj1,
 * limited to 0..20000, and adj2, limited to -10000..10000. It then draws the path and sets a
 * bounds rectangle, and initAdjustValues supplies the defaults 12500 and 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BentShapeBuilder extends PresetGeometry {
    public BentShapeBuilder(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double adj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), 20000.0D);
        double adj2 = clamp(-10000.0D, getAdjustValues().getValue("adj2"), 10000.0D);
        // With a 1000 x 400 shape and adj1 12500, adj1H = 50 and xc = 166.667. That puts the top
        // curve's control points at y -116.667 and 216.667 and the bottom edge at xc3 = 350.
        double adj1H = multiplyDivide(getContext().getSize().getHeight(), adj1, 100000.0D);
        double xc = multiplyDivide(adj1H, 10.0D, 3.0D);
        double xc1 = addSubtract(adj1H, 0.0D, xc);
        double xc2 = addSubtract(adj1H, xc, 0.0D);
        double xc3 = addSubtract(getContext().getSize().getHeight(), 0.0D, adj1H);
        double xc4 = addSubtract(xc3, 0.0D, xc);
        double xc5 = addSubtract(xc3, xc, 0.0D);
        double x2l = multiplyDivide(getContext().getSize().getWidth(), adj2, 100000.0D);
        double x2r = multiplyDivide(getContext().getSize().getWidth(), adj2, 50000.0D);
        double x2lm = MathHelper.abs(x2l);
        // A positive adj2 sets the bottom edge to the right of the top one, and a negative adj2
        // does the reverse; either way each edge is |x2r| shorter than the width. With width 1000
        // and adj2 5000, x2r = 100, so the top runs 0..900 and the bottom 100..1000.
        double x2rp = selectIfPositive(x2r, 0.0D, x2r);
        double x2ls2 = addSubtract(0.0D, 0.0D, x2rp);
        double dx5 = selectIfPositive(x2r, x2r, 0.0D);
        double x2rs2 = addSubtract(getContext().getSize().getWidth(), 0.0D, dx5);
        double hw = addDivide(x2rp, x2rs2, 3.0D);
        double a1 = addSubtract(x2ls2, hw, 0.0D);
        double a2 = addDivide(a1, x2rs2, 2.0D);
        double b1 = addSubtract(0.0D, dx5, 0.0D);
        double b2 = addSubtract(getContext().getSize().getWidth(), x2rp, 0.0D);
        double cx1 = addSubtract(b1, hw, 0.0D);
        double cx2 = addDivide(cx1, b2, 2.0D);
        addSubtract(getContext().getSize().getWidth(), 0.0D, x2lm);
        addSubtract(getContext().getSize().getWidth() / 2.0D, x2l, 0.0D);
        addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x2l);
        // Bounds span the horizontal overlap of both edges (100..900 in that example) and run
        // vertically from y4a to height minus y4a (100..300 for height 400).
        double x2ln = MathHelper.max(x2ls2, b1);
        double x2rn = MathHelper.min(x2rs2, b2);
        double y4a = multiplyDivide(getContext().getSize().getHeight(), adj1, 50000.0D);
        double y4b = addSubtract(getContext().getSize().getHeight(), 0.0D, y4a);
        GeometryPath path = new GeometryPath(getContext());
        path.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(x2ls2, adj1H);
        path.cubicTo(new PointD2(a1, xc1), new PointD2(a2, xc2), new PointD2(x2rs2, adj1H));
        path.lineTo(b2, xc3);
        path.cubicTo(new PointD2(cx2, xc5), new PointD2(cx1, xc4), new PointD2(b1, xc3));
        path.close();
        path.setBounds(new Rectangle3(x2ln, y4a, x2rn, y4b));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 12500.0D);
        adjustValues.addValue("adj2", 0.0D);
    }
}
