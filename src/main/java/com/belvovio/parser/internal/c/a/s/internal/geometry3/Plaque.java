/*
 * Builds one closed outline from four clamped adjust values: a box on the left of full height, a
 * horizontal bar, and a head pointing to the right edge at mid-height. A rectangle over the box
 * part is then appended.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Plaque extends PresetGeometry {
    public Plaque(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildPath() {
        // Bounding adj2 by 50000·height/shorter side keeps outerOffset at most half the height, so
        // outerTop and outerBottom stay inside the box.
        double maxAdj2 = multiplyDivide(50000.0, getOwner().getSize().getHeight(), MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj2Value = clamp(0.0, getAdjustValues().getValue("adj2"), maxAdj2);
        // Each bound uses a value already clamped: adj1 may reach twice the clamped adj2, and
        // maxAdj4 uses the clamped adj3, so these steps cannot be reordered.
        double maxAdj1 = multiplyDivide(adj2Value, 2.0, 1.0);
        double adj1Value = clamp(0.0, getAdjustValues().getValue("adj1"), maxAdj1);
        // This bound keeps headLength no larger than the width, so headBaseX stays at or right of
        // x 0.
        double maxAdj3 = multiplyDivide(100000.0, getOwner().getSize().getWidth(), MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj3Value = clamp(0.0, getAdjustValues().getValue("adj3"), maxAdj3);
        // Capping adj4 at 100000 − adj3·shorter side/width makes calloutRight at most width −
        // headLength, so the box never reaches past headBaseX.
        double maxAdj4 = addSubtract(100000.0, 0.0,
                multiplyDivide(adj3Value, MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()),
                        getOwner().getSize().getWidth()));
        double adj4Value = clamp(0.0, getAdjustValues().getValue("adj4"), maxAdj4);
        double outerOffset = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj2Value, 100000.0);
        // innerOffset divides by 200000, not 100000, so adj1 ≤ 2·adj2 keeps innerOffset ≤
        // outerOffset and the bar never stands taller than the head.
        double innerOffset = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj1Value, 200000.0);
        double outerTop = addSubtract(getOwner().getSize().getHeight() / 2.0, 0.0, outerOffset);
        double innerTop = addSubtract(getOwner().getSize().getHeight() / 2.0, 0.0, innerOffset);
        double innerBottom = addSubtract(getOwner().getSize().getHeight() / 2.0, innerOffset, 0.0);
        double outerBottom = addSubtract(getOwner().getSize().getHeight() / 2.0, outerOffset, 0.0);
        double headLength = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj3Value, 100000.0);
        double headBaseX = addSubtract(getOwner().getSize().getWidth(), 0.0, headLength);
        // With width 200, height 100 and the defaults, maxAdj4 is 87500, the bar spans y 37.5 to
        // 62.5 and the head y 25 to 75. headBaseX is 175 and calloutRight is 200·64977/100000 ≈
        // 129.95.
        double calloutRight = multiplyDivide(getOwner().getSize().getWidth(), adj4Value, 100000.0);
        multiplyDivide(calloutRight, 1.0, 2.0);
        GeometryPath graphicsPath = new GeometryPath(getOwner());

        graphicsPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false,
                true);
        graphicsPath.moveTo(0.0, 0.0);
        graphicsPath.lineTo(calloutRight, 0.0);
        graphicsPath.lineTo(calloutRight, innerTop);
        graphicsPath.lineTo(headBaseX, innerTop);
        graphicsPath.lineTo(headBaseX, outerTop);
        graphicsPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight() / 2.0);

        graphicsPath.lineTo(headBaseX, outerBottom);
        graphicsPath.lineTo(headBaseX, innerBottom);
        graphicsPath.lineTo(calloutRight, innerBottom);
        graphicsPath.lineTo(calloutRight, getOwner().getSize().getHeight());
        graphicsPath.lineTo(0.0, getOwner().getSize().getHeight());

        graphicsPath.close();
        // The rectangle covers only the box from x 0 to calloutRight over the full height.
        graphicsPath.addRect(new Rectangle3(0.0, 0.0, calloutRight, getOwner().getSize().getHeight()));

        return graphicsPath;
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustmentValues) {
        adjustmentValues.addValue("adj1", 25000.0);
        adjustmentValues.addValue("adj2", 25000.0);
        adjustmentValues.addValue("adj3", 25000.0);
        adjustmentValues.addValue("adj4", 64977.0);
    }
}
