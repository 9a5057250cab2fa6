package com.belvovio.parser.internal.mapi;

import java.util.HashMap;

/**
 * Stand-in for the email engine's MAPI property collection, keyed by property tag.
 */
public final class MapiPropertyCollection extends HashMap<Long, MapiProperty> {
    /** Returns the property of the tag, or null when the item has none. */
    public MapiProperty get_Item(long tag) {
        return get(tag);
    }
}
