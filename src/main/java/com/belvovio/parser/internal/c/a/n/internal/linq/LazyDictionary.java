/*
 * Dictionary wrapper that creates values on demand. Reading a missing key through get_Item calls
 * the factory with that key, stores the result and returns it. Every other operation delegates
 * directly to an inner Dictionary. With the Class constructor, the factory is a
 * ConstructorFactory, so each missing key gets a fresh instance of that class. The untyped
 * collection methods are casts over the typed pair methods, all backed by the same inner
 * dictionary.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.core.format.document.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.KeyValuePair;

public class LazyDictionary<TKey, TValue> implements IGenericDictionary {
    final private Enumerable.AsyncFunction1<TKey, TValue> factory;
    final private Dictionary<TKey, TValue> dictionary;

    public LazyDictionary(Enumerable.AsyncFunction1<TKey, TValue> factory) {
        this.factory = factory;
        this.dictionary = new Dictionary<>();
    }

    public LazyDictionary(Class<TValue> valueClass) {
        this(new ConstructorFactory<TKey, TValue>(valueClass));
    }

    @Override
    public final boolean containsKey(Object key) {
        return this.dictionary.containsKey(key);
    }

    @Override
    public final void addItem(Object key, Object value) {
        this.dictionary.addItem(key, value);
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        return this.dictionary.removeItemByKey(key);
    }

    /**
     * value is a one-element out array: on success, value[0] receives the stored value.
     */
    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        return this.dictionary.tryGetValue(key, value);
    }

    // Missing values are created by the factory and stored
    @Override
    public final Object get_Item(Object key) {
        // addItem runs only after the factory returns, so a factory exception leaves the
        // dictionary unchanged. Example: the first get of key "a" calls the factory once and
        // stores its result. A second get of "a" returns that same stored object without calling
        // the factory.
        final Object[] value = {null};
        if (this.tryGetValue(key, value)) {
            return value[0];
        } else {
            TValue newValue = this.factory.invoke((TKey) key);
            this.addItem(key, newValue);
            return newValue;
        }
    }

    /**
     * Adds or replaces directly and never invokes the factory.
     */
    @Override
    public final void set_Item(Object key, Object value) {
        this.dictionary.set_Item(key, value);
    }

    @Override
    public final IGenericCollection<TKey> getKeys() {
        return this.dictionary.getKeys();
    }

    @Override
    public final IGenericCollection<TValue> getValues() {
        return this.dictionary.getValues();
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator() {
        return dictionary.iterator();
    }

    @Override
    public final void clear() {
        this.dictionary.clear();
    }

    public boolean containsPair(KeyValuePair<TKey, TValue> item) {
        return this.dictionary.containsItem(item);
    }

    public void copyPairsTo(KeyValuePair<TKey, TValue>[] array, int arrayIndex) {
        this.dictionary.copyToTArray(array, arrayIndex);
    }

    public boolean removePair(KeyValuePair<TKey, TValue> item) {
        return this.dictionary.removeItem(item);
    }

    @Override
    public final int size() {
        return dictionary.size();
    }

    @Override
    public final boolean isReadOnly() {
        return dictionary.isReadOnly();
    }

    /**
     * Adds a whole pair to the inner dictionary, the same store used by addItem(key, value).
     */
    public void addPair(KeyValuePair<TKey, TValue> item) {
        this.dictionary.addItem(item);
    }

    /**
     * These untyped overrides cast their argument to KeyValuePair, or to a KeyValuePair array,
     * before delegating. An argument of any other type throws ClassCastException at the cast.
     */
    @Override
    public boolean removeItem(Object item) {
        return removePair((KeyValuePair<TKey, TValue>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyPairsTo(
                (KeyValuePair<TKey, TValue>[]) array,
                arrayIndex
        );
    }

    @Override
    public boolean containsItem(Object item) {
        return containsPair((KeyValuePair<TKey, TValue>) item);
    }

    @Override
    public void addItem(Object item) {
        addPair((KeyValuePair<TKey, TValue>) item);
    }
}
