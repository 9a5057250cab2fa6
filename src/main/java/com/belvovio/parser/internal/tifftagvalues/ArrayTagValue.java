package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.imaging.codecs.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The base class for arrays tag values.
 */
public abstract class ArrayTagValue extends TiffDataType2 {
    /**
     * Gets the data as an array wrapper.
     */
    public abstract ArrayUtils getArrayData();

    /**
     * Gets the size of a single element in bytes.
     */
    public abstract long getElementSize();

    /**
     * Zero when there is no array data, so an absent value counts as an empty tag.
     */
    @Override
    public final long getCount() {
        long count = 0;
        if (getArrayData() != null) {
            count = TypeUtils.convert(getArrayData().getLength(), 9);
        }
        return count;
    }

    @Override
    public final long getRawSize() {
        // Values of four bytes or fewer fit the entry's inline value field, so they report a raw
        // size of 0. For example, 2 shorts are 4 bytes and give 0, while 3 shorts are 6 bytes and
        // give 6.
        long rawSize = TypeUtils.convert(
                TypeUtils.convert(getElementSize(), 10) * TypeUtils.convert(getCount(), 10), 10);
        if (TypeUtils.convert(rawSize, 10) <= 4) {
            rawSize = 0;
        }
        return rawSize;
    }

    /**
     * Initializes a new instance of the {@code ArrayTagValue} class.
     *
     * @param tagNumber The tag number.
     */
    protected ArrayTagValue(int tagNumber) {
        super(tagNumber);
    }

    @Override
    protected final void writeValues(TiffWriter stream, long imageDataStartOffset) {
        // A nonzero raw size means the data lives out of line and the entry holds only its offset.
        // Otherwise the value itself is packed into the four-byte field.
        if (TypeUtils.convert(getRawSize(), 10) > 0) {
            stream.writeOffset(imageDataStartOffset);
        } else {
            if (getArrayData() == null) {
                stream.writeInt(0);
            } else {
                this.writeValue(stream);
            }
        }
    }

    /**
     * Writes to stream when value stores in 4byte Value field.
     *
     * @param stream The stream.
     */
    protected abstract void writeValue(TiffWriter stream);
}
