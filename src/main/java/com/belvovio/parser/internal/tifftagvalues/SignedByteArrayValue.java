/*
 * Holds a tag value as an array of signed bytes, one byte per element, on top of ArrayTagValue.
 * The base class reports a raw size of zero for four elements or fewer and then calls writeValue
 * to put them inline. Longer arrays are written by readValue and referenced by offset. In either
 * case, readValues reads the bytes back by count.
 */
package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayCopier;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The tiff tag value.
 */
public final class SignedByteArrayValue extends ArrayTagValue {
    private byte[] bytes;

    /**
     * Initializes a new instance of the {@code SignedByteArrayValue} class.
     *
     * @param tagNumber The tag number.
     */
    public SignedByteArrayValue(int tagNumber) {
        super(tagNumber);
    }

    /**
     * Gets the value as array of signed byte values.
     */
    public byte[] getBytes() {
        return this.bytes;
    }

    /**
     * Sets the value as array of signed byte values.
     *
     * @param aBytes the bytes
     */
    public void setBytes(byte[] aBytes) {
        this.bytes = aBytes;
    }

    @Override
    public ArrayUtils getArrayData() {
        return ArrayUtils.wrap(this.bytes);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        this.bytes = TypeUtils.castTo(value, byte[].class);
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // This matches the base raw size: only arrays of more than four bytes need out-of-line
        // space. Shorter arrays write nothing here and return 0.
        if (this.bytes != null && this.bytes.length > 4) {
            dataStream.writeSignedBytes(this.bytes);
            size = TypeUtils.convert(this.bytes.length, 9);
        }

        return size;
    }

    @Override
    protected void readValues(TiffWriter dataStream, long count) {
        // Both branches read count signed bytes; only the longer case seeks first.
        if (TypeUtils.convert(count, 10) <= 4) {
            this.bytes = dataStream.readSignedBytes(count);
        } else {
            dataStream.seek(TypeUtils.convertBoxedToLong(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.bytes = dataStream.readSignedBytes(count);
        }
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new SignedByteArrayValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((SignedByteArrayValue) target).bytes = ArrayCopier.copySignedBytes(this.bytes);
        super.copyFieldsTo(target);
    }

    @Override
    protected void writeValue(TiffWriter stream) {
        stream.writeSignedBytes(this.bytes);
        // Pads to the four-byte field, so 2 bytes get 2 zero bytes. The base class calls this only
        // when the raw size is 0, meaning four bytes or fewer, so the pad length is between 0 and
        // 4.
        stream.write(new byte[4 - this.bytes.length]);
    }
}
