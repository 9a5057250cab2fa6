/*
 * Holds a TIFF entry of raw bytes with no element type. Unlike the array-valued types, it extends
 * TiffDataType2 directly, so it supplies its own count, data length and field writing. Up to four
 * bytes live in the 4-byte field itself. More than four are written out of line by
 * readValueOffset, and getDataLength reports their length. readValue and writeValue branch on the
 * same four-byte limit. copyTo gives the target a copied array.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;

final public class TiffUndefinedValue extends TiffDataType2 {
    public TiffUndefinedValue (int tag) {
        super(tag);
    }

    /**
     * May be null, which counts as zero bytes throughout the class.
     */
    private byte[] bytes;
    public byte[] getBytes() {
        return bytes;
    }
    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    /**
     * Returns the byte length, so 10 bytes give 10; null gives 0.
     */
    @Override
    public long getCount() {
        long result = 0;
        if (bytes != null)
        {
            result = TypeHelper.convert(bytes.length, 9);
        }

        return result;
    }

    @Override
    public int getType() {
        // TIFF UNDEFINED type code
        return 7;
    }

    /**
     * Bytes that fit the field need no separate data area. Three bytes report 0, and ten bytes
     * report 10.
     */
    @Override
    public long getDataLength() {
        long count = getCount();
        return TypeHelper.convert(count, 10) <= 4 ? 0 : count;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the bytes. Other non-byte-array values raise
        // ArgumentException.
        if (value != null && !TypeHelper.isOfType(value, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        bytes = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        // Remains 0 unless more than four bytes exist, in which case they are written and their
        // length is returned. Ten bytes return 10.
        long offsetLength = 0;
        if (bytes != null && bytes.length > 4)
        {
            dataStream.writeBytes(bytes);
            offsetLength = TypeHelper.convert(bytes.length, 9);
        }

        return offsetLength;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Small counts are read into a freshly sized array with readBytesInto. Counts above four
        // seek first and read count bytes.
        if (TypeHelper.convert(count, 10) <= 4)
        {
            bytes = new byte[(int) TypeHelper.convert(count, 10)];
            dataStream.readBytesInto(bytes);
        }
        else
        {
            dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
            bytes = dataStream.readBytes(count);
        }
    }

    /**
     * The field is filled three ways. With more than four bytes, the stream is moved to
     * offsetPosition. With up to four, the bytes are written and zero-padded to 4 bytes. With
     * none, 4 zero bytes are written.
     */
    @Override
    protected void writeValue(TiffDataStream dataStream, long offsetPosition) {
        if (TypeHelper.convert(getCount(), 10) > 4)
        {
            dataStream.seekTo(offsetPosition);
        }
        else if (bytes != null)
        {
            dataStream.writeBytes(bytes);
            dataStream.writeBytes(new byte[4 - bytes.length]);
        }
        else
        {
            dataStream.writeBytes(new byte[4]);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffUndefinedValue(getTag());
    }

    /**
     * The target receives its own array copy before the base class state is copied.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffUndefinedValue) target).bytes = ArrayCopier.copyBytes(bytes);
        super.copyTo(target);
    }
}
