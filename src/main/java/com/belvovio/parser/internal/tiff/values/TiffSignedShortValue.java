/*
 * Stores a TIFF entry of signed 16-bit values in a short array and moves it through a
 * TiffDataStream. Two shorts fill the 4-byte field. Counts up to two are therefore read directly
 * by readValue and written padded by writeOutOfLine. Three or more are written by readValueOffset
 * and read after a seek. setShorts and setValue both replace the array; copyTo gives a duplicate
 * its own copy.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;

final public class TiffSignedShortValue extends TiffArrayValue {
    public TiffSignedShortValue (int tag) {
        super(tag);
    }

    private short[] shorts;

    /**
     * Stores the reference directly, with none of the type check that setValue applies.
     */
    public void setShorts(short[] value) {
        shorts = value;
    }

    @Override
    public Array getBoxedValue() {
        return Array.boxing(shorts);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getType() {
        // TIFF SSHORT type code
        return 8;
    }

    @Override
    public Object getValue() {
        return shorts;
    }

    @Override
    public void setValue(Object value) {
        // Null empties the entry. A non-null value must be a short array, or ArgumentException is
        // thrown before assignment.
        if (value != null && !TypeHelper.isOfType(value, short[].class))
        {
            throw new ArgumentException("Only signed short array is supported.");
        }

        shorts = TypeHelper.cast(value, short[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long offsetLength = 0;
        // Only three or more shorts are written here. Three shorts write 6 bytes and return 6,
        // while null or up to two return 0.
        if (shorts != null && shorts.length > 2)
        {
            dataStream.writeShorts(shorts);
            offsetLength = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(shorts.length, 9), 10) * 2L, 10);
        }

        return offsetLength;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Up to two shorts are read in place. Larger counts seek first, and both branches read
        // count shorts.
        if (TypeHelper.convert(count, 10) <= 2)
        {
            shorts = dataStream.readShorts(count);
        }
        else
        {
            dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
            shorts = dataStream.readShorts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSignedShortValue(getTag());
    }

    /**
     * Copies the array into the target so the two entries do not share it, then lets the base
     * class copy its state.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffSignedShortValue) target).shorts = ArrayCopier.copyShorts(shorts);
        super.copyTo(target);
    }

    /**
     * Expects a non-null array of at most two shorts, because the padding is 4 minus twice the
     * length. One short is followed by 2 zero bytes, and two shorts by none.
     */
    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        dataStream.writeShorts(shorts);
        dataStream.writeBytes(new byte[4 - shorts.length * 2]);
    }
}
