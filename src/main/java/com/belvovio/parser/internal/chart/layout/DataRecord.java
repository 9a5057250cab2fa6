package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.shape.layout.ms.system.ByteConverter2;

/**
 * <p>
 * Base class for data records.
 * </p>
 */
abstract class DataRecord {

    protected byte[] data;

    /**
     * <p>
     * Length of the record data in bytes
     * </p>
     */
    private short dataLength;

    /**
     * <p>
     * Record type.
     * </p>
     */
    private short recordType;

    /**
     * <p>
     * Initializes a new instance of the DataRecord class.
     * </p>
     */
    protected DataRecord() {
    }

    /**
     * <p>
     * Length of the record data in bytes
     * </p>
     *
     * @return the data length
     */
    short getDataLength() {
        return this.dataLength;
    }

    /**
     * <p>
     * Length of the record data in bytes
     * </p>
     *
     * @param value the data length
     */
    void setDataLength(short value) {
        this.dataLength = value;
    }

    void setDataLength(int value) {
        // Truncates to 16 bits; 70000, for example, is stored as 4464.
        this.dataLength = (short) (value);
    }

    void setRecordType(int value) {
        recordType = (short) value;
    }

    /**
     * <p>
     * Get data bytes.
     * </p>
     */
    byte[] getData5() {
        return this.data;
    }

    /**
     * <p>
     * Get record type.
     * </p>
     */
    short getRecordType() {
        return this.recordType;
    }

    void setRecordType(short value) {
        this.recordType = value;
    }

    /**
     * <p>
     * Writes the record header (type, then length) followed by its data.
     * </p>
     *
     * @param output Output stream.
     * @throws Exception if writing fails
     */
    void writeTo(OutputStream2 output) throws Exception {
        byte[] bytes;

        // With no data only the 4-byte header is written: the record type in bytes 0 and 1, then
        // dataLength in bytes 2 and 3.
        if (data == null || data.length == 0) {
            bytes = new byte[4];
            System.arraycopy(ByteConverter2.toBytes(this.recordType), 0, bytes, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(this.dataLength), 0, bytes, 2, 2);
        } else {

            // The written length field comes from dataLength, not data.length, so the two agree
            // only when the data was set through setData.
            bytes = new byte[data.length + 4];
            System.arraycopy(ByteConverter2.toBytes(this.recordType), 0, bytes, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(this.dataLength), 0, bytes, 2, 2);
            System.arraycopy(data, 0, bytes, 4, data.length);
        }
        output.write(bytes);
    }

    /**
     * <p>
     * Set data.
     * </p>
     *
     * @param newData New data for record.
     */
    void setData(byte[] newData) {
        this.data = newData;
        if (newData != null) {
            // Lengths above 32767 wrap to negative shorts; 40000 is stored as -25536.
            this.dataLength = (short) (newData.length);
        } else {
            this.dataLength = 0;
        }
    }

    /**
     * Copies only the length and data bytes, not the record type; a negative stored length makes
     * the array allocation fail.
     */
    void copyFrom(DataRecord source) {
        this.setDataLength(source.getDataLength());

        data = new byte[getDataLength()];
        if (getDataLength() > 0) {
            System.arraycopy(source.data, 0, data, 0, getDataLength());
        }
    }
}
