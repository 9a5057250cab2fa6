/*
 * Writes property states, streams and offsets into one DocumentStorage. write stores a new
 * PropertyState when any of these holds: the tag is in a fixed skip list, the key is absent, the
 * stored record key differs, or the stored state lacks some of the given items, dependencies or
 * shadows. Each write call counts the listed items whether or not a state was stored. writeStream
 * adds a stream entry plus a record, and writeOffset stores an offset and counts the key.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.vendor.core.document.internal.model.Context;
import com.belvovio.parser.internal.vendor.core.document.internal.model.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.format.ByteSource;
import com.belvovio.parser.internal.c.a.n.internal.format.PropertyEntry;
import com.belvovio.parser.internal.c.a.n.internal.format.Record;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.List;

public class StorageWriter {
    /**
     * A tag in this list always forces a fresh PropertyState, even when an equal one is already
     * stored.
     */
    private static List<Long> skipTags;

    private final DocumentStorage storage;

    private Context context;

    public Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public StorageWriter(DocumentStorage storage, Context context) {
        this.storage = storage;
        setContext(context);
    }

    static {
        // Filled once when the class loads and compared against the long tag passed to write.
        skipTags = new List<Long>();
        skipTags.addItem(131140L);
        skipTags.addItem(131120L);
        skipTags.addItem(393271L);
    }

    /**
     * Shorter overloads pass null for each omitted list and all end in the six-argument write.
     */
    public void write(RecordKey recordKey, ItemKey key, long tag) {
        write(recordKey, key, tag, null);
    }

    public void write(RecordKey recordKey, ItemKey key, long tag, IGenericList<ItemKey> items) {
        write(recordKey, key, tag, items, null);
    }

    public void write(RecordKey recordKey, ItemKey key, long tag, IGenericList<ItemKey> items, IGenericList<ItemKey> dependencies) {
        write(recordKey, key, tag, items, dependencies, null);
    }

    public void write(RecordKey recordKey, ItemKey key, long tag, IGenericList<ItemKey> items, IGenericList<ItemKey> dependencies, IGenericList<ItemKey> shadows) {
        // Assume entries holds the key with the same record key and items {A, B}, and the other
        // lists are also contained. Then a call with items {A} and a non-skipped tag keeps the old
        // state, while items {A, C} replaces it. The tag is never compared with the stored state,
        // so a different tag alone does not replace it.
        if (skipTags.containsItem(tag) || !storage.getEntries().containsKey(key) || !storage.getEntries().get_Item(key).getRecordKey().isSameAs(recordKey) || !Enumerable.containsAll(storage.getEntries().get_Item(key).getItems(), items) || !Enumerable.containsAll(storage.getEntries().get_Item(key).getDependencies(), dependencies) || !Enumerable.containsAll(storage.getEntries().get_Item(key).getShadows(), shadows)) {
            PropertyState entry = new PropertyState(key, recordKey, tag, null, items, dependencies, shadows);
            // The same object goes into both dictionaries. Entries may be shared with other
            // storages under the same sequence key, while shadowEntries belongs to this storage
            // alone.
            storage.getShadowEntries().set_Item(key, entry);
            storage.getEntries().set_Item(key, entry);
        }
        // Runs even when the stored state is kept, so counts grow on every call. A null items list
        // adds nothing.
        storage.getUsageCounter().incrementAll(items);
    }

    /**
     * A new ByteSequence is wrapped in a ByteSource that links the stream entry to its Record.
     * Writing again for the same key replaces the stream entry but leaves the earlier record in
     * the list, which may be shared.
     */
    public void writeStream(ItemKey key, long tag, String name, byte[] content) {
        ByteSource value = new ByteSource(ByteSequence.create());
        storage.getStreams().set_Item(key, new PropertyEntry(key, tag, value, name));
        Record record = new Record(value, content);
        storage.getRecords().addItem(record);
    }

    /**
     * A later offset for the same key overwrites the earlier one, yet each call still increments
     * that key's count.
     */
    public void writeOffset(ItemKey key, long offset) {
        storage.getOffsets().set_Item(key, offset);
        storage.getUsageCounter().increment(key);
    }
}
