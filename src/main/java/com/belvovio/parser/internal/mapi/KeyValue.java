/*
 * Pairs a key, copied into a fresh DecimalHelper so later changes to the caller's object do not
 * reach it, with a value stored as given.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;

class KeyValue {
    private final DecimalHelper key;

    private final Object value;

    public KeyValue(final DecimalHelper key, Object value) {
        this.key = new DecimalHelper();
        key.copyTo(this.key);
        this.value = value;
    }

    public final DecimalHelper getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }
}
