/*
 * Holds signed 32-bit integers for one tag, 4 bytes per unit. A single value exactly fills the
 * entry field and is stored inline. Two or more values go to a separate block whose offset sits in
 * the field. readValue, computeSize and the inherited getRawValue share this split at one element.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.shaded.imaging.core.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class SLongArrayValue extends ArrayValue {
    private int[] values;

    public final int[] getValues() {
        return this.values;
    }

    public final void setValues(int[] value) {
        this.values = value;
    }

    public SLongArrayValue(int tag) {
        // Only the low 16 bits of tag are kept.
        super((int) (tag & 0xffff));
    }

    @Override
    public ArrayUtils getValueObject() {
        return ArrayUtils.wrap(this.values);
    }

    @Override
    public long getUnitSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the values; only an int array is accepted otherwise.
        if (value != null && !TypeUtils.isOfType(value, int[].class)) {
            throw new ArgumentException2("Only signed integer array is supported.");
        }
        this.values = TypeUtils.castTo(value, int[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        long length = this.values == null ? 0 : ArrayUtils.wrap(this.values).length();
        // Two or more ints are written out of line and their byte size returned; for example, 3
        // ints give 12. One int or none returns 0.
        if ((this.values != null) && (length > 1)) {
            dataStream.writeInts(this.values);
            return (length * 4);
        }
        return 0;
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        // Exactly one value is read inline from the field. A count of 0 falls through to the
        // offset branch.
        if (remainedBytes == 1) {
            this.values = reader.readInts(initialOffset, 1);
        } else {
            long offset = reader.readInt(initialOffset) & 0xffffffffL;
            // The block must end within the stream, meaning offset plus 4 times count is no more
            // than the length; otherwise values stay as they were.
            if (offset + (4 * remainedBytes) <= reader.getLength()) {
                this.values = reader.readInts(offset, remainedBytes);
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new SLongArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((SLongArrayValue) destObj).values = ArrayCopier.copySigned(this.values);
        super.copyTo(destObj);
    }

    @Override
    protected void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        dataStream.writeInts(this.values);
        // Padding is 4 minus 4 per element: one int gives 0 bytes, and an empty array gives 4 zero
        // bytes.
        dataStream.writeBytes(new byte[(int) (4L - (4L * ArrayUtils.wrap(this.values).length()))]);
    }
}
