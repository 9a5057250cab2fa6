/*
 * Holds an array of Ratio values, 8 bytes each, for a TIFF entry. A single value already exceeds
 * the 4-byte entry field, so non-empty arrays always live out of line. write emits them, and
 * writeValue in TiffDataValue stores their offset in the entry. readData always follows the stored
 * offset, and copyTo gives the target a new array holding the same Ratio references.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.tiff4.Ratio;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataWriter;

public final class TiffSRationalArray extends TiffDataValue {
    // Values
    private Ratio[] a;

    /**
     * Initializes a new instance of the TiffSRationalArray class.
     * 
     * @param dataType
     */
    public TiffSRationalArray(int dataType) {
        // Keeps only the low 16 bits of dataType.
        super(((int)(dataType & 0xFFFF)));
    }



    @Override
    public final Object getValue()
    {
        return this.a;
    }

    @Override
    public final void setValue(Object value)
    {
        // Null clears the values; any non-null value that is not a Ratio[] is rejected.
        if (value != null && !ObjectCasts.isInstanceOf(value, Ratio[].class))
        {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        this.a = ObjectCasts.<Ratio[]>tryCast(value, Ratio[].class);
    }

    /** 
     Gets the type code.
    */
    @Override
    public final int getTypeCode()
    {
        return 10;
    }

    /** 
     Gets the value array.
    */
    @Override
    public final ArrayHelper2 getValueArray()
    {
        return ArrayHelper2.wrap((Object)a);
    }

    /** 
     Gets the size of the element.
    */
    @Override
    public final long getElementSize()
    {
        return 8;
    }

    @Override
    public final long write(DataWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        Ratio[] values = this.a;
        // A null or empty array is written as one default Ratio, so 8 bytes are still emitted.
        if (this.a == null || this.a.length == 0)
        {
            // At least one value have to be written while this array is empty.
            values = new Ratio[1];
            values[0] = new Ratio();
        }
        dataStream.write(values);
        // For example, three values return 24, and the empty case returns 8.
        return 8L * ArrayHelper2.wrap((Object)values).getLength();
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count)
    {
        long valueOffset = (long)(reader.readUInt32(offset) & 0xffffffffL);
        // Offset plus 8 bytes per value must fit within the reader; otherwise the array is left
        // unchanged.
        if (valueOffset + (8 * count) <= reader.getLength())
        {
            this.a = reader.readRatios(valueOffset, count);
        }
    }

    @Override
    protected final void writeInline(DataWriter dataStream)
    {
        // Only a non-null empty array gets here, because it has a byte size of 0; every non-empty
        // array is written by offset.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected final TiffDataType2 createInstance()
    {
        return new TiffSRationalArray(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy)
    {
        ((TiffSRationalArray)dataValueProxy).a = TiffSRationalArray.cloneArray(a);
        super.copyTo(dataValueProxy);
    }

    private static Ratio[] cloneArray(Ratio[] ratios)
    {
        Ratio[] result = null;
        if (ratios != null)
        {
            result = new Ratio[ratios.length];
            // Each slot takes the same Ratio reference, so the new array can be resized or
            // reassigned without touching the source, but its elements are shared.
            for (long i = 0; (i & 0xFFFFFFFFL) < ratios.length; i++)
            {
                result[(int)i] = ratios[(int)i];
            }
        }
        return result;
    }
}
