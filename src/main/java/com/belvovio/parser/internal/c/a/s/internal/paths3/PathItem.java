package com.belvovio.parser.internal.c.a.s.internal.paths3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

/**
 * Represents path item.
 */
public class PathItem {
    public static PathItem moveTo(float x, float y) {
        // Type codes 2, 4, 6, 8 and 10 are the only ones the constructor accepts; coords length is
        // 2, 2, 4, 6 and 0 respectively.
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float controlX, float controlY, float endX, float endY) {
        return new PathItem(6, new float[]{controlX, controlY, endX, endY});
    }

    public static PathItem cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
        return new PathItem(8, new float[]{controlX1, controlY1, controlX2, controlY2, endX, endY});
    }

    public static PathItem close() {
        return new PathItem(10, new float[0]);
    }

    private int type;
    private float[] coords;

    private PathItem(int type, float[] coords) {
        // Rejects any other type code, so items built here always carry one of the five known
        // codes.
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.coords = coords;
    }

    /**
     * Type of given path item. The possible values are: 2 - moveTo 4 - lineTo 6
     * - quadTo 8 - curveTo 10 - closePath
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * Bypasses the constructor check and does not resize coords; a later type must match the
     * existing coords length or end point access can fail.
     */
    public void setType(int value) {
        type = value;
    }

    /**
     * Coordinates which describe path item completely. For sub-path start item
     * they describe coordinates of moveTo. For other items they describe
     * coordinates of end point. For quad item they also describe coordinates of
     * control point (it comes first). For cubic item they also describe
     * coordinates of first control point (it comes first) and coordinates of
     * second control point (it comes second).
     *
     * @return coordinates of the item
     */
    public float[] getCoords() {
        return coords;
    }

    /**
     * Set first point coordinates of this by the given point.
     *
     * @param point point to copy
     */
    public void setPoint(PointF2 point) {
        // Writes coords[0] and coords[1], which is the control point for quad and cubic items and
        // throws on a close item, whose coords array is empty.
        coords[0] = point.getX();
        coords[1] = point.getY();
    }

    /**
     * Set end point coordinates of this by the given point.
     *
     * @param point point to copy
     */
    public void setEndPoint(PointF2 point) {
        switch (type) {
            case 2:
                this.coords[0] = point.getX();
                this.coords[1] = point.getY();
                break;
            case 4:
                this.coords[0] = point.getX();
                this.coords[1] = point.getY();
                break;
            case 6:
                this.coords[2] = point.getX();
                this.coords[3] = point.getY();
                break;
            case 8:
                this.coords[4] = point.getX();
                this.coords[5] = point.getY();
                break;
            // A close item has no end point, so setting one is silently ignored.
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Returns end point of the path item.
     *
     * @return PointF2
     */
    public PointF2 getEndPoint() {
        // Builds a new point each call, so changing the result does not alter this item.
        PointF2 result;
        switch (type) {
            case 2:
                result = new PointF2(coords[0], coords[1]);
                break;
            case 4:
                result = new PointF2(coords[0], coords[1]);
                break;
            case 6:
                result = new PointF2(coords[2], coords[3]);
                break;
            case 8:
                result = new PointF2(coords[4], coords[5]);
                break;
            case 10:
                // Close items return null, so callers walking backwards must handle a null end
                // point.
                result = null;
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
        return result;
    }

    public void emitTo(PathConsumer consumer) {
        // An unknown type code set through setType is emitted as nothing rather than throwing.
        switch (type) {
            case 2:
                consumer.moveTo(coords[0], coords[1]);
                break;
            case 4:
                consumer.lineTo4(coords[0], coords[1]);
                break;
            case 6:
                consumer.quadTo4(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                consumer.curveTo4(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                consumer.closePath4();
                break;
        }
    }
}
