package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.vendor.core.document.internal.model.ItemKey;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericDictionary;

/**
 * Counts how many times each item key is used.
 */
class UsageCounter {
    /**
     * Counts are kept as bytes, so a key's count wraps after 127 increments, becoming -128.
     */
    private IGenericDictionary<ItemKey, Byte> counts;

    public IGenericDictionary<ItemKey, Byte> getCounts() {
        return counts;
    }

    private void setCounts(IGenericDictionary<ItemKey, Byte> value) {
        counts = value;
    }

    public UsageCounter() {
        setCounts(new Dictionary<ItemKey, Byte>());
    }

    /**
     * Increase the counter for the specified key.
     *
     * @param key The key to increment.
     */
    public void increment(ItemKey key) {
        // A missing key starts at zero, so its first increment stores 1.
        if (!getCounts().containsKey(key)) {
            getCounts().set_Item(key, (byte) 0);
        }
        getCounts().set_Item(key, ((byte) (getCounts().get_Item(key) + 1)));
    }

    /**
     * Increment count of all specified item keys.
     *
     * @param items The list.
     */
    public void incrementAll(IGenericCollection<ItemKey> items) {
        // A null list counts nothing. Duplicate keys in the list are counted once per occurrence.
        if (items == null) {
            return;
        }

        for (ItemKey key : items) {
            increment(key);
        }
    }

}
