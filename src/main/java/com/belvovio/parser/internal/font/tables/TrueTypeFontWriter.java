/*
 * Serializes a font into one buffer made of a variable-length header followed by the font data,
 * and records the header's values in a FontTableRecord. writeFont serializes the font big-endian,
 * optionally replaces that data with FontCompressor output, and sizes the buffer with computeSize.
 * It then writes each field in sequence through the private helpers, each returning how far it
 * advanced, so position always holds the next free offset. Header values come from the font's OS2,
 * head and name tables, which the casts require to be present with those types.
 */
package com.belvovio.parser.internal.font.tables;

import com.belvovio.parser.internal.c.a.p.internal.buffers.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Font;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontSerializer;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.HeadTable;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.NameTable;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

public class TrueTypeFontWriter {
    private FontSerializer serializer;
    /**
     * When true, writeFont sets compressedFlag in the flags field and stores the compressor's
     * output instead of the serialized font.
     */
    private boolean compact;
    private static long padding = 0;
    private static short zeroShort = 0;
    private static long fontVersion = 131074;
    private static short magicNumber = 20556;
    private static long flags = 0;
    private static long compressedFlag = 4;
    private static byte unitFlag = 1;
    private static long tableMagic = 1346851650;

    public TrueTypeFontWriter() {
        this.serializer = FontSerializer.getInstance();
        this.compact = false;
    }

    public TrueTypeFontWriter(boolean compact) {
        this.serializer = FontSerializer.getInstance();
        this.compact = compact;
    }

    /**
     * records is an output parameter: element 0 is replaced with a fresh FontTableRecord, so the
     * array needs at least one slot. The returned list holds the whole image, header plus data.
     */
    public DxfValueList writeFont(Font font, FontTableRecord[] records) {
        byte[] compressedData;
        records[0] = new FontTableRecord();
        BinaryStreamWriter writer = new BinaryStreamWriter(new MemoryStream2());
        writer.setBigEndian(true);
        this.serializer.serialize(font, writer);
        byte[] fontData = ((MemoryStream2) writer.getBaseStream()).toArray();
        NameTable cmap = (NameTable) font.getTable(BrowsingContext.NAME_TABLE);
        // Each entry's 16-bit units are swapped before use, and a null entry ends up written as a
        // zero length prefix with no bytes.
        byte[] nameData1 = swapByteOrder(cmap.getEntryBytes(3, 1, 1033, 1));
        byte[] nameData2 = swapByteOrder(cmap.getEntryBytes(3, 1, 1033, 2));
        byte[] nameData3 = swapByteOrder(cmap.getEntryBytes(3, 1, 1033, 5));
        byte[] nameData4 = swapByteOrder(cmap.getEntryBytes(3, 1, 1033, 4));
        long tableFlags = flags;
        if (this.compact) {
            tableFlags |= compressedFlag;
            compressedData = new FontCompressor().compress(font);
            fontData = compressedData;
        }
        // createWriter is given labelSize up front, and the first field written is that same
        // total, so the size must be computed before any writing.
        long labelSize = computeSize(nameData1.length, nameData2.length, nameData3.length, nameData4.length, fontData.length);
        DxfValueList label2 = createWriter((int) labelSize);
        buildParagraphIcon header = (buildParagraphIcon) font.getTable(BrowsingContext.OS2_TABLE);
        int position = 0;
        position += label2.writeLong(position, labelSize);
        records[0].totalSize = labelSize;
        position += label2.writeLong(position, (long) fontData.length);
        records[0].dataLength = fontData.length;
        position += label2.writeLong(position, fontVersion);
        records[0].baseOffset = fontVersion;
        position += label2.writeLong(position, tableFlags);
        records[0].flags = tableFlags;
        position += writeTableBytes(position, header, label2);
        records[0].headBytes = header.getHeadBytes();
        position += label2.writeByte(position, unitFlag);
        records[0].unitFlag = unitFlag;
        // Only the lowest bit of the style flags is kept, in both the buffer and the record.
        position += label2.writeByte(position, (byte) (header.getStyleFlags() & 1));
        records[0].styleFlag = (byte) (header.getStyleFlags() & 1);
        position += label2.writeLong(position, (long) header.getFontRevision());
        records[0].fontRevision = header.getFontRevision();
        // The cast writes only the low 16 bits of unitsPerEm into the buffer, while the record
        // keeps the full int.
        position += label2.writeShort(position, (short) header.getUnitsPerEm());
        records[0].unitsPerEm = header.getUnitsPerEm();
        position += label2.writeShort(position, magicNumber);
        position += writeLongFields(position, header, label2);
        records[0].metrics = new long[]{header.getMetric1(), header.getMetric2(), header.getMetric3(), header.getMetric4()};
        position += writeRangeFields(position, header, label2);
        records[0].rangeValues = new long[]{header.getRangeValue1(), header.getRangeValue2()};
        HeadTable headTable = (HeadTable) font.getTable(BrowsingContext.HEAD_TABLE);
        position += label2.writeLong(position, headTable.getChecksum());
        records[0].tableChecksum = headTable.getChecksum();
        position += writePadding(position, label2);
        position += writeZeroShort(position, label2);
        // Each name string is preceded by a zero short and written with a 16-bit length prefix.
        // The record stores 0 as the offset and the full array length as the length.
        records[0].nameOffset1 = zeroShort;
        position += writeSizedBytes(position, nameData1, label2);
        records[0].nameLength1 = nameData1.length;
        records[0].nameData1 = nameData1;
        position += writeZeroShort(position, label2);
        records[0].nameOffset2 = zeroShort;
        position += writeSizedBytes(position, nameData2, label2);
        records[0].nameLength2 = nameData2.length;
        records[0].nameData2 = nameData2;
        position += writeZeroShort(position, label2);
        records[0].nameOffset3 = zeroShort;
        position += writeSizedBytes(position, nameData3, label2);
        records[0].nameLength3 = nameData3.length;
        records[0].nameData3 = nameData3;
        position += writeZeroShort(position, label2);
        records[0].nameOffset4 = zeroShort;
        position += writeSizedBytes(position, nameData4, label2);
        records[0].nameLength4 = nameData4.length;
        records[0].nameData4 = nameData4;
        position += writeZeroShort(position, label2);
        records[0].padOffset = zeroShort;
        position += writeZeroShort(position, label2);
        records[0].padValue = zeroShort;
        // Newer header versions carry an extra 20-byte block
        if (fontVersion > 131073) {
            position += label2.writeLong(position, tableMagic);
            position += label2.writeLong(position, 0L);
            position += writeZeroShort(position, label2);
            position += writeZeroShort(position, label2);
            position += label2.writeLong(position, 0L);
            position += label2.writeLong(position, 0L);
        }
        // The font data is written last, after every header field; computeSize counted its full
        // length.
        label2.writeBytes(position, fontData, 0, fontData.length);
        return label2;
    }

    private static long computeSize(int nameSize1, int nameSize2, int nameSize3, int nameSize4, int dataSize) {
        // The base 100 bytes must cover every fixed-width field writeFont emits, including the
        // head bytes, so adding such a field there without raising this base leaves the buffer too
        // small. Variable parts add their lengths: names of 10, 12, 8 and 20 bytes plus 1000 data
        // bytes give 100 + 1050 + 20 = 1170.
        long size = 100L;
        size += (long) nameSize1 * (long) 1;
        size += (long) nameSize2 * (long) 1;
        size += (long) nameSize3 * (long) 1;
        size += (long) nameSize4 * (long) 1;
        size += (long) dataSize * (long) 1;
        if (fontVersion > 131073) {
            size += 20L;
        }
        return size;
    }

    private static int writeTableBytes(int position, buildParagraphIcon header, DxfValueList writer) {
        byte[] headBytes = header.getHeadBytes();
        return writer.writeBytes(position, headBytes, 0, headBytes.length);
    }

    private static int writePadding(int position, DxfValueList writer) {
        int start = position;
        for (int i = 0; i < 4; i++) {
            position += writer.writeLong(position, padding);
        }
        return position - start;
    }

    private static int writeLongFields(int position, buildParagraphIcon header, DxfValueList writer) {
        int start = position;
        position += writer.writeLong(position, header.getMetric1());
        position += writer.writeLong(position, header.getMetric2());
        position += writer.writeLong(position, header.getMetric3());
        position += writer.writeLong(position, header.getMetric4());
        return position - start;
    }

    private static int writeRangeFields(int position, buildParagraphIcon header, DxfValueList writer) {
        int start = position;
        position += writer.writeLong(position, header.getRangeValue1());
        position += writer.writeLong(position, header.getRangeValue2());
        return position - start;
    }

    private static int writeZeroShort(int position, DxfValueList writer) {
        return writer.writeShort(position, zeroShort);
    }

    // Writes a 16-bit length prefix followed by the bytes
    private static int writeSizedBytes(int position, byte[] data, DxfValueList writer) {
        int start = position;
        // Lengths above 65535 keep only their low 16 bits in the prefix, so 70000 is written as
        // 4464, while all the bytes are still written after it.
        position += writer.writeShort(position, (short) data.length);
        position += writer.writeBytes(position, data, 0, data.length);
        return position - start;
    }

    // Swaps the bytes of each 16-bit unit in place; null yields an empty array
    private static byte[] swapByteOrder(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        // The array must have even length; with an odd length the last step reads data[i + 1] past
        // the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }
        return data;
    }

    private static DxfValueList createWriter(int size) {
        return DxfValueList.create(size);
    }
}
