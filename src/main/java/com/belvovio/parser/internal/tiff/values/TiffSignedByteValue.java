/*
 * Stores a TIFF entry of signed bytes in a byte array and reads and writes it through a
 * TiffDataStream. Up to four bytes fit the entry's 4-byte field: readValue reads them in place,
 * and writeOutOfLine writes them padded to four. Longer arrays are written by readValueOffset and
 * read after a seek. copyTo gives the target its own copy of the array.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;

final public class TiffSignedByteValue extends TiffArrayValue {
    public TiffSignedByteValue (int tag) {
        super(tag);
    }

    private byte[] bytes;

    @Override
    public Array getBoxedValue() {
        return Array.boxing(bytes);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getType() {
        // TIFF SBYTE type code
        return 6;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the value. Any other non-byte-array object is rejected with
        // ArgumentException.
        if (value != null && !TypeHelper.isOfType(value, byte[].class))
        {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        bytes = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        // Stays 0 when the bytes fit the 4-byte field, which covers null, empty and up to four
        // bytes, so nothing is written. Six bytes are written and return 6.
        long offsetLength = 0;
        if (bytes != null && bytes.length > 4)
        {
            dataStream.writeSignedBytes(bytes);
            offsetLength = TypeHelper.convert(bytes.length, 9);
        }

        return offsetLength;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Counts of four or fewer are read directly. Larger counts seek first, then both branches
        // read count signed bytes.
        if (TypeHelper.convert(count, 10) <= 4)
        {
            bytes = dataStream.readSignedBytes(count);
        }
        else
        {
            dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
            bytes = dataStream.readSignedBytes(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSignedByteValue(getTag());
    }

    /**
     * The target gets a copied array, so later edits to either entry's bytes do not reach the
     * other.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffSignedByteValue) target).bytes = ArrayCopier.copyBytesAlt(bytes);
        super.copyTo(target);
    }

    /**
     * Expects a non-null array of at most four bytes, because the zero padding is 4 minus its
     * length. Three bytes get one padding byte, and four bytes get none.
     */
    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        dataStream.writeSignedBytes(bytes);
        dataStream.writeBytes(new byte[4 - bytes.length]);
    }
}
