/*
 * Carries an opacity setting as an int of flags and an ArrayHelper2 value, with bits 11 and 14 of
 * the inherited flags word readable as booleans. opacityFlags is a separate field from the word
 * those bit tests read.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class OpacityRecord extends PropertyBase {
    private int opacityFlags;
    private ArrayHelper2 opacityValue;

    public OpacityRecord(RecordReader reader) {
        super(reader);
    }

    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    public final boolean isFlag11Set() {
        return this.hasBit(11);
    }

    public final int getOpacityFlags() {
        return this.opacityFlags;
    }

    public final void setOpacityFlags(int value) {
        this.opacityFlags = value;
    }

    public final ArrayHelper2 getOpacityValue() {
        return this.opacityValue;
    }

    /**
     * The value is kept by reference as given; a null is accepted and later returned by
     * getOpacityValue.
     */
    public final void setOpacityValue(ArrayHelper2 value) {
        this.opacityValue = value;
    }
}
