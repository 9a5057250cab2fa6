/*
 * Keeps SignedRational values as a directory entry, eight bytes per element, which always exceeds
 * the four-byte slot. writeData substitutes a single default SignedRational for a null or empty
 * array, so something is always written and the returned size is at least 8. readData always seeks
 * to the masked position before reading, and writeInlineValue refuses every call. copyTo passes
 * the copy a fresh array with the same element references.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.core.api.imaging.internal.tiff.SignedRational;

public final class SignedRationalArrayValue extends TiffArrayValue {
    private SignedRational[] values;

    public SignedRationalArrayValue(int byteOrder) {
        super(byteOrder);
    }

    public SignedRational[] getValues() {
        return this.values;
    }

    public void setValues(SignedRational[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils toDataItem() {
        return ArrayUtils.of((Object) this.values);
    }

    @Override
    public final long getElementSize() {
        return 8L;
    }

    @Override
    public final int getTypeId() {
        return 10;
    }

    @Override
    public final Object getValue() {
        return this.getValues();
    }

    @Override
    public final void setValue(Object value) {
        // Null passes the check and clears the value; any other object that is not a
        // SignedRational array is rejected.
        if (value != null && !TypeUtils.isType(value, SignedRational[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        } else {
            this.setValues((SignedRational[])((SignedRational[])TypeUtils.cast(value, SignedRational[].class)));
        }
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            SignedRational[] data = this.values;
            // Substituting one default element keeps the data area non-empty, so a null array
            // returns 8.
            if (this.values == null || this.values.length == 0) {
                data = new SignedRational[]{new SignedRational()};
            }

            dataStream.writeSRationals(data);
            // Element count times eight: 4 signed rationals return 32.
            return TypeUtils.convert((long)TypeUtils.convert((long)TypeUtils.convert(data.length, 9), 10) * 8L, 10);
        }
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // The position is masked to its low 32 bits and then seeked to, after which dataSize goes
        // to readSRationals.
        long offset = dataStream.position() & 0xFFFFFFFFL;
        dataStream.seek(offset, 0);
        this.values = dataStream.readSRationals(dataSize);
    }

    @Override
    protected DirectoryEntry createInstance() {
        return new SignedRationalArrayValue(this.getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        ((SignedRationalArrayValue)e).setValues(copyArray(this.values));
        super.copyTo(e);
    }

    @Override
    protected void writeInlineValue(DataStream dataStream) {
        // Every call throws, since eight-byte elements cannot fit in four bytes.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * A new array of equal length shares the same SignedRational objects, so changes to an element
     * are seen by both entries; null in gives null out.
     */
    private static SignedRational[] copyArray(SignedRational[] values) {
        SignedRational[] result = null;
        if (values != null) {
            result = new SignedRational[values.length];

            for(long i = 0L; TypeUtils.convert(i, 10) < values.length; ++i) {
                result[(int) i] = values[(int) i];
            }
        }

        return result;
    }
}
