/*
 * Builds a closed outline with a rounded segment at each corner, sized from the shorter side of
 * the owner, then adds an inset rectangle through addRect. Every length is read from the owner's
 * size on each call, so the result follows the current size.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ArcShape2 extends PresetGeometry {

    public ArcShape2(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        // The corner size is num1 / 6. For a 600 by 300 owner num1 is 300, so each corner segment
        // gets 50 for both of its first two arguments.
        double num1 = MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX());
        double val = 5400000.0;

        double num3 = addSubtract(getOwner().getSize().getX(), 0.0, num1 / 6d);
        double num4 = addSubtract(getOwner().getSize().getY(), 0.0, num1 / 6d);
        double num5 = multiplyDivide(num1 / 6d, 29289.0, 100000.0);
        double num6 = addSubtract(getOwner().getSize().getX(), 0.0, num5);
        double num7 = addSubtract(getOwner().getSize().getY(), 0.0, num5);


        GeometryPath geometryPath = new GeometryPath(getOwner());
        geometryPath.begin(getOwner().getSize().getX(), (getOwner().getSize().getY()), 0, false, true);
        geometryPath.moveTo(0.0, num1 / 6d);
        geometryPath.addCubic(num1 / 6d, num1 / 6d, 10800000.0, val);
        geometryPath.lineTo(num3, 0.0);
        geometryPath.addCubic(num1 / 6d, num1 / 6d, 16200000.0, val);
        geometryPath.lineTo(getOwner().getSize().getX(), num4);
        geometryPath.addCubic(num1 / 6d, num1 / 6d, 0.0, val);
        geometryPath.lineTo(num1 / 6d, getOwner().getSize().getY());
        geometryPath.addCubic(num1 / 6d, num1 / 6d, val, val);
        geometryPath.close();
        geometryPath.addRect(new Rectangle3(num5, num5, num6, num7));
        return geometryPath;
    }

    /**
     * No adjustment values are registered, so this shape has no adjustable inputs.
     */
    @Override
    protected void applyDefaults(ShapeGeometryBase.AdjustmentValues defaultValues) {
    }
}
