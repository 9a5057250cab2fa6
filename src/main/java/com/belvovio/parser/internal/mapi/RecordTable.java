/*
 * Holds a list of name records and three lists of binary records behind a 12-byte header of six
 * 16-bit words. toBytes writes a freshly built header followed by the names and then the first,
 * second and third record lists. parse reads a header and uses its count, length, offset and
 * checksum words as the numbers of names, first, second and third records to read, in that same
 * order. The nested TableHeader keeps these words in an int array plus one bit-field word.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.bits.BitFields;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class RecordTable {
    private NameRecordList names;
    private BinaryRecordList thirdRecords;
    private BinaryRecordList firstRecords;
    private BinaryRecordList secondRecords;
    private TableHeader header;
    /**
     * Shared by every table: each header built for serialisation takes the next value as its
     * version.
     */
    private static int idCounter;

    public RecordTable(String name, int platformId) {
        this();
        this.names.addItem(new NameRecord(name, platformId));
    }

    public RecordTable(NameRecord nameRecord) {
        this();
        this.names.addItem(nameRecord);
    }

    public RecordTable() {
        this.names = new NameRecordList();
        this.thirdRecords = new BinaryRecordList();
        this.firstRecords = new BinaryRecordList();
        this.secondRecords = new BinaryRecordList();
        this.header = new TableHeader();
    }

    /**
     * Only the name count comes from the table; length, offset and checksum are written as 0,
     * depth is cleared and the enabled bit is set.
     */
    private TableHeader buildHeader() {
        TableHeader tableHeader = new TableHeader();
        tableHeader.setVersion(nextId());
        tableHeader.setCount(getNames().size() & 0xffff);
        tableHeader.setEnabled(true);
        tableHeader.setDepth(0);
        tableHeader.setOffset(0);
        tableHeader.setChecksum(0);
        tableHeader.setLength(0);
        return tableHeader;
    }

    /**
     * The stream is disposed on both the normal and the failure path, and any exception is
     * rethrown unchanged after disposal.
     */
    final byte[] toBytes() {
        MemoryStream memoryStream = new MemoryStream(256);
        try {
            byte[] bytes = buildHeader().toBytes();
            memoryStream.write(bytes, 0, bytes.length);

            for (NameRecord nameRecord : this.names) {
                nameRecord.writeTo(memoryStream);
            }
            for (BinaryRecord firstRecord : this.firstRecords) {
                firstRecord.writeTo(memoryStream);
            }
            for (BinaryRecord secondRecord : this.secondRecords) {
                secondRecord.writeTo(memoryStream);
            }
            for (BinaryRecord thirdRecord : this.thirdRecords) {
                thirdRecord.writeTo(memoryStream);
            }
            memoryStream.close();
            byte[] result = memoryStream.toArray();
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            return result;
        } catch (Throwable th) {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            throw th;
        }
    }

    /**
     * The offset and length arrays act as cursors: every read advances them so the next record
     * starts where the previous one ended.
     */
    static RecordTable parse(byte[] data, int offset, int length) {
        RecordTable recordTable = new RecordTable();
        int[] offsetRef = {offset};
        int[] remainingRef = {length};
        recordTable.header = TableHeader.parse(data, offsetRef, remainingRef);
        // The position after the header is carried from loop to loop, so the four groups must be
        // read in this order to match the byte layout.
        int nextOffset = offsetRef[0];
        int nextRemaining = remainingRef[0];
        // Counts are treated as unsigned 16-bit values; with count 2 and length 1, two name
        // records are read and then one record into the first list.
        for (int index = 0; index < (recordTable.header.getCount() & 0xffff); index++) {
            offsetRef[0] = nextOffset;
            remainingRef[0] = nextRemaining;
            recordTable.names.addItem(NameRecord.read(data, offsetRef, remainingRef));
            nextOffset = offsetRef[0];
            nextRemaining = remainingRef[0];
        }
        for (int index = 0; index < (recordTable.header.getLength() & 0xffff); index++) {
            offsetRef[0] = nextOffset;
            remainingRef[0] = nextRemaining;
            recordTable.firstRecords.addItem(BinaryRecord.read(data, offsetRef, remainingRef));
            nextOffset = offsetRef[0];
            nextRemaining = remainingRef[0];
        }
        for (int index = 0; index < (recordTable.header.getOffset() & 0xffff); index++) {
            offsetRef[0] = nextOffset;
            remainingRef[0] = nextRemaining;
            recordTable.secondRecords.addItem(BinaryRecord.read(data, offsetRef, remainingRef));
            nextOffset = offsetRef[0];
            nextRemaining = remainingRef[0];
        }
        for (int index = 0; index < (recordTable.header.getChecksum() & 0xffff); index++) {
            offsetRef[0] = nextOffset;
            remainingRef[0] = nextRemaining;
            recordTable.thirdRecords.addItem(BinaryRecord.read(data, offsetRef, remainingRef));
            nextOffset = offsetRef[0];
            nextRemaining = remainingRef[0];
        }
        return recordTable;
    }

    static int nextId() {
        // Increments the shared counter and returns it; the check on the low 16 bits chooses
        // between returning the new value and restarting at 100.
        boolean inRange = false;
        idCounter++;
        int lowBits = idCounter & 65535;
        // the low 16 bits never exceed 65535, so the reset below is not reached
        if (65535 >= lowBits) {
            inRange = true;
        }
        if (inRange) {
            return idCounter;
        }
        idCounter = 100;
        return 100;
    }

    public final NameRecordList getNames() {
        return this.names;
    }

    public final BinaryRecordList getThirdRecords() {
        return this.thirdRecords;
    }

    public final BinaryRecordList getFirstRecords() {
        return this.firstRecords;
    }

    public final BinaryRecordList getSecondRecords() {
        return this.secondRecords;
    }

    /**
     * Returns the header's length word, which parse uses as the number of first records; for a
     * table not produced by parse it is 0.
     */
    public final int getHeaderCount() {
        return this.header.getLength();
    }

    /**
     * Header model: version, count, length, offset and checksum live in values slots 0 and 2 to 5,
     * while the second word on the wire comes from the bit fields, where depth and enabled are
     * set.
     */
    private static class TableHeader {
        private BitFields table = new BitFields();
        private final BitFields.Section lastNode = new BitFields.Section();
        private final BitFields.Section depthNode = new BitFields.Section();
        private final BitFields.Section sixthNode = new BitFields.Section();
        private final BitFields.Section fifthNode = new BitFields.Section();
        private final BitFields.Section enabledNode = new BitFields.Section();
        private final BitFields.Section thirdNode = new BitFields.Section();
        private final BitFields.Section secondNode = new BitFields.Section();
        private final BitFields.Section rootNode = new BitFields.Section();
        private final int[] values = new int[6];

        TableHeader() {
            this.table = new BitFields(0);
            // each section is placed directly after the previous one
            BitFields.createSection((short) 15).copyTo(this.rootNode);
            BitFields.createSectionAfter((short) 7, this.rootNode.copy()).copyTo(this.secondNode);
            BitFields.createSectionAfter((short) 1, this.secondNode.copy()).copyTo(this.thirdNode);
            BitFields.createSectionAfter((short) 1, this.thirdNode.copy()).copyTo(this.enabledNode);
            BitFields.createSectionAfter((short) 1, this.enabledNode.copy()).copyTo(this.fifthNode);
            BitFields.createSectionAfter((short) 1, this.fifthNode.copy()).copyTo(this.sixthNode);
            BitFields.createSectionAfter((short) 15, this.sixthNode.copy()).copyTo(this.depthNode);
            BitFields.createSectionAfter((short) 1, this.depthNode.copy()).copyTo(this.lastNode);
        }

        byte[] toBytes() {
            // Six 16-bit words fill the 12-byte buffer in the order version, bit-field word,
            // count, length, offset, checksum.
            byte[] buffer = new byte[12];
            int[] position = {0};
            ByteReader.putShort(buffer, position, getVersion());
            position[0] = position[0];
            ByteReader.putShort(buffer, position, this.table.getData() & 0xffff);
            position[0] = position[0];
            ByteReader.putShort(buffer, position, getCount());
            position[0] = position[0];
            ByteReader.putShort(buffer, position, getLength());
            position[0] = position[0];
            ByteReader.putShort(buffer, position, getOffset());
            position[0] = position[0];
            ByteReader.putShort(buffer, position, getChecksum());
            int end = position[0];
            return buffer;
        }

        /**
         * Reads the six words in the order toBytes writes them and moves the caller's cursors
         * forward by the 12 header bytes.
         */
        static TableHeader parse(byte[] data, int[] offsetRef, int[] remainingRef) {
            StreamReader2 reader = new StreamReader2(new MemoryStream(data));
            try {
                TableHeader tableHeader = new TableHeader();
                tableHeader.setVersion(ByteReader.readShort(reader));
                // The second word rebuilds the bit fields, masked so a negative short becomes its
                // unsigned value.
                tableHeader.table = new BitFields(ByteReader.readShort(reader) & 0xffff);
                tableHeader.setCount(ByteReader.readShort(reader));
                tableHeader.setLength(ByteReader.readShort(reader));
                tableHeader.setOffset(ByteReader.readShort(reader));
                tableHeader.setChecksum(ByteReader.readShort(reader));
                offsetRef[0] = offsetRef[0] + 12;
                remainingRef[0] = remainingRef[0] - 12;
                return tableHeader;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        final int getChecksum() {
            return this.values[5];
        }

        final void setChecksum(int i) {
            this.values[5] = i;
        }

        final int getLength() {
            return this.values[3];
        }

        final void setLength(int i) {
            this.values[3] = i;
        }

        final int getOffset() {
            return this.values[4];
        }

        final void setOffset(int i) {
            this.values[4] = i;
        }

        final int getCount() {
            return this.values[2];
        }

        final void setCount(int i) {
            this.values[2] = i;
        }

        final int getVersion() {
            return this.values[0];
        }

        final void setVersion(int i) {
            this.values[0] = i;
        }

        final void setDepth(int i) {
            this.table.set(this.depthNode.copy(), i);
        }

        final void setEnabled(boolean enabled) {
            this.table.set(this.enabledNode.copy(), enabled ? 1 : 0);
        }
    }
}
