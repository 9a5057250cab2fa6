/*
 * Combines a FontRecordReader with two byte arrays, primary and secondary, on top of a base
 * record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;

public class PatternRecord extends StructureBase {
    public PatternRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private FontRecordReader pattern;

    public final FontRecordReader getPattern() {
        return pattern;
    }

    public final void setPattern(FontRecordReader value) {
        pattern = value;
    }

    /**
     * The byte arrays are stored and returned by reference, so a caller that modifies a returned
     * array changes this record's data.
     */
    private byte[] primary;

    public final byte[] getPrimary() {
        return primary;
    }

    public final void setPrimary(byte[] value) {
        primary = value;
    }

    private byte[] secondary;

    public final byte[] getSecondary() {
        return secondary;
    }

    public final void setSecondary(byte[] value) {
        secondary = value;
    }
}
