/*
 * Caches values under keys and wraps each value in a TimestampedValue that holds the tick count of
 * its last write or read. Once a size limit is reached, it evicts the entry with the smallest
 * timestamp. put and the private getValue both stamp the entry and then call trimToLimit.
 * tryGetValue checks containsKey before it calls getValue, so a successful read also marks the
 * entry as used. Subclasses can reach entries and can override trimToLimit with another limit
 * while reusing evictOldest, which asks findOldestKey for the entry to remove.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class TimestampedCache<TKey, TValue> {
	private Class keyType;
	private Class<TValue> valueType;
	private final int maxSize;
	protected final EntryMap entries;

	public TimestampedCache(Class keyType, Class<TValue> valueType) {
		this(keyType, valueType, Integer.MAX_VALUE, new EntryMap());
	}

	public TimestampedCache(Class keyType, Class<TValue> valueType, int maxSize) {
		this(keyType, valueType, maxSize, new EntryMap());
	}

	public TimestampedCache(Class keyType, Class<TValue> valueType, int maxSize,
			IGenericEqualityComparer<TKey> comparer) {
		this(keyType, valueType, maxSize, new EntryMap(comparer));
	}

	protected TimestampedCache(Class keyType, Class<TValue> valueType,
			int maxSize, EntryMap entries) {
		this.keyType = keyType;
		this.valueType = valueType;
		if (maxSize <= 0) {
			throw (new ArgumentException("maxSize"));
		}

		this.maxSize = maxSize;
		this.entries = entries;
	}

	public final boolean tryGetValue(TKey key, TValue[] value) {
		// value is an out-parameter with at least one slot. It is first filled with what
		// ObjectCasts.createInstanceOrNull(valueType) yields, and the caller keeps that result
		// when the key is absent.
		value[0] = (TValue) ObjectCasts.createInstanceOrNull(valueType);
		if (!containsKey(key)) {
			return false;
		}

		value[0] = getValue(key);
		return true;
	}

	public final boolean containsKey(TKey key) {
		return entries.containsKey(key);
	}

	private TValue getValue(TKey key) {

		// The entry is stamped before trimToLimit runs, so trimming counts the entry being read as
		// just used.
		if (this.entries.containsKey(key)) {
			((TimestampedValue) this.entries.get_Item(key)).setTimestamp(
					DateTime2.now().getTicks());
			trimToLimit();
			return (TValue) ((TimestampedValue) this.entries.get_Item(key))
					.getValue();
		} else {
			throw (new KeyNotFoundException());
		}
	}

	public final void put(TKey key, TValue value) {
		// An existing key keeps its wrapper and gets a new timestamp and value. A new key gets a
		// wrapper that its constructor stamps.
		if (this.entries.containsKey(key)) {
			((TimestampedValue) this.entries.get_Item(key)).setTimestamp(DateTime2
					.now().getTicks());
			((TimestampedValue) this.entries.get_Item(key)).setValue(value);
		} else {
			this.entries.addItem(key, new TimestampedValue(value));
		}

		// With maxSize 3, the third distinct put makes the count 3, which is not below the limit,
		// so the oldest entry is evicted and 2 entries remain.
		trimToLimit();
	}

	public final int count() {
		return entries.size();
	}

	public final Dictionary<TKey, TValue> toDictionary() {
		Dictionary dict = new Dictionary(this.entries.size());
		Iterator iterator = this.entries.iterator();

		while (iterator.hasNext()) {
			KeyValuePair en = (KeyValuePair) iterator.next();
			dict.addItem(en.getKey(), ((TimestampedValue) en.getValue())
					.getValue());
		}

		return dict;
	}

	public final void clear() {
		this.entries.clear();
	}

	/**
	 * Removes at most one entry per call, and only once the count has reached maxSize.
	 */
	protected void trimToLimit() {
		if (this.entries.size() < this.maxSize) {
			return;
		}

		if (this.entries.size() > 0) {
			evictOldest();
		}
	}

	protected final void evictOldest() {
		Object oldestKey = findOldestKey();
		this.entries.removeItemByKey(oldestKey);
	}

	private TKey findOldestKey() {
		Debug.assertTrue(this.entries.size() > 0);
		Object oldestKey = ObjectCasts.createInstanceOrNull(this.keyType);
		long minTimestamp = Long.MAX_VALUE;
		Iterator iterator = this.entries.iterator();

		while (iterator.hasNext()) {
			KeyValuePair en = (KeyValuePair) iterator.next();
			if (((TimestampedValue) en.getValue()).getTimestamp() < minTimestamp) {
				minTimestamp = ((TimestampedValue) en.getValue()).getTimestamp();
				oldestKey = en.getKey();
			}
		}

		// minTimestamp stays at Long.MAX_VALUE only when the map is empty or every timestamp
		// equals Long.MAX_VALUE. Both cases throw instead of returning the placeholder key.
		if (minTimestamp == Long.MAX_VALUE) {
			throw (new InvalidOperationException(
					"Unable to find the oldest entry key in non-empty storage."));
		} else {
			return (TKey) oldestKey;
		}
	}

	protected static class EntryMap<TKey> extends
			Dictionary<TKey, TimestampedValue> {
		public EntryMap() {
		}

		public EntryMap(IGenericEqualityComparer<TKey> comparer) {
			super(comparer);
		}
	}

	protected static final class TimestampedValue<TValue> {
		private TValue value;
		private long timestamp;

		public TimestampedValue(TValue value) {
			this.value = value;
			this.timestamp = DateTime2.now().getTicks();
		}

		public final long getTimestamp() {
			return this.timestamp;
		}

		public final void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public final TValue getValue() {
			return this.value;
		}

		public final void setValue(TValue value) {
			this.value = value;
		}
	}
}
