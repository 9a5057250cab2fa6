/*
 * Keeps items in list order while letting them be found by a key that each subclass derives from
 * an item through getKeyForItem. A Dictionary from key to item mirrors the list once it exists. It
 * is built either in the constructor when the threshold is 0, or in insertItem once size passes
 * the threshold. From then on, insertItem, removeAt, setItem and clear update it together with the
 * list. Until it exists, key lookups scan the list with the comparer.
 */
package com.belvovio.parser.internal.collections3;

import com.belvovio.parser.internal.c.a.e.internal.comparers.generic.DefaultEqualityComparer;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.e.system.collections.objectmodel.Collection;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.KeyNotFoundException;

public abstract class KeyedCollection<TKey, TItem> extends Collection<TItem> {
	private Dictionary<TKey, TItem> dictionary;
	private IGenericEqualityComparer<TKey> comparer;
	/**
	 * A value of 0 builds the dictionary at once and -1 never builds it. Any other value builds it
	 * on the insert that makes size exceed it; for example, a threshold of 2 builds it when the
	 * third item is added.
	 */
	private int threshold;

	protected KeyedCollection() {
		this(null, 0);
	}

	protected KeyedCollection(IGenericEqualityComparer<TKey> comparer) {
		this(comparer, 0);
	}

	protected KeyedCollection(IGenericEqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
		if (comparer != null)
			this.comparer = comparer;
		else
			this.comparer = new DefaultEqualityComparer<TKey>();
		this.threshold = dictionaryCreationThreshold;
		if (dictionaryCreationThreshold == 0)
			this.dictionary = new Dictionary<TKey, TItem>(this.comparer);
	}

	protected abstract TKey getKeyForItem(TItem item);

	public boolean containsKey(TKey key) {
		if (dictionary != null)
			return dictionary.containsKey(key);

		return indexOfKey(key) >= 0;
	}

	/**
	 * Scans from the last index down, so the highest matching index is returned, or -1 when no key
	 * matches; the cost grows with size.
	 */
	private int indexOfKey(TKey key) {
		for (int i = size() - 1; i >= 0; i--) {
			TKey keyValue = getKeyForItem(super.get_Item(i));
			if (comparer.equalsT(key, keyValue))
				return i;
		}
		return -1;
	}

	@Override
	public void insertItem(int index, TItem item) {
		TKey key = getKeyForItem(item);
		if (key == null)
			throw new ArgumentNullException("GetKeyForItem(item)");

		// Duplicate keys are refused before super.insertItem runs, so a failed insert leaves both
		// the list and the dictionary unchanged.
		if (this.dictionary != null && this.dictionary.containsKey(key))
			throw new ArgumentException("An element with the same key already exists in the dictionary.");

		if (this.dictionary == null) {
			for (int i = 0; i < size(); i++) {
				TKey existingKey = getKeyForItem(super.get_Item(i));
				if (comparer.equalsT(key, existingKey))
					throw new ArgumentException("An element with the same key already exists in the dictionary.");
			}
		}

		super.insertItem(index, item);
		if (this.dictionary != null) {
			this.dictionary.addItem(key, item);
		} else if (threshold != -1 && size() > threshold) {
			this.dictionary = new Dictionary<TKey, TItem>(comparer);
			for (int i = 0; i < size(); i++) {
				TItem itemi = super.get_Item(i);
				this.dictionary.addItem(getKeyForItem(itemi), itemi);
			}
		}

	}

	public boolean removeByKey(TKey key) {
		TItem item = null;
		if (this.dictionary != null) {
			// The one-element array works as an out parameter: tryGetValue writes the found item
			// into value[0].
			TItem[] value = (TItem[]) new Object[] { item };
			boolean resultOut = this.dictionary.tryGetValue(key, value);
			item = value[0];
			if (resultOut) {
				return super.removeItem(item);
			}
			return false;
		}

		int index = indexOfKey(key);
		if (index == -1)
			return false;
		this.removeAt(index);
		return true;
	}

	@Override
	public void removeAt(int index) {
		if (this.dictionary != null) {
			TKey keyValue = getKeyForItem(super.get_Item(index));
			this.dictionary.removeItemByKey(keyValue);
		}
		super.removeAt(index);
	}

	public IGenericEqualityComparer<TKey> getComparer() {
		return comparer;
	}

	@Override
	public TItem get_Item(int index) {
		// When the dictionary's keys are Integer, the int argument is looked up as a key rather
		// than a position; with keys 10 and 20, get_Item(0) looks up key 0, not the first item.
		if (this.dictionary != null && this.dictionary.getKeys().size() > 0) {
			IGenericEnumerator<TKey> enumerator = this.dictionary.getKeys().iterator();
			if (enumerator.hasNext()) {
				TKey firstKey = enumerator.next();
				if (firstKey instanceof Integer) {
					return this.get_Item((TKey) (Object) index);
				} else
					return super.get_Item(index);
			} else
				return super.get_Item(index);
		}
		return super.get_Item(index);
	}

	public TItem get_Item(TKey key) {
		if (this.dictionary != null)
			return this.dictionary.get_Item(key);
		int index = indexOfKey(key);
		if (index >= 0)
			return super.get_Item(index);
		throw new KeyNotFoundException();
	}

	@Override
	public void setItem(int index, TItem item) {
		if (this.dictionary != null) {
			TKey oldKey = getKeyForItem(super.get_Item(index));
			TKey newKey = getKeyForItem(item);
			// With equal keys the old entry is removed first, so addItem does not meet the same
			// key. With different keys the new entry is added first, so a duplicate newKey fails
			// before the old entry is dropped.
			if (comparer.equalsT(oldKey, newKey)) {
				this.dictionary.removeItemByKey(oldKey);
				this.dictionary.addItem(newKey, item);
			} else {
				this.dictionary.addItem(newKey, item);
				this.dictionary.removeItemByKey(oldKey);
			}
		} else {
			// Without a dictionary the new key is checked as in insertItem: null or a key held by
			// another element is refused before the list changes.
			TKey newKey = getKeyForItem(item);
			if (newKey == null)
				throw new ArgumentNullException("GetKeyForItem(item)");
			int found = indexOfKey(newKey);
			if (found >= 0 && found != index)
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
		}
		super.setItem(index, item);
	}

	protected void changeItemKey(TItem item, TKey newKey) {
		if (!this.containsItem(item))
			throw new ArgumentException();

		TKey key = getKeyForItem(item);
		if (comparer.equalsT(key, newKey))
			return;

		if (containsKey(newKey))
			throw new ArgumentException();

		// Only the dictionary entry moves to newKey; the item keeps its place in the list.
		if (this.dictionary != null) {
			if (!this.dictionary.removeItemByKey(key))
				throw new ArgumentException();
			this.dictionary.addItem(newKey, item);
		}
	}

	@Override
	public void clear() {
		if (this.dictionary != null)
			this.dictionary.clear();
		super.clear();
	}

	/**
	 * Returns null until the dictionary has been built.
	 */
	protected IGenericDictionary<TKey, TItem> getDictionary() {
		return dictionary;
	}
}
