/*
 * Reads and writes a block-and-page file through one stream. The file has a header, allocation map
 * pages every 253952 bytes starting at 17408, and two copy-on-write B-trees: one maps block ids to
 * BlockDescriptor entries (page type 128), the other maps node ids to SubNodeEntry records (page
 * type 129). NdbDoer either lays out a fresh file and reads its header back, or reads an existing
 * header and opens both trees from the root refs stored in it. Writes go through writeBlock or
 * writeNode, which take space from PageAllocator, scramble and checksum the bytes, and register
 * descriptors in the trees. Reads go through loadNode, which seeks, reverses the crypt method or
 * decodes where needed, parses by the two leading type bytes and caches. Every tree change
 * rewrites pages at new offsets and frees the old ones in commit, and writeHeader must run
 * afterwards to store the new roots, counters and header CRCs.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.a.u;
import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.Q;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.g;
import com.belvovio.parser.internal.c.a.e.i.n.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.q;
import com.belvovio.parser.internal.c.a.e.s.t;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Implements q through dispose. The trees and the allocator hold a reference back to this object
 * and read and write through its reader, writer and header, so all of them share one stream
 * position and one header state.
 */
class NdbDoer implements q {
    /**
     * When true, disposal and failed construction leave the caller's stream and the reader and
     * writer around it open; the fields are still cleared.
     */
    private final boolean leaveStreamOpen;
    /**
     * B-tree of page type 128 whose leaves are block descriptors keyed by the full block ref
     * value; it stays null when initialize reports a failed load to the callback handler and
     * returns early.
     */
    private BTree blockTree;
    /**
     * B-tree of page type 129 whose leaves are SubNodeEntry records keyed by node id; it can stay
     * null for the same reason, which countEntriesOfType checks.
     */
    private BTree nodeTree;
    /**
     * Created only for writable streams; every block and page write takes its offset from it, so
     * read-only instances cannot use any write path.
     */
    private PageAllocator pageAllocator;
    /**
     * Built over the same stream as writer; writeNode and writeHeader seek or read with one and
     * write with the other, relying on that shared stream.
     */
    private com.belvovio.parser.internal.c.a.e.i.n.b reader;
    /**
     * Null when the stream cannot be written, and set to null again by disposeStreams.
     */
    private c writer;
    private PstHeader header;
    /**
     * When set, disposeStreams hands the writer's stream and this target to hs.b.a before anything
     * is closed.
     */
    OutputStream outputStream;
    /**
     * Decoded byte arrays keyed by id. readNodeData keys by node id value and readBlockBytes by
     * page ref id, so both share one key space.
     */
    private final Cache<Long, byte[]> blockCache;
    /**
     * Parsed nodes keyed by block ref id. RawNode entries are stored and handed out as copies,
     * while parsed RefNode1, RefNode2, RefListNode and ValueListNode objects are returned as the
     * cached instances themselves.
     */
    private final Cache<Long, Node> nodeCache;
    /**
     * Set only by the callback constructor. When it is present, header and page checks record or
     * report faults and carry on; when it is null they throw.
     */
    private TraversalCallbackHandler traversalCallbackHandler;

    static {
        // Registers with b.a, once per class load, a g whose b() returns a fresh PageRef.
        b.a(PageRef.class, new g() {
            public PageRef create() {
                return new PageRef();
            }

            @Override
            public Object b() {
                return create();
            }
        });
    }

    /**
     * Lays out a new empty file in the stream and then opens it. The stream must be writable as
     * well as readable, because every layout step writes through writer. header is still null
     * while the layout runs, so incrementFileSerial does nothing, writeMapBlock leaves AMapFree
     * alone and writeHeader only writes the two header CRCs. The header is then read back from
     * offset 0, and the allocator and two empty trees are built on it.
     */
    public NdbDoer(e stream, int version, boolean leaveStreamOpen) {
        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new F(StringDecoder.decode(new byte[]{}));
        }
        this.leaveStreamOpen = leaveStreamOpen;
        this.reader = new com.belvovio.parser.internal.c.a.e.i.n.b(stream);
        if (stream.canWrite()) {
            this.writer = new c(stream);
        }
        this.writeHeaderFields(version);
        this.writeMapBlock(0x82, version);
        this.writeMapBlock(0x85, version);
        // Zero-fills up to 16896, which is 512 bytes before 17408, the offset PageAllocator treats
        // as the start of its first map page.
        while (this.writer.a().getPosition() != 16896L) {
            this.writer.a((byte) 0);
        }
        this.writeHeaderBlock(version);
        this.writeMapBlock(0x84, version);
        this.writeMapBlock(0x83, version);
        // 252928 is 253952 minus 1024, the room of two 512-byte slots, matching the free-space
        // value writeTableHeader stores for format 0.
        BlockUtils.writeZeros(this.writer.a(), 252928);
        this.incrementFileSerial();
        this.writeHeader();
        // Rewinds so readHeader parses what was just written; from here on the header object comes
        // only from the file.
        stream.seek(0L, 0);
        this.header = this.readHeader();
        if (stream.canWrite()) {
            // The allocator must exist before the trees are built, because createRoot writes its
            // two pages through it.
            this.pageAllocator = new PageAllocator(this);
        }
        // Each new tree starts as an empty leaf under a one-entry root, and createRoot stores the
        // root ref into header for writeHeader to persist.
        this.blockTree = new BTree(this, 128);
        this.nodeTree = new BTree(this, 129);
        this.blockCache = new Cache<>();
        this.nodeCache = new Cache<>();
    }

    /**
     * Opens an existing file in tolerant mode. The handler is set before initialize, so readHeader
     * and page loads report faults to the callback instead of throwing. If a tree fails to load,
     * initialize returns early and the instance keeps the null trees and no allocator.
     */
    public NdbDoer(e stream, boolean leaveStreamOpen, TraversalExceptionsCallback callback) {
        this.traversalCallbackHandler = new TraversalCallbackHandler(callback);
        this.leaveStreamOpen = leaveStreamOpen;
        this.initialize(stream, leaveStreamOpen);
        // Passes 10 plus one per 10,000,000,000 bytes (0x02540be400) of file EOF to each Cache; a
        // 25,000,000,000-byte file gives 12.
        int size = 10 + (int) (this.header.getRoot().getFileEof() / 0x02540be400L);
        this.blockCache = new Cache<>(size);
        this.nodeCache = new Cache<>(size);
    }

    /**
     * Opens an existing file strictly, so any header or tree fault throws. On a RuntimeException
     * it closes reader and writer, disposes the stream unless leaveStreamOpen is set, clears both
     * fields and rethrows.
     */
    public NdbDoer(e stream, boolean leaveStreamOpen) {
        try {
            // Assigned first so the catch block can consult isStreamLeftOpen even when initialize
            // fails at its very first check.
            this.leaveStreamOpen = leaveStreamOpen;
            this.initialize(stream, leaveStreamOpen);
            int size = 10 + (int) (this.header.getRoot().getFileEof() / 0x02540be400L);
            this.blockCache = new Cache<>(size);
            this.nodeCache = new Cache<>(size);
        } catch (RuntimeException ex) {
            if (this.reader != null && !this.isStreamLeftOpen()) {
                this.reader.b();
            }
            if (this.writer != null && !this.isStreamLeftOpen()) {
                this.writer.b();
            }
            // stream can be null here, because initialize throws on a null stream before building
            // anything.
            if (stream != null && !leaveStreamOpen) {
                stream.dispose();
            }
            this.reader = null;
            this.writer = null;
            throw ex;
        }
    }

    final int getFormatType() {
        return this.header.getFormat();
    }

    final int getEncryptionType() {
        return this.header.getEncryptionType();
    }

    private boolean isStreamLeftOpen() {
        return this.leaveStreamOpen;
    }

    final TraversalCallbackHandler getTraversalCallbackHandler() {
        return this.traversalCallbackHandler;
    }

    /**
     * Resolves the node's data block through the node tree and then the block tree, reads it with
     * Node.readData, and caches the bytes under the node id value.
     */
    final byte[] readNodeData(FolderNodeId id) {
        byte[] data = this.blockCache.get(id.getValue());
        if (data != null) {
            return data;
        }
        byte[] loaded = this.loadNodeOf(id).readData(this);
        this.blockCache.put(Long.valueOf(id.getValue()), loaded);
        return loaded;
    }

    /**
     * Same cache-then-load pattern as readNodeData, but keyed by the page ref id, with the block
     * looked up directly in the block tree.
     */
    final byte[] readBlockBytes(PageRef ref) {
        byte[] data = this.blockCache.get(ref.getId());
        if (data != null) {
            return data;
        }
        byte[] loaded = this.loadNode(ref).readData(this);
        this.blockCache.put(Long.valueOf(ref.getId()), loaded);
        return loaded;
    }

    /**
     * Two-step lookup: blockId is found among the entries of the subnode block at pageRef, and
     * that entry's data ref is then read through readBlockBytes and its cache.
     */
    final byte[] readSubnodeData(PageRef pageRef, FolderNodeId blockId) {
        return readBlockBytes(lookupEntry(pageRef, blockId).getDataRef());
    }

    /**
     * pageRef must point at a block that parses to an EntryNode; the cast fails for other node
     * kinds.
     */
    public final EntryRef lookupEntry(PageRef pageRef, FolderNodeId folderId) {
        return ((EntryNode) loadNode(pageRef)).findEntry(folderId, this);
    }

    /**
     * Index-based counterpart of lookupEntry with the same EntryNode precondition.
     */
    public final EntryRef getEntryAt(PageRef pageRef, int index) {
        return ((EntryNode) loadNode(pageRef)).getEntryAt(index, this);
    }

    /**
     * An unknown ref throws ArgumentNullExceptionEx instead of returning null. loadNodeFromBlock
     * can still return null for short or unrecognised data, and that null is passed on.
     */
    final Node loadNode(PageRef ref) {
        BlockDescriptor descriptor = getBlockDescriptor(ref);
        if (descriptor == null) {
            ArgumentNullExceptionEx ex = new ArgumentNullExceptionEx(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            ex.getData().addItem(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            throw ex;
        }
        return loadNodeFromBlock(descriptor);
    }

    /**
     * A subnode ref whose value is 0 yields an empty list without any block lookup.
     */
    final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<EntryRef> listChildEntries(FolderNodeId id) {
        PageRef subnodePageRef = getSubNodeRef(id);
        if (subnodePageRef.getValue() != 0L) {
            return ((EntryNode) this.loadNode(subnodePageRef)).listEntries(this);
        }
        return new i<>();
    }

    /**
     * An unknown id gives PageRef.empty() rather than null, so callers test isEmpty.
     */
    PageRef getDataRef(FolderNodeId id) {
        SubNodeEntry subNode = getNodeDescriptor(id);
        if (subNode != null) {
            return subNode.getDataRef();
        }
        return PageRef.empty();
    }

    final PageRef getSubNodeRef(FolderNodeId id) {
        SubNodeEntry subNode = getNodeDescriptor(id);
        if (subNode != null) {
            return subNode.getSubnodeRef();
        }
        return PageRef.empty();
    }

    /**
     * Unlike getDataRef and getSubNodeRef, an unknown id gives null here.
     */
    final FolderNodeId getParentId(FolderNodeId id) {
        SubNodeEntry subNode = getNodeDescriptor(id);
        if (subNode != null) {
            return subNode.getParentId();
        }
        return null;
    }

    /**
     * Fills a fresh list through the loaded node's collectBlockRefs, which receives this object so
     * it can load further blocks.
     */
    final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<PageRef> collectChildRefs(PageRef ref, FolderNodeId folderId) {
        i list = new i<>();
        loadNode(ref).collectBlockRefs(folderId, this, list);
        return list;
    }

    /**
     * Walks the whole node tree and collects ids whose type equals category and whose parent
     * equals searchId; a null searchId matches any parent.
     */
    final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<FolderNodeId> findNodeIds(FolderNodeId searchId, short category) {
        return this.nodeTree.findIds(searchId, category);
    }

    final PageRef findChildRef(PageRef pageRef, int index) {
        return ((NodeType) loadNode(pageRef)).findBlockRef(index, this);
    }

    /**
     * Block tree lookups use the full ref value, the same key findEntry compares against
     * BlockDescriptor refs.
     */
    final BlockDescriptor getBlockDescriptor(PageRef ref) {
        return b.a(this.blockTree.getEntry(ref.getValue()), BlockDescriptor.class);
    }

    /**
     * The node tree search compares only the low 32 bits of each stored node id against the key.
     */
    final SubNodeEntry getNodeDescriptor(FolderNodeId id) {
        return b.a(this.nodeTree.getEntry(id.getValue()), SubNodeEntry.class);
    }

    /**
     * Stores data as one or more blocks and returns the ref of the top block. Up to 8176 bytes go
     * into a single raw block registered with refCount 2. Larger inputs go to RefNode1.write, or
     * to RefNode2.write above 8347696 bytes (1021 times 8176); for example, 10000 bytes take the
     * RefNode1 path.
     */
    final PageRef writeBlock(byte[] data) {
        if (data.length > 8176) {
            return data.length > 8347696 ? RefNode2.write(data, this).getRef() : RefNode1.write(data, this).getRef();
        }
        // The copy matters: writeBlockAt scrambles its buffer in place for crypt methods 1 and 2,
        // and without the copy the caller's array would change.
        BlockRef blockRef = writeRawBlock((byte[]) com.belvovio.parser.internal.c.a.e.s.b.d((com.belvovio.parser.internal.c.a.e.s.b) com.belvovio.parser.internal.c.a.e.s.b.bG(data)
                .deepClone()), true);
        // A fresh descriptor starts at refCount 2, the value rewriteBlock treats as a single
        // owner.
        saveBlockDescriptor(new BlockDescriptor(blockRef, com.belvovio.parser.internal.c.a.e.s.b.bG(data).getLength(), 2));
        return blockRef.getRef();
    }

    /**
     * Writes data as a new category-31 entry, wraps it in a one-entry RefListNode, and returns the
     * new entry's node id together with the list block's ref.
     */
    final h<FolderNodeId, PageRef> writeBlockPair(byte[] data) {
        com.belvovio.parser.internal.c.a.e.s.collections.generic.g list = new i<>();
        EntryRef entryRef = writeEntryFor(data);
        list.addItem(entryRef);
        PageRef pageRef = writeNodeEntries(list, null);
        return new h<>(entryRef.getNodeId(), pageRef);
    }

    /**
     * Writes data, then takes a new node id in category 31 for it with no subnode. The id counter
     * advances even though no node-tree record is created here.
     */
    final EntryRef writeEntryFor(byte[] data) {
        if (data == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        return createEntry(writeBlock(data), PageRef.empty(), (short) 31);
    }

    /**
     * Writes the entries as a RefListNode, which writeNode splits under a ValueListNode above 307
     * entries. When folderId is given, that node's subnode ref is pointed at the result through
     * saveDescriptor, which requires the node to exist already.
     */
    final PageRef writeNodeEntries(com.belvovio.parser.internal.c.a.e.s.collections.generic.g<EntryRef> entries, FolderNodeId folderId) {
        BlockRef blockRef = writeNode(new RefListNode(entries));
        if (folderId != null) {
            SubNodeEntry subNode = getNodeDescriptor(folderId);
            subNode.setSubnodeRef(blockRef.getRef());
            saveDescriptor(subNode);
        }
        return blockRef.getRef();
    }

    /**
     * Bumps the counter before building the id, so the id carries the new value: counter 5 in
     * category 31 yields FolderNodeId(31, 6). Only dataRef must be non-empty; subnodeRef may be
     * empty.
     */
    final EntryRef createEntry(PageRef dataRef, PageRef subnodeRef, short category) {
        if (dataRef.isEmpty()) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        incrementIndex(category);
        FolderNodeId folderNodeId = makeNodeId(category);
        return new EntryRef(folderNodeId.getValue(), dataRef.getId(), subnodeRef.getId(), getFormatType());
    }

    /**
     * With addEntry set, the old descriptor is read first, so its data and subnode blocks are
     * still known after insertBlock overwrites the node record; they are released only once the
     * new data is in place. Without addEntry, replaceBlock inserts a new node-tree record.
     */
    final void storeNodeData(byte[] data, FolderNodeId folderNodeId, FolderNodeId parentId, PageRef pageRef, boolean addEntry) {
        if (addEntry) {
            SubNodeEntry descriptor = getNodeDescriptor(folderNodeId);
            insertBlock(data, folderNodeId, parentId, pageRef);
            releaseBlocks(descriptor.getDataRef(), descriptor.getSubnodeRef());
        } else {
            replaceBlock(data, folderNodeId, parentId, pageRef);
        }
    }

    /**
     * Inserts rather than updates: insertEntry goes through persistDescriptor, which adds the
     * record to the node tree.
     */
    final void replaceBlock(byte[] data, FolderNodeId folderNodeId, FolderNodeId parentId, PageRef descNodeId) {
        insertEntry(folderNodeId, writeBlock(data), descNodeId, parentId);
    }

    /**
     * Replaces an existing node record through saveDescriptor, using descNodeId as the subnode ref
     * and node id 0 for a null parent. The previous data block is not released here; storeNodeData
     * does that.
     */
    final void insertBlock(byte[] data, FolderNodeId folderNodeId, FolderNodeId parentId, PageRef descNodeId) {
        PageRef descRef = writeBlock(data);
        FolderNodeId parent = parentId;
        if (parent == null) {
            parent = new FolderNodeId(0L);
        }
        saveDescriptor(new SubNodeEntry(folderNodeId, descRef, descNodeId.getValue(), parent, getFormatType()));
    }

    /**
     * With an existing data ref, the node rewrites itself, with subnodes when subnodeRef is
     * non-empty. Otherwise data becomes one new raw block, and because it is not copied, crypt
     * methods 1 and 2 transform the caller's array in place.
     */
    final PageRef updateData(FolderNodeId id, PageRef dataRef, PageRef subnodeRef, byte[] data) {
        if (!dataRef.isEmpty()) {
            NodeType nodeType = (NodeType) loadNode(dataRef);
            return !subnodeRef.isEmpty() ? nodeType.rewriteWithSubnodes(id, subnodeRef, data, this).getRef() : nodeType.rewrite(id, data, this).getRef();
        }
        BlockRef blockRef = writeRawBlock(data, true);
        saveBlockDescriptor(new BlockDescriptor(blockRef, com.belvovio.parser.internal.c.a.e.s.b.bG(data).getLength(), 2));
        return blockRef.getRef();
    }

    /**
     * Counts node-tree leaves whose node id type equals type, or returns 0 when the node tree
     * failed to load. The one-element array lets the anonymous callback change the count, since
     * Java inner classes capture only effectively final locals.
     */
    final int countEntriesOfType(final int type) {
        final int[] count = {0};
        if (this.nodeTree != null) {
            this.nodeTree.traverseLeaves(new BTree.TraverseLeafEntriesCallback() {
                @Override
                public void invoke(BTreeEntry entry) {
                    if (((SubNodeEntry) entry).getNodeId().getType() == type) {
                        count[0]++;
                    }
                }
            });
            return count[0];
        }
        return 0;
    }

    /**
     * Serialises a node at a fresh allocation and returns its block ref. Kind 0 goes to
     * writeRawBlock. Kinds 1 to 4 write the body, read the just-written bytes back to compute
     * their CRC, then append zero padding and a trailer. Their ref id is nextBlockId + 2, while
     * writeRawBlock uses nextBlockId itself; both paths then advance nextBlockId by 4. Only list
     * kinds 3 and 4 register a block descriptor here. Unknown kinds write nothing and return null.
     */
    final BlockRef writeNode(Node node) {
        BlockRef blockRef = null;
        int length = 0;
        int padding = 0;
        long crc = 0L;
        switch (node.getKind()) {
            case 0:
                return writeRawBlock(((RawNode) node).getBytes(), true);
            case 1: {
                RefNode1 refNode = (RefNode1) node;
                length = refNode.getSize();
                padding = calcPadding(length);
                // The allocation covers body, padding and the 16-byte trailer, the same total that
                // rewriteBlock frees later.
                long position = this.pageAllocator.allocateBlock(length + padding + 16);
                this.writer.a().seek(position, 0);
                this.writer.a(refNode.getBlockType());
                this.writer.a(refNode.getLevel());
                this.writer.a(refNode.getEntryCount());
                this.writer.a(refNode.getTotalSize());
                for (PageRef pageRef : refNode.getRefs()) {
                    this.writer.c(pageRef.getValue());
                }
                // Steps back over the body just written so its CRC is computed from the stored
                // bytes; this works because reader and writer are built over the same stream.
                this.reader.a().seek(-length, 1);
                crc = EntryIdCodec.computeCrc(this.reader.b(length));
                blockRef = new BlockRef(this.header.getNextBlockId() + 2L, position, this.header.getFormat());
                break;
            }
            case 2: {
                RefNode2 refNode = (RefNode2) node;
                length = refNode.getSize();
                padding = calcPadding(length);
                long position = this.pageAllocator.allocateBlock(length + padding + 16);
                this.writer.a().seek(position, 0);
                this.writer.a(refNode.getBlockType());
                this.writer.a(refNode.getLevel());
                this.writer.a(refNode.getEntryCount());
                this.writer.a(refNode.getTotalSize());
                for (PageRef pageRef : refNode.getRefs()) {
                    this.writer.c(pageRef.getValue());
                }
                this.reader.a().seek(-length, 1);
                crc = EntryIdCodec.computeCrc(this.reader.b(length));
                blockRef = new BlockRef(this.header.getNextBlockId() + 2L, position, this.header.getFormat());
                break;
            }
            case 3: {
                RefListNode refList = (RefListNode) node;
                // At most 307 entries go into one list block; larger lists take the split below,
                // which keeps every sub-block at that limit.
                if (refList.getEntries().size() <= 307) {
                    length = refList.getSize();
                    padding = calcPadding(length);
                    long position = this.pageAllocator.allocateBlock(length + padding + 16);
                    this.writer.a().seek(position, 0);
                    this.writer.a(refList.getBlockType());
                    this.writer.a(refList.getLevel());
                    this.writer.a(refList.getEntries().size());
                    this.writer.b(0);
                    for (EntryRef entry : refList.getEntries()) {
                        this.writer.c(entry.getNodeId().getValue() & 0xFFFFFFFFL);
                        this.writer.c(entry.getDataRef().getId());
                        this.writer.c(entry.getSubnodeRef().getId());
                    }
                    this.reader.a().seek(-length, 1);
                    crc = EntryIdCodec.computeCrc(this.reader.b(length));
                    blockRef = new BlockRef(this.header.getNextBlockId() + 2L, position, this.header.getFormat());
                    break;
                }
                // Too many entries for one block: split into blocks of 307 entries under an index block
                com.belvovio.parser.internal.c.a.e.s.collections.generic.g list = new i<>();
                // Ceiling division: 700 entries give (700 + 306) / 307 = 3 groups.
                int entryCount = (refList.getEntries().size() + 306) / 307;
                for (int group = 0; group < entryCount; group++) {
                    com.belvovio.parser.internal.c.a.e.s.collections.generic.g entryList = new i<>();
                    // The last group takes the remainder: with 700 entries it holds 700 - 307 * 2
                    // = 86.
                    int count = (group == entryCount - 1) ? refList.getEntries().size() - 307 * group : 307;
                    for (int index = group * 307; index < (group * 307) + count; index++) {
                        entryList.addItem((EntryRef) refList.getEntries().get_Item(index));
                    }
                    BlockRef subRef = writeNode(new RefListNode(entryList));
                    // Each group is indexed by the node id of its first entry and the ref id of
                    // the sub-block just written.
                    list.addItem(new ValueEntry(((EntryRef) refList.getEntries().get_Item(group * 307)).getNodeId().getValue(), subRef.getRef().getId(), 0));
                }
                // The index list goes through a recursive call; kind 4 has no split branch, so the
                // ValueListNode is written as one block whatever its size.
                return writeNode(new ValueListNode(list));
            }
            case 4: {
                ValueListNode valueList = (ValueListNode) node;
                length = valueList.getSize();
                padding = calcPadding(length);
                long position = this.pageAllocator.allocateBlock(length + padding + 16);
                this.writer.a().seek(position, 0);
                this.writer.a(valueList.getBlockType());
                this.writer.a(valueList.getLevel());
                this.writer.a(valueList.getEntries().size());
                this.writer.b(0);
                for (ValueEntry entry : valueList.getEntries()) {
                    this.writer.c(entry.getNodeId().getValue() & 0xFFFFFFFFL);
                    this.writer.c(entry.getDataRef().getId());
                }
                this.reader.a().seek(-length, 1);
                crc = EntryIdCodec.computeCrc(this.reader.b(length));
                blockRef = new BlockRef(this.header.getNextBlockId() + 2L, position, this.header.getFormat());
                break;
            }
            default:
                break;
        }
        // blockRef is null only for unknown kinds, where length is still 0 and the zero write
        // below is empty.
        if (blockRef != null) {
            this.writer.a(new byte[padding]);
            // The trailer is built from node.getSize(), the signature of offset and ref, and the
            // body CRC; it is stored on the node as well as written to the file.
            node.setTrailer(new NodeInfo(node.getSize(), EntryIdCodec.computeSignature(blockRef.getOffset(), blockRef.getRef()), crc,
                    blockRef.getRef()));
            this.writer.a(node.getTrailer().getSize());
            this.writer.a(node.getTrailer().getSignature());
            this.writer.a(node.getTrailer().getCrc());
            this.writeLongSized(node.getTrailer().getBlockId().getValue());
            this.advanceFileOffset();
            if (node.getKind() == 3 || node.getKind() == 4) {
                this.saveBlockDescriptor(new BlockDescriptor(blockRef, length, 2));
            }
        } else {
            this.writer.a(-length, 1);
            this.writer.a(new byte[length]);
        }
        this.writer.c();
        return blockRef;
    }

    /**
     * Allocates body + padding + 16 bytes, writes the block under nextBlockId, returns a ref built
     * from that same id, then advances nextBlockId by 4. With nextBlockId 100, this block gets 100
     * and the next raw block 104. Registering the block descriptor is left to the caller.
     */
    final BlockRef writeRawBlock(byte[] buffer, boolean scramble) {
        int entryLength = buffer.length + calcPadding(buffer.length) + 16;
        long position = this.pageAllocator.allocateBlock(entryLength);
        this.writeBlockAt(buffer, new BlockRef(this.header.getNextBlockId(), position, this.header.getFormat()), scramble);
        PageRef pageRef = PageRef.create(this.header.getNextBlockId(), this.header.getFormat());
        BlockRef result = new BlockRef(pageRef.getValue(), position, this.header.getFormat());
        this.advanceFileOffset();
        return result;
    }

    /**
     * Writes buffer at the ref's offset, followed by zero padding and a trailer of length,
     * signature, CRC and block id. Scrambling happens before the CRC, so the CRC covers the bytes
     * as stored. loadBlockNode reverses method 1 with permute(false) and method 2 with cyclic
     * keyed on the same low 32 bits of the ref value; other methods store the bytes unchanged.
     */
    final void writeBlockAt(byte[] buffer, BlockRef id, boolean scramble) {
        PageRef pageRef = id.getRef();
        long position = id.getOffset();
        this.writer.a().seek(position, 0);
        if (scramble) {
            switch (this.header.getCryptMethod()) {
                case 1:
                    EntryIdCodec.permute(buffer, true);
                    break;
                case 2:
                    EntryIdCodec.cyclic(buffer, pageRef.getValue() & 0xffffffffL);
                    break;
                default:
                    break;
            }
        }
        long value = EntryIdCodec.computeCrc(buffer);
        this.writer.a(buffer);
        this.writer.a(new byte[calcPadding(com.belvovio.parser.internal.c.a.e.s.b.bG(buffer).getLength())]);
        this.writer.a(com.belvovio.parser.internal.c.a.e.s.b.bG(buffer).getLength());
        this.writer.a(EntryIdCodec.computeSignature(position, pageRef));
        this.writer.a(value);
        this.writeLongSized(pageRef.getValue());
        this.writer.c();
    }

    /**
     * Rewrites the node record with the same data and subnode refs and a new parent; the record
     * must already exist, because saveDescriptor only replaces.
     */
    final void relinkEntry(FolderNodeId nodeId, FolderNodeId newParentId) {
        SubNodeEntry entry = getNodeDescriptor(nodeId);
        saveDescriptor(new SubNodeEntry(entry.getNodeId(), entry.getDataRef(), entry.getSubnodeRef().getValue(), newParentId, 0));
    }

    /**
     * Exchanges data and subnode refs between two existing nodes while each keeps its own parent.
     * Block reference counts are left as they are.
     */
    final void swapEntries(FolderNodeId node1Id, FolderNodeId node2Id) {
        SubNodeEntry node1Entry = getNodeDescriptor(node1Id);
        SubNodeEntry node2Entry = getNodeDescriptor(node2Id);
        SubNodeEntry entry1 = new
                SubNodeEntry(node1Id, node2Entry.getDataRef(), node2Entry.getSubnodeRef().getValue(),
                node1Entry.getParentId(), getFormatType());
        SubNodeEntry entry2 = new
                SubNodeEntry(node2Id, node1Entry.getDataRef(), node1Entry.getSubnodeRef().getValue(),
                node2Entry.getParentId(), getFormatType());
        saveDescriptor(entry1);
        saveDescriptor(entry2);
    }

    /**
     * Makes id1 share id2's data block and subnode ref while keeping id1's parent, and raises the
     * block's refCount so that a later release by either node leaves the block in place for the
     * other. id1's previous data block is not released here.
     */
    final void copyEntry(FolderNodeId id1, FolderNodeId id2) {
        SubNodeEntry copyEntry = getNodeDescriptor(id1);
        SubNodeEntry sourceNode = getNodeDescriptor(id2);
        BlockDescriptor sourceBlockDescriptor = getBlockDescriptor(sourceNode.getDataRef());
        saveDescriptor(new SubNodeEntry(id1, sourceBlockDescriptor.getBlockRef().getRef(),
                sourceNode.getSubnodeRef().getValue(), copyEntry.getParentId(), getFormatType()));
        incrementRefCount(sourceBlockDescriptor);
    }

    /**
     * Takes a new id in category and inserts a node that shares the data block of sourceNodeId;
     * the argument order differs from addEntryWithRefs, which takes the source first.
     */
    final void addEntryWithValues(short category, long parentId, long subnodeRef, long sourceNodeId) {
        incrementIndex(category);
        addEntryWithRefs(sourceNodeId, makeNodeId(category).getValue(), parentId, subnodeRef);
    }

    /**
     * Inserts node entryValue with refValue's data block and the given parent and subnode ref,
     * then increments the block's refCount. A block at 2 goes to 3, so whichever owner releases it
     * first only decrements it.
     */
    final void addEntryWithRefs(long refValue, long entryValue, long parentId, long subnodeRef) {
        BlockDescriptor blockDescriptor = getBlockDescriptor(getNodeDescriptor(new FolderNodeId(refValue)).getDataRef());
        persistDescriptor(new
                SubNodeEntry(entryValue, blockDescriptor.getBlockRef().getRef().getValue(),
                subnodeRef, parentId, this.header.getFormat()));
        incrementRefCount(blockDescriptor);
    }

    /**
     * Takes a new id in category and inserts a record pointing at nodeRef; unlike the other
     * inserts, it leaves reference counts untouched.
     */
    final FolderNodeId addNodeEntry(PageRef nodeRef, short category, FolderNodeId parentId, long subnodeRef) {
        incrementIndex(category);
        FolderNodeId folderNodeId = makeNodeId(category);
        persistDescriptor(new SubNodeEntry(folderNodeId, nodeRef, subnodeRef, parentId, this.header.getFormat()));
        return folderNodeId;
    }

    /**
     * Points the node at dataRef's block and at newDataId as subnode, saves the record, then drops
     * the old data block through rewriteBlock. rewriteBlock frees the old block only when its
     * refCount is 2 or less. The new block's refCount is not raised.
     */
    final void updateEntry(FolderNodeId nodeId, PageRef dataRef, PageRef newDataId) {
        BlockDescriptor blockDescriptor = getBlockDescriptor(dataRef);
        SubNodeEntry nodeEntry = getNodeDescriptor(nodeId);
        BlockDescriptor oldDataDescriptor = getBlockDescriptor(nodeEntry.getDataRef());
        nodeEntry.setDataRef(blockDescriptor.getBlockRef().getRef());
        nodeEntry.setSubnodeRef(newDataId);
        saveDescriptor(nodeEntry);
        // The size is masked to 16 bits before padding is computed, so a stored short of -1 counts
        // as 65535.
        rewriteBlock(oldDataDescriptor, oldDataDescriptor.getSize(), calcPadding(oldDataDescriptor.getSize() & 0xffff));
    }

    /**
     * Adds a new node record. An empty data ref is stored as ref 0 in the current format, and a
     * null parent as node id 0.
     */
    final void insertEntry(FolderNodeId nodeId, PageRef dataRef, PageRef subnodeRef, FolderNodeId parentId) {
        FolderNodeId parent = parentId;
        if (parent == null) {
            parent = new FolderNodeId(0L);
        }
        persistDescriptor(new
                SubNodeEntry(nodeId, dataRef.isEmpty() ? PageRef.create(0L, getFormatType()) : dataRef,
                subnodeRef.getValue(), parent, getFormatType()));
    }

    /**
     * The record is read first because its data and subnode refs are needed to release the blocks
     * before the record leaves the node tree.
     */
    final void removeEntry(FolderNodeId nodeId) {
        SubNodeEntry nodeEntry = getNodeDescriptor(nodeId);
        releaseBlocks(nodeEntry.getDataRef(), nodeEntry.getSubnodeRef());
        removeFromNodeTree(nodeId.getValue());
    }

    /**
     * Releases the blocks an EntryRef points to; the entry itself lives inside a subnode block and
     * is not removed here.
     */
    final void removeEntryFor(EntryRef entryRef) {
        releaseBlocks(entryRef.getDataRef(), entryRef.getSubnodeRef());
    }

    /**
     * Repoints the node at newBlockDescriptor, then replaceBlockDescriptor releases the old block
     * and inserts the new descriptor with refCount 2.
     */
    final void replaceBlockRef(FolderNodeId nodeId, BlockDescriptor newBlockDescriptor) {
        SubNodeEntry nodeEntry = getNodeDescriptor(nodeId);
        BlockDescriptor oldBlockDescriptor = getBlockDescriptor(nodeEntry.getDataRef());
        nodeEntry.setDataRef(newBlockDescriptor.getBlockRef().getRef());
        saveDescriptor(nodeEntry);
        replaceBlockDescriptor(oldBlockDescriptor, newBlockDescriptor);
    }

    /**
     * Repoints the node and inserts blockDescriptor as given, without releasing the previous block
     * or changing any refCount.
     */
    final void relinkBlockRef(FolderNodeId folderId, BlockDescriptor blockDescriptor) {
        SubNodeEntry nodeDescriptor = getNodeDescriptor(folderId);
        nodeDescriptor.setDataRef(blockDescriptor.getBlockRef().getRef());
        saveDescriptor(nodeDescriptor);
        saveBlockDescriptor(blockDescriptor);
    }

    /**
     * Releases the old block (decrement or free) and inserts the new descriptor reset to refCount
     * 2, whatever count it carried.
     */
    final void replaceBlockDescriptor(BlockDescriptor oldDescriptor, BlockDescriptor newDescriptor) {
        rewriteBlock(oldDescriptor, oldDescriptor.getSize(), calcPadding(oldDescriptor.getSize() & 0xffff));
        newDescriptor.setRefCount(2);
        saveBlockDescriptor(newDescriptor);
    }

    /**
     * Replaces the leaf record with the same key and commits. updateLeafEntry never inserts, so
     * this suits only ids already in the node tree; persistDescriptor is the inserting
     * counterpart.
     */
    final void saveDescriptor(SubNodeEntry descriptor) {
        this.nodeTree.updateLeafEntry(descriptor);
        this.nodeTree.commit();
    }

    /**
     * Inserts through rebuildEntries and commits; persistBlockDescriptor is the replace-only
     * counterpart used for refCount changes.
     */
    final void saveBlockDescriptor(BlockDescriptor newDesc) {
        com.belvovio.parser.internal.c.a.e.s.collections.generic.g newDescriptors = new i<>();
        newDescriptors.addItem(newDesc);
        this.blockTree.rebuildEntries(newDescriptors);
        this.blockTree.commit();
    }

    /**
     * Copies into a fresh list of base entries for rebuildEntries, then commits once for the whole
     * batch.
     */
    final void saveBlockDescriptors(com.belvovio.parser.internal.c.a.e.s.collections.generic.g<BlockDescriptor> newDescriptors) {
        com.belvovio.parser.internal.c.a.e.s.collections.generic.g descs = new i<>();
        Iterator iterator = newDescriptors.iterator();
        while (iterator.hasNext()) {
            descs.addItem((BlockDescriptor) iterator.next());
        }
        this.blockTree.rebuildEntries(descs);
        this.blockTree.commit();
    }

    /**
     * Loads the subnode block of nodeId and finds the entry for parentId in it.
     * EntryNode.replaceEntry then gets a copy of that entry pointing at nodeRef with its subnode
     * kept, together with entries and this object for the rewrite.
     */
    final void updateNodeEntries(com.belvovio.parser.internal.c.a.e.s.collections.generic.g<EntryRef> entries, PageRef nodeRef, FolderNodeId nodeId, FolderNodeId parentId) {
        BlockDescriptor descriptor = getBlockDescriptor(getNodeDescriptor(nodeId).getSubnodeRef());
        EntryNode node = (EntryNode) loadNodeFromBlock(descriptor);
        EntryRef oldEntryRef = node.findEntry(parentId, this);
        node.replaceEntry(nodeId, descriptor, new EntryRef(oldEntryRef.getNodeId().getValue(), nodeRef.getId(), oldEntryRef.getSubnodeRef().getId(), this.getFormatType()), entries, this);
    }

    final PstHeader getHeader() {
        return this.header;
    }

    /**
     * Stores header state back at the positions recorded when it was read: unique value, next
     * block and page ids, free-space and map fields, both tree roots, and the counters listed in
     * HeaderIndex. Call it after tree commits, so the new roots reach the file.
     */
    final void writeHeader() {
        if (this.header != null) {
            this.reader.a().seek(0x28L, 0);
            this.writer.a(this.header.getUniqueValue());
            this.writer.a(this.header.getNextBlockIdPosition(), 0);
            this.writeLongSized(this.header.getNextBlockId());
            this.writer.a().seek(this.header.getAMapFreePosition(), 0);
            this.writer.c(this.header.getRoot().getAMapFree());
            this.writer.a().seek(this.header.getFileEofPosition(), 0);
            this.writer.c(this.header.getRoot().getFileEof());
            this.writer.a().seek(this.header.getLastAMapPosition(), 0);
            this.writer.c(this.header.getRoot().getLastAMapOffset());
            this.writer.a().seek(this.header.getPMapFreePosition(), 0);
            this.writer.c(this.header.getRoot().getPMapFree());
            this.writer.a(this.header.getNextPageIdPosition(), 0);
            this.writeLongSized(this.header.getNextPageId());
            this.writer.a(this.header.getNbtRootPosition(), 0);
            this.writeBref(this.header.getRoot().getNbtRoot());
            this.writer.a(this.header.getBbtRootPosition(), 0);
            this.writeBref(this.header.getRoot().getBbtRoot());
            // Only counters named by HeaderIndex are rewritten, each at the counters position plus
            // 4 * index; for index 3 that is 12 bytes in.
            Iterator iterator = j.getValues(b.p(HeaderIndex.class)).iterator();
            while (iterator.hasNext()) {
                long field = (Long) iterator.next();
                this.writer.a(this.header.getNodeIdCountersPosition() + (4 * (int) field), 0);
                this.writer.a(this.header.getNodeIdCounters()[(int) field]);
            }
        }
        // The allocator's current map page is flushed before the checksums, and both CRCs are
        // recomputed last because they cover header bytes written above.
        this.flushAllocator();
        // Recompute the partial and full header checksums
        this.reader.a().seek(8L, 0);
        long partialCrc = EntryIdCodec.computeCrc(this.reader.b(471));
        this.writer.a(4, 0);
        this.writer.a(partialCrc);
        this.writer.c();
        this.reader.a().seek(8L, 0);
        long fullCrc = EntryIdCodec.computeCrc(this.reader.b(516));
        this.writer.a(524, 0);
        this.writer.a(fullCrc);
        this.writer.c();
    }

    /**
     * Does nothing while header is null, as during new-file layout.
     */
    final void incrementFileSerial() {
        if (this.header != null) {
            this.header.setUniqueValue(this.header.getUniqueValue() + 1L);
        }
    }

    /**
     * typeIndex must be 0 to 31, within the 32 counters readHeader loads. Callers bump the counter
     * before makeNodeId, so the new id uses the new count.
     */
    final void incrementIndex(short typeIndex) {
        this.header.getNodeIdCounters()[typeIndex] += 1L;
    }

    /**
     * After disposeStreams(true) the reader and writer are null, so no read or write path works on
     * this instance; U.a is then called on it.
     */
    @Override
    public final void dispose() {
        this.disposeStreams(true);
        U.a(this);
    }

    /**
     * Rewinds the shared stream and copies its content to target through StreamCopier.
     */
    final void writeTo(e target) {
        StreamValidator.checkNotNull(target, StringDecoder.decode(new byte[]{}));
        this.reader.a().seek(0L, 0);
        StreamCopier.copy(this.reader.a(), target);
    }

    /**
     * Refuses version 36 headers, then writes client magic 19795 and client version 19 into the
     * file and copies them into header. These are the same values writeHeaderFields writes for a
     * new file.
     */
    final void validateFormat() {
        if (this.header.getVersion() == 36) {
            throw new J();
        }
        this.writer.a(8, 0);
        this.writer.a(19795);
        this.header.setClientMagic(19795);
        this.writer.a(2, 1);
        this.writer.a(19);
        this.header.setClientVersion(19);
    }

    final int countNodeEntries(PageRef ref) {
        return ((NodeType) loadNode(ref)).getBlockCount(this);
    }

    /**
     * Uses the counter as it stands without bumping it; incrementIndex must run first to get an
     * unused id.
     */
    final FolderNodeId makeNodeId(short category) {
        return new FolderNodeId(category, this.header.getNodeIdCounters()[category]);
    }

    final void freeNode(PageRef ref) {
        loadNode(ref).release(this);
    }

    /**
     * Unknown refs are ignored. The node is parsed to get its trailer size and padding, so the
     * freed range matches what was allocated for it.
     */
    final void releaseBlock(PageRef ref) {
        BlockDescriptor blockDescriptor = this.getBlockDescriptor(ref);
        if (blockDescriptor != null) {
            Node node = loadNodeFromBlock(blockDescriptor);
            this.rewriteBlock(blockDescriptor, node.getTrailer().getSize(), node.getPadding());
        }
    }

    /**
     * Drops one reference or frees the block. A refCount above 2 means other owners remain, so 3
     * becomes 2, the block stays, and the method returns false. At 2 or less, the descriptor
     * leaves the block tree, size + padding + 16 bytes go back to the allocator and are zeroed,
     * and the method returns true.
     */
    final boolean rewriteBlock(BlockDescriptor descriptor, int size, int padding) {
        if ((descriptor.getRefCount() & 0xffff) > 2) {
            decrementRefCount(descriptor);
            return false;
        }
        removeFromBlockTree(descriptor.getBlockRef().getRef().getValue());
        this.pageAllocator.markBlockUsed((size & 0xffff) + padding + 16, descriptor.getBlockRef().getOffset());
        this.writer.a().seek(descriptor.getBlockRef().getOffset(), 0);
        BlockUtils.writeZeros(this.writer.a(), (size & 0xffff) + padding + 16);
        return true;
    }

    /**
     * Read-only instances have no allocator, so writeHeader skips the page flush for them.
     */
    private void flushAllocator() {
        if (this.pageAllocator != null) {
            this.pageAllocator.flushCurrentPage();
        }
    }

    // Number of bytes needed to round a block plus its 16-byte trailer up to a multiple of 64
    private static int calcPadding(int size) {
        // writeNode, writeRawBlock, writeBlockAt and rewriteBlock's callers all use this value, so
        // the bytes allocated, written and later freed agree.
        int pages = Q.m(Q.e(E.d(Q.f(Q.rq(size + 16), new Q("64")).c()), Q.rq(64)));
        int padding = pages - (size + 16);
        return padding;
    }

    /**
     * The hand-off to outputStream runs before the closes below, because it works on writer.a().
     * Reader and writer are closed only when leaveStreamOpen is false, and both fields are cleared
     * either way.
     */
    private void disposeStreams(boolean disposing) {
        if (disposing) {
            if (this.writer != null && this.outputStream != null) {
                this.writer.c();
                com.belvovio.parser.internal.c.a.e.i.hs.b.a(this.writer.a(), this.outputStream);
            }
            if (this.reader != null && !this.isStreamLeftOpen()) {
                this.reader.b();
            }
            if (this.writer != null && !this.isStreamLeftOpen()) {
                this.writer.b();
            }
        }
        this.reader = null;
        this.writer = null;
    }

    private com.belvovio.parser.internal.c.a.e.i.n.b getReader() {
        return this.reader;
    }

    private c getWriter() {
        return this.writer;
    }

    /**
     * Creates reader and writer if absent, reads the header and reports header errors through the
     * handler. It then loads the block tree and the node tree from the header's root refs and, for
     * writable streams, builds the allocator. With a handler, a tree load failure is reported and
     * initialize returns, leaving the remaining tree and the allocator unset; without a handler it
     * throws.
     */
    private void initialize(e stream, boolean leaveOpen) {
        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new F(StringDecoder.decode(new byte[]{}));
        }
        if (this.reader == null) {
            this.reader = new com.belvovio.parser.internal.c.a.e.i.n.b(stream);
        }
        if (stream.canWrite() && this.writer == null) {
            this.writer = new c(stream);
        }
        this.header = this.readHeader();
        // Header errors reach only the callback here; in strict mode readHeader has already thrown
        // on them.
        if (this.header.getErrors() != null && this.header.getErrors().size() > 0 && this.getTraversalCallbackHandler() != null) {
            this.traversalCallbackHandler.report(createCorruptionException(this.header.getErrors()));
        }
        try {
            this.blockTree = new BTree(this, this.header.getRoot().getBbtRoot());
        } catch (RuntimeException ex) {
            if (getTraversalCallbackHandler() == null) {
                throw ex;
            }
            getTraversalCallbackHandler().report(createFailureException(2, ex));
            return;
        }
        try {
            this.nodeTree = new BTree(this, this.header.getRoot().getNbtRoot());
        } catch (RuntimeException ex) {
            if (getTraversalCallbackHandler() == null) {
                throw ex;
            }
            getTraversalCallbackHandler().report(createFailureException(2, ex));
            return;
        }
        if (stream.canWrite()) {
            this.pageAllocator = new PageAllocator(this);
        }
    }

    /**
     * Builds the message from the header errors. Index 0 starts the list, and each later error is
     * joined to it with " ,". The kind is (0, 3, 0), against (0, 2, level) for tree failures.
     */
    private TraversalAsposeException createCorruptionException(i<String> faults) {
        String faultList = r.a;
        for (int index = 0; index < this.header.getErrors().size(); index++) {
            faultList = (index == 0) ? (String) this.header.getErrors().get_Item(index) : r.a(new String[]{faultList, " ,", (String) this.header.getErrors().get_Item(index)});
        }
        TraversalFailureKind kind = new TraversalFailureKind(0, 3, 0);
        String message = r.a(new String[]{StringDecoder.decode(new byte[]{}), faultList, "."});
        return new TraversalAsposeException(message, kind);
    }

    /**
     * Wraps the original exception; initialize passes level 2 for both tree failures.
     */
    private TraversalAsposeException createFailureException(int level, Exception exception) {
        TraversalFailureKind kind = new TraversalFailureKind(0, 2, level);
        String message = StringDecoder.decode(new byte[]{});
        return new TraversalAsposeException(message, kind, exception);
    }

    /**
     * Writes the block placed at 16896 during new-file layout. Format 0 has 119 trailing fields
     * after the first four and other formats 120, the first of them being 4160749568. The closing
     * 16896 position is written with a different writer call per format.
     */
    private void writeHeaderBlock(int format) {
        this.writer.a((byte) 0);
        this.writer.a((byte) 1);
        this.writer.a(0);
        this.writer.b(1);
        int remainingFields = (format == 0) ? 119 : 120;
        for (int index = 0; index < remainingFields; index++) {
            if (index == 0) {
                this.writer.a(4160749568L);
            } else {
                this.writer.b(0);
            }
        }
        this.writer.a(new byte[12]);
        this.writer.a((byte) -122);
        this.writer.a((byte) -122);
        this.writer.a(0);
        this.writer.b(0);
        if (format == 0) {
            this.writer.c(16896L);
        } else {
            this.writer.a(16896L);
        }
    }

    /**
     * Writes a 496-byte map, with 4 zero bytes prepended in format 1, then the type byte twice, a
     * zero, the map CRC and the block's own start position. Type 0x84 sets its first two bytes to
     * 0xFF and 0x83 all of them. Either type lowers AMapFree by 512 when a header exists, which
     * never holds during new-file layout.
     */
    private void writeMapBlock(int blockType, int format) {
        long position = this.writer.a().getPosition();
        byte[] buf = new byte[496];
        if (blockType == 0x84) {
            buf[0] = -1;
            buf[1] = -1;
            if (this.header != null) {
                this.header.getRoot().setAMapFree(this.header.getRoot().getAMapFree() - 512L);
            }
        }
        if (blockType == 0x83) {
            for (int index = 0; index < buf.length; index++) {
                buf[index] = -1;
            }
            if (this.header != null) {
                this.header.getRoot().setAMapFree(this.header.getRoot().getAMapFree() - 512L);
            }
        }
        if (format == 1) {
            buf = EntryIdCodec.concat(new byte[4], buf);
        }
        long crc = EntryIdCodec.computeCrc(buf);
        this.writer.a(buf);
        this.writer.a((byte) blockType);
        this.writer.a((byte) blockType);
        this.writer.a(0);
        this.writer.a(crc);
        if (format == 0) {
            this.writer.c(position);
        } else {
            this.writer.a(position);
        }
    }

    /**
     * Writes the root table in the order readPageHeader reads it: file EOF 271360 (17408 + 253952,
     * one map span), last map offset 17408, and free space 252928 in format 0 or 241536 otherwise.
     * These are followed by 0 for the second free count, zeroed tree roots, and the byte 2 that
     * readPageHeader reads as AMapValid, which allocateBlock requires to be non-zero.
     */
    private void writeTableHeader(int format) {
        this.writer.b(0);
        if (format == 0) {
            this.writer.c(271360L);
            this.writer.c(17408L);
            this.writer.c(252928L);
            this.writer.c(0L);
            this.writer.b(Q.rq(0).c());
            this.writer.b(Q.rq(0).c());
        } else {
            this.writer.a(271360L);
            this.writer.a(17408L);
            this.writer.a(241536L);
            this.writer.a(0L);
            this.writer.c(0L);
            this.writer.c(0L);
        }
        this.writer.a((byte) 2);
        this.writer.a((byte) 0);
        this.writer.a(0);
    }

    /**
     * Writes the header from the file start in the order readHeader parses it: magic, a zero CRC
     * slot, client magic 19795, version 0x17 for format 0 or 0x0F otherwise, client version 19,
     * two platform bytes and the id fields. Then come 32 node id counters, 1024 each except
     * 0x4000, 0x10000 and 32768 at indices 3, 4 and 8, the root table from writeTableHeader, 64
     * all-ones values, and the remaining fields.
     */
    private void writeHeaderFields(int format) {
        if (this.writer.a().getPosition() != 0L) {
            this.writer.a(0, 0);
        }
        this.writer.b(0x4E444221);
        this.writer.b(0);
        this.writer.a(19795);
        this.writer.a((format == 0) ? 0x17 : 0x0F);
        this.writer.a(19);
        this.writer.a((byte) 1);
        this.writer.a((byte) 1);
        this.writer.c(0L);
        if (format == 0) {
            this.writer.c(4294967300L);
            this.writer.c(2L);
        } else {
            this.writer.a(4L);
            this.writer.a(2L);
        }
        this.writer.b(0);
        for (int index = 0; index < 32; index++) {
            switch (index) {
                case 3:
                    this.writer.b(0x4000);
                    break;
                case 4:
                    this.writer.b(0x10000);
                    break;
                case 8:
                    this.writer.b(32768);
                    break;
                default:
                    this.writer.b(1024);
                    break;
            }
        }
        if (format == 0) {
            this.writer.b(0L);
        }
        this.writeTableHeader(format);
        if (format == 0) {
            this.writer.b(0);
        }
        for (int index = 0; index < 64; index++) {
            this.writer.a(0xFFFFFFFFL);
        }
        this.writer.a((byte) -128);
        this.writer.a((byte) 1);
        this.writer.a(0);
        if (format == 0) {
            this.writer.c(4L);
            this.writer.b(0);
        } else {
            this.writer.b(0L);
            this.writer.b(0);
        }
        for (int index = 0; index < 9; index++) {
            this.writer.b(0);
        }
    }

    /**
     * Parses the header field by field; the format decides the width and order of the id fields
     * and the trailing layout. A CRC mismatch or a file EOF of 0 throws in strict mode. In
     * tolerant mode it is added to the header's error list when that list exists.
     */
    private PstHeader readHeader() {
        PstHeader tempHeader = new PstHeader(this.traversalCallbackHandler == null);
        tempHeader.setMagic(this.reader.l());
        tempHeader.setPartialCrc(this.reader.l());
        tempHeader.setClientMagic(this.reader.k());
        tempHeader.setVersion(this.reader.k());
        tempHeader.setClientVersion(this.reader.k());
        tempHeader.setCreatePlatform(this.reader.d());
        tempHeader.setAccessPlatform(this.reader.d());
        this.reader.l();
        this.reader.l();
        if (tempHeader.getFormat() == 0) {
            tempHeader.setUnusedBlockId(this.reader.m());
        } else {
            tempHeader.setNextBlockId(this.reader.l());
        }
        tempHeader.setNextPageId((tempHeader.getFormat() == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL));
        tempHeader.setUniqueValue(this.reader.l());
        tempHeader.setNodeIdCounters(new long[32]);
        for (int index = 0; index < 32; index++) {
            tempHeader.getNodeIdCounters()[index] = this.reader.l();
        }
        if (tempHeader.getFormat() == 0) {
            this.reader.m();
            tempHeader.setRoot(this.readPageHeader(tempHeader.getFormat()));
            tempHeader.setAlignment(this.reader.l());
            this.reader.b(128);
            this.reader.b(128);
            tempHeader.setSentinel(this.reader.d());
            tempHeader.setCryptMethod(this.reader.d() & 0xff);
            this.reader.k();
            tempHeader.setNextBlockId(this.reader.m());
            tempHeader.setFullCrc(this.reader.l());
            this.reader.b(3);
            this.reader.d();
            this.reader.b(32);
        } else {
            tempHeader.setRoot(this.readPageHeader(tempHeader.getFormat()));
            this.reader.b(128);
            this.reader.b(128);
            tempHeader.setSentinel(this.reader.d());
            tempHeader.setCryptMethod(this.reader.d() & 0xff);
            this.reader.k();
            this.reader.k();
            this.reader.b(8);
            this.reader.l();
            this.reader.b(3);
            this.reader.d();
            this.reader.b(32);
        }
        // verifyCrc works on the same reader, so the position after the fields is saved here and
        // restored afterwards.
        long afterMapsOffset = this.reader.a().getPosition();
        if (!tempHeader.verifyCrc(this.reader)) {
            if (this.traversalCallbackHandler == null) {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if (tempHeader.getErrors() != null) {
                tempHeader.getErrors().add(StringDecoder.decode(new byte[]{}));
            }
        }
        this.reader.a().seek(afterMapsOffset, 0);
        // Strict mode throws on a zero file EOF; tolerant mode records the fault and returns the
        // header anyway.
        if (tempHeader.getRoot().getFileEof() == 0L) {
            if (this.traversalCallbackHandler == null) {
                throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
            }
            if (tempHeader.getErrors() != null) {
                tempHeader.getErrors().add(StringDecoder.decode(new byte[]{}));
            }
        }
        return tempHeader;
    }

    /**
     * Reads the root table and records the stream positions of AMapFree and AMapValid, so
     * writeHeader and writePageFlag can later overwrite them in place. Format 1 values are masked
     * to unsigned 32 bits; for example, a stored -1 becomes 4294967295.
     */
    private HeaderInfo readPageHeader(int format) {
        HeaderInfo headerInfo = new HeaderInfo();
        this.reader.l();
        headerInfo.setFileEof((format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL));
        headerInfo.setLastAMapOffset((format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL));
        headerInfo.setAMapFreePosition(this.reader.a().getPosition());
        headerInfo.setAMapFree((format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL));
        headerInfo.setPMapFree((format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL));
        long id1 = (format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL);
        long index1 = (format == 0) ? this.reader.i() : this.reader.h();
        headerInfo.setNbtRoot(new BlockRef(id1, index1, format));
        long id2 = (format == 0) ? this.reader.m() : (this.reader.l() & 0xFFFFFFFFL);
        long index2 = (format == 0) ? this.reader.i() : this.reader.h();
        headerInfo.setBbtRoot(new BlockRef(id2, index2, format));
        headerInfo.setAMapValidPosition(this.reader.a().getPosition());
        headerInfo.setAMapValid(this.reader.d() & 0xff);
        this.reader.d();
        this.reader.k();
        return headerInfo;
    }

    /**
     * Format 0 stores the CRC before the block id and format 1 the block id first, so the two
     * reads swap order; writePageHeader writes them in the same per-format order.
     */
    private PageTrailer readPageTrailer() {
        PageTrailer trailer = new PageTrailer();
        trailer.setPageType(this.reader.d() & 0xff);
        this.reader.d();
        trailer.setSignature(this.reader.k());
        if (this.header.getFormat() == 0) {
            trailer.setCrc(this.reader.l());
            trailer.setBlockId(new PageRef(this.reader.m()));
        } else {
            trailer.setBlockId(new PageRef(this.reader.l()));
            trailer.setCrc(this.reader.l());
        }
        return trailer;
    }

    /**
     * Mirrors readPageTrailer for block trailers: size and signature first, then CRC and block id
     * in the format's order.
     */
    private NodeInfo readTrailerInfo() {
        int size = this.reader.k();
        int signature = this.reader.k();
        long crc;
        PageRef blockId;
        if (this.header.getFormat() == 0) {
            crc = this.reader.l();
            blockId = new PageRef(this.reader.m());
        } else {
            blockId = new PageRef(this.reader.l());
            crc = this.reader.l();
        }
        return new NodeInfo(size, signature, crc, blockId);
    }

    /**
     * Reads a non-internal block that is not a DataBlock: the descriptor's size masked to 16 bits,
     * the crypt method reversed, and then padding and the trailer. Padding rounds size plus a
     * 16-byte (format 0) or 12-byte trailer up to a multiple of 64. The cached value and every
     * cache hit are copies, so callers may change the returned bytes.
     */
    private RawNode loadBlockNode(BlockDescriptor descriptor) {
        Node existingNode = this.nodeCache.get(descriptor.getBlockRef().getRef().getId());
        if (existingNode != null) {
            return ((RawNode) existingNode).copy();
        }
        byte[] data = this.reader.b(descriptor.getSize() & 0xffff);
        if (this.header.getCryptMethod() == 1) {
            EntryIdCodec.permute(data, false);
        } else if (this.header.getCryptMethod() == 2) {
            EntryIdCodec.cyclic(data, descriptor.getBlockRef().getRef().getValue() & 0xFFFFFFFFL);
        }
        int trailerSize = (getFormatType() == 0) ? 16 : 12;
        // Example: size 100 in format 0 gives 116, which is not a multiple of 64, so padding is
        // (116 / 64 + 1) * 64 - 116 = 12; size 112 gives 128 and padding 0.
        int padding = ((descriptor.getSize() & 0xffff) + trailerSize) % 64 != 0
                ? (((descriptor.getSize() & 0xffff) + trailerSize) / 64 + 1) * 64 - ((descriptor.getSize() & 0xffff) + trailerSize) : 0;
        this.reader.b(padding);
        NodeInfo trailerInfo = this.readTrailerInfo();
        RawNode node = new RawNode(data, padding, trailerInfo);
        this.nodeCache.put(Long.valueOf(descriptor.getBlockRef().getRef().getId()), node.copy());
        return node;
    }

    /**
     * Reads a decodedSize buffer from a u stream opened over data and returns it at full length;
     * both streams are disposed in finally blocks even when the read throws.
     */
    private byte[] decodeBytes(byte[] data, int decodedSize) {
        d input = new d(data);
        byte[] result;
        try {
            u zipStream = new u(input, 1, true);
            try {
                byte[] buffer = new byte[decodedSize];
                zipStream.read(buffer, 0, buffer.length);
                result = buffer;
            } finally {
                if (zipStream != null) {
                    zipStream.dispose();
                }
            }
        } finally {
            if (input != null) {
                input.dispose();
            }
        }
        return result;
    }

    private Node loadNodeOf(FolderNodeId nodeId) {
        return loadNode(getNodeDescriptor(nodeId).getDataRef());
    }

    /**
     * Builds a RefNode1 from a block's bytes: the entry count comes from offset 2, the total size
     * from offset 4, and the refs from offset 8, 8 bytes each in format 0 and 4 in format 1.
     * fitRefEntries clamps the count so the loop stays inside nodeData. Padding and the trailer
     * are then taken from the stream, which must sit just past the block data; a cache hit skips
     * all of this.
     */
    private RefNode1 parseNodeType1(BlockDescriptor descriptor, byte[] nodeData) {
        Node cachedNode = this.nodeCache.get(descriptor.getBlockRef().getRef().getId());
        if (cachedNode != null) {
            return (RefNode1) cachedNode;
        }
        RefNode1 refNode1 = new RefNode1();
        refNode1.setEntryCount(com.belvovio.parser.internal.c.a.e.s.d.ai(nodeData, 2));
        refNode1.setTotalSize(com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, 4));
        PageRef[] refs = new PageRef[fitRefEntries(refNode1.getEntryCount(), nodeData.length)];
        if (this.header.getFormat() == 0) {
            for (int index = 0; index < refs.length; index++) {
                refs[index] = new PageRef(com.belvovio.parser.internal.c.a.e.s.d.ak(nodeData, 8 + index * 8));
            }
        } else if (this.header.getFormat() == 1) {
            for (int index = 0; index < refs.length; index++) {
                refs[index] = new PageRef(com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, 8 + index * 4));
            }
        }
        refNode1.getRefs().addRange(com.belvovio.parser.internal.c.a.e.s.b.f(refs));
        refNode1.setPadding(this.calcBlockPadding(descriptor));
        this.reader.b(refNode1.getPadding());
        refNode1.setTrailer(this.readTrailerInfo());
        this.nodeCache.put(Long.valueOf(descriptor.getBlockRef().getRef().getId()), refNode1);
        return refNode1;
    }

    /**
     * Same layout and steps as parseNodeType1, producing a RefNode2; loadNodeFromBlock chooses
     * between them by the second type byte.
     */
    private RefNode2 parseNodeType2(BlockDescriptor descriptor, byte[] nodeData) {
        Node cachedNode = this.nodeCache.get(descriptor.getBlockRef().getRef().getId());
        if (cachedNode != null) {
            return (RefNode2) cachedNode;
        }
        RefNode2 refNode2 = new RefNode2();
        refNode2.setEntryCount(com.belvovio.parser.internal.c.a.e.s.d.ai(nodeData, 2));
        refNode2.setTotalSize(com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, 4));
        PageRef[] refs = new PageRef[fitRefEntries(refNode2.getEntryCount(), nodeData.length)];
        if (this.header.getFormat() == 0) {
            for (int index = 0; index < refs.length; index++) {
                refs[index] = new PageRef(com.belvovio.parser.internal.c.a.e.s.d.ak(nodeData, 8 + index * 8));
            }
        } else if (this.header.getFormat() == 1) {
            for (int index = 0; index < refs.length; index++) {
                refs[index] = new PageRef(com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, 8 + index * 4));
            }
        }
        refNode2.getRefs().addRange(com.belvovio.parser.internal.c.a.e.s.b.f(refs));
        refNode2.setPadding(this.calcBlockPadding(descriptor));
        this.reader.b(refNode2.getPadding());
        refNode2.setTrailer(this.readTrailerInfo());
        this.nodeCache.put(Long.valueOf(descriptor.getBlockRef().getRef().getId()), refNode2);
        return refNode2;
    }

    /**
     * Refs start at offset 8 and are 8 bytes wide in format 0 or 4 in format 1; other formats keep
     * the count, with negatives raised to 0. Example: count 1000 with 808 bytes in format 0 gives
     * min(1000, 800 / 8) = 100.
     */
    private int fitRefEntries(int count, int dataLength) {
        if (this.header.getFormat() == 0) {
            return fitEntries(count, dataLength, 8, 8);
        }
        if (this.header.getFormat() == 1) {
            return fitEntries(count, dataLength, 8, 4);
        }
        return Math.max(0, count);
    }

    // Number of entries of the given size, starting at the given offset, that lie within the data
    private static int fitEntries(int count, int dataLength, int offset, int entrySize) {
        return Math.max(0, Math.min(count, (dataLength - offset) / entrySize));
    }

    /**
     * When the DataBlock lookup is null, size + 16 is padded to a multiple of 64; otherwise size +
     * 16 + 8 is padded to a multiple of 512. Example: size 100 gives 12 in the first case and 512
     * - 124 = 388 in the second, while a DataBlock of size 1000 gives 0.
     */
    private int calcBlockPadding(BlockDescriptor descriptor) {
        if ((DataBlock) b.a(descriptor, DataBlock.class) == null) {
            if (((descriptor.getSize() & 0xffff) + 16) % 64 != 0) {
                return (((descriptor.getSize() & 0xffff) + 16) / 64 + 1) * 64 - ((descriptor.getSize() & 0xffff) + 16);
            }
        } else if (((descriptor.getSize() & 0xffff) + 16 + 8) % 512 != 0) {
            return (((descriptor.getSize() & 0xffff) + 16 + 8) / 512 + 1) * 512 - ((descriptor.getSize() & 0xffff) + 16 + 8);
        }
        return 0;
    }

    /**
     * Builds a RefListNode of EntryRef records. In format 0 each entry is 24 bytes from offset 8,
     * with the id first and the two refs at +8 and +16; in format 1 each is 12 bytes from offset
     * 4. The count is clamped to what the data holds; for example, 200 bytes in format 0 hold (200
     * - 8) / 24 = 8 entries. The node is cached and returned as the same instance.
     */
    private RefListNode parseNodeType3(BlockDescriptor descriptor, byte[] nodeData) {
        Node cachedNode = this.nodeCache.get(descriptor.getBlockRef().getRef().getId());
        if (cachedNode != null) {
            return (RefListNode) cachedNode;
        }
        RefListNode refListNode = new RefListNode();
        refListNode.setEntryCount(com.belvovio.parser.internal.c.a.e.s.d.ai(nodeData, 2));
        if (this.header.getFormat() == 0) {
            int entryLimit = fitEntries(refListNode.getEntryCount(), nodeData.length, 8, 24);
            for (int index = 0; index < entryLimit; index++) {
                int startIndex = index * 24;
                long id = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 8);
                long ref1 = com.belvovio.parser.internal.c.a.e.s.d.ak(nodeData, startIndex + 16);
                long ref2 = com.belvovio.parser.internal.c.a.e.s.d.ak(nodeData, startIndex + 24);
                refListNode.addEntry(new EntryRef(id, ref1, ref2, 0));
            }
        } else if (this.header.getFormat() == 1) {
            int entryLimit = fitEntries(refListNode.getEntryCount(), nodeData.length, 4, 12);
            for (int index = 0; index < entryLimit; index++) {
                int startIndex = index * 12;
                long id = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 4);
                long ref1 = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 8);
                long ref2 = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 12);
                refListNode.addEntry(new EntryRef(id, ref1, ref2, 1));
            }
        }
        refListNode.setPadding(this.calcBlockPadding(descriptor));
        this.reader.b(refListNode.getPadding());
        refListNode.setTrailer(this.readTrailerInfo());
        this.nodeCache.put(Long.valueOf(descriptor.getBlockRef().getRef().getId()), refListNode);
        return refListNode;
    }

    /**
     * ValueListNode entries are 16 bytes from offset 8 in format 0, with the ref at +8, or 8 bytes
     * from offset 4 in other formats, with the ref at +4. Count clamping, padding, trailer reading
     * and caching follow parseNodeType3.
     */
    private ValueListNode parseNodeType4(BlockDescriptor descriptor, byte[] nodeData) {
        Node cachedNode = this.nodeCache.get(descriptor.getBlockRef().getRef().getId());
        if (cachedNode != null) {
            return (ValueListNode) cachedNode;
        }
        ValueListNode valueListNode = new ValueListNode();
        valueListNode.setEntryCount(com.belvovio.parser.internal.c.a.e.s.d.ai(nodeData, 2));
        int entryLimit = this.header.getFormat() == 0
                ? fitEntries(valueListNode.getEntryCount(), nodeData.length, 8, 16)
                : fitEntries(valueListNode.getEntryCount(), nodeData.length, 4, 8);
        for (int index = 0; index < entryLimit; index++) {
            long id;
            long ref;
            if (this.header.getFormat() == 0) {
                int startIndex = index * 16;
                id = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 8);
                ref = com.belvovio.parser.internal.c.a.e.s.d.ak(nodeData, startIndex + 16);
            } else {
                int startIndex = index * 8;
                id = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 4);
                ref = com.belvovio.parser.internal.c.a.e.s.d.aj(nodeData, startIndex + 8);
            }
            valueListNode.addEntry(new ValueEntry(id, ref, this.header.getFormat()));
        }
        valueListNode.setPadding(this.calcBlockPadding(descriptor));
        this.reader.b(valueListNode.getPadding());
        valueListNode.setTrailer(this.readTrailerInfo());
        this.nodeCache.put(Long.valueOf(descriptor.getBlockRef().getRef().getId()), valueListNode);
        return valueListNode;
    }

    /**
     * Format 0 and format 1 write id-sized values through different writer calls; trailer, header
     * and page code go through here so the choice stays consistent with the per-format reads.
     */
    private void writeLongSized(long value) {
        if (this.header.getFormat() == 0) {
            this.writer.c(value);
        } else {
            this.writer.a(value);
        }
    }

    /**
     * Used by fillFreeBlocks for the map page's trailing offset; format 1 narrows the value to int
     * first.
     */
    private void writeIntSized(long value) {
        if (this.header.getFormat() == 0) {
            this.writer.b(value);
        } else {
            this.writer.b((int) value);
        }
    }

    /**
     * Writes a ref value followed by its offset; format 1 narrows both to int.
     */
    private void writeBref(BlockRef bref) {
        if (this.header.getFormat() == 0) {
            this.writer.c(bref.getRef().getValue());
            this.writer.b(bref.getOffset());
        } else {
            this.writer.b((int) bref.getRef().getValue());
            this.writer.b((int) bref.getOffset());
        }
    }

    /**
     * Steps nextBlockId by 4 after every block write; no stream position changes here.
     */
    private void advanceFileOffset() {
        this.header.setNextBlockId(this.header.getNextBlockId() + 4L);
    }

    /**
     * Reads a non-internal DataBlock: the stored bytes, then padding to a multiple of 512 counting
     * a 16-byte trailer plus 8, then the trailer. Unlike loadBlockNode, it applies no crypt method
     * and does not cache. Example: a stored size of 100 gives padding 512 - 124 = 388.
     */
    private RawNode loadSimpleBlock(DataBlock block) {
        byte[] data = this.reader.b(block.getSize() & 0xffff);
        int trailerSize = 16;
        // Decoding happens only when the stored size is smaller than the uncompressed size;
        // otherwise the bytes are returned as read.
        byte[] decodedData = block.getSize() < block.getUncompressedSize() ? decodeBytes(data, block.getUncompressedSize() & 0xffff) : data;
        int padding = ((block.getSize() & 0xffff) + trailerSize + 8) % 512 != 0
                ? (((block.getSize() & 0xffff) + trailerSize + 8) / 512 + 1) * 512 - ((block.getSize() & 0xffff) + trailerSize + 8) : 0;
        this.reader.b(padding);
        NodeInfo trailer = readTrailerInfo();
        return new RawNode(decodedData, padding, trailer);
    }

    /**
     * Seeks to the block, then chooses a reader by the DataBlock lookup and the ref. Non-internal
     * refs go to loadSimpleBlock or loadBlockNode. Internal refs are read whole, decoded when
     * stored smaller than uncompressed, and dispatched on the first two bytes: 1/1 to RefNode1,
     * 1/2 to RefNode2, 2/0 to RefListNode and 2/1 to ValueListNode.
     */
    private Node loadNodeFromBlock(BlockDescriptor descriptor) {
        this.reader.a().seek(descriptor.getBlockRef().getOffset(), 0);
        DataBlock block = b.a(descriptor, DataBlock.class);
        byte[] data;
        if (block != null) {
            if (!descriptor.getBlockRef().getRef().isInternal()) {
                return loadSimpleBlock(block);
            }
            byte[] rawData = this.reader.b(descriptor.getSize() & 0xffff);
            data = block.getSize() < block.getUncompressedSize() ? decodeBytes(rawData, block.getUncompressedSize() & 0xffff) : rawData;
        } else {
            if (!descriptor.getBlockRef().getRef().isInternal()) {
                return loadBlockNode(descriptor);
            }
            data = this.reader.b(descriptor.getSize() & 0xffff);
        }
        // Fewer than 8 bytes, or any other type pair, yields null instead of an exception.
        if (data == null || data.length < 8) {
            return null;
        }
        byte firstByte = data[0];
        byte secondByte = data[1];
        if (firstByte == 1) {
            if (secondByte == 1) {
                return parseNodeType1(descriptor, data);
            }
            if (secondByte == 2) {
                return parseNodeType2(descriptor, data);
            }
        } else if (firstByte == 2) {
            if (secondByte == 0) {
                return parseNodeType3(descriptor, data);
            }
            if (secondByte == 1) {
                return parseNodeType4(descriptor, data);
            }
        }
        return null;
    }

    /**
     * Removal and commit happen together, so the pages rewritten by the removal have their old
     * offsets freed at once.
     */
    private void removeFromBlockTree(long blockId) {
        this.blockTree.removeEntry(blockId);
        this.blockTree.commit();
    }

    private void removeFromNodeTree(long nodeId) {
        this.nodeTree.removeEntry(nodeId);
        this.nodeTree.commit();
    }

    /**
     * Replaces the stored descriptor with the changed count; the block must already be in the
     * block tree, since persistBlockDescriptor only replaces.
     */
    private void incrementRefCount(BlockDescriptor descriptor) {
        descriptor.setRefCount(descriptor.getRefCount() + 1);
        persistBlockDescriptor(descriptor);
    }

    private void decrementRefCount(BlockDescriptor descriptor) {
        descriptor.setRefCount(descriptor.getRefCount() - 1);
        persistBlockDescriptor(descriptor);
    }

    private void persistBlockDescriptor(BlockDescriptor blockDescriptor) {
        this.blockTree.updateLeafEntry(blockDescriptor);
        this.blockTree.commit();
    }

    /**
     * Inserts a new node record; saveDescriptor is the counterpart that only replaces.
     */
    private void persistDescriptor(SubNodeEntry descriptor) {
        com.belvovio.parser.internal.c.a.e.s.collections.generic.g entries = new i<>();
        entries.addItem(descriptor);
        this.nodeTree.rebuildEntries(entries);
        this.nodeTree.commit();
    }

    /**
     * dataRef must resolve in the block tree, since loadNode throws otherwise; the subnode ref is
     * released only when it is non-empty.
     */
    private void releaseBlocks(PageRef dataRef, PageRef descriptorRef) {
        loadNode(dataRef).release(this);
        if (!descriptorRef.isEmpty()) {
            loadNode(descriptorRef).release(this);
        }
    }

    /**
     * Tracks free space in the map pages, one per 253952-byte span starting at 17408. It keeps one
     * current page in memory, writes it back before moving to another, and adjusts the header's
     * AMapFree on every allocation and release.
     */
    private static class PageAllocator {
        private final com.belvovio.parser.internal.c.a.e.i.n.b reader;
        private final c writer;
        private final NdbDoer doer;
        /**
         * Null when the file has no full span yet; allocateBlock then throws.
         */
        private PageState currentPage;
        /**
         * Number of spans; findFreeBlock raises it by one after each growFile.
         */
        private long pageCount;
        /**
         * Pages loaded once are kept here and returned as the same objects, so changes made to a
         * PageState remain until writePage stores them.
         */
        private final a_2<Long, PageState> pageCache = new a_2<>(10000);
        /**
         * Last value written to AMapValid; the initial -1 forces the first writePageFlag call to
         * write.
         */
        private byte currentFlag = -1;

        public PageAllocator(NdbDoer doer) {
            this.doer = doer;
            this.reader = doer.getReader();
            this.writer = doer.getWriter();
            // Example: file EOF 525312 = 17408 + 2 * 253952 gives 2 spans, so page 1 is loaded as
            // the current page.
            this.pageCount = (this.doer.header.getRoot().getFileEof() - 17408L) / 253952L;
            if (this.pageCount > 0L) {
                this.currentPage = this.loadPage(this.pageCount - 1L);
            }
        }

        /**
         * Returns a file offset for size bytes and lowers AMapFree by size. Before searching, it
         * writes flag 0 to AMapValid, which writePageHeader sets back to 2 when a page is stored.
         * It refuses version 36, a zero AMapValid in the header, or a missing current page.
         */
        final long allocateBlock(int size) {
            if (this.doer.header.getVersion() == 36) {
                throw new J();
            }
            if (this.doer.header.getRoot().getAMapValid() == 0) {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if (this.currentPage == null) {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            this.writePageFlag(0);
            long offset = this.findFreeBlock(size);
            this.doer.header.getRoot().setAMapFree(this.doer.header.getRoot().getAMapFree() - size);
            return offset;
        }

        /**
         * Returns a range to free space. It passes size / 64 units starting at unit (offset -
         * pageStart) / 64 to PageState.release and raises AMapFree by size. Example: offset 17408
         * + 253952 + 640 with size 512 is page 1, unit 10, 8 units. When the offset lies in
         * another page, the current page is written first and the other one becomes current.
         */
        final void markBlockUsed(int size, long offset) {
            long pageIndex = (offset - 17408L) / 253952L;
            long pageStart = 17408L + pageIndex * 253952L;
            if (this.currentPage.getIndex() != pageIndex) {
                this.writePage(this.currentPage);
                this.currentPage = this.loadPage(pageIndex);
            }
            int bitIndex = (int) (offset - pageStart) / 64;
            int bitCount = size / 64;
            this.currentPage.release(bitIndex, bitCount);
            this.doer.header.getRoot().setAMapFree(this.doer.header.getRoot().getAMapFree() + size);
        }

        /**
         * Appends one 253952-byte span at file EOF. Its first map page has one 0xFF byte per map
         * page in the span; a 0x83 page follows whenever any extra page is due, then a 0x82 page
         * or, at the 8192 rule, a 0x85 page. Example: at 128 spans, pages is 3 (128 % 8 == 0 and
         * the 128 rule), giving 0x84, 0x83 and 0x82 pages and 253952 - 1536 = 252416 zeroed bytes,
         * which AMapFree gains.
         */
        final void growFile() {
            long position = this.doer.header.getRoot().getFileEof();
            int currentPageCount = (int) this.pageCount;
            int pages = 1;
            int densityList = 0;
            // Extra map pages are due at fixed intervals of allocation pages
            if (currentPageCount % 8 == 0) {
                pages++;
            }
            if (currentPageCount == 128 || (currentPageCount - 128) % 496 == 0) {
                pages++;
            }
            if (currentPageCount == 8192 || (currentPageCount - 8192) % 31744 == 0) {
                pages++;
                densityList = 1;
            }
            this.writer.a().seek(position, 0);
            this.fillFreeBlocks(position, pages, 0x84);
            if (pages > 1) {
                this.fillFreeBlocks(this.writer.a().getPosition(), 496, 0x83);
            }
            if (densityList == 0 && pages > 2) {
                this.fillFreeBlocks(this.writer.a().getPosition(), 496, 0x82);
            }
            if (densityList != 0) {
                this.fillFreeBlocks(this.writer.a().getPosition(), 496, 0x85);
            }
            int remainingBytes = 253952 - (pages * 512);
            BlockUtils.writeZeros(this.writer.a(), remainingBytes);
            this.doer.header.getRoot().setFileEof(this.writer.a().getPosition());
            this.doer.header.getRoot().setLastAMapOffset(position);
            this.doer.header.getRoot().setAMapFree(this.doer.header.getRoot().getAMapFree() + remainingBytes);
            this.doer.header.getRoot().setPMapFree(0L);
            this.writer.c();
        }

        /**
         * Reads the map page at 17408 + pageIndex * 253952. For format 1 it first skips, with one
         * extra read, the four-byte prefix that fillFreeBlocks and writeMapBlock add. It then
         * reads the 496 map bytes and the trailer and caches the page.
         */
        final PageState loadPage(long pageIndex) {
            PageState[] cachedPage = {null};
            this.pageCache.tryGetValue(pageIndex, cachedPage);
            PageState found = cachedPage[0];
            if (found != null) {
                return found;
            }
            this.reader.a().seek(17408L + pageIndex * 253952L, 0);
            if (this.doer.header.getFormat() == 1) {
                this.reader.l();
            }
            byte[] pageData = this.reader.b(496);
            PageTrailer trailer = this.doer.readPageTrailer();
            PageState loadedPage = new PageState(pageData, trailer, pageIndex);
            this.pageCache.addItem(Long.valueOf(pageIndex), loadedPage);
            return loadedPage;
        }

        /**
         * Tries the current page, then each later page in turn, writing out every page it leaves.
         * When none has room, the file grows by one span, pageCount rises, and the next pass
         * reaches the new page through the inner loop. Earlier pages are revisited only after
         * markBlockUsed makes one of them current again.
         */
        private long findFreeBlock(int size) {
            while (true) {
                long blockIndex = this.currentPage.allocate(size);
                if (blockIndex != -1L) {
                    return blockIndex;
                }
                this.writePage(this.currentPage);
                while (this.currentPage.getIndex() + 1L < this.pageCount) {
                    this.currentPage = this.loadPage(this.currentPage.getIndex() + 1L);
                    long nextIndex = this.currentPage.allocate(size);
                    if (nextIndex != -1L) {
                        return nextIndex;
                    }
                }
                this.growFile();
                this.pageCount += 1L;
            }
        }

        /**
         * The write position is the page trailer's block id.
         */
        private void writePage(PageState page) {
            this.writePageHeader(page.getTrailer().getBlockId().getId(), page.getData(), page.getTrailer());
        }

        final void flushCurrentPage() {
            this.writePage(this.currentPage);
        }

        /**
         * Skips the write when the CRC of data equals the stored one, so unchanged pages are not
         * rewritten, but always sets AMapValid to 2 afterwards. Format 0 writes CRC then id and
         * format 1 id then CRC, matching readPageTrailer.
         */
        private void writePageHeader(long offset, byte[] data, PageTrailer trailer) {
            long crc = EntryIdCodec.computeCrc(data);
            if (crc != trailer.getCrc()) {
                trailer.setCrc(crc);
                this.writer.a().seek(offset, 0);
                this.writer.a(data);
                this.writer.a((byte) trailer.getPageType());
                this.writer.a((byte) trailer.getPageType());
                this.writer.a(trailer.getSignature());
                if (this.doer.header.getFormat() == 0) {
                    this.writer.a(trailer.getCrc());
                    this.writer.c(trailer.getBlockId().getValue());
                } else {
                    this.writer.b((int) trailer.getBlockId().getValue());
                    this.writer.a(trailer.getCrc());
                }
                this.writer.c();
            }
            this.writePageFlag(2);
        }

        /**
         * Writes the flag byte at the recorded AMapValid position only when it differs from the
         * last value written, so a run of allocations does not seek to the header each time.
         */
        private void writePageFlag(int flag) {
            byte value = (byte) flag;
            if (this.currentFlag == value) {
                return;
            }
            this.writer.a().seek(this.doer.header.getAMapValidPosition(), 0);
            this.writer.a(value);
            this.writer.c();
            this.currentFlag = value;
        }

        /**
         * Writes one map page at the current writer position: the first count bytes are 0xFF and
         * the rest zero, with four zero bytes in front for format 1. After the data come the type
         * twice, a zero, the CRC of the data, and the offset.
         */
        private void fillFreeBlocks(long offset, int count, int pageType) {
            byte[] data = new byte[496];
            for (int index = 0; index < count; index++) {
                data[index] = -1;
            }
            if (this.doer.getFormatType() == 1) {
                data = EntryIdCodec.concat(new byte[4], data);
            }
            long crc = EntryIdCodec.computeCrc(data);
            this.writer.a(data);
            this.writer.a((byte) pageType);
            this.writer.a((byte) pageType);
            this.writer.a(0);
            this.writer.a(crc);
            this.doer.writeIntSized(offset);
        }
    }

    /**
     * Copy-on-write B-tree over 512-byte pages. Every change rewrites the affected leaf and each
     * ancestor at newly allocated offsets, collects the replaced offsets in changedBlocks, and
     * points rootRef at the new root. commit frees those offsets and stores the root in the
     * header, so each change must be followed by commit. Lookups descend through IndexEntry pages
     * to level 0, whose entries are BlockDescriptor (type 128) or SubNodeEntry (type 129).
     */
    private static class BTree {
        private final com.belvovio.parser.internal.c.a.e.i.n.b reader;
        private final c writer;
        private final NdbDoer doer;
        /**
         * Offsets of pages replaced since the last commit; commit frees each as a 512-byte range.
         */
        private final i<Long> changedBlocks = new i<>();
        private BTreePage rootPage;
        private BlockRef rootRef;
        /**
         * Replaced with an empty cache on every insert and update; it holds copies of looked-up
         * entries.
         */
        private Cache<Long, BTreeEntry> entryCache;
        /**
         * Parsed pages keyed by file offset; writePage and removeFromPage drop the entry for an
         * offset being reused or changed.
         */
        private final Cache<Long, BTreePage> pageCache;
        /**
         * Last stream length seen by loadPage; it is refreshed only when an offset lies beyond it.
         */
        private long fileLength;

        /**
         * Builds an empty tree. createRoot runs before either cache is assigned, so its writePage
         * and loadPage calls see null caches, and the null checks in those methods let it run.
         */
        public BTree(NdbDoer doer, int type) {
            this.doer = doer;
            this.reader = doer.getReader();
            this.writer = doer.getWriter();
            this.createRoot(type);
            this.entryCache = new Cache<>();
            this.pageCache = new Cache<>();
        }

        /**
         * Opens a tree from an existing root ref, with caches sized by the same EOF rule as
         * NdbDoer's own caches.
         */
        public BTree(NdbDoer doer, BlockRef rootBref) {
            this.doer = doer;
            this.reader = doer.getReader();
            this.writer = doer.getWriter();
            this.rootRef = rootBref;
            this.rootPage = loadPage(rootBref);
            int entryCount = 10 + (int) (this.doer.header.getRoot().getFileEof() / 0x02540be400L);
            this.entryCache = new Cache<>(entryCount);
            this.pageCache = new Cache<>(entryCount);
        }

        /**
         * Returns the entry from the cache or by descending from rootPage. A miss stores null,
         * which reads back as a miss, so absent keys are searched each time. The cache keeps a
         * copy, while the first lookup returns the tree's own instance.
         */
        public final BTreeEntry getEntry(long idx) {
            BTreeEntry entry = null;
            if (this.entryCache != null) {
                entry = this.entryCache.get(idx);
            }
            if (entry == null) {
                entry = findEntry(this.rootPage, idx);
                if (this.entryCache != null) {
                    this.entryCache.put(Long.valueOf(idx), entry == null ? null : entry.copy());
                }
            }
            return entry;
        }

        /**
         * Refuses version 36, then removes idx along its leaf-to-root chain; commit must follow.
         */
        public final void removeEntry(long idx) {
            if (this.doer.header.getVersion() == 36) {
                throw new J();
            }
            removeFromChain(findChainOf(idx), idx);
        }

        /**
         * Inserts entries one at a time. For each, the leaf-to-root chain is found, and the entry
         * goes into the leaf together with any following entries that route to the same leaf. If a
         * page still fits, it is rewritten, and each higher page only has its pointer to the old
         * child replaced. If it overflows, it is split in two, the right half's first key goes one
         * level up, and an overflowing top page gets a new root above it.
         */
        final void rebuildEntries(com.belvovio.parser.internal.c.a.e.s.collections.generic.g<BTreeEntry> entries) {
            this.entryCache = new Cache<>();
            if (this.doer.header.getVersion() == 36) {
                throw new J();
            }
            int pageType = this.rootPage.getTrailer().getPageType();
            for (int index = 0; index < entries.size(); index++) {
                BTreePage[] pages = findChainOf(entries.get_Item(index).getKey());
                boolean fits = false;
                BlockRef childBref = null;
                BlockRef newParentBref = null;
                PageRef childPageRef = PageRef.empty();
                IndexEntry indexEntry = null;
                for (byte chainPosition = 0; (chainPosition & 0xFF) < pages.length; chainPosition++) {
                    BTreePage page = pages[chainPosition];
                    if (fits) {
                        int pageEntries = page.getEntryCount() & 0xFF;
                        for (int k = 0; k < pageEntries; k++) {
                            IndexEntry ie = (IndexEntry) page.getEntries().get_Item(k);
                            // The child is matched by its old block id, taken from the trailer of
                            // the page one level down.
                            if (ie.getRef().getRef().getId() == childPageRef.getId()) {
                                ie.setRef(childBref);
                                break;
                            }
                        }
                        childBref = writePage(page);
                        this.changedBlocks.addItem(page.getRef().getOffset());
                    } else {
                        if (newParentBref != null) {
                            int pageEntries = page.getEntryCount() & 0xFF;
                            for (int k = 0; k < pageEntries; k++) {
                                IndexEntry ie = (IndexEntry) page.getEntries().get_Item(k);
                                if (ie.getRef().getRef().getId() == childPageRef.getId()) {
                                    ie.setRef(childBref);
                                    break;
                                }
                            }
                        }
                        if ((chainPosition & 0xFF) == 0) {
                            // Batches entries that route to the same leaf. The loop leaves index
                            // one past the last entry inserted and the decrement below restores
                            // it, so the outer loop's increment moves to the first unhandled
                            // entry.
                            do {
                                fits = insertSorted(page, entries.get_Item(index));
                                index++;
                            } while (fits && index < entries.size() && hasMatchingChain(entries.get_Item(index).getKey(), pages));
                            index--;
                        } else {
                            fits = insertSorted(page, indexEntry);
                        }
                        if (fits) {
                            childBref = writePage(page);
                            this.changedBlocks.addItem(page.getRef().getOffset());
                        } else {
                            // Page is full: split it into two halves
                            BTreePage leftPage = new BTreePage(pageType, chainPosition, this.doer.getFormatType());
                            BTreePage rightPage = new BTreePage(pageType, chainPosition, this.doer.getFormatType());
                            // Entries below half the count go left: 21 entries put 10 on the left
                            // and 11 on the right.
                            int pageEntries = page.getEntryCount() & 0xFF;
                            for (int k = 0; k < pageEntries; k++) {
                                if (k < pageEntries / 2) {
                                    leftPage.getEntries().addItem(page.getEntries().get_Item(k));
                                } else {
                                    rightPage.getEntries().addItem(page.getEntries().get_Item(k));
                                }
                            }
                            childBref = writePage(leftPage);
                            this.changedBlocks.addItem(page.getRef().getOffset());
                            newParentBref = writePage(rightPage);
                            indexEntry = new IndexEntry(((BTreeEntry) rightPage.getEntries().get_Item(0)).getKey(), newParentBref);
                            // Only a non-leaf top page gets a new root here; createRoot starts
                            // every new tree with two levels.
                            if ((chainPosition & 0xFF) != 0 && (chainPosition & 0xFF) == (byte) (pages.length - 1)) {
                                BTreePage newParent = new BTreePage(pageType, (byte) ((chainPosition & 0xFF) + 1), this.doer.getFormatType());
                                newParent.getEntries().addItem(new IndexEntry(((BTreeEntry) page.getEntries().get_Item(0)).getKey(), childBref));
                                newParent.getEntries().addItem(indexEntry);
                                childBref = writePage(newParent);
                            }
                        }
                    }
                    childPageRef = page.getTrailer().getBlockId();
                }
                this.rootRef = childBref;
                this.rootPage = loadPage(this.rootRef);
            }
        }

        /**
         * Replaces the leaf entry with the same key, then rewrites the leaf and every ancestor
         * with redirected child pointers, ending at a new root. If no entry has the key, nothing
         * is replaced but the pages are still rewritten.
         */
        public final void updateLeafEntry(BTreeEntry entry) {
            if (this.entryCache != null) {
                this.entryCache = new Cache<>();
            }
            BTreePage[] pages = findChainOf(entry.getKey());
            BTreePage page = pages[0];
            for (int index = 0; index < (page.getEntryCount() & 0xFF); index++) {
                if (((BTreeEntry) page.getEntries().get_Item(index)).getKey() == entry.getKey()) {
                    page.getEntries().set_Item(index, entry);
                    break;
                }
            }
            // Child pointers are matched by the ref the page had when it was loaded, before
            // writePage gave it a new one.
            PageRef childPageRef = page.getRef().getRef();
            BlockRef childBref = writePage(page);
            this.changedBlocks.addItem(page.getRef().getOffset());
            for (byte chainPosition = 1; (chainPosition & 0xFF) < pages.length; chainPosition++) {
                BTreePage currentPage = pages[chainPosition];
                for (int index = 0; index < (currentPage.getEntryCount() & 0xFF); index++) {
                    if (((IndexEntry) currentPage.getEntries().get_Item(index)).getRef().getRef().getId() == childPageRef.getId()) {
                        ((IndexEntry) currentPage.getEntries().get_Item(index)).setRef(childBref);
                        break;
                    }
                }
                childPageRef = currentPage.getRef().getRef();
                childBref = writePage(currentPage);
                this.changedBlocks.addItem(currentPage.getRef().getOffset());
            }
            this.rootRef = childBref;
            this.rootPage = loadPage(this.rootRef);
        }

        /**
         * Frees each replaced page as 512 bytes through markBlockUsed and records the current root
         * in the header object; the file sees it only when NdbDoer.writeHeader runs.
         */
        public final void commit() {
            Iterator iterator = this.changedBlocks.iterator();
            while (iterator.hasNext()) {
                long offset = (Long) iterator.next();
                this.doer.pageAllocator.markBlockUsed(512, offset);
            }
            this.changedBlocks.clear();
            this.saveRoot(this.rootRef);
        }

        public final i<FolderNodeId> findIds(FolderNodeId searchId, short searchType) {
            i result = new i<>();
            collectIds(this.rootPage, searchId, searchType, result);
            return result;
        }

        /**
         * Picks the exact id, or else the largest id below it, scanning every entry. Example: ids
         * 4, 100 and 300 with id 150 give 100; id 3 gives null because every id is larger.
         */
        private static IndexEntry findChildRef(BTreePage page, long id) {
            IndexEntry closest = null;
            Iterator iterator = page.getEntries().iterator();
            while (iterator.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) (BTreeEntry) iterator.next();
                if (indexEntry.getId() == id) {
                    closest = indexEntry;
                    break;
                }
                if (indexEntry.getId() < id && (closest == null || indexEntry.getId() > closest.getId())) {
                    closest = indexEntry;
                }
            }
            return closest;
        }

        /**
         * Inserts before the first larger key or appends, so an equal key lands after existing
         * equals: keys 2, 5, 9 plus 5 give 2, 5, 5, 9. Returns whether the count is within
         * getMaxEntries after insertion. The entry stays in the page even when it does not fit,
         * and the caller splits the page.
         */
        private boolean insertSorted(BTreePage page, BTreeEntry entry) {
            boolean inserted = false;
            for (int index = 0; index < (page.getEntryCount() & 0xFF); index++) {
                if (((BTreeEntry) page.getEntries().get_Item(index)).getKey() > entry.getKey()) {
                    inserted = true;
                    page.getEntries().insertItem(index, entry);
                    break;
                }
            }
            if (!inserted) {
                page.getEntries().addItem(entry);
            }
            return (page.getEntryCount() & 0xFF) <= (page.getMaxEntries() & 0xFF);
        }

        /**
         * True when idx descends from the top through the same pages, compared by offset, as chain
         * does; rebuildEntries uses it to put several entries into one leaf before writing.
         */
        private boolean hasMatchingChain(long idx, BTreePage[] chain) {
            for (int index = chain.length - 1; index > 0; index--) {
                IndexEntry childRef = findChildRef(chain[index], idx);
                if (childRef == null || childRef.getRef().getOffset() != chain[index - 1].getRef().getOffset()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Writes an empty leaf, then a level-1 root with one index entry pointing to it, keyed 4
         * for type 128 or 33 otherwise, and records the root in the header.
         */
        private void createRoot(int type) {
            BlockRef childRef = writePage(new BTreePage(type, (byte) 0, this.doer.getFormatType()));
            BTreePage root = new BTreePage(type, (byte) 1, this.doer.getFormatType());
            root.getEntries().addItem(new IndexEntry((type == 128) ? 4L : 33L, childRef));
            this.rootRef = writePage(root);
            this.rootPage = loadPage(this.rootRef);
            saveRoot(this.rootRef);
        }

        // Moves to the next even page id
        private void advanceCounter() {
            // Always moves forward: 5 becomes 6, and 6 steps through 7 to 8.
            do {
                this.doer.header.setNextPageId(this.doer.header.getNextPageId() + 1L);
            } while (this.doer.header.getNextPageId() != (this.doer.header.getNextPageId() & ~1L));
        }

        /**
         * Page parser used only for version 36, with a pageLength of 4056 and a CRC block
         * requested with length 4072 from the page start. Leaves of type 128 become DataBlock
         * objects, and the page is not cached. Without a handler, it throws on a count mismatch, a
         * maximum other than 169 or 126, a wrong entry size, or a CRC or signature mismatch.
         */
        private BTreePage readPage(BlockRef bref) {
            if (bref.getOffset() > this.reader.a().getLength()) {
                throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
            }
            int pageLength = 4056;
            this.reader.a().seek(bref.getOffset(), 0);
            byte[] pageData = this.reader.b(4072);
            this.reader.a().seek(bref.getOffset(), 0);
            long leafPosition = this.reader.a().getPosition();
            byte[] nodeData = this.reader.b(pageLength);
            int entryCount = this.reader.k();
            int maxEntries = this.reader.k();
            byte entrySize = this.reader.d();
            byte level = this.reader.d();
            this.reader.b(10);
            PageTrailer trailer = this.doer.readPageTrailer();
            BTreePage page = new BTreePage(trailer.getPageType(), level, this.doer.getFormatType());
            page.setRef(bref);
            page.getTrailer().setBlockId(trailer.getBlockId());
            page.getTrailer().setCrc(trailer.getCrc());
            page.getTrailer().setSignature(trailer.getSignature());
            byte[] entryData = new byte[entrySize & 0xFF];
            for (int index = 0; index < entryCount * (entrySize & 0xFF) && index < nodeData.length; index += entrySize & 0xFF) {
                int length = nodeData.length - index < (entrySize & 0xFF) ? nodeData.length - index : entrySize & 0xFF;
                G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(nodeData), index,
                        com.belvovio.parser.internal.c.a.e.s.b.bG(entryData), 0, length);
                if ((level & 0xFF) == 0) {
                    if (trailer.getPageType() == 129) {
                        SubNodeEntry subNodeEntry = new SubNodeEntry(entryData, this.doer.header.getFormat());
                        subNodeEntry.setFileOffset(leafPosition + index);
                        page.getEntries().addItem(subNodeEntry);
                    } else if (trailer.getPageType() == 128) {
                        DataBlock dataBlock = new DataBlock(entryData, this.doer.header.getFormat());
                        page.getEntries().addItem(dataBlock);
                    }
                } else if ((level & 0xFF) > 0) {
                    page.getEntries().addItem(new IndexEntry(entryData, this.doer.header.getFormat()));
                }
            }
            if ((entryCount & 0xFFFF) != (page.getEntryCount() & 0xFF) && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Byte.valueOf(page.getEntryCount()), Integer.valueOf(entryCount)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if ((maxEntries & 0xFFFF) != 169 && (maxEntries & 0xFFFF) != 126 && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(pageLength / (entrySize & 0xFF)), Integer.valueOf(maxEntries)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if ((entrySize & 0xFF) != (page.getEntrySize() & 0xFF) && this.doer.traversalCallbackHandler == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Byte.valueOf(page.getEntrySize()), Byte.valueOf(entrySize)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            long pageSignature = EntryIdCodec.computeCrc(pageData);
            if ((page.getTrailer().getCrc() & 0xFFFFFFFFL) != (pageSignature & 0xFFFFFFFFL) && this.doer.traversalCallbackHandler == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{Long.valueOf(page.getTrailer().getCrc()), Long.valueOf(pageSignature)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            int signature = EntryIdCodec.computeIdSignature(bref.getOffset(), page.getTrailer().getBlockId().getId());
            if ((signature & 0xFFFF) != (page.getTrailer().getSignature() & 0xFFFF) && page.getTrailer().getBlockId().getId() != 0L && this.doer.traversalCallbackHandler == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{Integer.valueOf(page.getTrailer().getSignature()), Integer.valueOf(signature)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            return page;
        }

        /**
         * Returns a cached page or parses the one at bref. Format 0 pages have 488 bytes of entry
         * space and format 1 pages 496, followed by count, maximum, entry size and level, then the
         * trailer. The CRC is checked over the block read with length 496 or 500. Without a
         * handler, any mismatch throws; with one, the page is kept as parsed. The signature is not
         * checked for block id 0.
         */
        private BTreePage loadPage(BlockRef bref) {
            if (this.pageCache != null) {
                BTreePage cachedPage = this.pageCache.get(bref.getOffset());
                if (cachedPage != null) {
                    return cachedPage;
                }
            }
            if (this.doer.header.getVersion() == 36) {
                return readPage(bref);
            }
            // fileLength starts at 0, so the first load always queries the stream length; later
            // loads query it again only when an offset exceeds the last length seen.
            if (bref.getOffset() > this.fileLength && bref.getOffset() > (this.fileLength = this.reader.a().getLength())) {
                FileCorruptedException fileCorrupted = new FileCorruptedException(StringDecoder.decode(new byte[]{}));
                fileCorrupted.setDetails((Object) StringDecoder.decode(new byte[]{}));
                throw fileCorrupted;
            }
            int format = this.doer.header.getFormat();
            int pageLength = format == 0 ? 488 : 496;
            this.reader.a().seek(bref.getOffset(), 0);
            byte[] pageData = this.reader.b(format == 0 ? 496 : 500);
            long leafPosition = bref.getOffset();
            int position = pageLength;
            byte count = pageData[position++];
            byte maxCount = pageData[position++];
            byte storedEntrySize = pageData[position++];
            byte levelIndex = pageData[position++];
            PageTrailer trailer = this.doer.readPageTrailer();
            byte entrySize = calcEntrySize(trailer.getPageType(), levelIndex);
            BTreePage page = new BTreePage(trailer.getPageType(), levelIndex, this.doer.getFormatType());
            page.setRef(bref);
            page.getTrailer().setBlockId(trailer.getBlockId());
            page.getTrailer().setCrc(trailer.getCrc());
            page.getTrailer().setSignature(trailer.getSignature());
            byte[] entryData = new byte[entrySize & 0xFF];
            // Counts above the page maximum are clamped before parsing; without a handler, the
            // count mismatch check below then throws.
            byte readCount = (count & 0xFF) > (page.getMaxEntries() & 0xFF) ? page.getMaxEntries() : count;
            for (int index = 0; index < (readCount & 0xFF) * (entrySize & 0xFF); index += entrySize & 0xFF) {
                int copyLen = pageLength - index < (entrySize & 0xFF) ? pageLength - index : entrySize & 0xFF;
                G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(pageData), index, com.belvovio.parser.internal.c.a.e.s.b.bG(entryData),
                        0, copyLen);
                if (levelIndex == 0) {
                    if (trailer.getPageType() == 129) {
                        SubNodeEntry subNodeEntry = new SubNodeEntry(entryData, format);
                        subNodeEntry.setFileOffset(leafPosition + index);
                        page.getEntries().addItem(subNodeEntry);
                    } else if (trailer.getPageType() == 128) {
                        BlockDescriptor blockDescriptor = new BlockDescriptor(entryData, format);
                        page.getEntries().addItem(blockDescriptor);
                    }
                } else if ((levelIndex & 0xFF) > 0) {
                    IndexEntry indexEntry = new IndexEntry(entryData, format);
                    page.getEntries().addItem(indexEntry);
                }
            }
            if ((count & 0xFF) != (page.getEntryCount() & 0xFF) && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Byte.valueOf(page.getEntryCount()), Byte.valueOf(count)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if ((maxCount & 0xFF) != (page.getMaxEntries() & 0xFF) && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Byte.valueOf(page.getMaxEntries()), Byte.valueOf(maxCount)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if ((entrySize & 0xFF) != (page.getEntrySize() & 0xFF) && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}), new Object[]{Byte.valueOf(page.getEntrySize()), Byte.valueOf(entrySize)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            long pageSignature = EntryIdCodec.computeCrc(pageData);
            if ((page.getTrailer().getCrc() & 0xFFFFFFFFL) != (pageSignature & 0xFFFFFFFFL) && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{Long.valueOf(page.getTrailer().getCrc()), Long.valueOf(pageSignature)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            int signature = EntryIdCodec.computeIdSignature(bref.getOffset(), page.getTrailer().getBlockId().getId());
            if ((signature & 0xFFFF) != (page.getTrailer().getSignature() & 0xFFFF) && page.getTrailer().getBlockId().getId() != 0L && this.doer.getTraversalCallbackHandler() == null) {
                com.belvovio.parser.internal.c.a.e.i.g.a_2.d(r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{Integer.valueOf(page.getTrailer().getSignature()), Integer.valueOf(signature)}));
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
            if (this.pageCache != null) {
                this.pageCache.put(Long.valueOf(bref.getOffset()), page);
            }
            return page;
        }

        /**
         * Entry sizes, format 1 against others: block tree 12 or 24, node tree leaves 16 or 32,
         * node tree index pages 12 or 24. Other page types throw.
         */
        private byte calcEntrySize(int pageType, byte level) {
            switch (pageType) {
                case 128:
                    return (byte) (this.doer.getFormatType() == 1 ? 12 : 24);
                case 129:
                    return (level & 0xFF) == 0 ? (byte) (this.doer.getFormatType() == 1 ? 16 : 32) : (byte) (this.doer.getFormatType() == 1 ? 12 : 24);
                default:
                    throw new f(StringDecoder.decode(new byte[]{}), Integer.valueOf(pageType), null);
            }
        }

        /**
         * Descends with findChildRef to level 0, where block descriptors match on the full ref
         * value and node entries on the low 32 bits of the node id. Returns null for empty pages,
         * other page types, ids below every index key, and absent keys.
         */
        private BTreeEntry findEntry(BTreePage page, long idx) {
            if (page.getEntries().size() == 0) {
                return null;
            }
            if (page.getTrailer().getPageType() == 129 || page.getTrailer().getPageType() == 128) {
                if ((page.getLevel() & 0xFF) > 0) {
                    IndexEntry entry = findChildRef(page, idx);
                    if (entry != null) {
                        return findEntry(loadPage(entry.getRef()), idx);
                    }
                } else if (page.getLevel() == 0) {
                    switch (page.getTrailer().getPageType()) {
                        case 128: {
                            Iterator iterator = page.getEntries().iterator();
                            while (iterator.hasNext()) {
                                BlockDescriptor blockEntry = (BlockDescriptor) (BTreeEntry) iterator.next();
                                if (blockEntry.getBlockRef().getRef().getValue() == idx) {
                                    return blockEntry;
                                }
                            }
                            break;
                        }
                        case 129: {
                            Iterator iterator = page.getEntries().iterator();
                            while (iterator.hasNext()) {
                                SubNodeEntry nodeEntry = (SubNodeEntry) (BTreeEntry) iterator.next();
                                if ((nodeEntry.getNodeId().getValue() & 0xFFFFFFFFL) == idx) {
                                    return nodeEntry;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            return null;
        }

        public final void traverseLeaves(TraverseLeafEntriesCallback callback) {
            traverseLeavesFrom(this.rootPage, callback);
        }

        /**
         * Visits leaf entries depth-first in the order index entries are stored in each page.
         */
        private void traverseLeavesFrom(BTreePage page, TraverseLeafEntriesCallback callback) {
            if ((page.getLevel() & 0xFF) > 0) {
                Iterator iterator = page.getEntries().iterator();
                while (iterator.hasNext()) {
                    traverseLeavesFrom(loadPage(((IndexEntry) (BTreeEntry) iterator.next()).getRef()), callback);
                }
            } else {
                Iterator iterator = page.getEntries().iterator();
                while (iterator.hasNext()) {
                    callback.invoke((BTreeEntry) iterator.next());
                }
            }
        }

        // Collects the pages from the leaf (index 0) up to the root that lead to the given key
        private BTreePage[] findChainFor(BTreePage page, long idx) {
            // The array is sized from the first index page's level + 1, so chain[level] holds the
            // page at that level and chain[0] the leaf. A missing child ref throws.
            BTreePage[] resultChain = null;
            while (page.getTrailer().getPageType() == 129 || page.getTrailer().getPageType() == 128) {
                if ((page.getLevel() & 0xFF) > 0) {
                    IndexEntry entry = findChildRef(page, idx);
                    if (entry != null) {
                        BTreePage[] chain = resultChain;
                        if (chain == null) {
                            chain = new BTreePage[page.getLevel() + 1];
                        }
                        resultChain = chain;
                        resultChain[page.getLevel()] = page;
                        page = loadPage(entry.getRef());
                        continue;
                    }
                    throw new AsposeException(StringDecoder.decode(new byte[]{}));
                }
                if (page.getLevel() != 0) {
                    continue;
                }
                BTreePage[] chain = resultChain;
                if (chain == null) {
                    chain = new BTreePage[1];
                }
                resultChain = chain;
                resultChain[0] = page;
                break;
            }
            return resultChain;
        }

        private BTreePage[] findChainOf(long idx) {
            return findChainFor(this.rootPage, idx);
        }

        /**
         * Writes the page at a newly allocated 512-byte slot under the current page id, then
         * advances the id. Entries are laid out in a 496-byte (format 0) or 500-byte buffer,
         * followed by count, maximum, entry size and level. The trailer then holds the type twice,
         * the signature of offset and id, and the buffer CRC that loadPage checks. Any cached page
         * at the reused offset is dropped first.
         */
        private BlockRef writePage(BTreePage page) {
            long position = this.doer.pageAllocator.allocateBlock(512);
            if (this.pageCache != null) {
                this.pageCache.remove(Long.valueOf(position));
            }
            BlockRef bref = new BlockRef(this.doer.header.getNextPageId(), position, this.doer.header.getFormat());
            advanceCounter();
            this.writer.a().seek(position, 0);
            int entryCount = page.getEntries().size();
            int entryKind = 0;
            if (page.getEntries().size() != 0) {
                entryKind = ((BTreeEntry) page.getEntries().get_Item(0)).getKind();
            }
            byte[] pageData = new byte[(int) (long) (this.doer.getFormatType() == 0 ? 496 : 500)];
            c pageWriter = new c(new d(pageData));
            for (BTreeEntry entry : page.getEntries()) {
                switch (entry.getKind()) {
                    case 0: {
                        IndexEntry indexEntry = (IndexEntry) entry;
                        pageWriter.c(indexEntry.getId());
                        if (this.doer.getFormatType() == 0) {
                            pageWriter.c(indexEntry.getRef().getRef().getId());
                            pageWriter.b(indexEntry.getRef().getOffset());
                            continue;
                        }
                        pageWriter.b((int) indexEntry.getRef().getRef().getId());
                        pageWriter.b((int) indexEntry.getRef().getOffset());
                        continue;
                    }
                    case 1: {
                        SubNodeEntry subNodeEntry = (SubNodeEntry) entry;
                        if (this.doer.getFormatType() == 0) {
                            pageWriter.c(subNodeEntry.getNodeId().getValue() & 0xFFFFFFFFL);
                            pageWriter.c(subNodeEntry.getDataRef().getValue());
                            pageWriter.c(subNodeEntry.getSubnodeRef().getValue());
                        } else {
                            pageWriter.a(subNodeEntry.getNodeId().getValue());
                            pageWriter.a(subNodeEntry.getDataRef().getValue());
                            pageWriter.a(subNodeEntry.getSubnodeRef().getValue());
                        }
                        pageWriter.a(subNodeEntry.getParentId().getValue());
                        pageWriter.a(0L);
                        continue;
                    }
                    case 2: {
                        BlockDescriptor blockDescriptor = (BlockDescriptor) entry;
                        if (this.doer.getFormatType() == 0) {
                            pageWriter.c(blockDescriptor.getBlockRef().getRef().getValue());
                            pageWriter.b(blockDescriptor.getBlockRef().getOffset());
                        } else {
                            pageWriter.b((int) blockDescriptor.getBlockRef().getRef().getValue());
                            pageWriter.b((int) blockDescriptor.getBlockRef().getOffset());
                        }
                        pageWriter.a(blockDescriptor.getSize());
                        pageWriter.a(blockDescriptor.getRefCount());
                        pageWriter.a(0L);
                        continue;
                    }
                    default:
                        continue;
                }
            }
            // Zero fill up to the count fields: format 0 with 10 node entries leaves 488 - 320 =
            // 168 bytes. An empty page counts as kind 0 and gets 488, or 492 in format 1.
            int slack = this.doer.getFormatType() == 0 ? entryKind == 1 ? 488 - entryCount * 32 : 488 - entryCount * 24
                    : entryKind == 1 ? 492 - entryCount * 16 : 492 - entryCount * 12;
            BlockUtils.writeZeros(pageWriter.a(), slack);
            if (this.doer.getFormatType() == 0) {
                pageWriter.a(page.getEntryCount());
                pageWriter.a(page.getMaxEntries());
                pageWriter.a(page.getEntrySize());
                pageWriter.a(page.getLevel());
                pageWriter.a(0L);
            } else {
                pageWriter.a(0L);
                pageWriter.a(page.getEntryCount());
                pageWriter.a(page.getMaxEntries());
                pageWriter.a(page.getEntrySize());
                pageWriter.a(page.getLevel());
            }
            pageWriter.c();
            this.writer.a(pageData);
            this.writer.a((byte) page.getTrailer().getPageType());
            this.writer.a((byte) page.getTrailer().getPageType());
            this.writer.a(EntryIdCodec.computeIdSignature(position, bref.getRef().getId()));
            this.writer.a(EntryIdCodec.computeCrc(pageData));
            this.doer.writeLongSized(bref.getRef().getId());
            this.writer.c();
            return bref;
        }

        /**
         * A root page of type 129 sets the node-tree root in the header; any other type sets the
         * block-tree root.
         */
        private void saveRoot(BlockRef newRef) {
            if (this.rootPage.getTrailer().getPageType() == 129) {
                this.doer.header.getRoot().setNbtRoot(newRef);
            } else {
                this.doer.header.getRoot().setBbtRoot(newRef);
            }
        }

        /**
         * Returns false when the key is absent.
         */
        private boolean isFirstEntry(BTreePage page, long idx) {
            for (int index = 0; index < page.getEntries().size(); index++) {
                if (((BTreeEntry) page.getEntries().get_Item(index)).getKey() == idx) {
                    return index == 0;
                }
            }
            return false;
        }

        /**
         * Before idx is removed, ancestors whose separator key equals idx get the next key
         * instead, for as long as idx is the first entry at each level. The replacement is the
         * second key of the lowest page on the chain that holds more than one entry. Example: leaf
         * 7, 9, 12 under a parent keyed 7 leaves the parent keyed 9. If every page holds only idx,
         * the replacement is 0.
         */
        private void fixChain(BTreePage[] chain, long idx) {
            long firstEntryId = 0L;
            boolean searching = false;
            for (int chainPosition = 0; (chainPosition & 0xFF) < chain.length; chainPosition++) {
                searching = isFirstEntry(chain[chainPosition], idx);
                if (!searching) {
                    return;
                }
                if (chain[chainPosition].getEntries().size() != 1) {
                    firstEntryId = ((BTreeEntry) chain[chainPosition].getEntries().get_Item(1)).getKey();
                    break;
                }
            }
            for (byte chainPosition = 1; (chainPosition & 0xFF) < chain.length; chainPosition++) {
                if (!searching) {
                    return;
                }
                for (int index = 0; index < chain[chainPosition].getEntries().size(); index++) {
                    if (((BTreeEntry) chain[chainPosition].getEntries().get_Item(index)).getKey() == idx) {
                        searching = index == 0;
                        ((BTreeEntry) chain[chainPosition].getEntries().get_Item(index)).setKey(firstEntryId);
                        break;
                    }
                }
            }
        }

        /**
         * Unreadable child pages are skipped so the rest of the tree is still searched; calling
         * this on a block tree throws.
         */
        private void collectIds(BTreePage page, FolderNodeId parentId, short nodeType, i<FolderNodeId> results) {
            if (results == null) {
                results = new i<>();
            }
            if (page.getTrailer().getPageType() == 128) {
                throw new F(StringDecoder.decode(new byte[]{}));
            }
            if (page.getEntries().size() == 0) {
                return;
            }
            if (page.getTrailer().getPageType() == 129) {
                if ((page.getLevel() & 0xFF) > 0) {
                    Iterator iterator = page.getEntries().iterator();
                    while (iterator.hasNext()) {
                        IndexEntry indexEntry = (IndexEntry) (BTreeEntry) iterator.next();
                        BTreePage childPage;
                        try {
                            childPage = loadPage(indexEntry.getRef());
                        } catch (RuntimeException ex) {
                            childPage = null;
                        }
                        if (childPage != null) {
                            collectIds(childPage, parentId, nodeType, results);
                        }
                    }
                } else if (page.getLevel() == 0) {
                    Iterator iterator = page.getEntries().iterator();
                    while (iterator.hasNext()) {
                        SubNodeEntry nodeEntry = (SubNodeEntry) (BTreeEntry) iterator.next();
                        if (nodeEntry.getNodeId().getType() == nodeType && (parentId == null || nodeEntry.getParentId().getValue() == parentId.getValue())) {
                            results.addItem(nodeEntry.getNodeId());
                        }
                    }
                }
            }
        }

        /**
         * Drops the page's cache entry, then removes the entry with key idx, matching block
         * descriptors on the full ref value and node entries on the low 32 bits of the node id.
         */
        private void removeFromPage(BTreePage page, long idx) {
            if (this.pageCache != null) {
                this.pageCache.remove(Long.valueOf(page.getRef().getOffset()));
            }
            int counter = -1;
            switch (page.getTrailer().getPageType()) {
                case 128: {
                    for (byte index = 0; (index & 0xFF) < page.getEntries().size(); index++) {
                        if (((BlockDescriptor) page.getEntries().get_Item(index & 0xFF)).getBlockRef().getRef().getValue() == idx) {
                            counter = index & 0xFF;
                            page.getEntries().removeItem(page.getEntries().get_Item(counter));
                            return;
                        }
                    }
                    break;
                }
                case 129: {
                    for (byte index = 0; (index & 0xFF) < page.getEntries().size(); index++) {
                        if ((((SubNodeEntry) page.getEntries().get_Item(index & 0xFF)).getNodeId().getValue() & 0xFFFFFFFFL) == idx) {
                            counter = index & 0xFF;
                            page.getEntries().removeItem(page.getEntries().get_Item(counter));
                            return;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            page.getEntries().removeItem(page.getEntries().get_Item(counter));
        }

        /**
         * Updates separator keys first, removes idx from its leaf, and rewrites the chain upward.
         * An emptied page is not written: the zero ref (0, 0) stands for it, and the parent drops
         * its index entry instead of redirecting it. Each replaced page's old offset goes to
         * changedBlocks, and the final ref becomes the root.
         */
        private void removeFromChain(BTreePage[] chain, long idx) {
            fixChain(chain, idx);
            BTreePage currentPage = chain[0];
            removeFromPage(currentPage, idx);
            BlockRef childRef = currentPage.getEntries().size() == 0 ? new BlockRef(0L, 0L, this.doer.header.getFormat()) : writePage(currentPage);
            this.changedBlocks.addItem(currentPage.getRef().getOffset());
            PageRef childPageRef = currentPage.getTrailer().getBlockId();
            for (byte chainPosition = 1; (chainPosition & 0xFF) < chain.length; chainPosition++) {
                BTreePage prevPage = chain[chainPosition];
                boolean pageRemoved = false;
                int entryIndex;
                for (entryIndex = 0; entryIndex < prevPage.getEntries().size(); entryIndex++) {
                    if (((IndexEntry) prevPage.getEntries().get_Item(entryIndex)).getRef().getRef().getId() == childPageRef.getId()) {
                        if (childRef.getRef().getValue() == 0L && childRef.getOffset() == 0L) {
                            pageRemoved = true;
                            break;
                        }
                        ((IndexEntry) prevPage.getEntries().get_Item(entryIndex)).setRef(childRef);
                    }
                }
                if (pageRemoved) {
                    prevPage.getEntries().removeAt(entryIndex);
                }
                childRef = prevPage.getEntries().size() == 0 ? new BlockRef(0L, 0L, this.doer.header.getFormat()) : writePage(prevPage);
                this.changedBlocks.addItem(prevPage.getRef().getOffset());
                childPageRef = prevPage.getTrailer().getBlockId();
            }
            this.rootRef = childRef;
            this.rootPage = loadPage(this.rootRef);
        }

        /**
         * traverseLeavesFrom calls invoke directly, once per leaf entry; beginInvoke and endInvoke
         * wrap invoke through the ev classes for the t base type.
         */
        public abstract static class TraverseLeafEntriesCallback extends t {
            public abstract void invoke(BTreeEntry entry);

            public final o beginInvoke(BTreeEntry entry, com.belvovio.parser.internal.c.a.e.s.c callback, Object state) {
                return com.belvovio.parser.internal.c.a.e.i.ev.a_2.a(new com.belvovio.parser.internal.c.a.e.i.ev.b(this,
                        callback, state) {
                    @Override
                    public void a() {
                        TraverseLeafEntriesCallback.this.invoke(entry);
                    }
                });
            }

            public final void endInvoke(o result) {
                com.belvovio.parser.internal.c.a.e.i.ev.a_2.a(this, result);
            }
        }
    }
}
