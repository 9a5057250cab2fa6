/*
 * Keeps values in a local Dictionary and falls back along a parent chain on lookup, so inner
 * scopes shadow outer ones. setValue and clear touch only the local level; parents are never
 * changed here.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

/**
 * Dictionary with a parent for looking up values.
 */
class ScopedDictionary {
    private final ScopedDictionary parent;
    private final Dictionary<String, Object> values;

    public ScopedDictionary() {
        this(null);
    }

    public ScopedDictionary(ScopedDictionary parent) {
        this.parent = parent;
        // Keys are compared the way the Dictionary built with
        // CodePageHelper2.getDefaultCharsetInfo() compares them.
        this.values = new Dictionary<String, Object>(CodePageHelper2.getDefaultCharsetInfo());
    }

    public final void clear() {
        this.values.clear();
    }

    public final boolean hasKey(String key) {
        boolean hasKey = this.values.containsKey(key);
        if (!hasKey && this.parent != null) {
            hasKey = this.parent.hasKey(key);
        }

        return hasKey;
    }

    /**
     * Returns null when no level has the key; a key stored with a null value looks the same here,
     * so use hasKey to tell them apart.
     */
    public final Object getValue(String key) {
        Object value = null;

        if (!this.values.containsKey(key)) {
            if (this.parent != null) {
                value = this.parent.getValue(key);
            }
        } else {
            value = this.values.get_Item(key);
        }

        return value;
    }

    public final void setValue(String key, Object value) {
        this.values.set_Item(key, value);
    }
}
