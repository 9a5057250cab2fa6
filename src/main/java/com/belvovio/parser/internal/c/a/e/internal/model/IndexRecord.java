package com.belvovio.parser.internal.c.a.e.internal.model;

/**
 * The Index Record
 */
public class IndexRecord extends BaseRecordA {

    /**
     * The code
     */
    private int code;

    /**
     * Initializes a new instance of the {@link IndexRecord} class.
     *
     * @param sourceRecord The source record.
     */
    public IndexRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /**
     * Gets the code.
     * @return the Code
     */
    public final int getCode() {
        // The code is stored as given, with no validation.
        return code;
    }

    public final void setCode(int value) {
        code = value;
    }
}
