/*
 * Fixed 12-byte record, type id 24, wrapping one color in a ColorRecord.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class ExtRefRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.ColorRecord colorRef = new com.belvovio.parser.internal.lib.render.core.internal.emf.ColorRecord();

    public ExtRefRecord() {
        super(24L, 12);
    }

    /**
     * Replaces the default ColorRecord with one built from a copy of the given DrawingColor. The
     * size is unaffected.
     */
    public ExtRefRecord(DrawingColor colorRef) {
        this();
        this.colorRef = new com.belvovio.parser.internal.lib.render.core.internal.emf.ColorRecord(colorRef.copy()) ;
    }
}
