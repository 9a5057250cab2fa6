/*
 * Keeps a record body in compressed form and decompresses it on request. Header instance 1 marks
 * the compressed layout, a 32-bit uncompressed length followed by the compressed bytes; any other
 * instance means the serialized body is the plain bytes. In both layouts the data field holds
 * compressed bytes, so only the serialized shape differs.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.PptException;
import com.belvovio.parser.internal.c.a.s.internal.compression.CompressionUtils;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public class ExternalStorageAtom extends AtomRecord implements LongAccessor {
    /**
     * Exposed through LongAccessor only; it is not read or written with the body.
     */
    private long streamSize;
    private byte[] data;
    /**
     * Uncompressed length, passed to decompress as the expected output size.
     */
    private long rawLength;

    public ExternalStorageAtom() {
        getRecordHeader().setType(4113);
        getRecordHeader().setInstance((short) 1);
    }

    public final boolean isCompressed() {
        return getRecordHeader().getInstance() == 1;
    }

    public final byte[] getData() {
        try {
            return CompressionUtils.decompress(data, (int) rawLength, 1);
        } catch (com.belvovio.parser.internal.c.a.s.internal.errors.DecompressionException exception) {
            // retry with the other mode
            MiscUtils.handleException(exception);
            // Mode 1 matches what setData uses; if this fallback also fails, its exception
            // propagates.
            return CompressionUtils.decompress(data, (int) rawLength, 0);
        }
    }

    public final void setData(byte[] value) {
        data = null;
        rawLength = 0;
        if (value != null) {
            data = CompressionUtils.compress(value, 1);
            rawLength = value.length;
        }
        // Keeps the header length in step with the new compressed size; for example, 1000 raw
        // bytes compressing to 300 give a length of 304 in the compressed layout.
        getRecordHeader().setLength(getSize());
    }

    @Override
    public final long getValue() {
        return streamSize;
    }

    @Override
    public final void setValue(long value) {
        streamSize = value;
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        if (isCompressed()) {
            rawLength = dataStream.readUInt32();
            data = dataStream.readBytes(getRecordHeader().getLength() - 4);
        } else {
            // setData compresses these bytes, so data holds compressed bytes in this branch too.
            setData(dataStream.readBytes(getRecordHeader().getLength()));
        }
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        if (data == null)
            throw new PptException("Serialization of external storage with empty data. View [ms-ppt] 2.10.34 ExOleObjStg, 2.10.37 ExControlStg, 2.10.40 VbaProjectStg.");
        if (isCompressed()) {
            writer.writeUInt32(rawLength);
            writer.writeBytes(data);
        } else {
            writer.writeBytes(getData());
        }
    }

    @Override
    public int getSize() {
        if (isCompressed())
            return 4 + (int) ((data != null) ? data.length : 0L);
        return getData().length;
    }
}
