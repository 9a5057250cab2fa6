/*
 * Stores an array of Fraction elements for one tag, 8 bytes per unit. Any non-empty array exceeds
 * the 4-byte entry field, so writeValue stores an offset and readValue always dereferences the
 * field as an offset. computeSize writes the separate block. copyTo gives the copy a fresh array,
 * while the Fraction objects themselves stay shared with the source.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class SRationalArrayValue extends ArrayValue {
    private com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] values;

    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] getValues() {
        return this.values;
    }

    public final void setValues(com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] value) {
        this.values = value;
    }

    public SRationalArrayValue(int tag) {
        // Only the low 16 bits of tag are kept, so 0x10112 becomes 0x0112.
        super((int) (tag & 0xffff));
    }

    @Override
    public ArrayUtils getValueObject() {
        return ArrayUtils.wrap((Object) this.values);
    }

    @Override
    public long getUnitSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null is allowed and clears the values; any non-Fraction-array object is rejected before
        // the cast.
        if (value != null && !TypeUtils.isOfType(value, com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[].class)) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }
        this.values = TypeUtils.castTo(value, com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] values = this.values;
        // A null or empty array is swapped for a single default Fraction, so 8 bytes are still
        // written and returned. The stored field is not changed.
        if ((values == null) || (values.length == 0)) {
            values = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[1];
            values[0] = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction();
        }
        dataStream.writeFractions(values);
        // The result is count times 8; for example, 4 values give 32 bytes.
        return (ArrayUtils.wrap((Object) values).length() * 8L);
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        // The 4-byte field is read as an unsigned offset. Here remainedBytes serves as the number
        // of Fraction elements.
        long offset = reader.readInt(initialOffset) & 0xffffffffL;
        // Reads only when the whole block, offset plus 8 times count, lies within the stream. For
        // example, offset 40 with 3 values needs length 64 or more; otherwise the old values
        // remain.
        if (offset + (8 * remainedBytes) <= reader.getLength()) {
            this.values = reader.readFractions(offset, remainedBytes);
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new SRationalArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((SRationalArrayValue) destObj).values = copyArray(this.values);
        super.copyTo(destObj);
    }

    @Override
    protected void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        // Only reached when getRawValue is 0 with a non-null array, which for 8-byte units means
        // the array is empty.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    private static com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] copyArray(com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] array) {
        com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[] copy = null;
        if (array != null) {
            copy = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction[array.length];

            // Walks indices 0 to length-1 with a masked long index. A null source yields null.
            for (long i = 0; (i & 0xffffffffL) < array.length; i++) {
                copy[(int) i] = array[(int) i];
            }
        }
        return copy;
    }
}
