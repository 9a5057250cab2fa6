package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataWriter;

/**
 * Base for array-backed values; derives count and out-of-line byte size from the element size and
 * array length.
 */
public abstract class TiffDataValue extends TiffDataType2 {


    /** 
     Gets the count.
    */
    @Override
    public final long getCount()
    {
        long result = 0;
        if (getValueArray() != null)
        {
            // A null value array gives a count of 0.
            result = getValueArray().getLength() & 0xFFFFFFFFL;
        }
        return result;
    }

    /** 
     Gets the byte size.
    */
    @Override
    public final long getByteSize()
    {
        // Products are kept to 32 bits as in the TIFF offset field.
        long result = ((getElementSize() & 0xFFFFFFFFL) * (getCount() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        // Sizes of 4 bytes or less return 0, meaning the data sits inline; for example 2 floats
        // give 8, one float gives 0.
        return ((result & 0xFFFFFFFFL) <= 4) ? 0 : result;
    }

    /** 
     Gets the size of the element.
    */
    public abstract long getElementSize();

    /** 
     Gets the value array.
     */
    public abstract ArrayHelper2 getValueArray();


    /**
     * Initializes a new instance of the TiffDataValue class.
     *
     * @param dataType data type.
     */
    protected TiffDataValue(int dataType) {
        super(dataType);
    }

    /**
     * Writes the value.
     *
     * @param dataStream data stream.
     * @param offset  offset.
     */
    @Override
    protected final void writeValue(DataWriter dataStream, long offset) {
        // A nonzero byte size means the slot gets the offset of the out-of-line data; otherwise
        // the data itself or zero fills the slot.
        if ((this.getByteSize() & 0xFFFFFFFFL) > 0) {
            dataStream.writeUInt32(offset & 0xFFFFFFFFL);
        } else if (this.getValueArray() == null) {
            dataStream.write(0);
        } else {
            this.writeInline(dataStream);
        }
    }

    /**
     * Writes the value inline when it fits into 4 bytes.
     *
     * @param dataStream data stream.
     */
    protected abstract void writeInline(DataWriter dataStream);
}
