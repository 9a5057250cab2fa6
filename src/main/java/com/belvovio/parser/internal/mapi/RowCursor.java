/*
 * Value-style handle naming one record of an ItemStore by index: writeEntry stages values in the
 * store's shared SlotTable and flush exports them back into that record. Since exportState resets
 * the SlotTable, each flush consumes everything staged since the last one, and cursors on the same
 * store share that staging area.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

class RowCursor extends Struct
{
    private ItemStore context;
    private int index;
    
    public RowCursor() {
    }
    
    RowCursor(final ItemStore context, final int index) {
        this.context = context;
        this.index = index;
    }
    
    /**
     * Every value goes into the slot keyed 0 as a copy, so later changes to the caller's value do
     * not reach the table.
     */
    final void writeEntry(final int n, final AttributeValue attributeValue) {
        this.context.slotTable.addEntry(0, n, attributeValue.copy());
    }
    
    final void flush() {
        // The record's fields are wrapped in one-element arrays so exportState can hand results
        // back through them.
        final ValueRecord[][] array = { this.context.recordTable.records[this.index].rows };
        final TwoBitFlags[] array2 = { this.context.recordTable.records[this.index].bits };
        final ChangeJournal[] array3 = { this.context.recordTable.records[this.index].journal };
        this.context.slotTable.exportState(array, array2, array3);
        // Rows are replaced outright, with null when nothing was staged, while bits and journal
        // are copied into the record's existing objects.
        this.context.recordTable.records[this.index].rows = array[0];
        array2[0].copyTo(this.context.recordTable.records[this.index].bits);
        array3[0].copyInto(this.context.recordTable.records[this.index].journal);
    }
    
    public void copyInto(final RowCursor rowCursor) {
        rowCursor.context = this.context;
        rowCursor.index = this.index;
    }
    
    /**
     * Shallow copy: both cursors point at the same store.
     */
    public RowCursor copy() {
        final RowCursor rowCursor = new RowCursor();
        this.copyInto(rowCursor);
        return rowCursor;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean equalsState(final RowCursor rowCursor) {
        return ObjectHelper.areEqual(rowCursor.context, this.context) && rowCursor.index == this.index;
    }
    
    @Override
    public int hashCode() {
        // Uses only context and index, like equals; with a null context and index 3 this gives 31
        // * 31 + 3 = 964.
        return 31 * (31 * 1 + ((this.context == null) ? 0 : this.context.hashCode())) + this.index;
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        return !ObjectHelper.referenceEquals(null, o) && (ObjectHelper.referenceEquals(this, o) || (o instanceof RowCursor && this.equalsState((RowCursor)o)));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        this.copyInto((RowCursor)o);
    }
}
