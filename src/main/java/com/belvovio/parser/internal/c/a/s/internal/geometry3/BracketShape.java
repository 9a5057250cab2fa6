/*
 * Builds a five-point closed outline with its apex at the top centre, plus a text rectangle. Two
 * adjustment values, hf and vf, are scaled against half the width and half the height to place the
 * points.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class BracketShape extends PresetGeometry {

    public BracketShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        double num1 = multiplyDivide((getOwner().getSize().getX() / 2d), getAdjustValues().getValue("hf"), 100000.0);
        double num2 = multiplyDivide((getOwner().getSize().getY() / 2d), getAdjustValues().getValue("vf"), 100000.0);
        double num3 = multiplyDivide((getOwner().getSize().getY() / 2d), getAdjustValues().getValue("vf"), 100000.0);
        // The two fixed arguments pick the upper and lower point pairs. num8 and num11 put num4 on
        // opposite sides of the half width, as num9 and num10 do with num5, so the outline is
        // symmetric.
        double num4 = multiplySin(num1, 1080000.0);
        double num5 = multiplySin(num1, 18360000.0);
        double num6 = multiplyCos(num2, 1080000.0);
        double num7 = multiplyCos(num2, 18360000.0);
        double num8 = addSubtract(getOwner().getSize().getX() / 2d, 0.0, num4);
        double num9 = addSubtract(getOwner().getSize().getX() / 2d, 0.0, num5);
        double num10 = addSubtract(getOwner().getSize().getX() / 2d, num5, 0.0);
        double num11 = addSubtract(getOwner().getSize().getX() / 2d, num4, 0.0);
        double num12 = addSubtract(num3, 0.0, num6);
        double num13 = addSubtract(num3, 0.0, num7);
        // num14, the top of the text rectangle, rescales num12 by num5 over num4.
        double num14 = multiplyDivide(num12, num5, num4);

        GeometryPath geometryPath = new GeometryPath(getOwner());
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);
        geometryPath.moveTo(num8, num12);
        geometryPath.lineTo(getOwner().getSize().getX() / 2d, 0.0);
        geometryPath.lineTo(num11, num12);
        geometryPath.lineTo(num10, num13);
        geometryPath.lineTo(num9, num13);
        geometryPath.close();
        geometryPath.addRect(new Rectangle3(num9, num14, num10, num13));
        return geometryPath;
    }

    @Override
    protected void applyDefaults(ShapeGeometryBase.AdjustmentValues defaultValues) {
        // Both defaults exceed 100000, the divisor they are used with above.
        defaultValues.addValue("hf", 105146.0);
        defaultValues.addValue("vf", 110557.0);
    }

}
