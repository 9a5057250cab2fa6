/*
 * Fixed 12-byte indexed record, type id 37, with no fields beyond the index.
 */
package com.belvovio.parser.internal.records;

public class DataIndexRecord extends IndexedRecord {
    public DataIndexRecord(int index) {
        super(37L, 12, index);
    }
}
