/*
 * Holds NetworkItem objects in a list that starts writable and can be frozen by makeReadOnly.
 * Every mutator first calls isReadOnly, which defers to the current backing list, and throws
 * NotSupportedException2 when the list is read-only; reads go straight to the list. The Object
 * overloads cast their argument and forward to the typed methods, so both interface shapes share
 * one path.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.ported.platform.system.internal.net.NetworkItem;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.AreaList;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Collection2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Cursor;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.ObjectList;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.WorkerRange;
import com.belvovio.parser.internal.collections.Enumerator;

import java.util.Iterator;

public class ItemCollection implements Collection2<NetworkItem>, WorkerRange {
    /**
     * This field is not final because makeReadOnly replaces it. Every other member reads it fresh
     * on each call, so all of them see the swap at once.
     */
    private AreaList<NetworkItem> items = new ObjectList<>();

    public void makeReadOnly() {
        // Calling this again once the list reports read-only leaves the field as it is.
        if (!this.isReadOnly()) {
            // swap the backing list for its read-only view
            this.items = ((ObjectList)this.items).getMeasurer();
        }

    }

    public void add(NetworkItem item) {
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

    public boolean contains(NetworkItem item) {
        return this.items.contains(item);
    }

    public void copyTo(NetworkItem[] array, int index) {
        this.items.copyTo(array, index);
    }

    public Cursor<NetworkItem> getEnumerator() {
        return this.items.getEnumerator();
    }

    public boolean remove(NetworkItem item) {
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
        return this.items.isReadOnly();
    }

    public NetworkItem getItem(int index) {
        // There is no read-only check here, so indexed reads keep working after makeReadOnly.
        return this.items.get(index);
    }

    public boolean remove(Object item) {
        return this.remove((NetworkItem)item);
    }

    public void copyTo(Object[] array, int index) {
        // The array itself is cast, so a plain Object[] throws ClassCastException even if every
        // element is a NetworkItem.
        this.copyTo((NetworkItem[])array, index);
    }

    public boolean contains(Object item) {
        return this.contains((NetworkItem)item);
    }

    public void add(Object item) {
        this.add((NetworkItem)item);
    }

    public Enumerator getGenericEnumerator() {
        return this.getEnumerator();
    }

    public Iterator iterator() {
        return this.getEnumerator();
    }
}
