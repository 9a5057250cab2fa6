package com.belvovio.parser.internal.c.a.e.internal.model;

/**
 * The Base Entry Model.
 */
public abstract class BaseRecord extends Record {

    /**
     * Initializes a new instance of the {@link BaseRecord} class.
     *
     * @param sourceRecord The source record.
     */
    protected BaseRecord(Record sourceRecord) {
        // Copies the type, flags, size, offset and owner from the source record.
        super(sourceRecord);
    }
}
