/*
 * Holds descriptive font values that its setters fill one at a time: version, notice, full and
 * family names, weight, italic angle, fixed-pitch flag, and underline position and thickness.
 * Until a value is set, the strings are null, the numbers are 0 and the flag is false.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class FontInfo {
    private String version;
    private String notice;
    private String fullName;
    private String familyName;
    private String weight;
    private double italicAngleValue;
    private boolean fixedPitch;
    private double underlinePosition;
    private double underlineThickness;

    public final void setVersion(String value) {
        this.version = value;
    }

    public final void setNotice(String value) {
        this.notice = value;
    }

    public final void setFullName(String value) {
        this.fullName = value;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final void setWeight(String value) {
        this.weight = value;
    }

    public final void setItalicAngle(double value) {
        this.italicAngleValue = value;
    }

    public final void setFixedPitch(boolean value) {
        this.fixedPitch = value;
    }

    public final void setUnderlinePosition(double value) {
        this.underlinePosition = value;
    }

    public final void setUnderlineThickness(double value) {
        this.underlineThickness = value;
    }
}
