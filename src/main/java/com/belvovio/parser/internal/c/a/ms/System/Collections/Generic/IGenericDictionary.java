package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

/**
 * System.Collections.Generic.IDictionary&lt;TKey, TValue&gt;. tryGetValue writes the value found to
 * value[0].
 */
public interface IGenericDictionary<TKey, TValue> extends IGenericCollection<KeyValuePair<TKey, TValue>> {

    TValue get_Item(TKey key);

    void set_Item(TKey key, TValue value);

    IGenericCollection<TKey> getKeys();

    IGenericCollection<TValue> getValues();

    void addItem(TKey key, TValue value);

    boolean containsKey(TKey key);

    boolean removeItemByKey(TKey key);

    /**
     * value needs at least one slot. The return value tells whether the key was found.
     */
    boolean tryGetValue(TKey key, Object[] value);
}
