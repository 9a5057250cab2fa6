/*
 * Loads a store's whole index at construction by driving MsgReader. It reads the header, then the
 * block tables for the header's block keys as primary and secondary id lists, then property sets
 * for the property-table keys, then message records for each block entry readPropertySets left on
 * the reader. The order matters: both table reads use keys from the header, and the record loop
 * reads the entries readPropertySets leaves behind. The current block is the one mutable slot, set
 * by MsgReader when it selects a block.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import java.util.Iterator;

class StoreIndex
{
    private final StoreHeader head;
    private final List<Long> primaryList;
    private final List<Long> secondaryList;
    private final List<MessageRecord> messageArray;
    private final Dictionary<Integer, PropertySet> propertySetRecords;
    private StorageFile storageFile;

    StoreIndex(MsgReader reader)
    {
        this.messageArray = new List();
        this.head = reader.readHeader();
        List<List<Long>> blockTables = reader.readBlockPairs(this.head.getBlockTable().getKeys());
        this.primaryList = (List) blockTables.get_Item(0);
        this.secondaryList = (List) blockTables.get_Item(1);
        this.propertySetRecords = reader.readPropertySets(this.head.getPropertyTable().getKeys());
        Iterator iterator = reader.entries.iterator();
        while (iterator.hasNext())
        {
            BlockEntry entry = (BlockEntry) iterator.next();
            reader.readBlockEntries(entry.blockId, this.messageArray);
        }
    }

    final StoreHeader getHeader()
    {
        return this.head;
    }

    final List<Long> getPrimaryIds()
    {
        return this.primaryList;
    }

    final List<Long> getSecondaryIds()
    {
        return this.secondaryList;
    }

    final List<MessageRecord> getMessages()
    {
        return this.messageArray;
    }

    final Dictionary<Integer, PropertySet> getPropertySets()
    {
        return this.propertySetRecords;
    }

    public final StorageFile getCurrentBlock()
    {
        return this.storageFile;
    }

    public final void setCurrentBlock(StorageFile value)
    {
        this.storageFile = value;
    }
}
