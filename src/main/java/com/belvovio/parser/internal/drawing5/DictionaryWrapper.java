/*
 * Exposes a typed Dictionary through the untyped IGenericDictionary interface by forwarding every
 * call to the wrapped instance. Object-typed keys and values are cast to TKey and TValue before
 * forwarding. Those casts are unchecked under erasure, so a key of the wrong type is not rejected
 * here. The untyped collection methods cast their argument to KeyValuePair or KeyValuePair[] and
 * go through the typed add, contains, remove and copyTo. Those methods forward the pair's Clone()
 * result rather than the argument itself.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

final class DictionaryWrapper<TKey, TValue>
        implements
        IGenericDictionary {
    /**
     * Returns the wrapped Dictionary seen as IGenericDictionary; every forwarding call goes
     * through here.
     */
    private IGenericDictionary<TKey, TValue> getDictionary() {
        return m_dictionary;
    }

    /**
     * Set once in the constructor and never null afterwards, so no forwarding method checks it.
     */
    private final Dictionary<TKey, TValue> m_dictionary;

    public DictionaryWrapper(
            Dictionary<TKey, TValue> implementation) {
        if (implementation == null) {
            throw new ArgumentNullException("implementation");
        }
        m_dictionary = implementation;
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator() {
        return getDictionary().iterator();
    }

    public final void add(KeyValuePair<TKey, TValue> item) {
        getDictionary().addItem(item.Clone());
    }

    @Override
    public final void clear() {
        getDictionary().clear();
    }

    public final boolean contains(KeyValuePair<TKey, TValue> item) {
        return getDictionary().containsItem(item.Clone());
    }

    public final void copyTo(KeyValuePair<TKey, TValue>[] array, int offset) {
        getDictionary().copyToTArray(array, offset);
    }

    public final boolean remove(KeyValuePair<TKey, TValue> item) {
        return getDictionary().removeItem(item.Clone());
    }

    @Override
    public final int size() {
        return getDictionary().size();
    }

    @Override
    public final boolean isReadOnly() {
        return getDictionary().isReadOnly();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A null key answers false without reaching the wrapped dictionary, whereas the other
        // key-taking methods pass null on unchanged.
        if (key == null) {
            return false;
        }
        return getDictionary().containsKey((TKey) key);
    }

    @Override
    public final void addItem(Object key, Object value) {
        getDictionary().addItem((TKey) key, (TValue) value);
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        return getDictionary().removeItemByKey((TKey) key);
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        return getDictionary().tryGetValue((TKey) key, (TValue[]) value);
    }

    @Override
    public final Object get_Item(Object key) {
        return getDictionary().get_Item((TKey) key);
    }

    @Override
    public final void set_Item(Object key, Object value) {
        getDictionary().set_Item((TKey) key, (TValue) value);
    }

    @Override
    public final IGenericCollection<TKey> getKeys() {
        return getDictionary().getKeys();
    }

    @Override
    public final IGenericCollection<TValue> getValues() {
        return getDictionary().getValues();
    }

    /**
     * The cast to KeyValuePair throws ClassCastException for any other item type before anything
     * is removed.
     */
    @Override
    public boolean removeItem(Object item) {
        return remove((KeyValuePair) item);
    }

    @Override
    public void copyToTArray(Object[] array, int offset) {
        // The array cast requires the caller's array to be a KeyValuePair[] or subtype at runtime;
        // a plain Object[] fails here.
        copyTo((KeyValuePair[]) array, offset);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((KeyValuePair) item);
    }

    @Override
    public void addItem(Object item) {
        add((KeyValuePair) item);
    }

}
