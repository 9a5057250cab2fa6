/*
 * Holds hue and saturation as two signed 16-bit fields over a base record; neither setter checks a
 * range, so any short value is kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class HsRecord extends StructureBase {
    public HsRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short hue;

    public final short getHue() {
        return hue;
    }

    public final void setHue(short value) {
        hue = value;
    }

    private short saturation;

    public final short getSaturation() {
        return saturation;
    }

    public final void setSaturation(short value) {
        saturation = value;
    }
}
