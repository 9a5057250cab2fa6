/*
 * Reads and rewrites a property table whose rows are fixed-size byte records ending in a presence
 * bitmap. A header page holds the column layout and four group offsets, a BlockTree maps each row
 * key to a 4-byte row position, and values that do not fit in a row are stored as heap items or
 * subnodes behind a 4-byte reference. Editing an existing table runs through startWriting, then
 * writeRecord once per row, then closeWriter, which flushes the BlockWriter, pendingEntries and
 * the index header. buildTable, buildRecipientTable and buildMessageTable instead build a fresh
 * page set from property collections, using flushBlock/flushRemaining for the index and
 * collectProperties, resolveLargeValues and buildRowBytes for the rows.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.Comparison;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.collections.generic.SortedList;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;

import java.util.Comparator;

/**
 * Holds one table's header, index and writer state; the build methods share the header and index
 * header with the incremental writer.
 */
class MapiTableWriter {
    /**
     * Page store that holds the header page, heap-stored values and index pages for this table.
     */
    private final NdbPageManager container;
    /**
     * Index from row key to the row's position, stored as four bytes.
     */
    private final BlockTree blockIndex;
    private final NdbDoer ndb;
    private final Pointer rootEntry;
    /**
     * Subnode entries created for out-of-row values by copyPropertiesWithOverrides and
     * serializeProperties; they are written by appendRootEntry in closeWriter and then cleared.
     */
    private final IGenericList<NodeEntry> pendingEntries = new List<NodeEntry>();
    private TableHeader tableHeader;
    /**
     * Starts at the number of index entries; writeRecord stores the value before incrementing it
     * as the new row's position.
     */
    private int rowCount;
    /**
     * Null until startWriting or the first writeRecord; closeWriter uses it only when set and then
     * resets it to null.
     */
    private BlockWriter blockWriter;
    /**
     * Set by startWriting; appendRootEntry updates existing subnodes in place only when this is
     * true.
     */
    private boolean initialized;

    /**
     * Only container is checked for null. The header is read from the page whose id
     * container.getNextId() returns, and the index is opened at that header's row index id. The
     * starting rowCount is the number of entries the index enumerates.
     */
    public MapiTableWriter(NdbPageManager container, Pointer rootEntry, NdbProvider provider) {
        ArgumentGuard.checkNotNull(container, "");
        this.container = container;
        this.ndb = provider.getNdb();
        this.rootEntry = rootEntry;

        this.tableHeader = readTableHeader(container.getNextId());
        this.blockIndex = new BlockTree(container, this.tableHeader.getRowIndexId());
        this.rowCount = this.blockIndex.enumerate().getCount();
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final TableHeader getTableHeader() {
        return tableHeader;
    }

    public final PackedIndex getRootStorage() {
        return container.getNode();
    }

    /**
     * A pageSize of -1 means the limit is the current rowCount.
     */
    public final IGenericEnumerator<Long> iterateRowIds(int pageSize) {
        return new RowIdEnumerator(this, pageSize);
    }

    /**
     * rowCount is the row to start from when rows live in subnode blocks (see seekRow). pageSize
     * -1 means all rows. A non-null rowFilter keeps only rows whose first four bytes, read as a
     * PackedIndex, have a type in the list.
     */
    public final IGenericEnumerator<RowRecord> iterateRowData(int rowCount, int pageSize, IGenericList<Integer> rowFilter) {
        return new RecipientEnumerator(this, rowCount, pageSize, rowFilter);
    }

    /**
     * With an empty override collection, every out-of-row value is read again from otherTable and
     * stored in this table.
     */
    public final byte[] copyProperties(MapiTableWriter otherTable, byte[] rowData) {
        MapiPropertyCollection emptyProps = new MapiPropertyCollection();
        return copyPropertiesWithOverrides(otherTable, rowData, emptyProps);
    }

    /**
     * Works on a clone so the references in rowData stay readable while the copy is changed. For
     * each column whose bitmap bit is set, reference types 0x1e, 0x1f and 0x0102 get their value
     * from the override with the same tag, or else from otherTable. The value is then stored again
     * in this table and the new reference replaces the 4 bytes at the column offset. For example,
     * a 0x1f column at offset 12 with heap id 0x40 gets otherTable's page 0x40 appended here, and
     * the new id is written into bytes 12 to 15.
     */
    public final byte[] copyPropertiesWithOverrides(MapiTableWriter otherTable, byte[] rowData, MapiPropertyCollection overrideProperties) {
        byte[] newRowData = (byte[]) Array.unboxing((Array) Array.boxing(rowData).deepClone());

        for (ColumnDescriptor column : getTableHeader().getColumns()) {
            if (isCellPresent(column, rowData)) {
                switch (column.getType()) {
                    case 0x1e:
                    case 0x1f:
                    case 0x0102:
                        // The 32-bit value at the column offset names either a heap item (node
                        // type 0) or a subnode node id.
                        PropertyValueRef propertyValueRef = new PropertyValueRef(BitConverter.toUInt32(rowData, column.getOffset() & 0xFFFF));
                        if (propertyValueRef.getNodeId().getType() == 0) {
                            // value kept in the heap rather than in a subnode
                            byte[] externalValue;

                            if (overrideProperties.containsKey(column.getTag() & 0xFFFFFFFFL)) {
                                externalValue = overrideProperties.get_Item(column.getTag() & 0xFFFFFFFFL).getData();
                            } else {
                                externalValue = otherTable.container.readPage(propertyValueRef.getHeapId());
                            }
                            byte[] data;
                            // A zero heap id writes four zero bytes and appends nothing, even when
                            // an override was found.
                            if ((propertyValueRef.getHeapId() & 0xFFFFFFFFL) != 0L) {
                                data = BitConverter.getBytesUInt32(container.appendItem(externalValue));
                            } else {
                                data = new byte[4];
                            }

                            ArrayCopier.copy(Array.boxing(data), 0, Array.boxing(newRowData), column.getOffset() & 0xFFFF, data.length);
                        } else {
                            byte[] externalValue;
                            if (overrideProperties.containsKey(column.getTag() & 0xFFFFFFFFL)) {
                                externalValue = overrideProperties.get_Item(column.getTag() & 0xFFFFFFFFL).getData();
                            } else {
                                PackedIndex packedIndex = propertyValueRef.getNodeId();
                                // When otherTable has a zero root entry there are no subnodes to
                                // read, so createEntry receives null.
                                externalValue = (otherTable.rootEntry.getRaw() != 0L) ? otherTable.ndb.readSubnode(otherTable.rootEntry, packedIndex) : null;
                            }

                            NodeEntry entry = ndb.createEntry(externalValue);

                            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(entry.getNodeId().getValue())), 0, Array.boxing(newRowData), column.getOffset() & 0xFFFF, 4);
                            // The new entry is only queued here; it reaches storage in closeWriter
                            // through appendRootEntry.
                            pendingEntries.addItem(entry);
                        }

                        break;

                    default:
                        // A fixed-size value is replaced only by an override, copying getSize
                        // bytes; otherwise the cloned bytes are kept.
                        if (overrideProperties.containsKey(column.getTag() & 0xFFFFFFFFL)) {
                            ArrayCopier.copy(Array.boxing(overrideProperties.get_Item(column.getTag() & 0xFFFFFFFFL).getData()), 0, Array.boxing(newRowData), column.getOffset() & 0xFFFF, column.getSize() & 0xFF);
                        }
                        break;
                }
            }
        }

        return newRowData;
    }

    /**
     * Creates a new BlockWriter preloaded with the existing rows. A type 0 rows reference loads
     * the heap page as raw data, type 0x1f loads the subnode under the container's node, and a
     * null or zero reference leaves it empty. Call this before writeRecord to keep the existing
     * rows, because writeRecord alone starts an empty writer.
     */
    public final void startWriting() {
        blockWriter = new BlockWriter(ndb);

        if ((tableHeader.getRowsReference() != null) && (tableHeader.getRowsReference().getId() & 0xFFFFFFFFL) != 0L) {
            if (tableHeader.getRowsReference().getType() == 0) {
                if ((tableHeader.getRowsReference().getId() & 0xFFFFFFFFL) != 0L) {
                    byte[] data = container.readPage(tableHeader.getRowsReference().getId());
                    blockWriter.loadData(data);
                }
            } else if (tableHeader.getRowsReference().getType() == 0x1f) {
                blockWriter.loadNode(container.getNode(), tableHeader.getRowsReference().getNodeId());
            }
        }

        initialized = true;
    }

    /**
     * The row's first four bytes, read as a signed int, become the index key, and the value is the
     * row's position. For example, in a table holding 10 rows the next two writes get positions 10
     * and 11, and the row bytes are appended in that same order.
     */
    public final void writeRecord(byte[] rowData) {
        int dword = BitConverter.toInt32(rowData, 0);
        DecimalHelper key = DecimalHelper.fromInt32(dword).copy();
        byte[] value = BitConverter.getBytesUInt32(this.rowCount & 0xFFFFFFFFL);
        blockIndex.put(key.copy(), value);

        this.rowCount++;

        if (blockWriter == null) {
            blockWriter = new BlockWriter(ndb);
        }
        blockWriter.append(rowData);
    }

    /**
     * Keeps only properties that match a column, moves values that cannot sit in the row into
     * storage, and returns the packed row bytes.
     */
    public final byte[] serializeProperties(MapiPropertyCollection messageProperties) {
        SortedList<Long, CellValue> sortedProperties = collectProperties(messageProperties);

        for (CellValue property : sortedProperties.getValues()) {
            // isLargeValue values are appended to the container, and their data becomes the 4-byte
            // id so buildRowBytes copies the reference.
            if (property.isLargeValue() && !property.isWritten()) {
                property.setDataFromLong(container.appendItem(property.getData()));
            } else if (property.getTag() == 0x0037001f && !property.isWritten()) { // this tag is cut to a fixed 512-byte buffer
                // Reached only when this value is longer than 3580 bytes, because shorter values
                // of its type already count as large. Only the first 512 bytes are kept, and the
                // stored data becomes a 4-byte id, so the subnode step below does not apply.
                byte[] buffer = new byte[512];
                ArrayCopier.copy(Array.boxing(property.getData()), 0, Array.boxing(buffer), 0, Array.boxing(buffer).getLength());
                property.setDataFromLong(container.appendItem(buffer));
            }

            // The low 16 bits of a tag hold the value type.
            int valueType = (int) (property.getTag() & 0xFFFF);
            // Reference-type values over 3580 bytes skip the heap branch above and go into a new
            // subnode. The subnode's node id replaces the data, and the entry waits in
            // pendingEntries.
            if (((valueType == 0x0102) || (valueType == 0x1f) || (valueType == 0x1e)) && property.getData().length > 3580) {
                NodeEntry entry = ndb.createEntry(property.getData());

                property.setDataFromLong(entry.getNodeId().getValue());
                this.pendingEntries.addItem(entry);
            }
        }

        return buildRowBytes(sortedProperties);
    }

    /**
     * pendingEntries are written together with the finished row block before the index is flushed.
     * The index header is then written back at the header's row index id, and the page is
     * committed last.
     */
    public final void closeWriter() {
        if (blockWriter != null) {
            appendRootEntry(pendingEntries);

            pendingEntries.clear();
            blockWriter = null;
        }

        blockIndex.flush();

        this.container.writePage(this.tableHeader.getRowIndexId(), blockIndex.getHeader().toBytes());
        this.container.commitPage();
    }

    /**
     * Returns null when the cell's bitmap bit is clear, and also for column types not listed here.
     * Type 3 and 0xb values are widened to eight bytes: a 0xb column whose byte is 1 gives the
     * 8-byte encoding of 1. Reference types return the stored value itself.
     */
    public final byte[] readPropertyValue(ColumnDescriptor column, byte[] rowData) {
        if (column == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }

        if (rowData == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }

        if (!isCellPresent(column, rowData)) {
            return null;
        }

        switch (column.getType()) {
            case 3:
                return BitConverter.getBytesInt64(BitConverter.toUInt32(rowData, column.getOffset() & 0xFFFF) & 0xFFFFFFFFL);
            case 0xb:
                return BitConverter.getBytesInt64(rowData[column.getOffset() & 0xFFFF] & 0xFF);
            case 0x1e:
            case 0x1f:
            case 0x102:
                PropertyValueRef propertyValueRef = new PropertyValueRef(BitConverter.toUInt32(rowData, column.getOffset() & 0xFFFF));
                if (propertyValueRef.getNodeId().getType() == 0) {
                    return container.readPage(propertyValueRef.getHeapId());
                } else {
                    PackedIndex packedIndex = propertyValueRef.getNodeId();
                    return (rootEntry.getRaw() != 0L) ? ndb.readSubnode(rootEntry, packedIndex) : null;
                }
            case 0x40:
                return BitConverter.getBytesInt64(BitConverter.toUInt64(rowData, column.getOffset() & 0xFFFF));
        }

        return null;
    }

    final Pointer buildTable(IGenericList<MapiPropertyCollection> recipients) {
        // Works on a copy of the root storage node, so nothing in container changes. With no
        // recipients, only that copy is committed.
        byte[] ndbStream = ndb.readNode(getRootStorage());
        NdbPageManager pageManager = new NdbPageManager(ndbStream, ndb);

        if (recipients.size() == 0) {
            return pageManager.commitPage();
        }

        // update index
        Dictionary<DecimalHelper, Object> blockIndex = new Dictionary<DecimalHelper, Object>();
        Dictionary<DecimalHelper, Object> blockData = new Dictionary<DecimalHelper, Object>();

        int pos = 0;
        // Each index entry takes key size plus value size bytes, for example 4 + 4 = 8.
        int blockHeaderSize = (this.blockIndex.getHeader().getKeySize() & 0xFF) + (this.blockIndex.getHeader().getValueSize() & 0xFF);
        DecimalHelper maxKey = DecimalHelper.fromInt32(0).copy();
        for (int i = 0; i < recipients.size(); i++) {
            DecimalHelper key = DecimalHelper.fromInt32(recipients.get_Item(i).get_Item(0x67f20003L).getInt32()).copy();
            // maxKey starts at the first key. After each leaf flush it becomes the first key of
            // the next leaf.
            if (i == 0) {
                key.copyTo(maxKey);
            }

            // pos counts the bytes already in the current leaf, and the box adds the incoming
            // entry. With 8-byte entries, the first leaf is written holding 448 entries when the
            // 449th arrives, because 8 * 449 = 3592 exceeds 0xE00.
            int[] posBox = new int[] { blockHeaderSize + pos };
            DecimalHelper[] maxKeyBox = new DecimalHelper[] { maxKey };
            flushBlock(blockIndex, blockData, blockHeaderSize, key.copy(), pageManager, posBox, maxKeyBox);
            pos = posBox[0];
            maxKey = maxKeyBox[0];
            // Each key maps to its position i, which matches the order rows are concatenated
            // below.
            blockData.addItem(key.copy(), BitConverter.getBytesUInt32(i & 0xFFFFFFFFL));
        }

        flushRemaining(blockIndex, blockData, blockHeaderSize, maxKey.copy(), pageManager);

        byte[] rowBuf = null;
        for (MapiPropertyCollection recipient : recipients) {
            SortedList<Long, CellValue> recipientProps = collectProperties(recipient);
            // Stores out-of-row values in the new page set before the row bytes are built.
            resolveLargeValues(recipientProps, pageManager);

            rowBuf = ByteArrays.concat(rowBuf, buildRowBytes(recipientProps));
        }

        // All rows go into one heap item, with no per-page padding.
        long blockId = pageManager.appendItem(rowBuf);

        long headerId = pageManager.getNextId();
        TableHeader tableHeader = getTableHeader();
        tableHeader.setRowsId(blockId);
        // The header is written at a new id with its rows id pointing at that heap item.
        pageManager.writePageInternal(headerId, tableHeader.toBytes(), false);

        return pageManager.commitPage();
    }

    final NodeEntry buildRecipientTable(MapiRecipientCollection recipients) {
        // Id given to the returned NodeEntry.
        long recipientRdId = 1682L;
        MapiProperty rowId;
        MapiProperty rowVersion;
        KeyValuePair<PackedIndex, Pointer> nid;

        nid = new KeyValuePair<PackedIndex, Pointer>();
        byte[] ndbStream = ndb.readNode(getRootStorage());
        NdbPageManager pageManager = new NdbPageManager(ndbStream, ndb);

        // Recipient keys start at 0x2d and rise by 3: 0x2d, 0x30, 0x33 and so on.
        DecimalHelper rowKey = DecimalHelper.fromInt32(0x2d).copy();

        byte[] rowBuf = null;

        // With no recipients, the copied page set is committed and the entry's size is the page
        // manager size alone.
        if (recipients.size() == 0) {
            return createRowEntry(recipientRdId, pageManager, nid.Clone(), rowBuf);
        }

        // May replace tableHeader, so every later step uses the widened column layout.
        defineColumns(recipients);

        // the column set may have changed, so the header is written again
        pageManager.writePage(pageManager.getNextId(), getTableHeader().toBytes());

        // update index
        Dictionary<DecimalHelper, Object> blockIndex = new Dictionary<DecimalHelper, Object>();
        Dictionary<DecimalHelper, Object> blockData = new Dictionary<DecimalHelper, Object>();

        int pos = 0;
        int blockHeaderSize = (this.blockIndex.getHeader().getKeySize() & 0xFF) + (this.blockIndex.getHeader().getValueSize() & 0xFF);
        // The first leaf's index key is the first key, 0x2d.
        DecimalHelper maxKey = rowKey.copy();
        DecimalHelper[] maxKeyBox = new DecimalHelper[] { maxKey };

        for (int i = 0; i < recipients.size(); i++) {
            int[] posBox = new int[] { blockHeaderSize + pos };
            flushBlock(blockIndex, blockData, blockHeaderSize, rowKey.copy(), pageManager, posBox, maxKeyBox);
            pos = posBox[0];
            maxKey = maxKeyBox[0];

            blockData.addItem(rowKey.copy(), BitConverter.getBytesUInt32(i & 0xFFFFFFFFL));

            // The row id and row version are set on the caller's recipient objects, so
            // collectProperties later puts them in the rows, and each row's key matches its index
            // entry.
            rowId = MapiProperty.createMapiPropertyFromLong(0x67f20003L, DecimalHelper.toUInt32(rowKey));
            recipients.get_Item(i).setProperty(rowId);

            rowVersion = MapiProperty.createMapiPropertyFromLong(0x67f30003L, ndb.getHeader().getRowVersion());
            recipients.get_Item(i).setProperty(rowVersion);

            DecimalHelper.add(rowKey, DecimalHelper.fromInt32(3)).copyTo(rowKey); // multiple of 3
        }

        flushRemaining(blockIndex, blockData, blockHeaderSize, maxKey.copy(), pageManager);

        // build rows and write to container
        int rowSize = tableHeader.getGroupOffsets()[3];
        // For example, with rowSize 100, 8176 / 100 gives 81 rows per page and 8176 - 8100 = 76
        // bytes of padding.
        int rowsPerPage = 0x1FF0 / (rowSize & 0xFFFF);
        int padding = 0x1FF0 - (rowsPerPage * (rowSize & 0xFFFF));
        int i = 0;

        for (MapiRecipient recipient : recipients) {
            SortedList<Long, CellValue> recipientProps = collectProperties(recipient.getProperties());
            resolveLargeValues(recipientProps, pageManager);

            rowBuf = ByteArrays.concat(rowBuf, buildRowBytes(recipientProps));

            i++;

            // Padding is added after each full page, but not when the page just filled holds the
            // last recipient.
            if (i == rowsPerPage && i != recipients.size()) {
                byte[] endPadding = new byte[padding];
                rowBuf = ByteArrays.concat(rowBuf, endPadding);
                i = 0;
            }
        }

        // The pair's key is the new subnode's node id, and its value supplies the offset used by
        // createRowEntry.
        ndb.writeSubnode(rowBuf).CloneTo(nid);
        PropertyValueRef propertyValueRef = new PropertyValueRef(nid.getKey().getValue());

        long headerId = pageManager.getNextId();
        TableHeader tableHeader = this.tableHeader;
        // The header's rows id now names the subnode that holds the rows.
        tableHeader.setRowsId(propertyValueRef.getNodeId().getValue());
        pageManager.writePage(headerId, tableHeader.toBytes());

        return createRowEntry(recipientRdId, pageManager, nid.Clone(), rowBuf);
    }

    // adds a column for each recipient property the table does not have yet
    private void defineColumns(MapiRecipientCollection recipients) {
        // Starts from the existing column tags. Across recipients, the first property seen with a
        // new tag becomes the new column. Tags 0x0FF60102 and 0x30000003 never become columns.
        Dictionary<Long, Object> knownTags = new Dictionary<Long, Object>();
        ColumnDescriptor[] existingColumns = tableHeader.getColumns();
        for (ColumnDescriptor column : existingColumns) {
            knownTags.addItem(Long.valueOf(column.getTag() & 0xFFFFFFFFL), null);
        }

        List<MapiProperty> newProperties = new List<MapiProperty>();
        for (MapiRecipient recipient : recipients) {
            for (MapiProperty property : (IGenericCollection<MapiProperty>) recipient.getProperties().getValues()) {
                if (!knownTags.containsKey(property.getTag()) && property.getTag() != 0x0FF60102L
                        && property.getTag() != 0x30000003L) {
                    newProperties.addItem(property);
                    knownTags.addItem(Long.valueOf(property.getTag()), null);
                }
            }
        }

        // With nothing new the header is left as it is.
        if (newProperties.size() == 0) {
            return;
        }

        IGenericList<Long> eightByteTags = new List<Long>();
        IGenericList<Long> fourByteTags = new List<Long>();
        IGenericList<Long> twoByteTags = new List<Long>();
        IGenericList<Long> oneByteTags = new List<Long>();
        // Reduced for each property whose value size is not 1, 2, 4 or 8 and that is not large;
        // such a property gets no column.
        int addedCount = newProperties.size();
        for (MapiProperty property : newProperties) {
            if (property.getData() == null) {
                continue;
            }

            CellValue cell = new CellValue(property.getTag(), property.getData());
            int valueSize = property.getValueSize();
            // values stored outside the row take a 4-byte reference
            if (!cell.isLargeValue() && valueSize != 4) {
                if (valueSize == 8) {
                    eightByteTags.addItem(cell.getTag());
                    continue;
                }
                if (valueSize == 2) {
                    twoByteTags.addItem(cell.getTag());
                    continue;
                }
                if (valueSize == 1) {
                    oneByteTags.addItem(cell.getTag());
                    continue;
                }
                addedCount--;
                continue;
            }
            fourByteTags.addItem(cell.getTag());
        }

        // Existing columns are grouped by size along with the new ones. Offsets and bit indices
        // are therefore recomputed for every column, and within each group new tags come before
        // old ones.
        for (ColumnDescriptor column : tableHeader.getColumns()) {
            switch (column.getSize()) {
                case 1:
                    oneByteTags.addItem(column.getTag() & 0xFFFFFFFFL);
                    break;
                case 2:
                    twoByteTags.addItem(column.getTag() & 0xFFFFFFFFL);
                    break;
                case 4:
                    fourByteTags.addItem(column.getTag() & 0xFFFFFFFFL);
                    break;
                case 8:
                    eightByteTags.addItem(column.getTag() & 0xFFFFFFFFL);
                    break;
                default:
                    break;
            }
        }

        TableHeader newHeader = new TableHeader((byte) ((tableHeader.getColumnCount() & 0xFF) + addedCount), tableHeader.getRowIndexId(), tableHeader.getRowsReference().getId());
        // [0] ends the 8- and 4-byte values, [1] ends the 2-byte values, [2] ends the 1-byte
        // values and starts the bitmap, and [3] is the row size, with one bitmap bit per column.
        // For example, 2 eight-byte, 5 four-byte, 1 two-byte and 3 one-byte columns give 36, 38,
        // 41 and 41 + ceil(11/8) = 43.
        newHeader.getGroupOffsets()[0] = eightByteTags.size() * 8 + fourByteTags.size() * 4;
        newHeader.getGroupOffsets()[1] = (newHeader.getGroupOffsets()[0] & 0xFFFF) + twoByteTags.size() * 2;
        newHeader.getGroupOffsets()[2] = (newHeader.getGroupOffsets()[1] & 0xFFFF) + oneByteTags.size();
        newHeader.getGroupOffsets()[3] = (int) (newHeader.getGroupOffsets()[2] + MathHelper.ceiling((eightByteTags.size() + fourByteTags.size() + twoByteTags.size() + oneByteTags.size()) / 8.0));

        // row id and row version always come first
        List<ColumnDescriptor> columns = new List<ColumnDescriptor>();
        // Row id sits at offset 0 with bit 0 and row version at offset 4 with bit 1. They are
        // removed from the 4-byte list so they are not placed twice, and the 8-byte group begins
        // at offset 8.
        columns.addItem(new ColumnDescriptor(0x67f20003L, 0, (byte) 4, (byte) 0));
        columns.addItem(new ColumnDescriptor(0x67f30003L, 4, (byte) 4, (byte) 1));
        fourByteTags.removeItem(0x67f20003L);
        fourByteTags.removeItem(0x67f30003L);

        // Single-element arrays let addColumnGroup advance the running counters across all four
        // calls.
        int[] columnIndex = new int[] { 2 };
        int[] offset = new int[] { 8 };
        int[] bitIndex = new int[] { 2 };

        // 8-byte group
        addColumnGroup(columns, columnIndex, offset, eightByteTags, 8, bitIndex);

        // 4-byte group
        addColumnGroup(columns, columnIndex, offset, fourByteTags, 4, bitIndex);

        // 2-byte group
        addColumnGroup(columns, columnIndex, offset, twoByteTags, 2, bitIndex);

        // 1-byte group
        addColumnGroup(columns, columnIndex, offset, oneByteTags, 1, bitIndex);

        // Header order is by tag while offsets follow group order; buildRowBytes sorts by offset
        // again to fill rows.
        columns.sort(new Comparison() {
            public int compareColumns(ColumnDescriptor x, ColumnDescriptor y) {
                return NumberFormatter.compare(x.getTag(), y.getTag());
            }

            @Override
            public int invoke(Object x, Object y) {
                return compareColumns((ColumnDescriptor) x, (ColumnDescriptor) y);
            }
        });

        for (int index = 0; index < columns.size(); index++) {
            newHeader.getColumns()[index] = columns.get_Item(index);
        }

        tableHeader = newHeader;
    }

    /**
     * Places each tag at the running offset with the next bit index. For example, offset 8 with
     * two 8-byte tags gives offsets 8 and 16 and leaves the offset at 24.
     */
    private static void addColumnGroup(List<ColumnDescriptor> columns, int[] columnIndex, int[] offset, IGenericList<Long> columnIds, int size, int[] bitIndex) {
        for (long columnId : columnIds) {
            columns.addItem(new ColumnDescriptor(columnId & 0xFFFFFFFFL, offset[0] & 0xFFFF, (byte) size, (byte) bitIndex[0]));
            columnIndex[0]++;
            bitIndex[0]++;
            offset[0] += size;
        }
    }

    /**
     * Commits the page manager and uses the resulting pointer as the block reference. The entry's
     * size is the page manager size plus the row buffer length, or 0 when there is no buffer.
     */
    private static NodeEntry createRowEntry(long id, NdbPageManager pageManager, KeyValuePair<PackedIndex, Pointer> nid, byte[] rowBuf) {
        Pointer blockRef = pageManager.commitPage();
        NodeEntry rowEntry = new NodeEntry(id, blockRef.getRaw(), nid.getValue().getOffset(), 0);
        rowEntry.setSize(pageManager.getSize() + (rowBuf == null ? 0 : rowBuf.length));
        return rowEntry;
    }

    /**
     * messages.get_Item(i) supplies the key and row id for the i-th collection.
     * messages.get_Item(0) is read before the empty check, so messages must not be empty.
     */
    final NodeEntry buildMessageTable(IGenericCollection<MapiPropertyCollection> recipients, IGenericList<NodeEntry> messages) {
        long messageRdId = 0x671L;
        DecimalHelper rowKey;
        byte[] rowBuf;
        KeyValuePair<PackedIndex, Pointer> nid;

        nid = new KeyValuePair<PackedIndex, Pointer>();
        // The first message's node id is the first leaf's index key.
        rowKey = DecimalHelper.fromUInt32(messages.get_Item(0).getNodeId().getValue()).copy();

        byte[] ndbStream = ndb.readNode(getRootStorage());
        NdbPageManager pageManager = new NdbPageManager(ndbStream, ndb);

        rowBuf = null;

        if (recipients.size() == 0) {
            return createRowEntry(messageRdId, pageManager, nid.Clone(), rowBuf);
        }

        int pos = 0;
        int blockHeaderSize = (this.blockIndex.getHeader().getKeySize() & 0xFF) + (this.blockIndex.getHeader().getValueSize() & 0xFF);

        // update index
        Dictionary<DecimalHelper, Object> blockIndex = new Dictionary<DecimalHelper, Object>();
        Dictionary<DecimalHelper, Object> blockData = new Dictionary<DecimalHelper, Object>();

        DecimalHelper[] rowKeyBox = new DecimalHelper[] { rowKey };

        for (int i = 0; i < recipients.size(); i++) {
            int[] posBox = new int[] { blockHeaderSize + pos };
            // Same leaf accounting as in buildTable, keyed by message node ids.
            flushBlock(blockIndex, blockData, blockHeaderSize, DecimalHelper.fromUInt32(messages.get_Item(i).getNodeId().getValue()).copy(), pageManager, posBox, rowKeyBox);
            pos = posBox[0];
            rowKey = rowKeyBox[0];

            blockData.addItem(DecimalHelper.fromUInt32(messages.get_Item(i).getNodeId().getValue()).copy(), BitConverter.getBytesInt32(i));
        }

        flushRemaining(blockIndex, blockData, blockHeaderSize, rowKey.copy(), pageManager);

        // build rows and write to container
        int rowSize = tableHeader.getGroupOffsets()[3];
        int rowsPerPage = 0x1FF0 / (rowSize & 0xFFFF);
        int padding = 0x1FF0 - (rowsPerPage * (rowSize & 0xFFFF));
        int i = 0;
        int j = 0;
        for (MapiPropertyCollection message : recipients) {
            SortedList<Long, CellValue> rowData = collectProperties(message);

            // Unlike buildRecipientTable, row id and version are added to the collected cells, not
            // to the caller's collections.
            MapiProperty rowId = MapiProperty.createMapiPropertyFromLong(0x67f20003L, messages.get_Item(j).getNodeId().getValue() & 0xFFFFFFFFL);
            rowData.addItem(rowId.getTag(), new CellValue(rowId.getTag(), rowId.getData()));

            MapiProperty rowVerSion = MapiProperty.createMapiPropertyFromLong(0x67f30003L, ndb.getHeader().getRowVersion() & 0xFFFFFFFFL);
            rowData.addItem(rowVerSion.getTag(), new CellValue(rowVerSion.getTag(), rowVerSion.getData()));

            resolveLargeValues(rowData, pageManager);

            rowBuf = ByteArrays.concat(rowBuf, buildRowBytes(rowData));

            i++;

            // Here padding follows every full page, including the last one.
            if (i == rowsPerPage) {
                byte[] endPadding = new byte[padding];
                rowBuf = ByteArrays.concat(rowBuf, endPadding);
                i = 0;
            }

            j++;
        }

        ndb.writeSubnode(rowBuf).CloneTo(nid);
        PropertyValueRef propertyValueRef = new PropertyValueRef(nid.getKey().getValue());

        long headerId = pageManager.getNextId();
        TableHeader tableHeader = this.tableHeader;
        tableHeader.setRowsId(propertyValueRef.getNodeId().getValue());
        pageManager.writePage(headerId, tableHeader.toBytes());

        return createRowEntry(messageRdId, pageManager, nid.Clone(), rowBuf);
    }

    // writes out the current leaf block once it has grown past its limit
    private void flushBlock(Dictionary<DecimalHelper, Object> blockIndex, Dictionary<DecimalHelper, Object> blockData, int blockHeaderSize, DecimalHelper rowKey, NdbPageManager pageManager, int[] pos, DecimalHelper[] maxKey) {
        // pos includes the incoming entry. Once it passes 0xE00, the current entries are written
        // as a level-0 leaf and indexed under maxKey. pos then resets to one entry's size, for the
        // entry the caller adds next.
        if (pos[0] > 0xE00) {
            BlockTree.PageBucket block = new BlockTree.PageBucket((int) blockHeaderSize, blockData);
            long index = pageManager.appendItem(block.toBytes(this.blockIndex.getHeader().getKeySize(), (byte) 0));
            // The key is copied because maxKey[0] is overwritten in place just below and is shared
            // with the caller.
            blockIndex.addItem(maxKey[0].copy(), TypeHelper.box(index));

            pos[0] = blockHeaderSize;
            blockData.clear();

            // The incoming key becomes the index key of the leaf that starts now.
            rowKey.copyTo(maxKey[0]);
        }
    }

    private void flushRemaining(Dictionary<DecimalHelper, Object> blockIndex, Dictionary<DecimalHelper, Object> data, int blockHeaderSize, DecimalHelper maxKey, NdbPageManager pageManager) {
        byte[] block;
        // If no leaf has been written, the remaining entries themselves become the root leaf.
        if (blockIndex.size() == 0) {
            block = new BlockTree.PageBucket((int) blockHeaderSize, data).toBytes(this.blockIndex.getHeader().getKeySize(), (byte) 0);
        } else {
            if (data.size() != 0) {
                BlockTree.PageBucket page = new BlockTree.PageBucket((int) blockHeaderSize, data);
                long pageId = pageManager.appendItem(page.toBytes(this.blockIndex.getHeader().getKeySize(), (byte) 0));
                blockIndex.addItem(maxKey.copy(), TypeHelper.box(pageId));
            }

            // Otherwise the final leaf, if it has entries, is indexed too. The tree gains one
            // level, and a level-1 block mapping each leaf key to a 4-byte page id becomes the
            // root; no deeper levels are built.
            this.blockIndex.getHeader().addLevel();

            int subNodeSize = (this.blockIndex.getHeader().getKeySize() & 0xFF) + 4;
            BlockTree.PageBucket block1 = new BlockTree.PageBucket(subNodeSize, blockIndex);

            block = block1.toBytes(this.blockIndex.getHeader().getKeySize(), (byte) 1);
        }

        // The index header records the appended root and is written at the header's row index id.
        long offset = pageManager.appendItem(block);
        this.blockIndex.getHeader().setRootId(offset);

        pageManager.writePage(getTableHeader().getRowIndexId(), this.blockIndex.getHeader().toBytes());
    }

    /**
     * The root entry's block is freed only when the pointer is non-zero.
     */
    final void release() {
        container.releasePage();
        if (!rootEntry.isZero()) {
            ndb.freeBlock(rootEntry);
        }
    }

    /**
     * Packs one 0/1 byte per bit, most significant bit first, and only the value 1 sets a bit. For
     * example, nine bits 1,0,0,0,0,0,0,0,1 give two bytes, 0x80 and 0x80.
     */
    private static byte[] packBits(byte[] bits) {
        byte[] packed = new byte[bits.length / 8 + (bits.length % 8 != 0 ? 1 : 0)];

        int j = 0;
        int b = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 1) {
                packed[j] |= (byte) (1 << (7 - b));
            }

            if (++b == 8) {
                b = 0;
                j++;
            }
        }

        return packed;
    }

    private byte[] buildRowBytes(SortedList<Long, CellValue> rowData) {
        int rowSize = tableHeader.getGroupOffsets()[3] & 0xFFFF;
        int bitmapOffset = tableHeader.getGroupOffsets()[2] & 0xFFFF;
        int bitmapSize = rowSize - bitmapOffset;
        // One slot per bitmap bit, that is, eight slots per bitmap byte.
        byte[] bitmap = new byte[(new byte[bitmapSize]).length * 8];
        byte[] result = new byte[rowSize];

        // Columns are visited by unsigned 16-bit offset.
        SortedList<Integer, ColumnDescriptor> sortedColumns = new SortedList<Integer, ColumnDescriptor>(ColumnIndexComparer.create());
        for (ColumnDescriptor column : tableHeader.getColumns()) {
            sortedColumns.addItem(Integer.valueOf(column.getOffset()), column);
        }

        for (ColumnDescriptor currentTable : sortedColumns.getValues()) {
            CellValue[] value = new CellValue[1];
            rowData.tryGetValue(currentTable.getTag() & 0xFFFFFFFFL, value);
            CellValue matchedProperty = value[0];

            // matched non-null property
            if (matchedProperty != null && matchedProperty.getData() != null) {
                bitmap[currentTable.getBitIndex() & 0xFF] = 1;

                ArrayCopier.copy(Array.boxing(matchedProperty.getData()), 0, Array.boxing(result), currentTable.getOffset() & 0xFFFF, currentTable.getSize() & 0xFF);
            }
        }

        byte[] newBitmap = packBits(bitmap);
        // The packed bitmap fills the row from groupOffsets[2] to the end.
        ArrayCopier.copy(Array.boxing(newBitmap), 0, Array.boxing(result), bitmapOffset, bitmapSize);

        return result;
    }

    private void appendRootEntry(IGenericList<NodeEntry> entries) {
        // Completes the row block and gets its pointer.
        Pointer offset = blockWriter.finish();
        // An existing subnode rows reference, opened by startWriting, is updated together with the
        // pending entries.
        if (initialized && tableHeader.getRowsReference().getType() == 0x1f) {
            ndb.updateSubnodes(entries, offset, container.getNode(), tableHeader.getRowsReference().getNodeId());
        } else {
            PackedIndex nid;
            // allocateNodeId followed by getLastNodeId reads back the type 0x1f id just allocated.
            ndb.allocateNodeId((short) 0x1f);

            nid = ndb.getLastNodeId((short) 0x1f);

            NodeEntry ndbEntry = new NodeEntry(nid.getValue(), offset.getRaw(), 0L, ndb.getParentNodeId());
            // The new node becomes the rows reference and is written with the pending entries
            // under the container's node.
            tableHeader.getRowsReference().setNodeId(ndbEntry.getNodeId());

            entries.addItem(ndbEntry);
            ndb.writeSubnodes(entries, container.getNode());

            long headerId = container.getNextId();
            // The header is written again so the changed rows reference is stored.
            container.writePage(headerId, tableHeader.toBytes());
        }
    }

    private TableHeader readTableHeader(long blockAllocationTable) {
        // Layout: byte 1 holds the column count, bytes 2 to 9 hold four uint16 group offsets, byte
        // 10 holds the uint32 row index id, byte 14 holds the rows reference, and 8-byte column
        // descriptors start at byte 22. For example, column 3 uses bytes 46 to 53.
        byte[] pageData = container.readPage(blockAllocationTable);

        TableHeader tableHeader = new TableHeader(pageData[1], BitConverter.toUInt32(pageData, 10), BitConverter.toUInt32(pageData, 14));
        tableHeader.getGroupOffsets()[0] = BitConverter.toUInt16(pageData, 2);
        tableHeader.getGroupOffsets()[1] = BitConverter.toUInt16(pageData, 4);
        tableHeader.getGroupOffsets()[2] = BitConverter.toUInt16(pageData, 6);
        tableHeader.getGroupOffsets()[3] = BitConverter.toUInt16(pageData, 8);

        for (int i = 0; i < (tableHeader.getColumnCount() & 0xFF); i++) {
            tableHeader.getColumns()[i] = new ColumnDescriptor(BitConverter.toUInt64(pageData, 22 + i * 8));
        }

        return tableHeader;
    }

    /**
     * Bit index b is read from byte groupOffsets[2] + b/8 with mask 1 << (7 - b%8), the same order
     * packBits writes. For example, b = 10 reads mask 0x20 in the second bitmap byte.
     */
    private boolean isCellPresent(ColumnDescriptor column, byte[] rowBuf) {
        return (rowBuf[(getTableHeader().getGroupOffsets()[2] & 0xFFFF) + ((column.getBitIndex() & 0xFF) / 8)] & 0xFF & (1 << (7 - ((column.getBitIndex() & 0xFF) % 8)))) != 0;
    }

    /**
     * For each column, the first property with the same tag and non-empty data becomes a cell
     * keyed by that tag. Properties without a column are dropped, and the cells are sorted by
     * unsigned tag.
     */
    private SortedList<Long, CellValue> collectProperties(MapiPropertyCollection messageProperties) {
        SortedList<Long, CellValue> rowData = new SortedList<Long, CellValue>(UnsignedLongComparer.create());

        for (ColumnDescriptor column : tableHeader.getColumns()) {
            for (MapiProperty property : (IGenericCollection<MapiProperty>) messageProperties.getValues()) {
                if (property.getTag() == column.getTag()) {
                    if (property.getData() != null && property.getData().length != 0) {
                        rowData.addItem(property.getTag(), new CellValue(property.getTag(), property.getData()));

                        break;
                    }
                }
            }
        }

        return rowData;
    }

    /**
     * Applies the heap step of serializeProperties against the given page manager. There is no
     * subnode step here.
     */
    private void resolveLargeValues(SortedList<Long, CellValue> rowData, NdbPageManager pageManager) {
        for (CellValue property : rowData.getValues()) {
            if (property.isLargeValue() && !property.isWritten()) {
                property.setDataFromLong(pageManager.appendItem(property.getData()));
            }
        }
    }

    /**
     * Compares the low 16 bits as unsigned values.
     */
    private static class ColumnIndexComparer implements Comparator {
        public static Comparator<Integer> create() {
            return new ColumnIndexComparer();
        }

        public final int compareIndices(Integer x, Integer y) {
            return ((x & 0xFFFF) > (y & 0xFFFF)) ? 1 : ((x & 0xFFFF) < (y & 0xFFFF)) ? -1 : 0;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareIndices((Integer) x, (Integer) y);
        }
    }

    /**
     * Walks fixed-size rows either in one heap page or across the subnode blocks listed at
     * construction.
     */
    private static class RecipientEnumerator implements IGenericEnumerator {
        private final MapiTableWriter owner;
        private IGenericList<Pointer> streams = new List<Pointer>();
        private int rowSize;
        private RowRecord currentRow;
        private byte[] buffer;
        private int streamIndex;
        private int rowIndex;
        private int returnedCount;
        private int totalCount;
        private IGenericList<Integer> filter;
        private int bufferOffset;

        public RecipientEnumerator(MapiTableWriter owner, int rowCount, int pageSize, IGenericList<Integer> rowFilter) {
            this.owner = owner;

            // An empty table leaves totalCount at 0, so hasNext returns false at once.
            if (this.owner.rowCount == 0) {
                return;
            }

            this.totalCount = (pageSize == -1) ? this.owner.rowCount : pageSize;
            rowSize = this.owner.getTableHeader().getGroupOffsets()[3];
            streamIndex = 0;
            returnedCount = 0;
            rowIndex = 0;
            this.filter = rowFilter;

            // For heap-stored rows, streamIndex moves past the empty streams list, so the
            // enumeration stops at the end of that page.
            if (this.owner.getTableHeader().getRowsReference().getType() == 0) {
                long id = this.owner.getTableHeader().getRowsReference().getId();
                buffer = this.owner.container.readPage(id);
                streamIndex++;
            } else {
                streams = this.owner.ndb.getSubnodeBlocks(this.owner.rootEntry, this.owner.getTableHeader().getRowsReference().getNodeId());
                seekRow(rowCount);
            }
        }

        public final RowRecord current() {
            return currentRow;
        }

        /**
         * This call advances the enumerator; next() only returns the row read here. It stops after
         * totalCount rows or when no more rows can be loaded.
         */
        @Override
        public final boolean hasNext() {
            if (returnedCount == totalCount) {
                return false;
            }

            byte[] currentRowBytes = new byte[rowSize];
            if (filter == null) {
                if (!ensureRowAvailable()) {
                    return false;
                }

                ArrayCopier.copy(Array.boxing(buffer), bufferOffset, Array.boxing(currentRowBytes), 0, rowSize & 0xFFFF);
                rowIndex++;
            } else {
                while (true) {
                    if (!ensureRowAvailable()) {
                        return false;
                    }

                    ArrayCopier.copy(Array.boxing(buffer), bufferOffset, Array.boxing(currentRowBytes), 0, rowSize & 0xFFFF);
                    rowIndex++;

                    // Filtering uses the type of the PackedIndex formed by the row's first four
                    // bytes.
                    short recipientRow = (new PackedIndex(BitConverter.toUInt32(currentRowBytes, 0))).getType();
                    if (filter.containsItem((int) recipientRow)) {
                        break;
                    }
                }
            }

            currentRow = new RowRecord(currentRowBytes, owner);
            returnedCount++;

            return true;
        }

        /**
         * When fewer than rowSize bytes remain, the rest is page padding, so the next block is
         * loaded and reading restarts at row 0. For example, with rowSize 100 and an 8176-byte
         * block, row 81 at offset 8100 has only 76 bytes, so the next block is loaded.
         */
        private boolean ensureRowAvailable() {
            bufferOffset = (rowSize & 0xFFFF) * rowIndex;
            if (buffer.length - bufferOffset < (rowSize & 0xFFFF)) {
                if (!loadNextStream()) {
                    return false;
                }

                rowIndex = 0;
                bufferOffset = (rowSize & 0xFFFF) * rowIndex;
            }

            return true;
        }

        @Override
        public final void reset() {
            throw new NotImplementedException();
        }

        @Override
        public final void dispose() {
            throw new NotImplementedException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return current();
        }

        private boolean loadNextStream() {
            if (streamIndex >= streams.size()) {
                return false;
            }

            buffer = owner.ndb.readBlock(streams.get_Item(streamIndex));
            streamIndex++;

            return true;
        }

        /**
         * Rows per block depend on the format version. For example, with rowSize 100 on a non-0x24
         * header there are 81 rows per block, so start row 200 means block 2, row 38.
         * returnedCount and totalCount both shift by the start row, so pageSize rows can still be
         * returned.
         */
        private void seekRow(int rowCount) {
            int numRowsPerBlock = owner.ndb.getHeader().getFormatVersion() == 0x24 ? 0xFFE8 / (rowSize & 0xFFFF) : 0x1FF0 / (rowSize & 0xFFFF);
            streamIndex = rowCount / numRowsPerBlock;
            rowIndex = rowCount % numRowsPerBlock;

            loadNextStream();
            this.returnedCount = rowCount;
            totalCount += rowCount; // total row count must be adjusted
        }
    }

    private static class RowIdEnumerator implements IGenericEnumerator {
        private final int limit;
        private IGenericEnumerator<KeyValue> entries;
        private long currentId;
        private int count;

        /**
         * entries is created only when the index has a non-zero root id.
         */
        public RowIdEnumerator(MapiTableWriter owner, int pageSize) {
            limit = (pageSize == -1) ? owner.rowCount : pageSize;
            count = 0;

            if ((owner.blockIndex.getHeader().getRootId() & 0xFFFFFFFFL) != 0L) {
                entries = owner.blockIndex.enumerate();
            }
        }

        /**
         * Each successful call counts one id until limit. The id is the key of the entry returned
         * by entries.next(), converted with DecimalHelper.toInt64.
         */
        @Override
        public final boolean hasNext() {
            if (count == limit) {
                return false;
            }

            if (entries.hasNext() && entries.next() != null) {
                currentId = DecimalHelper.toInt64(entries.next().getKey());

                count++;
                return true;
            }

            return false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return currentId();
        }

        public final Long currentId() {
            return currentId;
        }

        @Override
        public final void reset() {
            count = 0;
            entries.reset();
        }

        @Override
        public final void dispose() {
            entries.dispose();
        }
    }

    /**
     * A row cell whose data is either the raw value or, once written, its 4-byte storage id.
     */
    private static class CellValue {
        private final long tag;
        private byte[] data;
        private boolean written;

        public CellValue(long tag, byte[] data) {
            this.tag = tag;
            this.data = data;
            written = false;
        }

        /**
         * A written cell always counts as large because its data is already a 4-byte reference.
         * For example, a 20-byte 0x102 value and a 16-byte value of any other type count as large,
         * while a 4000-byte 0x1f value or an 8-byte fixed value do not.
         */
        final boolean isLargeValue() {
            int type = (int) (getTag() & 0xFFFF);

            if (isWritten()) {
                return true;
            }

            if (type == 0x102 || type == 0x1f || type == 0x1e) {
                if (getData().length <= 3580) {
                    return true;
                }
            } else if (getData().length > 8) {
                return true;
            }

            return false;
        }

        final boolean isWritten() {
            return written;
        }

        final byte[] getData() {
            return data;
        }

        final long getTag() {
            return tag;
        }

        /**
         * Replaces the data with the 4-byte id and marks the cell written, so later passes skip
         * storing it again.
         */
        final void setDataFromLong(long value) {
            data = BitConverter.getBytesUInt32(value);
            written = true;
        }
    }
}
