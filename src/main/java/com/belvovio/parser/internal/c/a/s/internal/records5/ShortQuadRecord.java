/*
 * Holds four shorts named red, green, blue and alpha beside the base state taken from another
 * StructureBase. Each setter stores its argument unchecked, so a value outside any narrower
 * channel range is kept as given.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class ShortQuadRecord extends StructureBase {
    private short red;
    private short green;
    private short blue;
    private short alpha;

    public ShortQuadRecord(StructureBase other) {
        super(other);
    }

    public final short getRed() {
        return this.red;
    }

    public final void setRed(short value) {
        this.red = value;
    }

    public final short getGreen() {
        return this.green;
    }

    public final void setGreen(short value) {
        this.green = value;
    }

    public final short getBlue() {
        return this.blue;
    }

    public final void setBlue(short value) {
        this.blue = value;
    }

    public final short getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(short value) {
        this.alpha = value;
    }
}
