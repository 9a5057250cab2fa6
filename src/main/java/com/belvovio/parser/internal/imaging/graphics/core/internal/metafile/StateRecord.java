/*
 * Indexed record type that only supplies its own type code.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

public final class StateRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.IndexedRecord {
    @Override
    public int getType() {
        return 0x012A;
    }
}
