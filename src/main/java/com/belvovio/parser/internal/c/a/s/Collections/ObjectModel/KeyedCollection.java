package com.belvovio.parser.internal.c.a.s.Collections.ObjectModel;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public abstract class KeyedCollection<TKey, TItem>
        extends Collection<TItem>
{
    private Dictionary<TKey, TItem> dictionary;
    private IGenericEqualityComparer<TKey> comparer;
    /**
     * Number of items kept without a lookup dictionary; 0 builds it at once, -1 never builds it.
     */
    private int threshold;

    /// <summary>
    /// Initializes a new instance of the KeyedCollection&lt;TKey, TItem&gt; class that uses the
    /// default equality comparer for
    /// the key type.
    /// </summary>
    protected KeyedCollection()
    {
        this(null, 0);
    }

    /// <summary>
    /// Initializes a new instance of the KeyedCollection&lt;TKey, TItem&gt; class that uses the
    /// specified equality comparer for the key
    /// type.
    /// </summary>
    /// <param name="comparer">
    /// The equality comparer to use to determine whether keys are equal. If
    /// null is specified, the default equality comparer for the key type is used.
    /// </param>
    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer)
    {
        this(comparer, 0);
    }

    /// <summary>
    /// Initializes a new instance of the KeyedCollection&lt;TKey, TItem&gt; class that uses the
    /// specified equality comparer for the key
    /// type.
    /// </summary>
    /// <param name="comparer">
    /// The equality comparer to use to determine whether keys are equal. If
    /// null is specified, the default equality comparer for the key type is used.
    /// </param>
    /// <param name="dictionaryCreationThreshold">
    /// The number of elements the collection can hold
    /// without creating a lookup dictionary (0 creates the lookup dictionary when the first
    /// item is added), or -1 to specify that a lookup dictionary is never created.
    /// </param>
    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer, int dictionaryCreationThreshold)
    {
        if (comparer != null)
        {
            this.comparer = comparer;
        }
        else
        {
            // A null comparer falls back to the default equality comparer for TKey.
            this.comparer = new EqualityComparer.DefaultComparer<>();
        }
        this.threshold = dictionaryCreationThreshold;
        if (dictionaryCreationThreshold == 0)
        {
            this.dictionary = new Dictionary<TKey, TItem>(this.comparer);
        }
    }

    /// <summary>
    /// Determines whether the collection contains an element with the specified key.
    /// </summary>
    /// <param name="key">
    /// The key to locate in the collection.
    /// </param>
    /// <returns>
    /// true if the collection contains an element with the specified key; otherwise, false.
    /// </returns>
    public boolean containsKey(TKey key)
    {
        if (this.dictionary != null)
        {
            return this.dictionary.containsKey(key);
        }
        return (this.indexOfKey(key) >= 0);
    }

    private int indexOfKey(TKey o)
    {
        // Without a dictionary every key lookup is a linear scan, run from the end.
        for (int i = this.size() - 1; i >= 0; i--)
        {
            TKey keyForItem = this.getKeyForItem(super.get_Item(i));
            if (this.comparer.equalsT(o, keyForItem))
            {
                return i;
            }
        }
        return -1;
    }

    public boolean removeByKey(TKey key)
    {
        if (this.dictionary != null)
        {
            Object[] argarr = {null};
            boolean tryGetValue = this.dictionary.tryGetValue(key, argarr);
            TItem out = (TItem) argarr[0];
            if (tryGetValue)
            {
                // The found item is removed by equality, so with duplicate-equal items the first
                // equal one goes.
                return super.removeItem(out);
            }
            return false;
        }
        int index = this.indexOfKey(key);
        if (index == -1)
        {
            return false;
        }
        this.removeAt(index);
        return true;
    }

    public IGenericEqualityComparer<TKey> getComparer()
    {
        return this.comparer;
    }


    @Override
    public TItem get_Item(int index)
    {
        if (dictionary != null)
        {
            if (dictionary.getKeys().size() > 0)
            {
                IGenericEnumerator<TKey> enumerator = dictionary.getKeys().iterator();
                if (enumerator.hasNext())
                {
                    // With Integer keys the int argument is read as a key, not as a position; only
                    // the first key's type is checked.
                    if (enumerator.next() instanceof Integer)
                    {
                        return get_Item((TKey) Integer.valueOf(index));
                    }
                }
            }
        }
        return super.get_Item(index);
    }

    public TItem get_Item(TKey key)
    {
        if (this.dictionary != null)
        {
            return this.dictionary.get_Item(key);
        }
        int index = this.indexOfKey(key);
        if (index >= 0)
        {
            return super.get_Item(index);
        }
        throw new KeyNotFoundException();
    }

    protected void changeItemKey(TItem item, TKey newKey)
    {
        boolean contains = this.containsItem(item);
        if (!contains)
        {
            throw new ArgumentException();
        }
        TKey keyForItem = this.getKeyForItem(item);
        // Renaming to an equal key does nothing.
        if (this.comparer.equalsT(keyForItem, newKey))
        {
            return;
        }
        if (this.containsKey(newKey))
        {
            throw new ArgumentException();
        }
        // Without a dictionary nothing more happens here, as keys are read from the items on each
        // lookup.
        if (this.dictionary != null)
        {
            boolean removed = this.dictionary.removeItemByKey(keyForItem);
            if (!removed)
            {
                throw new ArgumentException();
            }
            this.dictionary.addItem(newKey, item);
        }
    }

    @Override
    public void clear()
    {
        if (this.dictionary != null)
        {
            this.dictionary.clear();
        }
        // The dictionary is emptied first, so no keys remain from items no longer in the list.
        super.clear();
    }

    protected abstract TKey getKeyForItem(TItem item);

    @Override
    public void insertItem(int index, TItem item)
    {
        TKey keyForItem = this.getKeyForItem(item);
        // Null keys are refused, so a null key never enters the dictionary or the scan.
        if (keyForItem == null)
        {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }
        if (this.dictionary != null && this.dictionary.containsKey(keyForItem))
        {
            throw new ArgumentException(
                    "An element with the same key already exists in the dictionary."
            );
        }
        // Without a dictionary duplicate keys are found by a full scan, costing O(n) per insert.
        if (this.dictionary == null)
        {
            for (int i = 0; i < this.size(); i++)
            {
                if (this.comparer.equalsT(keyForItem, this.getKeyForItem(
                                super.get_Item(i)
                        )))
                {
                    throw new ArgumentException(
                            "An element with the same key already exists in the dictionary."
                    );
                }
            }
        }
        // The list is changed before the dictionary, so the dictionary only holds items that
        // really went in.
        super.insertItem(index, item);
        if (this.dictionary != null)
        {
            this.dictionary.addItem(keyForItem, item);
        }
        else if (this.threshold != -1)
        {
            // Once the size passes the threshold the dictionary is built from all items, e.g.
            // threshold 3 builds it on the fourth insert.
            if (this.size() > this.threshold)
            {
                this.dictionary = new Dictionary<TKey, TItem>(this.comparer);
                for (int i = 0; i < this.size(); i++)
                {
                    TItem item2 = super.get_Item(i);
                    dictionary.addItem(
                            this.getKeyForItem(item2),
                            item2
                    );
                }
            }
        }
    }

    @Override
    public void removeAt(int index)
    {
        if (this.dictionary != null)
        {
            TKey keyForItem = this.getKeyForItem(
                    super.get_Item(index)
            );
            // The key is taken from the item before it is removed from the list, while it can
            // still be read.
            this.dictionary.removeItemByKey(keyForItem);
        }
        super.removeAt(index);
    }

    @Override
    public void setItem(int index, TItem item)
    {
        if (this.dictionary != null)
        {
            TKey oldKey = this.getKeyForItem(super.get_Item(index));
            TKey newKey = this.getKeyForItem(item);
            // The new key is not checked for duplicates here; a clash is left to
            // Dictionary.addItem, which runs before the old key is removed.
            if (this.comparer.equalsT(oldKey, newKey))
            {
                this.dictionary.removeItemByKey(oldKey);
                this.dictionary.addItem(newKey, item);
            }
            else
            {
                this.dictionary.addItem(newKey, item);
                this.dictionary.removeItemByKey(oldKey);
            }
        }
        else
        {
            // Without a dictionary the new key is checked as in insertItem: null or a key held by
            // another element is refused before the list changes.
            TKey newKey = this.getKeyForItem(item);
            if (newKey == null)
            {
                throw new ArgumentNullException("GetKeyForItem(item)");
            }
            int found = this.indexOfKey(newKey);
            if (found >= 0 && found != index)
            {
                throw new ArgumentException(
                        "An element with the same key already exists in the dictionary."
                );
            }
        }
        super.setItem(index, item);
    }

    protected IGenericDictionary<TKey, TItem> getDictionary()
    {
        return this.dictionary;
    }
}
