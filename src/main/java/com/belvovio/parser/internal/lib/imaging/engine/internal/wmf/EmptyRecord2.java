package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

/**
 * Has no play override, so its short is read and written but never applied to the context.
 */
public final class EmptyRecord2 extends ShortRecordBase {
    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x107;
    }

}
