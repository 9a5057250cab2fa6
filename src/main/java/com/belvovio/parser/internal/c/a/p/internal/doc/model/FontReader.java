/*
 * Builds a FontTableRecord summary from a TrueType/OpenType font, which is laid out as a table
 * directory followed by tables. readFont reads the directory through TableDirectory and
 * TableRecord, then seeks to the OS/2, head and name tables, decodes each with its own nested
 * reader class, and copies selected fields into the record. Name strings with ids 1, 2, 4 and 5
 * from Windows Unicode US-English records are collected as UInt16 arrays and repacked by
 * packUInt16s. Every offset and length is checked against the caller's length, and any
 * out-of-range table or name record makes readFont return null instead of a partial record.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.font.tables.FontTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.ByteArrayStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Holds only static methods and private reader classes; the only shared state is the tableIndex
 * lookup, which is never modified.
 */
public class FontReader {
    /**
     * The switch in readFont handles results 0, 1 and 2 of this lookup as "OS/2", "head" and
     * "name", in the order listed here.
     */
    private static final AttributeNames tableIndex = new AttributeNames("OS/2", "head", "name");

    /**
     * Writes the first size/2 entries of extents through a BinaryWriter and returns the bytes
     * written; extents must hold at least that many entries, and may be null only when size is 0
     * or 1.
     */
    static byte[] packUInt16s(UInt16[] extents, int size) {
        byte[] result;
        ByteArrayStream stream = new ByteArrayStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                // Only the low 16 bits of size count, and the integer division drops an odd
                // remainder: for example, size 7 writes 3 values and size 0 writes none.
                long boxedData = ((size & 0xffff) / 2);
                for (int i = 0; i < boxedData; i++) {
                    writer.write(UInt16.unbox(extents[i]));
                }
                // The bytes are taken before either finally block disposes the writer or the
                // stream it wraps.
                result = stream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
        return result;

    }

    /**
     * Expects the stream to begin at the table directory, because the directory is read from the
     * current position while every table is reached by an absolute seek; returns null when any
     * checked offset or length lies beyond length.
     */
    public static FontTableRecord readFont(Stream stream, long length) {
        long align = length;
        FontTableRecord record = new FontTableRecord();
        // dataLength keeps the caller's length; baseOffset and flags are fixed values that do not
        // depend on the font.
        record.dataLength = align;
        record.baseOffset = 0x20001L;
        record.flags = 0;
        // Twelve bytes is the size of the directory header that TableDirectory.read consumes
        // before its table records.
        if ((align & 0xffffffffL) < 12) {
            return null;
        }
        TableDirectory table = new TableDirectory();
        table.read(stream);

        // Each table record takes 16 bytes after the 12-byte header, so a font with 10 tables
        // needs a length of at least 172.
        if ((align & 0xffffffffL) < 12 + (UInt16.unbox(table.numTables) * 16)) {
            return null;
        }
        // Only the OS/2 case sets flag, and only the head case sets hasHeadOS2; both feed the
        // early exit below.
        boolean flag = false;
        boolean hasHeadOS2 = false;
        boolean hasName = false;
        // Each name id has an array and length pair that stays null and 0 when no matching record
        // is found, which packUInt16s turns into an empty result.
        UInt16[] earnedSpout = null;
        int limits = 0;
        UInt16[] dailyMotion = null;
        int styleNameLength = 0;
        UInt16[] nameData4 = null;
        int nameLength4 = 0;
        UInt16[] buff = null;
        int versionNameLength = 0;
        for (int i = 0; i < UInt16.unbox(table.numTables); i++) {
            long offset = ReversedInt32.unbox(table.tables[i].offset);
            long tableLength = ReversedInt32.unbox(table.tables[i].length);
            // Masked values are compared as longs, so offset plus tableLength cannot wrap around
            // even when both are near the 32-bit limit.
            if (((align & 0xffffffffL) < (offset & 0xffffffffL)) || ((align & 0xffffffffL) < (tableLength & 0xffffffffL))
                    || ((align & 0xffffffffL) < ((offset & 0xffffffffL) + (tableLength & 0xffffffffL)))) {
                return null;
            }
            // The four tag bytes are decoded as ASCII and compared with the names in tableIndex;
            // other tags match no case, so those tables are only bounds-checked.
            String str = EncodingHelper.getAscii().getString(ReversedInt32.toBytes(table.tables[i].tag));
            switch (tableIndex.indexOf(str)) {
                case 0: {
                    // 96 bytes covers the 92 bytes of fixed-width fields that Os2Table.read
                    // consumes, plus its four achVendId characters.
                    if ((align & 0xffffffffL) < ((offset & 0xffffffffL) + 96)) {
                        return null;
                    }
                    flag = true;
                    Os2Table os2Table = new Os2Table();
                    // Origin 0 seeks from the start of the stream, so the order of the directory
                    // entries does not affect which bytes are read.
                    stream.seek(offset & 0xffffffffL, 0);
                    os2Table.read(stream);
                    record.headBytes = new byte[10];
                    for (int n = 0; n < 10; n++) {
                        record.headBytes[n] = os2Table.panose[n];
                    }
                    // Only bit 0 of fsSelection is kept, so styleFlag is always 0 or 1.
                    record.styleFlag = (byte) (UInt16.unbox(os2Table.fsSelection) & 1);
                    // usWeightClass is stored into fontRevision as it stands; unitsPerEm is set to
                    // 0 rather than read from the font.
                    record.fontRevision = UInt16.unbox(os2Table.usWeightClass);
                    record.unitsPerEm = 0;
                    record.metrics = new long[4];
                    for (int n = 0; n < 4; n++) {
                        record.metrics[n] = ReversedInt32.unbox(os2Table.ulUnicodeRange[n]);
                    }
                    record.rangeValues = new long[2];
                    for (int n = 0; n < 2; n++) {
                        record.rangeValues[n] = ReversedInt32.unbox(os2Table.ulCodePageRange[n]);
                    }
                    break;
                }
                case 1: {
                    // 54 bytes is exactly what HeadTable.read consumes; a shorter head table makes
                    // the whole call return null.
                    if ((align & 0xffffffffL) >= ((offset & 0xffffffffL) + 54)) {
                        hasHeadOS2 = true;
                        HeadTable headTable = new HeadTable();
                        stream.seek(offset & 0xffffffffL, 0);
                        headTable.read(stream);
                        // checksumAdjustment is the only head field copied into the record.
                        record.tableChecksum = ReversedInt32.unbox(headTable.checksumAdjustment);
                        break;
                    }
                    return null;
                }
                case 2: {
                    // The six bytes are the format, count and stringOffset fields of the name
                    // header.
                    if ((align & 0xffffffffL) < ((offset & 0xffffffffL) + 6)) {
                        return null;
                    }
                    hasName = true;
                    NameTable nameTable = new NameTable();
                    stream.seek(offset & 0xffffffffL, 0);
                    // Reads the header and all count records of 12 bytes each before any record is
                    // checked below.
                    nameTable.read(stream);
                    for (int j = 0; j < UInt16.unbox(nameTable.count); j++) {
                        // Record j ends at offset + 6 + 12 * (j + 1); for j = 0 that is offset +
                        // 18.
                        if ((align & 0xffffffffL) < (((offset & 0xffffffffL) + 6) + ((12 * (j + 1))))) {
                            return null;
                        }
                        // Windows platform, Unicode BMP encoding, US English
                        if ((UInt16.unbox(nameTable.records[j].platformId) == 3) && (UInt16.unbox(nameTable.records[j].encodingId) == 1) && (UInt16.unbox(nameTable.records[j].languageId) == 0x409)) {
                            // A string starts at the table offset plus the header's stringOffset
                            // plus the record's own offset, and must end within length.
                            if ((align & 0xffffffffL) < (((offset & 0xffffffffL) + UInt16.unbox(nameTable.stringOffset)) + UInt16.unbox(nameTable.records[j].offset)) + UInt16.unbox(nameTable.records[j].length)) {
                                return null;
                            }
                            // val is the record's length field, used as both the array size and
                            // the number of UInt16 reads.
                            int val = UInt16.unbox(nameTable.records[j].length);
                            stream.seek(((offset & 0xffffffffL) + UInt16.unbox(nameTable.stringOffset)) + UInt16.unbox(nameTable.records[j].offset), 0);
                            BinaryReader reader = new BinaryReader(stream);
                            // Elements not read below keep the array's default values
                            UInt16[] destinationArray = (UInt16[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.typeOf(UInt16.class),
                                    val & 0xffff));
                            // A read happens only while at least two bytes remain in the stream,
                            // so it never runs past its end; unread elements keep their defaults.
                            for (int k = 0; k < (val & 0xffff); k++) {
                                if ((reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) >= 2) {
                                    destinationArray[k] = UInt16.valueOf(reader.readUInt16());
                                }
                            }
                            // Maps name id 1, 2, 4 and 5 to its own slot; a later matching record
                            // with the same id overwrites an earlier one, and strings with other
                            // ids are read and discarded.
                            switch (UInt16.unbox(nameTable.records[j].nameId)) {
                                case 1: {
                                    limits = val;
                                    earnedSpout = destinationArray;
                                    // Nothing follows the switch in the loop body, so continue
                                    // moves straight to the next name record.
                                    continue;
                                }
                                case 2: {
                                    styleNameLength = val;
                                    dailyMotion = destinationArray;
                                    continue;
                                }
                                case 4: {
                                    nameLength4 = val;
                                    nameData4 = destinationArray;
                                    continue;
                                }
                                case 5: {
                                    versionNameLength = val;
                                    buff = destinationArray;
                                    continue;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Once OS/2, head and name have all been seen, the remaining directory entries are
            // neither bounds-checked nor read.
            if (flag && hasHeadOS2 && hasName) {
                break;
            }
        }
        // charset, pixelSize, extraValues and nameOffset1 get fixed values that do not depend on
        // the font.
        record.charset = 1;
        record.pixelSize = 0x504c;
        record.extraValues = new long[4];
        record.extraValues[0] = 0;
        record.extraValues[1] = 0;
        record.extraValues[2] = 0;
        record.extraValues[3] = 0;
        record.nameOffset1 = 0;
        // Slot 3 takes the name id 5 data and slot 4 takes the name id 4 data; an id that was
        // never found gives length 0 and an empty byte array.
        record.nameLength1 = limits;
        record.nameData1 = packUInt16s(earnedSpout, limits);
        record.nameLength2 = styleNameLength;
        record.nameData2 = packUInt16s(dailyMotion, styleNameLength);
        record.nameLength3 = versionNameLength;
        record.nameData3 = packUInt16s(buff, versionNameLength);
        record.nameLength4 = nameLength4;
        record.nameData4 = packUInt16s(nameData4, nameLength4);
        // Adds 100, the four 16-bit name lengths and the 32-bit font length; for example, lengths
        // 10, 14, 20 and 8 with a length of 5000 give 5152.
        record.totalSize = ((100 + (limits & 0xffff)) + (styleNameLength & 0xffff)) + (versionNameLength & 0xffff) + (nameLength4 & 0xffff) + (align & 0xffffffffL);
        // A missing OS/2, head or name table does not make the result null; the fields that table
        // would set are simply not assigned here.
        return record;
    }

    /**
     * Mirrors the head table field by field so that read consumes exactly 54 bytes: four 32-bit
     * values, two 16-bit values, two pairs of 32-bit dates and nine more 16-bit values.
     */
    private static class HeadTable {
        private long version;
        private long fontRevision;
        public ReversedInt32 checksumAdjustment = new ReversedInt32();
        private ReversedInt32 magicNumber = new ReversedInt32();
        private UInt16 flags = new UInt16();
        private UInt16 unitsPerEm = new UInt16();
        private final long[] created = new long[2];
        private final long[] modified = new long[2];
        private UInt16 xMin = new UInt16();
        private UInt16 yMin = new UInt16();
        private UInt16 xMax = new UInt16();
        private UInt16 yMax = new UInt16();
        private UInt16 macStyle = new UInt16();
        private UInt16 lowestRecPpem = new UInt16();
        private UInt16 fontDirectionHint = new UInt16();
        private UInt16 indexToLocFormat = new UInt16();
        private UInt16 glyphDataFormat = new UInt16();

        /**
         * Fields are read in layout order, so reordering these statements would shift every later
         * field.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.version = reader.readUInt32();
            this.fontRevision = reader.readUInt32();
            this.checksumAdjustment = ReversedInt32.valueOf(reader.readUInt32());
            this.magicNumber = ReversedInt32.valueOf(reader.readUInt32());
            this.flags = UInt16.valueOf(reader.readUInt16());
            this.unitsPerEm = UInt16.valueOf(reader.readUInt16());
            for (int i = 0; i < 2; i++) {
                this.created[i] = reader.readUInt32();
            }
            for (int j = 0; j < 2; j++) {
                this.modified[j] = reader.readUInt32();
            }
            this.xMin = UInt16.valueOf(reader.readUInt16());
            this.yMin = UInt16.valueOf(reader.readUInt16());
            this.xMax = UInt16.valueOf(reader.readUInt16());
            this.yMax = UInt16.valueOf(reader.readUInt16());
            this.macStyle = UInt16.valueOf(reader.readUInt16());
            this.lowestRecPpem = UInt16.valueOf(reader.readUInt16());
            this.fontDirectionHint = UInt16.valueOf(reader.readUInt16());
            this.indexToLocFormat = UInt16.valueOf(reader.readUInt16());
            this.glyphDataFormat = UInt16.valueOf(reader.readUInt16());
        }
    }

    /**
     * Mirrors one 12-byte name record made of six 16-bit fields; offset is relative to the string
     * area that NameTable.stringOffset points to.
     */
    private static class NameRecord {
        public UInt16 platformId = new UInt16();
        public UInt16 encodingId = new UInt16();
        public UInt16 languageId = new UInt16();
        public UInt16 nameId = new UInt16();
        public UInt16 length = new UInt16();
        public UInt16 offset = new UInt16();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.platformId = UInt16.valueOf(reader.readUInt16());
            this.encodingId = UInt16.valueOf(reader.readUInt16());
            this.languageId = UInt16.valueOf(reader.readUInt16());
            this.nameId = UInt16.valueOf(reader.readUInt16());
            this.length = UInt16.valueOf(reader.readUInt16());
            this.offset = UInt16.valueOf(reader.readUInt16());
        }
    }

    /**
     * Mirrors the name table header plus its records; the string data itself is read by readFont,
     * not here.
     */
    private static class NameTable {
        public UInt16 format = new UInt16();
        public UInt16 count = new UInt16();
        public UInt16 stringOffset = new UInt16();
        public NameRecord[] records;

        /**
         * Consumes 6 + 12 * count bytes; a count of 0 leaves records as an empty array.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.format = UInt16.valueOf(reader.readUInt16());
            this.count = UInt16.valueOf(reader.readUInt16());
            this.stringOffset = UInt16.valueOf(reader.readUInt16());
            this.records = new NameRecord[UInt16.unbox(this.count)];
            for (int i = 0; i < UInt16.unbox(this.count); i++) {
                NameRecord record = new NameRecord();
                record.read(stream);
                this.records[i] = record;
            }
        }
    }

    /**
     * Mirrors the OS/2 table in layout order; readFont uses only the public panose,
     * ulUnicodeRange, ulCodePageRange, usWeightClass and fsSelection fields.
     */
    private static class Os2Table {
        private UInt16 version = new UInt16();
        private UInt16 xAvgCharWidth = new UInt16();
        public UInt16 usWeightClass = new UInt16();
        private UInt16 usWidthClass = new UInt16();
        private UInt16 fsType = new UInt16();
        private UInt16 ySubscriptXSize = new UInt16();
        private UInt16 ySubscriptYSize = new UInt16();
        private UInt16 ySubscriptXOffset = new UInt16();
        private UInt16 ySubscriptYOffset = new UInt16();
        private UInt16 ySuperscriptXSize = new UInt16();
        private UInt16 ySuperscriptYSize = new UInt16();
        private UInt16 ySuperscriptXOffset = new UInt16();
        private UInt16 ySuperscriptYOffset = new UInt16();
        private UInt16 yStrikeoutSize = new UInt16();
        private UInt16 yStrikeoutPosition = new UInt16();
        private UInt16 sFamilyClass = new UInt16();
        public byte[] panose = new byte[10];
        /**
         * Fixed at four elements, which read fills in place, so the array reference never changes.
         */
        public final ReversedInt32[] ulUnicodeRange = (ReversedInt32[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.typeOf(ReversedInt32.class),
                4));
        private char[] achVendId = new char[4];
        public UInt16 fsSelection = new UInt16();
        private UInt16 usFirstCharIndex = new UInt16();
        private UInt16 usLastCharIndex = new UInt16();
        private UInt16 sTypoAscender = new UInt16();
        private UInt16 sTypoDescender = new UInt16();
        private UInt16 sTypoLineGap = new UInt16();
        private UInt16 usWinAscent = new UInt16();
        private UInt16 usWinDescent = new UInt16();
        public final ReversedInt32[] ulCodePageRange = (ReversedInt32[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.typeOf(ReversedInt32.class),
                2));
        private UInt16 sxHeight = new UInt16();
        private UInt16 sCapHeight = new UInt16();
        private UInt16 usDefaultChar = new UInt16();
        private UInt16 usBreakChar = new UInt16();
        private UInt16 usMaxContext = new UInt16();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.version = UInt16.valueOf(reader.readUInt16());
            this.xAvgCharWidth = UInt16.valueOf(reader.readUInt16());
            this.usWeightClass = UInt16.valueOf(reader.readUInt16());
            this.usWidthClass = UInt16.valueOf(reader.readUInt16());
            this.fsType = UInt16.valueOf(reader.readUInt16());
            this.ySubscriptXSize = UInt16.valueOf(reader.readUInt16());
            this.ySubscriptYSize = UInt16.valueOf(reader.readUInt16());
            this.ySubscriptXOffset = UInt16.valueOf(reader.readUInt16());
            this.ySubscriptYOffset = UInt16.valueOf(reader.readUInt16());
            this.ySuperscriptXSize = UInt16.valueOf(reader.readUInt16());
            this.ySuperscriptYSize = UInt16.valueOf(reader.readUInt16());
            this.ySuperscriptXOffset = UInt16.valueOf(reader.readUInt16());
            this.ySuperscriptYOffset = UInt16.valueOf(reader.readUInt16());
            this.yStrikeoutSize = UInt16.valueOf(reader.readUInt16());
            this.yStrikeoutPosition = UInt16.valueOf(reader.readUInt16());
            this.sFamilyClass = UInt16.valueOf(reader.readUInt16());
            // The array returned by readBytes replaces the initial ten-byte array.
            this.panose = reader.readBytes(10);
            for (int i = 0; i < 4; i++) {
                this.ulUnicodeRange[i] = ReversedInt32.valueOf(reader.readUInt32());
            }
            this.achVendId = reader.readChars(4);
            this.fsSelection = UInt16.valueOf(reader.readUInt16());
            this.usFirstCharIndex = UInt16.valueOf(reader.readUInt16());
            this.usLastCharIndex = UInt16.valueOf(reader.readUInt16());
            this.sTypoAscender = UInt16.valueOf(reader.readUInt16());
            this.sTypoDescender = UInt16.valueOf(reader.readUInt16());
            this.sTypoLineGap = UInt16.valueOf(reader.readUInt16());
            this.usWinAscent = UInt16.valueOf(reader.readUInt16());
            this.usWinDescent = UInt16.valueOf(reader.readUInt16());
            for (int j = 0; j < 2; j++) {
                this.ulCodePageRange[j] = ReversedInt32.valueOf(reader.readUInt32());
            }
            this.sxHeight = UInt16.valueOf(reader.readUInt16());
            this.sCapHeight = UInt16.valueOf(reader.readUInt16());
            this.usDefaultChar = UInt16.valueOf(reader.readUInt16());
            this.usBreakChar = UInt16.valueOf(reader.readUInt16());
            this.usMaxContext = UInt16.valueOf(reader.readUInt16());
        }
    }

    /**
     * Mirrors the font header: a 32-bit version, four 16-bit fields, then numTables table records.
     */
    private static class TableDirectory {
        private long sfntVersion;
        public UInt16 numTables = new UInt16();
        private UInt16 searchRange = new UInt16();
        private UInt16 entrySelector = new UInt16();
        private UInt16 rangeShift = new UInt16();
        public TableRecord[] tables;

        /**
         * Consumes 12 + 16 * numTables bytes from the current stream position.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.sfntVersion = reader.readUInt32();
            this.numTables = UInt16.valueOf(reader.readUInt16());
            this.searchRange = UInt16.valueOf(reader.readUInt16());
            this.entrySelector = UInt16.valueOf(reader.readUInt16());
            this.rangeShift = UInt16.valueOf(reader.readUInt16());
            this.tables = new TableRecord[UInt16.unbox(this.numTables)];
            for (int i = 0; i < UInt16.unbox(this.numTables); i++) {
                TableRecord record = new TableRecord();
                record.read(stream);
                this.tables[i] = record;
            }
        }
    }

    /**
     * Mirrors one 16-byte directory entry; readFont uses tag, offset and length, and the checksum
     * is only read.
     */
    private static class TableRecord {
        public ReversedInt32 tag = new ReversedInt32();
        private ReversedInt32 checksum = new ReversedInt32();
        public ReversedInt32 offset = new ReversedInt32();
        public ReversedInt32 length = new ReversedInt32();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.tag = ReversedInt32.valueOf(reader.readUInt32());
            this.checksum = ReversedInt32.valueOf(reader.readUInt32());
            this.offset = ReversedInt32.valueOf(reader.readUInt32());
            this.length = ReversedInt32.valueOf(reader.readUInt32());
        }
    }
}
