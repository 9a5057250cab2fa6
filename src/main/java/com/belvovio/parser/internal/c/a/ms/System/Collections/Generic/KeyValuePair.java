package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * System.Collections.Generic.KeyValuePair: a key and its value, compared by value.
 */
public class KeyValuePair<TKey, TValue> extends Struct<KeyValuePair<TKey, TValue>> {

    private TKey key;
    private TValue value;

    /**
     * The default pair holds a null key and a null value.
     */
    public KeyValuePair() {
    }

    public KeyValuePair(TKey key, TValue value) {
        this.key = key;
        this.value = value;
    }

    public TKey getKey() {
        return key;
    }

    public TValue getValue() {
        return value;
    }

    /**
     * CloneTo overwrites that pair's fields with these references. The key and value objects are
     * shared, not copied.
     */
    @Override
    public void CloneTo(KeyValuePair<TKey, TValue> that) {
        that.key = this.key;
        that.value = this.value;
    }

    @Override
    public KeyValuePair<TKey, TValue> Clone() {
        return new KeyValuePair<TKey, TValue>(key, value);
    }

    /**
     * java.lang.Object.clone is routed to Clone, so no Cloneable check runs and a new pair is
     * returned.
     */
    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair<?, ?> that = (KeyValuePair<?, ?>) obj;
        return ObjectExtensions.equals(key, that.key) && ObjectExtensions.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    /**
     * As in .NET: "[key, value]".
     */
    @Override
    public String toString() {
        // null parts print as empty text, so key 1 with a null value gives "[1, ]".
        return "[" + (key == null ? "" : key.toString()) + ", " + (value == null ? "" : value.toString()) + "]";
    }
}
