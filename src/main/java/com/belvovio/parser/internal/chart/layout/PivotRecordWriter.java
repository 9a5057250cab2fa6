/*
 * Serializes pivot-table settings into small binary records. Each record is sized by
 * computeRecordSize, filled into a byte array by writeRecordContent and then written whole to the
 * stream, so the two methods must agree on every (type, subtype) pair they both handle.
 * dispatchRecord picks the writer for a pair, and the group methods call it in a fixed order:
 * name, table and subtype 25 records for a table; style name then end record for its style; cache
 * id, flag and terminator for the cache. Each record built by writeRecordContent starts with a
 * 10-byte header of marker, length, marker, two zero bytes, type and subtype.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.cells.compat.system.ByteConverter2;

class PivotRecordWriter {
    static boolean enabled = true;

    // Wraps the data in a record with an 8-byte header.
    static void writeRecord(OutputStream2 outputStream, byte[] data) throws Exception {
        // The marker bytes go at offsets 0-1 and 4-5, and the first two bytes of data.length + 4
        // go at 2-3. The payload starts at 8, and bytes 6-7 stay zero. The stored length counts
        // everything after the first four bytes, so 12 data bytes give a 20-byte record that
        // stores 16.
        byte[] output = new byte[data.length + 8];
        output[4] = 100;
        output[0] = 100;
        output[5] = 8;
        output[1] = 8;
        System.arraycopy(ByteConverter2.getBytes(data.length + 4), 0, output, 2, 2);
        System.arraycopy(data, 0, output, 8, data.length);
        outputStream.write(output);
    }

    /**
     * Writes one record starting at offset and returns the number of bytes it used. The buffer
     * must hold at least computeRecordSize bytes from offset. Payloads for unlisted types or
     * subtypes, or for data of an unexpected class, leave those bytes as they were.
     */
    static int writeRecordContent(byte[] output, int offset, byte recordType, byte subType, Object data, double value) {
        int original = offset;
        int start = offset;
        output[offset++] = 100;
        output[offset++] = 8;
        // Bytes 2-3 are skipped here and patched at the end, once the payload size is known.
        offset += 2;
        output[offset++] = 100;
        output[offset++] = 8;
        output[offset++] = 0;
        output[offset++] = 0;
        output[offset++] = recordType;
        output[offset++] = subType;
        switch (recordType) {
            case 0:
                switch (subType) {
                    case 0: {
                        // The payload is the character count, four zero bytes, the count again,
                        // then the encoded text. The offset advances by whatever length
                        // StringCodec.encode reports.
                        if (data instanceof String) {
                            String dataStr;
                            System.arraycopy(ByteConverter2.getBytes((short)(dataStr = (String)data).length()), 0, output, offset, 2);
                            System.arraycopy(ByteConverter2.getBytes(0), 0, output, offset + 2, 4);
                            offset += 6;
                            System.arraycopy(ByteConverter2.getBytes((short)dataStr.length()), 0, output, offset, 2);
                            offset += 2;
                            offset += StringCodec.encode(output, offset, dataStr);
                        }
                        break;
                    }
                    case 30: {
                        // The payload is six zero bytes, a fixed byte, one zero byte, then a
                        // two-byte count and the Unicode bytes. With null data the count stays
                        // zero. computeRecordSize reserves two bytes per character for this text.
                        offset += 6;
                        output[offset++] = 50;
                        ++offset;
                        if (data != null) {
                            String dataStr = (String)data;
                            System.arraycopy(ByteConverter2.getBytes((short)dataStr.length()), 0, output, offset, 2);
                            offset += 2;
                            Encoding unicode = Encoding.getUnicode();
                            byte[] largeData = unicode.getBytes(dataStr);
                            System.arraycopy(largeData, 0, output, offset, largeData.length);
                            offset += largeData.length;
                            break;
                        }
                        offset += 2;
                        break;
                    }
                    case 2: {
                        // The second payload byte is 65 with the field list enabled and 69, with
                        // bit 2 set, when it is disabled.
                        int examinedData = 0;
                        if (data instanceof PivotTable) {
                            PivotTable table = (PivotTable)data;
                            if (!table.getEnableFieldList()) {
                                examinedData = 1;
                            }
                            output[offset++] = 2;
                            output[offset++] = (byte)(65 + (examinedData << 2));
                            output[offset++] = 64;
                            offset += 3;
                            break;
                        }
                        break;
                    }
                    case 25: {
                        // This is a fixed payload of three constant bytes and three zeros, which
                        // makes a 16-byte record.
                        output[offset++] = -97;
                        output[offset++] = 0;
                        output[offset++] = 64;
                        offset += 3;
                        break;
                    }
                    default:
                        offset += 6;
                        break;
                }
                break;
            case 3: {
                switch (subType) {
                    case 0: {
                        // data must be an Integer here, and the cast unboxes it. Four bytes of
                        // value are followed by two zero bytes, six in all.
                        System.arraycopy(ByteConverter2.getBytes((int)data), 0, output, offset, 4);
                        offset += 6;
                        break;
                    }
                    case 52: {
                        // Only the first payload byte differs between this flag record (1) and the
                        // terminator below (0). Both take six payload bytes.
                        output[offset] = 1;
                        offset += 6;
                        break;
                    }
                    case -1: {
                        output[offset] = 0;
                        offset += 6;
                        break;
                    }
                }
                break;
            }
            case 23: {
                switch (subType) {
                    case 0: {
                        // This uses the same payload layout as type 0, subtype 0.
                        if (data instanceof String) {
                            String dataStr;
                            System.arraycopy(ByteConverter2.getBytes((short)(dataStr = (String)data).length()), 0, output, offset, 2);
                            System.arraycopy(ByteConverter2.getBytes(0), 0, output, offset + 2, 4);
                            offset += 6;
                            System.arraycopy(ByteConverter2.getBytes((short)dataStr.length()), 0, output, offset, 2);
                            offset += 2;
                            offset += StringCodec.encode(output, offset, dataStr);
                        }
                        break;
                    }
                    case 25: {
                        if (data instanceof PivotField) {
                            PivotField dataField = (PivotField)data;
                            int newItemsExcluded = 0;
                            if (!dataField.isIncludeNewItemsInFilter()) {
                                newItemsExcluded = 1;
                            }
                            final int subtypeData1 = newItemsExcluded;
                            int compactShown = 0;
                            if (dataField.getShowCompact()) {
                                compactShown = 1;
                            }
                            final int subtypeData2 = compactShown;
                            // Bit 3 marks compact display and bit 5 marks new items excluded from
                            // the filter. For example, both set gives 8 + 32 = 40, and the other
                            // five bytes stay zero.
                            output[offset++] = (byte)((subtypeData2 << 3) + (subtypeData1 << 5));
                            offset += 5;
                            break;
                        }
                        // Without a PivotField the six payload bytes stay zero, so the record size
                        // does not change.
                        offset += 6;
                        break;
                    }
                }
                break;
            }
        }
        // The length excludes the first four bytes, so a 16-byte record stores 12.
        final short recordLen = (short)(offset - start - 4);
        System.arraycopy(ByteConverter2.getBytes(recordLen), 0, output, start + 2, 2);
        // start and original both began at the passed offset, so this is the size of the record
        // just written.
        return offset - original;
    }

    /**
     * Returns the full byte size of a record: a 10-byte header plus the payload. Pairs not listed
     * get only the header. For type 0, subtype 0, data must be a String; subtype 30 counts 10
     * fixed bytes plus two per character, or 10 for null.
     */
    static int computeRecordSize(byte type, byte subtype, Object data) {
        int result = 10;
        switch (type) {
            case 0: {
                switch (subtype) {
                    case 0: {
                        result += 8 + StringCodec.getEncodedLength((String)data);
                        break;
                    }
                    case -1:
                    case 2:
                    case 25: {
                        result += 6;
                        break;
                    }
                    case 30: {
                        if (data == null) {
                            result += 10;
                            break;
                        }
                        result += 10 + 2 * ((String)data).length();
                        break;
                    }
                }
                break;
            }
            case 3: {
                result += 6;
                // Subtype 2 of type 3 adds 16 more bytes, 32 in total.
                if (subtype == 2) {
                    result += 16;
                    break;
                }
                break;
            }
            case 23: {
                switch (subtype) {
                    case 25: {
                        result += 6;
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Writes the name, the table options and the fixed subtype 25 record, in that order, all taken
     * from the one table.
     */
    static void writePivotTableRecords(OutputStream2 output, PivotTable pivotTable) throws Exception {
        dispatchRecord(output, 0, 0, pivotTable, null, null);
        dispatchRecord(output, 0, 2, pivotTable, null, null);
        dispatchRecord(output, 0, 25, pivotTable, null, null);
    }

    static void writeTableStyleRecords(OutputStream2 output, PivotTable table) throws Exception {
        dispatchRecord(output, 0, 30, table, null, null);
        dispatchRecord(output, 0, -1, table, null, null);
    }

    static void writeString(OutputStream2 output, String data) throws Exception {
        // The size is computed for a type 0 record, which holds the string the same way.
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)0, data)];
        byte recordType = 23;
        byte subtype = 0;
        writeRecordContent(tempData, 0, recordType, subtype, data, 0.0);
        output.write(tempData);
    }

    /**
     * Only pivotCache is passed, so the table and field arguments reach dispatchRecord as null.
     */
    static void writeFormatRecords(OutputStream2 output, PivotCache pivotCache) throws Exception {
        dispatchRecord(output, 3, 0, null, pivotCache, null);
        dispatchRecord(output, 3, 52, null, pivotCache, null);
        dispatchRecord(output, 3, -1, null, pivotCache, null);
    }

    /**
     * Routes a (type, subtype) pair to its writer. Type 0 reads pivotTable, type 3 reads
     * pivotCache and type 23 reads pivotField. The name, style and cache-id writers dereference
     * their argument, so it must be non-null for those pairs. Pairs not listed write nothing.
     */
    static void dispatchRecord(OutputStream2 output, int dataType, int subType, PivotTable pivotTable, PivotCache pivotCache, PivotField pivotField) throws Exception {
        switch (dataType) {
            case 0: {
                switch (subType) {
                    case 0: {
                        writeName(output, pivotTable.getName());
                        break;
                    }
                    case 2: {
                        writeTable(output, pivotTable);
                        break;
                    }
                    case 25: {
                        writeEmptyRecord(output);
                        break;
                    }
                    case 30: {
                        writeStyleName(output, pivotTable.getPivotTableStyleName());
                        break;
                    }
                    case -1: {
                        writeEndRecord(output);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (subType) {
                    case 0: {
                        writeInteger(output, pivotCache.cacheId);
                        break;
                    }
                    case 52: {
                        writeFlag(output);
                        break;
                    }
                    case -1: {
                        writeTerminator(output);
                        break;
                    }
                }
                break;
            }
            case 23: {
                switch (subType) {
                    case 25: {
                        writeFieldRecord(output, pivotField);
                        break;
                    }
                }
                break;
            }
            default: {
                return;
            }
        }
    }

    /**
     * The size does not depend on the field, so null is passed for sizing. A null field still
     * yields a full 16-byte record with zero payload.
     */
    static void writeFieldRecord(OutputStream2 output, PivotField pivotField) throws Exception {
        byte[] data = new byte[computeRecordSize((byte)23, (byte)25, null)];
        final byte recordType = 23;
        final byte subtype = 25;
        writeRecordContent(data, 0, recordType, subtype, pivotField, 0.0);
        output.write(data);
    }

    /**
     * This is the pattern shared by the writers below: allocate exactly computeRecordSize bytes,
     * fill them with writeRecordContent at offset 0, and write the whole array.
     */
    static void writeName(OutputStream2 output, String data) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)0, data)];
        byte recordType = 0;
        byte subType = 0;
        writeRecordContent(tempData, 0, recordType, subType, data, 0.0);
        output.write(tempData);
    }

    static void writeInteger(OutputStream2 output, int data) throws Exception {
        // data is boxed to an Integer for both calls. Sizing ignores it and writeRecordContent
        // unboxes it.
        byte[] tempData = new byte[computeRecordSize((byte)3, (byte)0, data)];
        byte recordType = 3;
        writeRecordContent(tempData, 0, recordType, (byte)0, data, 0.0);
        output.write(tempData);
    }

    static void writeFlag(OutputStream2 output) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)3, (byte)52, null)];
        byte recordType = 3;
        writeRecordContent(tempData, 0, recordType, (byte)52, null, 0.0);
        output.write(tempData);
    }

    static void writeStyleName(OutputStream2 output, String data) throws Exception {
        // A null style name still gives a 20-byte record, with a zero character count.
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)30, data)];
        byte recordType = 0;
        byte subType = 30;
        writeRecordContent(tempData, 0, recordType, subType, data, 0.0);
        output.write(tempData);
    }

    static void writeTable(OutputStream2 output, PivotTable data) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)2, null)];
        byte recordType = 0;
        byte subType = 2;
        writeRecordContent(tempData, 0, recordType, subType, data, 0.0);
        output.write(tempData);
    }

    static void writeEmptyRecord(OutputStream2 output) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)25, null)];
        byte recordType = 0;
        byte subType = 25;
        writeRecordContent(tempData, 0, recordType, subType, null, 0.0);
        output.write(tempData);
    }

    static void writeEndRecord(OutputStream2 output) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)0, (byte)-1, null)];
        byte recordType = 0;
        byte subType = -1;
        writeRecordContent(tempData, 0, recordType, subType, null, 0.0);
        output.write(tempData);
    }

    static void writeTerminator(OutputStream2 output) throws Exception {
        byte[] tempData = new byte[computeRecordSize((byte)3, (byte)-1, null)];
        byte recordType = 3;
        byte subType = -1;
        writeRecordContent(tempData, 0, recordType, subType, null, 0.0);
        output.write(tempData);
    }
}
