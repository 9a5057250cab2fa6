/*
 * Base for TIFF entry values held as arrays of fixed-size units. Subclasses supply the unit size
 * and the wrapped array. From these, this class derives the element count and the out-of-line byte
 * size. writeValue then follows the layout chosen by getRawValue, writing either an offset into
 * the 4-byte entry field or the data inline through writeData.
 */
package com.belvovio.parser.internal.metadata.values;

public abstract class ArrayValue extends com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 {

    public abstract long getUnitSize();

    public abstract com.belvovio.parser.internal.shaded.imaging.core.internal.system.ArrayUtils getValueObject();

    @Override
    public final long getCount() {
        long count = 0;

        if (this.getValueObject() != null) {
            // A null array counts as 0 elements, and the length is read as an unsigned 32-bit
            // number.
            count = this.getValueObject().length() & 0xffffffffL;
        }

        return count;
    }

    // Values that fit into the 4-byte entry field need no separate data block.
    @Override
    public final long getRawValue() {
        // Unit size times count, truncated to 32 unsigned bits. For example, 3 two-byte units give
        // 6 and are kept, while 2 units give 4 and become 0, which means inline.
        long rawValue = (getUnitSize() & 0xffffffffL) * (getCount() & 0xffffffffL) & 0xffffffffL;
        if ((rawValue & 0xffffffffL) <= 4) {
            rawValue = 0;
        }

        return rawValue;
    }

    protected ArrayValue(int tagId) {
        super(tagId);
    }

    @Override
    protected final void writeValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream, long dataOffset) {
        if ((this.getRawValue() & 0xffffffffL) > 0) {
            dataStream.writeUInt32(dataOffset & 0xffffffffL);
        } else if (this.getValueObject() == null) {
            dataStream.writeInt(0);
        } else {
            this.writeData(dataStream);
        }
    }

    protected abstract void writeData(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream);
}
