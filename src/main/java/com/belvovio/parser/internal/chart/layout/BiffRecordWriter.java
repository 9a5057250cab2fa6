/*
 * Assembles binary records in one reusable buffer and sends each finished record to the output
 * stream. beginRecord puts the record id in the first two bytes and reserves two more for the
 * length, the write methods append fields at the running position, and endRecord fills in the
 * length and writes the record, so each record needs beginRecord, its fields, then endRecord.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.util.ByteConverter2;

class BiffRecordWriter {
    private OutputStream2 stream;
    private byte[] buffer;
    private int position;
    private byte[] padding;

    BiffRecordWriter(OutputStream2 outputStream, int maxRecordSize) {
        // Four extra bytes hold the id and length header, so a record body longer than
        // maxRecordSize makes the copies run past the array and throw.
        this.buffer = new byte[maxRecordSize + 4];
        this.position = 0;
        this.padding = new byte[8];
        this.stream = outputStream;
    }

    void beginRecord(int recordId) {
        this.buffer[0] = (byte)recordId;
        this.buffer[1] = (byte)(recordId >> 8);
        this.position = 4;
    }

    void endRecord() throws Exception {
        int length = this.position - 4;
        this.buffer[2] = (byte)length;
        this.buffer[3] = (byte)(length >> 8);
        this.stream.write(this.buffer, 0, this.position);
    }

    void writeCellArea(CellArea cellArea) {
        writeNumber(cellArea.StartRow, 2);
        writeNumber(cellArea.EndRow, 2);
        writeNumber(cellArea.StartColumn, 2);
        writeNumber(cellArea.EndColumn, 2);
    }

    void writePadding(int length) {
        // Copies from an array that is never written, so it appends zero bytes; asking for more
        // than 8 at once throws.
        System.arraycopy(this.padding, 0, this.buffer, this.position, length);
        this.position += length;
    }

    void writeNumber(int value, int length) {
        System.arraycopy(ByteConverter2.getBytes(value), 0, this.buffer, this.position, length);
        this.position += length;
    }

    void writeDouble(double value) {
        System.arraycopy(ByteConverter2.getBytes(value), 0, this.buffer, this.position, 8);
        this.position += 8;
    }

    void writeBytes(byte[] value) {
        System.arraycopy(value, 0, this.buffer, this.position, value.length);
        this.position += value.length;
    }

    /**
     * Goes straight to the stream, so its bytes land before any record still being built in the
     * buffer.
     */
    void writeRaw(byte[] value) throws Exception {
        this.stream.write(value);
    }

    void writeByte(byte value) {
        this.buffer[this.position] = value;
        this.position++;
    }

    void writeString(String value) {
        this.position += StringCodec.encode(this.buffer, this.position, value);
    }
}
