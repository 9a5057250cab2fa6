/*
 * Reads a block-structured store from a stream and yields its messages lazily. Opening builds a
 * StoreIndex, which calls back readHeader, readBlockPairs, readPropertySets and readBlockEntries
 * in that order, so the stream reader must exist before the index. Block ids become byte positions
 * as 256 times the low 32 bits, with odd ids rounded down to even. Enumeration selects one
 * StorageFile at a time into the index's current block and loads its messages one by one, skipping
 * any that fail, while a count on the reader can end the sequence early.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.util.Iterator;

class MsgReader implements IDisposable
{
    private int messageIndex;
    private int readMode;
    private Object options;
    private StreamReader2 reader;
    private StoreIndex index;
    List<BlockEntry> entries;

    MsgReader(Stream input, CachedValueHolder options)
    {
        this.options = new CachedValueHolder();
        if (input == null)
            throw new ArgumentNullException(
                    ByteStringDecoder.decode(new byte[] {}),
                ByteStringDecoder.decode(new byte[] {}));

        byte[][] byArrays = (new byte[1][]);
        byArrays[0] = (null);
        // extractData supplies the read mode, which later decides whether enumeration stops after
        // 50 messages.
        this.readMode = CachedValueHolder.extractData(options, byArrays);
        byte[] data = byArrays[0];
        this.options = options;
        this.open(input);
    }

    final StoreIndex getIndex()
    {
        return this.index;
    }

    final StoreHeader readHeader()
    {
        byte[] data = this.reader.readBytes(6);
        HeaderReader header = new HeaderReader(data, 0);
        // Sizes under 100000 are read as declared; a larger declared size is replaced by the
        // stream's total length as the byte count.
        byte[] raw = header.getSize() < 100000
                ? this.reader.readBytes(header.getSize())
                : this.reader.readBytes(
                        (int) this.reader.getStream().getLength());

        return new StoreHeader(raw);
    }

    final List<List<Long>> readBlockPairs(IGenericEnumerable<Long> blockIds)
    {
        List tableList = new List<List>(2);
        tableList.addItem(new List<Long>());
        tableList.addItem(new List<Long>());
        Iterator iterator = blockIds.iterator();
        while (iterator.hasNext())
        {
            long blockId = ((Long) iterator.next()).longValue();
            // Each id addresses a 256-byte unit, so id 3 is byte 768; only the low 32 bits count
            // and the product is masked to 32 bits.
            long pos = 256L * (blockId & 4294967295L) & 4294967295L;

            try
            {
                this.reader.getStream().seek(pos, 0);
                SectionTable table = new SectionTable(this.reader);
                // Every table appends to the same two lists, index 0 holding primary ids and index
                // 1 secondary ids; a failing block is reported through Assert.fail with its
                // message.
                table.readTables(this.reader,
                        (List<Long>) tableList.get_Item(0),
                        (List<Long>) tableList.get_Item(1));
            }
            catch (RuntimeException exception)
            {
                Assert.fail(exception.getMessage());
            }
        }

        return tableList;
    }

    final Dictionary<Integer, PropertySet> readPropertySets(
            IGenericEnumerable<Long> offsetList)
    {
        Dictionary dict = new Dictionary();
        Iterator iterator = offsetList.iterator();
        while (iterator.hasNext())
        {
            long offset = ((Long) iterator.next()).longValue();
            long pos = 256L * (offset & 4294967295L) & 4294967295L;

            try
            {
                this.reader.getStream().seek(pos, 0);
                CompressedDataSection section =
                        new CompressedDataSection(this.reader);
                // All sections fill one dictionary, while entries is replaced each time, so it
                // ends holding the symbols of the last section loaded.
                section.loadContent(this.reader, dict);
                this.entries = section.symbols;
            }
            catch (RuntimeException exception)
            {
                Assert.fail(exception.getMessage());
            }
        }

        return dict;
    }

    final void readBlockEntries(long blockOffset,
            List<MessageRecord> messages)
    {
        // Odd offsets are rounded down to the even one below, so 7 and 6 both seek to byte 1536.
        long pos = ((blockOffset & 4294967295L) % 2L & 4294967295L)
                == 0L ? blockOffset
                        : (blockOffset & 4294967295L) - 1L & 4294967295L;

        this.reader.getStream().seek(256L * (pos & 4294967295L)
                & 4294967295L,
                0);

        Iterator iterator =
                new BlockReader(this.reader).records.iterator();
        while (iterator.hasNext())
        {
            MessageRecord record = (MessageRecord) iterator.next();
            messages.addItem(record);
        }
    }

    final IGenericEnumerable<MailMessage> enumerateMessages()
    {
        int index = this.messageIndex;
        return new MessageEnumerable(this);
    }

    private void open(Stream input)
    {
        // The reader is assigned first because the StoreIndex constructor reads the whole index
        // through it immediately.
        this.reader = new StreamReader2(input);
        this.index = new StoreIndex(this);
        this.messageIndex = 0;
    }

    private boolean selectBlock(int version)
    {
        // A version equal to the primary id count is past the last block and ends enumeration.
        if (version == this.index.getPrimaryIds().size())
            return false;

        try
        {
            // The StorageFile is loaded only when no block is current or a different version is.
            // On a load failure the error is traced and true is still returned, so the old block
            // stays current, hasMessageAt rejects it, and the enumerator moves on.
            if (this.index.getCurrentBlock() == null
                    || this.index.getCurrentBlock().getVersion() != version)
            {
                long blockId =
                        ((Long) this.index.getPrimaryIds()
                                .get_Item(version)).longValue();
                long pos = ((blockId & 4294967295L) % 2L & 4294967295L) == 0L
                        ? blockId
                        : (blockId & 4294967295L) - 1L & 4294967295L;
                this.reader.getStream().seek(256L * (pos & 4294967295L)
                        & 4294967295L,
                        0);
                this.index.setCurrentBlock(new StorageFile(this.reader,
                        version));
            }
        }
        catch (RuntimeException exception)
        {
            Assert.trace(Integer.valueOf(version));
        }

        return true;
    }

    private void normalizeEntry(MessageEntry entry)
    {
        // When bit 31 of the converted id is clear, only two fixed offsets are swapped for others
        // and nothing is read.
        if ((TypeHelper.convert(Long.valueOf(entry.id), 10) & 2147483648L) == 0L)
        {
            if (entry.offset == 24251136L)
                entry.offset = 41028352L;
            if (entry.offset == 24974592L)
                entry.offset = 41751808L;
        }
        else
        {
            // A set bit 31 packs a secondary block number in the low 24 bits and a slot in bits 24
            // to 30: id 0x81000002 gives block 2 and slot 1.
            long blockId = entry.id & 16777215L & 4294967295L;
            long blockIndex = 127L & (entry.id & 4294967295L) >> 24L & 4294967295L;
            // A block number beyond the secondary list falls back to the low 16 bits; 0 or a
            // number that is still too large throws, since the list is indexed from 1.
            if ((blockId & 4294967295L) > this.index.getSecondaryIds().size())
                blockId = entry.id & 65535L & 4294967295L;
            if (blockId == 0L
                    || (blockId & 4294967295L) > this.index.getSecondaryIds().size())
                throw new IndexOutOfBoundsException();

            long bid =
                    ((Long) this.index.getSecondaryIds()
                            .get_Item((int) blockId - 1)).longValue();
            long blockOffset = ((((bid & 4294967295L) % 2L & 4294967295L) == 0L
                    ? bid
                    : (bid & 4294967295L) - 1L & 4294967295L) & 4294967295L)
                    << 8 & 4294967295L;
            this.reader.getStream().seek(blockOffset, 0);
            FileHeader2 header =
                    new FileHeader2(this.reader.readBytes(66));
            // After the 66-byte header, the stream seeks relative to the current position by
            // majorVersion - 66 - fatCount - 4 × slot, masked to 32 bits. The low 16 bits of the
            // resulting position are added to the block offset.
            this.reader.getStream()
                    .seek((((header.majorVersion & 4294967295L) - 66L
                            & 4294967295L)
                            - (header.fatCount & 4294967295L)
                            & 4294967295L)
                            - ((blockIndex & 4294967295L) * 4L & 4294967295L)
                                    & 4294967295L,
                            1);
            entry.offset = blockOffset
                    + (this.reader.getPosition() & 65535);
        }
    }

    private boolean hasMessageAt(int index, int version)
    {
        // True only while the current block has the requested version and index is within its
        // entries.
        if (this.index.getCurrentBlock() != null)
            return this.index.getCurrentBlock().getVersion() == version
                    && index < this.index.getCurrentBlock().entries.size();

        return false;
    }

    private MailMessage loadMessage(int index)
    {
        MailMessage message = null;
        if (this.index.getCurrentBlock() != null)
        {
            MessageEntry entry = null;
            try
            {
                entry = this.index.getCurrentBlock().openStream(index);
            }
            catch (RuntimeException exception)
            {
                return null;
            }

            // Any failure or rejected entry gives null, which the enumerator skips: a throwing
            // openStream, a missing entry, flagsA zero in its low 16 bits, flagsB with bit 512
            // set, a kind other than 1, or a failing normalizeEntry.
            if (entry == null
                    || (entry.flagsA & 65535) == 0
                    || (entry.flagsB & 65535 & 512) == 512)
                return null;
            if (entry.kind != 1)
                return null;
            try
            {
                this.normalizeEntry(entry);
            }
            catch (RuntimeException exception)
            {
                return null;
            }
            CachedValueHolder settings = (CachedValueHolder) this.options;
            StorageFile file = this.index.getCurrentBlock();
            message = file.readMessage(entry, index, this.index,
                    this.reader, settings);
        }

        return message;
    }

    @Override
    public final void dispose()
    {
        this.close(true);
    }

    protected final void close(boolean disposing)
    {
        if (disposing && this.reader != null)
            this.reader.dispose();

        this.reader = null;
    }

    private static class MessageEnumerator
            implements
            IGenericEnumerator
    {
        private final MsgReader reader;
        private MailMessage current;
        private int blockIndex;
        private int messageIndex;

        public MessageEnumerator(MsgReader reader)
        {
            this.reader = reader;
            this.blockIndex = 0;
            this.messageIndex = 0;
        }

        @Override
        public final void dispose()
        {
            this.reset();
        }

        @Override
        public final boolean hasNext()
        {
            MailMessage message = null;
            // Loops until a message loads. Null results from loadMessage only advance
            // messageIndex, and an exhausted block moves on to the next block from index 0 until
            // selectBlock reports the end.
            while (message == null)
            {
                if (this.reader.hasMessageAt(this.messageIndex,
                        this.blockIndex))
                {
                    message = this.reader.loadMessage(this.messageIndex);
                    this.messageIndex++;
                    continue;
                }
                this.blockIndex++;
                this.messageIndex = 0;
                if (!this.reader.selectBlock(this.blockIndex))
                    return false;
            }

            this.current = message;
            // The count lives on the shared reader, so it grows across every enumerator of that
            // reader and is not cleared by reset. Once it passes 50 under read mode 1, or under
            // mode 0 with runtime mode 0, the 51st message is not returned.
            ++this.reader.messageIndex;
            if (this.reader.messageIndex > 50 &&
                    (this.reader.readMode == 1
                            ? true
                            : this.reader.readMode == 0 &&
                                    RuntimeEnvironment.getMode() == 0))
                return false;
            return true;
        }

        @Override
        public final void reset()
        {
            // Only positions rewind; the current block and the reader's message count stay as they
            // are.
            this.blockIndex = 0;
            this.messageIndex = 0;
        }

        public final MailMessage getCurrent()
        {
            return this.current;
        }
        
        @Override
        public void remove() {
        	throw new UnsupportedOperationException();
        }
        
        @Override
        public Object next() {
        	// next only returns the message hasNext loaded, so hasNext must be called exactly once
        	// before each next.
        	return getCurrent();
        }
    }

    private static class MessageEnumerable
            implements
            IGenericEnumerable<MailMessage>
    {
        private final MsgReader reader;

        public MessageEnumerable(MsgReader reader)
        {
            this.reader = reader;
        }

        @Override
        public final IGenericEnumerator<MailMessage> iterator()
        {
            // Each iteration starts a fresh enumerator at block 0, message 0.
            return new MessageEnumerator(this.reader);
        }
    }
}
