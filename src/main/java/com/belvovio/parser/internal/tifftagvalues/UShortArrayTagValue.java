/*
 * Holds a tag's unsigned 16-bit values in an int array and moves them between the tag entry and a
 * stream. Up to two values fit the entry's 4-byte slot, so readValues reads them in place,
 * writeInlineValues pads them and readValue writes nothing. Three or more values are read after
 * seeking to the stream's current file pointer and are written in full by readValue.
 */
package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImagingArrays;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

public final class UShortArrayTagValue extends ArrayTagValue {
    /**
     * Each int carries one unsigned 16-bit value; null when no values are set.
     */
    private int[] values;

    public UShortArrayTagValue(int tagNumber) {
        super(tagNumber);
    }

    public int[] getValues() {
        return this.values;
    }
    public void setValues(int[] value) {
        this.values = value;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public ArrayUtils getArrayValues() {
        return ArrayUtils.fromArray(this.values);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any type other than int[] throws.
        if (value == null || TypeUtils.isInstanceOf(value, int[].class)) {
            this.values = TypeUtils.castTo(value, int[].class);
        } else {
            throw new ArgumentException2("Only ushort array is supported.");
        }
    }

    @Override
    public long readValue(FilterParams dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        long size = 0;
        // With three values this writes 6 bytes and returns 6; with one or two values, or null, it
        // returns 0.
        if (this.values != null && this.values.length > 2) // more values than fit in 4 bytes (2(bytype) * 2(count))
        {
            dataStream.writeUShorts(this.values);
            size = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(this.values.length,9),10) * 2,10);
        }
        return size;
    }

    @Override
    protected void readValues(FilterParams dataStream, long count) {
        // Counts 0, 1 and 2 are read from the current position without seeking; a count of 2 reads
        // all 4 slot bytes.
        if (TypeUtils.toLong(count, 10) <= 2) // the values fit in 4 bytes (2(bytype) * 2(count))
        {
            this.values = dataStream.readUShorts(count);
        } else {
            // The offset is already deserialized so it is available in FilePointer property
            // and we need to seeks file pointer from origin
            dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0);
            this.values = dataStream.readUShorts(count);
        }
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new UShortArrayTagValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 tag) {
        ((UShortArrayTagValue)tag).values = ImagingArrays.copyOf(this.values);
        super.copyFieldsTo(tag);
    }

    @Override
    protected void writeInlineValues(FilterParams dataStream) {
        dataStream.writeUShorts(values);
        // Pads to 4 bytes: one value gets 2 zero bytes, two values get none, and an empty array
        // gets 4.
        dataStream.write(new byte[4 - this.values.length * 2]);
    }
}
