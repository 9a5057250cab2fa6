/*
 * Represents one path command as a type code plus a flat float array of coordinates. The factories
 * fill the array in a fixed order: the end point for move and line, control then end point for
 * quad, two controls then end point for cubic, and nothing for close. getEndPoint and setEndPoint
 * find the end point by type, and applyTo replays the command onto a PathVisitor, so stored items
 * can be fed back into a walker.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathVisitor;

import java.util.Arrays;

public class PathItem {
    /**
     * Type codes. The private constructor rejects any other value, so every item built by the
     * factories or the copy constructor carries one of these five.
     */
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_QUAD = 6;
    public static final int TYPE_CUBIC = 8;
    public static final int TYPE_CLOSE = 10;
    private int type;
    private float[] points;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(TYPE_MOVE, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(TYPE_LINE, new float[]{x, y});
    }

    public static PathItem quadTo(float controlX, float controlY, float x1, float y1) {
        return new PathItem(TYPE_QUAD, new float[]{controlX, controlY, x1, y1});
    }

    public static PathItem cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
        return new PathItem(TYPE_CUBIC, new float[]{controlX1, controlY1, controlX2, controlY2, x2, y2});
    }

    public static PathItem close() {
        return new PathItem(TYPE_CLOSE, new float[]{});
    }

    /**
     * Copies the coordinate array, so changing the copy's values leaves the original untouched.
     * The type check in the private constructor still runs.
     */
    public PathItem(PathItem original) {
        this(
                original.getType(),
                Arrays.copyOf(original.points, original.points.length)
        );
    }

    private PathItem(int type, float[] points) {
        if (type != TYPE_MOVE && type != TYPE_LINE && type != TYPE_QUAD && type != TYPE_CUBIC && type != TYPE_CLOSE)
            throw new IllegalArgumentException(
                    "Illegal type " + type + " for PathItem"
            );
        this.type = type;
        this.points = points;
    }

    public int getType() {
        return type;
    }

    /**
     * No check happens here, unlike at construction. An unknown code makes getEndPoint and
     * setEndPoint throw, while applyTo does nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the live array rather than a copy, so writes through it change this item.
     */
    public float[] getValues() {
        return this.points;
    }

    /**
     * Writes the first two values. For a move or line that is the end point, but for a quad or
     * cubic it is the first control point. A close item's empty array makes this throw an index
     * error.
     */
    public void setPoint(PointF2 value) {
        this.points[0] = value.getX();
        this.points[1] = value.getY();
    }

    public void setEndPoint(PointF2 value) {
        switch (type) {
            case TYPE_MOVE:
                this.points[0] = value.getX();
                this.points[1] = value.getY();
                break;
            case TYPE_LINE:
                this.points[0] = value.getX();
                this.points[1] = value.getY();
                break;
            case TYPE_QUAD:
                this.points[2] = value.getX();
                this.points[3] = value.getY();
                break;
            case TYPE_CUBIC:
                this.points[4] = value.getX();
                this.points[5] = value.getY();
                break;
            case TYPE_CLOSE:
                break;
            default:
                throw new IllegalArgumentException(
                        "Illegal type " + type + " for PathItem "
                );
        }
    }

    public PointF2 getEndPoint() {
        switch (type) {
            case TYPE_MOVE:
                return new PointF2(points[0], points[1]);
            case TYPE_LINE:
                return new PointF2(points[0], points[1]);
            case TYPE_QUAD:
                return new PointF2(points[2], points[3]);
            case TYPE_CUBIC:
                return new PointF2(points[4], points[5]);
            case TYPE_CLOSE:
                // Close has no coordinates, so callers must handle a null result here.
                return null;
            default:
                throw new IllegalArgumentException(
                        "Illegal type " + type + " for PathItem "
                );
        }
    }

    public void applyTo(PathVisitor pathIterator) {
        switch (type) {
            case TYPE_MOVE:
                pathIterator.moveTo(points[0], points[1]);
                break;
            case TYPE_LINE:
                pathIterator.lineTo(points[0], points[1]);
                break;
            case TYPE_QUAD:
                pathIterator.quadTo(points[0], points[1], points[2], points[3]);
                break;
            case TYPE_CUBIC:
                pathIterator.cubicTo(
                        points[0], points[1],
                        points[2], points[3],
                        points[4], points[5]
                );
                break;
            case TYPE_CLOSE:
                pathIterator.closePath();
                break;
            default:
                break;
        }
    }
}
