/*
 * Builds one closed outline around an ellipse centred in the box with half-axes innerHalfWidth and
 * innerHalfHeight, broken by nine teeth whose centre values are spaced 2.4E6 apart. Teeth 1 to 4
 * are computed in full. Teeth 5 to 8 reuse those points with x mirrored across the width, and
 * tooth 9 is built directly from its D point. Consecutive teeth are joined by cubicTo calls given
 * the two inner half-axes, a start value and a sweep. A rectangle is appended after the path
 * closes.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Ribbon extends PresetGeometry {
    public Ribbon(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildPath() {
        // Clamping adj1 to 20000 keeps thickness within 20% of the shorter side, so each inner
        // half-axis stays at least 30% of its side and is positive for any positive size. adj2
        // caps toothDepth at 2.679% of the shorter side.
        double adj1Value = clamp(0.0, getAdjustValues().getValue("adj1"), 20000.0);
        double adj2Value = clamp(0.0, getAdjustValues().getValue("adj2"), 2679.0);
        double thickness = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj1Value, 100000.0);
        double toothDepth = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj2Value, 100000.0);
        // Example: a 100 by 100 box with defaults 10000 and 1763 gives thickness 10, toothDepth
        // 1.763, halfToothSpan 5 + 0.8815 = 5.8815 and both inner half-axes 40.
        double halfToothSpan = addSubtract(multiplyDivide(thickness, 1.0, 2.0), multiplyDivide(toothDepth, 1.0, 2.0), 0.0);
        double innerHalfHeight = addSubtract(getOwner().getSize().getHeight() / 2.0, 0.0, thickness);
        double innerHalfWidth = addSubtract(getOwner().getSize().getWidth() / 2.0, 0.0, thickness);
        // selectIfPositive pairs halfToothSpan with innerHalfHeight when the width half-axis is
        // larger and with innerHalfWidth otherwise, which is the shorter inner half-axis. In the
        // example both are 40.
        double halfToothAngle = radiansToAngle(selectIfPositive(addSubtract(innerHalfWidth, 0.0, innerHalfHeight), innerHalfHeight, innerHalfWidth),
                halfToothSpan);

        // Tooth 1: base points on the inner ellipse, then the points shifted outwards
        double angleA1 = addSubtract(1.86E7, 0.0, halfToothAngle);
        // A and D straddle the tooth centre, here 1.86E7, by halfToothAngle on either side; every
        // tooth repeats this with only the centre changed.
        double angleD1 = addSubtract(1.86E7, halfToothAngle, 0.0);
        // The A angle is converted using the inner half-axes. radiusA1 is
        // innerHalfWidth·innerHalfHeight over hypot3 of the scaled sine and cosine of that param,
        // with a zero third term. That polar-radius form places A1 on the inner ellipse once its
        // offsets are added to the box centre.
        double paramA1 = radiansToAngle(multiplySin(innerHalfWidth, angleA1), multiplyCos(innerHalfHeight, angleA1));
        double radiusA1 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramA1), multiplyCos(innerHalfWidth, paramA1), 0.0));
        double dxA1 = multiplySin(radiusA1, paramA1);
        double dyA1 = multiplyCos(radiusA1, paramA1);
        double xA1 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxA1, 0.0);
        double yA1 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyA1, 0.0);
        double paramD1 = radiansToAngle(multiplySin(innerHalfWidth, angleD1), multiplyCos(innerHalfHeight, angleD1));
        double radiusD1 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramD1), multiplyCos(innerHalfWidth, paramD1), 0.0));
        double dxD1 = multiplySin(radiusD1, paramD1);
        double dyD1 = multiplyCos(radiusD1, paramD1);
        double xD1 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxD1, 0.0);
        double yD1 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyD1, 0.0);
        double chordX1 = addSubtract(xA1, 0.0, xD1);
        double chordY1 = addSubtract(yA1, 0.0, yD1);
        hypot3(chordX1, chordY1, 0.0);
        // chordAngle1 follows the chord from D1 to A1. D1 moves toothDepth forward along it and A1
        // the same distance back, so the outer pair sits toothDepth closer together at each end
        // than the base pair.
        double chordAngle1 = radiansToAngle(chordY1, chordX1);
        double depthCos1 = multiplyCos(toothDepth, chordAngle1);
        double depthSin1 = multiplySin(toothDepth, chordAngle1);
        double outerXD1 = addSubtract(xD1, depthCos1, 0.0);
        double outerYD1 = addSubtract(yD1, depthSin1, 0.0);
        double outerXA1 = addSubtract(xA1, 0.0, depthCos1);
        double outerYA1 = addSubtract(yA1, 0.0, depthSin1);
        // Both outer points then shift by thickness across the chord, x by minus the sine and y by
        // plus the cosine of chordAngle1, giving the tooth's two tip corners.
        double thickCos1 = multiplyCos(thickness, chordAngle1);
        double thickSin1 = multiplySin(thickness, chordAngle1);
        double tipYD1 = addSubtract(outerYD1, thickCos1, 0.0);
        // Tip D and tip A get the same offset, so the tip edge stays parallel to the base chord.
        double tipXD1 = addSubtract(outerXD1, 0.0, thickSin1);
        double tipYA1 = addSubtract(outerYA1, thickCos1, 0.0);
        double tipXA1 = addSubtract(outerXA1, 0.0, thickSin1);

        // Tooth 2
        double angleA2 = addSubtract(2.1E7, 0.0, halfToothAngle);
        // Teeth 2 to 4 repeat tooth 1's steps exactly with centres 2.1E7, 1.8E6 and 4.2E6. An edit
        // to one block has to be copied to the others, and it also reaches the mirrored teeth that
        // reuse these values.
        double angleD2 = addSubtract(2.1E7, halfToothAngle, 0.0);
        double paramA2 = radiansToAngle(multiplySin(innerHalfWidth, angleA2), multiplyCos(innerHalfHeight, angleA2));
        double radiusA2 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramA2), multiplyCos(innerHalfWidth, paramA2), 0.0));
        double dxA2 = multiplySin(radiusA2, paramA2);
        double dyA2 = multiplyCos(radiusA2, paramA2);
        double xA2 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxA2, 0.0);
        double yA2 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyA2, 0.0);
        double paramD2 = radiansToAngle(multiplySin(innerHalfWidth, angleD2), multiplyCos(innerHalfHeight, angleD2));
        double radiusD2 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramD2), multiplyCos(innerHalfWidth, paramD2), 0.0));
        double dxD2 = multiplySin(radiusD2, paramD2);
        double dyD2 = multiplyCos(radiusD2, paramD2);
        double xD2 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxD2, 0.0);
        double yD2 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyD2, 0.0);
        double chordX2 = addSubtract(xA2, 0.0, xD2);
        double chordY2 = addSubtract(yA2, 0.0, yD2);
        hypot3(chordX2, chordY2, 0.0);
        double chordAngle2 = radiansToAngle(chordY2, chordX2);
        double depthCos2 = multiplyCos(toothDepth, chordAngle2);
        double depthSin2 = multiplySin(toothDepth, chordAngle2);
        double outerXD2 = addSubtract(xD2, depthCos2, 0.0);
        double outerYD2 = addSubtract(yD2, depthSin2, 0.0);
        double outerXA2 = addSubtract(xA2, 0.0, depthCos2);
        double outerYA2 = addSubtract(yA2, 0.0, depthSin2);
        double thickCos2 = multiplyCos(thickness, chordAngle2);
        double thickSin2 = multiplySin(thickness, chordAngle2);
        double tipYD2 = addSubtract(outerYD2, thickCos2, 0.0);
        double tipXD2 = addSubtract(outerXD2, 0.0, thickSin2);
        double tipYA2 = addSubtract(outerYA2, thickCos2, 0.0);
        double tipXA2 = addSubtract(outerXA2, 0.0, thickSin2);
        // sweep1 spans from tooth 1's D param to tooth 2's A param, the gap the first cubicTo
        // crosses; sweep2 and sweep3 below do the same for the next two gaps.
        double sweep1 = addSubtract(paramA2, 0.0, paramD1);

        // Tooth 3
        double angleA3 = addSubtract(1.8E6, 0.0, halfToothAngle);
        double angleD3 = addSubtract(1.8E6, halfToothAngle, 0.0);
        double paramA3 = radiansToAngle(multiplySin(innerHalfWidth, angleA3), multiplyCos(innerHalfHeight, angleA3));
        double radiusA3 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramA3), multiplyCos(innerHalfWidth, paramA3), 0.0));
        double dxA3 = multiplySin(radiusA3, paramA3);
        double dyA3 = multiplyCos(radiusA3, paramA3);
        double xA3 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxA3, 0.0);
        double yA3 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyA3, 0.0);
        double paramD3 = radiansToAngle(multiplySin(innerHalfWidth, angleD3), multiplyCos(innerHalfHeight, angleD3));
        double radiusD3 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramD3), multiplyCos(innerHalfWidth, paramD3), 0.0));
        double dxD3 = multiplySin(radiusD3, paramD3);
        double dyD3 = multiplyCos(radiusD3, paramD3);
        double xD3 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxD3, 0.0);
        double yD3 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyD3, 0.0);
        double chordX3 = addSubtract(xA3, 0.0, xD3);
        double chordY3 = addSubtract(yA3, 0.0, yD3);
        hypot3(chordX3, chordY3, 0.0);
        double chordAngle3 = radiansToAngle(chordY3, chordX3);
        double depthCos3 = multiplyCos(toothDepth, chordAngle3);
        double depthSin3 = multiplySin(toothDepth, chordAngle3);
        double outerXD3 = addSubtract(xD3, depthCos3, 0.0);
        double outerYD3 = addSubtract(yD3, depthSin3, 0.0);
        double outerXA3 = addSubtract(xA3, 0.0, depthCos3);
        double outerYA3 = addSubtract(yA3, 0.0, depthSin3);
        double thickCos3 = multiplyCos(thickness, chordAngle3);
        double thickSin3 = multiplySin(thickness, chordAngle3);
        double tipYD3 = addSubtract(outerYD3, thickCos3, 0.0);
        double tipXD3 = addSubtract(outerXD3, 0.0, thickSin3);
        double tipYA3 = addSubtract(outerYA3, thickCos3, 0.0);
        double tipXA3 = addSubtract(outerXA3, 0.0, thickSin3);
        // sweep2 crosses from tooth 2, centred at 2.1E7, to tooth 3, centred at 1.8E6, the only
        // gap in path order where the centre value drops.
        double sweep2 = addSubtract(paramA3, 0.0, paramD2);

        // Tooth 4
        double angleA4 = addSubtract(4.2E6, 0.0, halfToothAngle);
        double angleD4 = addSubtract(4.2E6, halfToothAngle, 0.0);
        double paramA4 = radiansToAngle(multiplySin(innerHalfWidth, angleA4), multiplyCos(innerHalfHeight, angleA4));
        double radiusA4 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramA4), multiplyCos(innerHalfWidth, paramA4), 0.0));
        double dxA4 = multiplySin(radiusA4, paramA4);
        double dyA4 = multiplyCos(radiusA4, paramA4);
        double xA4 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxA4, 0.0);
        double yA4 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyA4, 0.0);
        double paramD4 = radiansToAngle(multiplySin(innerHalfWidth, angleD4), multiplyCos(innerHalfHeight, angleD4));
        double radiusD4 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramD4), multiplyCos(innerHalfWidth, paramD4), 0.0));
        double dxD4 = multiplySin(radiusD4, paramD4);
        double dyD4 = multiplyCos(radiusD4, paramD4);
        double xD4 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxD4, 0.0);
        double yD4 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyD4, 0.0);
        double chordX4 = addSubtract(xA4, 0.0, xD4);
        double chordY4 = addSubtract(yA4, 0.0, yD4);
        hypot3(chordX4, chordY4, 0.0);
        double chordAngle4 = radiansToAngle(chordY4, chordX4);
        double depthCos4 = multiplyCos(toothDepth, chordAngle4);
        double depthSin4 = multiplySin(toothDepth, chordAngle4);
        double outerXD4 = addSubtract(xD4, depthCos4, 0.0);
        double outerYD4 = addSubtract(yD4, depthSin4, 0.0);
        double outerXA4 = addSubtract(xA4, 0.0, depthCos4);
        double outerYA4 = addSubtract(yA4, 0.0, depthSin4);
        double thickCos4 = multiplyCos(thickness, chordAngle4);
        double thickSin4 = multiplySin(thickness, chordAngle4);
        double tipYD4 = addSubtract(outerYD4, thickCos4, 0.0);
        double tipXD4 = addSubtract(outerXD4, 0.0, thickSin4);
        double tipYA4 = addSubtract(outerYA4, thickCos4, 0.0);
        double tipXA4 = addSubtract(outerXA4, 0.0, thickSin4);
        double sweep3 = addSubtract(paramA4, 0.0, paramD3);

        // The remaining teeth reuse the first four, mirrored about the vertical axis
        double angleA5 = addSubtract(6.6E6, 0.0, halfToothAngle);
        // Teeth 5 to 8 need only their params: paramA5 for sweep4, and paramD5 to paramD8 as arc
        // starts. Their corners come from teeth 4, 3, 2 and 1, in that order, with x replaced by
        // width − x and y kept.
        double angleD5 = addSubtract(6.6E6, halfToothAngle, 0.0);
        double paramA5 = radiansToAngle(multiplySin(innerHalfWidth, angleA5), multiplyCos(innerHalfHeight, angleA5));
        double paramD5 = radiansToAngle(multiplySin(innerHalfWidth, angleD5), multiplyCos(innerHalfHeight, angleD5));
        // Mirrored teeth are drawn tip D, tip A, base A, the reverse of the originals, because
        // mirroring reverses the direction the path travels round them.
        double mirrorXA4 = addSubtract(getOwner().getSize().getWidth(), 0.0, xA4);
        double mirrorTipXA4 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXA4);
        double mirrorTipXD4 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXD4);
        double sweep4 = addSubtract(paramA5, 0.0, paramD4);
        double angleD6 = addSubtract(9E6, halfToothAngle, 0.0);
        double paramD6 = radiansToAngle(multiplySin(innerHalfWidth, angleD6), multiplyCos(innerHalfHeight, angleD6));
        double mirrorXA3 = addSubtract(getOwner().getSize().getWidth(), 0.0, xA3);
        double mirrorTipXA3 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXA3);
        double mirrorTipXD3 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXD3);
        double angleD7 = addSubtract(1.14E7, halfToothAngle, 0.0);
        double paramD7 = radiansToAngle(multiplySin(innerHalfWidth, angleD7), multiplyCos(innerHalfHeight, angleD7));
        double mirrorXA2 = addSubtract(getOwner().getSize().getWidth(), 0.0, xA2);
        double mirrorTipXA2 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXA2);
        double mirrorTipXD2 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXD2);
        double angleD8 = addSubtract(1.38E7, halfToothAngle, 0.0);
        double paramD8 = radiansToAngle(multiplySin(innerHalfWidth, angleD8), multiplyCos(innerHalfHeight, angleD8));
        double mirrorXD1 = addSubtract(getOwner().getSize().getWidth(), 0.0, xD1);
        double mirrorXA1 = addSubtract(getOwner().getSize().getWidth(), 0.0, xA1);
        double mirrorTipXA1 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXA1);
        double mirrorTipXD1 = addSubtract(getOwner().getSize().getWidth(), 0.0, tipXD1);

        // Last tooth, symmetric about the vertical axis
        double angleA9 = addSubtract(1.62E7, 0.0, halfToothAngle);
        // For tooth 9 only the D point is computed: mirrorXD9 is the centre minus dxD9, the top
        // edge lies at yD9 − thickness, and its ends sit toothDepth in from xD9 and mirrorXD9.
        double angleD9 = addSubtract(1.62E7, halfToothAngle, 0.0);
        double paramD9 = radiansToAngle(multiplySin(innerHalfWidth, angleD9), multiplyCos(innerHalfHeight, angleD9));
        double radiusD9 = multiplyDivide(innerHalfWidth, innerHalfHeight, hypot3(multiplySin(innerHalfHeight, paramD9), multiplyCos(innerHalfWidth, paramD9), 0.0));
        double dxD9 = multiplySin(radiusD9, paramD9);
        double dyD9 = multiplyCos(radiusD9, paramD9);
        double xD9 = addSubtract(getOwner().getSize().getWidth() / 2.0, dxD9, 0.0);
        double yD9 = addSubtract(getOwner().getSize().getHeight() / 2.0, dyD9, 0.0);
        double paramA9 = radiansToAngle(multiplySin(innerHalfWidth, angleA9), multiplyCos(innerHalfHeight, angleA9));
        double mirrorXD9 = addSubtract(getOwner().getSize().getWidth() / 2.0, 0.0, dxD9);
        double toothEndX9 = addSubtract(xD9, 0.0, toothDepth);
        double toothStartX9 = addSubtract(mirrorXD9, toothDepth, 0.0);
        double toothTopY9 = addSubtract(yD9, 0.0, thickness);
        // sweep8 spans paramD8 to paramA9 and is used twice, after the mirrored tooth 1 and after
        // tooth 9.
        double sweep8 = addSubtract(paramA9, 0.0, paramD8);
        double midTipX1 = addDivide(tipXA1, tipXD1, 2.0);
        addDivide(tipYA1, tipYD1, 2.0);
        double midTipX2 = addDivide(tipXA2, tipXD2, 2.0);
        addDivide(tipYA2, tipYD2, 2.0);
        double midTipX3 = addDivide(tipXA3, tipXD3, 2.0);
        addDivide(tipYA3, tipYD3, 2.0);
        double midTipX4 = addDivide(tipXA4, tipXD4, 2.0);
        addDivide(tipYA4, tipYD4, 2.0);
        addDivide(getOwner().getSize().getWidth(), 0.0, midTipX4);
        addDivide(getOwner().getSize().getWidth(), 0.0, midTipX3);
        addDivide(getOwner().getSize().getWidth(), 0.0, midTipX2);
        addDivide(getOwner().getSize().getWidth(), 0.0, midTipX1);

        GeometryPath graphicsPath = new GeometryPath(getOwner());

        graphicsPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false,
                true);
        // The path starts at base point A1 and, for each computed tooth, goes base A, tip A, tip D
        // and base D before the cubicTo to the next tooth.
        graphicsPath.moveTo(xA1, yA1);
        graphicsPath.lineTo(tipXA1, tipYA1);
        graphicsPath.lineTo(tipXD1, tipYD1);
        graphicsPath.lineTo(xD1, yD1);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD1, sweep1);
        graphicsPath.lineTo(tipXA2, tipYA2);
        graphicsPath.lineTo(tipXD2, tipYD2);
        graphicsPath.lineTo(xD2, yD2);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD2, sweep2);
        graphicsPath.lineTo(tipXA3, tipYA3);
        graphicsPath.lineTo(tipXD3, tipYD3);
        graphicsPath.lineTo(xD3, yD3);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD3, sweep3);
        graphicsPath.lineTo(tipXA4, tipYA4);
        graphicsPath.lineTo(tipXD4, tipYD4);
        graphicsPath.lineTo(xD4, yD4);
        // sweep4 is used only here, for the gap from tooth 4 to its mirror. The mirrored gaps that
        // follow reuse sweep3, sweep2 and sweep1 in reverse order, relying on left-right symmetry.
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD4, sweep4);
        graphicsPath.lineTo(mirrorTipXD4, tipYD4);
        graphicsPath.lineTo(mirrorTipXA4, tipYA4);
        graphicsPath.lineTo(mirrorXA4, yA4);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD5, sweep3);
        graphicsPath.lineTo(mirrorTipXD3, tipYD3);
        graphicsPath.lineTo(mirrorTipXA3, tipYA3);
        graphicsPath.lineTo(mirrorXA3, yA3);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD6, sweep2);
        graphicsPath.lineTo(mirrorTipXD2, tipYD2);
        graphicsPath.lineTo(mirrorTipXA2, tipYA2);
        graphicsPath.lineTo(mirrorXA2, yA2);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD7, sweep1);
        graphicsPath.lineTo(mirrorTipXD1, tipYD1);
        graphicsPath.lineTo(mirrorTipXA1, tipYA1);
        graphicsPath.lineTo(mirrorXA1, yA1);
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD8, sweep8);
        graphicsPath.lineTo(toothStartX9, toothTopY9);
        graphicsPath.lineTo(toothEndX9, toothTopY9);
        graphicsPath.lineTo(xD9, yD9);
        // The last cubicTo starts at paramD9 and reuses sweep8 before close() ends the outline.
        graphicsPath.cubicTo(innerHalfHeight, innerHalfWidth, paramD9, sweep8);
        graphicsPath.close();
        // The rectangle's arguments are mirrorXD1, yD1, xD1 and yD3, all taken from the computed
        // tooth points.
        graphicsPath.addRect(new Rectangle3(mirrorXD1, yD1, xD1, yD3));

        return graphicsPath;
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustmentValues) {
        // Both defaults lie inside the clamp ranges of 20000 and 2679, so a shape with no
        // overrides uses them as they are.
        adjustmentValues.addValue("adj1", 10000.0);
        adjustmentValues.addValue("adj2", 1763.0);
    }
}
