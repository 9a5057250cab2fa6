/*
 * Holds font properties: a family name string, an int length, flags, unit and style, and a float
 * size. As an ObjectBase, each instance also starts with its own MetafileVersion header.
 */
package com.belvovio.parser.internal.document.model;

public class FontRecord extends ObjectBase {
    private String familyName;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    /**
     * fontLength is stored apart from familyName and is not derived from the string, so setting
     * one does not change the other.
     */
    private int fontLength;

    public final int getFontLength() {
        return this.fontLength;
    }

    public final void setFontLength(int value) {
        this.fontLength = value;
    }

    private int fontFlags;

    public final void setFontFlags(int value) {
        this.fontFlags = value;
    }

    private int fontUnit;

    public final int getFontUnit() {
        return this.fontUnit;
    }

    public final void setFontUnit(int value) {
        this.fontUnit = value;
    }

    private int fontStyle;

    public final int getFontStyle() {
        return this.fontStyle;
    }

    public final void setFontStyle(int value) {
        this.fontStyle = value;
    }

    private float fontSize;

    public final float getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(float value) {
        this.fontSize = value;
    }
}
