/*
 * Holds two int counts and an Item header beside the base state taken from another StructureBase.
 * Because ExtendedIntRecord extends Item, one can be stored as the header, which is null until
 * setHeader is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class IntPairObjRecord extends StructureBase {
    private int rows;
    private int columns;
    private Item header;

    public IntPairObjRecord(StructureBase other) {
        super(other);
    }

    public final int getRows() {
        return this.rows;
    }

    public final void setRows(int value) {
        this.rows = value;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(int value) {
        this.columns = value;
    }

    public final Item getHeader() {
        return this.header;
    }

    public final void setHeader(Item value) {
        this.header = value;
    }
}
