package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

/**
 * Represents a region data record
 */
public final class RegionRecord extends StyledRecordBase {
    @Override public int getRecordType() {
        return 0x01F9;
    }
}
