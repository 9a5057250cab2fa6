/*
 * Stores a color description as four plain fields: flag bits, an alpha, an index and a raw
 * ArrayHelper2 value. It also exposes bits 11, 13, 14 and 15 of the inherited flags word as
 * booleans. The setters check nothing, so alpha and colorIndex accept any value, including
 * negatives or NaN for alpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ColorRecord extends PropertyBase {
    /**
     * colorFlags is this class's own int and is separate from the word that isFlag*Set reads, so
     * setting it changes none of those results.
     */
    private int colorFlags;
    private float alpha;
    private int colorIndex;
    private ArrayHelper2 colorValue;

    public ColorRecord(RecordReader reader) {
        super(reader);
    }

    /**
     * Bit 15 is mask 0x8000, the top bit of the 16-bit flags word.
     */
    public final boolean isFlag15Set() {
        return this.hasBit(15);
    }

    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    public final boolean isFlag13Set() {
        return this.hasBit(13);
    }

    public final boolean isFlag11Set() {
        return this.hasBit(11);
    }

    public final int getColorFlags() {
        return this.colorFlags;
    }

    public final void setColorFlags(int value) {
        this.colorFlags = value;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(float value) {
        this.alpha = value;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public final ArrayHelper2 getColorValue() {
        return this.colorValue;
    }

    public final void setColorValue(ArrayHelper2 value) {
        this.colorValue = value;
    }
}
