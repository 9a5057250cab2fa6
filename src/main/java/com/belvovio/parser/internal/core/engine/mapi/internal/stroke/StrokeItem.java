/*
 * Represents one buffered path command as a type code plus its coordinates, which emitTo replays
 * onto a PathSink. Codes 2, 4, 6 and 8 map to moveTo, lineTo, quadTo and cubicTo, with 2, 2, 4 and
 * 6 coordinates; code 10 maps to close. The static factories build the first four kinds, and the
 * private constructor rejects any code outside the five.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.engine.mapi.internal.path.PathSink;

import java.util.Arrays;

public class StrokeItem {
    private int type;
    /**
     * Kept as passed in, not copied; only the copy constructor makes a new array.
     */
    private float[] coords;

    public static StrokeItem newMoveTo(float x, float y) {
        return new StrokeItem(2, new float[]{x, y});
    }

    public static  StrokeItem newLineTo(float x, float y) {
        return new StrokeItem(4, new float[]{x, y});
    }

    public static StrokeItem newQuadTo(float x1, float y1, float x2, float y2) {
        return new StrokeItem(6, new float[]{x1, y1, x2, y2});
    }

    public static StrokeItem newCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new StrokeItem(8, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public StrokeItem(StrokeItem source) {
        // Copies the coordinate array, so later changes to one item's type do not touch the other,
        // and their arrays are separate.
        this(source.getType(), Arrays.copyOf(source.coords, source.coords.length));
    }

    private StrokeItem(int type, float[] coords) {
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    /**
     * Unchecked, unlike the constructor; AbstractPathWriter uses it to retype an item briefly and
     * then restore it.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the end point, which is the last coordinate pair; for example, (x2, y2) for a quad.
     * Close has no point and returns null, and a code outside the five, set through setType,
     * throws.
     */
    public PointF2 getPoint() {
        switch (type) {
            case 2:
                return new PointF2(coords[0], coords[1]);
            case 4:
                return new PointF2(coords[0], coords[1]);
            case 6:
                return new PointF2(coords[2], coords[3]);
            case 8:
                return new PointF2(coords[4], coords[5]);
            case 10:
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    public void emitTo(PathSink output) {
        switch (type) {
            case 2:
                output.moveTo(coords[0], coords[1]);
                break;
            case 4:
                output.lineTo(coords[0], coords[1]);
                break;
            case 6:
                output.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                output.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                output.close();
                break;
            // An unknown code set through setType emits nothing instead of throwing.
            default:
                break;
        }
    }
}
