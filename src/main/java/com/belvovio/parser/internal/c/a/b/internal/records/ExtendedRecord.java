package com.belvovio.parser.internal.c.a.b.internal.records;

/**
 * Brush Record Wrapper.
 */
public final class ExtendedRecord extends BaseRecord {

    /**
     * Creates new instance of Brush Record.
     */
    public ExtendedRecord() {
        super();
    }

    @Override
    public int getType() {
        // Type code 93; layout and rendering come from BaseRecord.
        return 93;
    }
}
