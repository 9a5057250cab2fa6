/*
 * Draws a right triangle with corners at the bottom-left, top-left and bottom-right of the shape,
 * uses no adjust values, and sets a bounds rectangle inside it.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class RoundRectBuilder extends PresetGeometry {
    public RoundRectBuilder(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double j = multiplyDivide(getContext().getSize().getHeight(), 7.0D, 12.0D);
        double w = multiplyDivide(getContext().getSize().getWidth(), 7.0D, 12.0D);
        double y = multiplyDivide(getContext().getSize().getHeight(), 11.0D, 12.0D);
        GeometryPath path = new GeometryPath(getContext());
        path.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, getContext().getSize().getHeight());
        path.lineTo(0.0D, 0.0D);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.close();
        // Bounds run from width/12 to 7/12 of the width and from 7/12 to 11/12 of the height, so a
        // 1200 x 1200 shape gives (100, 700) to (700, 1100).
        path.setBounds(new Rectangle3(getContext().getSize().getWidth() / 12.0D, j, w, y));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
    }
}
