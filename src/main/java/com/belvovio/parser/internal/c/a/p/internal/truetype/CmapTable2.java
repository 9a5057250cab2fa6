/*
 * Holds a font's cmap table as lists of subtable entries keyed by a platform and encoding pair,
 * and lets callers pick a subtable that maps codes to glyphs. readTableData parses the encoding
 * records and builds one subtable object per supported format. getSubtables, getBestSubtable and
 * getRecords call ensureLoaded before reading that map. Changes go through updateOffsets,
 * updateLength and removeSubtable. When the table is marked modified, writeData regenerates every
 * entry's bytes and writes a fresh header, record list and subtable data; otherwise it defers to
 * the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncWork;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Delegate;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class CmapTable2 extends FontTable {
    public static String getTableName() {
        return TAG;
    }


    static final String TAG_NAME = "cmap";
    static final String TAG = "cmap";

    /**
     * Pattern used by buildKey, giving keys such as "3_1" for platform 3, encoding 1.
     */
    private String keyFormat = "{0}_{1}";
    /**
     * Each key holds a list, so repeated platform and encoding pairs are all kept, in the order
     * they were added.
     */
    private Dictionary2<String, GenericList<CmapEntry>> subtables=new Dictionary2<String, GenericList<CmapEntry>>();
    /**
     * Result of getBestSubtable, reused until removeSubtable drops a subtable with the same
     * platform and encoding.
     */
    private CmapTable cachedSubtable = null;

    /**
     * Builds an empty table with format 4 entries for the pairs 0/3, 1/0 and 3/1, the same pairs
     * that applyToPreferred targets.
     */
    CmapTable2(FontTables table, TrueTypeFont font) {
        super(table, font);
        addRecord(0, 3, 4);
        addRecord(1, 0, 4);
        addRecord(3, 1, 4);
    }


    /**
     * Appends an entry whose subtable is the format 4 placeholder that CmapEntry creates, creating
     * the key's list on first use.
     */
    void addRecord(int pid, int eid, int format) {
        CmapEntry record = new CmapEntry(pid, eid, format, this);
        String key = buildKey(pid, eid);
        if (!subtables.containsKey(key)) {
            GenericList<CmapEntry> list = new GenericList<CmapEntry>();
            subtables.set_Item(key, list);
        }
        subtables.get_Item(key).addItem(record);
    }

    CmapTable2(FontFile file, long id, long offset, long length) {
        super(file, id, offset, length);
    }

    /**
     * Returns the subtable of every entry under the key, in list order, or an empty array when the
     * pair is absent.
     */
    public CmapTable[] getSubtables(int pid, int eid) {
        ensureLoaded();
        String key = buildKey(pid, eid);
        if (!subtables.containsKey(key)) {
            return new CmapTable[0];
        }
        CmapEntry[] records = subtables.get_Item(key).toArray(new CmapEntry[0]);
        GenericList<CmapTable> list = new GenericList<CmapTable>();
        for (CmapEntry r : records) {
            list.addItem(r.subtable);
        }
        return list.toArray(new CmapTable[0]);
    }

    /**
     * Ranks candidates in a list where preferred subtables are inserted at the front and fallbacks
     * are appended, then caches the head. Platform 0 encoding 4 goes to the front, other platform
     * 0 subtables and platform 2 are appended, platform 3 encodings 1 and 4 are appended, and
     * every other pair is ignored. A later front insertion displaces an earlier one. Without any,
     * the winner is whichever candidate getKeys yields first. A null result is not cached, so
     * later calls search again.
     */
    public CmapTable getBestSubtable() {
        ensureLoaded();
        if (cachedSubtable != null)
            return cachedSubtable;

        GenericList<CmapTable> list = new GenericList<CmapTable>();
        boolean isFound = false;
        for (String key : subtables.getKeys()) {
            for (CmapEntry rs : subtables.get_Item(key)) {
                CmapTable s = rs.subtable;
                switch (s.getPlatformId()) {
                    case 0:
                        switch (s.getEncodingId()) {
                            case 4:
                                list.insertItem(0, s);
                                break;
                            default:
                                list.addItem(s);
                                break;
                        }
                        break;
                    case 2:
                        list.addItem(s);
                        break;
                    case 3:
                        // platform 3 with encoding 0 or 10 is taken first and ends the search
                        if ((s.getEncodingId() & 0xffff) == 0) {
                            list.insertItem(0, s);
                            isFound = true;
                        } else if ((s.getEncodingId() & 0xffff) == 1) {
                            list.addItem(s);
                        } else if ((s.getEncodingId() & 0xffff) == 10) {
                            list.insertItem(0, s);
                            isFound = true;
                        } else if ((s.getEncodingId() & 0xffff) == 4) {
                            list.addItem(s);
                        }
                        break;
                    default:
                        break;
                }
                if (isFound)
                    break;
            }
            if (isFound)
                break;
        }

        if (list.size() > 0) {
            cachedSubtable = list.get_Item(0);
        }

        return cachedSubtable;
    }

    /**
     * Calls addMapping with the same change point and offset on the subtables of the 0/3, 1/0 and
     * 3/1 entries only.
     */
    void updateOffsets(final long change_point, final long offset) {
        applyToPreferred(new SubtableAction() {
            @Override
            public void apply(CmapTable subtable) {
                subtable.addMapping(change_point, offset);
            }
        });
    }

    /**
     * Calls removeMapping on the subtable of every entry, not only the preferred pairs.
     */
    void updateLength(final long removed_point) {
        applyToAll(new SubtableAction() {
            @Override
            public void apply(CmapTable subtable) {
                subtable.removeMapping(removed_point);
            }
        });
    }

    @Override
    void readHeader(GlyphReader br) {
        super.readHeader(br);
    }

    @Override
    void readTableData(GlyphReader br) {
        super.readTableData(br);
        // Parsing is skipped once the table is marked modified, so the entries already in memory
        // are kept.
        if (!isModified()) {
            br.seek(getTableOffset() & 4294967295L);
            long index;
            // The version field is skipped. count is the number of 8-byte encoding records that
            // follow.
            br.readUInt16();
            int count = (int)((br.readUInt16()) & 0xffff);
            for (int i = 0; i < ((count) & 0xffff); i++) {
                int pid = (int)((br.readUInt16()) & 0xffff);
                int eid = (int)((br.readUInt16()) & 0xffff);
                long offset = (br.readUInt32() & 4294967295L);

                // Remembers where the next encoding record starts, because reading a subtable
                // moves the reader; the seek at the end of the loop returns here.
                index = br.getPosition();
                // Subtable offsets are relative to the start of the cmap table. For example, a
                // table offset of 1000 and a record offset of 28 put the subtable at 1028.
                br.seek((getTableOffset() & 4294967295L) + (offset & 4294967295L));
                int format = (int)((br.readUInt16()) & 0xffff);
                // Formats above 6 carry a 16-bit reserved word after the format. Skipping it
                // leaves the reader at the length field for both kinds of format.
                if (((format) & 0xffff) > 6) {
                    br.readUInt16();
                }

                CmapTable s = null;

                switch (format) {
                    case 0:
                        s = new CmapFormat0(pid, eid, this);
                        break;
                    case 2:
                        s = new CmapFormat2(pid, eid, this);
                        break;
                    case 4:
                        s = new CmapFormat4(pid, eid, this);
                        break;
                    case 6:
                        s = new CmapFormat6(pid, eid, this);
                        break;
                    case 8:
                        s = new CmapSegmentedTable(pid, eid, this);
                        break;
                    case 10:
                        s = new CmapFormat10(pid, eid, this);
                        break;
                    case 12:
                        s = new CmapFormat12(pid, eid, this);
                        break;
                    // Unrecognised formats produce no subtable and no entry, so they are absent
                    // from the map and from any rewrite.
                    default:
                        break;
                }
                if (s != null) {
                    s.read(br);
                    // The entry constructor creates a format 4 placeholder, which is replaced here
                    // by the parsed subtable.
                    CmapEntry r = new CmapEntry(pid, eid, (int)((format) & 0xffff), this);
                    r.subtable = s;
                    String key = buildKey(pid, eid);
                    if (!subtables.containsKey(key)) {
                        GenericList<CmapEntry> list = new GenericList<CmapEntry>();
                        subtables.set_Item(key, list);
                    }
                    subtables.get_Item(key).addItem(r);
                }
                br.seek(index);
            }
        }
    }

    @Override
    void writeData(byte[][] data, long[] len, long[] check_sum) {
        if (isModified()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                GlyphWriter ww = new GlyphWriter(ms, true);
                try {
                    GenericList<CmapEntry> entries = new GenericList<CmapEntry>();
                    // Copying into a SortedDictionary fixes the record order to the order
                    // getSortedKeys gives, with entries under one key kept in list order.
                    SortedDictionary<String, GenericList<CmapEntry>> sorted = new SortedDictionary<String, GenericList<CmapEntry>>();
                    for (String key : subtables.getKeys()) {
                        sorted.addItem(key, subtables.get_Item(key));
                    }
                    for (String key : sorted.getSortedKeys()) {
                        for (CmapEntry rs : sorted.get_Item(key)) {
                            entries.addItem(rs);
                        }
                    }
                    CmapEntry[] es = entries.toArray(new CmapEntry[0]);
                    ww.writeUInt16(0);
                    ww.writeUInt16((es).length);
                    int offset = 0;
                    for (int i = 0; i < es.length; i++) {
                        // rebuildData must run before the length is added below, since it
                        // refreshes the entry's data and length.
                        es[i].rebuildData();
                        ww.writeUInt16(es[i].getPlatformId());
                        ww.writeUInt16(es[i].getEncodingId());
                        // subtables follow the 4-byte header and the 8-byte encoding records
                        ww.writeUInt32(4 + offset + (es.length) * 8);
                        // Offsets accumulate. With two entries of 100 and 60 bytes, the first
                        // subtable starts at 4 + 16 = 20 and the second at 120.
                        offset += (int) ((es[i].length) & 4294967295L);
                    }
                    // Subtable bytes are written in the same order as the records, so each lands
                    // at the offset written for it above.
                    for (int i = 0; i < es.length; i++) {
                        ww.writeBytes(es[i].data);
                    }
                    storeData(ww, ms, data, len, check_sum);
                } finally {
                    if (ww != null) {
                        ww.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        else {
            super.writeData(data, len, check_sum);
        }
    }

    private String buildKey(int pid, int eid) {
        return StringHelper.format(keyFormat, new Object[]{Integer.valueOf(pid), Integer.valueOf(eid)});
    }

    /**
     * Removes every entry under the pair and clears the cached best subtable if it has the same
     * platform and encoding. It then marks the table modified so writeData rebuilds the cmap
     * without those entries. Returns false, changing nothing, when the pair has no key.
     */
    boolean removeSubtable(int pid, int eid) {
        String key = buildKey(pid, eid);
        if (!subtables.containsKey(key))
            return false;

        subtables.removeItemByKey(key);
        if (cachedSubtable != null && cachedSubtable.getPlatformId() == pid && cachedSubtable.getEncodingId() == eid) {
            cachedSubtable = null;
        }

        setModified(true);

        return true;
    }

    /**
     * Flattens every entry of every key into one array typed as CmapRecord, in getKeys order.
     */
    public CmapRecord[] getRecords() {
        ensureLoaded();
        GenericList<CmapRecord> list = new GenericList<CmapRecord>();
        for (String key : subtables.getKeys()) {
            for (CmapEntry e : subtables.get_Item(key)) {
                list.addItem(e);
            }
        }
        return list.toArray(new CmapRecord[0]);
    }

    /**
     * Read-only platform, encoding and format of one encoding record.
     */
    public static abstract class CmapRecord {
        private int platformId;
        private int encodingId;
        private int format;

        CmapRecord(int pid, int eid, int format) {
            platformId = pid;
            encodingId = eid;
            this.format = format;
        }

        public int getPlatformId() {
            return platformId;
        }

        public int getEncodingId() {
            return encodingId;
        }

        public int getFormat() {
            return format;
        }
    }

    /**
     * Pairs a record with its subtable object and with the encoded bytes and length that writeData
     * emits.
     */
    static class CmapEntry extends CmapRecord {
        public byte[] data;
        public long length;
        public CmapTable subtable;

        /**
         * Always starts with a format 4 subtable whatever the format argument is; readTableData
         * and setSubtable can replace it.
         */
        public CmapEntry(int pid, int eid, int format, CmapTable2 owner) {
            super(pid, eid, format);
            subtable = new CmapFormat4(pid, eid, owner);
        }

        /**
         * Format 4 subtables get this entry as their callback first. Single-element arrays let
         * loadChunk replace the data buffer and length, which are then copied back into the
         * fields.
         */
        public void rebuildData() {
            if (subtable instanceof CmapFormat4) {
                subtable.setCallback(this);
            }
            byte[][] data = new byte[1][];
            long[] l = new long[1];
            data[0] = this.data;
            l[0] = length;
            subtable.loadChunk(data, l);
            this.data = data[0];
            length = l[0];
        }

        public void setSubtable(CmapTable subtable) {
            this.subtable = subtable;
        }
    }

    /**
     * Operation applied to one subtable. updateOffsets and updateLength call apply directly, while
     * invokeAsync and dispatch wrap it in AsyncInvoker's begin and end calls.
     */
    private abstract static class SubtableAction extends Delegate {
        public abstract void apply(CmapTable subtable);

        public final IAsyncResult invokeAsync(final CmapTable subtable, AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, state) {
                @Override
                public void invoke() {
                    SubtableAction.this.apply(subtable);
                }
            });
        }

        public final void dispatch(IAsyncResult asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
        }
    }

    /**
     * Targets only the 0/3, 1/0 and 3/1 pairs, the ones the empty-table constructor creates.
     */
    private void applyToPreferred(SubtableAction action) {
        for (String key : subtables.getKeys()) {
            for (CmapEntry rs : subtables.get_Item(key)) {
                if ((rs.getPlatformId() == 0 && rs.getEncodingId() == 3)
                    || (rs.getPlatformId() == 1 && rs.getEncodingId() == 0)
                    || (rs.getPlatformId() == 3 && rs.getEncodingId() == 1)) {
                    action.apply(rs.subtable);
                }
            }
        }
    }

    private void applyToAll(SubtableAction action) {
        for (String key : subtables.getKeys()) {
            for (CmapEntry rs : subtables.get_Item(key)) {
                action.apply(rs.subtable);
            }
        }
    }


}
