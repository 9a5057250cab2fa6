/*
 * Adds only the record type; reading and rendering come from StyledRecordBase.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

/**
 * Represents a DIB record
 */
public final class DibRecord extends StyledRecordBase {
    @Override public int getRecordType() {
        return 0x0142;
    }
}
