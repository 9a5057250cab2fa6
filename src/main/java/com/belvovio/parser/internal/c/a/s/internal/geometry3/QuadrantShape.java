/*
 * Builds a closed twelve-vertex outline with two vertices on each side of the bounding box and one
 * on each cut corner. The vertices sit at fixed fractions of width and height, with no adjust
 * values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Defines a twelve-sided polygon shape.
 */
public class QuadrantShape extends PresetGeometry {

    public QuadrantShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath createPath() {
        // The numerators pair up to 21600 (2894 + 18706, 7906 + 13694), so x1 mirrors x4 and x2
        // mirrors x3 about the centre. For width 216, x1 = 28.94, x2 = 79.06, x3 = 136.94 and x4 =
        // 187.06.
        double x1 = multiplyDivide(getOwner().getSize().getWidth(), 2894, 21600);
        double x2 = multiplyDivide(getOwner().getSize().getWidth(), 7906, 21600);
        double x3 = multiplyDivide(getOwner().getSize().getWidth(), 13694, 21600);
        double x4 = multiplyDivide(getOwner().getSize().getWidth(), 18706, 21600);
        double y1 = multiplyDivide(getOwner().getSize().getHeight(), 2894, 21600);
        double y2 = multiplyDivide(getOwner().getSize().getHeight(), 7906, 21600);
        double y3 = multiplyDivide(getOwner().getSize().getHeight(), 13694, 21600);
        double y4 = multiplyDivide(getOwner().getSize().getHeight(), 18706, 21600);

        GeometryPath gdPath = new GeometryPath(getOwner());
        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        gdPath.moveTo(0, y2);
        gdPath.lineTo(x1, y1);
        gdPath.lineTo(x2, 0);
        gdPath.lineTo(x3, 0);
        gdPath.lineTo(x4, y1);
        gdPath.lineTo(getOwner().getSize().getWidth(), y2);
        gdPath.lineTo(getOwner().getSize().getWidth(), y3);
        gdPath.lineTo(x4, y4);
        gdPath.lineTo(x3, getOwner().getSize().getHeight());
        gdPath.lineTo(x2, getOwner().getSize().getHeight());
        gdPath.lineTo(x1, y4);
        gdPath.lineTo(0, y3);
        gdPath.close();

        // The bounds use the four corner-cut vertices rather than the full width and height.
        gdPath.setBounds(new Rectangle3(x1, y1, x4, y4));
        return gdPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
    }
}
