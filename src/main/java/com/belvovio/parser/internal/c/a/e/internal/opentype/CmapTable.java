/*
 * Parses an OpenType cmap table into character-mapping subtables grouped by platform and encoding
 * id, and picks which subtable to use for glyph lookup. The constructor walks the encoding
 * records, jumps to each subtable offset, loads the formats it recognises, and returns the reader
 * to the next record. Loaded subtables are stored in lists keyed by a platform_encoding string,
 * and the lookup methods read those lists. getGlyph tries the preferred subtable first, then the
 * first one stored, and otherwise builds a result from whether a platform 3, encoding 0 subtable
 * exists.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.vendor.core.drawing.internal.cmap.CmapSubtable;
import com.belvovio.parser.internal.vendor.core.drawing.internal.cmap.HighByteSubtable;
import com.belvovio.parser.internal.vendor.core.drawing.internal.cmap.SegmentMappingSubtable;
import com.belvovio.parser.internal.vendor.core.drawing.internal.cmap.TrimmedArraySubtable;
import com.belvovio.parser.internal.vendor.core.drawing.internal.cmap.TrimmedSubtable;
import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.core.drawing.system.IDisposable;
import com.belvovio.parser.internal.vendor.core.drawing.system.collections.DictionaryEntry;
import com.belvovio.parser.internal.vendor.core.drawing.system.collections.Hashtable;
import com.belvovio.parser.internal.vendor.core.drawing.system.collections.generic.List;
import com.belvovio.parser.internal.vendor.core.drawing.system.exceptions.InvalidOperationException;

import java.util.Iterator;

public class CmapTable extends OpenTypeTable {
    private String keyFormat = "{0}_{1}";
    /**
     * Maps each key from makeKey to a List of SubtableEntry objects in load order; a key exists
     * only once it has at least one entry.
     */
    private Hashtable subtables = new Hashtable();

    public CmapTable(EndianReader reader) {
        // Subtable offsets in the records are relative to this position, so the reader must stand
        // at the start of the cmap table when the constructor runs.
        int offsetStart = (int) reader.getStream().getPosition();

        int version = reader.readUnsignedShort();
        if ((version & 0xFFFF) != 0)
            throw new InvalidOperationException("Unexpected cmap table version.");

        // Each of the count encoding records holds two 16-bit ids followed by a 32-bit offset.
        int count = reader.readUnsignedShort() & 0xFFFF;

        for (int i = 0; i < count; ++i) {
            int platformId = reader.readUnsignedShort();
            int encodingId = reader.readUnsignedShort();
            int position = reader.readInt();

            // Remembers where the next record starts; the bottom of the loop restores it on every
            // path, skipped records included.
            int pos = (int) reader.getStream().getPosition();
            reader.getStream().setPosition(offsetStart + position);

            int format = reader.readUnsignedShort();
            if ((format & 0xFFFF) > 6)
                reader.readUnsignedShort(); // Formats above 6 carry one more 16-bit field.

            CmapSubtable subtable = null;
            // Only formats 2, 4, 6 and 10 produce a subtable; any other format leaves subtable
            // null and the record is skipped.
            switch (format) {
                case 4: {
                    // Format 4 is kept for platform 0 with any encoding, or for platform 3 with
                    // encoding 0 or 1, and other format 4 records are dropped. Formats 2, 6 and 10
                    // are kept on every platform.
                    if (((platformId & 0xFFFF) == 0) || (((platformId & 0xFFFF) == 3) && (((encodingId & 0xFFFF) == 1) || ((encodingId & 0xFFFF) == 0))))
                        subtable = new SegmentMappingSubtable(platformId, encodingId, this);
                    break;
                }
                case 6: {
                    subtable = new TrimmedSubtable(platformId, encodingId, this);
                    break;
                }
                case 2: {
                    subtable = new HighByteSubtable(platformId, encodingId, this);
                    break;
                }
                case 10: {
                    subtable = new TrimmedArraySubtable(platformId, encodingId, this);
                    break;
                }
            }

            if (subtable != null) {
                // load reads from the current position, just past the format field and, for format
                // 10, the extra field.
                subtable.load(reader);
                SubtableEntry entry = new SubtableEntry(platformId, encodingId, format & 0xFFFF, this);
                // The entry's constructor fills subtable with an object of its own; this
                // assignment replaces it with the loaded one, which is what the lookups return.
                entry.subtable = subtable;

                String key = makeKey(platformId, encodingId);
                if (!subtables.containsKey(key))
                    subtables.set_Item(key, new List());
                ((List) subtables.get_Item(key)).addItem(entry);
            }

            reader.getStream().setPosition(pos);
        }

        // A table whose records all use formats that are not kept also throws here.
        if (subtables.size() == 0)
            throw new InvalidOperationException("Cannot find a required cmap table.");
    }

    /**
     * Returns a new array in load order, or an empty one when the pair has no subtables.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (!subtables.containsKey(key))
            return new CmapSubtable[0];

        List list = new List();
        SubtableEntry[] array = (SubtableEntry[]) ((List) subtables.get_Item(key)).toArray(new SubtableEntry[0]);
        for (SubtableEntry entry : array) {
            list.addItem(entry.subtable);
        }

        return (CmapSubtable[]) list.toArray(new CmapSubtable[0]);
    }

    public final GlyphResult getGlyph(HmtxTable hmtxTable) {
        GlyphResult glyph;

        CmapSubtable subtable = this.findPreferredSubtable();
        if (subtable != null) {
            glyph = subtable.getGlyph(hmtxTable);
        } else {
            CmapSubtable st = this.findFirstSubtable();
            if (st != null) {
                glyph = st.getGlyph(hmtxTable);
            } else {
                glyph = new GlyphResult(this.hasSymbolSubtable());
            }
        }

        return glyph;
    }

    /**
     * Visits the stored subtables until it finds one on platform 3 with encoding 0 or 1; that one
     * goes to index 0 and ends both loops. Otherwise platform 3 encodings 10 and 4, and every
     * platform 0 and 2 subtable, are appended in visiting order, so the first visited wins.
     * Example: keys visited as 0_3 then 3_1 give the 3_1 subtable, while 3_10 then 0_3 give the
     * 3_10 one. Returns null when none qualify.
     */
    public final CmapSubtable findPreferredSubtable() {
        List subtables = new List();

        boolean countainsSymbol = false;
        Iterator keyIterator = this.subtables.getKeys().iterator();
        try {
            do {
                if (!keyIterator.hasNext()) {
                    break;
                }
                String key = (String) keyIterator.next();
                Iterator entryIterator = ((List) this.subtables.get_Item(key)).iterator();
                try {
                    do {
                        if (!entryIterator.hasNext()) {
                            break;
                        }
                        SubtableEntry entry = (SubtableEntry) entryIterator.next();
                        CmapSubtable subtable = entry.subtable;
                        switch (subtable.getPlatformId()) {
                            case 3:
                                // Encodings 0 and 1 go to the front and end the search.
                                if ((subtable.getEncodingId() & 0xFFFF) == 0) {
                                    subtables.insertItem(0, subtable);
                                    countainsSymbol = true;
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 1) {
                                    subtables.insertItem(0, subtable);
                                    countainsSymbol = true;
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 10) {
                                    subtables.addItem(subtable);
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 4) {
                                    subtables.addItem(subtable);
                                }

                                break;
                            case 2:
                                subtables.addItem(subtable);
                                break;
                            case 0:
                                subtables.addItem(subtable);
                                break;
                        }
                    }
                    while (!countainsSymbol);
                } finally {
                    // Iterators that implement IDisposable are disposed even on an early break or
                    // an exception.
                    if (TypeHelper.isInstance(entryIterator, IDisposable.class)) {
                        ((IDisposable) entryIterator).dispose();
                    }
                }
            }
            while (!countainsSymbol);
        } finally {
            if (TypeHelper.isInstance(keyIterator, IDisposable.class)) {
                ((IDisposable) keyIterator).dispose();
            }
        }

        return (subtables.size() > 0) ? (CmapSubtable) subtables.get_Item(0) : null;
    }

    /**
     * Returns the first entry of the first non-empty list in the table's iteration order, or null.
     */
    public final CmapSubtable findFirstSubtable() {
        Iterator entryIterator = this.subtables.iterator();
        try {
            while (entryIterator.hasNext()) {
                DictionaryEntry kvp = (DictionaryEntry) entryIterator.next();
                List list = (List) kvp.getValue();

                if (list.size() > 0) {
                    return ((SubtableEntry) list.get_Item(0)).subtable;
                }

            }
        } finally {
            if (TypeHelper.isInstance(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }

        return null;
    }

    public final boolean hasSymbolSubtable() {
        return this.getSubtables(3, 0).length > 0;
    }

    /**
     * Example: platform 3 and encoding 1 give the key 3_1.
     */
    private String makeKey(int platformId, int encodingId) {
        return StringHelper.format(this.keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Pairs a loaded subtable with the ids and format read for it; within this class only subtable
     * is read back.
     */
    private static class SubtableEntry {
        public int platformId;
        public int encodingId;
        public int format;
        public CmapSubtable subtable;

        public SubtableEntry(int platformId, int encodingId, int format, OpenTypeTable owner) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new SegmentMappingSubtable(platformId, encodingId, owner);
        }
    }
}
