/*
 * Creates StorageWriters over DocumentStorage instances: one top-level storage for newWriter, and
 * nested storages grouped first by a byte-sequence key and then by parent item key. Nested
 * storages under the same sequence key share one entries dictionary, and all nested storages share
 * the manager's records list. snapshot hands the context, top-level storage, nested map and
 * records to a StorageSnapshot.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.vendor.core.document.internal.model.Context;
import com.belvovio.parser.internal.vendor.core.document.internal.model.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.format.Record;
import com.belvovio.parser.internal.vendor.core.document.internal.snapshot.StorageSnapshot;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.writer.PropertyStorage;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.List;

public class StorageManager {
    /**
     * Top-level storage, created once per manager and reused by every newWriter call. It keeps its
     * own records list rather than the shared one.
     */
    private final PropertyStorage context;

    /**
     * contain nested storages
     */
    private final NestedDictionary<ByteSequence, NestedDictionary<ItemKey, PropertyStorage>> storagesByKey;

    /**
     * One entries dictionary per sequence key. Each nested DocumentStorage made for that key
     * receives it, so they share property states.
     */
    private final NestedDictionary<ByteSequence, IGenericDictionary<ItemKey, PropertyState>> entryCache;

    /**
     * Records list given to every nested storage. Records written through the top-level storage do
     * not land here.
     */
    private final List<Record> records;

    private Context storage;

    public Context getContext() {
        return storage;
    }

    private void setContext(Context value) {
        storage = value;
    }

    public StorageManager(Context storage) {
        this.context = new DocumentStorage();
        this.storagesByKey = new NestedDictionary<ByteSequence, NestedDictionary<ItemKey, PropertyStorage>>();
        this.entryCache = new NestedDictionary<ByteSequence, IGenericDictionary<ItemKey, PropertyState>>();
        this.records = new List<Record>();
        setContext(storage);
    }

    /**
     * Opens a new writer that allows to write directly to general cache.
     */
    public StorageWriter newWriter() {
        return new StorageWriter((DocumentStorage) context, getContext());
    }

    /**
     * Creates the per-key maps on the first use of a sequence key, then a storage on the first use
     * of a key and parent pair. Later calls with the same pair return a new writer over that same
     * storage, so writes accumulate.
     */
    public StorageWriter openWriter(ByteSequence key, ItemKey parent) {
        if (!storagesByKey.containsKey(key.copy())) {
            storagesByKey.add(key.copy(), new NestedDictionary<ItemKey, PropertyStorage>());
            entryCache.add(key.copy(), new Dictionary<ItemKey, PropertyState>());
        }

        if (!storagesByKey.get(key.copy()).containsKey(parent)) {
            // Receives the key's shared entries dictionary, then its own fresh records list is
            // replaced by the manager's shared list.
            DocumentStorage value = new DocumentStorage(entryCache.get(key));
            value.setRecords(records);
            storagesByKey.get(key.copy()).add(parent, value);
        }

        return new StorageWriter((DocumentStorage) storagesByKey.get(key).get(parent), getContext());
    }

    public StorageSnapshot snapshot() {
        return new StorageSnapshot(getContext(), context, storagesByKey, records);
    }
}
