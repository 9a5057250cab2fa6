/*
 * Mutable key/value pair usable as a Map.Entry. Equality and hashing use both fields and tolerate
 * nulls. copy, clone, Clone and CloneTo all produce field-by-field copies that share the key and
 * value references.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.Map;

@Serializable2
public class DictionaryEntry2 extends TypedWrapper implements Map.Entry {

    private Object key;
    private Object value;

    public DictionaryEntry2() {
    }

    public DictionaryEntry2(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object value) {
        key = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Returns the replaced value, as Map.Entry.setValue requires.
     */
    public Object setValue(Object value) {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    public void copyTo(DictionaryEntry2 obj) {
        obj.key = this.key;
        obj.value = this.value;
    }

    public DictionaryEntry2 copy() {
        final DictionaryEntry2 result = new DictionaryEntry2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsEntry(DictionaryEntry2 another) {
        return (TypeUtils.equalsOrBothNull(another.key, this.key)
                && TypeUtils.equalsOrBothNull(another.value, this.value));
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions disabled, a null argument passes through to the next check and yields
        // false.
        assert obj != null;
        if (TypeUtils.isSameReference(null, obj))
            return false;
        if (TypeUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof DictionaryEntry2))
            return false;

        return equalsEntry((DictionaryEntry2) obj);
    }

    public static boolean equals(DictionaryEntry2 a, DictionaryEntry2 b) {
        // a must be non-null because its instance equals is called; b may be anything.
        return (a.equals(b));
    }

    @Override
    public int hashCode() {
        // Example: key hash 2 and value hash 5 give 31*(31*0 + 2) + 5 = 67; a null field
        // contributes 0.
        int hash = 0;
        int prime = 31;
        hash = prime * hash + (key != null ? key.hashCode() : 0);
        hash = prime * hash + (value != null ? value.hashCode() : 0);
        return hash;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a DictionaryEntry2, or the cast throws ClassCastException.
        this.copyTo((DictionaryEntry2) target);
    }
}
