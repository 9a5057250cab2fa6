/*
 * Holds a tag value as an array of signed 16-bit shorts, two bytes per element, with ArrayTagValue
 * supplying count and raw size. Up to two shorts fit the four-byte inline field and are written by
 * writeValue with padding. Three or more are written out of line by readValue. readValues reads
 * them back by count.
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
public final class SignedShortArrayValue extends ArrayTagValue {
    private short[] shorts;

    /**
     * Initializes a new instance of the {@code SignedShortArrayValue} class.
     *
     * @param tagNumber The tag number.
     */
    public SignedShortArrayValue(int tagNumber) {
        super(tagNumber);
    }

    /**
     * Gets the value as array of signed short values.
     */
    public short[] getShorts() {
        return shorts;
    }

    /**
     * Sets the value as array of signed short values.
     *
     * @param aShorts the shorts
     */
    public void setShorts(short[] aShorts) {
        this.shorts = aShorts;
    }

    @Override
    public ArrayUtils getArrayData() {
        return ArrayUtils.wrap(this.shorts);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.shorts;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstanceOf(value, short[].class)) {
            throw new ArgumentException2("Only signed short array is supported.");
        }

        this.shorts = TypeUtils.castTo(value, short[].class);
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // Three or more shorts exceed four bytes. The result is 2 bytes per element, so 3 shorts
        // give 6, and it is 0 for arrays that go inline.
        if (this.shorts != null && this.shorts.length > 2) {
            dataStream.write(this.shorts);
            size = TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(this.shorts.length, 9), 10) * 2, 10);
        }

        return size;
    }

    @Override
    protected void readValues(TiffWriter dataStream, long count) {
        // Both branches read count shorts; only counts above two seek first.
        if (TypeUtils.convert(count, 10) <= 2) {
            this.shorts = dataStream.readShorts(count);
        } else {
            dataStream.seek(TypeUtils.convertBoxedToLong(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.shorts = dataStream.readShorts(count);
        }
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new SignedShortArrayValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((SignedShortArrayValue) target).shorts = ArrayCopier.copyShorts(this.shorts);
        super.copyFieldsTo(target);
    }

    @Override
    protected void writeValue(TiffWriter stream) {
        stream.write(this.shorts);
        // The pad is 4 minus two bytes per short, so one short gets 2 zero bytes, two shorts get
        // none, and an empty array gets 4.
        stream.write(new byte[4 - this.shorts.length * 2]);
    }
}
