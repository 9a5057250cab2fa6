package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.errors.DataFormatException2;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class for Text and UnicodeString records.
 */
public abstract class RecordBase {
    /**
     * Holds the state shared by Text and UnicodeString records. Subclasses fill these fields when
     * reading or constructing. The setters and getters hold and return arrays by reference.
     */
    Point location;
    String text = null;
    byte[] data = null;
    int flags;
    Rectangle bounds;
    int[] indices = null;

    /**
     * Copies length bytes from src, beginning at start. A range past the end of src throws
     * ArrayIndexOutOfBoundsException, and a negative length throws NegativeArraySizeException. A
     * length of zero gives an empty array.
     */
    public static byte[] copyRange(byte[] src, int start, int length) throws DataFormatException2 {
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++)
            result[index] = src[start++];
        return result;
    }

    /**
     * Set the location.
     *
     * @param location new location.
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * Get the location.
     *
     * @return location of the record
     */
    public Point getLocation() {
        return location;
    }

    /**
     * Get the text.
     *
     * @return text of the record
     */
    public String getText() {
        return text;
    }

    /**
     * Set the text.
     *
     * @param s new text.
     */
    public void setText(String s) {
        text = s;
    }

    /**
     * Set the bounds.
     *
     * @param b new bounds.
     */
    public void setBounds(Rectangle b) {
        bounds = b;
    }

    /**
     * Get the bounds.
     *
     * @return bounds of this record
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Set the data.
     *
     * @param data new data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Get the data.
     *
     * @return data of this record
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Get the drawing flags.
     *
     * @return drawing flags for this record.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Get indices.
     *
     * @return indices.
     */
    public int[] getIndices() {
        return indices;
    }
}
