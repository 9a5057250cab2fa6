/*
 * Read-only view over another IGenericList: reads such as size, lookup, search, copy and iteration
 * go straight to the wrapped list, so later changes to it show through, while every mutating
 * method throws NotSupportedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;

public class ReadOnlyList<T> implements IGenericList<T> {

    private Class<T> elementType;
    private final IGenericList<T> inner;

    public ReadOnlyList(Class<T> elementType, IGenericList<T> inner) {
        this.elementType = elementType;
        // A null list is rejected here, so every delegating method can use inner without a check.
        if (inner == null) {
            throw new ArgumentNullException();
        }
        this.inner = inner;
    }

    public final int size() {
        return inner.size();
    }

    public final boolean isReadOnly() {
        // Always true, matching the mutators below, which all throw.
        return true;
    }

    public final void addItem(T item) {
        throw new NotSupportedException();
    }

    public final void clear() {
        throw new NotSupportedException();
    }

    /**
     * Fills the caller's array from the wrapped list; this writes to the array, not to the list,
     * so it is allowed.
     */
    public final void copyToTArray(T[] array, int arrayIndex) {
        inner.copyToTArray(array, arrayIndex);
    }

    public final boolean containsItem(T item) {
        return inner.containsItem(item);
    }

    public final IGenericEnumerator<T> iterator() {
        // Hands back the wrapped list's own enumerator rather than a wrapper.
        return inner.iterator();
    }

    public final int indexOfItem(T item) {
        return inner.indexOfItem(item);
    }

    public final void insertItem(int index, T item) {
        throw new NotSupportedException();
    }

    public final boolean removeItem(T item) {
        throw new NotSupportedException();
    }

    public final void removeAt(int index) {
        throw new NotSupportedException();
    }

    public final T get_Item(int index) {
        return inner.get_Item(index);
    }

    public final void set_Item(int index, T value) {
        throw new NotSupportedException();
    }
}
