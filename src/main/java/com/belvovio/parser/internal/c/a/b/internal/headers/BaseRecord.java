/*
 * Common base for the header-backed records, passing the header upward.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public abstract class BaseRecord extends SegmentHeader {
    protected BaseRecord(SegmentHeader header) {
        super(header);
    }
}
