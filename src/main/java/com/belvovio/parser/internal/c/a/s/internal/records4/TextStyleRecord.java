/*
 * Gathers text styling for a record: font flags, size, weight, spacing and name, a Matrix2 of font
 * info, an array of PointF2 runs and an array of glyph codes. Each member is a plain field with no
 * checks on set. Bit 15 of the inherited flags word is exposed separately from fontFlags. No
 * relation between runs and glyphCodes, such as matching lengths, is enforced here.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;

public class TextStyleRecord extends PropertyBase {
    private int fontFlags;
    private int fontSize;
    private int fontWeight;
    /**
     * Both arrays are stored and returned as the same objects, not copies, so a caller changing an
     * element changes this record; null is accepted.
     */
    private PointF2[] runs;
    private short[] glyphCodes;
    private int spacing;
    private Matrix2 fontInfo;
    private String fontName;

    public TextStyleRecord(RecordReader reader) {
        super(reader);
    }

    public final int getFontFlags() {
        return this.fontFlags;
    }

    public final void setFontFlags(int value) {
        this.fontFlags = value;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(int value) {
        this.fontSize = value;
    }

    public final int getFontWeight() {
        return this.fontWeight;
    }

    public final void setFontWeight(int value) {
        this.fontWeight = value;
    }

    public final PointF2[] getRuns() {
        return this.runs;
    }

    public final void setRuns(PointF2[] value) {
        this.runs = value;
    }

    public final short[] getGlyphCodes() {
        return this.glyphCodes;
    }

    public final void setGlyphCodes(short[] value) {
        this.glyphCodes = value;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final boolean isFlag15Set() {
        // Bit 15 is mask 0x8000, the top bit of the 16-bit flags word, so it is set exactly when
        // that word is negative.
        return this.hasBit(15);
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int value) {
        this.spacing = value;
    }

    public final Matrix2 getFontInfo() {
        return this.fontInfo;
    }

    public final void setFontInfo(Matrix2 value) {
        this.fontInfo = value;
    }
}
