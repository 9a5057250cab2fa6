/*
 * Stores a logical font description of twelve primitive values, a PitchAndFamily and a face name,
 * with value equality, hashing, a readable dump and conversion to a platform font. toNativeFont
 * copies every field into a FontRequest through buildNativeLogFont and passes that to
 * FontLoader.createFontFromDescriptor, so pitch-and-family must be set before conversion. Equality
 * and hashing cover all fourteen fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.PitchAndFamily;
import com.belvovio.parser.internal.c.a.s.internal.interop.gdi.FontRequest;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

public class LogFont extends FontRecordBase {
    private int _lfHeight;
    private int _lfWidth;
    private int _lfEscapement;
    private int _lfOrientation;
    private int _lfWeight;
    /**
     * The seven byte fields are signed in Java, so a raw byte such as 0xFF reads back as -1;
     * hashCode masks four of them with 0xFF and passes the other three through
     * UByteHexFormatter.hash.
     */
    private byte _lfItalic;
    private byte _lfUnderline;
    private byte _lfStrikeOut;
    private byte _lfCharSet;
    private byte _lfOutPrecision;
    private byte _lfClipPrecision;
    private byte _lfQuality;
    /**
     * Null on a new instance; hashCode treats null as 0, but buildNativeLogFont calls getValue()
     * on it.
     */
    private PitchAndFamily _lfPitchAndFamily;
    /**
     * Null on a new instance; hashCode treats a null name as 0 and equality goes through
     * StringHelper.areEqual.
     */
    private String _lfFaceName;

    public final int getHeight() {
        return this._lfHeight;
    }

    public final void setHeight(int value) {
        this._lfHeight = value;
    }

    public final int getWidth() {
        return this._lfWidth;
    }

    public final void setWidth(int value) {
        this._lfWidth = value;
    }

    public final int getEscapement() {
        return this._lfEscapement;
    }

    public final void setEscapement(int value) {
        this._lfEscapement = value;
    }

    public final int getOrientation() {
        return this._lfOrientation;
    }

    public final void setOrientation(int value) {
        this._lfOrientation = value;
    }

    public final int getWeight() {
        return this._lfWeight;
    }

    public final void setWeight(int value) {
        this._lfWeight = value;
    }

    public final byte getItalic() {
        return this._lfItalic;
    }

    public final void setItalic(byte value) {
        this._lfItalic = value;
    }

    public final byte getUnderline() {
        return this._lfUnderline;
    }

    public final void setUnderline(byte value) {
        this._lfUnderline = value;
    }

    public final byte getStrikeOut() {
        return this._lfStrikeOut;
    }

    public final void setStrikeOut(byte value) {
        this._lfStrikeOut = value;
    }

    public final byte getCharSet() {
        return (this._lfCharSet);
    }

    public final void setCharSet(byte value) {
        this._lfCharSet = value;
    }

    public final byte getOutPrecision() {
        return (this._lfOutPrecision);
    }

    public final void setOutPrecision(byte value) {
        this._lfOutPrecision = value;
    }

    public final byte getClipPrecision() {
        return (this._lfClipPrecision);
    }

    public final void setClipPrecision(byte value) {
        this._lfClipPrecision = value;
    }

    public final byte getQuality() {
        return (this._lfQuality);
    }

    public final void setQuality(byte value) {
        this._lfQuality = value;
    }

    public final PitchAndFamily getPitchAndFamily() {
        return this._lfPitchAndFamily;
    }

    public final void setPitchAndFamily(PitchAndFamily value) {
        this._lfPitchAndFamily = value;
    }

    public final String getFaceName() {
        return this._lfFaceName;
    }

    public final void setFaceName(String value) {
        this._lfFaceName = value;
    }

    /**
     * Fills fourteen numbered placeholders in field order. The charset, output precision, clip
     * precision and quality bytes are rendered through EnumHelper.format with their enum types
     * rather than printed as raw numbers, while the remaining ints and bytes appear as numbers.
     */
    @Override
    public String toString() {
        return StringHelper.format("Height: {0}, Width: {1}, Escapement: {2}, Orientation: {3}, Weight: {4}, Italic: {5}, Underline: {6}, StrikeOut: {7}, CharSet: {8}, OutPrecision: {9}, ClipPrecision: {10}, Quality: {11}, PitchAndFamily: {12}, Facename: {13}",
                new Object[]{
                getHeight(),
                getWidth(),
                getEscapement(),
                getOrientation(),
                getWeight(),
                getItalic(),
                getUnderline(),
                getStrikeOut(),
                EnumHelper.format(com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.FontCharset.class, getCharSet()),
                EnumHelper.format(com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.OutPrecisionValue.class, getOutPrecision()),
                EnumHelper.format(com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.ClipPrecisionValue.class, getClipPrecision()),
                EnumHelper.format(com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.QualityValue.class, getQuality()),
                getPitchAndFamily(),
                getFaceName()});
    }

    /**
     * Primitive fields compare with ==, while PitchAndFamily and face name go through
     * ObjectUtils.referenceOrEquals and StringHelper.areEqual instead of ==; other must be
     * non-null, which equals ensures.
     */
    protected final boolean sameAs(LogFont other) {
        return this._lfHeight == other._lfHeight
                && this._lfWidth == other._lfWidth
                && this._lfEscapement == other._lfEscapement
                && this._lfOrientation == other._lfOrientation
                && this._lfWeight == other._lfWeight
                && this._lfItalic == other._lfItalic
                && this._lfUnderline == other._lfUnderline
                && this._lfStrikeOut == other._lfStrikeOut
                && this._lfCharSet == other._lfCharSet
                && this._lfOutPrecision == other._lfOutPrecision
                && this._lfClipPrecision == other._lfClipPrecision
                && this._lfQuality == other._lfQuality
                && ObjectUtils.referenceOrEquals(this._lfPitchAndFamily, other._lfPitchAndFamily)
                && StringHelper.areEqual(this._lfFaceName, other._lfFaceName);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // Instances whose ObjectUtils.getType results differ are unequal even when every field
        // matches.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameAs((LogFont) obj);
    }

    /**
     * Same 397 multiply-XOR fold as the other records, over all fourteen fields in declaration
     * order. Java binds * and & tighter than ^, so each step reads (h * 397) ^ (field & 0xFF). The
     * mask keeps the charset, precision and quality bytes unsigned, so a charset byte of -1
     * contributes 255. A null PitchAndFamily or face name contributes 0.
     */
    @Override
    public int hashCode() {
        return ((((((((((((this._lfHeight * 397 ^ this._lfWidth) * 397 ^ this._lfEscapement) * 397 ^ this._lfOrientation) * 397 ^ this._lfWeight) * 397
                ^ UByteHexFormatter.hash(this._lfItalic)) * 397
                ^ UByteHexFormatter.hash(this._lfUnderline)) * 397
                ^ UByteHexFormatter.hash(this._lfStrikeOut)) * 397 ^ this._lfCharSet & 0xFF) * 397 ^ this._lfOutPrecision & 0xFF) * 397
                ^ this._lfClipPrecision & 0xFF) * 397 ^ this._lfQuality & 0xFF) * 397
                ^ (this._lfPitchAndFamily != null ? this._lfPitchAndFamily.hashCode() : 0)) * 397
                ^ (this._lfFaceName != null ? this._lfFaceName.hashCode() : 0);
    }

    /**
     * Builds a FontRequest from this font's fields and its own face name, and returns whatever
     * FontLoader.createFontFromDescriptor produces for it.
     */
    public com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec toNativeFont(com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 graphicsState) {
        FontRequest data = buildNativeLogFont(this.getFaceName(), this);
        return com.belvovio.parser.internal.fonts.substitution.FontLoader.createFontFromDescriptor(data);
    }

    /**
     * Copies each field one to one, with bytes carried across unchanged. faceName comes from the
     * parameter, which toNativeFont fills with this font's face name.
     */
    private static FontRequest buildNativeLogFont(String faceName, LogFont font) {
        FontRequest logFont = new FontRequest();
        logFont.height = font.getHeight();
        logFont.width = font.getWidth();
        logFont.escapement = font.getEscapement();
        logFont.orientation = font.getOrientation();
        logFont.weight = font.getWeight();
        logFont.italic = font.getItalic();
        logFont.underline = font.getUnderline();
        logFont.strikeOut = font.getStrikeOut();
        logFont.charSet = font.getCharSet();
        logFont.outPrecision = font.getOutPrecision();
        logFont.clipPrecision = font.getClipPrecision();
        logFont.quality = font.getQuality();
        // The only field that is converted: PitchAndFamily is reduced to its getValue() result, so
        // a null PitchAndFamily raises NullPointerException here.
        logFont.pitchAndFamily = font.getPitchAndFamily().getValue();
        logFont.faceName = faceName;
        return logFont;
    }
}
