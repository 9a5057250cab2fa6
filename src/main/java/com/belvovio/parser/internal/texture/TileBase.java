/*
 * Wraps a point into a rectangle as though the rectangle were repeated as tiles across the plane,
 * then clamps the result. Points already inside pass straight through. Other points go to
 * wrapBoth, which subclasses override to add mirroring, and clamping always runs last. The tile
 * index helpers count tiles out from the rectangle's origin, and points left of or above the
 * origin count from one.
 */
package com.belvovio.parser.internal.texture;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.bitmap.RectangleF2;

public class TileBase implements BinaryRecordBase {
    protected RectangleF2 rectangle;
    protected float maxX;
    protected float maxY;

    public TileBase(RectangleF2 rect) {
        this.rectangle = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // These are the last whole-unit positions: x 0 and width 10 give a maxX of 9.
        this.maxX = rectangle.getX() + rectangle.getWidth() - 1f;
        this.maxY = rectangle.getY() + rectangle.getHeight() - 1f;
    }

    @Override
    public void apply(PointF2 source, PointF2 result) {
        if (rectangle.contains(source.getX(), source.getY())) {
            result.setX(source.getX());
            result.setY(source.getY());
        } else
            wrapBoth(source, result);

        // Clamping also runs for points that were already inside, so 9.5 in a rectangle of width
        // 10 is pulled back to 9.
        clamp(result);
    }

    protected void wrapBoth(PointF2 source, PointF2 result) {
        wrapX(source, result);
        wrapY(source, result);
    }

    protected void wrapX(PointF2 source, PointF2 result) {
        if (source.getX() < rectangle.getX()) {
            int index = tileIndexX(source);
            // Shifts right by whole tiles: with x 0, width 10 and a source of -3, the index is
            // ceil(0.3) = 1, which gives 7.
            result.setX(source.getX() + index * rectangle.getWidth());
        } else {
            // Takes the remainder of the offset: with x 0 and width 10, a source of 23 gives 3.
            float x = (source.getX() - rectangle.getX()) % rectangle.getWidth();

            // A remainder within 1e-5 of the width is set to zero, so rounding cannot leave the
            // point at the far edge.
            if (Math.abs(x - rectangle.getWidth()) < 1e-5)
                x = 0;

            result.setX(x + rectangle.getX());
        }
    }

    protected void wrapY(PointF2 source, PointF2 result) {
        if (source.getY() < rectangle.getY()) {
            int index = tileIndexY(source);
            result.setY(source.getY() + index * rectangle.getHeight());
        } else {
            float y = (source.getY() - rectangle.getY()) % rectangle.getHeight();

            if (Math.abs(y - rectangle.getHeight()) < 1e-5)
                y = 0;

            result.setY(y + rectangle.getY());
        }
    }

    protected void clamp(PointF2 result) {
        clampX(result);
        clampY(result);
    }

    protected void clampX(PointF2 result) {
        if (result.getX() < rectangle.getX())
            result.setX(rectangle.getX());

        if (result.getX() > maxX)
            result.setX(maxX);
    }

    protected void clampY(PointF2 result) {
        if (result.getY() < rectangle.getY())
            result.setY(rectangle.getY());

        if (result.getY() > maxY)
            result.setY(maxY);
    }

    /**
     * Points left of the origin round up, and points on or right of it round down. Width 10 puts
     * -3 in tile 1 and 23 in tile 2.
     */
    protected int tileIndexX(PointF2 p) {
        if (p.getX() < rectangle.getX())
            return (int) Math.ceil((rectangle.getX() - p.getX()) / rectangle.getWidth());
        else
            return (int) ((p.getX() - rectangle.getX()) / rectangle.getWidth());
    }

    protected int tileIndexY(PointF2 p) {
        if (p.getY() < rectangle.getY())
            return (int) Math.ceil((rectangle.getY() - p.getY()) / rectangle.getHeight());
        else
            return (int) ((p.getY() - rectangle.getY()) / rectangle.getHeight());
    }
}
