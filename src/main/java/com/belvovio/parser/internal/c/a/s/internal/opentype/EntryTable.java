/*
 * Keeps cmap subtables grouped by a string key built from a platform and an encoding id, with a
 * list of Entry objects per key. The context constructor seeds empty format-4 entries for the
 * pairs 0/3, 1/0 and 3/1. The parse constructor leaves the table empty for loadData, which reads
 * the subtable directory and builds one subtable per supported format. getPrimary picks and caches
 * one preferred subtable. updateEntries pushes limits into the three default pairs. When the table
 * owns its source, readTable writes all entries back in key order.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Represents the cmap table.
 */
public class EntryTable extends LazyTableData {

    /**
     * Pattern that formatKey passes to StringHelper.format, with mode as argument 0 and part as
     * argument 1.
     */
    private String keyFormat = "{0}_{1}";

    /**
     * Dictionary containing cmap table tables. Key is combination of platform id and encoding id.
     */
    private Dictionary<String, List<Entry>> entries = new Dictionary<String, List<Entry>>();

    /**
     * Initializes an empty cmap table.
     *
     * @param record  Table record.
     * @param context Font context.
     */
    public EntryTable(FontTables context, TrueTypeFont record) {
        // Each Entry builds its own empty CmapFormat4, so these three start as empty format-4
        // subtables.
        super(context, record);
        this.addEntry(0, 3, 4);
        this.addEntry(1, 0, 4);
        this.addEntry(3, 1, 4);
    }

    /**
     * Adds new empty offline cmap format4 entry.
     *
     * @param mode  cmap mode (like platform id).
     * @param part  cmap part (like encoding id).
     * @param flags cmap subtable format.
     */
    public final void addEntry(int mode, int part, int flags) {
        // Both ids are masked to 16 bits before they are stored and before the key is built, so
        // the entry and its key agree. Adding an existing pair appends a second entry under the
        // same key and does not replace the first.
        EntryTable.Entry entry = new EntryTable.Entry(mode & 0xffff, part & 0xffff, flags, this);
        String key = this.formatKey(mode & 0xffff, part & 0xffff);
        if (!this.entries.containsKey(key))
            this.entries.set_Item(key, new List<EntryTable.Entry>());
        this.entries.get_Item(key).addItem(entry);
    }

    /**
     * Initializes an empty cmap table.
     *
     * @param parent Parent table.
     */
    public EntryTable(ParseNode parent, long offset, long length, long baseOffset) {
        // Seeds no default entries. The dictionary stays empty until loadData parses the source.
        super(parent, offset, length, baseOffset);
    }

    /**
     * Returns cmap formats associated with platform and encoding.
     *
     * @param platformId Platform id.
     * @param encodingId Encoding id.
     * @return CmapSubtable
     */
    public final CmapSubtable2[] getEntries(int platformId, int encodingId) {
        // An unknown pair returns an empty array, never null. The ids are not masked here, unlike
        // addEntry, so values above 65535 do not reach an existing key.
        this.ensureLoaded();
        String key = this.formatKey(platformId, encodingId);
        if (!this.entries.containsKey(key))
            return new CmapSubtable2[0];
        Entry[] entry = (Entry[]) this.entries.get_Item(key).toArray(new Entry[0]);
        List<CmapSubtable2> res = new List<CmapSubtable2>();
        for (Entry e : entry) {
            res.addItem(e.subtable);
        }
        return res.toArray(new CmapSubtable2[0]);
    }

    /**
     * Assigned only by getPrimary and never cleared. Once set, later addEntry or loadData calls do
     * not change what getPrimary returns.
     */
    private CmapSubtable2 cachedFirst = null;

    /**
     * Returns primary cmap.
     *
     * @return CmapSubtable
     */
    public final CmapSubtable2 getPrimary() {
        // A cached result returns at once. A null result is not cached, so an empty table is
        // searched again on each call.
        this.ensureLoaded();
        if (this.cachedFirst != null)
            return cachedFirst;
        List<CmapSubtable2> res = new List<CmapSubtable2>();
        // Set when a subtable is put first and should win outright. It ends both loops right after
        // that insertion.
        boolean tryMode10 = false;
        Iterator<String> keyIterator = this.entries.getKeys().iterator();
        try {
            do {
                // Keys are visited in the dictionary's iteration order, so preference among
                // subtables that are merely appended depends on that order.
                if (!keyIterator.hasNext())
                    break;
                String key = keyIterator.next();
                Iterator<EntryTable.Entry> subtableIterator = this.entries.get_Item(key).iterator();
                try {
                    do {
                        if (!subtableIterator.hasNext())
                            break;
                        EntryTable.Entry subtable = subtableIterator.next();
                        CmapSubtable2 tsubtable = subtable.subtable;
                        // Subtables are grouped by getTable(); any value other than 0, 2 and 3 is
                        // skipped. For table 0, state 4 is moved to the front; for table 3, states
                        // 0 and 10 are moved to the front and end the search. Example: visiting a
                        // 3/1 subtable and then a 0/4 one gives [0/4, 3/1], so 0/4 is returned.
                        switch (tsubtable.getTable()) {
                            case 0:
                                switch (tsubtable.getState()) {
                                    case 4:
                                        res.insertItem(0, tsubtable);
                                        break;
                                    default:
                                        res.addItem(tsubtable);
                                        break;
                                }
                                break;
                            case 2:
                                res.addItem(tsubtable);
                                break;
                            case 3:
                                if ((tsubtable.getState() & 0xffff) == 0) {
                                    res.insertItem(0, tsubtable);
                                    tryMode10 = true;
                                } else if ((tsubtable.getState() & 0xffff) == 1)
                                    res.addItem(tsubtable);
                                else if ((tsubtable.getState() & 0xffff) == 10) {
                                    res.insertItem(0, tsubtable);
                                    tryMode10 = true;
                                } else if ((tsubtable.getState() & 0xffff) == 4)
                                    res.addItem(tsubtable);
                                break;
                        }
                    }
                    while (!tryMode10);
                } finally {
                    // Iterators are disposed only when they implement IDisposable; plain Java
                    // iterators skip this.
                    if (ObjectCasts.isDisposable(subtableIterator, IDisposable.class))
                        ((IDisposable) subtableIterator).dispose();
                }
            }
            while (!tryMode10);
        } finally {
            if (ObjectCasts.isDisposable(keyIterator, IDisposable.class))
                ((IDisposable) keyIterator).dispose();
        }
        // The first list element becomes the cached result. With no candidates the method returns
        // null.
        if (res.size() > 0)
            this.cachedFirst = res.get_Item(0);
        return cachedFirst;
    }

    @Override
    public void readData(BigEndianReader reader) {
        super.readData(reader);
    }

    @Override
    public void loadData(BigEndianReader reader) {
        super.loadData(reader);
        // Tables that own their source keep their in-memory entries and are not parsed.
        if (!this.isOwnsSource()) {
            // getLength() is the base position; every subtable offset read below is added to it.
            reader.seek((this.getLength() & 0xffffffffL) & 0xffffffffL);
            // The first 16-bit header field is read and ignored; the second is the record count.
            reader.readUnsignedShort();
            int count = reader.readUnsignedShort();
            for (int j = 0; j < (count & 0xffff); ++j) {
                int platformId = reader.readUnsignedShort();
                int encodingId = reader.readUnsignedShort();
                long offset = reader.readUInt32();
                // Saves the directory position so the loop can return to the next 8-byte record
                // after reading a subtable.
                long cur = reader.getPosition();
                reader.seek((this.getLength() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL);
                int format = reader.readUnsignedShort();
                // Formats 8, 10 and 12 have a second 16-bit word after the format number. It is
                // skipped so each subtable reader starts right after it.
                if ((format & 0xffff) > 6)
                    reader.readUnsignedShort();
                CmapSubtable2 subtable = null;
                switch (format) {
                    case 0:
                        subtable = new EncodingTable(platformId, encodingId, this);
                        break;
                    case 2:
                        subtable = new CmapFormat2Subtable(platformId, encodingId, this);
                        break;
                    case 4:
                        subtable = new CmapFormat4(platformId, encodingId, this);
                        break;
                    case 6:
                        subtable = new ClassArrayTable(platformId, encodingId, this);
                        break;
                    case 8:
                        subtable = new RangeTable(platformId, encodingId, this);
                        break;
                    case 10:
                        subtable = new SegmentedLookupTable(platformId, encodingId, this);
                        break;
                    case 12:
                        subtable = new RangeLookupTable(platformId, encodingId, this);
                        break;
                    // Any format not listed, such as 14, leaves subtable null. Its record is
                    // skipped and no entry is added.
                    default:
                        break;
                }
                if (subtable != null) {
                    subtable.read(reader);
                    // The Entry constructor builds a CmapFormat4, which the next line replaces
                    // with the parsed subtable. Repeated pairs append to the same key list.
                    EntryTable.Entry entry = new EntryTable.Entry(platformId, encodingId, format & 0xffff, this);
                    entry.subtable = subtable;
                    String key = this.formatKey(platformId, encodingId);
                    if (!this.entries.containsKey(key)) {
                        this.entries.set_Item(key, new List<EntryTable.Entry>());
                    }
                    this.entries.get_Item(key).addItem(entry);
                }
                reader.seek(cur);
            }
        }
    }

    /**
     * Applies the given values to the subtables of the default platform and encoding pairs.
     */
    public final void updateEntries(int count, int glyphCountId) {
        Iterator<String> keyIterator = this.entries.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Iterator<EntryTable.Entry> entryIterator = this.entries.get_Item(key).iterator();
                try {
                    while (entryIterator.hasNext()) {
                        EntryTable.Entry entry = entryIterator.next();
                        // Only the three default pairs seeded by the context constructor get the
                        // limits; all other entries are left unchanged.
                        if ((entry.mode & 0xffff) == 0 && (entry.part & 0xffff) == 3
                                || (entry.mode & 0xffff) == 1 && (entry.part & 0xffff) == 0
                                || (entry.mode & 0xffff) == 3 && (entry.part & 0xffff) == 1) {
                            entry.subtable.applyLimits(count, glyphCountId);
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(entryIterator, IDisposable.class))
                        ((IDisposable) entryIterator).dispose();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(keyIterator, IDisposable.class))
                ((IDisposable) keyIterator).dispose();
        }
    }

    @Override
    public void readTable(byte[][] table, final long[] tableLength, long[] tableIndex) {
        if (this.isOwnsSource()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    List<EntryTable.Entry> entriesList = new List<EntryTable.Entry>();
                    // Orders entries by their key string, so output follows key order, e.g. "0_3",
                    // then "1_0", then "3_1".
                    SortedList<String, EntryTable.Entry> sortedEntries = new SortedList<String, EntryTable.Entry>();
                    Iterator<String> keyIterator = this.entries.getKeys().iterator();
                    try {
                        while (keyIterator.hasNext()) {
                            String key = keyIterator.next();
                            Iterator<EntryTable.Entry> entryIterator = this.entries
                                    .get_Item(key).iterator();
                            try {
                                while (entryIterator.hasNext()) {
                                    sortedEntries.addItem(key, entryIterator.next());
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(entryIterator, IDisposable.class))
                                    ((IDisposable) entryIterator).dispose();
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(keyIterator, IDisposable.class))
                            ((IDisposable) keyIterator).dispose();
                    }
                    Iterator<String> sortedKeyIterator = sortedEntries.getKeys().iterator();
                    try {
                        while (sortedKeyIterator.hasNext()) {
                            entriesList.addItem(sortedEntries.get_Item(sortedKeyIterator.next()));
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(sortedKeyIterator, IDisposable.class))
                            ((IDisposable) sortedKeyIterator).dispose();
                    }
                    EntryTable.Entry[] entries = entriesList.toArray(new EntryTable.Entry[0]);
                    // Writing header.
                    writer.writeUInt16(0);

                    writer.writeUInt16(entries.length & 0xffff);
                    int offset = 0;
                    for (int i = 0; i < entries.length; ++i) {
                        // flush must run before length is read, because it fills data and length
                        // from the subtable.
                        entries[i].flush();
                        writer.writeUInt16(entries[i].mode);
                        writer.writeUInt16(entries[i].part);
                        // Offsets are counted from the table start: 4 header bytes plus 8 bytes
                        // per record, plus the lengths of the earlier subtables. With 3 entries
                        // the first is at 28 and the second at 28 plus the first length.
                        writer.writeLongAsUInt32((4 + entries.length * 8) + offset & 0xffffffffL);
                        offset += (int) entries[i].length;
                    }
                    // Subtable bytes are written in record order, so each offset written above
                    // points at its own data.
                    for (int i = 0; i < entries.length; ++i)
                        writer.writeBytes(entries[i].data);
                    this.writeTable(writer, stream, table, tableLength, tableIndex);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } else
            super.readTable(table, tableLength, tableIndex);
    }

    /**
     * Format key string for cmap entries.
     *
     * @param mode cmap mode (like platform id).
     * @param part cmap part (like encoding id).
     * @return String
     */
    private String formatKey(int mode, int part) {
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(this.keyFormat,
                new Object[]{mode, part});
    }

    /**
     * Represents cmap table entry format.
     */
    private static class Entry {

        /**
         * cmap mode (like platform id).
         */
        public int mode;
        /**
         * cmap part (like encoding id).
         */
        public int part;
        /**
         * cmap subtable format.
         */
        public int flags;
        /**
         * Tables section.
         */
        public byte[] data;
        /**
         * Section length.
         */
        public long length;
        /**
         * cmap table.
         */
        public CmapSubtable2 subtable;

        /**
         * Initializes format 4 cmap.
         *
         * @param mode   cmap mode (like platform id).
         * @param part   cmap part (like encoding id).
         * @param flags  cmap subtable format.
         * @param parent Parent data.
         */
        public Entry(int mode, int part, int flags, EntryTable parent) {
            // flags is only stored. The subtable is always a new CmapFormat4, whatever format is
            // given.
            this.mode = mode;
            this.part = part;
            this.flags = flags;
            this.subtable = new CmapFormat4(mode, part, parent);
        }

        /**
         * Fills section data from cmap.
         */
        public final void flush() {
            // One-element arrays act as out parameters, so clearOutput can replace data and
            // length. Both are copied back afterwards.
            byte[][] data = new byte[][]{this.data};
            long[] length = new long[]{this.length};
            this.subtable.clearOutput(data, length);
            this.data = data[0];
            this.length = length[0];
        }
    }
}
