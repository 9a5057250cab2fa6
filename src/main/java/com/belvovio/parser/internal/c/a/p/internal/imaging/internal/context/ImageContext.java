/*
 * Groups the shared lookup state for one image: an ordered list of item records, a map from
 * integer keys to blocks, and a map from integer keys to data streams. All three collections are
 * created with the context and never replaced, and the getters hand out the live collections.
 * Callers therefore fill and read them in place, and every change is visible to anyone else
 * holding this context.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.ItemBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class ImageContext {
    private final ObjectList<ItemRecord> items = new ObjectList<ItemRecord>();
    private final DictionaryMap<Integer, ItemBase> blockMap = new DictionaryMap<Integer, ItemBase>();
    private final DictionaryMap<Integer, DataStream> resourceMap = new DictionaryMap<Integer, DataStream>();

    /**
     * Only the entry at index 0 is read, and it is cast to ResourceItem. If that first record is
     * some other ItemRecord type, the cast throws ClassCastException.
     */
    public final ResourceItem getFirstItem() {
        return (ResourceItem) items.get_Item(0);
    }

    public final ObjectList<ItemRecord> getItems() {
        return this.items;
    }

    public final DictionaryMap<Integer, ItemBase> getBlockMap() {
        return this.blockMap;
    }

    public final DictionaryMap<Integer, DataStream> getResourceMap() {
        return this.resourceMap;
    }
}
