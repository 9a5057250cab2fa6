/*
 * Rebuilds a TrueType font file from fontData, which holds a table directory and table bodies,
 * together with hintData and programData, which are used while glyphs are rebuilt. build parses
 * the directory and readTables copies out each table. readTables also re-encodes cvt, VDMX, hmtx,
 * hdmx, loca and glyf, and patches head, maxp, hhea and OS/2 fields from the rebuilt glyph data.
 * orderTables sets a preferred layout order. writeFont places the bodies on four-byte boundaries,
 * writes the header and a tag-sorted directory, and finally stores the whole-file checksum
 * adjustment.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayBox;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TrueTypeFontBuilder {
    private byte[] fontData;
    private byte[] hintData;
    private byte[] programData;

    public TrueTypeFontBuilder(MtxFontParts parts) {
        fontData = ArrayCopies.cloneBytes(parts.fontData);
        hintData = ArrayCopies.cloneBytes(parts.hintData);
        programData = ArrayCopies.cloneBytes(parts.programData);
    }

    public final byte[] build() {
        return writeFont(readTables(new TableDirectory(fontData)));
    }

    private FontTable[] readTables(TableDirectory directory) {
        MaxpTable maxpTable = null;
        HeadTable headTable = null;
        HheaTable hheaTable = null;
        OS2Table2 os2Table = null;
        int hdmxIndex = 0;
        int hmtxIndex = 0;
        int glyfIndex = 0;
        int locaIndex = 0;
        int index = 0;
        // Slots follow directory order: index is the current record's slot, and the glyf, loca,
        // hmtx and hdmx indexes remember slots that are rebuilt after the loop.
        FontTable[] tables = new FontTable[directory.tableCount];
        boolean hasGlyf = false;
        boolean hasHdmx = false;
        boolean hasHmtx = false;
        for (TableRecord record : directory.tables) {
            byte[] tableData = new byte[(int) record.length];
            // Each table body is copied out of fontData using the record's offset and length.
            BlockCopy.blockCopy(ArrayBox.wrap(fontData), (int) record.offset, ArrayBox.wrap(tableData), 0, tableData.length);
            if ("head".equals(record.tag)) {
                headTable = new HeadTable(tableData);
                tables[index] = headTable;
            } else if ("loca".equals(record.tag)) {
                // loca, hdmx, hmtx and glyf only note their slot here, then fall through to the
                // raw-data FontTable below until they are rebuilt.
                locaIndex = index;
            } else if ("cvt ".equals(record.tag)) {
                tables[index] = new FontTable(record.tag, Type2CharStringDecoder.decodeCharStrings(tableData));
            } else if ("maxp".equals(record.tag)) {
                maxpTable = new MaxpTable(tableData);
                tables[index] = maxpTable;
            } else if ("hdmx".equals(record.tag)) {
                hdmxIndex = index;
                hasHdmx = true;
            } else if ("hhea".equals(record.tag)) {
                hheaTable = new HheaTable(tableData);
                tables[index] = hheaTable;
            } else if ("hmtx".equals(record.tag)) {
                hmtxIndex = index;
                hasHmtx = true;
            } else if ("glyf".equals(record.tag)) {
                hasGlyf = true;
                glyfIndex = index;
            } else if ("VDMX".equals(record.tag)) {
                tables[index] = new FontTable(record.tag, VdmxTable.transformVdmx(tableData));
            } else if ("OS/2".equals(record.tag)) {
                os2Table = new OS2Table2(tableData);
                tables[index] = os2Table;
            }
            if (tables[index] == null) {
                tables[index] = new FontTable(record.tag, tableData);
            }
            index++;
        }
        // hmtx is rebuilt first because the hdmx and glyf steps cast its slot to
        // HorizontalMetricsTable; this step needs hhea for the metric count.
        if (hasHmtx) {
            tables[hmtxIndex] = new HorizontalMetricsTable(hheaTable.numberOfHMetrics & 0xFFFF, tables[hmtxIndex].data);
        }
        if (hasHdmx) {
            // Encoding hdmx needs the rebuilt hmtx, the maxp glyph count and the head flags, so
            // those tables must be present.
            tables[hdmxIndex] = new FontTable("hdmx", HdmxTable.encodeHdmx((HorizontalMetricsTable) tables[hmtxIndex], tables[hdmxIndex].data, maxpTable.glyphCount, headTable.flags));
        }
        // A head table is required, since it is dereferenced here whether or not hdmx exists.
        headTable.setIntegerScaling(hasHdmx);
        if (hasGlyf) {
            // Glyphs are rebuilt from the raw glyf bytes, using the maxp glyph count read as
            // unsigned 16 bits; the result supplies the new loca and glyf bodies and the bounds
            // and maxima patched in below.
            GlyphTableReader.GlyphData loadGlyphs = new GlyphTableReader(tables[glyfIndex].data, hintData, programData).loadGlyphs(maxpTable.glyphCount & 0xFFFF, (HorizontalMetricsTable) tables[hmtxIndex]);
            tables[locaIndex] = new FontTable("loca", loadGlyphs.locaTable);
            tables[glyfIndex] = new FontTable("glyf", loadGlyphs.glyphTable);
            // Format 1 marks long loca offsets and 0 short ones, matching how loadGlyphs wrote the
            // loca table.
            headTable.setIndexToLocFormat(loadGlyphs.useLongLoca ? (short) 1 : (short) 0);
            headTable.setXMax(loadGlyphs.xMax);
            headTable.setYMax(loadGlyphs.yMax);
            headTable.setXMin(loadGlyphs.xMin);
            headTable.setYMin(loadGlyphs.yMin);
            maxpTable.setMaxComponentElements(loadGlyphs.maxComponents);
            maxpTable.setMaxSizeOfInstructions(loadGlyphs.maxInstructions);
            hheaTable.setAdvanceWidthMax(loadGlyphs.advanceWidth);
            hheaTable.setMinLeftSideBearing(loadGlyphs.minLsb);
            hheaTable.setMinRightSideBearing(loadGlyphs.minRsb);
            hheaTable.setXMaxExtent(loadGlyphs.maxAdvance);
            // advanceWidthMax is capped at xMax, and a descender below yMin is raised to it: a
            // descender of -300 with yMin -250 becomes -250.
            if (hheaTable.getAdvanceWidthMax() > loadGlyphs.xMax) {
                hheaTable.setAdvanceWidthMax(loadGlyphs.xMax);
            }
            if (hheaTable.getDescender() < loadGlyphs.yMin) {
                hheaTable.setDescender(loadGlyphs.yMin);
            }
        }
        if (os2Table.getTypoLineGap() > 0) {
            os2Table.setTypoLineGap(headTable.getYMin());
        }
        return orderTables(tables);
    }

    private static FontTable[] orderTables(FontTable[] sourceArray) {
        String[] tableOrder = {"head", "hhea", "maxp", "OS/2", "hmtx", "LTSH", "VDMX", "hdmx", "cmap", "fpgm", "prep", "cvt ",
                "loca", "glyf", "kern", "name", "post", "gasp"};
        FontTable[] result = new FontTable[sourceArray.length];
        int count = 0;
        // The first pass takes, for each listed tag, the first source table carrying it; the
        // second pass appends tables whose tag is not yet placed. For example, [glyf, name, head,
        // DSIG] becomes [head, glyf, name, DSIG].
        for (int i = 0; i < tableOrder.length; i++) {
            String tag = tableOrder[i];
            for (int j = 0; j < sourceArray.length; j++) {
                if (StringHelper.equals(sourceArray[j].cell.tag, tag)) {
                    result[count] = sourceArray[j];
                    count++;
                    break;
                }
            }
        }
        for (int i = 0; i < sourceArray.length; i++) {
            String tag = sourceArray[i].cell.tag;
            boolean found = false;
            int i2 = 0;
            while (true) {
                if (i2 >= count) {
                    break;
                } else if (StringHelper.equals(tag, result[i2].cell.tag)) {
                    found = true;
                    break;
                } else {
                    i2++;
                }
            }
            if (!found) {
                result[count] = sourceArray[i];
                count++;
            }
        }
        return result;
    }

    private byte[] writeFont(FontTable[] tables) {
        int hasCff = 0;
        // 12 header bytes plus a 16-byte directory entry per table.
        int totalSize = 12 + (16 * tables.length);
        for (FontTable fontTable : tables) {
            // Each length is rounded up to a multiple of four as (length + 3) & -4, so 13 becomes
            // 16 and 16 stays 16.
            totalSize += (int) (((fontTable.cell.length & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL) - 1 & 0xFFFFFFFFL) & -4;
        }
        byte[] fontBytes = new byte[totalSize];
        int offset = 12 + (16 * tables.length);
        ByteReader byteReader = new ByteReader(fontBytes);
        for (FontTable fontTable2 : tables) {
            if ("CFF ".equals(fontTable2.cell.tag)) {
                hasCff = 1;
            }
            // The offset is stored before the copy, and the checksum is read back from fontBytes
            // at that offset; the new array's zero bytes pad the last partial word.
            fontTable2.cell.offset = offset & 0xFFFFFFFFL;
            byteReader.setPosition(offset);
            BlockCopy.blockCopy(ArrayBox.wrap(fontTable2.data), 0, ArrayBox.wrap(fontBytes), offset, fontTable2.data.length);
            fontTable2.cell.checksum = checksum(byteReader, (int) fontTable2.cell.length);
            offset += (int) (((fontTable2.cell.length & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL) - 1 & 0xFFFFFFFFL) & -4;
        }
        // entrySelector comes from log2 of the table count and searchRange is 2 to that power;
        // with 16 tables this gives searchRange 16 (written as 256), entrySelector 4 and
        // rangeShift 0.
        int entrySelector = ObjectCasts.toUInt16(Double.valueOf(MathHelper.log(tables.length) / MathHelper.log(2)), 14);
        int searchRange = ObjectCasts.toUInt16(Double.valueOf(MathHelper.pow(2d, entrySelector & 0xFFFF)), 14);
        BigEndianWriter bigEndianWriter = new BigEndianWriter(fontBytes);
        bigEndianWriter.writeInt32(hasCff != 0 ? 1330926671 : 65536);
        bigEndianWriter.writeUInt16(tables.length & 0xFFFF);
        bigEndianWriter.writeUInt16(((searchRange & 0xFFFF) * 16) & 0xFFFF);
        bigEndianWriter.writeUInt16(entrySelector);
        bigEndianWriter.writeUInt16(((tables.length - (searchRange & 0xFFFF)) * 16) & 0xFFFF);
        HeadTable headTable = null;
        // Directory entries are written in numeric tag-key order, while the table bodies keep the
        // orderTables layout.
        SortedList sortedList = new SortedList<>();
        for (FontTable fontTable3 : tables) {
            sortedList.addItem(Long.valueOf(TagKeys.keyOf(fontTable3.cell.tag)), fontTable3);
        }
        Iterator iterator = sortedList.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                FontTable fontTable4 = (FontTable) sortedList.get_Item(ObjectCasts.requireNonNull(iterator.next(), long.class).longValue());
                bigEndianWriter.writeUInt32(TagKeys.keyOf(fontTable4.cell.tag));
                bigEndianWriter.writeUInt32(fontTable4.cell.checksum);
                bigEndianWriter.writeUInt32(fontTable4.cell.offset);
                bigEndianWriter.writeUInt32(fontTable4.cell.length);
                // The head table is kept so that its adjustment field can be patched; without one,
                // the offset lookup below throws NullPointerException.
                if ("head".equals(fontTable4.cell.tag)) {
                    headTable = (HeadTable) fontTable4;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // checkSumAdjustment lives 8 bytes into the head table
        bigEndianWriter.setPosition((int) ((headTable.cell.offset & 0xFFFFFFFFL) + 8));
        byteReader.setPosition(0);
        long checksumMagic = 2981146554L;
        // The whole file is summed from position 0, and the stored value is the constant minus
        // that sum, wrapped to 32 bits.
        bigEndianWriter.writeUInt32((checksumMagic - (checksum(byteReader, byteReader.getLength()) & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        return fontBytes;
    }

    /**
     * Sums ceil(i / 4) big-endian 32-bit words from the reader's current position, wrapping modulo
     * 2^32; with i = 13 it reads four words, so the caller must position the reader and the data
     * must be padded.
     */
    private static long checksum(ByteReader byteReader, int i) {
        long uInt32 = 0;
        for (int i2 = 0; i2 < i; i2 += 4) {
            uInt32 = (uInt32 & 0xFFFFFFFFL) + (byteReader.readUInt32() & 0xFFFFFFFFL);
        }
        return uInt32 & 0xFFFFFFFFL;
    }
}
