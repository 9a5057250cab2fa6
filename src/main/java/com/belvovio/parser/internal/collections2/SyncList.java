/*
 * Forwards storage to an inner AreaList, either a new ObjectList or one the caller supplies.
 * Changes are routed through overridable methods: addItem inserts at the end, removeItem finds the
 * index and calls removeAt, and setAt calls setItem. This lets subclasses such as KeyedList keep
 * extra state in step. getSyncRoot resolves a lock object on first request, and asSynchronized and
 * asFixedSize return non-generic views over the same inner list.
 */
package com.belvovio.parser.internal.collections2;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.AreaList;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.ObjectList;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.FixedList;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.Cursor;

import java.util.Iterator;

@Marker
public class SyncList<T> implements AreaList<T> {
    private AreaList<T> list;
    /**
     * Guards only the creation of the fallback sync root in resolveSyncRoot.
     */
    private final Object lock = new Object();
    /**
     * Taken from the new ObjectList by the default constructor; with a caller-supplied list it
     * starts null and is resolved later.
     */
    private Object syncRoot;

    public SyncList() {
        ObjectList objectList = new ObjectList();
        syncRoot = objectList.getLockObject();
        list = objectList;

    }

    public SyncList(AreaList<T> list) {
        if (list == null) {
            throw new ArgumentNullException2("list");
        }
        this.list = list;
    }

    public void addItem(T t) {
        // Appending goes through insert, so a subclass's insert checks also run for additions.
        insert(list.size(), t);
    }

    public void clear() {
        list.clear();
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

    protected AreaList<T> getInner() {
        return list;
    }

    public boolean removeItem(T t) {
        // A missing item returns false with no change; otherwise removal goes through the
        // overridable removeAt.
        int index = indexOfItem(t);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    public int indexOfItem(T t) {
        return list.indexOfItem(t);
    }

    public void insert(int i, T t) {
        list.insert(i, t);
    }

    public void removeAt(int i) {
        list.removeAt(i);
    }

    public int size() {
        return list.size();
    }

    public T getItem(int i) {
        return list.getItem(i);
    }

    public void setAt(int i, T t) {
        setItem(i, t);
    }

    /**
     * Protected so that subclasses can override it; outside code reaches it through setAt.
     */
    protected void setItem(int i, T t) {
        list.setAt(i, t);
    }

    public boolean isReadOnly() {
        return list.isReadOnly();
    }

    public Object getSyncRoot() {
        return resolveSyncRoot();
    }

    private Object resolveSyncRoot() {
        // An inner Collection2 supplies its own root. Otherwise a plain Object is created once,
        // with the second null check under the lock, so concurrent first calls end up sharing one
        // instance.
        if (syncRoot == null) {
            Collection2 collection = TypeUtils.castOrNull(list, Collection2.class);
            if (collection != null) {
                syncRoot = collection.getSyncRoot();
            } else {
                synchronized (lock) {
                    if (syncRoot == null) {
                        syncRoot = new Object();
                    }
                }
            }
        }
        return syncRoot;
    }

    /**
     * Size, copying and enumeration in this view read the inner list directly, and it reports
     * isSynchronized as false.
     */
    public Collection2  asSynchronized() {
        return new Collection2() {
            public int size() {
                return list.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public void copyTo(ArrayUtils array, int index) {
                // The ArrayUtils value is converted to a Java array and cast to T[] before the
                // inner list copies into it.
                list.copyTo((T[])(Object[])(Object[]) ArrayUtils.toJavaArray(array), index);
            }

            public Enumerator enumerator() {
                return list.cursor();
            }

            public Iterator iterator() {
                return enumerator();
            }
        };
    }

    /**
     * Returns a non-generic view whose Object arguments are cast to T without a check. Changes
     * made through it go through this instance, so overrides in subclasses apply.
     */
    public FixedList  asFixedSize() {
        return new FixedList() {
            public boolean isFixedSize() {
                return false;
            }

            public boolean isReadOnly() {
                return list.isReadOnly();
            }

            // Reads go to the inner list directly, so subclass overrides of getItem are skipped,
            // while writes go through this instance.
            public Object getValue(int i) {
                return list.getItem(i);
            }

            public void setValue(int i, Object object) {
                SyncList.this.setAt(i, (T) object);
            }

            public int add(Object object) {
                // The size is read before appending, so the return value is the new item's
                // position; a list of 3 returns 3.
                int index = list.size();
                SyncList.this.addItem((T) object);
                return index;
            }

            public void remove(Object object) {
                SyncList.this.removeItem((T) object);
            }

            public void insert(int index, Object object) {
                SyncList.this.insert(index, (T) object);
            }

            public void removeAt(int index) {
                SyncList.this.removeAt(index);
            }

            public void clear() {
                SyncList.this.clear();
            }

            // Membership and index queries also use the inner list directly.
            public boolean contains(Object value) {
                return list.containsItem((T) value);
            }

            public int indexOf(Object value) {
                return list.indexOfItem((T) value);
            }

            public int size() {
                return list.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public void copyTo(ArrayUtils array, int index) {
                // Unlike the other reads in this view, copying goes through this instance's
                // copyTo.
                SyncList.this.copyTo((T[])(Object[])(Object[]) ArrayUtils.toJavaArray(array), index);
            }

            public Enumerator enumerator() {
                return list.cursor();
            }

            public Iterator iterator() {
                return enumerator();
            }
        };
    }

    public Enumerator enumerator() {
        return cursor();
    }

    /**
     * Both iteration methods return the inner list's cursor.
     */
    public Iterator iterator() {
        return cursor();
    }
}
