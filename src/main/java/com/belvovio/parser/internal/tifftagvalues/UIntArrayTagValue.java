/*
 * Holds a tag's unsigned 32-bit values as a long array and moves them between the tag entry and a
 * stream. A single value lives in the entry's 4-byte slot, so readValues takes it in place,
 * writeInlineValues pads it and readValue writes nothing. Two or more values sit elsewhere:
 * readValues seeks to the stream's current file pointer before reading, and readValue writes the
 * whole array there.
 */
package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImagingArrays;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

public final class UIntArrayTagValue extends ArrayTagValue
{
    /**
     * Each long carries one unsigned 32-bit value; null when no values are set.
     */
    private long[] values;

    public UIntArrayTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    public long[] getValues()
    {
        return this.values;
    }
    public void setValues(long[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayUtils getArrayValues()
    {
        return ArrayUtils.fromArray(this.values);
    }


    @Override
    public long getElementSize()
    {
        return 4;
    }

    @Override
    public int getType()
    {
        return 4;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any type other than long[] throws.
        if (value == null || TypeUtils.isInstanceOf(value, long[].class)) {
            this.values = TypeUtils.castTo(value, long[].class);
        }else{
            throw new ArgumentException2("Only uint array is supported.");
        }
    }

    @Override
    public long readValue(FilterParams dataStream)
    {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // With values {7, 9} this writes 8 bytes and returns 8; with {7} or null it writes nothing
        // and returns 0, as a single value is stored in the entry's slot.
        if (this.values != null && this.values.length > 4 / 4) { // the values fit in 4 bytes (4(bytype) * 1(count))
            dataStream.writeUInts(this.values);
            size = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(this.values.length,9),10) * 4,10);
        }
        return size;
    }

    @Override
    protected void readValues(FilterParams dataStream, long count)
    {
        // A count of 0 takes the seek branch too, so only count 1 is read from the inline slot.
        if (TypeUtils.toLong(Long.valueOf(count), 10) == 1) {// the values fit in 4 bytes (4(bytype) * 1(count))
            this.values = dataStream.readUIntValues(1);
        } else {
            // The offset is already deserialized so it is available in FilePointer property
            // and we need to seeks file pointer from origin
            dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
            this.values = dataStream.readUInts(count);
        }
    }

    @Override
    protected TiffDataType2 createCopy()
    {
        return new UIntArrayTagValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 tag) {
        ((UIntArrayTagValue)tag).values = ImagingArrays.copyOf(this.values);
        super.copyFieldsTo(tag);
    }

    @Override
    protected void writeInlineValues(FilterParams dataStream) {
        // Fills the 4-byte slot: one value needs 0 padding bytes, while an empty array gets 4 zero
        // bytes.
        dataStream.writeUInts(values);
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
