/*
 * Holds one EntryTable reference, exposed as tableRef, beside the base state taken from another
 * StructureBase. The reference is null until set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;

public class TableRefRecord extends StructureBase {
    private EntryTable tableRef;

    public TableRefRecord(StructureBase other) {
        super(other);
    }

    public final EntryTable getTableRef() {
        return this.tableRef;
    }

    public final void setTableRef(EntryTable value) {
        this.tableRef = value;
    }
}
