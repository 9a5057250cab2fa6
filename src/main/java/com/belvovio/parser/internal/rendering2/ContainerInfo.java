/*
 * Holds a named container's value, layout settings and arrays of items, tables, namespaces and
 * bindings, filled through package-private setters and read back by getters; findItem looks up one
 * item in the item array by name.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.document.words.internal.*;

final class ContainerInfo extends ParagraphPropertiesBase {
    private String name;
    private String value;
    private ExtrusionSettings layout;
    private ContainerItem[] items;
    private TableInfo[] tables;
    private LayoutNodeItem[] namespaces;
    private LayoutNodeItem[] bindings;

    final String getName() { return name; }

    final void setName(String value) { name = value; }

    final String getValue() { return value; }

    final void setValue(String value) { this.value = value; }

    final ExtrusionSettings getLayout() { return layout; }

    final void setLayout(ExtrusionSettings value) { layout = value; }

    final ContainerItem[] getItems() { return items; }

    final void setItems(ContainerItem[] value) { items = value; }

    final TableInfo[] getTables() { return tables; }

    final void setTables(TableInfo[] value) { tables = value; }

    final LayoutNodeItem[] getNamespaces() { return namespaces; }

    final void setNamespaces(LayoutNodeItem[] value) { namespaces = value; }

    final LayoutNodeItem[] getBindings() { return bindings; }

    final void setBindings(LayoutNodeItem[] value) { bindings = value; }

    /**
     * Returns null at once when the name has no text. Otherwise it scans the items in array order
     * and returns the first whose name matches, or null when none does. The item array must be set
     * before a call with a non-empty name, because the loop reads it directly.
     */
    public final ContainerItem findItem(String name) {
        if (!StringHelper.hasText(name)) return null;
        for (ContainerItem item : items) {
            if (MessageFormatter.equals(item.getName(), name)) return item;
        }
        return null;
    }

}
