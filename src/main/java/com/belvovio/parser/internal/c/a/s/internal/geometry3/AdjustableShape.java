/*
 * Builds an adjustable outline for a shape context. createShape feeds the box width and height and
 * the adj1 and adj2 adjust values through the inherited calcAdjust, pin and deriveAdjust helpers.
 * Each guide value feeds the next, so the lines must keep their order. The result is one closed
 * seven-vertex path plus a text rectangle. initDefaults sets both adjust values to 50000.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.core.ported.runtime.ms.System.MathHelper;

public class AdjustableShape extends PresetGeometry {
    public AdjustableShape(ShapeContext shapeContext) {
        super(shapeContext);
    }

    @Override
    public GeometryPath createShape() {
        // The first guide uses the shorter of width and height, so the limit passed to pin for
        // adj2 on the next lines depends on the box proportions.
        double calcAdjust = calcAdjust(100000.0d, getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double pin = pin(0.0d, getAdjustValues().getValue("adj1"), 100000.0d);
        double pin2 = pin(0.0d, getAdjustValues().getValue("adj2"), calcAdjust);
        double calcAdjust2 = calcAdjust(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), pin2, 100000.0d);
        double deriveAdjust = deriveAdjust(getContext().getSize().getHeight(), 0.0d, calcAdjust2);
        double calcAdjust3 = calcAdjust(getContext().getSize().getWidth(), pin, 200000.0d);
        double deriveAdjust2 = deriveAdjust(getContext().getSize().getWidth() / 2.0d, 0.0d, calcAdjust3);
        double deriveAdjust3 = deriveAdjust(getContext().getSize().getWidth() / 2.0d, calcAdjust3, 0.0d);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.begin(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Vertices run from the left edge at height deriveAdjust, up to the top at deriveAdjust2,
        // and across the top to deriveAdjust3. The path then comes back down, goes out to the
        // right edge, and ends at the bottom-centre point before closing.
        geometryPath.moveTo(0.0d, deriveAdjust);
        geometryPath.lineTo(deriveAdjust2, deriveAdjust);
        geometryPath.lineTo(deriveAdjust2, 0.0d);
        geometryPath.lineTo(deriveAdjust3, 0.0d);
        geometryPath.lineTo(deriveAdjust3, deriveAdjust);
        geometryPath.lineTo(getContext().getSize().getWidth(), deriveAdjust);
        geometryPath.lineTo(getContext().getSize().getWidth() / 2.0d, getContext().getSize().getHeight());
        geometryPath.close();
        geometryPath.addRectangle(new Rectangle3(deriveAdjust2, 0.0d, deriveAdjust3, deriveAdjust(deriveAdjust, calcAdjust(deriveAdjust2, calcAdjust2, getContext().getSize().getWidth() / 2.0d), 0.0d)));
        return geometryPath;
    }

    @Override
    protected void initDefaults(GeometryGuides.AdjustmentValues adjustmentValues) {
        adjustmentValues.addValue("adj1", 50000.0d);
        adjustmentValues.addValue("adj2", 50000.0d);
    }
}
