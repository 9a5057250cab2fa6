/*
 * Holds a brush as a style, a colour and a hatch. It reads and writes the brush in a compact
 * 8-byte form with 16-bit style and hatch, or in a full 12-byte form with 32-bit fields.
 * createBrush turns it into a PenPaint for drawing. DEFAULT is a hollow black brush with a
 * horizontal hatch.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.PatternPen;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.PenPaint;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.SolidColorPen;

import java.awt.Color;

public class PenSpec
{
    public static final int BRUSH_STYLE_SOLID = 0;
    public static final int BRUSH_STYLE_HOLLOW = 1;
    /**
     * Null and hollow share code 1, so a brush with either style is handled the same way.
     */
    public static final int BRUSH_STYLE_NULL = BRUSH_STYLE_HOLLOW;
    public static final int BRUSH_STYLE_HATCHED = 2;
    public static final int BRUSH_STYLE_PATTERN = 3;
    public static final int BRUSH_STYLE_INDEXED = 4;
    public static final int BRUSH_STYLE_DIB_PATTERN = 5;
    public static final int BRUSH_STYLE_DIB_PATTERN_PT = 6;
    public static final int BRUSH_STYLE_PATTERN_8X8 = 7;
    public static final int BRUSH_STYLE_DIB_PATTERN_8X8 = 8;
    public static final int BRUSH_STYLE_MONO_PATTERN = 9;

    public static final int HATCH_HORIZONTAL = 0;
    public static final int HATCH_VERTICAL = 1;
    public static final int HATCH_FDIAGONAL = 2;
    public static final int HATCH_BDIAGONAL = 3;
    public static final int HATCH_CROSS = 4;
    public static final int HATCH_DIAGCROSS = 5;

    int style;
    Color color;
    int hatch;

    public static final PenSpec DEFAULT = new PenSpec();
    static {
        DEFAULT.style = BRUSH_STYLE_NULL;
        DEFAULT.color = Color.black;
        DEFAULT.hatch = HATCH_HORIZONTAL;
    }

    public PenSpec() {
    }

    protected PenSpec(PenSpec other) {
        style = other.style;
        color = other.color;
        hatch = other.hatch;
    }

    public PenSpec(int hatch, Color color, int style) {
        this.hatch = hatch;
        this.color = color;
        this.style = style;
    }

    /**
     * Style 0 gives a solid pen of the colour, and style 1 a solid pen given null. Every other
     * style, including the indexed and DIB pattern codes, becomes a pattern pen built from the
     * hatch and the colour.
     */
    public PenPaint createBrush() {
        if (style == BRUSH_STYLE_SOLID)
            return new SolidColorPen(color);
        else if (style == BRUSH_STYLE_HOLLOW)
            return new SolidColorPen(null);
        else return new PatternPen(hatch, color);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PenSpec))
            return false;
        PenSpec other = (PenSpec) obj;
        if (style != other.style)
            return false;
        // Colours are compared null-safely with Color.equals.
        if (color == null ? other.color != null : !color.equals(other.color))
            return false;
        if (hatch != other.hatch)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null colour contributes 0, which agrees with equals treating two null colours as
        // equal.
        return (style * 31 + (color != null ? color.hashCode() : 0)) * 13 + hatch;
    }

    /**
     * A solid brush of the given colour, with a horizontal hatch.
     */
    public PenSpec(Color color) {
        this.color = color;
        style = BRUSH_STYLE_SOLID;
        hatch = HATCH_HORIZONTAL;
    }

    /**
     * Reads a 16-bit style, a four-byte colour and a 16-bit hatch, and returns the fixed count 8
     * rather than the new position.
     */
    public int readCompact(byte[] buffer, int pos) {
        style = ByteConverter2.readShort(buffer, pos);
        pos += 2;

        color = ByteConverter2.readColor(buffer, pos);
        pos += 4;

        hatch = ByteConverter2.readShort(buffer, pos);
        pos += 2;

        return 8;
    }

    public int compactSize() {
        return 2 * 2 + 4;
    }

    public int writeCompact(byte[] buffer, int pos) {
        // The value is cast to byte first, so only its low 8 bits survive, sign-extended; style
        // 200 is written as -56.
        ByteConverter2.writeShort(buffer, pos, (short) (byte) style);
        pos += 2;

        ByteConverter2.writeColor(buffer, pos, color);
        pos += 4;

        ByteConverter2.writeShort(buffer, pos, (short) (byte) hatch);
        pos += 2;

        return pos;
    }

    /**
     * Reads three four-byte fields and returns the fixed count 12, while writeFull returns the end
     * position instead.
     */
    public int readFull(byte[] buffer, int pos) {
        style = ByteConverter2.readInt(buffer, pos);
        pos += 4;

        color = ByteConverter2.readColor(buffer, pos);
        pos += 4;

        hatch = ByteConverter2.readInt(buffer, pos);
        pos += 4;

        return 12;
    }
    public int fullSize() {
        return 4 * 3;
    }

    public int writeFull(byte[] buffer, int pos) {
        ByteConverter2.writeInt(buffer, pos, style);
        pos += 4;

        ByteConverter2.writeColor(buffer, pos, color);
        pos += 4;

        ByteConverter2.writeInt(buffer, pos, hatch);
        pos += 4;

        return pos;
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

    public void setHatch(int hatch) {
        this.hatch = hatch;
    }
}
