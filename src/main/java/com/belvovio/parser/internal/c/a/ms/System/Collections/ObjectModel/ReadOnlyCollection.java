package com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;

/**
 * System.Collections.ObjectModel.ReadOnlyCollection: a read-only view of a list; changes to the
 * list show through it, and its own changing members throw NotSupportedException.
 */
public class ReadOnlyCollection<T> implements IGenericList<T> {

    private final IGenericList<T> list;

    public ReadOnlyCollection(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    @Override
    public T get_Item(int index) {
        return list.get_Item(index);
    }

    @Override
    public void set_Item(int index, T item) {
        throw readOnly();
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean containsItem(T item) {
        return list.containsItem(item);
    }

    @Override
    public int indexOfItem(T item) {
        return list.indexOfItem(item);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        list.copyToTArray(array, arrayIndex);
    }

    @Override
    public IGenericEnumerator<T> iterator() {
        return list.iterator();
    }

    @Override
    public void addItem(T item) {
        throw readOnly();
    }

    @Override
    public void clear() {
        throw readOnly();
    }

    @Override
    public boolean removeItem(T item) {
        throw readOnly();
    }

    @Override
    public void insertItem(int index, T item) {
        throw readOnly();
    }

    @Override
    public void removeAt(int index) {
        throw readOnly();
    }

    private static NotSupportedException readOnly() {
        return new NotSupportedException("Collection is read-only.");
    }
}
