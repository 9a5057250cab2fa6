/*
 * Holds pattern settings for a record: flags from inherited bits 14, 11 and 13, a width and a
 * brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class PatternSpec extends PropertyBase {
    private int patternWidth;
    private ArrayHelper2 patternBrush;

    public PatternSpec(RecordReader reader) {
        super(reader);
    }

    public final boolean hasPattern() {
        return this.hasBit(14);
    }

    /**
     * Rows read bit 11 and cells read bit 13, the reverse of ImageSpec.
     */
    public final boolean hasPatternRows() {
        return this.hasBit(11);
    }

    public final boolean hasPatternCells() {
        return this.hasBit(13);
    }

    public final int getPatternWidth() {
        return this.patternWidth;
    }

    public final void setPatternWidth(int value) {
        this.patternWidth = value;
    }

    public final ArrayHelper2 getPatternBrush() {
        return this.patternBrush;
    }

    public final void setPatternBrush(ArrayHelper2 value) {
        this.patternBrush = value;
    }
}
