/*
 * Attaches one RgbQuad, named font, to a base record; the value is null until setFont stores a
 * reference.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class FontRecord extends StructureBase {
    public FontRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private RgbQuad font;

    public final RgbQuad getFont() {
        return font;
    }

    public final void setFont(RgbQuad value) {
        font = value;
    }
}
