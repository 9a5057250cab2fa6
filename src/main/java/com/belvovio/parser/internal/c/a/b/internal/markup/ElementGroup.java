/*
 * Answers questions about a group's NodeInfo items: whether a name and namespace pair is present,
 * with any wildcard entry counting as a match; whether any wildcard exists; and whether the first
 * item is optional.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class ElementGroup extends ElementGroupBase {
    public boolean containsEntry(String name, String namespace) {
        for (NodeInfo entry : (Iterable<NodeInfo>) getItems()) {
            // A wildcard entry matches any name
            if (entry.isWildcard())
                return true;
            // Both name and namespace must match through StringUtils.areEqual; a name match with a
            // different namespace is skipped.
            if (StringUtils.areEqual(entry.getName(), name) && StringUtils.areEqual(entry.getNamespace(), namespace))
                return true;
        }
        return false;
    }

    public boolean hasWildcard() {
        for (NodeInfo entry : (Iterable<NodeInfo>) getItems()) {
            if (entry.isWildcard())
                return true;
        }
        return false;
    }

    public boolean startsWithOptional() {
        // The size check makes an empty group return false instead of reading item 0.
        return getItems().size() > 0 && ((NodeInfo) getItems().getItem(0)).isOptional();
    }
}
