/*
 * Base for records that carry an int index alongside typeId and size.
 */
package com.belvovio.parser.internal.records;

public class IndexedRecord extends Record {
    public int index;

    /**
     * Leaves typeId, size and index all at zero.
     */
    public IndexedRecord() {
    }

    public IndexedRecord(long id, int size, int index) {
        super(id, size);
        this.index = index;
    }
}
