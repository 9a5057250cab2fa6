/*
 * Builds a table-directory font image from tables registered by integer tag. Callers add tables
 * and may configure the object returned by getHeader. toBytes then adds that object's table under
 * the head tag, sorts the tags, and writes a 12-byte header and one 16-byte entry per tag. It then
 * copies each table's bytes after the directory, each padded to a 4-byte boundary.
 */
package com.belvovio.parser.internal.font.tables;

import com.belvovio.parser.internal.c.a.p.internal.buffers.options;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BrowsingContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TableDirectoryWriter {

    private static int sfntVersion = 65536;
    private static int headerSize = 12;
    private static int entrySize = 16;
    private static int alignment = 4;
    /**
     * Keyed by tag; a null value still gets a directory entry, but no data space.
     */
    private Map<Integer, options> tables;
    private Pcl6PdfComposer header;

    public Pcl6PdfComposer getHeader() {
        return this.header;
    }

    public TableDirectoryWriter() {
        this.tables = new HashMap<>();
        this.header = new Pcl6PdfComposer();
    }

    /**
     * The first table added for a tag wins and later calls with the same tag are ignored. This
     * includes the head table that toBytes adds, so a head added earlier takes precedence.
     */
    public void addTable(int nameBytes, options tableData) {
        if (!this.tables.containsKey(nameBytes)) {
            this.tables.put(nameBytes, tableData);
        }
    }

    public void addTableData(int nameBytes, byte[] tableData) {
        this.addTable(nameBytes, options.fromBytes(tableData));
    }

    private static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public byte[] toBytes() {
        this.addTable(BrowsingContext.HEAD_TABLE, this.header.getHeader());
        LinkedList<Integer> keys = new LinkedList<>();
        for (Integer key : this.tables.keySet()) {
            keys.add(key);
        }
        // Directory entries and table data follow ascending signed-int order of the tags.
        Collections.sort(keys);
        int tableCount = this.tables.size();
        int totalSize = headerSize + entrySize * tableCount;
        for (Map.Entry<Integer, options> entry : this.tables.entrySet()) {
            options table = entry.getValue();
            if (table != null) {
                // table data is padded up to the alignment boundary
                totalSize += table.getLength() + alignment - 1 & -alignment;
            }
        }
        byte[] result = new byte[totalSize];
        TableDirectoryWriter.writeInt(result, 0, sfntVersion);
        TableDirectoryWriter.writeShort(result, 4, tableCount);
        // n is the largest power of two not above the table count. With 5 tables n is 4, giving 64
        // at offset 6, an entry selector of 2 at offset 8, and (5 - 4) * 16 = 16 at offset 10.
        int n = TableDirectoryWriter.computeSearchRange(tableCount);
        TableDirectoryWriter.writeShort(result, 6, n * entrySize);
        TableDirectoryWriter.writeShort(result, 8, TableDirectoryWriter.computeEntrySelector(n));
        TableDirectoryWriter.writeShort(result, 10, (tableCount - n) * entrySize);
        int dirPosition = headerSize;
        int dataPosition = headerSize + entrySize * tableCount;
        for (Integer key : keys) {
            options table = this.tables.get(key);
            TableDirectoryWriter.writeInt(result, dirPosition, key);
            // The checksum field of every entry is left 0.
            TableDirectoryWriter.writeInt(result, dirPosition + 4, 0);
            if (table == null) {
                TableDirectoryWriter.writeInt(result, dirPosition + 8, 0);
                TableDirectoryWriter.writeInt(result, dirPosition + 12, 0);
            } else {
                // dataPosition starts right after the last directory entry and advances by each
                // padded length, matching the space reserved in totalSize.
                TableDirectoryWriter.writeInt(result, dirPosition + 8, dataPosition);
                int tableSize = table.getLength();
                TableDirectoryWriter.writeInt(result, dirPosition + 12, tableSize);
                table.copyTo(0, result, dataPosition, tableSize);
                dataPosition += tableSize + alignment - 1 & -alignment;
            }
            dirPosition += entrySize;
        }
        return result;
    }

    public static int highestPowerOfTwo(int value) {
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        // Smearing copies the top set bit into every lower bit, and subtracting the value shifted
        // right by one leaves only that top bit: 5 becomes 7, and 7 - 3 = 4. An input of 0 returns
        // 0.
        return (value |= value >> 16) - (value >>> 1);
    }

    public static int countLeadingZeros(int value) {
        if (value == 0) {
            return 32;
        }
        // Binary search for the top set bit. For 4, the first three tests add 16, 8 and 4 to give
        // 29, the fourth test fails, and the final top bit is 0, so 29 is returned.
        int n = 1;
        if (value >>> 16 == 0) {
            n += 16;
            value <<= 16;
        }
        if (value >>> 24 == 0) {
            n += 8;
            value <<= 8;
        }
        if (value >>> 28 == 0) {
            n += 4;
            value <<= 4;
        }
        if (value >>> 30 == 0) {
            n += 2;
            value <<= 2;
        }
        return n -= value >>> 31;
    }

    static int computeSearchRange(int tableCount) {
        return TableDirectoryWriter.highestPowerOfTwo(tableCount);
    }

    static int computeEntrySelector(int n) {
        // 31 minus the leading-zero count is the base-2 logarithm of a power of two, so 4 gives 2.
        // An input of 0 would give -1, but toBytes always has at least the head entry.
        return 31 - TableDirectoryWriter.countLeadingZeros(n);
    }
}
