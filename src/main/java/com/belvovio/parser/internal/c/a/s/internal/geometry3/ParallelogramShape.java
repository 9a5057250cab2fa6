/*
 * Draws a closed three-point path in a fixed 2 by 2 coordinate space that ignores the owner's
 * size, while the text rectangle is sized from the owner.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class ParallelogramShape extends PresetGeometry {

    public ParallelogramShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {

        double num = multiplyDivide(getOwner().getSize().getX(), 3.0, 4.0);
        GeometryPath geometryPath = new GeometryPath(getOwner());
        geometryPath.begin(2.0, 2.0, 0, false, true);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(2.0, 0.0);
        geometryPath.lineTo(1.0, 2.0);
        geometryPath.close();
        // For a 400 by 200 owner, the rectangle starts at x 100 and y 0, and its last argument is
        // 100.
        geometryPath.addRect(new Rectangle3(getOwner().getSize().getX() / 4d, 0.0, num, getOwner().getSize().getY() / 2d));
        return geometryPath;
    }

    @Override
    protected void applyDefaults(ShapeGeometryBase.AdjustmentValues defaultValues) {
    }

}
