/*
 * Holds a record body as one raw byte array: readFrom takes exactly the header's length in bytes,
 * writeTo emits the array unchanged, and size reports its length.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Any record with binary data.
 */
public abstract class BinaryDataRecord extends AtomRecord implements LineFilter {
    /**
     * Null until read or set; while null, writeTo writes nothing and size reports 0.
     */
    private byte[] data;


    BinaryDataRecord(int recordType) {
        getHeader().setType((int) recordType);
    }

    @Override
    protected void readFrom(StreamReader2 reader) {
        data = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeTo(StreamWriter2 writer) {
        if (data != null) {
            writer.write(data);
        }
    }

    @Override
    public int size() {
        if (data == null) {
            return 0;
        } else {
            return data.length;
        }
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes what writeTo emits.
     */
    @Override
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
        if (changeListener != null) {
            changeListener.reload();
        }
    }

    private FilteredItemList changeListener;
}
