/*
 * Presents InterfaceStatistics objects through Collection2, but isReadOnly returns true
 * unconditionally, so add, clear and remove always throw NotSupportedException2 before touching
 * the list. The only member that would add to the list is add, which always throws, so the list
 * stays empty as constructed. The read methods and both enumerators just delegate to it, and the
 * Object overloads cast and forward to the typed versions.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Collection2;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.Cursor;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.ObjectList;
import com.belvovio.parser.internal.ported.platform.system.internal.generic.WorkerRange;
import com.belvovio.parser.internal.collections.Enumerator;

import java.util.Iterator;

public class ReadOnlyBindingCollection implements Collection2<InterfaceStatistics>, WorkerRange {
    /**
     * This field is private and never reassigned, so the list is reached only through the
     * delegating methods below.
     */
    private ObjectList<InterfaceStatistics> items = new ObjectList<>();

    public void add(InterfaceStatistics item) {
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

    public boolean contains(InterfaceStatistics item) {
        return this.items.contains(item);
    }

    public void copyTo(InterfaceStatistics[] array, int index) {
        this.items.copyTo(array, index);
    }

    public Cursor<InterfaceStatistics> getEnumerator() {
        return this.items.getEnumerator();
    }

    public boolean remove(InterfaceStatistics item) {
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
        // Because this is hard-coded to true rather than asked of the list, the else branch of
        // each mutator never runs.
        return true;
    }

    public InterfaceStatistics getItem(int index) {
        return this.items.get(index);
    }

    public boolean remove(Object item) {
        return this.remove((InterfaceStatistics)item);
    }

    public void copyTo(Object[] array, int index) {
        // Casting the array itself means an Object[] whose runtime type is not
        // InterfaceStatistics[] throws ClassCastException.
        this.copyTo((InterfaceStatistics[])array, index);
    }

    public boolean contains(Object item) {
        return this.contains((InterfaceStatistics)item);
    }

    public void add(Object item) {
        this.add((InterfaceStatistics)item);
    }

    public Enumerator getGenericEnumerator() {
        return this.getEnumerator();
    }

    public Iterator iterator() {
        return this.getEnumerator();
    }
}
