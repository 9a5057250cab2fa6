/*
 * Holds the text layout values alignment, line spacing and tab size as 16-bit shorts, together
 * with a caption string and raw font bytes, on a base record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class TextRecord extends StructureBase {
    public TextRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short alignment;

    public final short getAlignment() {
        return alignment;
    }

    public final void setAlignment(short value) {
        alignment = value;
    }

    /**
     * Null until set; the class neither trims nor checks the string.
     */
    private String caption;

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String value) {
        caption = value;
    }

    private short lineSpacing;

    public final short getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(short value) {
        lineSpacing = value;
    }

    private short tabSize;

    public final short getTabSize() {
        return tabSize;
    }

    public final void setTabSize(short value) {
        tabSize = value;
    }

    /**
     * Kept as the raw array passed in, undecoded, and shared with the caller rather than copied.
     */
    private byte[] fontData;

    public final byte[] getFontData() {
        return fontData;
    }

    public final void setFontData(byte[] value) {
        fontData = value;
    }
}
