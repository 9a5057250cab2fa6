/*
 * Mirrors shapes or points about the centre of a bounding rectangle. Horizontal flipping applies
 * only when both the constructor flag and the per-call row flag are set, and vertical flipping
 * only when both the constructor flag and the column flag are set. When neither applies, the input
 * object is returned unchanged. Otherwise one matrix covering both axes is built and applied to
 * produce a new result.
 */
package com.belvovio.parser.internal.common.shared.base.internal.shapes;

import com.belvovio.parser.internal.common.shared.base.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.common.shared.base.internal.rendering.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ShapeFlipper {
    private final boolean flipHorizontal;
    private final boolean flipVertical;

    public ShapeFlipper(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public Shape flipShape(Shape shape, Rectangle2D bounds, boolean verticalRow, boolean verticalColumn) {
        // For example, a flipper built with (true, false) that is called with verticalRow = true
        // mirrors only along x.
        boolean flipX = flipHorizontal && verticalRow;
        boolean flipY = flipVertical && verticalColumn;

        if (flipX || flipY) {
            TransformMatrix flipMatrix = buildFlipMatrix(bounds, flipX, flipY);
            return TransformUtils.transformShape(flipMatrix, shape);
        }
        return shape;
    }

    public PointF2 flipPoint(PointF2 point, Rectangle2D bounds, boolean verticalRow, boolean verticalColumn) {
        boolean flipX = this.flipHorizontal && verticalRow;
        boolean flipY = this.flipVertical && verticalColumn;

        if (flipX || flipY) {
            TransformMatrix flipMatrix = buildFlipMatrix(bounds, flipX, flipY);
            return GeometryUtil.transformPoint(point, flipMatrix);
        }
        return point;
    }

    // Mirrors around the centre of the bounds: shift by twice the centre, then scale by -1.
    private TransformMatrix buildFlipMatrix(Rectangle2D bounds, boolean flipX, boolean flipY) {
        TransformMatrix matrix = new TransformMatrix();
        // An axis that is not flipped gets a zero shift and a scale of 1, so it is left unchanged.
        matrix.translate3(flipX ? (float) (2 * bounds.getCenterX()) : 0, flipY ? (float) (2 * bounds.getCenterY()) : 0);
        matrix.scale(flipX ? -1 : 1, flipY ? -1 : 1);
        return matrix;
    }
}
