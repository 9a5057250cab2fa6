/*
 * Builds a closed band outline between two concentric ellipses around the bounds' centre, with a
 * straight end at one side and a pointed head at the other, plus a separate rectangle inside the
 * outer ellipse. computeGeometry reads five adjust values, pins each to a range and scales widths
 * by the shorter side of the bounds. It then derives radii, angles and points in a single pass,
 * each value feeding later ones, and traces them into a GeometryPath. defineDefaults supplies the
 * values used when none are set, and the inherited getAdjustValues and getBounds are the only
 * inputs.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.core.shapes.ms.System.MathHelper;

public class PresetShapeGeometry2 extends PresetGeometry {
    public PresetShapeGeometry2(ShapeContext context) {
        super(context);
    }

    /**
     * Builds a new path on every call and stores nothing on the instance, so after the bounds or
     * adjust values change, another call gives the updated outline.
     */
    @Override
    public GeometryPath computeGeometry() {
        // adj5 must be pinned before adj1 because adj1's upper bound is twice the pinned adj5.
        // With the default 12500, adj1 may reach 25000, and with adj5 at 0, adj1 is forced to 0.
        double pinnedAdj5 = clamp(0.0, getAdjustValues().getValue("adj5"), 25000.0);
        double maxAdj1 = multiplyDivide(pinnedAdj5, 2.0, 1.0);
        double pinnedAdj1 = clamp(0.0, getAdjustValues().getValue("adj1"), maxAdj1);
        // The lower bound of 1 keeps adj3 above zero. Both angles stop just below 2.16E07, the
        // amount added further down to wrap negative angles, so that constant serves as one full
        // turn.
        double pinnedAdj3 = clamp(1.0, getAdjustValues().getValue("adj3"), 2.1599999E07);
        double pinnedAdj4 = clamp(0.0, getAdjustValues().getValue("adj4"), 2.1599999E07);
        // Widths are a share of the shorter bounds side in units of 1/100000. For a 200 by 100 box
        // and adj1 of 12500, scaledAdj1 is 100 * 12500 / 100000 = 12.5.
        double scaledAdj1 = multiplyDivide(MathHelper
                .min(getBounds().getSize().getHeight(), getBounds().getSize().getWidth()),
                pinnedAdj1, 100000.0);
        double scaledAdj5 = multiplyDivide(MathHelper
                .min(getBounds().getSize().getHeight(), getBounds().getSize().getWidth()),
                pinnedAdj5, 100000.0);
        double halfScaledAdj1 = multiplyDivide(scaledAdj1, 1.0, 2.0);
        // Continuing that example with the default adj5 (scaledAdj5 12.5), outerRadiusX = 100 +
        // 6.25 - 12.5 = 93.75 and outerRadiusY = 50 + 6.25 - 12.5 = 43.75. The inner radii are one
        // band width smaller (81.25, 31.25), and the middle radii sit halfway between (87.5,
        // 37.5).
        double outerRadiusX = addSubtract(getBounds().getSize().getWidth() / 2.0, halfScaledAdj1, scaledAdj5);
        double outerRadiusY = addSubtract(getBounds().getSize().getHeight() / 2.0, halfScaledAdj1, scaledAdj5);
        double innerRadiusX = addSubtract(outerRadiusX, 0.0, scaledAdj1);
        double innerRadiusY = addSubtract(outerRadiusY, 0.0, scaledAdj1);
        double middleRadiusX = addSubtract(innerRadiusX, halfScaledAdj1, 0.0);
        double middleRadiusY = addSubtract(innerRadiusY, halfScaledAdj1, 0.0);
        // The point on the middle ellipse at angle adj3, measured from the centre, anchors the
        // base of the head.
        double adj3Cos = multiplyCos(middleRadiusX, pinnedAdj3);
        double adj3Sin = multiplySin(middleRadiusY, pinnedAdj3);
        double adj3OffsetX = multiplyCosRatio(middleRadiusX, adj3Sin, adj3Cos);
        double adj3OffsetY = multiplySinRatio(middleRadiusY, adj3Sin, adj3Cos);
        double adj3PointX = addSubtract(getBounds().getSize().getWidth() / 2.0, adj3OffsetX, 0.0);
        double adj3PointY = addSubtract(getBounds().getSize().getHeight() / 2.0, adj3OffsetY, 0.0);
        double minInnerRadius = MathHelper.min(innerRadiusX, innerRadiusY);
        double adj3OffsetXSquared = multiplyDivide(adj3OffsetX, adj3OffsetX, 1.0);
        double adj3OffsetYSquared = multiplyDivide(adj3OffsetY, adj3OffsetY, 1.0);
        double minInnerRadiusSquared = multiplyDivide(minInnerRadius, minInnerRadius, 1.0);
        double xSquaredDifference = addSubtract(adj3OffsetXSquared, 0.0, minInnerRadiusSquared);
        // limitAngle is derived from the adj3 point and the smaller inner radius. It bounds how
        // far the head's angle may be moved away from adj3 in the combinedAngle step.
        double limitAngle = radiansToAngle(1.0,
                addDivide(1.0,
                        MathHelper.sqrt(addSubtract(1.0, 0.0,
                                multiplyDivide(multiplyDivide(xSquaredDifference,
                                        addSubtract(adj3OffsetYSquared, 0.0, minInnerRadiusSquared),
                                        adj3OffsetXSquared), 1.0, adj3OffsetYSquared))),
                        multiplyDivide(multiplyDivide(xSquaredDifference, 1.0, adj3OffsetX), 1.0, adj3OffsetY)));
        // A negative angle is raised by one full turn before adj3 is subtracted, and the
        // difference is wrapped the same way, so normalizedLimitDelta lands in [0, 2.16E07).
        double limitDelta = addSubtract(selectIfPositive(limitAngle, limitAngle, addSubtract(limitAngle, 2.16E07, 0.0)),
                0.0, pinnedAdj3);
        double normalizedLimitDelta = selectIfPositive(limitDelta, limitDelta, addSubtract(limitDelta, 2.16E07, 0.0));
        // A delta above half a turn (1.08E07) is replaced by delta minus a full turn, so its
        // absolute value is the shorter way round. The offset added to adj3 is -|adj2| clamped
        // between minus that span and 0, so it is never positive. With the defaults, adj2 is
        // -adj3, so combinedAngle is 0 whenever the span allows.
        double combinedAngle = addSubtract(pinnedAdj3,
                clamp(multiplyDivide(
                        MathHelper
                                .abs(selectIfPositive(addSubtract(normalizedLimitDelta, 0.0, 1.08E07),
                                        addSubtract(normalizedLimitDelta, 0.0, 2.16E07), normalizedLimitDelta)), -1.0, 1.0),
                        multiplyDivide(
                                MathHelper.abs(getAdjustValues().getValue("adj2")), -1.0, 1.0), 0.0), 0.0);
        // The tip of the head lies on the middle ellipse at combinedAngle.
        double combinedCos = multiplyCos(middleRadiusX, combinedAngle);
        double combinedSin = multiplySin(middleRadiusY, combinedAngle);
        double combinedOffsetX = multiplyCosRatio(middleRadiusX, combinedSin, combinedCos);
        double combinedOffsetY = multiplySinRatio(middleRadiusY, combinedSin, combinedCos);
        double combinedPointX = addSubtract(getBounds().getSize().getWidth() / 2.0, combinedOffsetX, 0.0);
        double combinedPointY = addSubtract(getBounds().getSize().getHeight() / 2.0, combinedOffsetY, 0.0);
        // These are the band's straight end: matching points on the outer and inner ellipses at
        // angle adj4, joined by the first line of the path.
        double outerAdj4Cos = multiplyCos(outerRadiusX, pinnedAdj4);
        double outerAdj4Sin = multiplySin(outerRadiusY, pinnedAdj4);
        double outerAdj4OffsetX = multiplyCosRatio(outerRadiusX, outerAdj4Sin, outerAdj4Cos);
        double outerAdj4OffsetY = multiplySinRatio(outerRadiusY, outerAdj4Sin, outerAdj4Cos);
        double outerAdj4PointX = addSubtract(getBounds().getSize().getWidth() / 2.0, outerAdj4OffsetX, 0.0);
        double outerAdj4PointY = addSubtract(getBounds().getSize().getHeight() / 2.0, outerAdj4OffsetY, 0.0);
        double innerAdj4Cos = multiplyCos(innerRadiusX, pinnedAdj4);
        double innerAdj4Sin = multiplySin(innerRadiusY, pinnedAdj4);
        double innerAdj4OffsetX = multiplyCosRatio(innerRadiusX, innerAdj4Sin, innerAdj4Cos);
        double innerAdj4OffsetY = multiplySinRatio(innerRadiusY, innerAdj4Sin, innerAdj4Cos);
        double innerAdj4PointX = addSubtract(getBounds().getSize().getWidth() / 2.0, innerAdj4OffsetX, 0.0);
        double innerAdj4PointY = addSubtract(getBounds().getSize().getHeight() / 2.0, innerAdj4OffsetY, 0.0);
        // The two base corners of the head lie scaledAdj5 away from the adj3 point, one on each
        // side, along the direction set by combinedAngle.
        double headSinA = multiplySin(scaledAdj5, combinedAngle);
        double headCosA = multiplyCos(scaledAdj5, combinedAngle);
        double headOuterX = addSubtract(adj3PointX, headSinA, 0.0);
        double headOuterY = addSubtract(adj3PointY, headCosA, 0.0);
        double headSinB = multiplySin(scaledAdj5, combinedAngle);
        double headCosB = multiplyCos(scaledAdj5, combinedAngle);
        double headInnerX = addSubtract(adj3PointX, 0.0, headSinB);
        double headInnerY = addSubtract(adj3PointY, 0.0, headCosB);
        double headInnerRelX = addSubtract(headInnerX, 0.0, getBounds().getSize().getWidth() / 2.0);
        double headInnerRelY = addSubtract(headInnerY, 0.0, getBounds().getSize().getHeight() / 2.0);
        double headOuterRelX = addSubtract(headOuterX, 0.0, getBounds().getSize().getWidth() / 2.0);
        double headOuterRelY = addSubtract(headOuterY, 0.0, getBounds().getSize().getHeight() / 2.0);
        // intersection of the arrow-head edge with the outer ellipse, solved on a circle
        double minOuterRadius = MathHelper.min(outerRadiusX, outerRadiusY);
        // Both head corners are rescaled so that the outer ellipse becomes a circle of radius
        // minOuterRadius. The line through them is then crossed with that circle using the cross
        // product and the chord length, and the result is scaled back at 127.
        double outerScaledX1 = multiplyDivide(headInnerRelX, minOuterRadius, outerRadiusX);
        double outerScaledY1 = multiplyDivide(headInnerRelY, minOuterRadius, outerRadiusY);
        double outerScaledX2 = multiplyDivide(headOuterRelX, minOuterRadius, outerRadiusX);
        double outerScaledY2 = multiplyDivide(headOuterRelY, minOuterRadius, outerRadiusY);
        double outerDeltaX = addSubtract(outerScaledX2, 0.0, outerScaledX1);
        double outerDeltaY = addSubtract(outerScaledY2, 0.0, outerScaledY1);
        double outerDeltaLength =
                hypot3(outerDeltaX, outerDeltaY,
                        0.0);
        double outerCross = addSubtract(multiplyDivide(outerScaledX1, outerScaledY2, 1.0), 0.0,
                multiplyDivide(outerScaledX2, outerScaledY1, 1.0));
        double minOuterRadiusSquared = multiplyDivide(minOuterRadius, minOuterRadius, 1.0);
        double outerDeltaLengthSquared = multiplyDivide(outerDeltaLength, outerDeltaLength, 1.0);
        // Clamping at 0 keeps sqrt defined when the line misses the circle; the two candidates
        // then coincide at the nearest point. Both candidates divide by the squared chord length,
        // so the two head corners must differ, which needs scaledAdj5 above zero.
        double outerDiscriminantRoot = MathHelper.sqrt(MathHelper.max(
                addSubtract(multiplyDivide(minOuterRadiusSquared, outerDeltaLengthSquared, 1.0), 0.0,
                        multiplyDivide(outerCross, outerCross, 1.0)),
                0.0));
        double outerSign = selectIfPositive(multiplyDivide(outerDeltaY, -1.0, 1.0), -1.0, 1.0);
        double outerSignedTerm = multiplyDivide(multiplyDivide(outerSign, outerDeltaX, 1.0), outerDiscriminantRoot, 1.0);
        double outerCrossDy = multiplyDivide(outerCross, outerDeltaY, 1.0);
        double outerCandidateX1 = addDivide(outerCrossDy, outerSignedTerm, outerDeltaLengthSquared);
        double outerCandidateX2 = multiplyDivide(addSubtract(outerCrossDy, 0.0, outerSignedTerm), 1.0,
                outerDeltaLengthSquared);
        double outerAbsTerm = multiplyDivide(MathHelper.abs(outerDeltaY), outerDiscriminantRoot, 1.0);
        double outerCrossDx = multiplyDivide(outerCross, outerDeltaX, -1.0);
        double outerCandidateY1 = addDivide(outerCrossDx, outerAbsTerm, outerDeltaLengthSquared);
        double outerCandidateY2 = multiplyDivide(addSubtract(outerCrossDx, 0.0, outerAbsTerm), 1.0,
                outerDeltaLengthSquared);
        // Of the two crossings, the one closer to the outer head corner is kept. When the distance
        // to candidate 2 exceeds the distance to candidate 1, candidate 1 wins.
        double outerGapX1 = addSubtract(outerScaledX2, 0.0, outerCandidateX1);
        double outerGapX2 = addSubtract(outerScaledX2, 0.0, outerCandidateX2);
        double outerGapY1 = addSubtract(outerScaledY2, 0.0, outerCandidateY1);
        double outerGapY2 = addSubtract(outerScaledY2, 0.0, outerCandidateY2);
        double outerGap1 = hypot3(outerGapX1, outerGapY1, 0.0);
        double outerGapDifference = addSubtract(hypot3(outerGapX2, outerGapY2, 0.0), 0.0, outerGap1);
        double outerChosenX = selectIfPositive(outerGapDifference, outerCandidateX1, outerCandidateX2);
        double outerChosenY = selectIfPositive(outerGapDifference, outerCandidateY1, outerCandidateY2);
        double outerRelX = multiplyDivide(outerChosenX, outerRadiusX, minOuterRadius);
        double outerRelY = multiplyDivide(outerChosenY, outerRadiusY, minOuterRadius);
        double outerIntersectX = addSubtract(getBounds().getSize().getWidth() / 2.0, outerRelX, 0.0);
        double outerIntersectY = addSubtract(getBounds().getSize().getHeight() / 2.0, outerRelY, 0.0);
        // the same intersection with the inner ellipse
        double innerScaledX1 = multiplyDivide(headInnerRelX, minInnerRadius, innerRadiusX);
        double innerScaledY1 = multiplyDivide(headInnerRelY, minInnerRadius, innerRadiusY);
        double innerScaledX2 = multiplyDivide(headOuterRelX, minInnerRadius, innerRadiusX);
        double innerScaledY2 = multiplyDivide(headOuterRelY, minInnerRadius, innerRadiusY);
        double innerDeltaX = addSubtract(innerScaledX2, 0.0, innerScaledX1);
        double innerDeltaY = addSubtract(innerScaledY2, 0.0, innerScaledY1);
        double innerDeltaLength = hypot3(innerDeltaX, innerDeltaY, 0.0);
        double innerCross = addSubtract(multiplyDivide(innerScaledX1, innerScaledY2, 1.0), 0.0,
                multiplyDivide(innerScaledX2, innerScaledY1, 1.0));
        double innerRadiusSquared = multiplyDivide(minInnerRadius, minInnerRadius, 1.0);
        double innerDeltaLengthSquared = multiplyDivide(innerDeltaLength, innerDeltaLength, 1.0);
        double innerDiscriminantRoot = MathHelper.sqrt(MathHelper.max(
                addSubtract(multiplyDivide(innerRadiusSquared, innerDeltaLengthSquared, 1.0), 0.0,
                        multiplyDivide(innerCross, innerCross, 1.0)),
                0.0));
        double innerSignedTerm = multiplyDivide(multiplyDivide(outerSign, innerDeltaX, 1.0), innerDiscriminantRoot, 1.0);
        double innerCrossDy = multiplyDivide(innerCross, innerDeltaY, 1.0);
        double innerCandidateX1 = addDivide(innerCrossDy, innerSignedTerm, innerDeltaLengthSquared);
        double innerCandidateX2 = multiplyDivide(addSubtract(innerCrossDy, 0.0, innerSignedTerm), 1.0,
                innerDeltaLengthSquared);
        double innerAbsTerm = multiplyDivide(MathHelper.abs(innerDeltaY), innerDiscriminantRoot, 1.0);
        double innerCrossDx = multiplyDivide(innerCross, innerDeltaX, -1.0);
        double innerCandidateY1 = addDivide(innerCrossDx, innerAbsTerm, innerDeltaLengthSquared);
        double innerCandidateY2 = multiplyDivide(addSubtract(innerCrossDx, 0.0, innerAbsTerm), 1.0,
                innerDeltaLengthSquared);
        // Unlike the outer case, the gaps here are measured from the inner head corner, so the
        // crossing nearest that corner is kept.
        double innerGapX1 = addSubtract(innerScaledX1, 0.0, innerCandidateX1);
        double innerGapX2 = addSubtract(innerScaledX1, 0.0, innerCandidateX2);
        double innerGapY1 = addSubtract(innerScaledY1, 0.0, innerCandidateY1);
        double innerGapY2 = addSubtract(innerScaledY1, 0.0, innerCandidateY2);
        double innerGap1 = hypot3(innerGapX1, innerGapY1, 0.0);
        double innerGapDifference = addSubtract(hypot3(innerGapX2, innerGapY2, 0.0), 0.0, innerGap1);
        double innerChosenX = selectIfPositive(innerGapDifference, innerCandidateX1, innerCandidateX2);
        double innerChosenY = selectIfPositive(innerGapDifference, innerCandidateY1, innerCandidateY2);
        double innerRelX = multiplyDivide(innerChosenX, innerRadiusX, minInnerRadius);
        double innerRelY = multiplyDivide(innerChosenY, innerRadiusY, minInnerRadius);
        double innerIntersectX = addSubtract(getBounds().getSize().getWidth() / 2.0, innerRelX, 0.0);
        double innerIntersectY = addSubtract(getBounds().getSize().getHeight() / 2.0, innerRelY, 0.0);
        // The arc along the inner ellipse is anchored at this intersection's angle. The sweep from
        // there to adj4 is wrapped so that it is never negative.
        double innerStartAngle = radiansToAngle(innerRelX, innerRelY);
        double innerStartNormalized = selectIfPositive(innerStartAngle, innerStartAngle,
                addSubtract(innerStartAngle, 2.16E07, 0.0));
        double innerSweepRaw = addSubtract(pinnedAdj4, 0.0, innerStartNormalized);
        double innerSweepNormalized = selectIfPositive(innerSweepRaw, innerSweepRaw,
                addSubtract(innerSweepRaw, 2.16E07, 0.0));
        // Start plus sweep equals adj4, possibly plus one full turn, which matches the inner adj4
        // point the path has already reached. The negated sweep then runs the arc back to the
        // intersection.
        double innerArcStart = addSubtract(innerStartNormalized, innerSweepNormalized, 0.0);
        double innerArcSweep = addSubtract(0.0, 0.0, innerSweepNormalized);
        // The selector is half the distance between the two intersections minus scaledAdj5. When
        // it is positive, the tips use the intersections; otherwise they fall back to the head
        // corners themselves.
        double tipSelector = addSubtract(multiplyDivide(
                hypot3(addSubtract(outerIntersectX, 0.0, innerIntersectX),
                        addSubtract(outerIntersectY, 0.0, innerIntersectY), 0.0), 1.0, 2.0), 0.0, scaledAdj5);
        double outerTipX = selectIfPositive(tipSelector, outerIntersectX, headOuterX);
        double outerTipY = selectIfPositive(tipSelector, outerIntersectY, headOuterY);
        double innerTipX = selectIfPositive(tipSelector, innerIntersectX, headInnerX);
        double innerTipY = selectIfPositive(tipSelector, innerIntersectY, headInnerY);
        double outerStartAngle = radiansToAngle(outerRelX, outerRelY);
        // After wrapping, the outer sweep is at most zero. The arc therefore starts at the
        // intersection's angle and sweeps forward by the negated amount to end at adj4, so close()
        // returns to the point at 210.
        double outerSweepRaw = addSubtract(selectIfPositive(outerStartAngle, outerStartAngle,
                addSubtract(outerStartAngle, 2.16E07, 0.0)), 0.0, pinnedAdj4);
        double outerSweepNormalized =
                selectIfPositive(outerSweepRaw, addSubtract(outerSweepRaw, 0.0, 2.16E07), outerSweepRaw);
        double outerArcStart = addSubtract(pinnedAdj4, outerSweepNormalized, 0.0);
        double outerArcSweep = addSubtract(0.0, 0.0, outerSweepNormalized);
        double middleAdj4Cos = multiplyCos(middleRadiusX, pinnedAdj4);
        double middleAdj4Sin = multiplySin(middleRadiusY, pinnedAdj4);
        double middleAdj4OffsetX = multiplyCosRatio(middleRadiusX, middleAdj4Sin, middleAdj4Cos);
        double middleAdj4OffsetY = multiplySinRatio(middleRadiusY, middleAdj4Sin, middleAdj4Cos);
        addSubtract(getBounds().getSize().getWidth() / 2.0, middleAdj4OffsetX, 0.0);
        addSubtract(getBounds().getSize().getHeight() / 2.0, middleAdj4OffsetY, 0.0);
        addSubtract(pinnedAdj4, 5.4E06, 0.0);
        addSubtract(combinedAngle, 0.0, 5.4E06);
        addSubtract(combinedAngle, 1.08E07, 0.0);
        // Because the angle is fixed, the rectangle depends only on the outer radii. It is centred
        // on the bounds, with its half-width taken from the sine and its half-height from the
        // cosine.
        double rectInsetX = multiplySin(outerRadiusX, 2.7E06);
        double rectInsetY = multiplyCos(outerRadiusY, 2.7E06);
        double rectLeft = addSubtract(getBounds().getSize().getWidth() / 2.0, 0.0, rectInsetX);
        double rectRight = addSubtract(getBounds().getSize().getWidth() / 2.0, rectInsetX, 0.0);
        double rectTop = addSubtract(getBounds().getSize().getHeight() / 2.0, 0.0, rectInsetY);
        double rectBottom = addSubtract(getBounds().getSize().getHeight() / 2.0, rectInsetY, 0.0);
        // The path runs from outer to inner at adj4, along the inner arc, to the inner tip, the
        // head point and the outer tip, then to the outer intersection and back along the outer
        // arc before closing. The rectangle is added afterwards as a separate piece of the same
        // path.
        GeometryPath geometryPath =
                new GeometryPath(getBounds());
        geometryPath.startShape(getBounds().getSize().getWidth(), getBounds().getSize().getHeight(),
                0, false, true);
        geometryPath.moveTo(outerAdj4PointX, outerAdj4PointY);
        geometryPath.lineTo(innerAdj4PointX, innerAdj4PointY);
        geometryPath.arcTo(innerRadiusY, innerRadiusX, innerArcStart, innerArcSweep);
        geometryPath.lineTo(innerTipX, innerTipY);
        geometryPath.lineTo(combinedPointX, combinedPointY);
        geometryPath.lineTo(outerTipX, outerTipY);
        geometryPath.lineTo(outerIntersectX, outerIntersectY);
        geometryPath.arcTo(outerRadiusY, outerRadiusX, outerArcStart, outerArcSweep);
        geometryPath.close();
        geometryPath.addRectangle(new Rectangle3(rectLeft, rectTop, rectRight, rectBottom));

        return geometryPath;
    }

    @Override
    protected void defineDefaults(ShapeAdjustments.AdjustmentValues adjustmentValues) {
        // adj1 and adj5 share 12500, which is within the 25000 cap that adj5 gives adj1. adj2 is
        // the negative of adj3, and adj4 is half of the 2.16E07 turn.
        adjustmentValues.addValue("adj1", 12500.0);
        adjustmentValues.addValue("adj2", -1142319.0);
        adjustmentValues.addValue("adj3", 1142319.0);
        adjustmentValues.addValue("adj4", 10800000.0);
        adjustmentValues.addValue("adj5", 12500.0);
    }
}
