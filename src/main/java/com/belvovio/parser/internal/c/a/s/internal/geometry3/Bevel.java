/*
 * Builds the preset path from three clamped adjust values and the owner size. buildPath derives
 * widths, radii and angles from the shorter side, then emits three sub-paths: the head joined to
 * its arcs, the curved shaft, and an outline that retraces both. A rectangle over the whole box
 * follows them. initDefaults supplies the adj1 to adj3 values that buildPath reads by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Bevel extends PresetGeometry {
    public Bevel(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildPath() {
        // The adj2 bound grows with width over the shorter side: width 200 and height 100 give
        // 50000·200/100 = 100000, so the default 50000 passes unchanged.
        double maxAdj2 = multiplyDivide(50000.0, getOwner().getSize().getWidth(),
                MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj2Value = clamp(0.0, getAdjustValues().getValue("adj2"), maxAdj2);
        double adj1Value = clamp(0.0, getAdjustValues().getValue("adj1"), 100000.0);
        // With shorter side 100 and defaults 25000 and 50000, shaftThickness comes to 25 and
        // headWidth to 50.
        double shaftThickness = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj1Value,
                100000.0);
        double headWidth = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj2Value,
                100000.0);
        double quarterSum = addDivide(shaftThickness, headWidth, 4.0);
        // arcRadius is half the width less a quarter of shaft plus head: 100 − 75/4 = 81.25, which
        // arcDiameter doubles to 162.5.
        double arcRadius = addSubtract(getOwner().getSize().getWidth() / 2.0, 0.0, quarterSum);
        double arcDiameter = multiplyDivide(arcRadius, 2.0, 1.0);
        // innerDx is sqrt(162.5² − 25²) ≈ 160.57 scaled by height/arcDiameter, about 98.81. It
        // needs the clamped adj1 and adj2, which is why adj3 is clamped only afterwards.
        double innerDx = multiplyDivide(MathHelper.sqrt(addSubtract(multiplyDivide(arcDiameter, arcDiameter, 1.0), 0.0,
                multiplyDivide(shaftThickness, shaftThickness, 1.0))), getOwner().getSize().getHeight(), arcDiameter);
        // This cap keeps headLength at or below innerDx; the default adj3 gives headLength 25.
        double maxAdj3 = multiplyDivide(100000.0, innerDx,
                MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj3Value = clamp(0.0, getAdjustValues().getValue("adj3"), maxAdj3);
        double headLength = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()),
                adj3Value, 100000.0);
        double innerArcRadius = addSubtract(arcRadius, shaftThickness, 0.0);
        // headDx is sqrt(100² − 25²) ≈ 96.82 times arcRadius/height, about 78.67. With
        // innerArcRadius 81.25 + 25 = 106.25, that puts outerBaseX near 159.92 and innerBaseX near
        // 184.92.
        double headDx = multiplyDivide(MathHelper.sqrt(addSubtract(multiplyDivide(getOwner().getSize().getHeight(), getOwner().getSize().getHeight(), 1.0),
                0.0, multiplyDivide(headLength, headLength, 1.0))), arcRadius, getOwner().getSize().getHeight());
        double outerBaseX = addSubtract(arcRadius, headDx, 0.0);
        double innerBaseX = addSubtract(innerArcRadius, headDx, 0.0);
        // The head overhangs the shaft by (50 − 25)/2 = 12.5 per side, giving headLeftX ≈ 147.42
        // and headRightX ≈ 197.42, with the tip at 200 − 25 = 175 and headBaseY equal to
        // headLength.
        double headOverhang = multiplyDivide(addSubtract(headWidth, 0.0, shaftThickness), 1.0, 2.0);
        double headLeftX = addSubtract(outerBaseX, 0.0, headOverhang);
        double headRightX = addSubtract(innerBaseX, headOverhang, 0.0);
        double halfHeadWidth = multiplyDivide(headWidth, 1.0, 2.0);
        double tipX = addSubtract(getOwner().getSize().getWidth(), 0.0, halfHeadWidth);
        double headBaseY = addSubtract(0.0, headLength, 0.0);
        double headAngle = radiansToAngle(headLength, headDx);
        addSubtract(0.0, 0.0, headAngle);
        double innerArcY = addSubtract(0.0, innerDx, 0.0);
        double innerArcX = addDivide(arcRadius, innerArcRadius, 2.0);
        double innerAngle = radiansToAngle(innerDx, multiplyDivide(shaftThickness, 1.0, 2.0));
        // innerSweep and headSweep are negatives of each other, so the two cubicTo calls in the
        // first sub-path take sweeps of equal size and opposite sign.
        double innerSweep = addSubtract(innerAngle, 0.0, headAngle);
        addSubtract(0.0, 0.0, innerSweep);
        double headStartAngle = addSubtract(5.4E6, 0.0, headAngle);
        double headSweep = addSubtract(headAngle, innerAngle, 0.0);
        double innerStartAngle = addSubtract(5.4E6, 0.0, innerAngle);
        GeometryPath graphicsPath = new GeometryPath(getOwner());

        // Arrow head and the inner arc it joins
        graphicsPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, false);
        graphicsPath.moveTo(tipX, 0.0);
        graphicsPath.lineTo(headRightX, headBaseY);
        graphicsPath.lineTo(innerBaseX, headBaseY);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, headStartAngle, headSweep);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, innerStartAngle, innerSweep);
        graphicsPath.lineTo(headLeftX, headBaseY);
        graphicsPath.close();

        // Curved shaft
        graphicsPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 2, false, false);
        graphicsPath.moveTo(arcRadius, getOwner().getSize().getHeight());
        // The shaft's start and sweep values are fixed constants, so only height, arcRadius and
        // shaftThickness change it.
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, 5.4E6, 5.4E6);
        graphicsPath.lineTo(shaftThickness, 0.0);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, 1.08E7, -5.4E6);
        graphicsPath.close();

        // Outline
        graphicsPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        graphicsPath.moveTo(innerArcX, innerArcY);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, innerStartAngle, innerSweep);
        graphicsPath.lineTo(headLeftX, headBaseY);
        graphicsPath.lineTo(tipX, 0.0);
        graphicsPath.lineTo(headRightX, headBaseY);
        graphicsPath.lineTo(innerBaseX, headBaseY);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, headStartAngle, headAngle);
        graphicsPath.lineTo(arcRadius, getOwner().getSize().getHeight());
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, 5.4E6, 5.4E6);
        graphicsPath.lineTo(shaftThickness, 0.0);
        graphicsPath.cubicTo(getOwner().getSize().getHeight(), arcRadius, 1.08E7, -5.4E6);
        // The rectangle spanning the full owner size is added after the outline calls, with no
        // close() between them.
        graphicsPath.addRect(new Rectangle3(0.0, 0.0, getOwner().getSize().getWidth(), getOwner().getSize().getHeight()));

        return graphicsPath;
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustmentValues) {
        // These defaults make the shaft 25%, the head 50% and the head length 25% of the shorter
        // side.
        adjustmentValues.addValue("adj1", 25000.0);
        adjustmentValues.addValue("adj2", 50000.0);
        adjustmentValues.addValue("adj3", 25000.0);
    }
}
