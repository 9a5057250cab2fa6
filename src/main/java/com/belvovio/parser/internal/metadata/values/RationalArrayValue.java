/*
 * Stores an array of Rational elements for one tag, 8 bytes per unit. Any non-empty array is at
 * least 8 bytes, so getRawValue is non-zero and writeValue stores only an offset. readValue
 * likewise always follows the offset held in the entry field, and computeSize writes the separate
 * data block. copyTo gives the copy its own array, but the Rational elements are shared with the
 * source.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class RationalArrayValue extends ArrayValue {
    private com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] values;

    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getValues() {
        return this.values;
    }

    public final void setValues(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value) {
        this.values = value;
    }

    public RationalArrayValue(int tag) {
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
        return 5;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes and clears the values. Any object that is not a Rational array is rejected
        // before the cast.
        if ((value != null) && !TypeUtils.isOfType(value, com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[].class)) {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }
        this.values = TypeUtils.castTo(value, com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] values = this.values;
        // A null or empty array is replaced by one default Rational, so 8 bytes are written and
        // returned. The field itself is left unchanged.
        if ((values == null) || (values.length == 0)) {
            values = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[1];
            values[0] = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational();
        }
        dataStream.writeRationals(values);
        // Bytes written are the element count times 8; for example, 3 values give 24.
        return (ArrayUtils.wrap((Object) values).length() * 8L);
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        // The entry field holds the unsigned 32-bit offset of the data block. Here remainedBytes
        // is used as an element count, not a byte count.
        long offset = reader.readInt(initialOffset) & 0xffffffffL;
        // The read runs only if count times 8 bytes from the offset fit in the stream. For
        // example, offset 100 with 2 values needs length 116 or more; otherwise values keep their
        // previous contents.
        if (offset + (8 * remainedBytes) <= reader.getLength()) {
            this.values = reader.readRationals(offset, remainedBytes);
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new RationalArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((RationalArrayValue) destObj).values = copyArray(this.values);
        super.copyTo(destObj);
    }

    @Override
    protected void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        // Reached only when getRawValue is 0 and the array is non-null; with 8-byte units that
        // means an empty array.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    private static com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] copyArray(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] array) {
        com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] copy = null;
        if (array != null) {
            copy = new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[array.length];

            // The long index is masked to 32 bits and walks indices 0 to length-1; a null input
            // returns null.
            for (long i = 0; (i & 0xffffffffL) < array.length; i++) {
                copy[(int) i] = array[(int) i];
            }
        }
        return copy;
    }
}
