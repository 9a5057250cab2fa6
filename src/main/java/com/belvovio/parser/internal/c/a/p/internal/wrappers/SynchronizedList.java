/*
 * Forwards list operations to an inner IGenericList, either a new GenericList or one passed in.
 * Adding goes through insertItem, removing by value through removeAt, and indexed writes through
 * the protected setItem, so a subclass that overrides those three sees every change. The sync root
 * is found lazily and shared by this object and by the non-generic views from getICollection and
 * getIList; those views route writes through this object's methods and send reads straight to the
 * inner list.
 */
package com.belvovio.parser.internal.c.a.p.internal.wrappers;

import com.belvovio.parser.internal.c.a.p.internal.hashtable.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.LineItemBase;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;

@Serializable2
public class SynchronizedList<T> implements IGenericList<T>
{
    /**
     * Holds the elements; never null once constructed.
     */
    private IGenericList<T> inner;
    /**
     * Set at once by the no-argument constructor, otherwise left null until resolveSyncRoot first
     * runs.
     */
    private Object syncRoot;
    /**
     * Guards only the creation of a fresh sync root object.
     */
    private Object syncLock = new Object();

    public SynchronizedList()
    {
        GenericList<T> list = new GenericList<T>();
        syncRoot = list.getSyncRoot();
        inner = list;
    }

    public SynchronizedList(IGenericList<T> inner)
    {
        if (inner == null)
            throw new ArgumentNullException2("list");
        this.inner = inner;
    }

    public void addItem(T item)
    {
        // Appends by inserting at the current size, so an override of insertItem handles adds too.
        insertItem(inner.size(), item);
    }

    public void clear()
    {
        inner.clear();
    }

    public boolean containsItem(T item)
    {
        return inner.containsItem(item);
    }

    public void copyToTArray(T[] array, int arrayIndex)
    {
        inner.copyToTArray(array, arrayIndex);
    }

    public IEnumerator2<T> iterator()
    {
        return inner.iterator();
    }

    protected IGenericList<T> get_Items()
    {
        return inner;
    }

    public boolean removeItem(T item)
    {
        // Goes through the overridable removeAt rather than removing from inner directly; returns
        // false when the item is absent.
        int i = indexOfItem(item);
        if (i == -1)
            return false;
        removeAt(i);
        return true;
    }

    public int indexOfItem(T item)
    {
        return inner.indexOfItem(item);
    }

    public void insertItem(int index, T item)
    {
        inner.insertItem(index, item);
    }

    public void removeAt(int index)
    {
        inner.removeAt(index);
    }

    public int size()
    {
        return inner.size();
    }

    public T get_Item(int index)
    {
        return inner.get_Item(index);
    }

    public void set_Item(int index, T value)
    {
        setItem(index, value);
    }

    /**
     * Hook for subclasses; set_Item and the IList view both end here.
     */
    protected void setItem(int index, T value)
    {
        inner.set_Item(index, value);
    }

    public boolean isReadOnly()
    {
        return inner.isReadOnly();
    }

    public Object getSyncRoot()
    {
        return resolveSyncRoot();
    }

    private Object resolveSyncRoot()
    {
        // Uses the inner list's own sync root when it is a LineItemBase, otherwise creates one
        // object under syncLock, checking again inside the lock so that a second caller waiting on
        // the lock does not replace it.
        if (syncRoot == null)
        {
            LineItemBase lb = TypeHelper.safeCast(inner, LineItemBase.class);
            if (lb != null)
            {
                syncRoot = lb.getSyncRoot();
            }
            else
            {
                synchronized (syncLock)
                {
                    if (syncRoot == null)
                    {
                        syncRoot = new Object();
                    }
                }
            }
        }
        return syncRoot;
    }

    /**
     * Each call makes a new view; size, copying and iteration read the inner list live.
     */
    public LineItemBase getICollection()
    {
        return new LineItemBase()
        {
            public int size()
            {
                return inner.size();
            }

            public boolean isSynchronized()
            {
                return false;
            }

            public Object getSyncRoot()
            {
                return SynchronizedList.this.resolveSyncRoot();
            }

            public void copyTo(SystemArray array, int index)
            {
                // The wrapped SystemArray is unwrapped and cast to the element array type before
                // copying.
                inner.copyToTArray((T[]) SystemArray.unwrap(array), index);
            }

            public ElementEnumerator iterator()
            {
                return inner.iterator();
            }
        };
    }

    /**
     * Each call makes a new view; writes pass through this object's methods so overrides apply,
     * while reads, contains and indexOf go to the inner list directly.
     */
    public ObjectList getIList()
    {
        return new ObjectList()
        {
            public boolean isFixedSize()
            {
                return false;
            }

            public boolean isReadOnly()
            {
                return inner.isReadOnly();
            }

            public Object get_Item(int index)
            {
                return inner.get_Item(index);
            }

            public void set_Item(int index, Object value)
            {
                SynchronizedList.this.set_Item(index, (T) value);
            }

            // Returns the size taken before adding, which is the new element's index since addItem
            // inserts at the end: with 3 elements the value goes to index 3 and 3 is returned.
            public int add(Object value)
            {
                int size = inner.size();
                SynchronizedList.this.addItem((T) value);
                return size;
            }

            public void remove(Object value)
            {
                SynchronizedList.this.removeItem((T) value);
            }

            public void insert(int index, Object value)
            {
                SynchronizedList.this.insertItem(index, (T) value);
            }

            public void removeAt(int index)
            {
                SynchronizedList.this.removeAt(index);
            }

            public void clear()
            {
                SynchronizedList.this.clear();
            }

            public boolean contains(Object value)
            {
                return inner.containsItem((T) value);
            }

            public int indexOf(Object value)
            {
                return inner.indexOfItem((T) value);
            }

            public int size()
            {
                return inner.size();
            }

            public boolean isSynchronized()
            {
                return false;
            }

            public Object getSyncRoot()
            {
                return SynchronizedList.this.resolveSyncRoot();
            }

            public void copyTo(SystemArray array, int index)
            {
                // Copies through this object's copyToTArray, unlike the collection view, which
                // copies from inner directly.
                SynchronizedList.this.copyToTArray((T[]) SystemArray.unwrap(array), index);
            }

            public ElementEnumerator iterator()
            {
                return inner.iterator();
            }
        };
    }
}
