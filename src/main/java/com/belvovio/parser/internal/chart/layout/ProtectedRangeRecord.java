/*
 * Serializes a protected range as bytes: a 27-byte header holding the area count, eight bytes per
 * cell area, then a tail with a descriptor flag, password hash, name and optional security
 * descriptor. writeProtectedRange builds these bytes into data and moves anything past 8224 bytes
 * into a ContinueRecord. writeTo then emits the main record followed by that continuation.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.cells.compat.system.ByteConverter2;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes a protected range as record type 2152. If the record is full, one
 * continuation record follows.
 */
class ProtectedRangeRecord extends DataRecord {
    private byte[] savedBuffer = null;
    private ArrayList continuationRecords = null;

    public ProtectedRangeRecord() {
        this.setRecordType(2152);
    }

    void writeProtectedRange(ProtectedRange protectedRange) throws Exception {
        // recordSize is exactly the tail after the areas: 4 bytes for the flag, 4 for the hash, 3
        // for the name length and its flag byte, two per name character, plus the descriptor. A
        // 5-character name with no descriptor gives 21, so two areas give 27 + 16 + 21 = 64 bytes.
        int recordSize = 11 + protectedRange.getName().length() * 2;
        if (protectedRange.securityDescriptor != null) {
            recordSize += (short)protectedRange.securityDescriptor.length;
        }
        int fullLength = 27 + protectedRange.areas.size() * 8 + recordSize;
        this.setDataLength((short)fullLength);
        if (this.getDataLength() > 8224) {
            this.setDataLength((short)8224);
        }
        // More than 1024 areas cannot fit, so the buffer is capped at 8224 bytes and the areas are
        // split below. Otherwise the buffer holds everything, and any overflow from a long name or
        // descriptor is moved out at the end.
        this.data = new byte[protectedRange.areas.size() > 1024 ? this.getDataLength() : fullLength];
        this.savedBuffer = this.data;
        this.data[0] = 104;
        this.data[1] = 8;
        this.data[12] = 2;
        int writePos = 19;
        System.arraycopy(ByteConverter2.getBytes(protectedRange.areas.size()), 0, this.data, writePos, 2);
        writePos += 8;
        for (int i = 0; i < protectedRange.areas.size(); ++i) {
            CellArea cellRangeAddress = (CellArea)protectedRange.areas.get(i);
            System.arraycopy(ByteConverter2.getBytes(cellRangeAddress.StartRow), 0, this.data, writePos, 2);
            writePos += 2;
            System.arraycopy(ByteConverter2.getBytes(cellRangeAddress.EndRow), 0, this.data, writePos, 2);
            writePos += 2;
            // Area i starts at 27 + 8i and its rows end at 31 + 8i. This position is therefore
            // reached only by the area at index 1024.
            if (writePos == 8223) {
                // The record is full: the start column is split and the rest goes into a continuation record.
                this.data[writePos] = (byte)cellRangeAddress.StartColumn;
                this.savedBuffer = this.data;
                ContinueRecord nextRecord = new ContinueRecord();
                this.continuationRecords = new ArrayList();
                this.continuationRecords.add(nextRecord);
                // The size covers the 4-byte header, the start column's high byte and the end
                // column (3 bytes), eight bytes per remaining area, and the tail.
                int nextItemSize = 4 + (protectedRange.areas.size() - i - 1) * 8 + 3 + recordSize;
                nextRecord.setDataLength((short)nextItemSize);
                byte[] nextData = new byte[nextItemSize];
                nextRecord.setData(nextData);
                // Writing continues in the continuation array, while savedBuffer keeps the full
                // main record.
                this.data = nextData;
                writePos = 0;
                this.data[writePos] = 18;
                this.data[writePos + 1] = 8;
                writePos += 4;
                this.data[writePos] = (byte)(cellRangeAddress.StartColumn >> 8);
                ++writePos;
            } else {
                System.arraycopy(ByteConverter2.getBytes(cellRangeAddress.StartColumn), 0, this.data, writePos, 2);
                writePos += 2;
            }
            System.arraycopy(ByteConverter2.getBytes(cellRangeAddress.EndColumn), 0, this.data, writePos, 2);
            writePos += 2;
        }
        if (protectedRange.securityDescriptor != null) {
            this.data[writePos] = 1;
        }
        writePos += 4;
        System.arraycopy(ByteConverter2.getBytes(protectedRange.getPasswordHash()), 0, this.data, writePos, 2);
        writePos += 4;
        System.arraycopy(ByteConverter2.getBytes(protectedRange.getName().length()), 0, this.data, writePos, 2);
        this.data[writePos + 2] = 1;
        writePos += 3;
        System.arraycopy(Encoding.getUnicode().getBytes(protectedRange.getName()), 0, this.data, writePos, protectedRange.getName().length() * 2);
        int nameEnd = writePos + protectedRange.getName().length() * 2;
        if (protectedRange.securityDescriptor != null) {
            System.arraycopy(protectedRange.securityDescriptor, 0, this.data, nameEnd, protectedRange.securityDescriptor.length);
        }
        // A range that did not split but still exceeds 8224 bytes, such as one with a long name,
        // has its bytes past 8224 copied after a 4-byte continuation header. The main buffer is
        // then truncated to 8224.
        if (this.continuationRecords == null && this.data.length > 8224) {
            ContinueRecord nextRecord = new ContinueRecord();
            this.continuationRecords = new ArrayList();
            this.continuationRecords.add(nextRecord);
            byte[] nextData = new byte[4 + this.data.length - 8224];
            nextData[0] = 18;
            nextData[1] = 8;
            System.arraycopy(this.data, 8224, nextData, 4, this.data.length - 8224);
            nextRecord.setDataLength((short)nextData.length);
            nextRecord.setData(nextData);
            this.savedBuffer = Arrays.copyOf(this.data, 8224);
        }
        // Restores the main record's bytes as data, whichever array was written last.
        this.data = this.savedBuffer;
    }

    @Override
    void writeTo(OutputStream2 stream) throws Exception {
        super.writeTo(stream);
        if (this.continuationRecords != null) {
            for (Object continuationRecord : this.continuationRecords) {
                ((ContinueRecord)continuationRecord).writeTo(stream);
            }
        }
    }
}
