/*
 * Maps small integer direction codes to unit offsets on an integer grid, and turns shape frames,
 * points and sizes into PointF2 values. Each call returns a newly created object.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Point helper class
 */
class PointHelper {
    /**
     * Returns the offset to one of the four direct neighbours; any other value gives no offset.
     */
    public static com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint getCardinalOffset(int cardinal) {
        // Code 0 gives (-1, 0), 1 gives (0, 1), 2 gives (0, -1) and 3 gives (1, 0), so codes 0 and
        // 3 are an opposite pair, as are 1 and 2. An out-of-range code such as 4 gives (0, 0).
        switch (cardinal) {
            case 0:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(-1, 0);
            case 1:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, 1);
            case 2:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, -1);
            case 3:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(1, 0);
            default:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, 0);
        }
    }

    /**
     * Returns the offset to one of the eight neighbours: 0-3 are the diagonal ones,
     * 4-7 the direct ones; any other value gives no offset.
     */
    public static com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint getNeighbourOffset(int cardinal) {
        // Diagonal codes 0-3 list (x, y) with x as the slower-changing sign: (-1, -1), (-1, 1),
        // (1, -1), (1, 1). Codes 4-7 give the same offsets as getCardinalOffset does for the code
        // minus 4; for example, 5 here and cardinal 1 both give (0, 1).
        switch (cardinal) {
            case 0:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(-1, -1);
            case 1:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(-1, 1);
            case 2:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(1, -1);
            case 3:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(1, 1);

            case 4:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(-1, 0);
            case 5:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, 1);
            case 6:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, -1);
            case 7:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(1, 0);

            default:
                return new com.belvovio.parser.internal.drawing5.internal.brushes.IntPoint(0, 0);
        }
    }

    /**
     * Takes X and Y from the shape's frame; the frame's width, height and rotation play no part.
     */
    public static PointF2 getPosition(IShape shape) {
        IShapeFrame srcFrame = shape.getFrame();
        return new PointF2(srcFrame.getX(), srcFrame.getY());
    }

    /**
     * Copies the coordinates of the drawing-package PointF2 into this package's PointF2.
     */
    public static PointF2 getPosition(com.belvovio.parser.internal.drawing5.internal.drawing.PointF2 position) {
        return new PointF2(position.getX(), position.getY());
    }

    /**
     * Treats width as X and height as Y; for example, a size of 40 by 30 becomes the point (40,
     * 30).
     */
    public static PointF2 getPosition(com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 position) {
        return new PointF2(position.getWidth(), position.getHeight());
    }
}
