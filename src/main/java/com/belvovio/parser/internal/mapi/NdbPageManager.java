/*
 * Stores variable-length items in a chain of fixed-size pages reached through an NdbDoer, giving
 * each item an address built from its page index and its 1-based item index. Each page is parsed
 * into an NdbPageBlock holding its header, its items and its end-offset table. The last page stays
 * in memory as currentPage and receives appends; when it fills, it is written out, flagged in a
 * page-map header and replaced by a fresh page. Writes to other pages load, patch and save them at
 * once, while the in-memory last page reaches storage only through save() or an overflow.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.lib.email.mapi.internal.streams.BinaryWriter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.lib.email.mapi.system.Array;
import com.belvovio.parser.internal.lib.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.lib.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.email.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.email.mapi.system.io.MemoryStream;

/**
 * Represents a page manager for NDB stream.
 */
class NdbPageManager
{
    /**
     * Null for managers built from raw content or from a header type; it is passed to the doer
     * whenever pages are written.
     */
    private final PackedIndex node;
    private final NdbDoer doer;
    /**
     * The doer finds every page from this pointer; writePage returns a new value, so it is
     * replaced after each write.
     */
    private Pointer startingPage;
    private int pageCount;
    /**
     * Last page of the chain, kept in memory; appends change only this copy until it is saved.
     */
    private NdbPageBlock currentPage;

    /**
     * Creates page manager for specified node index.
     *
     * @param nodeIndex Node index.
     * @param doer Doer.
     */
    NdbPageManager(PackedIndex nodeIndex, NdbDoer doer)
    {
        ArgumentChecks.checkNotNull(nodeIndex, StringDecoder.decode(new byte[]{}));
        // The low 32 bits of the packed index must be nonzero; a zero index is rejected before the
        // doer is asked for pages.
        if ((nodeIndex.getPacked() & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        ArgumentChecks.checkNotNull(doer, StringDecoder.decode(new byte[]{}));

        this.node = nodeIndex;
        this.doer = doer;

        this.startingPage = this.doer.getStartingPage(this.node);
        // loadLastPage also sets pageCount from the doer, so it must run after startingPage is
        // known.
        this.currentPage = loadLastPage();
    }

    /**
     * Creates page manager for new page.
     *
     * @param content Page content.
     * @param doer Doer.
     */
    NdbPageManager(byte[] content, NdbDoer doer)
    {
        if (content == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (doer == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        this.node = null;
        this.startingPage = Pointer.empty();
        this.doer = doer;
        this.pageCount = 1;
        // The content is parsed as page 0, so it must follow the PageMapHeader layout; nothing is
        // written to storage here.
        this.currentPage = parsePage(content, this.startingPage, 0);
    }

    /**
     * nodeIndex and startingPage are not checked here and are used as given.
     */
    NdbPageManager(PackedIndex nodeIndex, Pointer startingPage, NdbDoer doer)
    {
        if (doer == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        this.node = nodeIndex;
        this.doer = doer;
        this.startingPage = startingPage;
        this.currentPage = loadLastPage();
    }

    /**
     * Creates page manager for a new page with the specified header type.
     *
     * @param header Header type.
     * @param doer Doer.
     */
    NdbPageManager(int header, NdbDoer doer)
    {
        if (doer == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        this.node = null;
        this.startingPage = Pointer.empty();
        this.doer = doer;
        this.pageCount = 0;
        // createFirstPage raises pageCount to 1, and the context item below is appended to that
        // in-memory page.
        this.currentPage = createFirstPage(header);

        // Any other header value leaves the first page with no items.
        switch (header)
        {
            case 188:
                initPropertyContext();
                break;

            case 124:
                initTableContext();
                break;
        }
    }

    /**
     * Gets node index.
     *
     * @return Node index.
     */
    public final PackedIndex getNode()
    {
        return this.node;
    }

    /**
     * Gets value indicating whether this manager owns one page.
     *
     * @return Value indicating whether this manager owns one page.
     */
    final boolean isSinglePage()
    {
        return this.pageCount == 1;
    }

    /**
     * Reads one item.
     *
     * @param address Address.
     * @return Item content.
     */
    final byte[] read(long address)
    {
        // A zero address means no item: it yields null, unless the doer has an active writer, in
        // which case reading is refused.
        if ((address & 0xFFFFFFFFL) == 0)
        {
            if (this.doer.getActiveWriter() != null)
            {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }

            return null;
        }

        // Header version 36 selects the LargePageId layout for splitting the address; every other
        // version uses PageId.
        PageId pageId = this.doer.getHeader().getVersion() == 36 ? new LargePageId(address) : new PageId(address);

        int index = pageId.getItemIndex();

        // The in-memory last page may hold unsaved items, so it is read directly; other pages are
        // read from storage through readItem.
        if (this.currentPage.getIndex() == pageId.getPageIndex())
        {
            return this.currentPage.getItemAt(index);
        }
        else
        {
            return readItem(pageId.getPageIndex() & 0xffff, index);
        }
    }

    /**
     * Appends one item.
     *
     * @param content Item content.
     * @return Item address.
     */
    final long append(byte[] content)
    {
        // hasSpace also reserves the two bytes the new offset entry needs.
        if (this.currentPage.hasSpace(content.length) == false)
        {
            // The full page is written in compressible form, padded out to 8176 bytes, before its
            // flag is set; a new empty page then takes over as currentPage.
            savePage(this.currentPage, true);
            markPageFull(this.currentPage);
            this.currentPage = createNextPage();
        }

        // Returns the new item's address; for example, the third item on page 5 gets PageId(3,
        // 5).toAddress().
        return this.currentPage.appendItem(content);
    }

    /**
     * Writes one item.
     *
     * @param address Address.
     * @param content Item content.
     * @return Value indicating whether writing was succeeded.
     */
    final boolean write(long address, byte[] content)
    {
        return write(address, content, true);
    }

    /**
     * Returns false without changing anything when the replacement would push the page past 8176
     * bytes, so callers must then store the content some other way.
     */
    final boolean write(long address, byte[] content, boolean compressible)
    {
        PageId pageId = this.doer.getHeader().getVersion() == 36 ? new LargePageId(address) : new PageId(address);

        if (this.currentPage.getIndex() == pageId.getPageIndex())
        {
            // Only the in-memory copy changes here; it reaches storage on the next save() or
            // overflow.
            if (this.currentPage.canFit(pageId, content.length) == true)
            {
                this.currentPage.updateItem(pageId, content);
                return true;
            }
        }
        else
        {
            NdbPageBlock page = loadPage(pageId.getPageIndex() & 0xffff);

            if (page.canFit(pageId, content.length) == true)
            {
                page.updateItem(pageId, content);
                // savePage reloads currentPage if this page is the last one, so the in-memory last
                // page stays in step with storage.
                savePage(page, compressible);
                return true;
            }
        }

        return false;
    }

    /**
     * Saves page content.
     *
     * @return Starting page.
     */
    final Pointer save()
    {
        // The last page is written without filling to 8176 bytes, then reloaded, which also
        // refreshes pageCount.
        byte[] content = this.currentPage.toBytes(false);
        this.startingPage = this.doer.writePage(this.node, this.startingPage, this.currentPage.getLocation(), content);
        this.currentPage = loadLastPage();

        return this.startingPage;
    }

    /**
     * Releases pages.
     */
    final void release()
    {
        this.doer.releasePages(this.startingPage);
    }

    /**
     * Gets address stored in the header of the first page.
     *
     * @return Address.
     */
    final long getNextAddress()
    {
        // For a lone page 0 the header is taken from memory, so unsaved changes count; otherwise
        // page 0 is read from storage.
        if (this.pageCount == 1 && (this.currentPage.getIndex() & 0xffff) == 0)
        {
            PageMapHeader header = (PageMapHeader)this.currentPage.getHeader();
            return header.getAddress();
        }

        NdbPageBlock page = loadPage(0);
        PageMapHeader header = (PageMapHeader)page.getHeader();

        return header.getAddress();
    }

    /**
     * Gets uncompressed size of content.
     *
     * @return Size.
     */
    final int getUncompressedSize()
    {
        // Every page except the last counts as a full 8176 bytes; for example, three pages with a
        // 100-byte last page give 2 * 8176 + 100 = 16452.
        return (this.pageCount - 1) * 8176 + this.currentPage.computeSize();
    }

    private NdbPageBlock createNextPage()
    {
        int index = this.pageCount;

        BoundedCounter header;
        // Pages 8, 136, 264 and so on carry a NibbleBlockHeader with flag slots for themselves and
        // the next 127 pages. For pages 1 to 7 the remainder is negative and nonzero, so they get
        // the simple header.
        if ((index - 8) % 128 == 0)
        {
            // The starting capacity equals the header size (66 here, 2 for a simple header), which
            // means no item bytes yet.
            header = new NibbleBlockHeader(0x42);
            for (int i = 0; i < ((NibbleBlockHeader)header).getNibbles().length; i++)
            {
                ((NibbleBlockHeader)header).getNibbles()[i] = 0;
            }
        }
        else
        {
            header = new SimpleBlockHeader(0x02);
        }

        // The table starts with one entry: offsets[0] is where item data begins, right after the
        // header.
        BlockOffsets offsets = new BlockOffsets(0, 0);
        offsets.getOffsets()[0] = header.getSize();

        this.pageCount++;

        // The page is built with Pointer.empty() as its location and has not been written yet.
        return new NdbPageBlock(Pointer.empty(), index, header, offsets, new List<byte[]>());
    }

    private NdbPageBlock createFirstPage(int header)
    {
        PageId pageId;
        // The first page's header address names item 2 of page 0 for type 124 and item 1 of page 0
        // for any other type.
        if (header == 124)
        {
            pageId = new PageId(0x02, 0);
        }
        else
        {
            pageId = new PageId(0x01, 0);
        }

        // Capacity 12 equals the PageMapHeader size, so the page starts with no item data.
        PageMapHeader pageHeader = new PageMapHeader(pageId.toAddress(), header, 12);
        BlockOffsets offsets = new BlockOffsets(0, 0);
        offsets.getOffsets()[0] = pageHeader.getSize();

        this.pageCount++;

        return new NdbPageBlock(Pointer.empty(), 0, pageHeader, offsets, new List<byte[]>());
    }

    private void savePage(NdbPageBlock page, boolean compressible)
    {
        byte[] content = page.toBytes(compressible);
        this.startingPage = this.doer.writePage(this.node, this.startingPage, page.getLocation(), content);

        // Saving the last page reloads it, so currentPage and pageCount reflect what the doer now
        // holds.
        if ((page.getIndex() & 0xffff) == this.pageCount - 1)
        {
            this.currentPage = loadLastPage();
        }
    }

    private void markPageFull(NdbPageBlock page)
    {
        int index;

        // Pages 0 to 7 are flagged in page 0's header, and each later page in the nibble page that
        // starts its 128-page group; for example, page 140 maps to page 136, slot 4.
        if ((page.getIndex() & 0xffff) < 8)
        {
            index = 0;
        }
        else
        {
            index = 8 + (128 * ((((page.getIndex() & 0xffff) - 8) / 128)));
        }

        NdbPageBlock map = loadPage(index & 0xffff);

        if ((index & 0xffff) == 0)
        {
            PageMapHeader mapHeader = (PageMapHeader)map.getHeader();
            // 0xf is the value written into the slot of a page that overflowed.
            mapHeader.getNibbles()[((page.getIndex() & 0xffff) - (index & 0xffff))] = 0xf;
            map.setHeader(mapHeader);
        }
        else
        {
            NibbleBlockHeader blockHeader = (NibbleBlockHeader)map.getHeader();
            blockHeader.getNibbles()[((page.getIndex() & 0xffff) - (index & 0xffff))] = 0xf;
            map.setHeader(blockHeader);
        }

        // The map page is saved at once, even when it is a different page from the one that
        // overflowed.
        savePage(map, true);
    }

    private NdbPageBlock loadLastPage()
    {
        // The doer's count is masked to 16 bits, and the last page sits at index pageCount - 1.
        this.pageCount = this.doer.getPageCount(this.startingPage) & 0xffff;
        return loadPage(this.pageCount - 1);
    }

    final NdbPageBlock loadPage(int index)
    {
        Pointer location;

        // With a single page, startingPage is itself that page's location, and the index is not
        // used.
        if (this.pageCount == 1)
        {
            location = this.startingPage;
        }
        else
        {
            location = this.doer.getPageLocation(this.startingPage, index);
        }

        byte[] content = this.doer.readPage(location);

        return parsePage(content, location, index);
    }

    final byte[] readItem(int index, int offset)
    {
        Pointer location;
        if (this.pageCount == 1)
        {
            location = this.startingPage;
        }
        else
        {
            location = this.doer.getPageLocation(this.startingPage, index);
        }

        byte[] content = this.doer.readPage(location);

        // The first 16 bits give the end of item data, where the offset table begins: two 16-bit
        // fields, then one 16-bit end offset per slot.
        int itemDataStart = BitConverter.toUInt16(content, 0);

        if (itemDataStart > content.length)
        {
            throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
        }

        // Item k starts at end-offset entry k-1 and ends at entry k; for example, with item data
        // ending at 12, item 1 reads its bounds from bytes 16 and 18.
        long itemStartPosition = itemDataStart + 4L + ((offset - 1L) * 2L);
        long itemEndPosition = itemDataStart + 4L + (offset * 2L);

        // Each bound is checked against the page length before it is read, and a table that points
        // outside the page raises FileCorruptedException.
        if (itemStartPosition < 0L || itemEndPosition + 2L > content.length)
        {
            throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
        }

        int itemStart = BitConverter.toUInt16(content, (int)itemStartPosition);
        int itemEnd = BitConverter.toUInt16(content, (int)itemEndPosition);

        if (itemStart > itemEnd || itemEnd > content.length)
        {
            throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
        }

        byte[] item = new byte[itemEnd - itemStart];

        ArrayCopier.copy(Array.boxing(content), itemStart, Array.boxing(item), 0, item.length);

        return item;
    }

    private NdbPageBlock parsePage(byte[] content, Pointer location, int index)
    {
        BoundedCounter header = parseHeader(content, index);
        // The header capacity gives the position of the offset table, which follows the item data.
        BlockOffsets offsets = parseOffsets(content, header.getCapacity());

        // Item i spans from end offset i to end offset i+1, so offsets[0] is the start of the
        // first item.
        int count = offsets.getLast();
        List<byte[]> items = new List<byte[]>();

        long start = offsets.getOffsets()[0];

        for (int i = 0; i < count; i++)
        {
            long end = offsets.getOffsets()[i + 1];
            // Ranges must stay ascending and inside the content, or FileCorruptedException is
            // raised.
            if (start < 0L || end < start || end > content.length)
            {
                throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
            }

            byte[] item = new byte[(int)(end - start)];

            ArrayCopier.copy(Array.boxing(content), (int)start, Array.boxing(item), 0, item.length);

            start = end;
            items.add(item);
        }

        return new NdbPageBlock(location, index, header, offsets, items);
    }

    private BoundedCounter parseHeader(byte[] header, int index)
    {
        // Page 0 layout: 16-bit capacity at 0, type byte at 3, 32-bit address at 4, and eight
        // flags packed into the 32-bit value at 8, lowest nibble first.
        if (index == 0)
        {
            PageMapHeader mapHeader = new PageMapHeader(BitConverter.toUInt32(header, 4), header[3] & 0xff, BitConverter.toUInt16(header, 0));

            long masked = BitConverter.toUInt32(header, 8);
            for (int i = 0; i < mapHeader.getNibbles().length; i++)
            {
                mapHeader.getNibbles()[i] = (int)((masked & 0xFFFFFFFFL) & 0xf);
                masked = ((masked & 0xFFFFFFFFL) >> 4);
            }

            return mapHeader;
        }
        else
        {
            if (index == 0 || ((index - 8) % 128 != 0))
            {
                return new SimpleBlockHeader(BitConverter.toUInt16(header, 0));
            }
            else
            {
                // Nibble pages hold 64 bytes after the capacity, each giving two flags, low nibble
                // first and then high, which fills 128 slots.
                NibbleBlockHeader nibbleHeader = new NibbleBlockHeader(BitConverter.toUInt16(header, 0));

                byte[] nibbles = new byte[64];
                ArrayCopier.copy(Array.boxing(header), 2, Array.boxing(nibbles), 0, Array.boxing(nibbles).getLength());

                int i = 0;
                for (int j = 0; j < nibbles.length; j++)
                {
                    nibbleHeader.getNibbles()[i] = nibbles[j] & 0xff & 0xf;
                    nibbles[j] = (byte)((nibbles[j] & 0xff) >> 4);
                    i++;

                    nibbleHeader.getNibbles()[i] = nibbles[j] & 0xff & 0xf;
                    nibbles[j] = (byte)((nibbles[j] & 0xff) >> 4);
                    i++;
                }

                return nibbleHeader;
            }
        }
    }

    private BlockOffsets parseOffsets(byte[] content, int capacity)
    {
        // The table start must leave room for its two 16-bit fields inside the page.
        if ((capacity & 0xffff) > content.length || capacity < 0 || capacity + 4L > content.length)
        {
            throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
        }

        // The field at capacity sets the number of end offsets (that value + 1); the field at
        // capacity + 2 is kept as the count.
        BlockOffsets offsets = new BlockOffsets(BitConverter.toUInt16(content, capacity + 2), BitConverter.toUInt16(content, capacity));

        // The whole table of 16-bit entries must fit inside the page.
        if (capacity + 4L + (offsets.getOffsets().length * 2L) > content.length)
        {
            throw new FileCorruptedException(StringDecoder.decode(new byte[]{}));
        }

        for (int i = 0; i < offsets.getOffsets().length; i++)
        {
            offsets.getOffsets()[i] = BitConverter.toUInt16(content, capacity + 4 + (i * 2)) & 0xFFFF;
        }

        return offsets;
    }

    private void initPropertyContext()
    {
        // Builds the first item of the new page; its last four bytes hold the address of item 2 on
        // page 0.
        append(buildItemHeader(0xb5, (byte)2, (byte)6, (byte)0, new PageId(0x02, 0).toAddress()));
    }

    private void initTableContext()
    {
        // Same shape as the property-context item, but with 96 in the last four bytes.
        append(buildItemHeader(0xb5, (byte)4, (byte)4, (byte)0, 96L));
    }

    /**
     * Puts the four single-byte arguments in bytes 0 to 3 and the four bytes from
     * BitConverter.getBytesUInt32(tcInfoLevel) in bytes 4 to 7.
     */
    private byte[] buildItemHeader(int itemType, byte itemSize, byte entryNid, byte property, long tcInfoLevel)
    {
        byte[] header = new byte[8];

        header[0] = (byte)itemType;
        header[1] = itemSize;
        header[2] = entryNid;
        header[3] = property;

        ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(tcInfoLevel)), 0, Array.boxing(header), 4, 4);

        return header;
    }

    /**
     * Represents one page with its header, items and item offsets.
     */
    static class NdbPageBlock
    {
        /**
         * Item contents in order; addresses use 1-based item indexes, so item k sits at list
         * position k-1.
         */
        private final List<byte[]> items;
        private final int index;
        private BoundedCounter header;
        /**
         * Holds one more entry than there are items; offsets[0] is the header size and the last
         * entry equals the header capacity.
         */
        private final BlockOffsets offsets;
        /**
         * Kept at 8176 minus computeSize() and refreshed after every change to items or offsets.
         */
        private int freeSpace;
        private final Pointer location;

        public NdbPageBlock(Pointer location, int index, BoundedCounter header, BlockOffsets offsets, List<byte[]> items)
        {
            this.header = header;
            this.offsets = offsets;
            this.items = items;
            this.index = index;
            this.location = location;
            updateFreeSpace();
        }

        public final int getIndex()
        {
            return this.index;
        }

        public final BoundedCounter getHeader()
        {
            return this.header;
        }

        public final void setHeader(BoundedCounter header)
        {
            this.header = header;
        }

        public final byte[] getItem(PageId pageId)
        {
            return getItemAt(pageId.getItemIndex());
        }

        public final void setItem(PageId pageId, byte[] content)
        {
            setItemAt(pageId.getItemIndex(), content);
        }

        public final byte[] getItemAt(int index)
        {
            return this.items.get_Item(index - 1);
        }

        public final void setItemAt(int index, byte[] content)
        {
            this.items.set_Item(index - 1, content);
        }

        public final void addItem(byte[] content)
        {
            this.items.addItem(content);
        }

        public final Pointer getLocation()
        {
            return this.location;
        }

        public final long appendItem(byte[] content)
        {
            // grow lengthens the table by one, and the new end is then computed from the previous
            // end.
            addItem(content);
            this.offsets.grow();
            // For example, a simple-header page with offsets [2] that takes a 10-byte item becomes
            // [2, 12] with capacity 12.
            this.offsets.getOffsets()[this.offsets.getLast() & 0xffff] = (this.offsets.getOffsets()[(this.offsets.getLast() & 0xffff) - 1] & 0xffffffffL) + Array.boxing(content).getLength();
            this.header.setCapacity((int)(this.offsets.getOffsets()[this.offsets.getLast() & 0xffff] & 0xffffffffL));
            updateFreeSpace();
            // The new item's 1-based index equals the list size after adding.
            return new PageId(this.items.size(), this.index).toAddress();
        }

        public final void updateItem(PageId pageId, byte[] content)
        {
            setItem(pageId, content);

            // Recompute all item end offsets after the replaced item.
            int offset = this.header.getSize();
            this.offsets.getOffsets()[0] = offset & 0xffff;
            // Offsets are rebuilt from the header size, so one item's new length moves every later
            // end. For example, items of 10 and 5 bytes after a 2-byte header give [2, 12, 17],
            // and shrinking item 1 to 4 bytes gives [2, 6, 11].
            for (int i = 1; (i & 0xffff) <= (this.offsets.getLast() & 0xffff); i++)
            {
                offset = (offset & 0xffff) + (Array.boxing(getItemAt(i)).getLength() & 0xffff);
                this.offsets.getOffsets()[i & 0xffff] = offset & 0xffff;
            }

            // Capacity follows the new end of item data.
            this.header.setCapacity(offset);
            updateFreeSpace();
        }

        public final boolean canFit(PageId pageId, int length)
        {
            // The size is recomputed with the old item swapped for one of the given length; the
            // offset table keeps its length.
            return 8176 - (computeSize() - getItem(pageId).length + length) >= 0;
        }

        public final boolean hasSpace(int length)
        {
            // The extra two bytes are the offset entry a new item adds.
            return this.freeSpace >= length + 2;
        }

        public final byte[] toBytes(boolean compressible)
        {
            int addPadding = 0;
            int fillToEnd = 0;
            MemoryStream stream = new MemoryStream();
            try
            {
                BinaryWriter writer = new BinaryWriter(stream);

                if (compressible)
                {
                    if (this.freeSpace <= 2)
                    {
                        // With exactly one byte free, that byte is written as a zero before the
                        // offset table and capacity moves past it, leaving nothing to fill.
                        if (this.freeSpace == 1)
                        {
                            this.header.setCapacity((int)((getLastOffset() & 0xffffffffL) + 1L));
                        }
                        else
                        {
                            fillToEnd = 1;
                        }
                    }
                    else if ((getLastOffset() & 0xffffffffL) % 2L != 0L)
                    {
                        // An odd end of item data, such as 13, gets one zero byte and capacity 14,
                        // which costs one byte of free space.
                        this.header.setCapacity((int)((getLastOffset() & 0xffffffffL) + 1L));
                        this.freeSpace--;
                        addPadding = 1;
                        fillToEnd = 1;
                    }
                    else
                    {
                        fillToEnd = 1;
                    }
                }
                else if ((this.header.getCapacity() & 0xffff) % 2 != 0)
                {
                    // Uncompressible output pads only when the capacity is odd, again with one
                    // zero byte.
                    this.header.setCapacity((int)((getLastOffset() & 0xffffffffL) + 1L));
                    addPadding = 1;
                }

                // Written first, so readItem and parseOffsets can locate the offset table from it.
                writer.write(this.header.getCapacity());

                PageMapHeader mapHeader = TypeHelper.asType(this.header, PageMapHeader.class);
                if (mapHeader != null)
                {
                    writer.write(mapHeader.getSignature());
                    writer.write((byte)mapHeader.getType());
                    writer.write(mapHeader.getAddress());

                    byte[] nibbles = new byte[4];
                    int j = 0;
                    for (int k = 0; k < nibbles.length; k++)
                    {
                        // Each byte packs two flags, the even-indexed one in the low nibble and
                        // the next in the high nibble, the order parseHeader reads them back in.
                        nibbles[k] |= (byte)mapHeader.getNibbles()[j + 1];
                        nibbles[k] = (byte)((nibbles[k] & 0xff) << 4);
                        j++;
                        nibbles[k] |= (byte)mapHeader.getNibbles()[j - 1];
                        j++;
                    }

                    writer.write(nibbles);
                }

                NibbleBlockHeader nibbleHeader = TypeHelper.asType(this.header, NibbleBlockHeader.class);
                if (nibbleHeader != null)
                {
                    byte[] nibbles = new byte[64];
                    int j = 0;
                    for (int k = 0; k < nibbles.length; k++)
                    {
                        nibbles[k] |= (byte)nibbleHeader.getNibbles()[j + 1];
                        nibbles[k] = (byte)((nibbles[k] & 0xff) << 4);
                        j++;
                        nibbles[k] |= (byte)nibbleHeader.getNibbles()[j - 1];
                        j++;
                    }

                    writer.write(nibbles);
                }

                // Items are written in index order, so their bytes line up with the end offsets.
                for (int i = 1; (i & 0xffff) <= this.items.size(); i++)
                {
                    writer.write(getItemAt(i));
                }

                if (addPadding != 0)
                {
                    writer.write((byte)0);
                }

                // Only the one-byte-free case reaches here, and it writes that single zero byte.
                if (compressible && fillToEnd == 0)
                {
                    writer.write(new byte[this.freeSpace]);
                }

                // The offset table follows: last, then count, then each end offset.
                writer.write(this.offsets.getLast());
                writer.write(this.offsets.getCount());

                long[] offsetValues = this.offsets.getOffsets();
                for (long offset : offsetValues)
                {
                    writer.write((int)(offset & 0xffffffffL));
                }

                if (fillToEnd != 0)
                {
                    // freeSpace is reset from the bytes written so far, and that many zeros bring
                    // the page to 8176 bytes.
                    this.freeSpace = 8176 - (int)writer.getBaseStream().getLength();
                    writer.write(new byte[this.freeSpace]);
                }

                writer.flush();
                return stream.toArray();
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }

        private void updateFreeSpace()
        {
            this.freeSpace = 8176 - computeSize();
        }

        final int computeSize()
        {
            // Size is the header, plus the item bytes, plus 4 for last and count, plus 2 per end
            // offset; for example, header 2, one 10-byte item and two offsets give 2 + 10 + 4 + 4
            // = 20.
            int size = this.header.getSize();
            for (int i = 0; i < this.items.size(); i++)
            {
                size += this.items.get_Item(i).length;
            }

            return size + (4 + this.offsets.getOffsets().length * 2);
        }

        private long getLastOffset()
        {
            // The final end offset, which is the end of item data.
            return this.offsets.getOffsets()[this.offsets.getOffsets().length - 1];
        }
    }
}
