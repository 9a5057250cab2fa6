/*
 * An ImapNode that holds an ordered list of child nodes, filled through addItem and read by index,
 * count or enumeration; getItems returns the list field itself, not a copy.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;

class ImapResponseGroup extends ImapNode {
    private final ImapNodeList items;

    public ImapResponseGroup(int type, int position) {
        super(type, position);
        items = new ImapNodeList();
    }

    public final int getCount() {
        return items.size();
    }

    public final void addItem(ImapNode child) {
        items.addItem(child);
    }

    public final ImapNode getItem(int index) {
        return items.get_Item(index);
    }

    public final IGenericEnumerable<ImapNode> getItems() {
        return items;
    }
}
