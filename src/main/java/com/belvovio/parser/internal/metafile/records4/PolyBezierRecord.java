/*
 * Rect-layout record with type code 32; RectRecord handles its 16-byte payload.
 */
package com.belvovio.parser.internal.metafile.records4;

public final class PolyBezierRecord extends RectRecord {
    @Override
    public int getType() {
        return 32;
    }
}
