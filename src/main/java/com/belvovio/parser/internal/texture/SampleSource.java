/*
 * Maps a point in drawing space to the spot where a brush texture should be sampled. The bounding
 * box of the path becomes the tile rectangle, and the brush's wrap mode selects the mapper. A
 * sample runs the point back through the inverse matrix, wraps it in that space, and then applies
 * the forward matrix to the result.
 */
package com.belvovio.parser.internal.texture;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.gradient2.AreaPath;
import com.belvovio.parser.internal.imaging.core.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.geom.FloatComparer;
import com.belvovio.parser.internal.imaging.core.drawing.system.exceptions.ArgumentOutOfRangeException;

import java.awt.geom.Rectangle2D;

public class SampleSource {
    private RectangleF2 bounds;
    private Matrix2 transform;
    private Matrix2 inverse;
    private BinaryRecordBase wrapper;

    public SampleSource(Brush2 b, AreaPath p, Matrix2 m) {
        // The bounds are read once, as floats, so later edits to the path do not move the tile.
        Rectangle2D box = p.getBounds2D();
        bounds = new RectangleF2((float) box.getX(), (float) box.getY(), (float) box.getWidth(), (float) box.getHeight());
        transform = m;

        inverse = m.copy();
        inverse.invert();

        wrapper = createWrapper(b);
    }

    /**
     * Each call fills a fresh result point, so samples share no state.
     */
    public PointF2 sample(PointF2 point) {
        PointF2 inversePoint = FloatComparer.transform(point, inverse);

        PointF2 result = new PointF2();
        wrapper.apply(inversePoint, result);

        return FloatComparer.transform(result, transform);
    }

    private BinaryRecordBase createWrapper(Brush2 b) {
        // Modes 0 to 4 select, in order: plain tiling, mirroring in x, in y, in both, and no
        // wrapping. Any other value throws.
        switch (b.getWrapMode()) {
            case 0:
                return new TileBase(bounds);
            case 1:
                return new Bitmap2(bounds, true, false);
            case 2:
                return new Bitmap2(bounds, false, true);
            case 3:
                return new Bitmap2(bounds, true, true);
            case 4:
                return new PassThroughMapper();
            default:
                throw new ArgumentOutOfRangeException("brush.WrapMode");
        }
    }
}
