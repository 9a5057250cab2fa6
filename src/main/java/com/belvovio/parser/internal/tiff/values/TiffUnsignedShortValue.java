/*
 * Stores a TIFF entry of unsigned 16-bit values in an int array, since Java's short cannot hold
 * values above 32767 without turning negative. Two values fill the 4-byte field. Counts of two or
 * fewer are read directly and written padded by writeOutOfLine. Three or more are written by
 * readValueOffset and read after a seek. The accessors, setValue and readValue all replace the
 * array; copyTo gives a duplicate its own copy.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;

final public class TiffUnsignedShortValue extends TiffArrayValue {
    public TiffUnsignedShortValue (int tag) {
        super(tag);
    }

    /**
     * Each element holds one unsigned 16-bit value, so the range 0 to 65535 fits.
     */
    private int[] ints;
    public int[] getInts() {
        return ints;
    }
    public void setInts(int[] value) {
        this.ints = value;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public Array getBoxedValue() {
        return Array.boxing(ints);
    }

    @Override
    public int getType() {
        // TIFF SHORT type code
        return 3;
    }

    @Override
    public Object getValue() {
        return ints;
    }

    @Override
    public void setValue(Object value) {
        // Only null or an int array is accepted. Otherwise ArgumentException is thrown and the
        // array is unchanged.
        if (value != null && !TypeHelper.isOfType(value, int[].class))
        {
            throw new ArgumentException("Only ushort array is supported.");
        }

        ints = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long offsetLength = 0;
        // Three or more values are written as unsigned shorts. Three write and return 6 bytes,
        // while null or up to two return 0.
        if (ints != null && ints.length > 2)
        {
            dataStream.writeUnsignedShorts(ints);
            offsetLength = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(ints.length, 9), 10) * 2L, 10);
        }

        return offsetLength;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Up to two values are read directly. Larger counts seek first, and both branches read
        // count unsigned shorts into ints.
        if (TypeHelper.convert(count, 10) <= 2)
        {
            ints = dataStream.readUnsignedShorts(count);
        }
        else
        {
            dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
            ints = dataStream.readUnsignedShorts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffUnsignedShortValue(getTag());
    }

    /**
     * Copies the array so that later changes to one entry do not appear in the other.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffUnsignedShortValue) target).ints = ArrayCopier.copyInts(ints);
        super.copyTo(target);
    }

    /**
     * Expects a non-null array of at most two values, as padding is 4 minus twice the length. One
     * value gets 2 zero bytes, and two values get none.
     */
    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        dataStream.writeUnsignedShorts(ints);
        dataStream.writeBytes(new byte[4 - ints.length * 2]);
    }
}
