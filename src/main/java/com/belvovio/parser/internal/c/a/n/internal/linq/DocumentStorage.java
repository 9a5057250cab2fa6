/*
 * Holds the state that StorageWriter fills in for one storage scope. This state is property states
 * keyed by item key in entries and shadowEntries, stream entries with their byte records, per-key
 * offsets, and a UsageCounter whose counts are exposed through getCounts. Entries are shared
 * between instances when a dictionary is passed in, and the records list can be swapped for a
 * shared one. The other collections are created fresh by the constructor and kept behind private
 * setters.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.PropertyEntry;
import com.belvovio.parser.internal.c.a.n.internal.format.Record;
import com.belvovio.parser.internal.vendor.core.document.internal.model.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.writer.PropertyStorage;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.vendor.core.document.system.collections.Generic.List;

public class DocumentStorage implements PropertyStorage {

    /**
     * Starts with its own empty entries dictionary, so no property states are shared with other
     * instances.
     */
    public DocumentStorage() {
        this(new Dictionary<>());
    }

    /**
     * The given dictionary is stored by reference. StorageManager passes one dictionary per
     * sequence key, so all nested storages under that key read and write the same states.
     */
    public DocumentStorage(IGenericDictionary<ItemKey, PropertyState> entries) {
        setEntries(entries);
        setShadowEntries(new Dictionary<ItemKey, PropertyState>());
        setStreams(new Dictionary<ItemKey, PropertyEntry>());
        setRecords(new List<Record>());
        setUsageCounter(new UsageCounter());
        setOffsets(new Dictionary<ItemKey, Long>());
    }

    private IGenericDictionary<ItemKey, PropertyState> entries;

    public IGenericDictionary<ItemKey, PropertyState> getEntries() {
        return entries;
    }

    private void setEntries(IGenericDictionary<ItemKey, PropertyState> value) {
        entries = value;
    }

    /**
     * StorageWriter puts each new or replaced PropertyState here as well as into entries. This
     * dictionary is created per instance while entries may be shared, so it can tell apart the
     * states written through this storage.
     */
    private IGenericDictionary<ItemKey, PropertyState> shadowEntries;

    @Override
    public IGenericDictionary<ItemKey, PropertyState> getShadowEntries() {
        return shadowEntries;
    }

    private void setShadowEntries(IGenericDictionary<ItemKey, PropertyState> m_shadowEntries) {
        this.shadowEntries = m_shadowEntries;
    }

    private IGenericDictionary<ItemKey, PropertyEntry> streams;

    @Override
    public IGenericDictionary<ItemKey, PropertyEntry> getStreams() {
        return streams;
    }

    private void setStreams(IGenericDictionary<ItemKey, PropertyEntry> m_streams) {
        this.streams = m_streams;
    }

    /**
     * Filled by writeStream. The public setter lets StorageManager replace this list with one
     * shared by all its nested storages, so their records collect in a single list.
     */
    private IGenericCollection<Record> records;

    public IGenericCollection<Record> getRecords() {
        return records;
    }

    public void setRecords(IGenericCollection<Record> records) {
        this.records = records;
    }

    private UsageCounter usageCounter;

    public UsageCounter getUsageCounter() {
        return usageCounter;
    }

    private void setUsageCounter(UsageCounter m_usageCounter) {
        this.usageCounter = m_usageCounter;
    }

    /**
     * Delegates to the usage counter. Counts are bytes that wrap, so a key incremented 128 times
     * reads -128.
     */
    @Override
    public IGenericDictionary<ItemKey, Byte> getCounts() {
        return getUsageCounter().getCounts();
    }

    /**
     * Filled by StorageWriter.writeOffset. A later offset for the same key replaces the earlier
     * value.
     */
    private IGenericDictionary<ItemKey, Long> offsets;

    @Override
    public IGenericDictionary<ItemKey, Long> getOffsets() {
        return offsets;
    }

    private void setOffsets(IGenericDictionary<ItemKey, Long> offsets) {
        this.offsets = offsets;
    }

}
