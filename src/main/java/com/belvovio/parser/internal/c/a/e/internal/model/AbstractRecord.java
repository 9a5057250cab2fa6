package com.belvovio.parser.internal.c.a.e.internal.model;

/**
 * The Abstract Record class.
 */
public abstract class AbstractRecord extends Record {

    /**
     * Initializes a new instance of the {@link AbstractRecord} class.
     *
     * @param sourceRecord The source record.
     */
    protected AbstractRecord(Record sourceRecord) {
        // Copies the type, flags, size, offset and owner from the source record.
        super(sourceRecord);
    }
}
