/*
 * Holds 16-bit values for one tag in an int array, 2 bytes per unit. One or two values fit the
 * entry field and are written inline by writeData with zero padding. Three or more values go to a
 * separate block whose offset is stored in the field. readValue, computeSize and the inherited
 * getRawValue all split at two elements, that is 4 bytes.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.shaded.imaging.core.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class ShortArrayValue extends ArrayValue {

    /**
     * The int elements are filled by readUShorts and written with writeShorts, each taking 2 bytes
     * as getUnitSize states.
     */
    private int[] values;
    /// <summary>
    /// Gets the array of integer values.
    /// </summary>

    public final int[] getValues() {
        return this.values;
    }

    /// <summary>
    /// Sets the array of integer values.
    /// </summary>

    public final void setValues(int[] value) {
        this.values = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShortArrayValue"/> class.
    /// </summary>
    /// <param name="tag">The tag.</param>
    public ShortArrayValue(int tag) {
        // Only the low 16 bits of tag are kept.
        super(tag & 0xffff);
    }

    @Override
    public long getUnitSize() {
        return 2;
    }

    @Override
    public ArrayUtils getValueObject() {
        return ArrayUtils.wrap(this.values);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Only int arrays or null are accepted, so a short array would be rejected here.
        if (value != null && !TypeUtils.isOfType(value, int[].class)) {
            throw new ArgumentException2("Only ushort array is supported.");
        }
        this.values = TypeUtils.castTo(value, int[].class);
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long length = this.values == null ? 0 : ArrayUtils.wrap(this.values).length();
        // Three or more values, over 4 bytes, go out of line; for example, 5 values write and
        // return 10 bytes. Otherwise this returns 0.
        if ((this.values != null) && (length > 2)) {
            dataStream.writeShorts(this.values);
            return (length * 2L);
        }
        return 0;
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        // One or two values are read from the entry field itself.
        if (remainedBytes <= 2L) {
            this.values = reader.readUShorts(initialOffset, remainedBytes);
        } else {
            long offset = reader.readInt(initialOffset) & 0xffffffffL;
            // The block must fit in the stream: offset plus 2 times count must not exceed its
            // length, otherwise values keep their previous contents.
            if (offset + (2L * remainedBytes) <= reader.getLength()) {
                this.values = reader.readUShorts(offset, remainedBytes);
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        return new ShortArrayValue(getTag());
    }

    @Override
    protected void copyTo(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 destObj) {
        ((ShortArrayValue) destObj).values = ArrayCopier.copy(this.values);
        super.copyTo(destObj);
    }

    @Override
    protected void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        // One value writes 2 bytes followed by 2 zero bytes. Two values fill the field with no
        // padding, and an empty array gets 4 zero bytes.
        dataStream.writeShorts(this.values);
        // Pad the inline value up to 4 bytes.
        dataStream.writeBytes(new byte[(int) (4L - (2L * ArrayUtils.wrap(this.values).length()))]);
    }
}
