/*
 * Record type 94, built on BaseRecord; its constructor takes the bitmap and style key from a
 * GlyphKey, so the record can be written without being read first.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.bitmap2.GlyphKey;

public final class ImageResourceRecord extends BaseRecord {
    public ImageResourceRecord() {
    }

    public ImageResourceRecord(GlyphKey glyph, int resourceIndex) {
        bitmap = glyph.getFontRef();
        styleKey = glyph.getStyleKey();
        index = resourceIndex;
    }

    @Override
    public int getType() {
        return 94;
    }
}
