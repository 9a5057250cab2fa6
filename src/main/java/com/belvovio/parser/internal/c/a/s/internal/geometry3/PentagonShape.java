/*
 * Builds a closed four-vertex outline in the path space passed to begin as 5 by 5. The points (0,
 * 5), (1, 0), (5, 0) and (4, 5) put the top edge one unit right of the bottom edge. The text
 * rectangle runs from a fifth of the width to calcAdjust(width, 4, 5) across the full height.
 * initDefaults adds no adjust values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class PentagonShape extends PresetGeometry {
    public PentagonShape(ShapeContext shapeContext) {
        super(shapeContext);
    }

    @Override
    public GeometryPath createShape() {
        double width = getContext().getSize().getWidth();
        calcAdjust(width, 2.0d, 5.0d);
        calcAdjust(width, 3.0d, 5.0d);
        double calcAdjust3 = calcAdjust(width, 4.0d, 5.0d);
        calcAdjust(width, 9.0d, 10.0d);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.begin(5.0d, 5.0d, 0, false, true);
        geometryPath.moveTo(0.0d, 5.0d);
        geometryPath.lineTo(1.0d, 0.0d);
        geometryPath.lineTo(5.0d, 0.0d);
        geometryPath.lineTo(4.0d, 5.0d);
        geometryPath.close();
        geometryPath.addRectangle(new Rectangle3(getContext().getSize().getWidth() / 5.0d, 0.0d, calcAdjust3, getContext().getSize().getHeight()));
        return geometryPath;
    }

    @Override
    protected void initDefaults(GeometryGuides.AdjustmentValues adjustmentValues) {
    }
}
