/*
 * Presents a connection list as an enumerable of layout nodes. It builds one node per existing
 * connection when constructed, and on each add it appends the node locally and pushes the node's
 * data into the source list, so both grow together. createItem builds a node, sizes it, sets its
 * layout id and adds it in one call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ShapeItemCollection implements IGenericEnumerable<LayoutNode3> {
    private final com.belvovio.parser.internal.drawing5.internal.markup.ConnectionList source;
    private final List<LayoutNode3> items;

    public ShapeItemCollection(com.belvovio.parser.internal.drawing5.internal.markup.ConnectionList source) {
        this.source = source;
        com.belvovio.parser.internal.c.a.s.internal.markup.Connection[] connections = source.getConnections();
        // The list is presized to the connection count, since the loop below adds exactly one node
        // per connection.
        this.items = new List<LayoutNode3>(connections.length);
        for (com.belvovio.parser.internal.c.a.s.internal.markup.Connection connection : connections) {
            this.items.addItem(new LayoutNode3(connection));
        }
    }

    public final void add(LayoutNode3 value) {
        this.items.addItem(value);
        this.source.addConnection(LayoutNode3.getData(value));
    }

    final LayoutNode3 createItem(int nodeType, SmartArtShapeSync sizeRecord, SmartArtShapeSync layoutRecord, String textValue) {
        LayoutNode3 item = new LayoutNode3(nodeType);
        // Both size updates run before add, so the new node is not yet in this collection while
        // they receive it.
        item.updateHorizontalCount(sizeRecord, this);
        item.updateVerticalCount(layoutRecord, this);
        item.setLayoutId(textValue);
        add(item);
        return item;
    }

    @Override
    public final IGenericEnumerator<LayoutNode3> iterator() {
        return items.iterator();
    }
}
