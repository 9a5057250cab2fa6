/*
 * Tiling mapper that adds to TileBase's plain wrap the option to mirror alternate tiles
 * horizontally, vertically or both. Mirroring reads the source point's tile index. Even tiles keep
 * the wrapped position, and odd tiles are reflected within the rectangle.
 */
package com.belvovio.parser.internal.texture;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.bitmap.RectangleF2;

public class Bitmap2 extends TileBase {
    private boolean mirrorX;
    private boolean mirrorY;

    public Bitmap2(RectangleF2 rect, boolean flipH, boolean flipV) {
        super(rect);
        this.mirrorX = flipH;
        this.mirrorY = flipV;
    }

    @Override
    protected void wrapBoth(PointF2 source, PointF2 result) {
        wrapX(source, result);
        wrapY(source, result);

        if (mirrorX)
            applyMirrorX(source, result);

        if (mirrorY)
            applyMirrorY(source, result);
    }

    // Every odd tile is drawn mirrored.
    private void applyMirrorX(PointF2 source, PointF2 result) {
        boolean odd = tileIndexX(source) % 2 != 0;

        // Reflects across [x, maxX]: with x 0 and width 10, maxX is 9, so 2 becomes 7. The first
        // tile to the left has index 1 and is therefore mirrored.
        if (odd)
            result.setX(rectangle.getX() + maxX - result.getX());
    }

    private void applyMirrorY(PointF2 source, PointF2 result) {
        boolean odd = tileIndexY(source) % 2 != 0;

        if (odd)
            result.setY(rectangle.getY() + maxY - result.getY());
    }
}
