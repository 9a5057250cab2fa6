/*
 * Folds a point outside an extent back into it by treating the plane as repeated copies of the
 * extent. It then clamps the result to [x, maxX] and [y, maxY]. Points already inside are copied
 * unchanged before the clamp. The result is written into target and source is left untouched.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.wrapping;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;

public class TileWrap implements WrapTransform {
    protected float maxX;
    protected float maxY;
    protected Extent extent;

    public TileWrap(Extent extent) {
        // copy extent
        this.extent = new Extent(
                extent.getX(),
                extent.getY(),
                extent.getWidth(),
                extent.getHeight());

        // maxX and maxY are the last whole-unit positions inside the extent; with x 0 and width
        // 10, maxX is 9.
        maxX = this.extent.getX() + this.extent.getWidth() - 1;
        maxY = this.extent.getY() + this.extent.getHeight() - 1;
    }

    public void transform(PointF2 source, PointF2 target) {
        if (extent.contains(source.getX(), source.getY())) {
            target.setX(source.getX());
            target.setY(source.getY());
        } else {
            wrapPoint(source, target);
        }
        // Clamping also applies to points that were inside, so an x of 9.5 in a width-10 extent
        // becomes 9.
        clampPoint(target);
    }

    protected void wrapPoint(PointF2 source, PointF2 target) {
        wrapX(source, target);
        wrapY(source, target);
    }

    protected void wrapX(final PointF2 source, final PointF2 target) {
        // Left of the extent, the point is shifted right by whole tiles: x 0, width 10, source -23
        // gives count 3 and result 7.
        if (source.getX() < extent.getX()) {
            int count = tileIndexX(source);
            target.setX(source.getX() + (count * extent.getWidth()));
        } else {
            // At or right of the start, the remainder gives the offset within the tile: source 27
            // gives 7.
            float diff = (source.getX() - extent.getX()) % extent.getWidth();
            // A float remainder that rounds to nearly the full width is snapped to 0, so the point
            // maps to the tile start, not past its end.
            if (Math.abs(diff - extent.getWidth()) < 1e-5) {
                diff = 0;
            }
            target.setX(diff + extent.getX());
        }
    }

    protected void wrapY(PointF2 source, PointF2 target) {
        if (source.getY() < extent.getY()) {
            int count = tileIndexY(source);
            target.setY(source.getY() + (count * extent.getHeight()));
        } else {
            float diff = (source.getY() - extent.getY()) % extent.getHeight();
            if (Math.abs(diff - extent.getHeight()) < 1e-5) {
                diff = 0;
            }
            target.setY(diff + extent.getY());
        }
    }

    protected void clampPoint(PointF2 point) {
        clampX(point);
        clampY(point);
    }

    protected void clampX(PointF2 point) {
        if (point.getX() < extent.getX()) {
            point.setX(extent.getX());
        }
        if (point.getX() > maxX) {
            point.setX(maxX);
        }
    }

    protected void clampY(PointF2 point) {
        if (point.getY() < extent.getY()) {
            point.setY(extent.getY());
        }
        if (point.getY() > maxY) {
            point.setY(maxY);
        }
    }

    /**
     * Left of the extent, the index is the number of tiles to shift right, rounded up. Otherwise
     * it is the truncated tile number, 0 inside the extent. MirrorWrap uses its parity.
     */
    protected int tileIndexX(PointF2 point) {
        if (point.getX() < extent.getX()) {
            return (int) Math.ceil((extent.getX() - point.getX()) / extent.getWidth());
        } else {
            return (int) ((point.getX() - extent.getX()) / extent.getWidth());
        }
    }

    protected int tileIndexY(PointF2 point) {
        if (point.getY() < extent.getY()) {
            return (int) Math.ceil((extent.getY() - point.getY()) / extent.getHeight());
        } else {
            return (int) ((point.getY() - extent.getY()) / extent.getHeight());
        }
    }
}
