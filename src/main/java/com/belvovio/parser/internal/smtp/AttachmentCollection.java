/*
 * Holds SegmentList attachments in a SyncList with a one-way closed flag. close closes each
 * attachment and empties the list, and from then on clearItems, insert, setItem and removeItem
 * throw ObjectDisposedException2; insert and setItem refuse null with ArgumentNullException2.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.collections2.SyncList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.TypeUtils;

import java.util.Iterator;

/**
 * Represents a collection of file attachments.
 */
public final class AttachmentCollection extends SyncList<SegmentList> implements Disposable {
    private boolean closed;

    /**
     * Only code in this package can construct one.
     */
    AttachmentCollection() {
    }

    public void close() {
        if (!this.closed) {
            Iterator<SegmentList> iterator = getEnumerator();
            while (iterator.hasNext())
                iterator.next().close();

            // The list is emptied and the flag set only after every attachment closed without
            // throwing, so a failed close leaves the collection usable.
            super.clear();
            this.closed = true;
        }
        // Called on every close, including repeats where the flag skips the loop.
        MemoryHelper.suppressFinalize(this);
    }

    protected void clearItems() {
        if (this.closed)
            throw new ObjectDisposedException2(TypeUtils.getType(this).getFullName());

        super.clear();
    }

    @Override
    public void insert(int index, SegmentList item) {
        if (this.closed)
            throw new ObjectDisposedException2(TypeUtils.getType(this).getFullName());

        if (item == null)
            throw new ArgumentNullException2("item");

        super.insert(index, item);
    }

    @Override
    protected void setItem(int i, SegmentList item) {
        if (this.closed)
            throw new ObjectDisposedException2(TypeUtils.getType(this).getFullName());

        if (item == null)
            throw new ArgumentNullException2("item");

        super.setItem(i, item);
    }

    protected void removeItem(int i) {
        if (this.closed)
            throw new ObjectDisposedException2(TypeUtils.getType(this).getFullName());

        super.removeAt(i);
    }
}
