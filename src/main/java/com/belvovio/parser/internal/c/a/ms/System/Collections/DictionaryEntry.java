package com.belvovio.parser.internal.c.a.ms.System.Collections;

import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * System.Collections.DictionaryEntry: a key and its value.
 */
public class DictionaryEntry extends Struct<DictionaryEntry> {

    private Object key;
    private Object value;

    /**
     * The default entry has a null key and a null value.
     */
    public DictionaryEntry() {
    }

    public DictionaryEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * CloneTo overwrites that entry's fields with these references. The key and value objects are
     * shared, not copied.
     */
    @Override
    public void CloneTo(DictionaryEntry that) {
        that.key = this.key;
        that.value = this.value;
    }

    @Override
    public DictionaryEntry Clone() {
        return new DictionaryEntry(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DictionaryEntry)) {
            return false;
        }
        DictionaryEntry that = (DictionaryEntry) obj;
        return ObjectExtensions.equals(key, that.key) && ObjectExtensions.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // The hash is 31 * keyHash + valueHash, with null counting as 0. Integer key 1 and value 2
        // give 33.
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }
}
