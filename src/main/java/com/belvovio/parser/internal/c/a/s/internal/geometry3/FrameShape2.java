/*
 * Builds a full-size rectangle with a centred, right-pointing triangle as four runs on one
 * GeometryPath, each begun by init with a different third argument (0, 1, 5, then 5). The first
 * run holds the rectangle and triangle together, the second the triangle alone, the third the
 * triangle again with its base vertices in reverse order, and the last the rectangle. Only the
 * last two runs pass true as the final init argument. No adjust values are defined.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;


/**
 * Defines a rectangular button with a right-pointing triangle.
 */
public class FrameShape2 extends PresetGeometry {
    public FrameShape2(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath createPath() {
        // x1 is 3/8 of the shorter of height and width. The triangle is centred, with x2 and x3 at
        // width / 2 ∓ x1 and y2 and y3 at height / 2 ∓ x1.
        double x1 = multiplyDivide(Math.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), 3, 8);
        // For width 200 and height 100, x1 = 37.5. The triangle's base therefore runs at x2 = 62.5
        // from y2 = 12.5 to y3 = 87.5, and its tip sits at x3 = 137.5.
        double y2 = addSubtract(getOwner().getSize().getHeight() / 2.0, 0, x1);
        double y3 = addSubtract(getOwner().getSize().getHeight() / 2.0, x1, 0);
        double x2 = addSubtract(getOwner().getSize().getWidth() / 2.0, 0, x1);
        double x3 = addSubtract(getOwner().getSize().getWidth() / 2.0, x1, 0);

        GeometryPath gdPath = new GeometryPath(getOwner());
        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, false);
        gdPath.moveTo(0, 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        gdPath.lineTo(0, getOwner().getSize().getHeight());
        gdPath.close();

        // The apex (x3, height / 2) is the rightmost vertex, so the triangle points right.
        gdPath.moveTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x2, y2);
        gdPath.lineTo(x2, y3);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 1, false, false);
        gdPath.moveTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x2, y2);
        gdPath.lineTo(x2, y3);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        gdPath.moveTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x2, y3);
        gdPath.lineTo(x2, y2);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        gdPath.moveTo(0, 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        gdPath.lineTo(0, getOwner().getSize().getHeight());
        gdPath.close();

        gdPath.setBounds(new Rectangle3(0, 0, getOwner().getSize().getWidth(), getOwner().getSize().getHeight()));
        return gdPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
    }
}
