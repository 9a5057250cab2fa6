package com.belvovio.parser.internal.c.a.i.internal.cms;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.collections.ObjectCollection;
import com.belvovio.parser.internal.c.a.i.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.i.internal.system.ArrayUtils;

/**
 * A collection of {@link SignerInfo} objects.
 */

public final class SignerInfoCollection implements ObjectCollection {
    private ObjectList items;

    public SignerInfoCollection() {
        items = new ObjectList();
    }

    /**
     * Gets the number of elements in the collection.
     * @return A {@link int} object that represents the number of elements in the collection.
     */

    @Override
    public int size() {
        return this.items.size();
    }

    /**
     * Gets a {@link boolean} value indicating whether access to the collection is synchronized (thread safe).
     * @return {@code true} if access to the collection is synchronized (thread safe);
     * otherwise, {@code false} to indicate that access is not synchronized (not thread safe).
     */

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets a {@link SignerInfo} object from the collection.
     * @param index The index of the element to retrieve.
     * @return The element to retrieve.
     */
    public SignerInfo get(int index) {
        return (SignerInfo)this.items.get(index);
    }

    /**
     * Gets an object that can be used to synchronize access to the collection.
     * @return An object that can be used to synchronize access to the collection.
     */

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
     * Adds an item to the collection.
     * @param signerInfo The object to add to the collection.
     */

    public void add(SignerInfo signerInfo) {
        this.items.add(signerInfo);
    }

    /**
     * Copies the elements of the collection to the specified ArrayUtils,
     * starting at the specified ArrayUtils index.
     * @param ar The destination ArrayUtils for the elements copied from the collection.
     * @param index An integer that represents the index of the array ArrayUtils at which copying begins.
     */

    @Override
    public void copyTo(ArrayUtils ar, int index) {
        if (ar == null) {
            throw new ArgumentNullException("array");
        }
        // The start index must fall inside the array, so copying into an empty array is always
        // rejected, even from an empty collection.
        if (index < 0 || index >= ar.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }
        this.items.copyTo(ar, index);
    }

    public void copyTo(SignerInfo[] ar, int index) {
        if (ar == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || index >= ar.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        // The typed array is wrapped so it can share the ArrayUtils copy path.
        this.items.copyTo(ArrayUtils.wrap((Object)ar), index);
    }

    /**
     * Returns an enumerator that iterates through the collection.
     * @return An SignerInfoIterator object that can be used to iterate through the collection.
     */
    @Override
    public SignerInfoIterator iterator() {
        return new SignerInfoIterator(this.items);
    }
}
