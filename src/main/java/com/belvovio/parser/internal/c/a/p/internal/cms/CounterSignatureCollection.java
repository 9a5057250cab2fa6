package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.hashtable.LineItemBase;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.LineList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Represents CounterSignature collection.
 */
public final class CounterSignatureCollection implements LineItemBase {

    /**
     * Size, synchronization flag, sync root, lookup and copying all come straight from this list.
     */
    private LineList items;

    public CounterSignatureCollection() {
        this.items = new LineList();
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    /**
     * Gets the item at specified index.
     *
     * @param index The index of the item to be obtained.
     * @return The RecipientInfo.
     */
    public RecipientInfo itemAt(int index) {
        // The element is cast, so anything other than a RecipientInfo fails with
        // ClassCastException.
        return (RecipientInfo) this.items.itemAt(index);
    }

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
     * Returns the index of the specified RecipientInfo.
     *
     * @param item The RecipientInfo for which the index is to be found.
     * @return The index at which the item exists.
     */
    public int indexOf(RecipientInfo item) {
        return this.items.indexOf(item);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    /**
     * Copies the items into the given array, starting at the given index.
     *
     * @param array The array to which the items are to be copied.
     * @param index The index in the array at which copying starts.
     */
    public void copyToArray(RecipientInfo[] array, int index) {
        // The same copy as copyTo, for callers that hold a RecipientInfo array.
        this.copyTo(SystemArray.wrap((Object) array), index);
    }

    /**
     * Returns the enumerator of collection.
     *
     * @return Enumerator of collection.
     */
    @Override
    public CounterSignatureIterator iterator() {
        // Each call returns a new iterator over the current list; its elements come back as
        // RecipientInfo and remove() throws.
        return new CounterSignatureIterator(this.items);
    }
}
