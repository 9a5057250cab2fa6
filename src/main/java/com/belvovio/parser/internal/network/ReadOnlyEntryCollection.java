/*
 * Exposes NetworkEntry objects through Collection2 while refusing every change: isReadOnly is
 * fixed at true, so add, clear and remove throw NotSupportedException2 as soon as they check it.
 * No member can therefore put anything into the backing list, which stays empty. size, contains,
 * copyTo, getItem and the enumerators read it directly, and the Object overloads cast and reuse
 * the typed methods.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Collection2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Cursor;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.ObjectList;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.WorkerRange;
import com.belvovio.parser.internal.collections.Enumerator;

import java.util.Iterator;

public class ReadOnlyEntryCollection implements Collection2<NetworkEntry>, WorkerRange {
    /**
     * This field is private and never reassigned, so it remains the empty list created here.
     */
    private ObjectList<NetworkEntry> items = new ObjectList<>();

    public void add(NetworkEntry item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException2("The collection is read-only.");
        } else {
            this.items.add(item);
        }
    }

    public void clear() {
        if (this.isReadOnly()) {
            throw new NotSupportedException2("The collection is read-only.");
        } else {
            this.items.clear();
        }
    }

    public boolean contains(NetworkEntry item) {
        return this.items.contains(item);
    }

    public void copyTo(NetworkEntry[] array, int index) {
        this.items.copyTo(array, index);
    }

    public Cursor<NetworkEntry> getEnumerator() {
        return this.items.getEnumerator();
    }

    public boolean remove(NetworkEntry item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException2("The collection is read-only.");
        } else {
            return this.items.remove(item);
        }
    }

    public int size() {
        return this.items.size();
    }

    public boolean isReadOnly() {
        // This constant answer, rather than one taken from the list, is what makes each guarded
        // mutator throw on every call.
        return true;
    }

    public NetworkEntry getItem(int index) {
        return this.items.get(index);
    }

    public boolean remove(Object item) {
        return this.remove((NetworkEntry)item);
    }

    public void copyTo(Object[] array, int index) {
        // The array is cast as a whole, so it must be a NetworkEntry[] at runtime or a
        // ClassCastException is thrown.
        this.copyTo((NetworkEntry[])array, index);
    }

    public boolean contains(Object item) {
        return this.contains((NetworkEntry)item);
    }

    public void add(Object item) {
        this.add((NetworkEntry)item);
    }

    public Enumerator getGenericEnumerator() {
        return this.getEnumerator();
    }

    public Iterator iterator() {
        return this.getEnumerator();
    }
}
