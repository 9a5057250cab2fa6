/*
 * Maps a point back into a path gradient brush's bounding box according to the brush's wrap mode.
 * The point is taken into brush space with the inverse matrix, folded by a tile or mirror
 * strategy, and mapped forward again with matrix. In clamp mode no strategy is built, and points
 * pass through unchanged.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.wrapping;

import com.belvovio.parser.internal.thirdparty.shared.platform.internal.graphics.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.Rectangle2D;

public class BrushWrapTransform {
    private TransformMatrix matrix;
    private TransformMatrix inverseMatrix;
    private WrapTransform wrap;
    private Extent bounds;

    /**
     * Bounds come from the path's bounding box, and the inverse matrix is computed once here, not
     * per point.
     */
    public BrushWrapTransform(PathGradientBrush brush, TransformMatrix matrix) {
        Rectangle2D rect = brush.getPath().getBounds2D();
        bounds = new Extent((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());
        this.matrix = matrix;
        inverseMatrix = matrix.clone2();
        inverseMatrix.invert();
        wrap = createWrap(brush);
    }

    public PointF2 transformPoint(PointF2 p) {
        // Clamp mode returns the same PointF2 instance that was passed in.
        if (wrap == null) {
            return p;
        }

        PointF2 loc1 = GeometryUtil.transformPoint(p, inverseMatrix);
        PointF2 loc2 = new PointF2();
        wrap.transform(loc1, loc2);

        return GeometryUtil.transformPoint(loc2, matrix);
    }

    /**
     * Modes 0 to 4 are mapped as marked; any other value throws ArgumentOutOfRangeException2.
     */
    private WrapTransform createWrap(PathGradientBrush brush) {
        switch (brush.getWrapMode()) {
            case 0: // tile
                return new TileWrap(bounds);
            case 1: // tile, flipped along x
                return new MirrorWrap(bounds, true, false);
            case 2: // tile, flipped along y
                return new MirrorWrap(bounds, false, true);
            case 3: // tile, flipped along both axes
                return new MirrorWrap(bounds, true, true);
            case 4: // clamp: no wrapping
                return null;
            default:
                throw new ArgumentOutOfRangeException2("brush.WrapMode");
        }
    }
}
