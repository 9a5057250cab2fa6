/*
 * Parses a font's cmap table into subtables grouped by platform and encoding id, picks a preferred
 * one, and writes it back as a one-record cmap. The constructor reads each encoding record and
 * jumps to that subtable's offset. It loads formats 2, 6 and 10, and format 4 only for Unicode or
 * Windows BMP or symbol encodings, then returns to the next record. findBestSubtable ranks what
 * was loaded; addMetrics, addFormat4Subtable and writeTo all start from its choice. findRecord
 * maps a chosen subtable back to its record so it can be replaced or serialized.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.cmap.CmapFormat2;
import com.belvovio.parser.internal.cmap.CmapFormat4;
import com.belvovio.parser.internal.cmap.CmapSubtable;
import com.belvovio.parser.internal.cmap.RangeCmap;
import com.belvovio.parser.internal.cmap.TrimmedCmap;
import com.belvovio.parser.internal.collections.DictionaryEntry2;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.fonts.CodeList;
import com.belvovio.parser.internal.common.shared.base.internal.generic.ObjectList;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.common.shared.base.internal.system.ObjectUtils;
import com.belvovio.parser.internal.common.shared.base.internal.system.StringHelper;
import com.belvovio.parser.internal.common.shared.base.internal.util.TypeUtils;

import java.util.Iterator;

public class CmapTable2 extends TableWriter {
    private static final int DEFAULT_FLAGS = 4;
    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;
    public static final int ENCODING_UNICODE_1_0 = 0;
    public static final int ENCODING_UNICODE_1_1 = 1;
    public static final int ENCODING_UNICODE_FULL = 10;
    public static final int ENCODING_SYMBOL = 0;
    public static final int ENCODING_UNICODE_BMP = 1;
    public static final int ENCODING_SHIFT_JIS = 2;
    public static final int ENCODING_PRC = 3;
    public static final int MAC_ROMAN = 25;
    public static final int LANGUAGE_ENGLISH_US = 1033;
    public static final int LANGUAGE_DEFAULT = 0;
    public static final String TABLE_TAG = "cmap";
    public static final String TABLE_NAME = "cmap";
    /**
     * Placeholder 0 takes the platform id and placeholder 1 the encoding id, so each id pair gets
     * its own key.
     */
    private String keyFormat = "{0}_{1}";

    // Maps a platform/encoding key to an ObjectList of CmapRecord
    private KeyMap subtables;

    /**
     * The reader must sit at the start of the cmap table, because each record's offset is added to
     * this entry position.
     */
    public CmapTable2(BinaryReader reader) {
        this.subtables = new KeyMap();

        int cmapOffset = (int) reader.getStream().getPosition();
        int version = reader.readUnsignedInt();
        // Only the low 16 bits of the version are checked; any nonzero value throws.
        if ((version & 0xffff) != 0) {
            throw new InvalidOperationException2("Unexpected cmap table version.");
        }

        int tableCount = reader.readUnsignedInt() & 0xffff;

        for (int i = 0; i < tableCount; i++) {
            int platformId = reader.readUnsignedInt();
            int encodingId = reader.readUnsignedInt();
            int offset = reader.readInt();
            // The position after the record is saved so the loop can come back to the next record
            // once the subtable has been loaded.
            int position = (int) reader.getStream().getPosition();

            // Read format
            reader.getStream().setPosition(cmapOffset + offset);
            int format = reader.readUnsignedInt();
            // Formats above 6 carry an extra header field, which is read and dropped so the load
            // begins at the right place.
            if ((format & 0xffff) > 6) {
                // Skip the extra header field
                reader.readUnsignedInt();
            }

            CmapSubtable subtable = null;
            // Formats other than 2, 4, 6 and 10 are skipped, as is format 4 under any other
            // platform, such as Macintosh.
            switch (format) {
                case 2:
                    subtable = new CmapFormat2(platformId, encodingId, this);
                    break;
                case 4:
                    if (((platformId & 0xffff) == PLATFORM_UNICODE)
                            || (((platformId & 0xffff) == PLATFORM_WINDOWS) &&
                            ((((encodingId & 0xffff) == ENCODING_UNICODE_BMP)) ||
                                    ((encodingId & 0xffff) == ENCODING_SYMBOL)))) {
                        subtable = new CmapFormat4(platformId, encodingId, this);
                    }

                    break;
                case 6:
                    subtable = new RangeCmap(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new TrimmedCmap(platformId, encodingId, this);
                    break;
            }

            if (subtable != null) {
                // Load the table data
                subtable.load(reader);

                // Add the record
                CmapRecord record = new CmapRecord(platformId, encodingId, format & 0xffff, this);
                // The record's constructor gives it its own new format 4 subtable, so the loaded
                // one must be assigned here.
                record.subtable = subtable;

                String key = makeKey(platformId, encodingId);
                if (!subtables.containsKey(key)) {
                    subtables.put(key, new ObjectList());
                }

                ((ObjectList) subtables.get(key)).add(record);
            }

            // Restores the saved position; without it the next record would be read from inside
            // the subtable data.
            reader.getStream().setPosition(position);
        }

        // A table that yields no supported subtable is rejected at once.
        if (subtables.size() == 0) {
            throw new InvalidOperationException2("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns an empty array for an unknown id pair; otherwise the loaded subtables in insertion
     * order.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) { // ushort
        String key = makeKey(platformId, encodingId);
        if (!subtables.containsKey(key)) {
            return new CmapSubtable[0];
        }

        CmapRecord[] records = (CmapRecord[]) ((ObjectList) subtables.get(key)).toArray(new CmapRecord[0]);

        ObjectList result = new ObjectList();
        for (CmapRecord record : records) {
            result.add(record.subtable);
        }

        return (CmapSubtable[]) result.toArray(new CmapSubtable[0]);
    }

    /**
     * Builds the char map from the best subtable, falling back to the first stored one; with
     * neither, an empty GlyphCache is returned that only records whether a Windows symbol subtable
     * exists.
     */
    public final GlyphCache addMetrics(HmtxTable metrics) {
        CmapSubtable subtable = findBestSubtable();
        if (subtable != null) {
            return subtable.buildCharMap(metrics);
        } else {
            subtable = findAnySubtable();
            if (subtable != null) {
                return subtable.buildCharMap(metrics);
            } else {
                return new GlyphCache(hasSymbolSubtable());
            }
        }
    }

    /**
     * Ensures the preferred subtable is format 4 and filled from codes. An existing format 4 is
     * filled in place; any other preferred format is replaced in its own record; with no preferred
     * subtable, a new Windows BMP record is added.
     */
    public final void addFormat4Subtable(CodeList codes) {
        CmapSubtable subtable = findBestSubtable();
        if (subtable instanceof CmapFormat4) {
            ((CmapFormat4) subtable).initialize(codes);
        } else if (subtable != null) {
            // Swapping the subtable inside the existing record keeps its platform and encoding
            // ids, so writeTo emits format 4 under the original ids.
            CmapRecord bestRecord = findRecord(subtable);
            CmapFormat4 format4 = new CmapFormat4(subtable.getPlatformId(), subtable.getEncodingId(), this);
            format4.initialize(codes);
            bestRecord.subtable = format4;
            bestRecord.format = 4;
        } else {
            // This branch runs when nothing qualifies, for example a font that has only a
            // Macintosh subtable.
            subtable = new CmapFormat4(PLATFORM_WINDOWS, ENCODING_UNICODE_BMP, this); // Use this subtable for : Windows; Unicode; BMP (UCS-2)
            ((CmapFormat4) subtable).initialize(codes);

            // Save the subtable
            CmapRecord record = new CmapRecord(PLATFORM_WINDOWS, ENCODING_UNICODE_BMP, 4, this);
            record.subtable = subtable;
            String key = makeKey(PLATFORM_WINDOWS, ENCODING_UNICODE_BMP);
            if (!subtables.containsKey(key)) {
                subtables.put(key, new ObjectList());
            }

            ((ObjectList) subtables.get(key)).add(record);
        }
    }

    /**
     * Windows symbol or BMP subtables go to the front and end the scan at once. Unicode, platform
     * 2, and Windows encodings 10 and 4 are appended in the map's key order, and every other
     * platform is ignored. The first list entry wins, so with keys 0_3 then 3_1, the 3_1 subtable
     * is returned.
     */
    public final CmapSubtable findBestSubtable() {
        ObjectList list = new ObjectList(); // CmapSubtable
        boolean found = false;

        Iterator keyIterator = subtables.keys().getIterator();
        try {
            while (keyIterator.hasNext()) {
                String entryKey = (String) keyIterator.next();
                Iterator recordIterator = ((ObjectList) subtables.get(entryKey)).getIterator();
                try {
                    while (recordIterator.hasNext()) {
                        CmapRecord entry = (CmapRecord) recordIterator.next();

                        CmapSubtable f = entry.subtable;
                        switch (f.getPlatformId()) {
                            case PLATFORM_UNICODE:
                                list.add(f);
                                break;
                            case 2:
                                list.add(f);
                                break;
                            case PLATFORM_WINDOWS:
                                if ((f.getEncodingId() & 0xffff) == ENCODING_SYMBOL) {
                                    // This subtable has the greatest priority
                                    list.insert(0, f);
                                    found = true;
                                    // This break leaves only the switch; the found checks below
                                    // leave both loops.
                                    break;
                                } else if ((f.getEncodingId() & 0xffff) == ENCODING_UNICODE_BMP) {
                                    // This subtable has the greatest priority
                                    list.insert(0, f);
                                    found = true;
                                    break;
                                } else if ((f.getEncodingId() & 0xffff) == ENCODING_UNICODE_FULL) {
                                    // Remember for later
                                    list.add(f);
                                    break;
                                } else if ((f.getEncodingId() & 0xffff) == 4)
                                {
                                    list.add(f);
                                    break;
                                }
                                // Windows encodings other than 0, 1, 4 and 10 are not candidates.
                                break;
                        }

                        if (found) {
                            break;
                        }
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, whether the loop
                    // ends normally or by break.
                    if (TypeUtils.is(recordIterator, Disposable.class)) {
                        ((Disposable) recordIterator).dispose();
                    }
                }
                if (found) {
                    break;
                }
            }
        } finally {
            if (TypeUtils.is(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }

        // Returns null when no subtable matched any of the ranked cases.
        if (list.size() > 0) {
            return (CmapSubtable) list.get(0);
        }
        return null;
    }

    /**
     * Returns the first record of the first non-empty list, in the map's entry order, or null when
     * the map is empty.
     */
    public final CmapSubtable findAnySubtable() {
        Iterator iterator = subtables.getEntryIterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();

                ObjectList list = (ObjectList) entry.getValue();
                if (list.size() > 0) {
                    return ((CmapRecord) list.get(0)).subtable;
                }
            }
            return null;
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes only the preferred subtable, so the output cmap always holds exactly one record; when
     * there is no preferred subtable, nothing is written.
     */
    @Override
    public void writeTo(BinaryWriter writer) {
        // Find subtable to be written
        CmapSubtable subtable = findBestSubtable();
        if (subtable == null) {
            return;
        }

        CmapRecord[] records = new CmapRecord[1];
        records[0] = findRecord(subtable);

        // Write the header information
        writer.writeShort(0); // Version
        writer.writeShort(records.length & 0xffff); // Number of records

        // Generate each subtable and write headers
        int offset = 0;
        for (int i = 0; i < records.length; i++) {
            // serialize must run before the offset update, because it sets record.length and
            // record.data.
            CmapRecord record = records[i];

            // Serialize this subtable to memory
            record.serialize();

            // Write header information
            writer.writeShort(record.platformId & 0xffff);
            writer.writeShort(record.encodingId & 0xffff);
            // The offset counts the 4-byte header plus 8 bytes per record, so with one record the
            // subtable starts at byte 12.
            writer.writeInt(4 + (records.length * 8) + offset);

            // Save offset for next record and update total length of subtables
            offset += (int) record.length;
        }

        // Output each subtable
        for (int i = 0; i < records.length; i++) {
            // Bodies are written in the same order as their headers, so each stored offset points
            // at its own data.
            writer.writeBytes(records[i].data, 0, records[i].data.length);
        }
    }

    /**
     * Matches by reference, not by equality; returns null for a subtable that is not stored in the
     * map.
     */
    private CmapRecord findRecord(CmapSubtable subtable) {
        Iterator keyIterator = subtables.keys().getIterator();
        try {
            while (keyIterator.hasNext()) {
                String indexKey = (String) keyIterator.next();
                Iterator recordIterator = ((ObjectList) subtables.get(indexKey)).getIterator();
                try {
                    while (recordIterator.hasNext()) {
                        CmapRecord entry = (CmapRecord) recordIterator.next();
                        if (ObjectUtils.referenceEquals(entry.subtable, subtable)) {
                            return entry;
                        }
                    }
                } finally {
                    if (TypeUtils.is(recordIterator, Disposable.class)) {
                        ((Disposable) recordIterator).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeUtils.is(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
    }

    public final boolean hasSymbolSubtable() {
        return getSubtables(PLATFORM_WINDOWS, ENCODING_SYMBOL).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Holds one encoding record: its ids, its format, the live subtable, and the bytes produced by
     * serialize.
     */
    private static class CmapRecord {
        public int platformId; // ushort
        public int encodingId; // ushort
        public int format; // ushort
        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        public CmapRecord(int platformId, int encodingId, int format, TableWriter tableWriter) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new CmapFormat4(platformId, encodingId, tableWriter);
        }

        /**
         * Saves the subtable into a memory stream, keeps the bytes and their length as an unsigned
         * 32-bit value, and closes the stream in every case.
         */
        public final void serialize() {
            ByteArrayStream memory = new ByteArrayStream();
            try {
                BinaryWriter writer = new BinaryWriter(memory);

                // Save this subtable into the memory stream
                subtable.save(writer);

                // Save the data
                memory.flush();
                memory.setPosition(0L);
                data = memory.toByteArray();
                length = ((long) data.length) & 0xffffffffL;
            } finally {
                if (memory != null) {
                    memory.close();
                }
            }
        }
    }
}
