package com.belvovio.parser.internal.lib.port.imaging.internal.comment;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.port.imaging.internal.model.EmfPlusRecord;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.RecordReader;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

/**
 * GDI comment record.
 */
public final class GdiCommentRecord extends Record {
    int size;
    byte[] data;
    private int magic;

    private java.util.List<EmfPlusRecord> subRecords;

    /**
     * Loads the record.
     *
     * @param data   The data array.
     * @param offset Position in the data array.
     * @param length Data length to read.
     */
    @Override
    public void load(byte[] data, int offset, int length) throws GraphicsException, java.io.IOException {
        // The first int is the byte count of the comment payload that follows it.
        size = BinaryReader.readInt(data, offset);
        offset += 4;

        // The payload has to fit in the record after the 4-byte size field, or the copy below
        // would run past the record.
        if (size < 0 || size > length - 4)
        {
            throw (new java.io.IOException("Error reading GDI Comment record"));
        }

        this.data = new byte[size];
        System.arraycopy(data, offset, this.data, 0, size);
        // The first four payload bytes are read as a little-endian int, or 0 when the payload is
        // shorter.
        this.magic = size < 4 ? 0 : (this.data[0] & 0xff | (this.data[1] & 0xff) << 8 | (this.data[2] & 0xff) << 16 | (this.data[3] & 0xff) << 24);
    }

    @Override
    public int getRecordType() {
        return 0x46;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public java.util.List<EmfPlusRecord> getSubRecords() {
        return this.subRecords;
    }

    /**
     * The magic is compared with the signature that marks an EMF+ payload.
     */
    public boolean hasValidMagic() {
        // "EMF+" in little-endian byte order
        return this.magic == 0x2B464D45;
    }

    public void loadSubRecords() {
        // The record passes itself to the reader, so data must already be loaded.
        subRecords = RecordReader.readRecords(this);
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
    }
}
