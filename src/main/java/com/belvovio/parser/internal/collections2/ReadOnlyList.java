/*
 * Wraps another AreaList as a read-only view. Reads such as size, getItem, containsItem,
 * indexOfItem, copyTo and cursor go straight to the wrapped list. Every method that would change
 * it throws NotSupportedException2. Since only the reference is kept, changes made directly to the
 * wrapped list show through the view.
 */
package com.belvovio.parser.internal.collections2;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.AreaList;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.Cursor;

@Marker
public class ReadOnlyList<T> implements AreaList<T> {
    private AreaList<T> list;

    public ReadOnlyList(AreaList<T> list) {
        // Rejecting null here means every later call can delegate without a check.
        if (list == null) {
            throw new ArgumentNullException2("list");
        }
        this.list = list;
    }

    public void addItem(T t) {
        throw new NotSupportedException2();
    }

    public void clear() {
        throw new NotSupportedException2();
    }

    public boolean containsItem(T t) {
        return list.containsItem(t);
    }

    public void copyTo(T[] ts, int index) {
        list.copyTo(ts, index);
    }

    public Cursor<T> cursor() {
        return list.cursor();
    }

    public int indexOfItem(T t) {
        return list.indexOfItem(t);
    }

    public void insert(int i, T t) {
        throw new NotSupportedException2();
    }

    public boolean removeItem(T t) {
        throw new NotSupportedException2();
    }

    public void removeAt(int i) {
        throw new NotSupportedException2();
    }

    public int size() {
        return list.size();
    }

    /**
     * Subclasses get the wrapped list itself, so they can change it without going through the
     * throwing methods.
     */
    protected AreaList<T> getSource() {
        return list;
    }

    public T getItem(int i) {
        return list.getItem(i);
    }

    public void setAt(int i, T t) {
        throw new NotSupportedException2();
    }

    /**
     * Always true, so callers can detect that add, insert, remove and set throw here.
     */
    public boolean isReadOnly() {
        return true;
    }

    public int addRaw(Object value) {
        throw new NotSupportedException2();
    }

    public void insertRaw(int index, Object value) {
        throw new NotSupportedException2();
    }

    public void removeRaw(Object value) {
        throw new NotSupportedException2();
    }

    public boolean isFixedSize() {
        return false;
    }

    public Object getSelf() {
        return this;
    }

    public boolean isSynchronized() {
        return true;
    }

    /**
     * The enumerator and the iterator both return the wrapped list's cursor, so they walk its
     * current content.
     */
    public Enumerator enumerator() {
        return cursor();
    }

    @Override
    public java.util.Iterator iterator() {
        return cursor();
    }
}
