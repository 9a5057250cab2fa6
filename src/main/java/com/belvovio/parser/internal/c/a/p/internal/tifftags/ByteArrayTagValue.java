/*
 * Holds a tag value as a byte array with one byte per element, and decides whether it goes inline
 * in the entry's four-byte value field or in an external block. The base class checks getDataSize
 * to choose between writing an offset and calling writeValue. writeAdditionalData then emits the
 * external block for arrays longer than four bytes and returns its length. readData applies the
 * same four-byte threshold when parsing, so a value written here is read back along the matching
 * path.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arraycopy.ArrayCloner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class ByteArrayTagValue extends ArrayTagValue {
    /**
     * Null is accepted by setBytes and setValue; writeAdditionalData treats null as an empty array
     * and writes nothing.
     */
    private byte[] bytes;

    public ByteArrayTagValue(int n) {
        super(n);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bArr) {
        bytes = bArr;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray(bytes);
    }

    @Override
    public long getElementSize() {
        return 1L;
    }

    @Override
    public int getTagType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the array, while any type other than byte[] is rejected.
        if (value == null || TypeUtils.isInstance(value, byte[].class)) {
            bytes = TypeUtils.cast(value, byte[].class);
        } else {
            throw new ArgumentException("Only signed byte array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        long offset = 0;
        long count = bytes == null ? 0 : bytes.length;
        // Mirrors getDataSize at one byte per element: 6 bytes are written here and 6 is returned,
        // while 4 bytes return 0 because writeValue already put them inline.
        if (count > 4) {
            output.writeBytes(bytes);
            offset = count;
        }
        return offset;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        // Up to four bytes are read straight from the entry's value field. Larger counts treat
        // that field as an offset and read only if count bytes fit between offset and the end of
        // the data; otherwise bytes keeps its previous value.
        if (count >= 0 && count <= 4) {
            bytes = data.readByteArray(entryOffset, count);
        } else {
            long offset = data.readLong(entryOffset);
            if (offset >= 0 && count >= 0 && count <= data.getLength() - offset)
                bytes = data.readByteArray(offset, count);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new ByteArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((ByteArrayTagValue) target).bytes = ArrayCloner.copyArray(bytes);
        super.copyInstanceData(target);
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // Only reached when the array fits in four bytes, so the padding length stays between 0
        // and 4; for example, 3 bytes get one zero byte and the value field stays four bytes wide.
        output.writeBytes(bytes);
        // Add missing padding bytes. Tag value should consume 4 bytes.
        output.writePadding(new byte[4 - bytes.length]);
    }
}
