/*
 * Holds ListItem entries in a SyncList and can be frozen once. dispose disposes every item,
 * empties the list and sets the frozen flag. After that, each mutator here throws
 * ObjectDisposedException2, and insert and set also refuse null items. The Object overloads cast
 * to ListItem and forward to the typed versions, so base-class callers get the same checks.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.collections2.SyncList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.ext.compat.common.internal.system.ObjectHelper;

import java.util.Iterator;

public final class LockableItemList extends SyncList implements Disposable {
    /**
     * False until the first dispose. Nothing resets it, so a disposed list stays unusable.
     */
    private boolean frozen;

    LockableItemList() {
    }

    /**
     Disposes the items and freezes this instance.
     */
    public void dispose() {
        if (!frozen) {
            // Items are disposed before the clear so the iterator still reaches each of them.
            Iterator iterator = itemIterator();
            while (iterator.hasNext()) {
                ((ListItem) iterator.next()).dispose();
            }

            super.clear();

            this.frozen = true;
        }

        // Runs on every call, including repeat calls that skip the freeze branch.
        MemoryHelper.suppressFinalize(this);
    }

    /**
     Clears the items.
     */
    protected void clearItems() {
        if (frozen) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getFullName());
        }

        super.clear();
    }

    /**
     Inserts the item.
     @param index The index.
     @param item  The item.
     */
    public void insertItem(int index, ListItem item) {
        if (frozen) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getFullName());
        }

        if (item == null) {
            throw new ArgumentNullException2("item");
        }

        super.insertItem(index, item);
    }

    /**
     Removes the item from the specified index.
     @param index The index.
     */
    protected void removeItemAt(int index) {
        if (frozen) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getFullName());
        }

        super.removeAt(index);
    }

    /**
     Sets the item at the specified index.
     @param index The index.
     @param item  The new item.
     */
    protected void setItem(int index, ListItem item) {
        if (frozen) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getFullName());
        }

        if (item == null) {
            throw new ArgumentNullException2("item");
        }

        super.setItem(index, item);
    }

    @Override
    protected void setItem(int index, Object item) {
        // A non-ListItem argument fails the cast with ClassCastException before the frozen or null
        // checks run.
        this.setItem(index, (ListItem) item);
    }

    @Override
    public void insertItem(int index, Object item) {
        // Same cast-then-forward as setItem, so insertion through the base signature gets the
        // frozen and null checks.
        this.insertItem(index, (ListItem) item);
    }
}
