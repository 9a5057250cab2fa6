/*
 * Rect-layout record with type code 31; its 16-byte payload comes from RectRecord.
 */
package com.belvovio.parser.internal.metafile.records4;

public final class PolygonRecord extends RectRecord {
    @Override
    public int getType() {
        return 31;
    }
}
