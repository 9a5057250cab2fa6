/*
 * List of JsonNode with lookups by node name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import java.util.Iterator;

class JsonFormatOptions extends List<JsonNode> {
    public JsonFormatOptions() {
    }

    @Override
    public String toString() {
        // Joins the text of each node in list order with no separator between them.
        TextBuilder2 object = new TextBuilder2();
        Iterator<JsonNode> iterator = this.iterator();
        while (iterator.hasNext()) {
            object.append(iterator.next().toString());
        }
        return object.toString();
    }

    public final JsonNode find(String argument) {
        Iterator<JsonNode> iterator = this.iterator();
        while (iterator.hasNext()) {
            JsonNode current = (JsonNode) iterator.next();
            // Returns on the first node whose name matches, so later nodes with the same name are
            // skipped; null means no match.
            if (StringHelper.areEqual(current.getName(), argument)) return current;
        }
        return null;
    }

    public final JsonFormatOptions findAll(String argument) {
        // A new list holding the same node objects in their order; it is empty rather than null
        // when nothing matches.
        JsonFormatOptions result = new JsonFormatOptions();
        Iterator<JsonNode> iterator = this.iterator();
        while (iterator.hasNext()) {
            JsonNode current = (JsonNode) iterator.next();
            if (StringHelper.areEqual(current.getName(), argument)) result.addItem(current);
        }
        return result;
    }
}
