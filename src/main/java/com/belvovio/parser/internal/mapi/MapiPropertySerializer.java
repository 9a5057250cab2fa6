package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.BitConverter;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

import java.util.Iterator;

class MapiPropertySerializer {
    /**
     * Subnode pointer of the node: read from the context or a subnode lookup when reading, set to
     * the written subnode list when writing, and left empty otherwise.
     */
    private Pointer stream;
    /**
     * Page manager over the property table; it is null when a reading constructor fails under a
     * failure handler or finds no subnode, and then the enumerator yields no rows.
     */
    private NdbPageManager writer;
    /**
     * Patched size written by the embedded-message branch; it is 0 unless that branch ran, and
     * serializeToRecord copies it onto the entry.
     */
    private int offset;
    /**
     * Pointer returned by commitPage after all rows are written; empty until then.
     */
    private Pointer snapshot;

    public final Pointer getStream() {
        return this.stream;
    }

    /**
     * Opens the table of an existing node. Under a handler, a writer failure is reported and
     * leaves writer null, while a subnode-root failure leaves stream empty without a report.
     */
    public MapiPropertySerializer(PackedIndex node, NdbDoer context) {
        this.stream = Pointer.empty();
        this.snapshot = Pointer.empty();

        try {
            this.writer = new NdbPageManager(node, context);
        } catch (RuntimeException ex) {
            if (context.getFailureHandler() == null) {
                throw ex;
            }

            context.getFailureHandler().report(buildFailure(node, ex));
        }

        try {
            this.stream = context.getSubnodeRoot(node);
        } catch (RuntimeException ex) {
            if (context.getFailureHandler() == null) {
                throw ex;
            }
        }
    }

    /**
     * Opens the table stored in the subnode listed under listKey; if findSubnode returns null,
     * writer stays null and stream stays empty.
     */
    public MapiPropertySerializer(Pointer listKey, PackedIndex node, NdbDoer context) {
        this.stream = Pointer.empty();
        this.snapshot = Pointer.empty();

        try {
            SubnodeEntry item = context.findSubnode(listKey.copy(), node);
            if (item != null) {
                this.writer = new NdbPageManager(item.getNodeId(), item.getDataPointer().copy(), context);
                this.stream = item.getSubnodePointer();
            }
        } catch (RuntimeException ex) {
            if (context.getFailureHandler() == null) {
                throw ex;
            }

            context.getFailureHandler().report(buildFailure(node, ex));
        }
    }

    /**
     * Builds a table: one block of 8 bytes per property is appended as a single item, rows are
     * filled in sorted key order, and then the row item is written back and the page committed.
     * localSubnodesList collects every subnode created here, and it becomes the stream.
     */
    private MapiPropertySerializer(MapiPropertyCollection properties, IGenericList<SubnodeEntry> localSubnodesList,
            NdbContext ndb) {
        this.stream = Pointer.empty();
        this.snapshot = Pointer.empty();

        if (localSubnodesList == null) {
            localSubnodesList = new List<SubnodeEntry>();
        }

        this.writer = new NdbPageManager(188, ndb.getBlockWriter());

        int propertyCount = properties.size();
        long itemKey = 0;
        byte[] writeData = null;
        // A property skipped for null data leaves writeIndex unchanged, so later rows move up and
        // the unused rows are left at the end of the buffer.
        itemKey = this.writer.appendItem(new byte[(int) (8 * propertyCount)]);
        writeData = this.writer.readPage(itemKey);

        int writeIndex = 0;
        int idSysOffset = -1;
        final Long[] keys = properties.getKeyArray();
        // Rows end up ordered by bits 16..31 of each tag, the only bits UnsignedLongComparer looks
        // at.
        Array.sort(keys, UnsignedLongComparer.create());

        for (Long tag : keys) {
            MapiProperty property = properties.get_Item(tag);

            if (property.getData() == null) {
                continue;
            }

            // Values of this property longer than 512 bytes are cut to 512 bytes.
            if ((property.getTag() == 3604511L) && (property.getData().length > 512)) {
                byte[] smallBytes = new byte[512];
                ArrayCopier.copy(Array.boxing(property.getData()), 0, Array.boxing(smallBytes), 0,
                        smallBytes.length);

                property.setDataCopy(smallBytes);
            }

            // Multi-value types with at least one entry replace their data with the packed form
            // before sizing, so classifySize sees the packed length; a null or empty entry list
            // keeps the existing data.
            switch (property.getDataType()) {
            case 4126:
            case 4127:
            case 4354: {
                if (property.getMVEntries() == null) {
                    break;
                }

                if (property.getMVEntries().size() != 0) {
                    byte[] mvData = ByteArrays.packMultiValues(property.getMVEntries(), property.getDataType());
                    if (mvData != null) {
                        property.setDataCopy(mvData);
                    }
                }
            }
                break;
            }

            // Row layout: 2 bytes of identifier, 2 bytes of data type, then 4 bytes holding the
            // value or a reference; hasNext splits each 8-byte row the same way when reading.
            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt16((int) property.getIdentifier())), 0,
                    Array.boxing(writeData), writeIndex, 2);

            writeIndex += 2;

            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt16(property.getDataType())), 0,
                    Array.boxing(writeData), writeIndex, 2);

            writeIndex += 2;
            // Example: type 3 always goes inline (case 0); a type in neither set goes to its own
            // page item with 800 bytes (case 2) and to a subnode with 1200 bytes (case 3).
            switch (classifySize(property.getDataType(), property.getData().length)) {
            case 0: {
                // Records where this tag's inline value sits so the embedded-message branch can
                // overwrite it; that only happens if this tag sorts before the embedded property.
                if (property.getTag() == 236978179L) {
                    idSysOffset = writeIndex;
                }

                // At most 4 bytes fit inline: an 8-byte value keeps only its first 4 bytes, and a
                // 2-byte value fills only the first 2.
                ArrayCopier.copy(Array.boxing(property.getData()), 0, Array.boxing(writeData), writeIndex,
                        property.getData().length < 4 ? property.getData().length : 4);

                writeIndex += 4;
            }
                break;
            case 1:
            case 2: {
                // An empty unnamed value stores a zero reference instead of an empty page item; a
                // named empty value still gets an item.
                if ((property.getData().length == 0) && (!property.isNamed())) {
                    ArrayCopier.copy(Array.boxing(new byte[4]), 0, Array.boxing(writeData), writeIndex, 4);

                    writeIndex += 4;
                    break;
                }

                // The value is appended as its own item, and the row holds the returned index.
                long idx = this.writer.appendItem(property.getData());

                ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(idx)), 0, Array.boxing(writeData), writeIndex,
                        4);

                writeIndex += 4;
            }
                break;

            case 3: {
                MapiObjectProperty objectProperty = null;
                int nestedSlot;

                // Type 13 data whose object property reports a message goes through writeMessage
                // (slot 4); other type 13 data uses slot 9, and every other type uses slot 31.
                if (property.getDataType() == 13) {
                    objectProperty = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper
                            .castOrNull(property, MapiObjectProperty.class);
                    nestedSlot = ((objectProperty != null) && (objectProperty.isOutlookMessage()))
                            ? 4
                            : 9;
                } else {
                    nestedSlot = 31;
                }

                if (nestedSlot != 4) {
                    Pointer safeCopy = ndb.getBlockWriter().storeData(property.getData());
                    // nextId picks an id and reserveId claims it so the next call gets a fresh
                    // one; both must be given the same slot.
                    PackedIndex nodeID = ndb.getBlockWriter().nextId((short) nestedSlot);
                    ndb.getBlockWriter().reserveId((short) nestedSlot);

                    localSubnodesList.addItem(new SubnodeEntry(nodeID.getPacked(), safeCopy.getRaw(), 0L,
                            ndb.getDatabase()));

                    if (property.getDataType() == 13) {
                        // Puts the length in the high 32 bits and the packed node id in the low
                        // 32. For example, 5000 bytes with id 0x41 gives (5000 << 32) | 0x41,
                        // which is stored as an 8-byte item whose index goes into the row.
                        long lnodeID = (((long) property.getData().length) << 32)
                                | (nodeID.getPacked() & 0xFFFFFFFFL);
                        long idx = this.writer.appendItem(BitConverter.getBytesUInt64(lnodeID));

                        ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(idx)), 0,
                                Array.boxing(writeData), writeIndex, 4);

                        writeIndex += 4;
                    } else {
                        // Other types store the packed node id directly in the row, with no length
                        // item.
                        ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(nodeID.getPacked())), 0,
                                Array.boxing(writeData), writeIndex, 4);

                        writeIndex += 4;
                    }
                } else {
                    // The embedded message is written as its own node and then listed as a local
                    // subnode.
                    SubnodeEntry localSubnode = ndb.writeMessage(
                            MapiMessage.fromObjectProperty(objectProperty, ndb.getOptions()), false);
                    localSubnodesList.addItem(localSubnode);

                    long lnodeID = (((long) localSubnode.getSize()) << 32)
                            | (localSubnode.getNodeId().getPacked() & 0xFFFFFFFFL);
                    long idx = this.writer.appendItem(BitConverter.getBytesUInt64(lnodeID));

                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(idx)), 0,
                            Array.boxing(writeData), writeIndex, 4);

                    writeIndex += 4;
                    // idSysOffset != -1 means the size tag was already written, so get_Item below
                    // finds it.
                    if ((objectProperty != null) && (objectProperty.getData() != null) && (idSysOffset != -1)) {
                        // Replace the stored size with the size of the embedded message.
                        MapiProperty contentLengthFull = properties.get_Item(236978179L);
                        int contentLengthEstimate = contentLengthFull.getInt32();
                        // Replaces the raw data length with the written message size: stored
                        // 12000, data 10000 and message 10400 give 12000 - 10000 + 10400 = 12400.
                        int offsetResult = (contentLengthEstimate - objectProperty.getData().length)
                                + localSubnode.getSize();
                        byte[] dataBytes = BitConverter.getBytesInt32(offsetResult);

                        ArrayCopier.copy(Array.boxing(dataBytes), 0, Array.boxing(writeData), idSysOffset, 4);
                        this.offset = offsetResult;
                    }
                }
            }
                break;
            }
        }

        // With no subnodes, stream keeps its empty pointer.
        if (localSubnodesList.size() != 0) {
            this.stream = ndb.getBlockWriter().writeSubnodeList(localSubnodesList, null);
        }

        if (!this.writer.isSingle()) {
            this.writer.writePage(itemKey, writeData);
        }

        // Runs after the rows are written back, because commitPage produces the pointer that is
        // handed to the block writer.
        this.snapshot = buildSnapshot();

        if (LicenseState.isMetered()) {
            Metered.trackUsage(ByteArrays.measureUsage(properties));
        }
    }

    /**
     * Iterates over the 8-byte rows of the table's leaf pages. hasNext moves to the next row and
     * decodes it into keyHigh, keyLow and rawValue. readCurrent and next then read that same row,
     * so hasNext must be called before each of them.
     */
    static class PropertyEnumerator implements IGenericEnumerator {
        /**
         * Reads the header page at writer.getNextId(), collects every leaf key from its root
         * pointer and level, and loads the first leaf if there is one; with a null writer nothing
         * is loaded.
         */
        PropertyEnumerator(MapiPropertySerializer owner, NdbDoer context, boolean sequential) {
            this.descriptors = new List<PropertyDescriptor>();
            this.keys = new List<Long>();
            this.context = context;
            this.owner = owner;

            this.keyIndex = 0;
            if (this.owner.writer != null) {
                try {
                    byte[] header = this.owner.writer.readPage(this.owner.writer.getNextId());
                    PageHeader bth = new PageHeader(header);

                    collectKeys(bth.getPointer(), bth.getLevel() & 0xFF);
                    if (this.keyIndex < this.keys.size()) {
                        this.buffer = this.owner.writer.readPage(this.keys.get_Item(this.keyIndex).longValue());
                        this.bufferPos = 0;
                        this.keyIndex++;
                    }
                } catch (RuntimeException ex) {
                    if (this.context.getFailureHandler() == null) {
                        throw ex;
                    }

                    this.context.getFailureHandler().report(this.owner.buildFailure(this.owner.writer.getNode(), ex));
                }
            }

            this.sequential = sequential;
        }

        private final NdbDoer context;
        private final MapiPropertySerializer owner;
        private final boolean sequential;

        private byte[] buffer;
        /**
         * Bits 0..15 of the current row word.
         */
        private int keyHigh;
        /**
         * Bits 16..31 of the current row word; readCurrent passes it to readValue as the data
         * type.
         */
        private int keyLow;
        /**
         * Upper 32 bits of the row word: an inline value or a reference.
         */
        private long rawValue;
        private int bufferPos;
        /**
         * Index of the next leaf key to load, already past the leaf held in buffer.
         */
        private int keyIndex;
        /**
         * Leaf page keys in tree order, filled once by collectKeys.
         */
        private final IGenericList<Long> keys;

        /**
         * Gets a descriptor for each row whose value failed to read under a failure handler.
         */
        private List<PropertyDescriptor> descriptors;

        public final List<PropertyDescriptor> getDescriptors() {
            return this.descriptors;
        }

        @Override
        public final boolean hasNext() {
            if (this.owner.writer == null) {
                return false;
            }

            // Once the handler is stopped, the node is marked and iteration ends.
            if ((this.context.getFailureHandler() != null) && (this.context.getFailureHandler().isStopped())) {
                this.context.getFailureHandler().markStopped(this.owner.writer.getNode());
                return false;
            }

            try {
                // When the current leaf is used up, the next leaf is loaded; when no keys remain,
                // iteration ends.
                if (this.bufferPos >= this.buffer.length) {
                    if (this.keyIndex >= this.keys.size()) {
                        return false;
                    }

                    this.buffer = this.owner.writer.readPage(this.keys.get_Item(this.keyIndex).longValue());
                    this.bufferPos = 0;
                    this.keyIndex++;
                }

                final long leadingNumbers = BitConverter.toUInt64(this.buffer, this.bufferPos);

                // Example: the word 0x00000040_00030E07 gives keyHigh 0x0E07, keyLow 0x0003 and
                // rawValue 0x40.
                this.keyHigh = (int) (leadingNumbers & 0xFFFF & 0xFFFF);
                this.keyLow = (int) ((leadingNumbers & 0xFFFFFFFF) >> 16 & 0xFFFF);
                this.rawValue = (leadingNumbers >> 32) & 0xFFFFFFFFL;

                this.bufferPos += 8;
                return true;
            } catch (RuntimeException ex) {
                if (this.context.getFailureHandler() == null) {
                    throw ex;
                }

                this.context.getFailureHandler().reportAt(this.owner.buildFailure(this.owner.writer.getNode(), ex),
                        this.owner.writer.getNode());

                return false;
            }
        }

        /**
         * Combines the two halves through makeTag and keeps 32 unsigned bits.
         */
        final long currentKey() {
            final long value = ByteArrays.makeTag(this.keyHigh, this.keyLow) & 0xFFFFFFFFL;
            return value;
        }

        /**
         * Reads the value of the current row only when called. The value is null when writer is
         * null, when the handler is stopped, or when the read fails under a handler, which also
         * records a descriptor; the tag is set in every case.
         */
        public final PropertyValue readCurrent() {
            byte[] value = null;

            if ((this.owner.writer != null)
                    && ((this.context.getFailureHandler() == null) || (!this.context.getFailureHandler().isStopped()))) {
                try {
                    value = readValue(this.keyLow);
                } catch (RuntimeException ex) {
                    if (this.context.getFailureHandler() == null) {
                        throw ex;
                    }

                    this.descriptors.addItem(new PidTagPropertyDescriptor(this.currentKey()));
                }
            }

            return new PropertyValue(this.currentKey(), value, this.sequential);
        }

        // Walks the page tree down to level 0 and collects the leaf page keys.
        private void collectKeys(long value, int level) {
            if (level == 0) {
                this.keys.addItem(value);
                return;
            }

            int offset;
            byte[] buffer = this.owner.writer.readPage(value);
            // A 12-byte page holds one child reference at offset 2; any other page is read as a
            // run of 8-byte entries from offset 0.
            if (buffer.length == 12) {
                offset = 2;

                // Only the low 16 bits of an entry are kept as the child key.
                value = (BitConverter.toUInt64(buffer, offset) & 0xFFFF) & 0xFFFFFFFF;
                collectKeys(value, level - 1);

                return;
            }

            offset = 0;

            // Example: at level 1, a 16-byte page yields children from offsets 0 and 8, and each
            // is added as a leaf key.
            while (offset < buffer.length) {
                value = (BitConverter.toUInt64(buffer, offset) & 0xFFFF) & 0xFFFFFFFF;
                collectKeys(value, level - 1);

                offset += 8;
            }
        }

        /**
         * Decodes rawValue by the row's data type: a fixed type is the value itself, widened to 8
         * bytes, and any other type is a reference whose PackedIndex slot chooses where to read.
         */
        private byte[] readValue(int dataType) {
            byte[] result = null;

            if (isFixedLength(dataType & 0xFFFF)) {
                result = BitConverter.getBytesInt64(this.rawValue & 0xFFFFFFFFL);
            } else {
                int fixedValueMode = 0;

                if (isVariableLength(dataType & 0xFFFF)) {
                    // Slot 0 means a page item index (modes 1 and 2); for types outside the
                    // variable set, a non-zero slot means subnode data (mode 3).
                    fixedValueMode = (new PackedIndex(this.rawValue).getSlot() == 0) ? 1 : 4;
                } else {
                    fixedValueMode = (new PackedIndex(this.rawValue).getSlot() == 0) ? 2 : 3;
                }

                switch (fixedValueMode) {
                case 1:
                case 2: {
                    // A zero reference yields null, matching the zero written for empty unnamed
                    // values.
                    result = (this.rawValue == 0) ? null : this.owner.writer.readPage(this.rawValue);

                    break;
                }
                case 3:
                    result = null;

                    if (this.rawValue != 0) {
                        PackedIndex packedID = new PropertyValueRef(this.rawValue).toPackedIndex();
                        // Falls back to the node's subnode root when stream is zero.
                        Pointer pyPackedID = (this.owner.stream.isZero())
                                ? this.context.getSubnodeRoot(this.owner.writer.getNode())
                                : this.owner.stream;

                        result = this.context.readSubnodeData(pyPackedID, packedID);
                    }

                    break;
                }

            }

            return result;
        }

        /**
         * Restarts at the first leaf; needs at least one collected key.
         */
        @Override
        public final void reset() {
            this.keyIndex = 0;
            this.buffer = this.owner.writer.readPage(this.keys.get_Item(this.keyIndex).longValue());

            this.bufferPos = 0;
            this.keyIndex++;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Does not advance the row; hasNext does that.
         */
        @Override
        public Object next() {
            return readCurrent();
        }

        @Override
        public final void dispose() {
        }
    }

    /**
     * sequential is passed on to every PropertyValue that the enumerator creates.
     */
    final PropertyEnumerator createEnumerator(NdbDoer context, boolean sequential) {
        return new PropertyEnumerator(this, context, sequential);
    }

    /**
     * Drains a new sequential enumerator and adds each row under its tag as a default property.
     */
    final MapiPropertyCollection readProperties(NdbDoer context) {
        MapiPropertyCollection result = new MapiPropertyCollection();

        PropertyEnumerator enumerator = this.createEnumerator(context, true);
        while (enumerator.hasNext()) {
            PropertyValue current = enumerator.readCurrent();

            if (current == null) {
                continue;
            }

            result.add(current.getTag(), current.toDefaultProperty());
        }

        return result;
    }

    /**
     * Serializes the properties and creates an entry from snapshot and stream; its offset is 0
     * unless an embedded message patched the size.
     */
    static SubnodeEntry serializeToRecord(MapiPropertyCollection properties,
            IGenericList<SubnodeEntry> localSubnodesList, short nodeId, NdbContext ndb) {
        MapiPropertySerializer serializer = new MapiPropertySerializer(properties, localSubnodesList, ndb);

        SubnodeEntry node = ndb.getBlockWriter().createEntry(serializer.snapshot, serializer.stream, nodeId);
        node.setOffset(serializer.offset);

        return node;
    }

    /**
     * Like serializeToRecord, but writes a node under listBid and passes the stream's offset.
     */
    static PackedIndex serializeToStream(MapiPropertyCollection properties,
            IGenericList<SubnodeEntry> localSubnodesList, short nodeId, PackedIndex listBid, NdbContext ndb) {
        MapiPropertySerializer serializer = new MapiPropertySerializer(properties, localSubnodesList, ndb);
        PackedIndex bid = ndb.getBlockWriter().writeNode(serializer.snapshot, nodeId, listBid,
                serializer.stream.getOffset());

        return bid;
    }

    /**
     * localSubnodesList starts empty here. isExchange selects updateNode, which gets no bidSub;
     * otherwise replaceNode also receives bidSub.
     */
    static void writeProperties(MapiPropertyCollection properties, PackedIndex bidMessage, PackedIndex bidSub,
            NdbContext ndb, boolean isExchange) {
        MapiPropertySerializer serializer = new MapiPropertySerializer(properties, null, ndb);

        if (isExchange) {
            ndb.getBlockWriter().updateNode(bidMessage, serializer.snapshot, serializer.stream);
        } else {
            ndb.getBlockWriter().replaceNode(bidMessage, serializer.snapshot, serializer.stream, bidSub);
        }
    }

    /**
     * Builds rows like the constructor, but with no truncation, no multi-value packing and no size
     * patch, and every large value goes to a slot-31 subnode. The page is neither written back nor
     * committed; the caller gets the page manager. localSubnodesList must be non-null.
     */
    static NdbPageManager serializeToPage(MapiPropertyCollection properties,
            IGenericList<SubnodeEntry> localSubnodesList, NdbContext ndb) {
        NdbPageManager pageWriter = new NdbPageManager(188, ndb.getBlockWriter());
        // Only the buffer of the row item is kept, not its index.
        byte[] writeData = pageWriter.readPage(pageWriter.appendItem(new byte[8 * properties.size()]));
        final Long[] keys = properties.getKeyArray();
        Array.sort(keys, UnsignedLongComparer.create());

        int writeIndex = 0;
        for (Long tag : keys) {
            MapiProperty property = properties.get_Item(tag);

            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt16((int) property.getIdentifier())), 0,
                    Array.boxing(writeData), writeIndex, 2);

            writeIndex += 2;

            ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt16(property.getDataType())), 0,
                    Array.boxing(writeData), writeIndex, 2);

            writeIndex += 2;
            switch (classifySize(property.getDataType(), ArrayLength.of(property.getData()))) {
            case 0: {
                // Copies at most 4 bytes, like the constructor.
                ArrayCopier.copy(Array.boxing(property.getData()), 0, Array.boxing(writeData), writeIndex,
                        property.getData().length < 4 ? property.getData().length : 4);

                writeIndex += 4;
            }
                break;
            case 1:
            case 2: {
                if ((ArrayLength.of(property.getData()) == 0) && (!property.isNamed())) {
                    ArrayCopier.copy(Array.boxing(new byte[4]), 0, Array.boxing(writeData), writeIndex, 4);

                    writeIndex += 4;
                    break;
                }

                // A 4-byte value that already names a listed subnode is stored as is.
                boolean isKnownNode = false;
                if ((property == null ? 0 : property.getData().length) == 4) {
                    Iterator iterator = localSubnodesList.iterator();
                    while (iterator.hasNext()) {
                        if (((SubnodeEntry) iterator.next()).getNodeId().getPacked()
                                == BitConverter.toUInt32(property.getData(), 0)) {
                            isKnownNode = true;
                            break;
                        }
                    }
                }

                if (isKnownNode) {
                    ArrayCopier.copy(Array.boxing(property.getData()), 0, Array.boxing(writeData), writeIndex, 4);

                    writeIndex += 4;
                    break;
                }

                ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(pageWriter.appendItem(property.getData()))),
                        0, Array.boxing(writeData), writeIndex, 4);

                writeIndex += 4;
            }
                break;
            case 3: {
                Pointer safeCopy = ndb.getBlockWriter().storeData(property.getData());
                PackedIndex nodeID = ndb.getBlockWriter().nextId((short) 31);
                ndb.getBlockWriter().reserveId((short) 31);

                localSubnodesList.addItem(new SubnodeEntry(nodeID.getPacked(), safeCopy.getRaw(), 0L,
                        ndb.getDatabase()));

                ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(nodeID.getPacked())), 0,
                        Array.boxing(writeData), writeIndex, 4);

                writeIndex += 4;
            }
                break;
            }
        }

        if (LicenseState.isMetered()) {
            Metered.trackUsage(ByteArrays.measureUsage(properties));
        }

        return pageWriter;
    }

    /**
     * Type codes whose value is stored inline in the row.
     */
    static boolean isFixedLength(int code) {
        return ((code == 2) || (code == 3) || (code == 4) || (code == 10) || (code == 11));
    }

    /**
     * Type codes that classifySize puts in case 1 whatever their length.
     */
    static boolean isVariableLength(int code) {
        return ((code == 5) || (code == 6) || (code == 7) || (code == 20) || (code == 64) || (code == 72));

    }

    /**
     * Maps the node's slot to a failure kind: 2 gives 1, 4 gives 2, 5 gives 3, and any other slot
     * gives 0.
     */
    private int resolveKind(PackedIndex value) {
        int result;

        switch (value.getSlot()) {
        case 2:
            result = 1;
            break;
        case 4:
            result = 2;
            break;
        case 5:
            result = 3;
            break;
        default:
            result = 0;
            break;
        }

        return result;
    }

    /**
     * Wraps innerException with a fixed decoded message and a kind from resolveKind; nothing is
     * reported here.
     */
    private TraversalAsposeException buildFailure(PackedIndex node, Exception innerException) {
        TraversalFailureKind failureKind = new TraversalFailureKind(resolveKind(node), 1, 5);

        TraversalAsposeException result = new TraversalAsposeException(
                ByteStringDecoder.decode(new byte[] { (byte) 0x57, (byte) 0xf0, (byte) 0xd9, (byte) 0x8d, (byte) 0x3e,
                        (byte) 0xb9, (byte) 0xe8, (byte) 0xcc, (byte) 0xff, (byte) 0xb9, (byte) 0x66, (byte) 0x39,
                        (byte) 0xc9, (byte) 0x5e, (byte) 0x18, (byte) 0x1f, (byte) 0x8d, (byte) 0x86, (byte) 0x89,
                        (byte) 0x0e, (byte) 0x67, (byte) 0xb8, (byte) 0xdd, (byte) 0xc3, (byte) 0x3e, (byte) 0xf8,
                        (byte) 0xff, (byte) 0xcc, (byte) 0xb1, (byte) 0xbe, (byte) 0x7a, (byte) 0x6d, (byte) 0x8a,
                        (byte) 0x53, (byte) 0x0f, (byte) 0x4d, (byte) 0x8a, (byte) 0x93, (byte) 0x9c, (byte) 0x0f,
                        (byte) 0x2d }),
                failureKind, innerException);

        return result;
    }

    /**
     * Codes in neither set split at 1000 bytes: a length of 1000 gives 2 and 1001 gives 3.
     */
    private static int classifySize(int dataType, int dataLen) {
        int sizeResult;

        if (isFixedLength(dataType)) {
            sizeResult = 0;
        } else if (isVariableLength(dataType)) {
            sizeResult = 1;
        } else {
            sizeResult = (dataLen <= 1000) ? 2 : 3;
        }

        return sizeResult;
    }

    private Pointer buildSnapshot() {
        return this.writer.commitPage();
    }
}
