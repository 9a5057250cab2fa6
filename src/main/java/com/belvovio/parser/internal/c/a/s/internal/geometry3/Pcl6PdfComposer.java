/*
 * Builds a preset outline that has no adjust values. It draws a unit square, two full-height
 * vertical lines at 1 and 7 in an 8-unit path, and the unit square again. It then adds a rectangle
 * whose horizontal bounds are 1/8 and 7/8 of the width, the same positions as those lines.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class Pcl6PdfComposer extends PresetGeometry {
    public Pcl6PdfComposer(ShapeContext owner) {
        super(owner);
    }

    @Override
    protected void initAdjustValues(AdjustmentValues values) {
    }

    @Override
    public GeometryPath buildGeometry() {
        // For a width of 800, d is 700 and the rectangle starts at x = 100.
        double d = multiplyDivide(getOwner().getSize().getX(), 7, 8);
        GeometryPath path = new GeometryPath(getOwner());
        path.addPath(1, 1, 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(1, 0);
        path.lineTo(1, 1);
        path.lineTo(0, 1);
        path.closePath();
        path.addPath(8, 8, 5, false, true);
        path.moveTo(1, 0);
        path.lineTo(1, 8);
        path.moveTo(7, 0);
        path.lineTo(7, 8);
        path.addPath(1, 1, 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(1, 0);
        path.lineTo(1, 1);
        path.lineTo(0, 1);
        path.closePath();
        path.addRect(new Rectangle3(getOwner().getSize().getX() / 8, 0, d, getOwner().getSize().getY()));
        return path;
    }
}
