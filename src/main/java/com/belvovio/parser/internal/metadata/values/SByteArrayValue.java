/*
 * Holds signed bytes for one tag, one byte per unit. Up to 4 bytes live inline in the entry field,
 * and writeData pads them to 4. Longer arrays go to a separate block. readValue, computeSize and
 * the inherited getRawValue all split at 4 bytes, so reading, sizing and writing agree on the
 * layout.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.shaded.imaging.core.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class SByteArrayValue extends ArrayValue {
    private byte[] values;

    public final byte[] getValues() {
        return this.values;
    }

    public final void setValues(byte[] value) {
        this.values = value;
    }

    public SByteArrayValue(int tag) {
        // Only the low 16 bits of tag are kept.
        super((int) (tag & 0xffff));
    }

    @Override
    public ArrayUtils getValueObject() {
        return ArrayUtils.wrap(this.values);
    }

    @Override
    public long getUnitSize() {
        return 1;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; anything other than a byte array is rejected.
        if (value != null && !TypeUtils.isOfType(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }
        this.values = TypeUtils.castTo(value, byte[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        // A null array counts as length 0.
        long length = this.values == null ? 0 : ArrayUtils.wrap(this.values).length();
        // Only arrays longer than 4 bytes are written here, for example 6 bytes returning 6.
        // Shorter ones go inline via writeData, so this returns 0.
        if ((this.values != null) && (length > 4)) {
            dataStream.writeSignedBytes(this.values);
            return length;
        }
        return 0;
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        // Up to 4 values are read straight from the entry field at initialOffset, with
        // remainedBytes taken as the value count.
        if (remainedBytes <= 4L) {
            this.values = reader.readSignedBytes(initialOffset, remainedBytes);
        } else {
            // Longer data sits at the unsigned offset stored in the field. The read is skipped if
            // offset plus count passes the stream length, which leaves values unchanged.
            long offset = reader.readInt(initialOffset) & 0xffffffffL;
            if (offset + remainedBytes <= reader.getLength()) {
                this.values = reader.readSignedBytes(offset, remainedBytes);
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new SByteArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((SByteArrayValue) destObj).values = ArrayCopier.copySigned(this.values);
        super.copyTo(destObj);
    }

    @Override
    protected void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        dataStream.writeSignedBytes(this.values);
        // Pads to the 4-byte field: 3 bytes get 1 zero byte, and an empty array gets 4.
        dataStream.writeBytes(new byte[4 - (int) (values.length & 0xffffffffL)]);
    }
}
