/*
 * Reads a TrueType table directory, finds the table tagged "name", and gathers the strings of
 * records with name IDs 4 and 6, keyed by language ID, into a FontDefinition. parse stores the
 * context in a field that readNameTable reads, and returns the definition that readNameTable
 * leaves in the stream field. Only records whose platform ID equals the current platform's ID
 * yield text. readNameRecord jumps to each string and back, so the walk over records resumes where
 * it stopped.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TrueTypeFontParser {
    private FormatContext font;
    private FontDefinition stream;

    /**
     * If the stream ends early and the OS version is 1, this returns the stream field as it
     * stands, which is null when no earlier call set it.
     */
    public final FontDefinition parse(FormatContext font) {
        try {
            this.font = font;
            initialize();

            readNameTable();
        } catch (EndOfStreamException endOfStream) {
            // An unexpected end of stream is ignored only when the OS version is 1
            if (PlatformInfo.current().getOsVersion() != 1) {
                throw new FontParseException("Unexpected font parsing exception", endOfStream);
            }
        } catch (ParserStateException ex) {
            // Sits before the RuntimeException clause, so this exception reaches the caller
            // without being wrapped.
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParseException("Unexpected font parsing exception", ex);
        }
        return this.stream;
    }

    private void initialize() {
    }

    private void readNameTable() {

        long nameTableOffset;
        int familyNameID = 4;
        int providerNameID = 6;
        BigEndianGlyphReader sr = new BigEndianGlyphReader(this.font);
        try {
            FontStreamReader tableDirectory = FontStreamReader.create();
            // The offset table header is a 32-bit value followed by four 16-bit fields, which
            // TableDirectory holds, including the table count used below.
            sr.seek(font.getTableOffset());
            tableDirectory.setDirectory(new TableDirectory(
                    sr.readUInt32(),
                    sr.readUnsignedShort(),
                    sr.readUnsignedShort(),
                    sr.readUnsignedShort(),
                    sr.readUnsignedShort()
            ));

            Hashtable familyNames = new Hashtable();
            Hashtable providerNames = new Hashtable();
            // Each directory entry is 16 bytes (tag, checksum, offset, length), all read in order
            // so the reader lands on the next entry.
            for (int i = 0; i < ObjectCasts.toUInt16(tableDirectory.getDirectory().getNumTables(), 8); ++i) {
                String tagName = sr.readAsciiString(4);
                sr.readUInt32(); // checkSum
                nameTableOffset = sr.readUInt32();
                sr.readUInt32(); // length
                // The tag is normalized and trimmed of surrounding whitespace before it is
                // compared.
                if (!ENGLISH_NAME_TABLE_TAG.equals(StringHelper.trim(StringHelper.normalize(tagName)))) {
                    continue;
                }

                // Jumping into the name table leaves the directory, so the loop must stop after
                // this table.
                sr.seek(ObjectCasts.toUInt32(nameTableOffset, 10));
                sr.readUnsignedShort(); // format selector
                int numNameRecords = sr.readUnsignedShort();
                // The name table header holds the format, the record count and the offset of
                // string storage from the table start.
                int startOffsetStringStorage = sr.readUnsignedShort();
                // Each pass reads one 12-byte record, and the count falls to zero, so a count of 0
                // reads no records.
                for (; ObjectCasts.toUInt16(numNameRecords, 8) > 0; numNameRecords--) {
                    int pid = sr.readUnsignedShort();
                    int eid = sr.readUnsignedShort();
                    int lid = sr.readUnsignedShort();
                    int nid = sr.readUnsignedShort();
                    int recordLength = ObjectCasts.toInt32(sr.readUnsignedShort(), 8);
                    int recordOffsetString = ObjectCasts.toInt32(sr.readUnsignedShort(), 8);
                    if (ObjectCasts.toUInt16(nid, 8) == ObjectCasts.toUInt16(familyNameID, 8)) {
                        String familyName = readNameRecord(sr, nameTableOffset, pid, lid, eid, startOffsetStringStorage, recordOffsetString, recordLength);
                        // The first non-empty string per language ID wins and later duplicates are
                        // dropped; records from other platforms come back empty and are skipped.
                        if (!StringHelper.isNullOrEmpty(familyName) && !familyNames.containsKey(lid)) {
                            familyNames.addItem(lid, familyName);
                        }
                    } else if (ObjectCasts.toUInt16(nid, 8) == ObjectCasts.toUInt16(providerNameID, 8)) {
                        String provider = readNameRecord(sr, nameTableOffset, pid, lid, eid, startOffsetStringStorage, recordOffsetString, recordLength);
                        if (!StringHelper.isNullOrEmpty(provider) && !providerNames.containsKey(lid)) {
                            providerNames.addItem(lid, provider);
                        }
                    }
                }// read name records
                // Only the first name table is read; if none is found, both maps stay empty and
                // the definition gets empty lists.
                break;
            }// search the table directory for the name table

            PointElement familyResult = new PointElement();
            PointElement providerResult = new PointElement();
            Iterator familyKeys = familyNames.getKeys().iterator();
            try {
                while (familyKeys.hasNext()) {
                    int key = ObjectCasts.unbox(familyKeys.next(), int.class).intValue();
                    // Each language ID adds one entry that pairs the name with that ID, in the
                    // hashtable's key order.
                    familyResult.add((String) familyNames.get_Item(key), ObjectCasts.toInt32(key, 8));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(familyKeys, IDisposable.class)) {
                    ((IDisposable) familyKeys).dispose();
                }
            }

            Iterator providerKeys = providerNames.getKeys().iterator();
            try {
                while (providerKeys.hasNext()) {
                    int key = ObjectCasts.unbox(providerKeys.next(), int.class).intValue();
                    providerResult.add((String) providerNames.get_Item(key), ObjectCasts.toInt32(key, 8));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(providerKeys, IDisposable.class)) {
                    ((IDisposable) providerKeys).dispose();
                }
            }
            // Built even when no name table matched.
            this.stream = new FontDefinition(familyResult, providerResult, 0, new FontSource2(this.font));
            return;
        } finally {
            // Disposes the reader on every exit, including the exceptions that parse then handles.
            if (sr != null) {
                sr.dispose();
            }
        }
    }

    /**
     * Returns an empty string unless pid equals the current platform's ID. Otherwise it picks a
     * charset from the platform and encoding IDs, reads recordLength bytes from string storage,
     * and restores the position.
     */
    private static String readNameRecord(BigEndianGlyphReader sr, long nameTableOffset, int pid, int lid, int eid, int startOffsetStringStorage, int recordOffsetString, int recordLength) {
        String name = StringHelper.EMPTY;
        if (ObjectCasts.toInt32(pid, 8) == PlatformInfo.current().getPlatformId()) {
            long prevPos = sr.getPosition();
            String encoding = UNKNOWN_CHARSET;
            // Platforms 0 and 3 read UTF-16BE and platform 1 keeps ISO-8859-1. Platform 2 picks by
            // encoding ID, and any unmatched ID keeps ISO-8859-1.
            if (ObjectCasts.toUInt16(pid, 8) == 0) {
                encoding = UNICODE_CHARSET;
            } else if (ObjectCasts.toUInt16(pid, 8) == 1) {
                // platform 1 keeps the default encoding
            } else if (ObjectCasts.toUInt16(pid, 8) == 3) {
                encoding = UNICODE_CHARSET;
            } else if (ObjectCasts.toUInt16(pid, 8) == 2) {
                if (ObjectCasts.toUInt16(eid, 8) == 0) {
                    encoding = "us-ascii";
                } else if (ObjectCasts.toUInt16(eid, 8) == 1) {
                    encoding = "ISO-10646-UCS-2";
                } else if (ObjectCasts.toUInt16(eid, 8) == 2) {
                    encoding = UNKNOWN_CHARSET;
                }
            }

            // The string address is the table offset plus the storage offset plus the record
            // offset; for example 1000 + 54 + 10 gives 1064.
            sr.seek(ObjectCasts.toInt64(ObjectCasts.toUInt32(ObjectCasts.toInt64(nameTableOffset, 10) + ObjectCasts.toInt64(startOffsetStringStorage, 8), 10) + recordOffsetString, 11));
            name = sr.readStringOptional(recordLength, encoding, true);
            // Restoring the position lets the caller read the next record header straight after
            // this one.
            sr.seek(prevPos);
        }

        return name;
    }

    /**
     * Compared with each directory tag after normalizing and trimming.
     */
    private static final String ENGLISH_NAME_TABLE_TAG = "name";
    private static final String UNKNOWN_CHARSET = "ISO-8859-1";
    private static final String UNICODE_CHARSET = "utf-16be";
}
