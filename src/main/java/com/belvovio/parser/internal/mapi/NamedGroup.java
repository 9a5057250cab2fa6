/*
 * Named group that collects name, value and tag items and carries a tag of its own.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class NamedGroup {
    private String name;
    private final List<NamedItem> items = new List<NamedItem>();
    private String tag;

    /**
     * Reached only through NamedGroup(String), so every instance gets its name at construction.
     */
    private NamedGroup() {        
    }

    NamedGroup(String name) {
        this();
        this.name = name;
    }

    final void setTag(String value) {
        tag = value;
    }

    public final String getName() {
        return name;
    }

    final void addItem(String name, String value, String tag) {
        NamedItem item = new NamedItem();
        item.name = name;
        item.value = value;
        item.tag = tag;
        // A fresh item is built on each call and a copy of it is stored. getItems returns the live
        // list, so callers can change the stored items directly.
        items.addItem(item.copy());
    }

    final List<NamedItem> getItems() {
        return this.items;
    }
}
