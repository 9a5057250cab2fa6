/*
 * Holds the raw payload of a comment record. write parses a length-prefixed byte block into data
 * and derives a signature from its first four bytes; writeRecord emits the same length-plus-bytes
 * layout, and getPayloadSize reports its size. isEmfPlus tests that signature against
 * SIGNATURE_ONE, and loadRecords hands the whole record to RecordParser to fill records.
 */
package com.belvovio.parser.internal.c.a.b.internal.gdicomment;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.core.lib.internal.parsing.DataFormatException2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.RecordParser;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;
import java.util.List;

public final class EncodedImage extends Record {
    public static final int TYPE_NONE = 0;

    public static final int SIGNATURE_ONE = 0x2B464D45;
    public static final int SIGNATURE_TWO = 0x43494447;

    int dataLength;
    byte[] data;

    private int signature;
    private List<SegmentHeader> records;

    @Override
    public void write(byte[] src, int srcOfs, int length)
            throws DataFormatException2, IOException {
        dataLength = ByteConverter2.readInt(src, srcOfs);
        srcOfs += 4;

        // The length must be non-negative and fit in what follows its own four bytes; for example,
        // length 10 allows at most 6 data bytes.
        if (dataLength < 0 || dataLength > length - 4) {
            throw new IOException("Error reading GDI Comment record");
        }

        data = new byte[dataLength];
        System.arraycopy(src, srcOfs, data, 0, dataLength);

        // little-endian signature from the first four data bytes, or none when the data is shorter
        signature = dataLength < 4 ? TYPE_NONE : ((data[0] & 0xff)
                | (data[1] & 0xff) << 8
                | (data[2] & 0xff) << 16
                | (data[3] & 0xff) << 24);
    }

    @Override
    public int getType() {
        // EMR_GDICOMMENT
        return 70;
    }

    @Override
    public int getPayloadSize() {
        // Four bytes of length prefix plus the data, matching what writeRecord emits; 6 data bytes
        // give 10.
        return data.length + 4;
    }

    @Override
    public int writeRecord(byte[] dst, int dstOfs) {
        // The prefix is taken from data.length rather than dataLength, so calling setData alone
        // changes what is written.
        ByteConverter2.writeInt(dst, dstOfs, data.length);
        dstOfs += 4;
        System.arraycopy(data, 0, dst, dstOfs, data.length);
        return dstOfs + data.length;
    }

    /**
     * Rendering draws nothing for this record.
     */
    @Override
    protected void processRecord(MetafileRenderer renderer, Metafile2 metafile, int recordIndex) throws DataFormatException2 {
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public List<SegmentHeader> getRecords() {
        return records;
    }

    public void setRecords(List<SegmentHeader> records) {
        this.records = records;
    }

    /**
     * signature is computed only in write, so setData does not change this result.
     */
    public boolean isEmfPlus() {
        return signature == SIGNATURE_ONE;
    }

    /**
     * records stays null until this method or setRecords runs.
     */
    public void loadRecords() {
        records = RecordParser.parseRecords(this);
    }
}
