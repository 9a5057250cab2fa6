/*
 * Maintains a multi-level index of fixed-width keys (2, 4, 8 or 16 bytes, held as DecimalHelper
 * values) over pages that are read, rewritten and appended through NdbPageManager. Construction
 * reads the PageHeader at the given pointer and then loads the rightmost leaf page into bucket, so
 * put keeps appending to the last leaf. When an entry would push the bucket past 3580 bytes,
 * commit writes the bucket and updates the pointer entries on the rightmost path, adding a level
 * when the top page is full. flush must be called to persist the bucket still held in memory.
 * BlockEnumerator walks every leaf page in stored order, and readBlock separately resolves a typed
 * block pointer to bytes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.util.HashSet;
import java.util.Set;

class BlockTree {
    /**
     * Page store shared with BlockEnumerator, which reads pages through this field directly.
     */
    private final NdbPageManager source;

    private final PageHeader header;

    /**
     * Leaf page currently being filled; its pointer stays 0 until it is first written, which is
     * how commit tells a new page from one loaded from the file.
     */
    private PageBucket bucket;

    public BlockTree(final NdbPageManager hn, final long pointer) {
        ArgumentGuard.notNull(hn, "hn");
        this.source = hn;
        this.header = this.loadHeader(pointer);
        this.bucket = this.loadRoot();
    }

    public final PageHeader getHeader() {
        return this.header;
    }

    public final NdbPageManager getSource() {
        return this.source;
    }

    /**
     * Maps blockIdType and the slot of pb to one of five read styles n, then returns the bytes for
     * that style. When subnodeHolder is non-null it supplies the subnode collection instead of
     * looking one up for the source node.
     */
    final byte[] readBlock(final NdbDoer ndbDoer, final int blockIdType, final long pb, final SubnodeHolder subnodeHolder) {
        // Determine reading style for encoded block ID
        final int n;
        // Types 2, 3, 4, 10 and 11 give style 0; types 5, 6, 7, 20, 64 and 72 give style 1 for
        // slot zero and 4 otherwise; every other type gives 2 for slot zero and 3 otherwise.
        switch (blockIdType) {
            case 10:
            case 11:
            case 3:
            case 2:
            case 4: {
                n = 0;
                break;
            }
            case 5:
            case 6:
            case 7:
            case 20:
            case 72:
            case 64: {
                n = ((new PropertyValueRef(pb).getSlot() == 0) ? 1 : 4);
                break;
            }
            default: {
                n = ((new PropertyValueRef(pb).getSlot() == 0) ? 2 : 3);
                break;
            }
        }

        // Read block depending on certain defined style
        switch (n) {
            // No read happens: pb itself is the value, masked to 32 bits and returned as the Int64
            // encoding of that long, so pb 0x1_0000_0005 yields the bytes of 5.
            case 0: {
                // Return the low 32 bits of the value
                return BitConverter.getBytesInt64(pb & 0xFFFFFFFFL);
            }

            // Styles 1 and 2 both treat pb as a page pointer in the source file.
            case 2:
            case 1:
                // Read block directly from file
                return this.getSource().readPage(pb);

            // Style 3 reinterprets pb through PackedIndex as a reference into the subnode
            // collection.
            case 3: {
                // Read block through sub-nodes collection and return
                final PropertyValueRef reference = new PackedIndex(pb).toValueRef();
                return ndbDoer.readSubnodeBlock((subnodeHolder == null) ? ndbDoer.getSubnodes(this.getSource().getNode()) : subnodeHolder.getSubnodes(),
                        reference);
            }

            // Style 4, from the second type group with a nonzero slot, lands here and yields null.
            default:
                return null;
        }
    }

    /**
     * The enumerator starts at the header's level and root pointer; a tree whose header pointer
     * has zero low 32 bits yields no entries.
     */
    final BlockEnumerator enumerate() {
        return new BlockEnumerator(this, this.header.getLevel(), this
                .header
                .getPointer());
    }

    /**
     * The size test counts the bucket's current bytes plus one key-and-value entry; with keySize 8
     * and valueSize 4, a bucket at 3570 bytes reaches 3582 and forces a commit before the key is
     * stored. The key is copied so later changes by the caller do not alter the stored entry.
     */
    final void put(final DecimalHelper key, final byte[] value) {
        final int size = this.bucket.getSize() +
                (this.header.getKeySize() & 255) +
                (this.header.getValueSize() & 255);
        if (size <= 3580) {
            this.bucket.add(key.copy(), value, (this.header.getKeySize() & 255) + (this.header.getValueSize() & 255));
        } else {
            this.commit();
            // The fresh bucket starts its size at one entry width and add adds another, so after
            // this first add its size is two entry widths, 24 in the example above. Its pointer is
            // 0, so the next commit goes through rebalance.
            this.bucket = (new PageBucket((this.header.getKeySize() & 255) +
                    (this.header.getValueSize() & 255),
                    new Dictionary<DecimalHelper, Object>()));
            this.bucket.add(key.copy(), value, (this.header.getKeySize() & 255) + (this.header.getValueSize() & 255));
        }

    }

    /**
     * Persists the in-memory bucket; entries added by put since the last commit stay only in
     * memory until this call or a full bucket triggers commit.
     */
    final void flush() {
        this.commit();
    }

    /**
     * Writes a never-stored bucket as a new leaf and links it into the tree. The leaf is
     * serialized with valueSize 0, so its values go out as their raw byte arrays rather than
     * 4-byte pointers.
     */
    private void rebalance() {
        // Work on the current bucket
        PageBucket temp = this.bucket;

        // Append the current bucket and keep its new pointer
        final long extra = this.source.appendItem(temp.toBytes(this.header.getKeySize(), (byte) 0));
        temp.setPointer(extra);

        // With no interior levels the header points straight at a leaf; if the leaf plus one more
        // entry still fits it becomes the root, else mergePages adds a first interior level above
        // it.
        if ((this.header.getLevel() & 255) == 0) {
            // Assign valid bucket pointer to header
            if (temp.getSize() + (this.header.getKeySize() & 255) + (this.header.getValueSize() & 255) <= 3580) {
                this.header.setPointer(temp.getPointer());
            } else { // Create valid bucket and write within the upper one
                temp = this.mergePages(temp, null);
            }

        } else if ((this.header.getLevel() & 255) > 0) {
            byte[] data = null;
            final Dictionary<Byte, Long> levels = this.getLevelPointers();
            final int maxLevel = this.header.getLevel() & 255;

            // Walks up the rightmost path from level 1 to the top, carrying in temp the page whose
            // minimum key must be recorded in the level above.
            for (byte level = 1; (level & 255) <= maxLevel; ++level) {
                // Read page that should be modified
                data = this.source.readPage((long) levels.get_Item(level));
                // This branch runs when the parent page has room for one more key and 4-byte
                // pointer. Otherwise, below the top level temp is wrapped in a new single-entry
                // parent and the walk goes on, and at the top mergePages puts the old top page and
                // the wrapped temp under a new root.
                if (data.length + (this.header.getKeySize() & 255) + 4 <= 3580) {
                    // Parse level entries and update data
                    final Dictionary<DecimalHelper, Object> updated = this.parseEntries(data, this
                            .header
                            .getKeySize());
                    // Interior entries are keyed by the child's smallest key, so an existing entry
                    // with that key is repointed and the page keeps its size and location, while a
                    // new key grows the page by keySize plus 4.
                    final DecimalHelper key = temp.minKey().copy();
                    if (updated.containsKey(key.copy())) {
                        updated.set_Item(key.copy(), (long) temp.getPointer());
                        temp = new PageBucket(data.length, (long) levels.get_Item(level), updated);
                    } else {
                        updated.addItem(key.copy(), (long) temp.getPointer());
                        temp = new PageBucket(data.length + (this.header.getKeySize() & 255) + 4, updated);
                    }

                    // Serialize data to bytes
                    data = temp.toBytes(this.header.getKeySize(), level);
                    // Serialized with the level as valueSize, which makes toBytes encode the
                    // values as 4-byte pointers. If the page can be rewritten in place, the
                    // pointers above it stay valid and the walk stops here.
                    if (this.source.writePage((long) levels.get_Item(level), data)) {
                        break;
                    }

                    // Write updated page and preserve pointer
                    temp.setPointer(this.source.appendItem(data));
                    // The rewritten page was appended elsewhere, so temp now carries its new
                    // pointer to the next level; at the top level the header is repointed instead.
                    if ((level & 255) == maxLevel) {
                        this.header.setPointer(temp.getPointer());
                    }
                } else {
                    // Get entries from read level
                    temp = (((level & 255) != maxLevel) ? this.wrapPage(temp) : this
                            .mergePages(temp, new PageBucket(data.length,
                                    (long) levels.get_Item(level),
                                    this.parseEntries(data, this
                                            .header
                                            .getKeySize()))));
                }
            }
        }

    }

    /**
     * Creates a parent page holding a single entry, the page's minimum key mapped to its pointer,
     * appends it and returns it with its new pointer; its size counts only that one
     * key-and-pointer entry.
     */
    private PageBucket wrapPage(final PageBucket pg) { // Wrap a page into a new parent bucket
        // Store current page pointer and min key
        final long pp = pg.getPointer();
        final DecimalHelper k = pg.minKey().copy();
        final PageBucket temp = new PageBucket(0, new Dictionary<DecimalHelper, Object>());
        temp.add(k.copy(), (Object) pp, (this.header.getKeySize() & 255) + 4);

        // Write parent bucket and remember its pointer
        temp.setPointer(this.source.appendItem(temp.toBytes(this.header.getKeySize(), this.header.getLevel())));
        return temp;
    }

    /**
     * Raises the tree height by one and makes a new root: with no second page the wrapped pg is
     * the root; with ng the root holds two entries, ng's minimum key and the wrapped pg's minimum
     * key, each mapped to its page pointer.
     */
    private PageBucket mergePages(final PageBucket pg, final PageBucket ng) {
        // Update max header level
        this.header.incrementLevel();

        // Write source page to file and get parent bucket
        PageBucket temp = null;
        if (ng == null) {
            // Write source level page to parent one
            temp = this.wrapPage(pg);
        } else { // Write children pages and get updated ones
            // wrapPage runs after incrementLevel, so the wrapped page is serialized with a nonzero
            // level and its value is written as a 4-byte pointer.
            final PageBucket left = this.wrapPage(pg);
            temp = new PageBucket(0, new Dictionary<DecimalHelper, Object>());
            // Add new pointers and update parent bucket
            temp.add(ng.minKey().copy(), (Object) ng.getPointer(),
                    (this.header.getKeySize() & 255) + 4);
            temp.add(left.minKey().copy(), (Object) left.getPointer(),
                    (this.header.getKeySize() & 255) + 4);

            // Update temporary bucket state
            temp.setPointer(this.source.appendItem(temp.toBytes(this.header.getKeySize(), this.header.getLevel())));
        }

        // Both branches end with the header pointing at the new root page.
        this.header.setPointer(temp.getPointer());
        return temp;
    }

    /**
     * Chooses between linking a never-written bucket into the tree via rebalance and rewriting a
     * loaded bucket, whose parent entry must follow it if the rewrite moved it.
     */
    private void commit() { // Check that current bucket was loaded from file
        // Only the low 32 bits of the pointer are tested, matching the 4-byte pointers stored in
        // pages.
        if ((this.bucket.getPointer() & 0xFFFFFFFFL) == 0L) {
            this.rebalance();
        } else { // Write updated data to source file
            long newPointer = this.bucket.getPointer();
            final byte[] data = this.bucket.toBytes(this.header.getKeySize(), (byte) 0);
            // When writePage returns false the page goes to a newly appended item, and newPointer
            // records where it now lives.
            if (!this.source.writePage(this.bucket.getPointer(), data)) {
                newPointer = this.source.appendItem(data);
            }

            // Check that pages have valid pointers
            if ((this.header.getLevel() & 255) == 0) {
                // Update pointer for current page
                if (this.bucket.getSize() + (this.header.getKeySize() & 255) + 4 <= 3580) {
                    // The rewritten leaf is still the only page, so the header points at its
                    // current location.
                    this.header.setPointer(newPointer);
                } else {
                    // Syncing the bucket pointer first lets mergePages wrap the page at its new
                    // location.
                    if (this.bucket.getPointer() != newPointer) {
                        this.bucket.setPointer(newPointer);
                    }
                    this.mergePages(this.bucket, null);
                }

            } else if ((this.header.getLevel() & 255) > 0) {
                // Nothing to update when the page kept its pointer
                if ((this.bucket.getPointer() & 0xFFFFFFFFL) == (newPointer & 0xFFFFFFFFL)) {
                    // Pointers are compared on their low 32 bits; an in-place rewrite leaves every
                    // parent entry valid.
                    return;
                }

                // Only the level-1 page on the rightmost path is patched: its entry whose key
                // equals the bucket's minimum key is repointed to newPointer.
                final Dictionary<Byte, Long> levels = this.getLevelPointers();
                byte[] data2 = this.source.readPage((long) levels.get_Item((byte) 1));
                final Dictionary<DecimalHelper, Object> children = this.parseEntries(data2, this.header.getKeySize());
                // -1 marks that no match was found; if no entry matches, the children are written
                // back unchanged.
                final DecimalHelper parentKey = DecimalHelper.fromInt32(-1).copy();
                for (final DecimalHelper value : children.getKeys()) {
                    if (DecimalHelper.isEqual(value, this.bucket.minKey())) {
                        value.copyTo(parentKey);
                        break;
                    }
                }
                if (DecimalHelper.isNotEqual(parentKey, DecimalHelper.fromInt32(-1))) {
                    children.set_Item(parentKey.copy(), (Object) newPointer);
                }

                final PageBucket parent = new PageBucket(data2.length, (long) levels.get_Item((byte) 1), children);
                // The patched parent is written over its existing location; its entry count is
                // unchanged, so its size stays data2.length.
                this.source.writePage((long) levels.get_Item((byte) 1), parent.toBytes(this.header.getKeySize(), (byte) 1));
            }
        }

    }

    /**
     * Follows the rightmost path from the root, recording the page pointer for each level down to
     * 0; a root at level 2 gives three entries: 2 to the root, 1 to its largest-key child, and 0
     * to that child's largest-key child. An empty tree gives an empty dictionary.
     */
    private Dictionary<Byte, Long> getLevelPointers() { // Iterate through levels and get corresponding pointers back
        Dictionary<Byte, Long> result = new Dictionary<Byte, Long>();
        if ((this.header.getPointer() & 0xFFFFFFFFL) == 0L) {
            return result;
        }

        byte level = this.header.getLevel();
        long currPage = this.header.getPointer();
        result.addItem(level, currPage);
        while ((level & 255) > 0) {
            final Dictionary<DecimalHelper, Object> entries = this.parseEntries(this.source.readPage(currPage), this.header.getKeySize());
            // Follow the entry with the largest key
            final DecimalHelper maxKey = DecimalHelper.fromInt32(0).copy();
            for (final DecimalHelper value : entries.getKeys()) {
                if (DecimalHelper.isGreater(value, maxKey)) {
                    value.copyTo(maxKey);
                }
            }
            currPage = (long) entries.get_Item(maxKey.copy());
            result.addItem(--level, currPage);
        }
        return result;
    }

    /**
     * Descends from the root through the largest key at each level to the rightmost leaf, so put
     * continues filling the last leaf rather than starting a new one. The leaf's bytes become the
     * bucket with their length as size and the page pointer kept, so commit rewrites it rather
     * than treating it as new.
     */
    private PageBucket loadRoot() {
        byte[] data;
        // An empty tree starts with a bucket sized at one entry width and pointer 0.
        if ((this.header.getPointer() & 0xFFFFFFFFL) == 0L) {
            return new PageBucket((this.header.getKeySize() & 255) + (this.header.getValueSize() & 255),
                    new Dictionary<DecimalHelper, Object>());
        }

        data = this.source.readPage(this.header.getPointer());
        byte level = this.header.getLevel();
        long currPage = this.header.getPointer();
        while ((level & 255) > 0) {
            final Dictionary<DecimalHelper, Object> entries = this.parseEntries(data, this.header.getKeySize());
            // Follow the entry with the largest key
            final DecimalHelper maxKey = DecimalHelper.fromInt32(0).copy();
            for (final DecimalHelper value : entries.getKeys()) {
                if (DecimalHelper.isGreater(value, maxKey)) {
                    value.copyTo(maxKey);
                }
            }
            currPage = (long) entries.get_Item(maxKey.copy());
            data = this.source.readPage(currPage);
            --level;
        }

        // Leaf values are kept as raw byte arrays of valueSize bytes.
        final Dictionary<DecimalHelper, Object> entries2 = this.parsePageWithKeys(data, this.header.getKeySize(), this.header.getValueSize());
        return new PageBucket(data.length, currPage, entries2);
    }

    private PageHeader loadHeader(final long pointer) {
        // Read and parse header data
        final byte[] data = this.source.readPage(pointer);
        return new PageHeader(data);
    }

    /**
     * Splits a leaf page into fixed-width entries: a key of keySize bytes followed by valueSize
     * raw bytes, repeated to the end of the data.
     */
    private Dictionary<DecimalHelper, Object> parsePageWithKeys(final byte[] data, final byte keySize, final byte valueSize) {
        final Dictionary<DecimalHelper, Object> result = new Dictionary<DecimalHelper, Object>();
        final MemoryStream stream = new MemoryStream(data);
        try {
            final StreamReader2 reader = new StreamReader2(stream);
            try {
                DecimalHelper key = DecimalHelper.fromInt32(0).copy();
                while (stream.getPosition() != stream.getLength()) {
                    final long start = stream.getPosition();
                    // For a keySize outside 2, 4, 8 and 16 nothing is read and the previous key is
                    // reused.
                    switch (keySize) {
                        case 2:
                            key = DecimalHelper.fromInt16(reader.readInt16());
                            break;
                        case 4:
                            key = DecimalHelper.fromUInt32(reader.readUInt32());
                            break;
                        case 8:
                            key = DecimalHelper.fromInt64(reader.readInt64());
                            break;
                        case 16:
                            reader.readDecimal().copyTo(key);
                            break;
                    }
                    final byte[] value = reader.readBytes(valueSize & 255);
                    // If neither key nor value consumed a byte, as with an unsupported keySize and
                    // valueSize 0, the loop stops instead of spinning at the same position.
                    if (stream.getPosition() == start) {
                        break;
                    }
                    // The key is copied because for 16-byte keys the same object is overwritten by
                    // every readDecimal.
                    result.addItem(key.copy(), (Object) value);
                }
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }

        return result;
    }

    /**
     * Splits an interior page into key and child-pointer pairs; each pointer is an unsigned 32-bit
     * value read into a long, so every pass moves the stream by at least 4 bytes.
     */
    private Dictionary<DecimalHelper, Object> parseEntries(final byte[] data, final byte keySize) {
        final Dictionary<DecimalHelper, Object> result = new Dictionary<DecimalHelper, Object>();
        final MemoryStream stream = new MemoryStream(data);
        try {
            final StreamReader2 reader = new StreamReader2(stream);
            try {
                DecimalHelper key = DecimalHelper.fromInt32(0).copy();
                while (stream.getPosition() != stream.getLength()) {
                    switch (keySize) {
                        case 2:
                            key = DecimalHelper.fromInt16(reader.readInt16());
                            break;
                        case 4:
                            key = DecimalHelper.fromUInt32(reader.readUInt32());
                            break;
                        case 8:
                            key = DecimalHelper.fromInt64(reader.readInt64());
                            break;
                        case 16:
                            reader.readDecimal().copyTo(key);
                            break;
                    }
                    final long value = reader.readUInt32();
                    result.addItem(key.copy(), (Object) value);
                }
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }

        return result;
    }

    /**
     * Yields leaf entries page by page: construction gathers every leaf pointer, and each hasNext
     * call decodes the next key and value into current. Because hasNext moves the read position,
     * callers must call it once before each next, which returns the entry that call decoded.
     */
    static class BlockEnumerator implements IGenericEnumerator {
        private final BlockTree tree;

        private KeyValue current;

        private StreamReader2 reader;

        /**
         * Iterator over leaf page pointers in tree order; null when the tree is empty.
         */
        private IGenericEnumerator<Long> count;

        public BlockEnumerator(final BlockTree tree, final byte level, final long pointer) {
            this.count = null;
            ArgumentGuard.notNull(tree, StringDecoder.decode(new byte[]{97, -20, -44}));
            this.tree = tree;
            if ((this.tree.getHeader().getPointer() & 0xFFFFFFFFL) != 0L) {
                final IGenericList<Long> queue = new List<Long>();
                // The full list of leaf pointers is built up front, so pages added after
                // construction are not visited.
                this.collectPointers(level, pointer, queue);
                this.count = queue.iterator();
            }
        }

        /**
         * Opens the next leaf page lazily when no reader is active; when a page is exhausted or
         * yields no bytes, it closes it and recurses to try the next one, one call deeper for each
         * such page.
         */
        @Override
        public final boolean hasNext() {
            if (this.count == null) {
                return false;
            }

            if (this.reader == null && this.count.hasNext()) {
                final byte[] data = this.tree.source.readPage((long) this.count.next());
                final MemoryStream stream = new MemoryStream(data);
                this.reader = new StreamReader2(stream);
            }

            if (this.reader == null) {
                return false;
            }

            DecimalHelper key = DecimalHelper.fromInt32(0).copy();
            if (this.reader.getBaseStream().getPosition() == this.reader.getBaseStream().getLength()) {
                this.reader.close();
                this.reader = null;
                return this.hasNext();
            }

            final long start = this.reader.getBaseStream().getPosition();
            // Unsupported key sizes leave key at zero and read only the value.
            switch (this.tree.getHeader().getKeySize()) {
                // Read different value depending on key size
                case 2: {
                    key = DecimalHelper.fromInt16(this.reader.readInt16());
                    break;
                }
                case 4: {
                    key = DecimalHelper.fromUInt32(this.reader.readUInt32());
                    break;
                }
                case 8: {
                    key = DecimalHelper.fromInt64(this.reader.readInt64());
                    break;
                }
                case 16: {
                    this.reader.readDecimal().copyTo(key);
                    break;
                }
            }

            // Read page value and assign its value
            final byte[] data = this.reader.readBytes((int) (this.tree.getHeader().getValueSize() & 255));
            // No progress means an unsupported keySize with valueSize 0, so the page is abandoned
            // rather than re-read at the same position.
            if (this.reader.getBaseStream().getPosition() == start) {
                this.reader.close();
                this.reader = null;
                return this.hasNext();
            }
            this.current = new KeyValue(key.copy(), (Object) data);
            return true;
        }

        /**
         * Counts without decoding, as page length divided by entry width: keySize 8 and valueSize
         * 4 on a 3576-byte page give 298. It drains the page iterator, so afterwards no unopened
         * pages remain for hasNext until reset.
         */
        public final int countEntries() {
            if (this.count == null) {
                return 0;
            }

            int num = 0;
            while (this.count.hasNext()) {
                num += this.tree.source.readPage((long) this.count.next()).length / ((this.tree.getHeader().getKeySize() & 255) + (this.tree.getHeader().getValueSize() & 255));
            }

            return num;
        }

        private void collectPointers(final byte level, final long page, final IGenericList<Long> pg) {
            this.collectPointers(level, page, pg, new HashSet<Long>());
        }

        /**
         * Depth-first walk of interior pages, adding leaf pointers in the order their entries are
         * stored; level counts how far above the leaves the page sits.
         */
        private void collectPointers(final byte level, final long page, final IGenericList<Long> pg, final Set<Long> visited) {
            // A tree at level 0 has its root as the only leaf.
            if (level == 0) {
                pg.addItem(page);
                return;
            }

            // visited holds interior pages already expanded, so a page reached twice is read only
            // once; leaf pointers are not tracked and could be listed twice.
            if (!visited.add(page)) {
                return;
            }

            final byte[] data = this.tree.source.readPage(page);
            final MemoryStream stream = new MemoryStream(data);
            try {
                final StreamReader2 r = new StreamReader2(stream);
                try {
                    while (stream.getPosition() != stream.getLength()) {
                        // Skip the key, only the child pointer is needed
                        switch (this.tree.getHeader().getKeySize()) {
                            case 2: {
                                r.readInt16();
                                break;
                            }
                            case 4: {
                                r.readUInt32();
                                break;
                            }
                            case 8: {
                                r.readInt64();
                                break;
                            }
                            case 16: {
                                r.readDecimal();
                                break;
                            }
                        }

                        // At level 1 the pointers are leaves and are listed without reading them.
                        if (level == 1) {
                            pg.addItem(r.readUInt32());
                        } else {
                            this.collectPointers((byte) (level - 1), r.readUInt32(), pg, visited);
                        }
                    }
                } finally {
                    r.dispose();
                }
            } finally {
                stream.dispose();
            }

        }

        /**
         * Returns what the last successful hasNext decoded; null before the first one.
         */
        public final KeyValue getCurrent() {
            return this.current;
        }

        /**
         * Rewinds to the first leaf page and drops the open page; current keeps the last entry
         * until hasNext succeeds again.
         */
        @Override
        public final void reset() {
            if (this.count != null) {
                this.count.reset();
            }
            if (this.reader != null) {
                this.reader.close();
            }
            this.reader = null;
        }

        @Override
        public final void dispose() {
            if (this.count != null) {
                this.count.dispose();
            }
            if (this.reader != null) {
                this.reader.dispose();
            }
            this.reader = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Does not advance; hasNext does the reading.
         */
        @Override
        public Object next() {
            return this.getCurrent();
        }
    }

    /**
     * In-memory form of one page: entries map keys to raw byte arrays for leaves or Long child
     * pointers for interior pages. size is the page's byte count, tracked by callers through add
     * and the constructors, and pointer 0 means the page has not been stored.
     */
    static class PageBucket {
        private long pointer;

        private final Dictionary<DecimalHelper, Object> entries;

        private int size;

        public PageBucket(final int size, final long pointer, final Dictionary<DecimalHelper, Object> entries) {
            this.size = size;
            this.pointer = pointer;
            this.entries = entries;
        }

        public PageBucket(final int size, final Dictionary<DecimalHelper, Object> entries) {
            this.size = size;
            this.pointer = 0;
            this.entries = entries;
        }

        public final int getSize() {
            return this.size;
        }

        private void setSize(final int value) {
            this.size = value;
        }

        public final long getPointer() {
            return this.pointer;
        }

        public final void setPointer(final long value) {
            this.pointer = value;
        }

        /**
         * size grows by the width the caller passes, which is not derived from the value.
         */
        public final void add(final DecimalHelper key, final Object value, final int size) {
            this.entries.addItem(key.copy(), value);
            this.setSize(this.getSize() + size);
        }

        /**
         * Linear scan starting from DecimalHelper.MAX_VALUE; an empty bucket returns MAX_VALUE
         * itself.
         */
        public final DecimalHelper minKey() {
            DecimalHelper min = DecimalHelper.MAX_VALUE.copy();
            for (final DecimalHelper local : this.entries.getKeys()) {
                if (DecimalHelper.isLess(local, min)) {
                    local.copyTo(min);
                }
            }

            return min;
        }

        /**
         * Serializes entries sorted by key into back-to-back fixed-width records; valueSize 0
         * writes each value's raw bytes, while any other valueSize writes the Long value as 4
         * bytes. An empty bucket gives an empty array.
         */
        public final byte[] toBytes(final byte keySize, final byte valueSize) {
            if (this.entries.size() == 0) {
                return new byte[0];
            }

            byte[] data = null;
            final List<DecimalHelper> keys = new List<DecimalHelper>(this.entries.getKeys());
            keys.sort();
            // Record width comes from the first sorted key's value, so all leaf values must have
            // that length for records to line up; keySize 4 with pointer values gives 8-byte
            // records, so 3 entries make 24 bytes.
            final int entry = (keySize & 255) + ((valueSize == 0) ? Array.boxing((byte[]) this.entries.get_Item(keys.get_Item(0).copy())).getLength() : 4);
            data = new byte[this.entries.size() * entry];
            int index = 0;
            for (final DecimalHelper key : keys) {
                ArrayCopier.copy(Array.boxing(this.keyToBytes(key.copy(), keySize)), 0, Array.boxing(data), index, keySize & 255);
                if (valueSize == 0) {
                    final byte[] value = (byte[]) this.entries.get_Item(key.copy());
                    ArrayCopier.copy(Array.boxing(value), 0, Array.boxing(data), index + (keySize & 255), Array.boxing(value).getLength());
                } else {
                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32((long) this.entries.get_Item(key.copy()))), 0, Array.boxing(data), index + (keySize & 255), 4);
                }
                index += entry;
            }

            return data;
        }

        /**
         * Encodes a key in keySize bytes using the converter matching that width.
         */
        private byte[] keyToBytes(final DecimalHelper key, final byte keySize) {
            byte[] result;
            switch (keySize) {
                case 2: {
                    result = BitConverter.getBytesInt16(ValueConverter.decimalToShort(key.copy()));
                    break;
                }
                case 4: {
                    result = BitConverter.getBytesInt32(ValueConverter.decimalToInt32(key.copy()));
                    break;
                }
                case 8: {
                    result = BitConverter.getBytesInt64(ValueConverter.decimalToInt64(key.copy()));
                    break;
                }
                // A 16-byte key is its four 32-bit words written in the order getBits returns
                // them.
                case 16: {
                    int[] bits = DecimalHelper.getBits(key.copy());
                    result = new byte[(int) (keySize & 255)];
                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(bits[0])), 0, Array.boxing(result), 0, 4);
                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(bits[1])), 0, Array.boxing(result), 4, 4);
                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(bits[2])), 0, Array.boxing(result), 8, 4);
                    ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(bits[3])), 0, Array.boxing(result), 12, 4);
                    break;
                }
                // Other widths fall back to a 4-byte encoding.
                default: {
                    result = BitConverter.getBytesInt32(ValueConverter.decimalToInt32(key.copy()));
                    break;
                }
            }

            return result;
        }
    }
}
