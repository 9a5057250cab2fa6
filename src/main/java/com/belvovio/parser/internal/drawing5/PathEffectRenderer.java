/*
 * Draws the reflection of a path shape. It reflects a rectangle built from the shape frame to get
 * the reflection bounds. It then applies rotation compensation and the reflection matrix to a
 * clone of the path, and hands the result to drawReflectionLayer from the base renderer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/// Path shape Effect renderer
class PathEffectRenderer extends ReflectionEffectRenderer {
    public PathEffectRenderer(IReflectionEffectiveData data) {
        super(data);
    }

    @Override
    public void renderReflection(
            PageRenderer slideRenderer, GraphicsPath2 path, FillOptions fill, LineFormatSettings line,
            IShapeFrame frame) {
        if (path == null) {
            throw new ArgumentNullException("path is null.");
        }

        // An empty path has nothing to reflect, so the method returns before frame is touched.
        if (path.getPointCount() == 0) {
            return;
        }

        // A reflection is drawn only when something is visible: a fill whose type is not 0, or a
        // visible line. frame must be non-null from here on.
        if ((fill != null && fill.getFillType() != 0) || (line != null && line.isVisible())) {
            GraphicsPath2 boundsPath = new GraphicsPath2();
            // Frame coordinates are rounded before the rectangle is built; for example, an x of
            // 10.6 becomes 11.
            boundsPath
                    .addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(
                            (float) MathHelper.round(frame.getRectangle().getX()),
                            (float) MathHelper.round(frame.getRectangle().getY()),
                            (float) MathHelper.round(frame.getRectangle().getWidth()),
                            (float) MathHelper.round(frame.getRectangle().getHeight()))
                            .copy());
            Matrix2 reflectionMatrix = computeReflectionMatrix(boundsPath, line);
            boundsPath.transform(reflectionMatrix);
            // Works on a deep clone, so the caller's path keeps its coordinates.
            GraphicsPath2 copyPath = (GraphicsPath2) path.deepClone();
            try {
                // Rotation compensation is applied before the reflection. Matrix transforms do not
                // commute, so swapping the two steps would move the result.
                copyPath.transform(getRotationCompensation(slideRenderer));
                copyPath.transform(reflectionMatrix);
                drawReflectionLayer(copyPath, boundsPath.getBounds().copy().copy(), reflectionMatrix, line, fill,
                        slideRenderer);
            } finally {
                // The clone is disposed even when drawing throws.
                if (copyPath != null)
                    copyPath.dispose();
            }
        }
    }
}
