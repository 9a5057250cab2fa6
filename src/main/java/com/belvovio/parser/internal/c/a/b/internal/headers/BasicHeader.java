/*
 * Adds nothing to BaseShapeRecord; it only passes the owning SegmentHeader to its constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class BasicHeader extends BaseShapeRecord {
    public BasicHeader(SegmentHeader owner) {
        super(owner);
    }
}
