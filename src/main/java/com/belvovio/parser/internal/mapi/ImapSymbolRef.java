/*
 * A value-style reference to one entry of an ObjectTable, identified by the table and an index
 * into its entries. addRef and release maintain that entry's reference count, and release passes a
 * copy of the reference to the table's removeSymbol when the count drops to zero. copy, clone and
 * Clone each return a new reference to the same table and index, and equals and hashCode both use
 * the table and the index.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

class ImapSymbolRef extends Struct {
    ObjectTable table;
    int index;

    public ImapSymbolRef() {
    }

    ImapSymbolRef(ObjectTable tar, int iSym) {
        table = tar;
        index = iSym;
    }

    final TokenValue newToken() {
        return new TokenValue((byte) 3, index);
    }

    final int getIndex() {
        return index;
    }

    final String getName() {
        return table.entries[index].name;
    }

    final void addRef() {
        // A count of Integer.MAX_VALUE is left unchanged by both addRef and release, so such an
        // entry is never handed to removeSymbol here.
        if (table.entries[index].refCount != Integer.MAX_VALUE) {
            table.entries[index].refCount++;
        }
    }

    final void release() {
        if (table.entries[index].refCount != Integer.MAX_VALUE) {
            if (--table.entries[index].refCount == 0) {
                // The copy keeps the current index even though this reference is reset to -1 on
                // the next step.
                table.removeSymbol(copy());
            }
        }
        // release always sets the index to -1, whether or not the count reached zero, so this
        // reference must not be used for the entry afterwards.
        index = -1;
    }


    public void copyTo(ImapSymbolRef target) {
        target.table = table;
        target.index = index;
    }

    public ImapSymbolRef copy() {
        ImapSymbolRef copy = new ImapSymbolRef();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(ImapSymbolRef s) {
        return (ObjectHelper.areEqual(s.table, table)) && s.index == index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((table == null) ? 0 : table.hashCode());
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ImapSymbolRef))
            return false;
        return this.sameAs((ImapSymbolRef) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((ImapSymbolRef) target);

    }

}
