/*
 * Stores items in list order, each with a key taken from the subclass's keyOf, and refuses null or
 * duplicate keys under one comparer. The list itself lives in the SyncList base, and an optional
 * map from key to item speeds up lookups. With threshold 0 the map is built at construction. With
 * any other threshold, lookups scan the list until an insert makes the size exceed the threshold,
 * which builds the map from every element, except that -1 never builds it. Each mutating override
 * updates the map together with the list.
 */
package com.belvovio.parser.internal.collections2;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.KeyNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.Cursor;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.EqualityComparers;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.IDictionary2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.IEqualityComparer;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.ObjectMap;

@Marker
public abstract class KeyedList<TKey, TItem> extends SyncList<TItem> {
    /**
     * Used by both the map and the linear scans, so the two agree on which keys are equal.
     */
    private IEqualityComparer<TKey> comparer;
    private int threshold;
    /**
     * Stays null until it is built, and every method checks for null before choosing the map path
     * or the scan path.
     */
    private ObjectMap<TKey, TItem> index;

    protected abstract TKey keyOf(TItem item);

    protected KeyedList() {
        // The cast picks the comparer constructor, so the default comparer and threshold 0 apply,
        // and the map is created at once.
        this((IEqualityComparer)null);
    }

    protected KeyedList(IEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    protected KeyedList(IEqualityComparer<TKey> comparer, int threshold) {
        if (comparer != null) {
            this.comparer = comparer;
        } else {
            this.comparer = new EqualityComparers.DefaultComparer<>();
        }
        this.threshold = threshold;
        if (threshold == 0) {
            index = new ObjectMap(this.comparer);
        }
    }

    public boolean containsKey(TKey key) {
        if (index != null) {
            return index.hasKey(key);
        }
        return indexOfKey(key) >= 0;
    }

    /**
     * Scans from the last element to the first, returning -1 when nothing matches; since keys are
     * unique, at most one position matches.
     */
    private int indexOfKey(TKey key) {
        for (int i = size() - 1; i >= 0; i--) {
            Object item = keyOf(super.getItem(i));
            if (comparer.areEqual(key, (TKey) item)) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeKey(TKey key) {
        Object atom = null;
        if (index != null) {
            Object[] outValue = new Object[]{atom};
            boolean found = index.tryGetValue(key, outValue);
            atom = outValue[0];
            if (found) {
                // removeItem locates the item and calls the overridden removeAt, which also drops
                // the map entry.
                return super.removeItem((TItem) atom);
            }
            return false;
        }
        int index = indexOfKey(key);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    public IEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    @Override
    public TItem getItem(int i) {
        // When the map holds Integer keys, the position is looked up as a key, so getItem(2)
        // returns the item whose key is 2, or throws KeyNotFoundException2.
        if (index != null && index.getKeys().size() > 0) {
            Cursor arg = index.getKeys().openCursor();
            if (arg.hasNext() && arg.next() instanceof Integer) {
                return getByKey((TKey)(Integer) i);
            }
            return super.getItem(i);
        }
        return super.getItem(i);
    }

    public TItem getByKey(TKey key) {
        if (index != null) {
            Object atom = index.lookup(key);
            // A null lookup result counts as a missing key.
            if (atom == null) {
                throw new KeyNotFoundException2();
            }
            return (TItem) atom;
        }
        int index = indexOfKey(key);
        if (index >= 0) {
            return super.getItem(index);
        }
        throw new KeyNotFoundException2();
    }

    /**
     * The item must already be in the list, and the new key must be free unless it equals the old
     * one. Only the map entry is moved; the list and the item are left unchanged.
     */
    protected void setKey(TItem item, TKey key) {
        if (!containsItem(item)) {
            throw new ArgumentException2();
        }
        Object oldKey = keyOf(item);
        if (comparer.areEqual((TKey) oldKey, key)) {
            return;
        }
        if (containsKey(key)) {
            throw new ArgumentException2();
        }
        if (index != null) {
            // An old key missing from the map is refused before the new entry is added.
            if (!index.removeKey((TKey) oldKey)) {
                throw new ArgumentException2();
            }
            index.addEntry(key, item);
        }
    }

    @Override
    public void clear() {
        if (index != null) {
            index.clear();
        }
        super.clear();
    }

    @Override
    public void insert(int i, TItem item) {
        Object key = keyOf(item);
        // The null and duplicate checks both run before the list changes, so a refused item leaves
        // the list and the map as they were.
        if (key == null) {
            throw new ArgumentNullException2("GetKeyForItem(item)");
        }
        if (index != null && index.hasKey((TKey) key)) {
            throw new ArgumentException2("An element with the same key already exists in the dictionary.");
        }
        if (index == null) {
            for (int j = 0; j < size(); j++) {
                if (comparer.areEqual((TKey) key, keyOf(super.getItem(j)))) {
                    throw new ArgumentException2("An element with the same key already exists in the dictionary.");
                }
            }
        }
        // The list takes the item first, so a map built just after includes it; with threshold 2,
        // the third insert makes the size 3 and fills the map with all three items.
        super.insert(i, item);
        if (index != null) {
            index.addEntry((TKey) key, item);
        } else if (threshold != -1 && this.size() > threshold) {
            index = new ObjectMap(comparer);
            for (int j = 0; j < this.size(); j++) {
                Object arg = super.getItem(j);
                index.addEntry(keyOf((TItem) arg), (TItem) arg);
            }
        }
    }

    @Override
    public void removeAt(int i) {
        if (index != null) {
            // The key is read before the item leaves the list, while it can still be fetched.
            Object key = keyOf(super.getItem(i));
            index.removeKey((TKey) key);
        }
        super.removeAt(i);
    }

    @Override
    public void setItem(int i, TItem item) {
        if (index != null) {
            // With the same key the entry is replaced. A new key is added before the old one is
            // dropped, so a clash fails in addEntry while the map still matches the list.
            TKey oldKey = keyOf(super.getItem(i));
            TKey newKey = keyOf(item);
            if (comparer.areEqual(oldKey, newKey)) {
                index.removeKey(oldKey);
                index.addEntry(newKey, item);
            } else {
                index.addEntry(newKey, item);
                index.removeKey(oldKey);
            }
        } else {
            // Without a map the new key is checked as in insert: null or a key held by another
            // element is refused before the list changes.
            TKey newKey = keyOf(item);
            if (newKey == null) {
                throw new ArgumentNullException2("GetKeyForItem(item)");
            }
            int found = indexOfKey(newKey);
            if (found >= 0 && found != i) {
                throw new ArgumentException2("An element with the same key already exists in the dictionary.");
            }
        }
        super.setItem(i, item);
    }

    /**
     * Returns null while no map has been built.
     */
    protected IDictionary2<TKey, TItem> getIndex() {
        return index;
    }
}
