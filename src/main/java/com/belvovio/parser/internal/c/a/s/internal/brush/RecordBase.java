/*
 * Shared state for parsed text records. Subclasses fill in the position, raw character bytes,
 * decoded text, bounds, flags and per-character offsets. The getters and setters hand these over
 * by reference, without copying.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class RecordBase {

    String text = null;
    byte[] data = null;
    Point location;
    Rectangle bounds;
    int flags;
    int[] offsets;

    /**
     * Copies len bytes starting at pos into a new array, and len 0 gives an empty array. A range
     * past the end of src fails with an array index exception, not with ParseException2.
     */
    public static byte[] copyBytes(byte[] src, int pos, int len) throws ParseException2 {

        byte[] dest = new byte[len];

        for (int i = 0; i < len; i++)
            dest[i] = src[pos++];

        return dest;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    public String getText() {
        return text;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlags() {
        return flags;
    }

    public int[] getOffsets() {
        return offsets;
    }
}
