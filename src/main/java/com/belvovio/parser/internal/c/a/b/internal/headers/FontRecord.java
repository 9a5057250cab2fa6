/*
 * Holds the font settings that go with a shape record header. Bold and italic come from bits 0 and
 * 1 of the inherited header flags. Style, weight, charset, pitch, sizes, escapement, underline and
 * strikeout are separate fields that callers fill in. The typeface Shape and the Bars font info
 * are held by reference. No field here is checked against the flag bits or against any other
 * field.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Shape;
import com.belvovio.parser.internal.drawing.model.Bars;

public class FontRecord extends BaseShapeRecord {
    public FontRecord(SegmentHeader header) {
        super(header);
    }

    /**
     * Reads bit 1 of the header flags; there is no setter, so only the header can change it.
     */
    public final boolean isItalic() {
        return this.isBitSet(1);
    }

    /**
     * Reads bit 0 of the header flags; the weight field is not consulted.
     */
    public final boolean isBold() {
        return this.isBitSet(0);
    }

    /**
     * Raw byte copied by callers; independent of the italic and bold bits.
     */
    private byte style;

    public final byte getStyle() {
        return style;
    }

    public final void setStyle(byte value) {
        style = value;
    }

    private byte weight;

    public final byte getWeight() {
        return weight;
    }

    public final void setWeight(byte value) {
        weight = value;
    }

    private byte charset;

    public final byte getCharset() {
        return charset;
    }

    public final void setCharset(byte value) {
        charset = value;
    }

    private byte pitch;

    public final byte getPitch() {
        return pitch;
    }

    public final void setPitch(byte value) {
        pitch = value;
    }

    /**
     * Height, width and escapement are signed 16-bit values; no range check is made.
     */
    private short height;

    public final short getHeight() {
        return height;
    }

    public final void setHeight(short value) {
        height = value;
    }

    private short width;

    public final short getWidth() {
        return width;
    }

    public final void setWidth(short value) {
        width = value;
    }

    private short escapement;

    public final short getEscapement() {
        return escapement;
    }

    public final void setEscapement(short value) {
        escapement = value;
    }

    private byte underline;

    public final byte getUnderline() {
        return underline;
    }

    public final void setUnderline(byte value) {
        underline = value;
    }

    private byte strikeout;

    public final byte getStrikeout() {
        return strikeout;
    }

    public final void setStrikeout(byte value) {
        strikeout = value;
    }

    /**
     * Typeface is kept as a Shape reference and is null until set.
     */
    private Shape typeface;

    public final Shape getTypeface() {
        return typeface;
    }

    public final void setTypeface(Shape segment) {
        this.typeface = segment;
    }

    /**
     * Extra font data held by reference; null until setFontInfo is called.
     */
    private Bars fontInfo;

    public final Bars getFontInfo() {
        return fontInfo;
    }

    public final void setFontInfo(Bars fontInfo) {
        this.fontInfo = fontInfo;
    }
}
