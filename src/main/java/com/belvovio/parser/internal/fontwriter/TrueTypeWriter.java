/*
 * Builds a binary font header followed by a trailing data block from a TrueTypeFont, writing into
 * a buffer sized up front by computeSize and copying most written values into a FontHeaderData
 * returned through headers[0]. build serializes the font, takes four name strings with their
 * 2-byte units swapped, reads style and range fields from the OS/2 table and the checksum
 * adjustment from the head table, then writes the fields in sequence. Each helper returns its byte
 * count, which advances the running offset. When includeMetadata is set, FontDataReader output
 * replaces the serialized font as the trailing block.
 */
package com.belvovio.parser.internal.fontwriter;

import com.belvovio.parser.internal.bundled.engine.core.internal.fonttables.NameTable;
import com.belvovio.parser.internal.bundled.engine.core.internal.fonttables.Os2Table;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.IO.EndianBinaryWriter;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.IO.MemoryStream2;

public class TrueTypeWriter {

    private static long zeroValue = 0;
    private static short reservedShort = 0;
    /**
     * Both computeSize and build add the 20-byte extension when this exceeds 131073, so the two
     * checks must stay in step.
     */
    private static long version = 131074;
    private static short magic = 20556;
    private static long flagsBase = 0;
    private static long metadataFlag = 4;
    private static byte formatRevision = 1;
    private static long signature = 1346851650;
    private boolean includeMetadata;
    private com.belvovio.parser.internal.bundled.engine.core.internal.fonts.FontSerializer serializer = com.belvovio.parser.internal.bundled.engine.core.internal.fonts.FontSerializer.getInstance();

    public TrueTypeWriter() {
        this.includeMetadata = false;
    }

    public TrueTypeWriter(boolean includeMetadata) {
        this.includeMetadata = includeMetadata;
    }

    /**
     * 100 fixed bytes plus the five variable lengths, plus 20 for the version-gated block. The 100
     * matches build when getPanose returns 10 bytes: 16 for the four leading uint32 fields, 10
     * panose, 2 single bytes, 4 weight, 2 embedding, 2 magic, 16 Unicode ranges, 8 code-page
     * ranges, 4 checksum, 16 zeros, 8 for four length prefixes and 12 for six reserved shorts.
     * Names of 10, 8, 12 and 16 bytes plus 1000 bytes of data give 1166.
     */
    private static long computeSize(int length1, int length2, int length3, int length4, int length5) {
        return 100 + length1 * 1 + length2 * 1 + length3 * 1 + length4 * 1 + length5 * 1 + (version > 131073 ? 20 : 0);
    }

    private static int writeTableData(int offset, Os2Table table, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        byte[] bytes = table.getPanose();
        // A panose length other than 10 shifts every later field and no longer matches the fixed
        // 100 in computeSize.
        return writer.writeBytes(offset, bytes, 0, bytes.length);
    }

    // Writes four zero 32-bit values.
    private static int writeZeros(int offset, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        int position = offset;
        for (int index = 0; index < 4; index++) {
            position += writer.writeUInt32(position, zeroValue);
        }
        return position - offset;
    }

    private static int writeHeadTables(int offset, Os2Table table, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        int position = offset;
        int afterFirst = position + writer.writeUInt32(position, table.getUnicodeRange1());
        int afterSecond = afterFirst + writer.writeUInt32(afterFirst, table.getUnicodeRange2());
        int afterThird = afterSecond + writer.writeUInt32(afterSecond, table.getUnicodeRange3());
        return afterThird + writer.writeUInt32(afterThird, table.getUnicodeRange4()) - offset;
    }

    private static int writeLongTables(int offset, Os2Table table, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        int position = offset;
        int afterFirst = position + writer.writeUInt32(position, table.getCodePageRange1());
        return afterFirst + writer.writeUInt32(afterFirst, table.getCodePageRange2()) - offset;
    }

    private static int writeReserved(int offset, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        return writer.writeUInt16(offset, reservedShort);
    }

    // Writes a 16-bit length followed by the bytes themselves.
    private static int writeCountedBytes(int offset, byte[] bytes, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer) {
        int position = offset;
        // The cast to short keeps only the low 16 bits of the length in the prefix, while all the
        // bytes are still written.
        int afterLength = position + writer.writeUInt16(position, (short) bytes.length);
        return afterLength + writer.writeBytes(afterLength, bytes, 0, bytes.length) - offset;
    }

    // Swaps each pair of bytes in place; a null array yields an empty one.
    private static byte[] swapByteOrder(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        // Expects an even length, since an odd one sends bytes[index + 1] past the end. The input
        // array itself is modified and returned.
        for (int index = 0; index < bytes.length; index += 2) {
            byte temp = bytes[index];
            bytes[index] = bytes[index + 1];
            bytes[index + 1] = temp;
        }
        return bytes;
    }

    private static com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList createWriter(int size) {
        return com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList.allocate(size);
    }

    public com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList build(com.belvovio.parser.internal.bundled.engine.core.internal.fonts.TrueTypeFont source, FontHeaderData[] headers) {
        // headers is an out parameter: slot 0 must exist and is replaced with a fresh record that
        // the rest of the method fills.
        headers[0] = new FontHeaderData();
        EndianBinaryWriter dataWriter = new EndianBinaryWriter(new MemoryStream2());
        dataWriter.setBigEndian(true);
        serializer.serialize(source, dataWriter);
        byte[] metadata = ((MemoryStream2) dataWriter.getBaseStream()).toArray();
        NameTable nameTable = (NameTable) source.getTable(com.belvovio.parser.internal.bundled.engine.core.internal.fonts.BrowsingContext.NAME);
        // The four calls differ only in their last argument (1, 2, 5, 4), and the records are
        // written in this same order.
        byte[] nameRecord1 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 1));
        byte[] nameRecord2 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 2));
        byte[] nameRecord3 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 5));
        byte[] nameRecord4 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 4));
        long flags = TrueTypeWriter.flagsBase;
        // The replacement happens before computeSize, so the buffer size and the length written at
        // offset 4 both use the final array.
        if (includeMetadata) {
            flags |= metadataFlag;
            metadata = new FontDataReader().read(source);
        }
        long totalSize = computeSize(nameRecord1.length, nameRecord2.length, nameRecord3.length, nameRecord4.length, metadata.length);
        com.belvovio.parser.internal.bundled.engine.core.internal.buffers.DxfValueList writer = createWriter((int) totalSize);
        Os2Table header = (Os2Table) source.getTable(com.belvovio.parser.internal.bundled.engine.core.internal.fonts.BrowsingContext.OS2);
        int start = 0;
        // Each mirrored value is masked to its unsigned range; for example, & 0xFFFFFFFFL turns an
        // int of -1 into 4294967295.
        int offset2 = start + writer.writeUInt32(start, totalSize);
        headers[0].sizeTotal = totalSize & 0xFFFFFFFFL;
        int offset3 = offset2 + writer.writeUInt32(offset2, (long) metadata.length);
        headers[0].sizeBody = metadata.length & 0xFFFFFFFFL;
        int offset4 = offset3 + writer.writeUInt32(offset3, version);
        headers[0].versionCode = version & 0xFFFFFFFFL;
        int offset5 = offset4 + writer.writeUInt32(offset4, flags);
        headers[0].tableFlags = flags & 0xFFFFFFFFL;
        int offset6 = offset5 + writeTableData(offset5, header, writer);
        headers[0].headerBytes = header.getPanose();
        int offset7 = offset6 + writer.writeByte(offset6, formatRevision);
        headers[0].formatMajor = formatRevision;
        // Only the lowest bit of the selection value is kept, so this byte is 0 or 1.
        int offset8 = offset7 + writer.writeByte(offset7, (byte) (header.getSelection() & 1));
        headers[0].formatMinor = (byte) (header.getSelection() & 1);
        int offset9 = offset8 + writer.writeUInt32(offset8, (long) header.getWeightClass());
        headers[0].checksumValue = header.getWeightClass() & 0xFFFFFFFFL;
        int offset10 = offset9 + writer.writeUInt16(offset9, (short) header.getEmbeddingType());
        headers[0].countFirst = header.getEmbeddingType() & 0xFFFF;
        // magic goes into the buffer but has no counterpart in headers[0].
        int offset11 = offset10 + writer.writeUInt16(offset10, magic);
        int offset12 = offset11 + writeHeadTables(offset11, header, writer);
        headers[0].offsetsA = new long[]{header.getUnicodeRange1() & 0xFFFFFFFFL, header.getUnicodeRange2() & 0xFFFFFFFFL, header.getUnicodeRange3() & 0xFFFFFFFFL, header.getUnicodeRange4() & 0xFFFFFFFFL};
        int offset13 = offset12 + writeLongTables(offset12, header, writer);
        headers[0].offsetsB = new long[]{header.getCodePageRange1() & 0xFFFFFFFFL, header.getCodePageRange2() & 0xFFFFFFFFL};
        com.belvovio.parser.internal.bundled.engine.core.internal.fonttables.HeadTable fontData = (com.belvovio.parser.internal.bundled.engine.core.internal.fonttables.HeadTable) source.getTable(com.belvovio.parser.internal.bundled.engine.core.internal.fonts.BrowsingContext.HEAD);
        int offset14 = offset13 + writer.writeUInt32(offset13, fontData.getCheckSumAdjustment());
        headers[0].extraValue = fontData.getCheckSumAdjustment() & 0xFFFFFFFFL;
        // These 16 zero bytes are not copied into headers[0] either.
        int offset15 = offset14 + writeZeros(offset14, writer);
        int offset16 = offset15 + writeReserved(offset15, writer);
        headers[0].nameCount = reservedShort & 0xFFFF;
        int offset17 = offset16 + writeCountedBytes(offset16, nameRecord1, writer);
        headers[0].nameLengthA = nameRecord1.length & 0xFFFF;
        headers[0].nameBytesA = nameRecord1;
        int offset18 = offset17 + writeReserved(offset17, writer);
        headers[0].nameLengthB = reservedShort & 0xFFFF;
        int offset19 = offset18 + writeCountedBytes(offset18, nameRecord2, writer);
        headers[0].nameCountB = nameRecord2.length & 0xFFFF;
        headers[0].nameBytesB = nameRecord2;
        int offset20 = offset19 + writeReserved(offset19, writer);
        headers[0].lengthC = reservedShort & 0xFFFF;
        int offset21 = offset20 + writeCountedBytes(offset20, nameRecord3, writer);
        headers[0].lengthD = nameRecord3.length & 0xFFFF;
        headers[0].bytesD = nameRecord3;
        int offset22 = offset21 + writeReserved(offset21, writer);
        headers[0].offsetE = reservedShort & 0xFFFF;
        int offset23 = offset22 + writeCountedBytes(offset22, nameRecord4, writer);
        headers[0].lengthE = nameRecord4.length & 0xFFFF;
        headers[0].bytesE = nameRecord4;
        int offset24 = offset23 + writeReserved(offset23, writer);
        headers[0].offsetF = reservedShort & 0xFFFF;
        int offset25 = offset24 + writeReserved(offset24, writer);
        headers[0].sizeF = reservedShort & 0xFFFF;
        // Fields written only for header versions above 131073.
        if (version > 131073) {
            // The signature, two reserved shorts and three zero uint32 values make up the 20 bytes
            // computeSize adds. None of them is copied into headers[0], and offset25 is moved past
            // them.
            int offset26 = offset25 + writer.writeUInt32(offset25, signature);
            int offset27 = offset26 + writer.writeUInt32(offset26, 0L);
            int offset28 = offset27 + writeReserved(offset27, writer);
            int offset29 = offset28 + writeReserved(offset28, writer);
            int offset30 = offset29 + writer.writeUInt32(offset29, 0L);
            offset25 = offset30 + writer.writeUInt32(offset30, 0L);
        }
        // The metadata fills the rest of the buffer, ending exactly at totalSize when the panose
        // is 10 bytes.
        writer.writeBytes(offset25, metadata, 0, metadata.length);
        return writer;
    }
}
