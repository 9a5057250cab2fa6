/*
 * Builds a three-subpath figure from the owner's size and from adj1, adj2 and adj3, whose defaults
 * initAdjustValues seeds. The values are clamped in a fixed order because the bound for adj3 is
 * computed from the earlier results. a1, a2 and a3 each scale the shorter of height and width, and
 * every arcTo passes the height and xm as its first two arguments.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class TripleAdjustGeometry extends PresetGeometry {

    public TripleAdjustGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        // adj1Max, computed from the width over the shorter side, is the upper bound passed for
        // adj2, not for adj1.
        double adj1Max = multiplyDivide(50000, getOwner().getSize().getWidth(), MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj2Const = clamp(0, getAdjustValues().get("adj2"), adj1Max);
        double adj1Const = clamp(0, getAdjustValues().get("adj1"), 100000);
        double a1 = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj1Const, 100000);
        double a2 = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj2Const, 100000);
        double maxAdj3Calc = addDivide(a1, a2, 4.0);
        double xm = addSubtract(getOwner().getSize().getWidth() / 2, 0, maxAdj3Calc);
        double dxppss = multiplyDivide(xm, 2, 1);
        double dyttss = multiplyDivide(MathHelper.sqrt(addSubtract(multiplyDivide(dxppss, dxppss, 1), 0, multiplyDivide(a1, a1, 1))), getOwner().getSize().getHeight(), dxppss);
        // maxAdj3Calc2 comes from dyttss, which depends on xm and a1, so the adj3 clamp has to
        // follow the adj1 and adj2 clamps.
        double maxAdj3Calc2 = multiplyDivide(100000, dyttss, MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj3Const = clamp(0, getAdjustValues().get("adj3"), maxAdj3Calc2);
        double a3 = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj3Const, 100000);
        double xl = addSubtract(xm, a1, 0);
        double dxpps = multiplyDivide(getOwner().getSize().getHeight(), getOwner().getSize().getHeight(), 1);
        double dypps = multiplyDivide(a3, a3, 1);
        double dypptt = addSubtract(dxpps, 0, dypps);
        // dyptt takes the square root of dypptt (the height times itself, less a3 times itself,
        // through the helpers) and rescales it by xm over the height. It then offsets xm and xl to
        // give xt and xb.
        double dyptt = multiplyDivide(MathHelper.sqrt(dypptt), xm, getOwner().getSize().getHeight());
        double xt = addSubtract(xm, dyptt, 0);
        double xb = addSubtract(xl, dyptt, 0);
        double a2cadj2 = multiplyDivide(addSubtract(a2, 0, a1), 1, 2);
        double xlPos = addSubtract(xt, 0, a2cadj2);
        double xrPos = addSubtract(xb, a2cadj2, 0);
        double xlPos2 = multiplyDivide(a2, 1, 2);
        double xr = addSubtract(getOwner().getSize().getWidth(), 0, xlPos2);
        double yb = addSubtract(getOwner().getSize().getHeight(), 0, a3);
        // stAngCsadj3 and ang0 come from radiansToAngle and are combined with the constants used
        // in the arcTo calls to give the arguments wd2, stAng, swAng, a1Prime and swAng2.
        double stAngCsadj3 = radiansToAngle(a3, dyptt);
        double stAng = addSubtract(0, 0, stAngCsadj3);
        double ang2 = addSubtract(getOwner().getSize().getHeight(), 0, dyttss);
        double xm2 = addDivide(xm, xl, 2);
        double ang0 = radiansToAngle(dyttss, multiplyDivide(a1, 1, 2));
        double wd2 = addSubtract(1.62E7, stAngCsadj3, 0);
        double swAng = addSubtract(1.62E7, 0, ang0);
        double a1Prime = addSubtract(ang0, 0, 5400000);
        double swAng2 = addSubtract(5400000, ang0, 0);

        GeometryPath textPath = new GeometryPath(getOwner());
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, false);
        // The first subpath is a closed outline: from (xr, height) through xlPos and xt, then an
        // arc, the top at xl, a second arc, and back through xrPos.
        textPath.moveTo(xr, getOwner().getSize().getHeight());
        textPath.lineTo(xlPos, yb);
        textPath.lineTo(xt, yb);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, wd2, stAng);
        textPath.lineTo(xl, 0);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, 1.62e7, stAngCsadj3);
        textPath.lineTo(xrPos, yb);
        textPath.closePath();
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 2, false, false);
        // The second subpath, started with a different third argument, is a closed region from
        // (xm2, ang2) through two arcs and the bottom-left corner.
        textPath.moveTo(xm2, ang2);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, swAng, a1Prime);
        textPath.lineTo(0, getOwner().getSize().getHeight());
        textPath.arcTo(getOwner().getSize().getHeight(), xm, 1.08E7, swAng2);
        textPath.closePath();
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        // The third subpath retraces points of the first two in one run and is not closed; unlike
        // the others, it passes true as the last startPath argument.
        textPath.moveTo(xm2, ang2);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, swAng, a1Prime);
        textPath.lineTo(0, getOwner().getSize().getHeight());
        textPath.arcTo(getOwner().getSize().getHeight(), xm, 1.08E7, 5400000);
        textPath.lineTo(xl, 0);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, 1.62E7, stAngCsadj3);
        textPath.lineTo(xrPos, yb);
        textPath.lineTo(xr, getOwner().getSize().getHeight());
        textPath.lineTo(xlPos, yb);
        textPath.lineTo(xt, yb);
        textPath.arcTo(getOwner().getSize().getHeight(), xm, wd2, stAng);

        // The rectangle added here covers the whole shape, from (0, 0) to the full width and
        // height.
        Rectangle3 rect = new Rectangle3(0, 0, getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        textPath.addRectangle(rect);

        return textPath;
    }

    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj1", 25000);
        adjustValues.addValue("adj2", 50000);
        adjustValues.addValue("adj3", 25000);
    }
}
