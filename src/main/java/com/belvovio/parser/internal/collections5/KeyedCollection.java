/*
 * Keeps a list of items whose keys come from the subclass through getKeyForItem, and refuses null
 * keys and keys already held under the chosen comparer. Key lookups scan the list until a key
 * dictionary exists. The dictionary is built at construction when threshold is 0, is built from
 * all items once an insert takes the size past a positive threshold, and is never built when
 * threshold is -1. Additions, removals, replacements and clearing reach the SyncList hooks
 * insertItem, removeAt, setItem and clear, which are overridden here to keep the dictionary in
 * step with the list.
 */
package com.belvovio.parser.internal.collections5;

import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.parser.internal.compat.api.impl.internal.collections.EqualityComparers;
import com.belvovio.parser.internal.compat.api.impl.system.SerializableAttribute;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericEqualityComparer;

/**
 * Provides the base class for a collection whose keys are embedded in the Items.
 */
@SerializableAttribute
public abstract class KeyedCollection<TKey, TItem> extends SyncList<TItem> {

    /**
     * Null while lookups use linear scans; once created it is kept, even after clear, and holds
     * one entry per item.
     */
    private Dictionary<TKey, TItem> dictionary;
    private IGenericEqualityComparer<TKey> comparer;
    /**
     * 0 builds the dictionary at construction, -1 never builds one, and a positive value builds it
     * when an insert takes the size past it.
     */
    private int threshold;

    /**
     * Default comparer and threshold 0, so the dictionary exists from the start.
     */
    protected KeyedCollection() {
        this(null, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer, int threshold) {

        if (comparer != null) {
            this.comparer = comparer;
        } else {
            // A null comparer falls back to the default equality comparer, used by both the scans
            // and the dictionary.
            this.comparer = new EqualityComparers.Default<TKey>();
        }

        this.threshold = threshold;

        if (threshold == 0) {
            dictionary = new Dictionary<TKey, TItem>(this.comparer);
        }
    }

    /**
     * With a dictionary this is one lookup; otherwise every item's key is computed and compared,
     * so the cost grows with the size.
     */
    public boolean containsKey(TKey key) {

        if (dictionary != null) {
            return dictionary.containsKey(key);
        }

        return this.indexOfKey(key) >= 0;
    }

    /**
     * Scans from the last item toward the first and returns the first index whose key matches, or
     * -1.
     */
    private int indexOfKey(TKey key) {

        for (int i = this.size() - 1; i >= 0; --i) {
            TKey itemKey = this.getKeyForItem(super.get_Item(i));
            if (this.comparer.equalsT(key, itemKey)) {
                return i;
            }
        }

        return -1;
    }

    public boolean removeKey(TKey key) {
        if (dictionary != null) {
            TItem item = null;
            // The one-element array receives the item found by tryGetValue.
            Object[] outValues = { item };
            boolean wasSuccess = dictionary.tryGetValue(key, (TItem[]) outValues);
            item = (TItem) outValues[0];

            if (wasSuccess) {
                // removeItem finds the item's index and calls the overridden removeAt, which also
                // drops the dictionary entry.
                return super.removeItem(item);
            } else {
                return false;
            }
        }

        int index = this.indexOfKey(key);

        if (index == -1) {
            return false;
        }

        this.removeAt(index);
        return true;
    }

    public IGenericEqualityComparer<TKey> getComparer() {
        return this.comparer;
    }

    @Override
    public TItem get_Item(int index) {

        // When the first key that the dictionary's key enumerator yields is an Integer, the index
        // is looked up as a key through getByKey instead of as a list position; with Integer keys
        // 10 and 20, get_Item(10) returns the item keyed 10. Other key types, or no dictionary,
        // read the list position.
        if (dictionary != null && dictionary.getKeys().size() > 0) {
            IGenericEnumerator<TKey> enumer = dictionary.getKeys().iterator();
            if (enumer.hasNext() && enumer.next() instanceof Integer) {
                return this.getByKey((TKey) (Object) (index));
            }

            return super.get_Item(index);
        }

        return super.get_Item(index);
    }

    /**
     * Without a dictionary a missing key throws KeyNotFoundException after a full scan; with one,
     * a missing key gets whatever Dictionary.get_Item does.
     */
    public TItem getByKey(TKey key) {
        if (dictionary != null) {
            return dictionary.get_Item(key);
        }

        int index = this.indexOfKey(key);

        if (index >= 0) {
            return super.get_Item(index);
        } else {
            throw new KeyNotFoundException();
        }
    }

    /**
     * Only the dictionary entry is moved; the item itself is not changed here. Call this while
     * getKeyForItem still returns the old key, because that call supplies oldKey. Without a
     * dictionary only the checks run.
     */
    protected void changeKey(TItem item, TKey newKey) {
        if (!this.containsItem(item)) {
            throw new ArgumentException();
        }

        TKey oldKey = this.getKeyForItem(item);

        if (this.comparer.equalsT(oldKey, newKey)) {
            // the key is the same, nothing to do
            return;
        }

        if (this.containsKey(newKey)) {
            throw new ArgumentException();
        }

        if (dictionary != null) {
            // Throws when no entry holds the old key, before the new key is added.
            if (!dictionary.removeItemByKey(oldKey)) {
                throw new ArgumentException();
            }
            dictionary.addItem(newKey, item);
        }
    }

    @Override
    public void clear() {
        if (dictionary != null) {
            // The dictionary is emptied but kept, so later lookups still use it.
            dictionary.clear();
        }

        super.clear();
    }

    protected abstract TKey getKeyForItem(TItem item);

    @Override
    public void insertItem(int index, TItem item) {
        TKey key = this.getKeyForItem(item);

        // All key checks run before the list changes, so a rejected item leaves both the list and
        // the dictionary untouched.
        if (key == null) {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }

        if (dictionary != null && dictionary.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        if (dictionary == null) {
            for (int i = 0; i < this.size(); i++) {
                if (this.comparer.equalsT(key, this.getKeyForItem(super.get_Item(i)))) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }
        }

        super.insertItem(index, item);
        if (dictionary != null) {
            dictionary.addItem(key, item);
        } else if (threshold != -1 && this.size() > threshold) {
            dictionary = new Dictionary<TKey, TItem>(this.comparer);
            for (int i = 0; i < this.size(); i++) {
                TItem item2 = super.get_Item(i);
                dictionary.addItem(this.getKeyForItem(item2), item2);
            }
        }
    }

    @Override
    public void removeAt(int index) {
        if (dictionary != null) {
            // The key is read before super.removeAt takes the item out of the list, while the item
            // can still be reached.
            TKey key = this.getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(key);
        }

        super.removeAt(index);
    }

    @Override
    public void setItem(int index, TItem item) {
        if (dictionary != null) {
            // With the same key the entry is replaced. Otherwise the new item's key is added before
            // the key of the item currently at index is dropped, so a clash fails while the
            // dictionary still matches the list.
            TKey oldKey = this.getKeyForItem(super.get_Item(index));
            TKey newKey = this.getKeyForItem(item);
            if (this.comparer.equalsT(oldKey, newKey)) {
                dictionary.removeItemByKey(oldKey);
                dictionary.addItem(newKey, item);
            } else {
                dictionary.addItem(newKey, item);
                dictionary.removeItemByKey(oldKey);
            }
        } else {
            // Without a dictionary the new key is checked as in insertItem: null or a key held by
            // another element is refused before the list changes.
            TKey newKey = this.getKeyForItem(item);
            if (newKey == null) {
                throw new ArgumentNullException("GetKeyForItem(item)");
            }
            int found = this.indexOfKey(newKey);
            if (found >= 0 && found != index) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        super.setItem(index, item);
    }

    /**
     * Null until the dictionary is created.
     */
    protected IGenericDictionary<TKey, TItem> getDictionary() {
        return this.dictionary;
    }
}
