/*
 * Helpers for a token's metadata items: one appends a name and the string form of a value to a
 * list, and one reads a named item back as an optional boolean.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;

class AttributeListFactory {
    public static IGenericList<MetadataItem> addMetadata(IGenericList<MetadataItem> attr, String name, Object value) {
        // A null list starts a new one, so the returned list must be used.
        IGenericList<MetadataItem> result = attr == null ? new List<MetadataItem>() : attr;
        // A null value throws NullPointerException, because toString is called on it.
        result.addItem(new MetadataItem(name, value.toString()));
        return result;
    }

    public static Nullable<Boolean> getBooleanAttribute(ContentToken node, String name) {
        MetadataItem metadataItem = node.findItem(name);
        boolean[] parsed = { false };
        // The one-element array serves as an out-parameter. A missing item or an unparsable value
        // gives an empty Nullable.
        boolean success = metadataItem != null && BooleanExtensions.tryParse(metadataItem.getValue(), parsed);
        boolean value = parsed[0];
        return success ? new Nullable<Boolean>(Boolean.valueOf(value)) : new Nullable<Boolean>();
    }
}
