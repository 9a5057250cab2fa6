/*
 * Holds raw bytes of undefined type for one tag. It implements count, size and the entry-field
 * write directly on TiffDataType2 rather than through ArrayValue. Up to 4 bytes sit inline in the
 * entry field, padded with zeros. Longer data goes to a separate block, which computeSize writes
 * and whose offset writeValue stores.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.shaded.imaging.core.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class UndefinedValue extends com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 {
    private byte[] values;

    public UndefinedValue(int tag) {
        // Only the low 16 bits of tag are kept.
        super(tag & 0xffff);
    }

    public final byte[] getValues() {
        return this.values;
    }

    public final void setValues(byte[] value) {
        this.values = value;
    }

    @Override
    public long getCount() {
        // Null counts as 0; otherwise this is the array length as unsigned 32 bits.
        return (this.values == null) ? 0 : values.length & 0xFFFFFFFFL;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public long getRawValue() {
        long value = this.getCount();
        // The size of the out-of-line data: 4 bytes or fewer give 0 (inline), while for example 7
        // bytes give 7.
        return (value & 0xffffffffL) <= 4 ? 0 : value;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the data; anything other than a byte array is rejected.
        if (value != null && !TypeUtils.isOfType(value, byte[].class)) {
            throw new ArgumentException2("Only byte array is supported.");
        }
        this.values = TypeUtils.castTo(value, byte[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long length = getCount();
        // Only data over 4 bytes is written here, matching getRawValue; otherwise this returns 0.
        if ((this.values != null) && (length > 4)) {
            dataStream.writeBytes(this.values);
            return length;
        }
        return 0;
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        if (remainedBytes <= 4L) {
            // Up to 4 bytes are taken directly from the entry field.
            this.values = reader.readBytes(initialOffset, remainedBytes);
        } else {
            // Longer data lives at the unsigned offset in the field. The read is skipped if offset
            // plus count passes the stream length, which leaves values unchanged.
            long offset = reader.readInt(initialOffset) & 0xffffffffL;
            if (offset + remainedBytes <= reader.getLength()) {
                this.values = reader.readBytes(offset, remainedBytes);
            }
        }
    }

    @Override
    protected void writeValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream, long dataOffset) {
        // The split uses the count alone, which equals the byte size because each unit is one
        // byte.
        if ((this.getCount() & 0xffffffffL) > 4) {
            dataStream.writeUInt32(dataOffset & 0xffffffffL);
        } else {
            if (this.values != null) {
                dataStream.writeBytes(this.values);
                // Pads inline data to 4 bytes; for example, 3 bytes are followed by 1 zero byte.
                dataStream.writeBytes(new byte[4 - (int) (values.length & 0xffffffffL)]);
            } else {
                // Null data still fills the field with 4 zero bytes.
                dataStream.writeBytes(new byte[4]);
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new UndefinedValue(this.getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((UndefinedValue) destObj).values = ArrayCopier.copy(this.values);
        super.copyTo(destObj);
    }
}
