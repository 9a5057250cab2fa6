/*
 * Keeps a list whose elements each have a key, given by the subclass through getKeyForItem, with
 * no two keys equal under the comparer. Key lookups use a Dictionary2 once one exists and
 * otherwise scan the list from the end. The dictionary is made in the constructor when threshold
 * is 0, or built from every element by insertItem once the size passes a threshold other than -1,
 * and nothing here sets it back to null. The insertItem, removeAt and setItem overrides keep
 * dictionary and list in step, and the base class's addItem and removeItem reach them, so changes
 * through these paths update both.
 */
package com.belvovio.parser.internal.c.a.p.internal.wrappers;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SeriesRangeTracker;

@Serializable2
public abstract class KeyedList<TKey, TItem> extends SynchronizedList<TItem>
{
    /**
     * Null until built; while set it maps each element's key to that element.
     */
    private Dictionary2<TKey, TItem> dictionary;
    private Pcl6PdfComposer<TKey> comparer;
    /**
     * 0 builds the dictionary at once, -1 never builds it, and a positive n builds it when the
     * size goes above n.
     */
    private int threshold;

    protected KeyedList()
    {
        this(null, 0);
    }

    protected KeyedList(Pcl6PdfComposer<TKey> comparer)
    {
        this(comparer, 0);
    }

    protected KeyedList(Pcl6PdfComposer<TKey> comparer, int threshold)
    {
        // A null comparer is replaced by the default one, so comparer is never null after
        // construction.
        if (comparer != null)
            this.comparer = comparer;
        else
            this.comparer = new SeriesRangeTracker.DefaultComparer<TKey>();
        this.threshold = threshold;
        if (threshold == 0)
            dictionary = new Dictionary2<TKey, TItem>(this.comparer);
    }

    public boolean containsKey(TKey key)
    {
        if (dictionary != null)
            return dictionary.containsKey(key);
        return indexOfKey(key) >= 0;
    }

    private int indexOfKey(TKey key)
    {
        // Walking down from the last index returns the highest match, or -1 on an empty list or a
        // miss; with unique keys there is at most one match.
        for (int i = size() - 1; i >= 0; i--)
        {
            if (comparer.areEqual(key, getKeyForItem(super.get_Item(i))))
                return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public boolean removeKey(TKey key)
    {
        if (dictionary != null)
        {
            // tryGetValue writes the found element into slot 0 of this array.
            Object[] outValues = new Object[]{null};
            boolean tryGetValue = dictionary.tryGetValue(key, outValues);
            TItem value = (TItem)outValues[0];
            // super.removeItem finds the element by indexOfItem and then calls the removeAt
            // override below, which also drops the dictionary entry.
            if (tryGetValue)
                return super.removeItem(value);
            return false;
        }
        else
        {
            int i = indexOfKey(key);
            if (i == -1)
                return false;
            removeAt(i);
            return true;
        }
    }

    public Pcl6PdfComposer<TKey> getComparer()
    {
        return comparer;
    }

    public TItem get_Item(int index)
    {
        // With integer keys the index is looked up as a key
        if (dictionary != null && dictionary.getKeys().size() > 0)
        {
            IEnumerator2<TKey> keysEnumerator = dictionary.getKeys().iterator();
            // Only the first key is checked: when it is an Integer the index is treated as a key,
            // so get_Item(5) returns the element whose key is 5, not the sixth element.
            if (keysEnumerator.hasNext() && keysEnumerator.next() instanceof Integer)
                return getItemByKey((TKey)(Object)index);
            else
                return super.get_Item(index);
        }
        else
            return super.get_Item(index);
    }

    public TItem getItemByKey(TKey key)
    {
        if (dictionary != null)
        {
            return dictionary.get_Item(key);
        }
        else
        {
            int i = indexOfKey(key);
            // The scan path throws KeyNotFoundException for a missing key.
            if (i >= 0)
                return super.get_Item(i);
            else
                throw new KeyNotFoundException();
        }
    }

    /**
     * Moves an element already in the list to a new key; an absent element or a new key held by
     * another element throws, and an equal key returns at once. Only the dictionary entry is
     * moved; the list itself is not changed.
     */
    protected void changeKey(TItem item, TKey newKey)
    {
        if (!containsItem(item))
            throw new ArgumentException3();
        TKey oldKey = getKeyForItem(item);
        if (comparer.areEqual(oldKey, newKey))
            return;
        if (containsKey(newKey))
            throw new ArgumentException3();
        if (dictionary != null)
        {
            if (!dictionary.removeItemByKey(oldKey))
                throw new ArgumentException3();
            dictionary.addItem(newKey, item);
        }
    }

    public void clear()
    {
        if (dictionary != null)
            dictionary.clear();
        super.clear();
    }

    protected abstract TKey getKeyForItem(TItem item);

    public void insertItem(int index, TItem item)
    {
        TKey key = getKeyForItem(item);
        // A null key is refused before anything changes.
        if (key == null)
            throw new ArgumentNullException2("GetKeyForItem(item)");
        if (dictionary != null && dictionary.containsKey(key))
            throw new ArgumentException3("An element with the same key already exists in the dictionary.");
        // Without a dictionary the duplicate check is a full scan, so a failed insert leaves the
        // list as it was.
        if (dictionary == null)
        {
            for (int i = 0; i < size(); i++)
            {
                if (comparer.areEqual(key, getKeyForItem(super.get_Item(i))))
                    throw new ArgumentException3("An element with the same key already exists in the dictionary.");
            }
        }

        super.insertItem(index, item);
        if (dictionary != null)
        {
            dictionary.addItem(key, item);
        }
        else if (threshold != -1 && size() > threshold)
        {
            dictionary = new Dictionary2<TKey, TItem>(comparer);
            for (int i = 0; i < size(); i++)
            {
                TItem existing = super.get_Item(i);
                dictionary.addItem(getKeyForItem(existing), existing);
            }
        }
    }

    public void removeAt(int index)
    {
        if (dictionary != null)
        {
            // The key is read before the element is removed, as the index no longer points to it
            // afterwards.
            TKey key = getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(key);
        }
        super.removeAt(index);
    }

    public void setItem(int index, TItem item)
    {
        if (dictionary != null)
        {
            // With the same key the entry is replaced. A new key is added before the old one is
            // removed, so a clash fails in addItem while the dictionary still matches the list.
            TKey oldKey = getKeyForItem(super.get_Item(index));
            TKey newKey = getKeyForItem(item);
            if (comparer.areEqual(oldKey, newKey))
            {
                dictionary.removeItemByKey(oldKey);
                dictionary.addItem(newKey, item);
            }
            else
            {
                dictionary.addItem(newKey, item);
                dictionary.removeItemByKey(oldKey);
            }
        }
        else
        {
            // Without a dictionary the new key is checked as in insertItem: null or a key held by
            // another element is refused before the list changes.
            TKey newKey = getKeyForItem(item);
            if (newKey == null)
                throw new ArgumentNullException2("GetKeyForItem(item)");
            int found = indexOfKey(newKey);
            if (found >= 0 && found != index)
                throw new ArgumentException3("An element with the same key already exists in the dictionary.");
        }
        super.setItem(index, item);
    }

    /**
     * Returns null while no dictionary has been built.
     */
    protected DxfValueList<TKey, TItem> getDictionary()
    {
        return dictionary;
    }
}
