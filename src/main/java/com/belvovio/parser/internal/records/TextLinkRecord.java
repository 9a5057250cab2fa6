/*
 * Fixed 24-byte indexed record, type id 39, carrying one BrushRecord built from a color and a
 * boolean flag.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class TextLinkRecord extends IndexedRecord {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.BrushRecord style = new com.belvovio.parser.internal.lib.render.core.internal.emf.BrushRecord();

    public TextLinkRecord() {
        super(39L, 24, 0);
    }

    /**
     * Passes the index through super and replaces the default brush with one built from a copy of
     * color and the flag. The size stays 24.
     */
    public TextLinkRecord(int index, DrawingColor color, boolean flag) {
        super(39L, 24, index);
        style = new com.belvovio.parser.internal.lib.render.core.internal.emf.BrushRecord(color.copy(), flag);
    }
}
