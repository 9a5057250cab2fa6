/*
 * Forwards IGenericList calls to a wrapped list, routing additions through insertItem, removals
 * through removeAt and indexed writes through setItem, so a subclass that overrides those hooks
 * and clear sees the changes made through these methods. The default constructor wraps a new List
 * and adopts its sync root; the other constructor leaves the root to be resolved lazily on first
 * request. getICollection and getIList return adapters that read the wrapped list directly and
 * share the same sync root.
 */
package com.belvovio.parser.internal.collections5;

import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.api.impl.internal.nongeneric.ICollection;
import com.belvovio.parser.internal.compat.api.impl.internal.nongeneric.IEnumerator;
import com.belvovio.parser.internal.compat.api.impl.internal.nongeneric.IList;
import com.belvovio.parser.internal.compat.api.impl.internal.types.TypeUtils;
import com.belvovio.parser.internal.primitives.ArrayUtils;
import com.belvovio.parser.internal.compat.api.impl.system.SerializableAttribute;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.List;

/**
 * Wraps an IGenericList; adding and removing items go through overridable methods.
 */
@SerializableAttribute
public class SyncList<T> implements IGenericList<T> {

    /**
     * Read directly by the reads here, by get_Items and by the adapters; subclass state stays in
     * step only when writes come through the hooks.
     */
    private IGenericList<T> list;
    /**
     * Null after the list constructor until resolveSyncRoot fills it.
     */
    private Object syncRoot;

    public SyncList() {
        List<T> list = new List<T>();
        this.syncRoot = list.getSyncRoot();
        this.list = list;
    }

    public SyncList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    @Override
    public void addItem(T item) {
        // Appends by inserting at the current size, so an insertItem override sees additions too.
        this.insertItem(this.list.size(), item);
    }

    @Override
    public void clear() {
        this.list.clear();
    }

    @Override
    public boolean containsItem(T item) {
        return this.list.containsItem(item);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        this.list.copyToTArray(array, arrayIndex);
    }

    @Override
    public IGenericEnumerator<T> iterator() {
        return this.list.iterator();
    }

    /**
     * Returns internal list object wrapped by current instance.
     */
    protected IGenericList<T> get_Items() {
        return this.list;
    }

    @Override
    public boolean removeItem(T item) {
        // Finds the item with the list's own equality, then goes through removeAt so overrides see
        // the removal; returns false when the item is absent.
        int index = this.indexOfItem(item);

        if (index == -1) {
            return false;
        }

        this.removeAt(index);
        return true;
    }

    @Override
    public int indexOfItem(T item) {
        return this.list.indexOfItem(item);
    }

    @Override
    public void insertItem(int index, T item) {
        this.list.insertItem(index, item);
    }

    @Override
    public void removeAt(int index) {
        this.list.removeAt(index);
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public T get_Item(int index) {
        return this.list.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Indexed writes pass through setItem, the hook subclasses override.
        this.setItem(index, value);
    }

    protected void setItem(int index, T value) {
        this.list.set_Item(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return this.list.isReadOnly();
    }

    /**
     * Returns object that allows to synchronize access to current object.
     */
    public Object getSyncRoot() {
        return this.resolveSyncRoot();
    }

    /**
     * Guards only the creation of a fresh sync root object.
     */
    private final Object lockObject = new Object();

    private Object resolveSyncRoot() {

        // A wrapped ICollection supplies its own root; otherwise a new Object is made once,
        // rechecked under lockObject so callers racing on the first request get the same root.
        if (this.syncRoot == null) {

            ICollection collection = TypeUtils.tryCast(this.list, ICollection.class);

            if (collection != null) {
                this.syncRoot = collection.getSyncRoot();
            } else {
                synchronized (this.lockObject) {
                    if (this.syncRoot == null) {
                        this.syncRoot = new Object();
                    }
                }
            }
        }
        return this.syncRoot;
    }

    /**
     * Returns wrapper that provides access to current object as to ICollection.
     */
    public ICollection getICollection() {
        return new ICollection() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return SyncList.this.resolveSyncRoot();
            }

            @Override
            public void copyTo(ArrayUtils array, int index) {
                // The array inside ArrayUtils is unwrapped and cast to T[] without a check, and
                // the copy goes to the wrapped list directly rather than through copyToTArray
                // here.
                list.copyToTArray((T[]) ArrayUtils.unwrap(array), index);
            }

            @Override
            public IEnumerator iterator() {
                return list.iterator();
            }
        };
    }

    /**
     * Returns wrapper that provides access to current object as to IList.
     */
    public IList getIList() {
        // Mutating calls and copyTo go through this instance, so overrides in subclasses apply;
        // reads reach the wrapped list directly. The casts to T are unchecked, so a value of the
        // wrong type is not rejected here.
        return new IList() {
            @Override
            public boolean isFixedSize() {
                return false;
            }

            @Override
            public boolean isReadOnly() {
                return list.isReadOnly();
            }

            @Override
            public Object get_Item(int index) {
                return list.get_Item(index);
            }

            @Override
            public void set_Item(int index, Object value) {
                SyncList.this.set_Item(index, (T) value);
            }

            @Override
            public int add(Object value) {
                // Returns the size before the add, which is where the item lands when insertItem
                // appends: with three items, add returns 3.
                int index = list.size();
                SyncList.this.addItem((T) value);
                return index;
            }

            @Override
            public void remove(Object value) {
                SyncList.this.removeItem((T) value);
            }

            @Override
            public void insert(int index, Object value) {
                SyncList.this.insertItem(index, (T) value);
            }

            @Override
            public void removeAt(int index) {
                SyncList.this.removeAt(index);
            }

            @Override
            public void clear() {
                SyncList.this.clear();
            }

            @Override
            public boolean contains(Object value) {
                // contains and indexOf query the wrapped list with its own equality, not through
                // the subclass.
                return list.containsItem((T) value);
            }

            @Override
            public int indexOf(Object value) {
                return list.indexOfItem((T) value);
            }

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return SyncList.this.resolveSyncRoot();
            }

            @Override
            public void copyTo(ArrayUtils array, int index) {
                SyncList.this.copyToTArray((T[]) ArrayUtils.unwrap(array), index);
            }

            @Override
            public IEnumerator iterator() {
                return list.iterator();
            }
        };
    }
}
