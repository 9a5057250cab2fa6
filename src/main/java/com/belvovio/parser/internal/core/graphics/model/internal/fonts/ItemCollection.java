package com.belvovio.parser.internal.core.graphics.model.internal.fonts;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Named set of records, keyed by FontRecord.getUnitsPerEm()
/// </summary>
public class ItemCollection {
    private final Map<Integer, FontRecord> items;
    private final String name;

    public ItemCollection(String name) {
        this.name = name;
        this.items = new HashMap<Integer, FontRecord>();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Records are keyed by their getUnitsPerEm value, so adding a record with a key already in use
     * replaces the earlier record.
     */
    public void addItem(FontRecord child) {
        items.put(child.getUnitsPerEm(), child);
    }

    /// <summary>
    ///     Returns the record with the exact key; unless requestedOnly is set, falls back to
    ///     the key with bit 4, 8, 2 or 1 cleared, then to key 0, then to any record
    /// </summary>
    public FontRecord findItem(int unitsPerEm, boolean requestedOnly) {
        if (items.size() == 0) {
            return null;
        }

        FontRecord result = items.get(unitsPerEm);

        if (result != null) {
            return result;
        }

        if (requestedOnly) {
            return null;
        }

        // The fallbacks clear one bit at a time in the order 4, 8, 2, 1, and only one bit is ever
        // cleared per step. For example, key 13 tries 9, then 5, then 13 again, then 12.
        result = items.get(unitsPerEm & ~4);
        if (result != null) {
            return result;
        }

        result = items.get(unitsPerEm & ~8);
        if (result != null) {
            return result;
        }

        result = items.get(unitsPerEm & ~2);
        if (result != null) {
            return result;
        }

        result = items.get(unitsPerEm & ~1);
        if (result != null) {
            return result;
        }

        // If none of the single-bit fallbacks is present, key 0 is tried before falling back to
        // any record at all.
        result = items.get(0);

        if (result != null) {
            return result;
        }

        // This returns whichever record the HashMap iterates first, so which record is chosen here
        // is not defined.
        for (FontRecord item : items.values()) {
            return item;
        }

        return null;
    }
}
