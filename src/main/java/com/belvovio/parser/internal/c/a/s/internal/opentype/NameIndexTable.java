/*
 * Maps string keys to int values in a Hashtable. setValue stores through set_Item, while addValue
 * goes through addItem. getValue unboxes the stored value through requireNonNull, so keys that may
 * be absent should be checked with hasValue first. Only same-package code can construct it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class NameIndexTable {
    private Hashtable values = new Hashtable();

    NameIndexTable() {}

    public final int getValue(String key) {
        return ObjectCasts.requireNonNull(values.get_Item(key), int.class).intValue();
    }

    public final void setValue(String key, int value) {
        values.set_Item(key, value);
    }

    /** Adds the key param to the current key collection  */
    public final void addValue(String key, int value) {
        values.addItem(key, value);
    }

    public final boolean hasValue(String key) {
        return values.containsKey(key);
    }
}
