package com.belvovio.parser.internal.c.a.s.internal.stroke;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PathBuilder;

import java.util.Arrays;

/**
 * Wrapper for line item.
 * Type codes: 2 move, 4 line, 6 quad, 8 cubic, 10 close.
 */
public class StrokeItem
{
    private int type;
    private float[] values;

    /**
     * Generates move stroke with specified x and y
     * @param x0 x
     * @param y0 y
     * @return Move StrokeItem generated
     */
    public static StrokeItem createMove(float x0, float y0)
    {
        return new StrokeItem(2, new float[] { x0, y0 });
    }

    /**
     * Generates line stroke with specified x and y
     * @param x0 x
     * @param y0 y
     * @return Line StrokeItem generated
     */
    public static StrokeItem createLine(float x0, float y0)
    {
        return new StrokeItem(4, new float[]{x0, y0});
    }

    /**
     * Generates quad stroke with specified x and y
     * @param x0 x1
     * @param y0 y1
     * @param x1 x2
     * @param y1 y2
     * @return Quad StrokeItem generated
     */
    public static StrokeItem createQuad(float x0, float y0, float x1, float y1)
    {
        return new StrokeItem(6, new float[] { x0, y0, x1, y1 });
    }

    /**
     * Generates cubic stroke with specified x and y
     * @param x0 x1
     * @param y0 y1
     * @param x1 x2
     * @param y1 y2
     * @param x2 x3
     * @param y2 y3
     * @return Cubic StrokeItem generated
     */
    public static StrokeItem createCubic(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        return new StrokeItem(8, new float[] { x0, y0, x1, y1, x2, y2 });
    }

    /**
     * Create copy of specified oroginal stroke item
     * @param origItem original stroke item to be copied
     */
    public StrokeItem(final StrokeItem origItem)
    {
        // The values array is copied so the copy and the original can change type and values
        // independently.
        this(origItem.getType(), Arrays.copyOf(origItem.values, origItem.values.length));
    }

    /**
     * Wrap type and values into new object
     * @param type type value to be wrpped
     * @param values values array to be wrapped
     */
    private StrokeItem(int type, float[] values)
    {
        // Only the five known type codes are accepted; any other code throws before the object is
        // built.
        if (type != 2 && type != 4 && type != 6 &&
                type != 8 && type != 10)
        {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.values = values;
    }
    /**
     * Returns type of the object
     * @return type value
     */
    public int getType()
    {
        return this.type;
    }

    /**
     * No check is made here, so a later getPoint with an unknown type throws.
     */
    public void setType(int value)
    {
        this.type = value;
    }


    /**
     * Returns point wrapped in new object
     * @return point wrapped with new object
     */
    public PointF2 getPoint()
    {
        // The end point is the last coordinate pair: for a cubic with values {1,2,3,4,5,6} it is
        // (5,6), for a quad {1,2,3,4} it is (3,4).
        switch(type) {
            case 2:
                return new PointF2(values[0], values[1]);
            case 8:
                return new PointF2(values[4], values[5]);
            case 6:
                return new PointF2(values[2], values[3]);
            case 4:
                return new PointF2(values[0], values[1]);
            case 10:
                // A close item has no coordinates, so callers must handle null.
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    /**
     * apply values to destination
     * @param destination destination receiving commands
     */
    public void applyTo(PathBuilder destination)
    {
        // Any other type is silently ignored.
        switch(type) {
            case 2:
                destination.moveTo(values[0], values[1]);
                break;
            case 8:
                destination.curveTo(values[0], values[1], values[2], values[3], values[4], values[5]);
                break;
            case 6:
                destination.quadTo(values[0], values[1], values[2], values[3]);
                break;
            case 4:
                destination.lineTo(values[0], values[1]);
                break;
            case 10:
                destination.closePath();
                break;
        }
    }
}
