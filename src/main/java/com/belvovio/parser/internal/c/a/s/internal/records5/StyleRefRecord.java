/*
 * Holds one FontRecord reference, exposed as styleRef, beside the base state taken from another
 * StructureBase. The reference is null until set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;

public class StyleRefRecord extends StructureBase {
    private FontRecord styleRef;

    public StyleRefRecord(StructureBase other) {
        super(other);
    }

    public final FontRecord getStyleRef() {
        return this.styleRef;
    }

    public final void setStyleRef(FontRecord value) {
        this.styleRef = value;
    }
}
