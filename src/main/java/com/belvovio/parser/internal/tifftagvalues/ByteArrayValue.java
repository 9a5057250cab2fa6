/*
 * Holds a tag value as a raw byte array and uses its length to decide where it goes in a TIFF
 * entry. Up to four bytes sit inline in the entry's value field, padded with zeros. Longer arrays
 * are written elsewhere, and the entry holds only an offset. getRawSize, readValue and writeValues
 * all apply the same four-byte limit, so the size reported for out-of-line data matches what
 * readValue writes and what writeValues points to.
 */
package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayCopier;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The tiff tag value.
 */
public final class ByteArrayValue extends TiffDataType2 {
    /**
     * May be null. getCount then reports zero, and writeValues writes four zero bytes in its
     * place.
     */
    private byte[] bytes;

    /**
     * Initializes a new instance of the {@code ByteArrayValue} class.
     *
     * @param tagNumber The tag number.
     */
    public ByteArrayValue(int tagNumber) {
        super(tagNumber);
    }

    /**
     * Gets the value as the array of bytes.
     *
     * @return the bytes
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Sets the value as the array of bytes.
     *
     * @param aBytes the bytes
     */
    public void setBytes(byte[] aBytes) {
        this.bytes = aBytes;
    }

    @Override
    public long getCount() {
        long count = 0;
        if (this.bytes != null) {
            count = TypeUtils.convert(this.bytes.length, 9);
        }

        return count;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public long getRawSize() {
        long count = this.getCount();
        // Four bytes or fewer fit in the entry itself and need no extra space, so the raw size is
        // zero. For example, 3 bytes give 0 and 6 bytes give 6.
        if (TypeUtils.convert(count, 10) <= 4) {
            count = 0;
        }

        return count;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException2("Only byte array is supported.");
        }

        this.bytes = TypeUtils.castTo(value, byte[].class);
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // Only arrays longer than four bytes are written here. Shorter ones travel inline through
        // writeValues, so this returns 0 for them.
        if (this.bytes != null && this.bytes.length > 4) {
            dataStream.write(this.bytes);
            size = TypeUtils.convert(this.bytes.length, 9);
        }

        return size;
    }

    @Override
    protected void readValues(TiffWriter dataStream, long tiffDataOffset) {
        // The parameter is used as the byte count. Four or fewer bytes are filled straight from
        // the stream at its current position.
        if (TypeUtils.convert(tiffDataOffset, 10) <= 4) {
            this.bytes = new byte[(int) TypeUtils.convert(tiffDataOffset, 10)];
            dataStream.fillBytes(this.bytes);
        } else {
            dataStream.seek(TypeUtils.convertBoxedToLong(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.bytes = dataStream.readBytes(tiffDataOffset);
        }
    }

    @Override
    protected void writeValues(TiffWriter stream, long imageDataStartOffet) {
        if (TypeUtils.convert(this.getCount(), 10) > 4) {
            stream.writeOffset(imageDataStartOffet);
        } else {
            if (this.bytes != null) {
                stream.write(this.bytes);
                // Pads the inline field to its fixed four bytes, so 3 bytes get 1 zero byte.
                // Lengths above 4 never reach here because the getCount check above sends them to
                // the offset branch.
                stream.write(new byte[4 - this.bytes.length]);
            } else {
                stream.write(new byte[4]);
            }
        }
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new ByteArrayValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((ByteArrayValue) target).bytes = ArrayCopier.copyBytes(this.bytes);
        super.copyFieldsTo(target);
    }
}
