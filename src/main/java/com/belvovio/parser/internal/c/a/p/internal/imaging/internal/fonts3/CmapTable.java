/*
 * Reads a font's cmap table into subtable records grouped under a "platform_encoding" key, chooses
 * one subtable for glyph lookup, and can write a cmap containing just that subtable. The
 * constructor walks the encoding records, jumps to each subtable's offset relative to the table
 * start, builds a reader for formats 2, 4, 6 and 10, then returns to the record list.
 * getPreferredSubtable does the ranking that findGlyph, addSubtable and write all start from, and
 * addSubtable can register a new Windows format 4 record that later calls see.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapFormat4;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapFormat6;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapSubtable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.DoubleByteEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.CmapWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.util.ObjectList;

import java.util.Iterator;

/**
 * Character to Glyph Index Mapping Table. This table defines the mapping of
 * character codes to the glyph index values used in the font. It may contain more
 * than one subtable, in order to support more than one character encoding scheme.
 * A 16-bit version number (checked in the constructor) is followed by a 16-bit
 * number of subtables. Each subtable has both platformID and platformSpecificID
 * values describing its encoding scheme, and an offset to its actual data within
 * this table.
 */
public class CmapTable extends FontTable {

    /**
     * Platform IDs matched against each encoding record; platform 2 is also accepted in
     * getPreferredSubtable by its bare number.
     */
    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;

    /**
     * Encoding IDs only have meaning together with their platform, so several constants share a
     * value; getPreferredSubtable compares ENCODING_UNICODE_FULL against Windows-platform records.
     */
    public static final int ENCODING_UNICODE_DEFAULT = 0;
    public static final int ENCODING_UNICODE_11 = 1;
    public static final int ENCODING_UNICODE_FULL = 10;
    public static final int ENCODING_MAC_ROMAN = 0;
    public static final int ENCODING_WIN_SYMBOL = 1;
    public static final int ENCODING_WIN_UNICODE = 2;
    public static final int ENCODING_WIN_UCS4 = 3;

    public static final int MAC_FORMAT_LIMIT = 25;

    public static final int LANGUAGE_ENGLISH_US = 1033;
    public static final int LANGUAGE_NONE = 0;

    public static final String TABLE_TAG = "cmap";

    /**
     * Pattern for makeKey, so platform 3 with encoding 1 becomes the key "3_1".
     */
    private final String KEY_FORMAT = "{0}_{1}";

    /**
     * Maps each platform/encoding key to a list of SubtableRecord, since one pair may carry
     * several subtables of different formats.
     */
    private final FontDictionary subtablesByKey = new FontDictionary();

    public CmapTable(FontReader reader) {
        // Subtable offsets in the encoding records count from the start of the table, so the
        // position before the version is kept.
        int startFrom = (int) reader.getStream().getPosition();
        if ((reader.readUInt16() & 0xffff) != 0)
            throw new InvalidOperationException("Unexpected cmap table version.");

        int count = reader.readUInt16() & 0xffff;

        for (int i = 0; i < count; i++) {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            int offset = reader.readInt32();

            // Each encoding record is 8 bytes; the position after it is saved so the loop can jump
            // to the subtable and then come back for the next record.
            int pos = (int) reader.getStream().getPosition();
            reader.getStream().setPosition(startFrom + offset);
            int format = reader.readUInt16();
            // formats above 6 carry an extra 16-bit field after the format
            if ((format & 0xffff) > 6)
                reader.readUInt16();

            SubtableRecord subtableRecord;
            CmapSubtable sub = null;
            // Formats other than 2, 4, 6 and 10 leave sub null and are skipped without error.
            switch (format) {
                case 2:
                    sub = new CmapEncoding(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is kept only for the Unicode platform or Windows encodings 0 and 1;
                    // any other format 4 subtable is skipped.
                    if ((platformId & 0xffff) == PLATFORM_UNICODE || ((platformId & 0xffff) == PLATFORM_WINDOWS
                            && ((encodingId & 0xffff) == 1 || (encodingId & 0xffff) == 0))) {
                        sub = new CmapFormat4(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    sub = new CmapFormat6(platformId, encodingId, this);
                    break;
                case 10:
                    sub = new DoubleByteEncoding(platformId, encodingId, this);
                    break;
            }
            if (sub != null) {
                // Reads the subtable body from the current position, which is just past the format
                // field and, for formats above 6, the extra field.
                sub.read(reader);
                // The record constructor builds a default CmapFormat4, which the next line
                // replaces with the subtable just read.
                subtableRecord = new SubtableRecord(platformId, encodingId, format & 0xffff, this);
                subtableRecord.subtable = sub;
                String key = makeKey(platformId, encodingId);
                // Lists are created on the first subtable for a key and never left empty.
                if (!subtablesByKey.containsKey(key))
                    subtablesByKey.add(key, new ObjectList<SubtableRecord>());

                ((ObjectList<SubtableRecord>) subtablesByKey.get(key)).addItem(subtableRecord);
            }
            reader.getStream().setPosition(pos);
        }
        // Fails when no subtable of a supported format and platform was found, so a constructed
        // table always holds at least one record.
        if (subtablesByKey.size() == 0)
            throw new InvalidOperationException("Cannot find a required cmap table.");
    }

    /**
     * Returns the subtables for one platform/encoding pair in read order, or an empty array if the
     * pair has none.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (!subtablesByKey.containsKey(key))
            return new CmapSubtable[0];

        SubtableRecord[] subtables = (SubtableRecord[]) ((ObjectList) subtablesByKey.get(key)).toArray(new SubtableRecord[0]);
        ObjectList<CmapSubtable> subtableList = new ObjectList<CmapSubtable>();
        for (SubtableRecord sub : subtables) {
            subtableList.addItem(sub.subtable);
        }
        return subtableList.toArray(new CmapSubtable[0]);
    }

    /**
     * Looks a glyph up in the preferred subtable, falling back to the first subtable found; the
     * last branch answers with only a flag saying whether a Windows encoding 0 subtable exists.
     */
    public final ClassAndKeyItem findGlyph(GlyphQuery query) {
        CmapSubtable preferredSubtable = getPreferredSubtable();
        if (preferredSubtable != null)
            return preferredSubtable.lookupGlyph(query);

        preferredSubtable = getAnySubtable();
        if (preferredSubtable != null)
            return preferredSubtable.lookupGlyph(query);

        return new ClassAndKeyItem(hasSymbolSubtable());
    }

    /**
     * Writes a format 4 subtable through the CmapWriter: the preferred one if it is already format
     * 4, otherwise a new Windows encoding 1 format 4 subtable, which is also registered under key
     * "3_1" so later calls see it.
     */
    public final void addSubtable(CmapWriter writer) {
        CmapSubtable preferredSubtable = getPreferredSubtable();
        if (preferredSubtable instanceof CmapFormat4) {
            ((CmapFormat4) preferredSubtable).writeTo(writer);
        } else {
            CmapFormat4 subtable = new CmapFormat4(PLATFORM_WINDOWS, 1, this);
            subtable.writeTo(writer);
            SubtableRecord record = new SubtableRecord(PLATFORM_WINDOWS, 1, 4, this);
            record.subtable = subtable;
            String key = makeKey(PLATFORM_WINDOWS, 1);
            if (!subtablesByKey.containsKey(key))
                subtablesByKey.add(key, new ObjectList<SubtableRecord>());

            ((ObjectList<SubtableRecord>) subtablesByKey.get(key)).addItem(record);
        }
    }

    /**
     * Ranks subtables in the dictionary's key order: platform 0 and 2 records and Windows
     * encodings 10 and 4 are appended, while a Windows encoding 0 or 1 record goes to the front
     * and ends the scan. For records (0,3) then (3,1) the list becomes [(3,1), (0,3)] and (3,1) is
     * returned; Macintosh records are never chosen.
     */
    public final CmapSubtable getPreferredSubtable() {
        ObjectList<CmapSubtable> acceptableSubtables = new ObjectList<CmapSubtable>();
        boolean exit = false;

        Iterator keyIterator = subtablesByKey.keys().iterator();
        try {
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Iterator recordIterator = ((ObjectList) subtablesByKey.get(key)).iterator();
                try {
                    while (recordIterator.hasNext()) {
                        CmapSubtable sub = ((SubtableRecord) recordIterator.next()).subtable;
                        // Always pick up the first unicode subtable.
                        switch (sub.getPlatformId()) {
                            case PLATFORM_UNICODE:
                            case 2:
                                acceptableSubtables.addItem(sub);
                                break;
                            case PLATFORM_WINDOWS:
                                if ((sub.getEncodingId() & 0xffff) == 0) {
                                    acceptableSubtables.insertItem(0, sub);
                                    exit = true;
                                } else if ((sub.getEncodingId() & 0xffff) == ENCODING_WIN_SYMBOL) {
                                    acceptableSubtables.insertItem(0, sub);
                                    exit = true;
                                } else if ((sub.getEncodingId() & 0xffff) == ENCODING_UNICODE_FULL) {
                                    acceptableSubtables.addItem(sub);
                                } else if ((sub.getEncodingId() & 0xffff) == 4) {
                                    acceptableSubtables.addItem(sub);
                                }
                                break;
                        }

                        if (exit)
                            break;
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, and the finally
                    // block does so even when the loop breaks early.
                    if (TypeUtils.canCast(recordIterator, Disposable.class))
                        ((Disposable) recordIterator).dispose();
                }

                if (exit)
                    break;
            }
        } finally {
            if (TypeUtils.canCast(keyIterator, Disposable.class))
                ((Disposable) keyIterator).dispose();
        }

        // Null only when no record matched any rule above, for example a table holding just
        // Macintosh subtables.
        return acceptableSubtables.size() > 0 ? acceptableSubtables.get_Item(0) : null;
    }

    /**
     * Returns the first subtable of the first non-empty list in dictionary iteration order, or
     * null if there is none.
     */
    public final CmapSubtable getAnySubtable() {
        Iterator iterator = subtablesByKey.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectList<SubtableRecord> subtables = (ObjectList<SubtableRecord>) ((FontDictionaryEntry) iterator.next()).getValue();
                if (subtables.size() == 0)
                    continue;

                return subtables.get_Item(0).subtable;
            }
            return null;
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Writes a cmap holding only the preferred subtable, and nothing at all when there is none.
     * The layout is version, record count, then 8 bytes per record (platform, encoding, offset),
     * then the subtable bytes; with one record the offset is 4 + 8 = 12.
     */
    @Override
    public void write(FontWriter writer) {
        CmapSubtable subtable = getPreferredSubtable();
        if (subtable == null)
            return;

        SubtableRecord[] records = new SubtableRecord[]{findSubtableFor(subtable)};
        writer.writeUInt16(0); // version - always zero
        writer.writeUInt16(records.length & 0xffff);

        int currentOffset = 0;
        for (int i = 0; i < records.length; i++) {
            // Serializing first fills data and length, which the running offset total and the
            // second loop both need.
            records[i].serialize();

            writer.writeUInt16(records[i].platformId & 0xffff);
            writer.writeUInt16(records[i].encodingId & 0xffff);
            writer.writeUInt32(4 + records.length * 8 + currentOffset);
            currentOffset += (int) records[i].length;
        }
        for (int i = 0; i < records.length; i++) {
            writer.writeBytes(records[i].data, 0, records[i].data.length);
        }
    }

    /**
     * Finds the record holding the given subtable using ObjectUtils.equals, scanning in key order;
     * null when no record matches.
     */
    private SubtableRecord findSubtableFor(CmapSubtable subtable) {
        Iterator keyIterator = subtablesByKey.keys().iterator();
        try {
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Iterator recordIterator = ((ObjectList) subtablesByKey.get(key)).iterator();
                try {
                    while (recordIterator.hasNext()) {
                        SubtableRecord record = (SubtableRecord) recordIterator.next();
                        if (ObjectUtils.equals(record.subtable, subtable))
                            return record;
                    }
                } finally {
                    if (TypeUtils.canCast(recordIterator, Disposable.class))
                        ((Disposable) recordIterator).dispose();
                }
            }
            return null;
        } finally {
            if (TypeUtils.canCast(keyIterator, Disposable.class))
                ((Disposable) keyIterator).dispose();
        }
    }

    /**
     * True only if a subtable is registered under platform 3 with encoding 0.
     */
    public final boolean hasSymbolSubtable() {
        return getSubtables(PLATFORM_WINDOWS, 0).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringUtils.format(KEY_FORMAT, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Pairs a parsed subtable with its platform, encoding and format; data and length stay unset
     * until serialize runs.
     */
    private static class SubtableRecord {
        public int platformId;
        public int encodingId;
        public int format;
        public byte[] data;
        public long length;

        // Working fields
        public CmapSubtable subtable;

        public SubtableRecord(int platformId, int encodingId, int format, FontTable table) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            subtable = new CmapFormat4(platformId, encodingId, table);
        }

        /**
         * Writes the subtable into an in-memory stream and copies the bytes out; the stream is
         * disposed even when writing fails.
         */
        public final void serialize() {
            MemoryStream2 stream = new MemoryStream2();
            try {
                FontWriter writer = new FontWriter(stream);
                subtable.write(writer);
                stream.flush();
                stream.setPosition(0L);
                data = stream.toArray();
                length = data.length & 0xffffffffL;
            } finally {
                stream.dispose();
            }
        }
    }
}
