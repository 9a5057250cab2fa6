/*
 * Reads a tagged container chunk made of an index table and up to twelve optional blocks.
 * readTable checks the chunk tag, reads a row count and a table of (record id, offset) pairs, then
 * for each known block type found in that table seeks to its absolute offset and runs the matching
 * private reader. Every reader except readSpans checks its own tag, takes a count through
 * readCount and stores a TypedList on the context's object store, keyed from 1. All readers share
 * the context stream position, so each one relies on the seek made by dispatchBlock, and readTable
 * finally restores the position that followed the index table.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binary.DataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.callbacks.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tables.IndexTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.EntryItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PairRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PointRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.SixRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.SizeRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TypedList;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.ByteCountHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.UnsupportedHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.PointPairHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.SixValueHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.SizeRectHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.ArrayHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers.PairValueHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.BaseReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.spans.SpanHandler;
import com.belvovio.parser.internal.c.a.p.internal.drawing.DrawableObject;
import com.belvovio.parser.internal.c.a.p.internal.frames.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.frames.LineEnd;
import com.belvovio.parser.internal.c.a.p.internal.primitives.ShortRecord;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

/**
 * Chunk reader for data object container.
 */
public class AsciiString extends BaseReader {

    /**
     * Handlers are created once in the constructor and reused for every row of their block:
     * headerReader for entries, tableReader for short records, lineReader for int arrays,
     * pairReader for size rects, indexReader for points, offsetReader for six-value records and
     * shortReader for line ends, each passed to readItem; entryReader is called directly for links
     * and spans.
     */
    private final UnsupportedHandler headerReader;
    private final ByteCountHandler tableReader;
    private final ArrayHandler lineReader;
    private final SizeRectHandler pairReader;
    private final PointPairHandler indexReader;
    private final SixValueHandler offsetReader;
    private final SpanHandler entryReader;
    private final PairValueHandler shortReader;
    /**
     * Invoked for nested content, with the stream already positioned at that content's absolute
     * offset, by readBitmapIndex for index type 5 and by readRecordTable for rows whose id is 17.
     */
    private final Callback<SectionContext> output;

    public AsciiString(Callback<SectionContext> output) {
        headerReader = new UnsupportedHandler();
        tableReader = new ByteCountHandler();
        lineReader = new ArrayHandler();
        pairReader = new SizeRectHandler();
        indexReader = new PointPairHandler();
        offsetReader = new SixValueHandler();
        entryReader = new SpanHandler();
        shortReader = new PairValueHandler();
        this.output = output;
    }

    public final void readTable(SectionContext context) {
        // A tag mismatch ends the method before the index table is read, so no block reader runs.
        if (!checkTag(context, 1919776873L)) {
            return;
        }
        DataStream stream = context.getStream();
        // seek origin 1 is relative to the current position, 0 to the start of the stream
        stream.seek(8L, 1);
        // The raw count goes into a one-element array so readCount can replace it in place;
        // whatever it leaves in counts[0] is used as the row count.
        final int key0 = context.getReader().readShort();
        int[] counts = {key0};
        readCount(context, counts, 6);
        int rowsNum = counts[0];
        IndexTable index = new IndexTable();
        // The count is treated as unsigned 16-bit and rows are numbered from 1, so a count of 3
        // reads rows 1, 2 and 3, and a count of 0 reads none.
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            final int recordId = context.getReader().readShort();
            // The offset is read as a signed int into a long; dispatchBlock masks it back to
            // unsigned 32 bits before seeking.
            final long offset = context.getReader().readInt();
            index.add(recordId, offset);
        }
        // Position just past the index table; it is restored at the end so the caller continues
        // from here wherever the block readers left the stream.
        long base = stream.getPosition();
        // Blocks are read in this fixed order rather than in index-table order, and a type missing
        // from the index is simply skipped.
        dispatchBlock(context, 17, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readPairs(arg);
            }
        });
        dispatchBlock(context, 21, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readShorts(arg);
            }
        });
        dispatchBlock(context, 7, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readEntries(arg);
            }
        });
        dispatchBlock(context, 20, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readIntArrays(arg);
            }
        });
        dispatchBlock(context, 19, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readRecords(arg);
            }
        });
        dispatchBlock(context, 16, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readMasks(arg);
            }
        });
        dispatchBlock(context, 15, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readGradients(arg);
            }
        });
        dispatchBlock(context, 5, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readBitmapIndex(arg);
            }
        });
        dispatchBlock(context, 6, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readOffsets(arg);
            }
        });
        dispatchBlock(context, 8, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readRecordTable(arg);
            }
        });
        dispatchBlock(context, 4, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readLinks(arg);
            }
        });
        dispatchBlock(context, 2, index, new Callback<SectionContext>() {

            @Override
            public void invoke(SectionContext arg) {
                readSpans(arg);
            }
        });
        stream.seek(base, 0);
    }

    /**
     * Seeks absolutely to the offset recorded for type and hands over to reader; when the type is
     * absent, neither the stream nor the context is touched.
     */
    private static void dispatchBlock(SectionContext context, int type, IndexTable index, Callback<SectionContext> reader) {
        if (index.has(type)) {
            context.getStream().seek((long) index.get(type) & 0xffffffffL, 0);
            reader.invoke(context);
        }
    }

    /**
     * Each row is a 4-byte absolute offset to an entry; the position after that offset is saved
     * and restored around readItem so the next offset is read from the table rather than from the
     * end of the entry.
     */
    private void readEntries(SectionContext context) {
        if (!checkTag(context, 1819572329L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        // Four more bytes between the count and the offset table are skipped before readCount,
        // unlike the other single-count readers.
        stream.seek(4L, 1);
        int[] counts = {key0};
        readCount(context, counts, 4);
        int rowsNum = counts[0];
        // The list is sized from the unsigned 16-bit row count and then filled by readItem under
        // keys 1 to rowsNum.
        context.getObjects().setEntries(new TypedList<EntryItem>(EntryItem.class, rowsNum & 0xffff));

        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            long offset = reader.readInt();
            long marker = stream.getPosition();
            stream.seek(offset & 0xffffffffL, 0);
            readItem(EntryItem.class, context, headerReader, i);
            stream.seek(marker, 0);
        }
    }

    /**
     * Rows are stored inline, two shorts per row, with no per-row offsets, so the stream simply
     * advances through them.
     */
    private void readPairs(SectionContext context) {
        if (!checkTag(context, 1635020658L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 4);
        int rowsNum = counts[0];
        // The list is registered on the object store before it is filled, so it is there even if
        // reading stops partway.
        TypedList<PairRecord> rows = new TypedList<PairRecord>(PairRecord.class, (int) rowsNum & 0xffff);
        context.getObjects().setPairs(rows);
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            PairRecord pair = new PairRecord();
            pair.setFirst(reader.readShort());
            pair.setSecond(reader.readShort());
            rows.put(i & 0xffff, pair);
        }
    }

    /**
     * Short records are read in sequence through tableReader, each stored under its 1-based row
     * number.
     */
    private void readShorts(SectionContext context) {
        if (!checkTag(context, 1919705970L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        final int key0 = context.getReader().readShort();
        int[] counts = {key0};
        readCount(context, counts, 2, 2, 2);
        int rowsNum = counts[0];
        context.getObjects().setShortRecords(new TypedList<ShortRecord>(ShortRecord.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            readItem(ShortRecord.class, context, tableReader, i);
        }
    }

    /**
     * Registers an int[] list and reads each row through lineReader, keyed by row number.
     */
    private void readIntArrays(SectionContext context) {
        if (!checkTag(context, 1953457266L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        final int key0 = context.getReader().readShort();
        int[] counts = {key0};
        readCount(context, counts, 2, 2, 1);
        int rowsNum = counts[0];
        context.getObjects().setIntArrays(new TypedList<int[]>(int[].class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            readItem(BitmapMask.class, context, lineReader, i);
        }
    }

    /**
     * Size-rect records are read in sequence through pairReader, keyed by row number.
     */
    private void readRecords(SectionContext context) {
        if (!checkTag(context, 1852141682L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 10, 12, 1);
        int rowsNum = counts[0];
        context.getObjects().setSizeRects(new TypedList<SizeRectRecord>(SizeRectRecord.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            readItem(SizeRectRecord.class, context, pairReader, i);
        }
    }

    /**
     * Point records are read in sequence through indexReader, keyed by row number.
     */
    private void readMasks(SectionContext context) {
        if (!checkTag(context, 1953787762L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 2, 2, 1);
        int rowsNum = counts[0];
        context.getObjects().setPoints(new TypedList<PointRecord>(PointRecord.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            readItem(PointRecord.class, context, indexReader, i);
        }
    }

    /**
     * Six-value records are read in sequence through offsetReader, keyed by row number.
     */
    private void readGradients(SectionContext context) {
        if (!checkTag(context, 1819570034L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 12, 12, 1);
        int rowsNum = counts[0];
        context.getObjects().setSixRecords(new TypedList<SixRecord>(SixRecord.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            readItem(SixRecord.class, context, offsetReader, i);
        }
    }

    /**
     * Header is a count, then in read mode 2 a 16-bit row size, then an index type; the row size
     * is read once and applies to every row.
     */
    private void readBitmapIndex(SectionContext context) {
        if (!checkTag(context, 1819572329L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        long shift = 0;
        if (reader.readMode() == 2) {
            shift = (long) reader.readShort() & 0xffff;
            // A row must hold at least its 4-byte offset, so a row size below 4 leaves the whole
            // block unread.
            if (shift < 4) {
                return;
            }
        }

        int indexType = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 4, 4);
        int rowsNum = counts[0];
        // The list is registered before the rows are read, so with a count of zero it stays empty.
        context.getObjects().setBitmapIndices(new TypedList<ObjectList<ImageFrame>>(ObjectList.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            switch (indexType) {
                case 5:
                    // A fresh ObjectList is added to the store, and currentObject is registered
                    // under row i before output is invoked.
                    context.getObjects().addObjectList(new ObjectList<ImageFrame>());
                    context.getObjects().getBitmapIndices().put(i & 0xffff, context.getObjects().currentObject());
                    // The offset is masked to unsigned 32 bits; after the callback the stream
                    // returns to the position just past this offset so the next row reads
                    // correctly.
                    long offset = (long) reader.readInt() & 0xffffffffL;
                    long marker = context.getStream().getPosition();
                    context.getStream().seek(offset, 0);
                    output.invoke(context);
                    stream.seek(marker, 0);
                    break;
                case 6:
                    // Index type 6 stops the whole parse with an exception on the first row rather
                    // than skipping the block.
                    throw new NotSupportedException("Bitmap index type = 6");
            }

            if (shift > 0) {
                // Skips whatever follows the 4-byte offset in each row: with a row size of 10, six
                // bytes are skipped after every offset.
                context.getStream().seek(shift - 4, 1);
            }

        }
    }

    /**
     * Offsets are read in two passes: all row offsets go into a 0-based array first, then each
     * line end is read at its offset, so no return seek is needed between items.
     */
    private void readOffsets(SectionContext context) {
        if (!checkTag(context, 1819572329L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        stream.seek(4L, 1);
        int[] counts = {key0};
        readCount(context, counts, 4, 4);
        int rowsNum = counts[0];
        long[] shifts = new long[rowsNum & 0xffff];
        // Reads exactly rowsNum offsets, indices 0 to rowsNum - 1.
        for (int i = 0; (i & 0xffff) < (rowsNum & 0xffff); i++) {
            shifts[i & 0xffff] = (long) reader.readInt();
        }

        context.getObjects().setLineEnds(new TypedList<LineEnd>(LineEnd.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            // Row i uses shifts[i - 1]: with two rows, row 1 is read at shifts[0] and row 2 at
            // shifts[1].
            stream.seek((long) shifts[(i & 0xffff) - 1] & 0xffffffffL, 0);
            readItem(LineEnd.class, context, shortReader, i);
        }
    }

    /**
     * Each row is a 4-byte offset and a 2-byte id; in read mode 2 a 16-bit row size comes before
     * each row, so here the size is read per row rather than once as in readBitmapIndex.
     */
    private void readRecordTable(SectionContext context) {
        if (!checkTag(context, 1717925993L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 6, 8);
        int rowsNum = counts[0];
        context.getObjects().setObjectLists(new TypedList<ObjectList<ImageFrame>>(ObjectList.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            // An ObjectList is added and registered under row i for every row, whatever its id, so
            // rows that are not followed still get an entry.
            context.getObjects().addObjectList(new ObjectList<ImageFrame>());
            context.getObjects().getObjectLists().put(i & 0xffff, context.getObjects().currentObject());
            int shift = 0;
            if (reader.readMode() == 2) {
                shift = reader.readShort() & 0xffff;
                // A row size below the 6 bytes read per row ends the whole block, leaving later
                // rows unregistered; the list for the current row is already added at this point.
                if (shift < 6) {
                    return;
                }
            }

            long index = (long) reader.readInt();
            long id = ((long) reader.readShort() & 0xffff);
            long marker = stream.getPosition();
            // Only rows whose id is 17 are followed to their offset and passed to output; other
            // rows are only registered.
            if (((long) id & 0xffffffffL) == 17) {
                stream.seek((long) index & 0xffffffffL, 0);
                output.invoke(context);
                stream.seek(marker, 0);
            }

            if (shift != 0) {
                // Skips the rest of the row beyond its 6 read bytes: a row size of 10 skips 4
                // bytes. With no row size, nothing is skipped.
                stream.seek(shift - 6L, 1);
            }

        }
    }

    /**
     * Each row is 10 bytes in the table: 6 skipped bytes, then a 4-byte absolute offset to link
     * data.
     */
    private void readLinks(SectionContext context) {
        if (!checkTag(context, 1668315241L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        final int key0 = context.getReader().readShort();
        int[] counts = {key0};
        readCount(context, counts, 8);
        int rowsNum = counts[0];
        context.getObjects().setDrawables(new TypedList<DrawableObject>(DrawableObject.class, (int) rowsNum & 0xffff));
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            stream.seek(6L, 1);
            long offset = (long) context.getReader().readInt();
            long marker = stream.getPosition();
            context.getStream().seek(offset & 0xffffffffL, 0);
            // readLink parses the data at the offset; the value stored for row i is then taken
            // from the context's aux reader, not from the main stream.
            entryReader.readLink(context);
            context.getObjects().getDrawables().put(i & 0xffff, context.getAux().readInt());
            // Returns to the position after the offset so the next row's 6-byte skip lines up.
            context.getStream().seek(marker, 0);
        }
    }

    /**
     * Spans are parsed by entryReader only; unlike the other readers, this one registers no list
     * on the object store.
     */
    private void readSpans(SectionContext context) {
        if (!checkTag(context, 1735424105L)) {
            return;
        }
        DataStream stream = context.getStream();
        stream.seek(4L, 1);
        DataReader reader = context.getReader();
        final int key0 = reader.readShort();
        int[] counts = {key0};
        readCount(context, counts, 16, 18);
        int rowsNum = counts[0];
        for (int i = 1; (i & 0xffff) <= (rowsNum & 0xffff); i++) {
            int shift = 0;
            // In read mode 2 each row starts with its own 16-bit size, and a size below the 16
            // bytes read per row ends the whole block.
            if (reader.readMode() == 2) {
                shift = reader.readShort() & 0xffff;
                if (shift < 16) {
                    return;
                }
            }

            long index = (long) reader.readInt();
            // Skips the 12 bytes that complete the 16-byte row after the offset; a span's data is
            // read only after this, with the position after the row saved and restored around it.
            stream.seek(12L, 1);
            // 0xFFFFFFFF marks a span without data
            if ((index & 0xffffffffL) != 0xFFFFFFFFL) {
                long marker = stream.getPosition();

                stream.seek(index & 0xffffffffL, 0);
                entryReader.readSpan(context);
                stream.seek(marker, 0);
            }

            if (shift != 0) {
                // Skips anything beyond the 16 bytes already read: a row size of 20 skips 4 more
                // bytes.
                stream.seek((long) shift - 16L, 1);
            }

        }
    }
}
