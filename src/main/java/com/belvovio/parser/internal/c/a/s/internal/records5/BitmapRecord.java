/*
 * Holds an EntryTable on top of the shared StructureBase state; it is built from an existing base
 * record and filled in through its setter.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;

public class BitmapRecord extends StructureBase {
    public BitmapRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private EntryTable bitmap;

    public final EntryTable getBitmap() {
        return bitmap;
    }

    public final void setBitmap(EntryTable value) {
        bitmap = value;
    }
}
