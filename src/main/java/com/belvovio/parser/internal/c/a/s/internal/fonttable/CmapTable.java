/*
 * Parses a font cmap table from a BinaryReader positioned at its start and groups the supported
 * subtables by platform and encoding id. The constructor does all the reading. For each encoding
 * record it seeks to the subtable relative to the table start, builds a subtable object for the
 * formats it recognises and lets that object read its data. It then returns the reader to the next
 * record. getGlyph tries getBestSubtable, then getFirstSubtable, and only then builds an empty
 * CharTable; both selectors walk the subtables map that the constructor fills.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.font.cmap.CmapFormat12;
import com.belvovio.parser.internal.font.cmap.CmapFormat2;
import com.belvovio.parser.internal.font.cmap.CmapFormat4;
import com.belvovio.parser.internal.font.cmap.CmapFormat6;
import com.belvovio.parser.internal.font.cmap.CmapSubtable;
import com.belvovio.parser.internal.text.util.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class CmapTable extends FontTable {
    /**
     * Pattern that joins the platform id and encoding id into the subtables map key, so each pair
     * gets one list.
     */
    private String keyFormat;
    /**
     * Maps each key from formatKey to a List of CmapRecord, in the order the records appear in the
     * table; it is filled only in the constructor.
     */
    private Hashtable subtables;

    public CmapTable(BinaryReader binaryReader) {
        this.keyFormat = "{0}_{1}";
        this.subtables = new Hashtable();
        // Start of the cmap table; the subtable offsets in the encoding records are relative to
        // this position.
        int pos = (int) binaryReader.getBaseStream().getPosition();
        int version = binaryReader.readUInt16() & 0xffff;
        if (version != 0) {
            throw new InvalidOperationException("Unexpected cmap table version.");
        }
        int tableCount = binaryReader.readUInt16() & 0xffff;
        for (int i = 0; i < tableCount; i++) {
            int platformId = binaryReader.readUInt16();
            int encodingId = binaryReader.readUInt16();
            int offset = binaryReader.readInt32();
            // Remember where the next encoding record begins, because reading the subtable moves
            // the reader elsewhere.
            int savedPos = (int) binaryReader.getBaseStream().getPosition();
            binaryReader.getBaseStream().setPosition((long) (pos + offset));
            int format = binaryReader.readUInt16();
            // Format values above 6 are followed by an extra 16-bit field, which is read and
            // dropped here before the subtable reads its data.
            if ((format & 0xffff) > 6) {
                binaryReader.readUInt16();
            }
            CmapSubtable cmapSubtable = null;
            // Formats not listed here, and format 4 outside the allowed platform and encoding
            // pairs, leave cmapSubtable null, so the record is skipped.
            switch (format) {
                case 2: {
                    cmapSubtable = new CmapFormat2(platformId, encodingId, this);
                    break;
                }
                case 4: {
                    // && binds tighter than ||, so this accepts platform 0 with any encoding, or
                    // platform 3 with encoding 0 or 1; for example, a format 4 subtable for 3/10
                    // is skipped.
                    if ((platformId & 0xffff) == 0 || (platformId & 0xffff) == 3 && (((encodingId & 0xffff) == 1) || ((encodingId & 0xffff) == 0))) {
                        cmapSubtable = new CmapFormat4(platformId, encodingId, this);
                        break;
                    }
                    break;
                }
                case 6: {
                    cmapSubtable = new CmapFormat6(platformId, encodingId, this);
                    break;
                }
                case 10: {
                    cmapSubtable = new CmapFormat12(platformId, encodingId, this);
                    break;
                }
            }
            if (cmapSubtable != null) {
                cmapSubtable.readData(binaryReader);
                final CmapRecord cmapRecord = new CmapRecord(platformId, encodingId, format & 0xffff, this);
                cmapRecord.subtable = cmapSubtable;
                final String formatKey = this.formatKey(platformId, encodingId);
                // Create the list the first time a key is seen; a second record with the same
                // platform and encoding is appended to the existing list.
                if (!this.subtables.containsKey(formatKey)) {
                    this.subtables.set_Item(formatKey, new List());
                }
                ((List) this.subtables.get_Item(formatKey)).addItem(cmapRecord);
            }
            // Seek back so the next loop pass reads the following encoding record.
            binaryReader.getBaseStream().setPosition(savedPos);
        }
        // If no subtable was recognised at all, construction fails instead of leaving an empty
        // map.
        if (this.subtables.size() == 0) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables stored for one platform and encoding pair in table order, or an empty
     * array when the pair has none.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String formatKey = this.formatKey(platformId, encodingId);
        if (!this.subtables.containsKey(formatKey)) {
            return new CmapSubtable[0];
        }
        CmapRecord[] array = (CmapRecord[]) ((List) this.subtables.get_Item(formatKey)).toArray(new CmapRecord[0]);
        List list = new List();
        for (CmapRecord cmapRecord : array) {
            list.addItem(cmapRecord.subtable);
        }
        return (CmapSubtable[]) list.toArray(new CmapSubtable[0]);
    }

    /**
     * Falls back in three steps: the best subtable, else the first stored one, else an empty
     * CharTable flagged by whether a platform 3, encoding 0 subtable exists.
     */
    public final CharTable getGlyph(HmtxTable hmtxTable) {
        final CmapSubtable bestSubtable = this.getBestSubtable();
        if (bestSubtable != null) {
            return bestSubtable.buildCharMap(hmtxTable);
        }
        final CmapSubtable firstSubtable = this.getFirstSubtable();
        if (firstSubtable != null) {
            return firstSubtable.buildCharMap(hmtxTable);
        }
        return new CharTable(this.hasUnicodeSubtable());
    }

    /**
     * Ranks subtables in one list. Platforms 0 and 2, and platform 3 with encoding 10 or 4, are
     * appended in map key order. Platform 3 with encoding 0 or 1 is put at index 0 and stops both
     * loops, so it always wins. Returns null if nothing qualifies. Example: records 0/3 then 3/1
     * give [3/1, 0/3], so 3/1 is returned.
     */
    public final CmapSubtable getBestSubtable() {
        List<CmapSubtable> list = new List<CmapSubtable>();
        // Set once a platform 3 subtable with encoding 0 or 1 is put first; ends the search.
        boolean found = false;
        Iterator keyIterator = this.subtables.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Iterator recordIterator = ((List) this.subtables.get_Item(key)).iterator();
                try {
                    while (recordIterator.hasNext()) {
                        final CmapSubtable subtable = ((CmapRecord) recordIterator.next()).subtable;
                        switch (subtable.getPlatformId()) {
                            case 2:
                            case 0: {
                                list.addItem(subtable);
                                break;
                            }
                            case 3: {
                                if ((subtable.getEncodingId() & 0xffff) == 0) {
                                    list.insertItem(0, subtable);
                                    found = true;
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xffff) == 1) {
                                    list.insertItem(0, subtable);
                                    found = true;
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xffff) == 10) {
                                    list.addItem(subtable);
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xffff) == 4) {
                                    list.addItem(subtable);
                                    break;
                                }
                                // Other platform 3 encodings are not candidates.
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                } finally {
                    // Iterators that also implement IDisposable are disposed even when the loop
                    // breaks out early.
                    if (ObjectCasts.isDisposable(recordIterator, IDisposable.class)) {
                        ((IDisposable) recordIterator).dispose();
                    }
                }
                if (found) {
                    break;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(keyIterator, IDisposable.class)) {
                ((IDisposable) keyIterator).dispose();
            }
        }
        return (list.size() > 0) ? ((CmapSubtable) list.get_Item(0)) : null;
    }

    /**
     * Returns the first record's subtable from the first non-empty list in map iteration order, or
     * null when there is none.
     */
    public final CmapSubtable getFirstSubtable() {
        Iterator iterator = this.subtables.iterator();
        try {
            while (iterator.hasNext()) {
                final DictionaryEntry dictionaryEntry = (DictionaryEntry) iterator.next();
                if (((List) dictionaryEntry.getValue()).size() == 0) {
                    continue;
                }
                return ((CmapRecord) ((List) dictionaryEntry.getValue()).get_Item(0)).subtable;
            }
            return null;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * True when at least one subtable was stored for platform 3, encoding 0.
     */
    public final boolean hasUnicodeSubtable() {
        return this.getSubtables(3, 0).length > 0;
    }

    private String formatKey(final int platformId, final int encodingId) {
        return StringHelper.format(this.keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * One entry per stored encoding record: the ids and format as read, plus the subtable that the
     * constructor assigns after creating the record.
     */
    private static class CmapRecord
    {
        public int platformId;
        public int encodingId;
        public int format;
        public CmapSubtable subtable;

        public CmapRecord(final int platformId, final int encodingId, final int format, final FontTable fontTable) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new CmapFormat4(platformId, encodingId, fontTable);
        }
    }
}
