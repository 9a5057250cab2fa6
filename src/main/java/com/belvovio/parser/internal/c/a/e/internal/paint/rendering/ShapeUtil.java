/*
 * Works on a deep clone of a path: it applies a transform, snaps the moved points to whole pixels
 * and flattens the result.
 */
package com.belvovio.parser.internal.c.a.e.internal.paint.rendering;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.PathData;

public class ShapeUtil {

    public static GraphicsPath2 transformShape(GraphicsPath2 shape, Matrix2 transform) {
        GraphicsPath2 transformedShape = (GraphicsPath2) shape.deepClone();
        // Every transform other than the identity is applied here; the identity leaves the clone
        // untransformed.
        if (!transform.isIdentity()) {
            transformedShape.transform(transform);
            final PathData shapeData = transformedShape.getData();
            final PointF2[] points = shapeData.getPoints();
            // Snap the transformed points to whole pixels
            for (final PointF2 point : points) {
                // Rounding goes half up, so 2.5 becomes 3 and -2.5 becomes -2.
                point.setX(Math.round(point.getX()));
                point.setY(Math.round(point.getY()));
            }

            // The path is rebuilt from the snapped points and the original segment types.
            transformedShape = new GraphicsPath2(points, shapeData.getTypes());
        }
        // Flattening runs for the identity too, with a null matrix and a tolerance of 0.25.
        transformedShape.flatten((Matrix2) null, 0.25F);
        return transformedShape;
    }
}
