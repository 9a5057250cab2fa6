/*
 * Builds the owner rectangle with its lower right corner cut off, a small closed triangle filling
 * that cut, and an open path that traces both. The paths pass 0, 2 and 5 as the third begin
 * argument, and only the last passes true as its final flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class LightningShape extends PresetGeometry {

    public LightningShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        // adj is held between 0 and 50000; the default 16667 passes unchanged.
        double num1 = clamp(0.0, getAdjustValues().getValue("adj"), 50000.0);
        double num2 = multiplyDivide(MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX()), num1, 100000.0);
        // num4 and num6 step num2 in from the right and bottom edges to mark the cut. num5 and
        // num7 shift them by num3 to give the triangle's inner point.
        double num3 = multiplyDivide(num2, 1.0, 5.0);
        double num4 = addSubtract(getOwner().getSize().getX(), 0.0, num2);
        double num5 = addSubtract(num4, num3, 0.0);
        double num6 = addSubtract(getOwner().getSize().getY(), 0.0, num2);
        double num7 = addSubtract(num6, num3, 0.0);

        GeometryPath geometryPath = new GeometryPath(getOwner());
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, false);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(getOwner().getSize().getX(), 0.0);
        geometryPath.lineTo(getOwner().getSize().getX(), num6);
        geometryPath.lineTo(num4, getOwner().getSize().getY());
        geometryPath.lineTo(0.0, getOwner().getSize().getY());
        geometryPath.close();
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 2, false, false);
        geometryPath.moveTo(num4, getOwner().getSize().getY());
        geometryPath.lineTo(num5, num7);
        geometryPath.lineTo(getOwner().getSize().getX(), num6);
        geometryPath.close();
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
        geometryPath.moveTo(num4, getOwner().getSize().getY());
        geometryPath.lineTo(num5, num7);
        geometryPath.lineTo(getOwner().getSize().getX(), num6);
        geometryPath.lineTo(num4, getOwner().getSize().getY());
        geometryPath.lineTo(0.0, getOwner().getSize().getY());
        geometryPath.lineTo(0.0, 0.0);
        geometryPath.lineTo(getOwner().getSize().getX(), 0.0);
        geometryPath.lineTo(getOwner().getSize().getX(), num6);
        // The text rectangle stops at num6, the height where the cut begins, so it stays above the
        // triangle.
        geometryPath.addRect(new Rectangle3(0.0, 0.0, getOwner().getSize().getX(), num6));
        return geometryPath;
    }

    @Override
    protected void applyDefaults(ShapeGeometryBase.AdjustmentValues defaultValues) {
        defaultValues.addValue("adj", 16667.0);
    }
}
