/*
 * Holds gradient settings for a style record. Filled and stroked live in bits 14 and 15 of the
 * header flags. Opacity, angle and step count are plain fields. A RectangleF2 named font is
 * created with the record, so it is never null.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class GradientRecord2 extends BaseStyleRecord {
    public GradientRecord2(SegmentHeader header) {
        super(header);
    }

    /**
     * Bit 14 of the inherited flags; setFilled changes only that bit.
     */
    public final boolean isFilled() {
        return this.isBitSet(14);
    }

    public final void setFilled(boolean flag) {
        this.setBit(14, flag);
    }

    /**
     * Bit 15 of the inherited flags.
     */
    public final boolean isStroked() {
        return this.isBitSet(15);
    }

    public final void setStroked(boolean flag) {
        this.setBit(15, flag);
    }

    private float opacity;

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    /**
     * Created at construction, so getFont never returns null.
     */
    private RectangleF2 font = new RectangleF2();

    /**
     * Returns the held instance itself, so changes made by the caller alter this record.
     */
    public final RectangleF2 getFont() {
        return font;
    }

    /**
     * Calls copyTo on the given rectangle with this record's font as the argument. The rectangle
     * must not be null.
     */
    public final void copyFontTo(RectangleF2 rectangle) {
        rectangle.copyTo(font);
    }

    private int stepCount;

    public final int getStepCount() {
        return stepCount;
    }

    public final void setStepCount(int value) {
        stepCount = value;
    }
}
