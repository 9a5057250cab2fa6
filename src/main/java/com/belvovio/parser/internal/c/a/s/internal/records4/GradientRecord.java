/*
 * Holds gradient settings on top of ValueRecordBase: a type, a stop count, a stop index and a
 * CompositeKey. It also reports bit 0 of the inherited flags word. Each field is set
 * independently, and stopIndex is never compared with stopCount.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.layout2.CompositeKey;

public class GradientRecord extends ValueRecordBase {
    private int gradientType;
    private int stopCount;
    private int stopIndex;
    private CompositeKey gradientInfo;

    public GradientRecord(RecordReader reader) {
        super(reader);
    }

    /**
     * Bit 0 is mask 1, so any odd flags value reports true.
     */
    public final boolean isFlag0Set() {
        return this.hasBit(0);
    }

    public final void setGradientType(int value) {
        this.gradientType = value;
    }

    public final int getStopCount() {
        return this.stopCount;
    }

    public final void setStopCount(int value) {
        this.stopCount = value;
    }

    public final int getStopIndex() {
        return this.stopIndex;
    }

    public final void setStopIndex(int value) {
        this.stopIndex = value;
    }

    public final CompositeKey getGradientInfo() {
        return this.gradientInfo;
    }

    public final void setGradientInfo(CompositeKey value) {
        this.gradientInfo = value;
    }
}
