/*
 * Builds the closed ten-vertex outline of the shape from its owner's width and height and the
 * single adjust value "vf". createPath first derives coordinates that mirror about the centre. It
 * then walks from the left midpoint across the upper vertices to the right midpoint and back along
 * the lower ones.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Defines a ten-sided polygon shape.
 */
public class ArcBlockShape extends PresetGeometry {
    public ArcBlockShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath createPath() {
        // y is half the height scaled by vf / 100000; with the default 105146 and a height of 100,
        // y = 50 × 1.05146 = 52.573.
        double y = multiplyDivide(getOwner().getSize().getHeight() / 2.0, getAdjustValues().getValue("vf"), 100000);
        double y0 = multiplySin(getOwner().getSize().getWidth() / 2.0, 25920000.0 / 12);
        double x2 = multiplySin(getOwner().getSize().getWidth() / 2.0, 2 * 25920000.0 / 12);
        // y0 and x2 come from multiplySin of half the width with the constant 25920000.0 / 12 and
        // twice it, and y1 and y2 from multiplyCos of y with the same pair. Each x pair then sits
        // at width / 2 ∓ y0 or ∓ x2, and each y pair at height / 2 ∓ y1 or ∓ y2, so the outline is
        // mirror-symmetric about both centre lines.
        double x1 = addSubtract(getOwner().getSize().getWidth() / 2.0, 0, y0);
        double x3 = addSubtract(getOwner().getSize().getWidth() / 2.0, 0, x2);
        double x4 = addSubtract(getOwner().getSize().getWidth() / 2.0, x2, 0);
        double x5 = addSubtract(getOwner().getSize().getWidth() / 2.0, y0, 0);
        double y2 = multiplyCos(y, 2 * 25920000.0 / 12);
        double y1 = multiplyCos(y, 25920000.0 / 12);
        double y3 = addSubtract(getOwner().getSize().getHeight() / 2.0, 0, y2);
        double y4 = addSubtract(getOwner().getSize().getHeight() / 2.0, 0, y1);
        double y5 = addSubtract(getOwner().getSize().getHeight() / 2.0, y1, 0);
        double y6 = addSubtract(getOwner().getSize().getHeight() / 2.0, y2, 0);

        GeometryPath gdPath = new GeometryPath(getOwner());
        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        gdPath.moveTo(0, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x1, y4);
        gdPath.lineTo(x3, y3);
        gdPath.lineTo(x4, y3);
        gdPath.lineTo(x5, y4);
        gdPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x5, y5);
        gdPath.lineTo(x4, y6);
        gdPath.lineTo(x3, y6);
        gdPath.lineTo(x1, y5);
        gdPath.close();

        // Unlike the full width-and-height bounds used by the button shapes, these bounds are
        // built from the inner vertex coordinates x1, y4, x5 and y5.
        gdPath.setBounds(new Rectangle3(x1, y4, x5, y5));
        return gdPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        adjustValues.addValue("vf", 105146);
    }
}
