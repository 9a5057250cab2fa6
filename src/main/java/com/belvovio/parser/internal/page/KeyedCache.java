/*
 * Maps keys to values and answers a miss with a stored default instead of failing. put overwrites
 * an existing entry or adds a new one. get falls back to the default, and remove, containsKey and
 * getCount pass straight to the backing dictionary.
 */
package com.belvovio.parser.internal.page;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class KeyedCache<TKey, T> {
    public KeyedCache(Class<TKey> keyType, Class<T> valueType) {
        this(keyType, valueType, (T) ObjectCasts.createInstanceOrNull(valueType));
    }

    /**
     * This form leaves the default, key type and value type null, so get returns null on a miss.
     */
    public KeyedCache() {
        this.items = new Dictionary<TKey, T>();
    }

    public KeyedCache(Class<TKey> keyType, Class<T> valueType, T defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.items = new Dictionary<TKey, T>();
        this.defaultValue = defaultValue;
    }

    private Class<TKey> keyType;
    private Class<T> valueType;

    private final Dictionary<TKey, T> items;

    private T defaultValue;

    public final void put(TKey key, T value) {
        // Checking first sends an existing key through set_Item, so it is overwritten rather than
        // added twice.
        if (items.containsKey(key)) {
            items.set_Item(key, value);
        } else {
            items.addItem(key, value);
        }
    }

    public final T get(TKey key) {
        // Every miss returns the same default object, not a copy.
        return items.containsKey(key) ? items.get_Item(key) : defaultValue;
    }

    public final void remove(TKey key) {
        items.removeItemByKey(key);
    }

    public final boolean containsKey(TKey key) {
        return items.containsKey(key);
    }

    public final int getCount() {
        return items.size();
    }
}
