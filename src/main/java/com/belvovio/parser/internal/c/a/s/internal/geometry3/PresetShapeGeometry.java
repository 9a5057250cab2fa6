/*
 * Computes the outline of a preset shape from five adjust values and the shape's width and height,
 * then returns it as a GeometryPath. buildPath evaluates a fixed chain of guide formulas through
 * inherited helpers such as clamp, multiplyDivide, addSubtract, multiplyCos and selectIfPositive.
 * Each value depends only on the size, the adjust values and the values computed above it. Two
 * intersection blocks produce candidate points, and cond chooses between those and simpler offset
 * points. setDefaults registers a value for each of the five adjust names read here.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PresetShapeGeometry extends PresetGeometry
{

    public PresetShapeGeometry(ShapeContext context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        // adj5 is clamped first because its result bounds adj1 through ya1, so adj1 cannot be
        // clamped before ya1 exists.
        double adj5 = clamp(0.0, getAdjustValues().getValue("adj5"), 25000.0);
        double ya1 = multiplyDivide(adj5, 2.0, 1.0);
        double adj1 = clamp(0.0, getAdjustValues().getValue("adj1"), ya1);
        // adj3 has a lower bound of 1 where adj4 allows 0. Both stop at 21599999, one below the
        // 21600000 that the later selectIfPositive steps add and subtract.
        double adj3 = clamp(1.0, getAdjustValues().getValue("adj3"), 21599999.0);
        double adj4 = clamp(0.0, getAdjustValues().getValue("adj4"), 21599999.0);

        // dr and iwd2 both start from the smaller of height and width, for example 100 for a 200
        // by 100 shape, combined with adj1 and adj5 over 100000.
        double dr =
            multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0);
        double iwd2 =
            multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj5, 100000.0);
        double rw = multiplyDivide(dr, 1.0, 2.0);
        // cd4 and cd5 come from half the width and half the height, so each follows its own axis;
        // cd2 and cd3 then combine them with dr.
        double cd4 = addSubtract(getContext().getSize().getWidth() / 2.0, rw, iwd2);
        double cd5 = addSubtract(getContext().getSize().getHeight() / 2.0, rw, iwd2);
        double cd2 = addSubtract(cd4, 0.0, dr);
        double cd3 = addSubtract(cd5, 0.0, dr);
        double ox = addSubtract(cd2, rw, 0.0);
        double oy = addSubtract(cd3, rw, 0.0);
        // This multiplyCos, multiplySin, multiplyCosRatio, multiplySinRatio group turns the pair
        // ox, oy and an angle into sa, ca. The same four-call pattern recurs below for rot2, adj4,
        // rotNeg, swRad and ah7 with other pairs.
        double st = multiplyCos(ox, adj3);
        double ct = multiplySin(oy, adj3);
        double sa = multiplyCosRatio(ox, ct, st);
        double ca = multiplySinRatio(oy, ct, st);
        double d1 = addSubtract(getContext().getSize().getWidth() / 2.0, sa, 0.0);
        double d2 = addSubtract(getContext().getSize().getHeight() / 2.0, ca, 0.0);
        // n, the smaller of cd2 and cd3, also serves as the radius term of the second intersection
        // block.
        double n = MathHelper.min(cd2, cd3);
        double a2 = multiplyDivide(sa, sa, 1.0);
        double b2 = multiplyDivide(ca, ca, 1.0);
        double n2 = multiplyDivide(n, n, 1.0);
        double aa = addSubtract(a2, 0.0, n2);
        double aat = addSubtract(1.0, 0.0, multiplyDivide(multiplyDivide(aa, addSubtract(b2, 0.0, n2), a2), 1.0, b2));
        // t0 through swathAngle derive a bound from sa, ca and n. That bound makes adj2 the only
        // adjust value whose limit depends on adj1, adj3, adj5 and the shape size.
        double t0 = radiansToAngle(1.0, addDivide(1.0, MathHelper.sqrt(aat), multiplyDivide(multiplyDivide(aa, 1.0, sa), 1.0, ca)));
        double rd = addSubtract(selectIfPositive(t0, t0, addSubtract(t0, 21600000.0, 0.0)), 0.0, adj3);
        double ra = selectIfPositive(rd, rd, addSubtract(rd, 21600000.0, 0.0));
        double swathAngle = MathHelper.abs(selectIfPositive(addSubtract(ra, 0.0, 10800000.0), addSubtract(ra, 0.0, 21600000.0), ra));
        // adj2 can only be read here, once swathAngle exists.
        double adj2 = clamp(0.0, getAdjustValues().getValue("adj2"), swathAngle);
        // adj2 reaches the later points through rot2 here and through rotNeg below.
        double rot2 = addSubtract(adj3, adj2, 0.0);
        double st2 = multiplyCos(ox, rot2);
        double ct2 = multiplySin(oy, rot2);
        double sb = multiplyCosRatio(ox, ct2, st2);
        double cb = multiplySinRatio(oy, ct2, st2);
        double a3 = addSubtract(getContext().getSize().getWidth() / 2.0, sb, 0.0);
        double b3 = addSubtract(getContext().getSize().getHeight() / 2.0, cb, 0.0);
        // v and bl1 come from the same call, as do u and bm1. al1, am1 put that term in the add
        // slot and av1, bv1 put it in the subtract slot, around d1, d2.
        double v = multiplySin(iwd2, rot2);
        double u = multiplyCos(iwd2, rot2);
        double al1 = addSubtract(d1, v, 0.0);
        double am1 = addSubtract(d2, u, 0.0);
        double bl1 = multiplySin(iwd2, rot2);
        double bm1 = multiplyCos(iwd2, rot2);
        double av1 = addSubtract(d1, 0.0, bl1);
        double bv1 = addSubtract(d2, 0.0, bm1);
        // These four take half the width and height back out of av1, bv1, al1 and am1 before the
        // intersection math.
        double afv1 = addSubtract(av1, 0.0, getContext().getSize().getWidth() / 2.0);
        double afw1 = addSubtract(bv1, 0.0, getContext().getSize().getHeight() / 2.0);
        double adv1 = addSubtract(al1, 0.0, getContext().getSize().getWidth() / 2.0);
        double aew1 = addSubtract(am1, 0.0, getContext().getSize().getHeight() / 2.0);
        // In the first intersection block, the points are rescaled by minAdSb relative to cd4 and
        // cd5. The chosen result is scaled back with cd4 and cd5 over minAdSb in ckv and ckw.
        double minAdSb = MathHelper.min(cd4, cd5);
        double tan = multiplyDivide(afv1, minAdSb, cd4);
        double tanB = multiplyDivide(afw1, minAdSb, cd5);
        double tanA = multiplyDivide(adv1, minAdSb, cd4);
        double tanC = multiplyDivide(aew1, minAdSb, cd5);
        double dxAc = addSubtract(tanA, 0.0, tan);
        double dyAc = addSubtract(tanC, 0.0, tanB);
        double u2 = CalculateHypotenuse3D(dxAc, dyAc, 0.0);
        double crossProduct =
            addSubtract(multiplyDivide(tan, tanC, 1.0), 0.0, multiplyDivide(tanA, tanB, 1.0));
        double radius2 = multiplyDivide(minAdSb, minAdSb, 1.0);
        double ux4 = multiplyDivide(u2, u2, 1.0);
        double det1 = multiplyDivide(radius2, ux4, 1.0);
        double det = addSubtract(det1, 0.0, multiplyDivide(crossProduct, crossProduct, 1.0));
        // A negative det becomes 0 through MathHelper.max, so it does not reach sqrt.
        double sqrtDet = MathHelper.sqrt(MathHelper.max(det, 0.0));
        // sign is computed once from dyAc and reused by the second block.
        double sign = selectIfPositive(multiplyDivide(dyAc, -1.0, 1.0), -1.0, 1.0);
        double t1 = multiplyDivide(multiplyDivide(sign, dxAc, 1.0), sqrtDet, 1.0);
        double t2 = multiplyDivide(crossProduct, dyAc, 1.0);
        // sx1, sy1 and sx2, sy2 are the two candidates; they differ only in whether t1 and t3 go
        // into the add or the subtract position.
        double sx1 = addDivide(t2, t1, ux4);
        double sx2 = multiplyDivide(addSubtract(t2, 0.0, t1), 1.0, ux4);
        double t3 = multiplyDivide(MathHelper.abs(dyAc), sqrtDet, 1.0);
        double t4 = multiplyDivide(crossProduct, dxAc, -1.0);
        double sy1 = addDivide(t4, t3, ux4);
        double sy2 = multiplyDivide(addSubtract(t4, 0.0, t3), 1.0, ux4);
        double ast1 = addSubtract(tanA, 0.0, sx1);
        double ast2 = addSubtract(tanA, 0.0, sx2);
        double asp1 = addSubtract(tanC, 0.0, sy1);
        double asp2 = addSubtract(tanC, 0.0, sy2);
        double ca1 = CalculateHypotenuse3D(ast1, asp1, 0.0);
        double det2 = CalculateHypotenuse3D(ast2, asp2, 0.0);
        // ae2 compares the two candidates' CalculateHypotenuse3D values against tanA, tanC, and
        // its sign picks which candidate becomes cal, can.
        double ae2 = addSubtract(det2, 0.0, ca1);
        double cal = selectIfPositive(ae2, sx1, sx2);
        double can = selectIfPositive(ae2, sy1, sy2);
        double ckv = multiplyDivide(cal, cd4, minAdSb);
        double ckw = multiplyDivide(can, cd5, minAdSb);
        double alv = addSubtract(getContext().getSize().getWidth() / 2.0, ckv, 0.0);
        double alw = addSubtract(getContext().getSize().getHeight() / 2.0, ckw, 0.0);
        // The second block repeats the first with n and cd2, cd3 in place of minAdSb and cd4, cd5,
        // starting from the same afv1 to aew1.
        double xfVal = multiplyDivide(afv1, n, cd2);
        double yiVal = multiplyDivide(afw1, n, cd3);
        double amVal = multiplyDivide(adv1, n, cd2);
        double bnVal = multiplyDivide(aew1, n, cd3);
        double outerDx = addSubtract(amVal, 0.0, xfVal);
        double outerDy = addSubtract(bnVal, 0.0, yiVal);
        double dixf = CalculateHypotenuse3D(outerDx, outerDy, 0.0);
        double cross23 = addSubtract(multiplyDivide(xfVal, bnVal, 1.0), 0.0, multiplyDivide(amVal, yiVal, 1.0));
        double xcyR2 = multiplyDivide(n, n, 1.0);
        double xcyR4 = multiplyDivide(dixf, dixf, 1.0);
        double detOuter = addSubtract(multiplyDivide(xcyR2, xcyR4, 1.0), 0.0,
            multiplyDivide(cross23, cross23, 1.0));
        // As with det, a negative detOuter becomes 0 before the square root.
        double discriminant = MathHelper.max(detOuter, 0.0);
        double sqrtDisc = MathHelper.sqrt(discriminant);
        double hx1 = multiplyDivide(multiplyDivide(sign, outerDx, 1.0), sqrtDisc, 1.0);
        double cVal = multiplyDivide(cross23, outerDy, 1.0);
        double hx2 = addDivide(cVal, hx1, xcyR4);
        double hx3 = multiplyDivide(addSubtract(cVal, 0.0, hx1), 1.0, xcyR4);
        double hy1 = multiplyDivide(MathHelper.abs(outerDy), sqrtDisc, 1.0);
        double hy2 = multiplyDivide(cross23, outerDx, -1.0);
        double hy3 = addDivide(hy2, hy1, xcyR4);
        double hy4 = multiplyDivide(addSubtract(hy2, 0.0, hy1), 1.0, xcyR4);
        double bhzx1 = addSubtract(xfVal, 0.0, hx2);
        double bhzx2 = addSubtract(xfVal, 0.0, hx3);
        double bhzy1 = addSubtract(yiVal, 0.0, hy3);
        double bhzy2 = addSubtract(yiVal, 0.0, hy4);
        double df3a = CalculateHypotenuse3D(bhzx1, bhzy1, 0.0);
        double df3b = CalculateHypotenuse3D(bhzx2, bhzy2, 0.0);
        // c6 does for this block what ae2 does above, choosing between hx2, hy3 and hx3, hy4.
        double c6 = addSubtract(df3b, 0.0, df3a);
        double bhfx = selectIfPositive(c6, hx2, hx3);
        double bhfy = selectIfPositive(c6, hy3, hy4);
        double mjv = multiplyDivide(bhfx, cd2, n);
        double mjw = multiplyDivide(bhfy, cd3, n);
        double koUvx = addSubtract(getContext().getSize().getWidth() / 2.0, mjv, 0.0);
        double koUvy = addSubtract(getContext().getSize().getHeight() / 2.0, mjw, 0.0);
        // The four-call pattern at adj4 gives afx3, afy3, the counterpart of d1, d2 at adj3.
        double st3 = multiplyCos(ox, adj4);
        double ct3 = multiplySin(oy, adj4);
        double af3 = multiplyCosRatio(ox, ct3, st3);
        double bf3 = multiplySinRatio(oy, ct3, st3);
        double afx3 = addSubtract(getContext().getSize().getWidth() / 2.0, af3, 0.0);
        double afy3 = addSubtract(getContext().getSize().getHeight() / 2.0, bf3, 0.0);
        double rotNeg = addSubtract(adj4, 0.0, adj2);
        double st5 = multiplyCos(ox, rotNeg);
        double ct5 = multiplySin(oy, rotNeg);
        double af5 = multiplyCosRatio(ox, ct5, st5);
        double bf5 = multiplySinRatio(oy, ct5, st5);
        // afx5, afy5 is the point where the figure starts.
        double afx5 = addSubtract(getContext().getSize().getWidth() / 2.0, af5, 0.0);
        double afy5 = addSubtract(getContext().getSize().getHeight() / 2.0, bf5, 0.0);
        double v4 = multiplySin(iwd2, rotNeg);
        double u4 = multiplyCos(iwd2, rotNeg);
        double al5 = addSubtract(afx3, v4, 0.0);
        double am5 = addSubtract(afy3, u4, 0.0);
        double bl5 = multiplySin(iwd2, rotNeg);
        double bm5 = multiplyCos(iwd2, rotNeg);
        double av5 = addSubtract(afx3, 0.0, bl5);
        double bv5 = addSubtract(afy3, 0.0, bm5);
        // rwd2 comes from the distance between alv, alw and koUvx, koUvy, and cond compares it
        // with iwd2.
        double rwd2 = multiplyDivide(CalculateHypotenuse3D(
            addSubtract(alv, 0.0, koUvx), addSubtract(alw, 0.0, koUvy), 0.0), 1.0, 2.0);
        double cond = addSubtract(rwd2, 0.0, iwd2);
        // Each selection on cond picks either the intersection-based point or an offset point from
        // al1 to bv1 (al5 to bv5 further down). Both sets are computed before cond is known.
        double muy = selectIfPositive(cond, alv, al1);
        double mux = selectIfPositive(cond, alw, am1);
        double muwR = selectIfPositive(cond, koUvx, av1);
        double cdx = selectIfPositive(cond, koUvy, bv1);
        double rotAtan = radiansToAngle(ckv, ckw);
        // Each angle here is brought into range by selectIfPositive, which chooses between the raw
        // value and the value shifted by 21600000 according to its sign.
        double swR0 = selectIfPositive(rotAtan, rotAtan, addSubtract(rotAtan, 21600000.0, 0.0));
        double swR1 = addSubtract(swR0, 0.0, adj3);
        double swR2 = addSubtract(adj4, 0.0, selectIfPositive(swR1, swR1, addSubtract(swR1, 21600000.0, 0.0)));
        double swRad = selectIfPositive(swR2, swR2, addSubtract(swR2, 21600000.0, 0.0));
        double wr1 = addSubtract(swR0, 0.0, swRad);
        // startAng and swRad feed the first cubicTo; aaj3 and sweepLen, computed next, feed the
        // second.
        double startAng = selectIfPositive(wr1, wr1, addSubtract(wr1, 21600000.0, 0.0));
        double toAtan = radiansToAngle(mjv, mjw);
        double aaj3 = selectIfPositive(toAtan, toAtan, addSubtract(toAtan, 21600000.0, 0.0));
        double adjdc = addSubtract(aaj3, 0.0, adj3);
        double xab7 = addSubtract(adj4, 0.0, selectIfPositive(adjdc, addSubtract(adjdc, 0.0, 21600000.0), adjdc));
        double xab7Shift = addSubtract(xab7, 0.0, 21600000.0);
        double ah7 = selectIfPositive(xab7Shift, xab7Shift, xab7);
        double sweepLenRaw = addSubtract(ah7, 0.0, aaj3);
        double sweepLen = selectIfPositive(sweepLenRaw, addSubtract(sweepLenRaw, 0.0, 21600000.0), sweepLenRaw);
        // afx6, afy6 lie on the cd4, cd5 pair at swRad, and afx7, afy7 on the cd2, cd3 pair at
        // ah7. cond then picks these or al5 to bv5.
        double st6 = multiplyCos(cd4, swRad);
        double ct6 = multiplySin(cd5, swRad);
        double af6 = multiplyCosRatio(cd4, ct6, st6);
        double bf6 = multiplySinRatio(cd5, ct6, st6);
        double afx6 = addSubtract(getContext().getSize().getWidth() / 2.0, af6, 0.0);
        double afy6 = addSubtract(getContext().getSize().getHeight() / 2.0, bf6, 0.0);
        double st7 = multiplyCos(cd2, ah7);
        double ct7 = multiplySin(cd3, ah7);
        double af7 = multiplyCosRatio(cd2, ct7, st7);
        double bf7 = multiplySinRatio(cd3, ct7, st7);
        double afx7 = addSubtract(getContext().getSize().getWidth() / 2.0, af7, 0.0);
        double afy7 = addSubtract(getContext().getSize().getHeight() / 2.0, bf7, 0.0);
        double mjx = selectIfPositive(cond, afx6, al5);
        double mjy = selectIfPositive(cond, afy6, am5);
        double mjw2 = selectIfPositive(cond, afx7, av5);
        double mwr = selectIfPositive(cond, afy7, bv5);
        double swnA = addSubtract(rotNeg, 0.0, 5400000.0);
        double swnR = addSubtract(rot2, 5400000.0, 0.0);
        double swnR180 = addSubtract(rot2, 10800000.0, 0.0);
        double swnE = addSubtract(rotNeg, 10800000.0, 0.0);
        // v721 and u721 use 2700000 with cd4 and cd5. Each goes once into the add slot and once
        // into the subtract slot around half the width or height, which gives the rectangle's four
        // edges.
        double v721 = multiplySin(cd4, 2700000.0);
        double u721 = multiplyCos(cd5, 2700000.0);
        double afy721 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, v721);
        double afe721 = addSubtract(getContext().getSize().getWidth() / 2.0, v721, 0.0);
        double aft721 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, u721);
        double afb721 = addSubtract(getContext().getSize().getHeight() / 2.0, u721, 0.0);

        GeometryPath path = new GeometryPath(getContext());
        path.startFigure(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(afx5, afy5);
        path.lineTo(mjx, mjy);
        path.lineTo(afx6, afy6);
        // Both cubicTo calls take the height-derived value first: cd5, cd4 here and cd3, cd2
        // below.
        path.cubicTo(cd5, cd4, swRad, startAng);
        // The outline passes through the cond-selected points and a3, b3, the point at rot2,
        // before the second curve.
        path.lineTo(muy, mux);
        path.lineTo(a3, b3);
        path.lineTo(muwR, cdx);
        path.lineTo(koUvx, koUvy);
        path.cubicTo(cd3, cd2, aaj3, sweepLen);
        path.lineTo(mjw2, mwr);
        path.close();
        // The rectangle is added after close, so it is not part of the closed outline.
        path.addRect(new Rectangle3(afy721, aft721, afe721, afb721));
        return path;
    }

    @Override
    protected void setDefaults(Adjustments.AdjustmentValues adjustValues)
    {
        // With these defaults adj3 + adj2 = 21600000 and adj4 - adj2 = 10800000, the pairs that
        // rot2 and rotNeg combine. adj1 and adj5 share 12500, inside adj5's 0 to 25000 clamp.
        adjustValues.addValue("adj1", 12500.0);
        adjustValues.addValue("adj2", 1142319.0);
        adjustValues.addValue("adj3", 20457681.0);
        adjustValues.addValue("adj4", 11942319.0);
        adjustValues.addValue("adj5", 12500.0);
    }
}
