/*
 * Holds a tag value as an array of signed 32-bit integers, four bytes per element, with
 * ArrayTagValue supplying count and raw size. Only one integer fits the four-byte inline field, so
 * zero or one element is written inline by writeValue. Two or more are written out of line by
 * readValue. readValues reads either a single inline integer or a counted run from the stream.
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
public final class SignedIntArrayValue extends ArrayTagValue {
    private int[] ints;
    /**
     * Initializes a new instance of the {@code SignedIntArrayValue} class.
     *
     * @param tagNumber The tag number.
     */
    public SignedIntArrayValue(int tagNumber) {
        super(tagNumber);
    }

    /**
     * Gets the value as an array of signed integer values.
     *
     * @return the ints
     */
    public int[] getInts() {
        return ints;
    }

    /**
     * Sets the value as an array of signed integer values.
     *
     * @param aInts the ints
     */
    public void setInts(int[] aInts) {
        this.ints = aInts;
    }

    @Override
    public ArrayUtils getArrayData() {
        return ArrayUtils.wrap(this.ints);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return this.ints;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstanceOf(value, int[].class)) {
            throw new ArgumentException2("Only signed integer array is supported.");
        }

        this.ints = TypeUtils.castTo(value, int[].class);
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // More than one integer exceeds four bytes. The result is 4 bytes per element, so 3 ints
        // give 12, and it is 0 when the values fit inline.
        if (this.ints != null && this.ints.length > 1) {
            dataStream.write(this.ints);
            size = TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(this.ints.length, 9), 10) * 4, 10);
        }

        return size;
    }

    @Override
    protected void readValues(TiffWriter dataStream, long tiffDataOffset) {
        // Exactly one value is read as an inline integer. Every other count, including zero, goes
        // through readInts.
        if (TypeUtils.convert(Long.valueOf(tiffDataOffset), 10) == 1) {
            this.ints = dataStream.readInlineInts(1);
        } else {
            dataStream.seek(TypeUtils.convertBoxedToLong(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.ints = dataStream.readInts(tiffDataOffset);
        }
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new SignedIntArrayValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((SignedIntArrayValue) target).ints = ArrayCopier.copyInts(this.ints);
        super.copyFieldsTo(target);
    }

    @Override
    protected void writeValue(TiffWriter stream) {
        stream.write(this.ints);
        // The pad is 4 minus four bytes per integer, so one integer gets no padding and an empty
        // array gets four zero bytes. Larger arrays never reach here because their raw size is
        // above zero.
        stream.write(new byte[4 - this.ints.length * 4]);
    }
}
