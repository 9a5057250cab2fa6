/*
 * Serializes a set of font tables into one binary container: a 44-byte header, a directory of
 * 20-byte records, then each table's bytes padded to a multiple of 4. writeTable first collects
 * entries in ascending table id order, deflating tables where allowed. It then sizes the whole
 * output from those entries and allocates one writer of exactly that size. Header, directory and
 * data are written in that order, each starting where the previous ended. The directory offsets
 * and the data placement use the same 4-byte padding, so they agree.
 */
package com.belvovio.parser.internal.font.tables;

import com.belvovio.parser.internal.c.a.p.internal.compression.DeflateStream;
import com.belvovio.parser.internal.c.a.p.internal.font3.FontTable;
import com.belvovio.parser.internal.c.a.p.internal.data.BinaryDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.font.ResourceType;
import com.belvovio.parser.internal.c.a.p.internal.font.Resources2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.tables.Header;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class BinaryTableWriter {
    /**
     * When set, tables shorter than 100 bytes and tables tagged {@link ResourceType#NEVER_COMPRESSED}
     * are stored as is; otherwise every table is deflated whenever that makes it smaller.
     */
    protected boolean compress = false;

    /**
     * Written as the first 32-bit word of the header.
     */
    private static final long MAGIC_SIGNATURE = 0x774F4646L;
    /**
     * Matches what writeHeader emits: nine 32-bit and four 16-bit fields, 36 + 8 = 44 bytes.
     */
    private static final int HEADER_SIZE = 44;

    public BinaryDataWriter writeTable(Resources2 resources) {
        List<TableEntry> entries = collectEntries(resources);
        // Two tables stored as 5 and 3 bytes give 44 + 40 + 12 = 96 bytes.
        int totalSize = HEADER_SIZE + directorySize(entries) + dataSize(entries);
        BinaryDataWriter binaryData = BinaryDataWriter.create(totalSize);

        int offset = 0;
        // Each writer returns its byte count, which advances offset to where the next section
        // starts.
        offset += writeHeader(binaryData, offset, entries, resources.getType(),
                totalSize, getHigh16(resources), getLow16(resources));
        offset += writeEntries(binaryData, offset, entries);
        offset += writeData(binaryData, offset, entries);

        return binaryData;
    }

    private static int getHigh16(Resources2 resources) {
        // Takes the upper half of the head table's revision, so 0x00020005 gives 2 here and 5 in
        // getLow16.
        return (((Header) resources.getTable(ResourceType.HEAD)).getRevision() >> 16) & 0xffff;
    }

    private static int getLow16(Resources2 resources) {
        return ((Header) resources.getTable(ResourceType.HEAD)).getRevision() & 0xffff;
    }

    private static int align4(int offset) {
        // Rounds up to a multiple of 4: 45 becomes 48, while 48 stays 48.
        return (offset + 3) & ~3;
    }

    private static int directorySize(List<TableEntry> entries) {
        return entries.size() * TableEntry.RECORD_SIZE;
    }

    private static int dataSize(List<TableEntry> entries) {
        int result = 0;
        // Each table is padded before the next one starts, so stored sizes 5 and 3 give 8, then
        // 12.
        for (TableEntry entry : entries)
            result = align4(result + entry.getBytesLength());

        return result;
    }

    private static int writeHeader(BinaryDataWriter binaryData, int offset,
                                  List<TableEntry> entries, int resType, int totalSize, int high, int low) {
        int headerSize = 0;
        headerSize += binaryData.writeUInt32BE(offset, MAGIC_SIGNATURE);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, resType);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, totalSize);
        headerSize += binaryData.writeUInt16BE(offset + headerSize, entries.size());
        headerSize += binaryData.writeUInt16BE(offset + headerSize, 0);

        // Sum of the original, uncompressed table lengths, each padded to 4, plus 12 and 16 more
        // per table.
        headerSize += binaryData.writeUInt32BE(offset + headerSize, totalLength(entries) + namesSize(entries));
        // the version fields are always written as fixed values
        headerSize += binaryData.writeUInt16BE(offset + headerSize, 1);
        headerSize += binaryData.writeUInt16BE(offset + headerSize, 1);

        headerSize += binaryData.writeUInt32BE(offset + headerSize, 0L);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, 0L);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, 0L);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, 0L);
        headerSize += binaryData.writeUInt32BE(offset + headerSize, 0L);

        return headerSize;
    }

    private static int namesSize(List<TableEntry> entries) {
        return 12 + 16 * entries.size();
    }

    private static int totalLength(List<TableEntry> entries) {
        int result = 0;
        for (TableEntry entry : entries)
            result = align4(result + (int) entry.getLength());

        return result;
    }

    private static int writeEntries(BinaryDataWriter binaryData, int offset, List<TableEntry> entries) {
        int entriesSize = offset;
        // Data begins right after the directory. Called from writeTable, offset is 44, and with
        // 20-byte records the sum is already a multiple of 4.
        int dataOffset = offset + directorySize(entries);
        dataOffset = align4(dataOffset);
        for (TableEntry entry : entries) {
            // Each record goes at the running directory position and names the padded offset where
            // writeData will later place that entry's bytes.
            entriesSize += entry.writeRecord(binaryData, dataOffset, entriesSize);
            dataOffset = align4(dataOffset + entry.getBytesLength());
        }

        // Returns only the directory size, not the end position held in entriesSize.
        return directorySize(entries);
    }

    private static int writeData(BinaryDataWriter binaryData, int offset, List<TableEntry> entries) {
        // Follows the same padding sequence as writeEntries, so each table lands at the offset its
        // record names.
        int bytesSize = align4(offset);
        for (TableEntry entry : entries)
            bytesSize = align4(bytesSize + entry.writeBytes(binaryData, bytesSize));

        return bytesSize - offset;
    }

    private List<TableEntry> collectEntries(Resources2 resources) {
        List<TableEntry> entries = new LinkedList<TableEntry>();
        // Copying into a TreeMap sorts table ids ascending, so directory order does not depend on
        // the map's own order. Keys must be Integers.
        for (Object key : new TreeMap<>(resources.getTables()).keySet())
        {
            int id = (Integer) key;
            FontTable table = resources.getTable(id);
            TableEntry entry = new TableEntry();
            entry.setId(id);
            // The original length and offset are kept beside the stored bytes, which may be
            // compressed.
            entry.setLength(table.getLength());
            entry.setOffset(table.getOffset());
            setEntryData(entry, table);
            entries.add(entry);
        }

        return entries;
    }

    private void setEntryData(TableEntry entry, FontTable record) {
        int lengthInt = record.getLength();
        byte[] bytes = new byte[lengthInt];
        // Reads the whole table into a fresh array of its recorded length.
        record.getData().readBytesRange(0, bytes, 0, lengthInt);
        if (compress && (lengthInt < 100 || record.getTag() == ResourceType.NEVER_COMPRESSED))
            entry.setBytes(bytes);
        else {
            byte[] compressed;
            {
                MemoryStream2 memStream = new MemoryStream2();
                try {
                    {
                        DeflateStream deflateStream;
                        {
                            // The deflate stream is disposed before the memory stream's contents
                            // are taken, so the result is read only after that stream is closed.
                            deflateStream = new DeflateStream(memStream, 0, 9);
                            try {
                                deflateStream.write(bytes, 0, bytes.length);
                            } finally {
                                if (deflateStream != null) {
                                    deflateStream.dispose();
                                }
                            }
                        }

                        compressed = memStream.toArray();
                    }
                } finally {
                    if (memStream != null) {
                        memStream.dispose();
                    }
                }
            }
            // Keeps the deflated form only when it is strictly smaller: a 500-byte table that
            // deflates to 500 or 520 bytes is stored raw.
            entry.setBytes(compressed.length < lengthInt ? compressed : bytes);
        }
    }

    /**
     * Pairs one directory record with the bytes stored for a table. The fields are long so that
     * unsigned 32-bit values can be written.
     */
    private static class TableEntry {
        public static final int RECORD_SIZE = 20;
        private long id;
        private long length;
        private long offset;
        private byte[] bytes;

        public void setId(int id) {
            this.id = id;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public int getBytesLength() {
            return bytes.length;
        }

        public long getLength() {
            return length;
        }

        /**
         * Writes five 32-bit fields at offset: id, dataOffset, stored byte count, original length
         * and original offset.
         */
        public int writeRecord(BinaryDataWriter data, int dataOffset, int offset) {
            int recordSize = 0;
            recordSize += data.writeUInt32BE(offset + recordSize, id);
            recordSize += data.writeUInt32BE(offset + recordSize, dataOffset);
            recordSize += data.writeUInt32BE(offset + recordSize, bytes.length);
            recordSize += data.writeUInt32BE(offset + recordSize, length);
            recordSize += data.writeUInt32BE(offset + recordSize, this.offset);

            return RECORD_SIZE;
        }

        public int writeBytes(BinaryDataWriter data, int offset) {
            // An empty table writes no data but still has its directory record.
            if (bytes.length == 0)
                return 0;

            data.writeBytesRange(offset, bytes, 0, bytes.length);
            return getBytesLength();
        }
    }
}
