/*
 * Describes a border as a style code, a colour and a width, and serialises those three fields in
 * two binary layouts through ByteConverter2. The compact layout stores style and width as 2-byte
 * shorts around a 4-byte colour, 8 bytes in all; the extended layout uses 4-byte ints, 12 bytes in
 * all. The read methods overwrite the fields in place from a byte array, and the write methods
 * emit them at a given offset. createFill turns the current style into an AccumulatingPixelWriter.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.fill.AccumulatingPixelWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.fill.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.fill.MarkerHandler;

import java.awt.Color;

public class BorderFormat {
    public static final int STYLE_NONE = 0;
    public static final int STYLE_SOLID = 1;
    /**
     * STYLE_SINGLE shares the value 1 with STYLE_SOLID, so the two cannot be told apart once
     * stored or read back.
     */
    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;
    public static final int STYLE_DOTTED = 3;
    public static final int STYLE_DASHED = 4;
    public static final int STYLE_DASH_DOT = 5;
    public static final int STYLE_DASH_DOT_DOT = 6;
    public static final int STYLE_LONG_DASH = 7;
    public static final int STYLE_ROUND_DOT = 8;
    public static final int STYLE_SQUARE_DOT = 9;

    public static final int ALIGN_LEFT       = 0;
    public static final int ALIGN_CENTER     = 1;
    public static final int ALIGN_RIGHT      = 2;
    public static final int ALIGN_JUSTIFY    = 3;
    public static final int ALIGN_TOP        = 4;
    public static final int ALIGN_BOTTOM     = 5;

    int style;
    Color color;
    int width;

    /**
     * One shared object set to solid black with zero width by the static block below; because its
     * fields are mutable, setters called on it affect every holder of this reference.
     */
    public static final BorderFormat DEFAULT = new BorderFormat();

    static {
        DEFAULT.style = 1;
        DEFAULT.color = Color.black;
        DEFAULT.width = 0;
    }

    public BorderFormat() {
    }

    /**
     * The Color reference is shared rather than duplicated, which does no harm because
     * java.awt.Color is immutable.
     */
    protected BorderFormat(BorderFormat other) {
        style = other.style;
        color = other.color;
        width = other.width;
    }

    public BorderFormat(int width, Color color, int style) {
        this.width = width;
        this.color = color;
        this.style = style;
    }

    public AccumulatingPixelWriter createFill() {
        if (style == STYLE_NONE)
            return new MarkerHandler(color);
        if (style == STYLE_SOLID)
            return new MarkerHandler(null);
        return new AlphaMaskPixelWriter(width, color);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BorderFormat))
            return false;
        BorderFormat other = (BorderFormat) obj;
        // Colors are compared with equals; two null colors match.
        if (style != other.style)
            return false;
        if (color == null ? other.color != null : !color.equals(other.color))
            return false;
        return width == other.width;
    }

    public int hashCode() {
        return (style * 31 + (color != null ? color.hashCode() : 0)) * 13 + width;
    }

    public BorderFormat(Color color) {
        this.color = color;
        this.style = STYLE_NONE;
        this.width = 0;
    }

    /**
     * Reads style (2 bytes), colour (4) and width (2) starting at offset, and returns the 8 bytes
     * consumed rather than the new offset that writeCompact returns.
     */
    public int readCompact(byte[] data, int offset) {
        style = ByteConverter2.readShort(data, offset);
        offset += 2;
        color = ByteConverter2.readColor(data, offset);
        offset += 4;
        width =  ByteConverter2.readShort(data, offset);
        offset += 2;

        return getCompactSize();
    }

    public int getCompactSize() {
        return 8;
    }

    public int writeCompact(byte[] data, int offset) {
        ByteConverter2.writeShort(data, offset, (short)(byte) style);
        offset += 2;
        ByteConverter2.writeColor(data, offset, color);
        offset += 4;
        ByteConverter2.writeShort(data, offset, (short)(byte) width);
        offset += 2;

        return offset;
    }

    /**
     * Uses the same field order as readCompact, with 4-byte style and width, and returns the 12
     * bytes consumed; for example, starting at offset 100 the colour is read from 104 and the
     * width from 108.
     */
    public int readExtended(byte[] data, int offset) {
        style = ByteConverter2.readInt(data, offset);
        offset += 4;
        color = ByteConverter2.readColor(data, offset);
        offset += 4;
        width = ByteConverter2.readInt(data, offset);
        offset += 4;

        return getExtendedSize();
    }

    public int getExtendedSize() {
        return 12;
    }

    public int writeExtended(byte[] data, int offset) {
        ByteConverter2.writeInt(data, offset, style);
        offset += 4;
        ByteConverter2.writeColor(data, offset, color);
        offset += 4;
        ByteConverter2.writeInt(data, offset,  width);
        offset += 4;

        return offset;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
