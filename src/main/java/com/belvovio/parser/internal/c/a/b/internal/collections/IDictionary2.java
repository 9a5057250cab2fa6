/*
 * Key-to-value collection contract whose entries are IndexedValue pairs; tryGetValue reports a hit
 * as a boolean and takes an Object[] for the value.
 */
package com.belvovio.parser.internal.c.a.b.internal.collections;

public interface IDictionary2<TKey, TValue> extends Collection3<IndexedValue<TKey, TValue>> {

    void add(TKey key, TValue value);

    boolean containsKey(TKey key);

    boolean remove(TKey key);

    boolean tryGetValue(TKey key, Object[] value);

    TValue getItem(TKey key);

    void setItem(TKey key, TValue value);

    com.belvovio.parser.internal.c.a.b.internal.collections.Collection3<TKey> getKeys();

    com.belvovio.parser.internal.c.a.b.internal.collections.Collection3<TValue> getValues();
}
