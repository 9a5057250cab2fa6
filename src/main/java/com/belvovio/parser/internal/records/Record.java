/*
 * Root of the record types: typeId identifies the kind of record, and size holds its byte size,
 * starting from a header size that each subclass passes in.
 */
package com.belvovio.parser.internal.records;

public class Record {
    public long typeId;
    public int size;

    public Record() {
        this.typeId = 0;
        this.size = 0;
    }

    public Record(long id, int headerSize) {
        typeId = id;
        size = headerSize;
    }
}
