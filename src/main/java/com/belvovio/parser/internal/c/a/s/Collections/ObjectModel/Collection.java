package com.belvovio.parser.internal.c.a.s.Collections.ObjectModel;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.ICollection;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.IList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class Collection<T>
        implements IGenericList<T>
{
    /// <summary>
    /// The list wrapped by this collection.
    /// </summary>
    private IGenericList<T> list;
    /// <summary>
    /// The sync root.
    /// </summary>
    private Object syncRoot;
    /// <summary>
    /// The sync lock.
    /// </summary>
    private final Object syncLock = new Object();

    /// <summary>
    /// Initializes a new instance of the Collection&lt;T&gt; class that is empty.
    /// </summary>
    public Collection()
    {
        List<T> list = new List<T>();
        // The sync root is taken from the inner list so this wrapper and the list lock on the same
        // object.
        this.syncRoot = list.getSyncRoot();
        this.list = list;
    }

    /// <summary>
    /// Initializes a new instance of the Collection&lt;T&gt; class as a wrapper for the specified
    /// list.
    /// </summary>
    /// <param name="list">
    /// The list that is wrapped by the new collection.
    /// </param>
    public Collection(IGenericList<T> list)
    {
        if (list == null)
        {
            throw new ArgumentNullException("list");
        }
        // The list is wrapped, not copied, so outside changes to it show through this collection.
        this.list = list;
    }

    /// <summary>
    /// Adds an object to the end of the Collection&lt;T&gt;.
    /// </summary>
    /// <param name="item">
    /// The object to be added to the end of the Collection&lt;T&gt;. The value can be null for
    /// reference types.
    /// </param>
    @Override
    public void addItem(T item)
    {
        // Routing appends through insertItem lets subclasses that override insertItem also govern
        // adds.
        this.insertItem(list.size(), item);
    }

    /// <summary>
    /// Removes all elements from the Collection&lt;T&gt;.
    /// </summary>
    @Override
    public void clear()
    {
        // Calls the list directly, so subclasses must override clear itself to keep their own
        // state in step.
        list.clear();
    }

    /// <summary>
    /// Determines whether an element is in the Collection&lt;T&gt;.
    /// </summary>
    /// <param name="item">
    /// The object to locate in the Collection&lt;T&gt;. The value can be null for reference
    /// types.
    /// </param>
    /// <returns>
    /// true if item is found in the Collection&lt;T&gt;; otherwise, false.
    /// </returns>
    @Override
    public boolean containsItem(T item)
    {
        return list.containsItem(item);
    }

    /// <summary>
    /// Copies the entire Collection&lt;T&gt; to a compatible one-dimensional Array, starting at
    /// the specified index of the target array.
    /// </summary>
    /// <param name="array">
    /// The one-dimensional Array that is the destination of the elements copied from
    /// List&lt;T&gt;. The Array must have zero-based indexing.
    /// </param>
    /// <param name="arrayIndex">
    /// The zero-based index in array at which copying begins.
    /// </param>
    @Override
    public void copyToTArray(T[] array, int arrayIndex)
    {
        list.copyToTArray(array, arrayIndex);
    }

    /// <summary>
    /// Returns an enumerator that iterates through the Collection&lt;T&gt;.
    /// </summary>
    /// <returns>
    /// An enumerator for the Collection&lt;T&gt;.
    /// </returns>
    @Override
    public IGenericEnumerator<T> iterator()
    {
        return list.iterator();
    }

    /// <summary>
    /// Gets the list encapsulated by this Collection&lt;T&gt;.
    /// </summary>
    /// <value>
    /// The list encapsulated by this Collection&lt;T&gt;.
    /// </value>
    protected IGenericList<T> get_Items()
    {
        return this.list;
    }

    /// <summary>
    /// Removes the first occurrence of the specified object from the Collection&lt;T&gt;.
    /// </summary>
    /// <param name="item">
    /// The object to remove.
    /// </param>
    /// <returns>
    /// true if item was removed; otherwise, false.
    /// </returns>
    @Override
    public boolean removeItem(T item)
    {
        int index = indexOfItem(item);
        if (index != -1)
        {
            // Removal goes through removeAt so an overriding subclass sees it.
            removeAt(index);
            return true;
        }
        return false;
    }

    /// <summary>
    /// Searches for the specified object and returns the zero-based index of the first occurrence
    /// within the entire Collection&lt;T&gt;.
    /// </summary>
    /// <param name="item">
    /// The object to locate in the List&lt;T&gt;. The value can be null for reference types.
    /// </param>
    /// <returns>
    /// The zero-based index of the first occurrence of item within the entire
    /// Collection&lt;T&gt;, if found; otherwise, -1.
    /// </returns>
    @Override
    public int indexOfItem(T item)
    {
        return list.indexOfItem(item);
    }

    /// <summary>
    /// Inserts an element into the Collection&lt;T&gt; at the specified index.
    /// </summary>
    /// <param name="index">
    /// The zero-based index at which item should be inserted.
    /// </param>
    /// <param name="item">
    /// The object to insert. The value can be null for reference types.
    /// </param>
    @Override
    public void insertItem(int index, T item)
    {
        // Subclasses override this to validate or index items; addItem and the indexer path reach
        // list mutations through these hooks.
        list.insertItem(index, item);
    }

    /// <summary>
    /// Removes the element at the specified index of the Collection&lt;T&gt;.
    /// </summary>
    /// <param name="index">
    /// The zero-based index of the element to remove.
    /// </param>
    @Override
    public void removeAt(int index)
    {
        list.removeAt(index);
    }

    /// <summary>
    /// Gets the number of elements actually contained in the Collection&lt;T&gt;.
    /// </summary>
    /// <value>
    /// The number of elements actually contained in the Collection&lt;T&gt;.
    /// </value>
    @Override
    public int size()
    {
        return list.size();
    }

    /// <summary>
    /// Gets or sets the element at the specified index.
    /// </summary>
    /// <param name="index">
    /// The zero-based index of the element to get or set.
    /// </param>
    /// <value>
    /// The element at the specified index.
    /// </value>
    @Override
    public T get_Item(int index)
    {
        return list.get_Item(index);
    }

    /// <summary>
    /// Sets the item.
    /// </summary>
    /// <param name="index">
    /// The index.
    /// </param>
    /// <param name="value">
    /// The value.
    /// </param>
    @Override
    public void set_Item(int index, T value)
    {
        // The public setter delegates to the protected setItem hook, which subclasses override.
        this.setItem(index, value);
    }

    /// <summary>
    /// Replaces the element at the specified index.
    /// </summary>
    /// <param name="index">
    /// The index.
    /// </param>
    /// <param name="value">
    /// The new value.
    /// </param>
    protected void setItem(int index, T value)
    {
        list.set_Item(index, value);
    }

    /// <summary>
    /// Gets a value indicating whether the Collection&lt;T&gt; is read-only.
    /// </summary>
    /// <value>
    /// true if the Collection&lt;T&gt; is read-only; otherwise, false.
    /// </value>
    @Override
    public boolean isReadOnly()
    {
        return list.isReadOnly();
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to the Collection&lt;T&gt;.
    /// </summary>
    /// <value>
    /// An object that can be used to synchronize access to the Collection&lt;T&gt;.
    /// </value>
    public Object getSyncRoot()
    {
        return ensureSyncRoot();
    }

    /// <summary>
    /// Ensures that a sync root exists.
    /// </summary>
    /// <returns>
    /// The sync root.
    /// </returns>
    private Object ensureSyncRoot()
    {
        // The sync root is resolved lazily because the wrapping constructor leaves it null.
        if (this.syncRoot == null)
        {
            // A wrapped list that is also an ICollection provides the sync root itself; that
            // branch runs without the lock.
            ICollection collection = ObjectCasts.castTo(list, ICollection.class);
            if (collection != null)
            {
                this.syncRoot = collection.getSyncRoot();
            }
            else
            {
                // The null check is repeated under the lock so concurrent callers create only one
                // fallback object.
                synchronized (this.syncLock)
                {
                    if (this.syncRoot == null)
                    {
                        this.syncRoot = new Object();
                    }
                }
            }
        }
        return this.syncRoot;
    }

    /// <summary>
    /// Returns a non-generic ICollection view of this collection.
    /// </summary>
    /// <returns>
    /// An ICollection backed by the wrapped list.
    /// </returns>
    public ICollection getICollection()
    {
        return new ICollection()
        {

            @Override
            public int size()
            {
                return list.size();
            }

            @Override
            public boolean isSynchronized()
            {
                return false;
            }

            @Override
            public Object getSyncRoot()
            {
                return ensureSyncRoot();
            }

            @Override
            public void copyTo(ArrayHelper2 array, int index)
            {
                // Goes straight to the wrapped list, unlike the IList view, which goes through
                // this collection.
                list.copyToTArray((T[])ArrayHelper2.toJava(array), index);
            }

            @Override
            public IEnumerator iterator()
            {
                return list.iterator();
            }
        };
    }

    /// <summary>
    /// Returns a non-generic IList view of this collection.
    /// </summary>
    /// <returns>
    /// An IList backed by the wrapped list.
    /// </returns>
    public IList getIList()
    {
        return new IList()
        {

            @Override
            public boolean isFixedSize()
            {
                return false;
            }

            @Override
            public boolean isReadOnly()
            {
                return list.isReadOnly();
            }

            @Override
            public Object get_Item(int index)
            {
                return list.get_Item(index);
            }

            @Override
            public void set_Item(int index, Object value)
            {
                // These view members go through the outer collection, so insertItem, setItem and
                // removeAt overrides apply.
                Collection.this.setItem(index, (T) value);
            }

            @Override
            public int addItem(Object value)
            {
                // The index is read before adding, so it is where the appended item lands.
                int index = list.size();
                Collection.this.addItem((T) value);
                return index;
            }

            @Override
            public void removeItem(Object value)
            {
                Collection.this.removeItem((T) value);
            }

            @Override
            public void insertItem(int index, Object value)
            {
                Collection.this.insertItem(index, (T) value);
            }

            @Override
            public void removeAt(int index)
            {
                Collection.this.removeAt(index);
            }

            @Override
            public void clear()
            {
                Collection.this.clear();
            }

            @Override
            public boolean contains(Object value)
            {
                return list.containsItem((T) value);
            }

            @Override
            public int indexOf(Object value)
            {
                return list.indexOfItem((T) value);
            }

            @Override
            public int size()
            {
                return list.size();
            }

            @Override
            public boolean isSynchronized()
            {
                return false;
            }

            @Override
            public Object getSyncRoot()
            {
                return ensureSyncRoot();
            }

            @Override
            public void copyTo(ArrayHelper2 array, int index)
            {
                // Like set, add, insert, remove and clear, this goes through the outer collection.
                Collection.this.copyToTArray((T[])ArrayHelper2.toJava(array), index);
            }

            @Override
            public IEnumerator iterator()
            {
                return list.iterator();
            }
        };
    }
}
