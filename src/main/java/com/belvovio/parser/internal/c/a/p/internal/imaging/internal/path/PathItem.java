/*
 * Represents one path command as a type code plus a flat coordinate array: two coordinates for
 * move and line, four for quad, six for cubic and none for close. Factories build each kind,
 * getEndPoint and setEndPoint locate the last coordinate pair by type, and accept replays the item
 * into a PathSink.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathSink;

import java.util.Arrays;

public class PathItem {
    /**
     * These five codes are the only values the constructor accepts, and the switch statements
     * below use the same literals.
     */
    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int QUAD_TO = 6;
    public static final int CUBIC_TO = 8;
    public static final int CLOSE = 10;
    private int type;
    private float[] coords;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float cx, float cy, float x, float y) {
        return new PathItem(6, new float[]{cx, cy, x, y});
    }

    public static PathItem cubicTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
        return new PathItem(8, new float[]{cx1, cy1, cx2, cy2, x, y});
    }

    public static PathItem close() {
        return new PathItem(10, new float[0]);
    }

    public PathItem(PathItem item) {
        // Copies the coordinate array, so edits to the copy don't reach the original.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }

    /**
     * Stores the array as given; each factory allocates its own.
     */
    private PathItem(int type, float[] coords) {
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Takes any value; for a code outside the five, getEndPoint and setEndPoint throw
     * IllegalArgumentException and accept does nothing.
     */
    public void setType(int value) {
        this.type = value;
    }

    /**
     * Returns the live array, so writes through it change this item.
     */
    public float[] getCoords() {
        return this.coords;
    }

    /**
     * Writes the first coordinate pair, which is the end point for move and line and the first
     * control point for quads and cubics. A close item has an empty array, so this throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setStartPoint(PointF3 point) {
        this.coords[0] = point.getX();
        this.coords[1] = point.getY();
    }

    /**
     * Writes the final pair: indices 0-1 for move and line, 2-3 for quad, 4-5 for cubic; close has
     * no point and is left unchanged.
     */
    public void setEndPoint(PointF3 point) {
        switch (this.type) {
            case 2: {
                this.coords[0] = point.getX();
                this.coords[1] = point.getY();
                break;
            }
            case 4: {
                this.coords[0] = point.getX();
                this.coords[1] = point.getY();
                break;
            }
            case 6: {
                this.coords[2] = point.getX();
                this.coords[3] = point.getY();
                break;
            }
            case 8: {
                this.coords[4] = point.getX();
                this.coords[5] = point.getY();
                break;
            }
            case 10: {
                break;
            }
            default: {
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            }
        }
    }

    /**
     * Returns a new PointF3 on each call, so changing it doesn't alter the item; close yields
     * null.
     */
    public PointF3 getEndPoint() {
        switch (this.type) {
            case 2: {
                return new PointF3(this.coords[0], this.coords[1]);
            }
            case 4: {
                return new PointF3(this.coords[0], this.coords[1]);
            }
            case 6: {
                return new PointF3(this.coords[2], this.coords[3]);
            }
            case 8: {
                return new PointF3(this.coords[4], this.coords[5]);
            }
            case 10: {
                return null;
            }
        }
        throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
    }

    /**
     * Calls the sink method that matches the type, passing the coordinates in stored order.
     */
    public void accept(PathSink sink) {
        switch (this.type) {
            case 2: {
                sink.moveTo(this.coords[0], this.coords[1]);
                break;
            }
            case 4: {
                sink.lineTo(this.coords[0], this.coords[1]);
                break;
            }
            case 6: {
                sink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
                break;
            }
            case 8: {
                sink.cubicTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
                break;
            }
            case 10: {
                sink.close();
                break;
            }
        }
    }
}
