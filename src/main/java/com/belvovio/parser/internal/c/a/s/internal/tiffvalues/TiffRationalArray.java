/*
 * Holds an array of Rational values, 8 bytes each, for a TIFF entry. Even one value exceeds the
 * 4-byte entry field, so any non-empty array is stored out of line. write emits the values, and
 * writeValue in TiffDataValue puts their offset in the entry. readData always follows the stored
 * offset. getValues and setValues expose the array reference directly, while setValue checks the
 * type first.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataWriter;

public final class TiffRationalArray extends TiffDataValue {
    // Values
    private Rational[] a;

    /**
     * Initializes a new instance of the TiffRationalArray class.
     * 
     * @param dataType
     */
    public TiffRationalArray(int dataType) {
        // Keeps only the low 16 bits of dataType.
        super(((int)(dataType & 0xFFFF)));
    }

    public final Rational[] getValues()
    {
        return this.a;
    }

    public final void setValues(Rational[] value)
    {
        // Stores the reference as given, with no type check or copy.
        this.a = value;
    }

    @Override
    public final Object getValue()
    {
        return this.a;
    }

    @Override
    public final void setValue(Object value)
    {
        // Null clears the values; any non-null value that is not a Rational[] is rejected.
        if (value != null && !ObjectCasts.isInstanceOf(value, Rational[].class))
        {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.a = ObjectCasts.<Rational[]>tryCast(value, Rational[].class);
    }

    /** 
     Gets the type code.
    */
    @Override
    public final int getTypeCode()
    {
        return 5;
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
        Rational[] values = this.a;
        // A null or empty array is written as one default Rational, so 8 bytes are emitted and 8
        // is returned.
        if (this.a == null || this.a.length == 0)
        {
            // At least one value have to be written while this array is empty.
            values = new Rational[1];
            values[0] = new Rational();
        }
        dataStream.write(values);
        // For example, two values return 16.
        return ArrayHelper2.wrap((Object)values).getLength() * 8L;
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count)
    {
        long valueOffset = (long)(reader.readUInt32(offset) & 0xffffffffL);
        // Each value takes 8 bytes; if offset plus 8 * count runs past the reader's length, the
        // read is skipped and the array is left unchanged.
        if (valueOffset + (8 * count) <= reader.getLength())
        {
            this.a = reader.readRationals(valueOffset, count);
        }
    }

    @Override
    protected final void writeInline(DataWriter dataStream)
    {
        // writeValue reaches this only for a non-null empty array, whose byte size is 0; any
        // non-empty array has a byte size of at least 8 and is written by offset.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected final TiffDataType2 createInstance()
    {
        return new TiffRationalArray(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy)
    {
        ((TiffRationalArray)dataValueProxy).a = TiffRationalArray.cloneArray(a);
        super.copyTo(dataValueProxy);
    }

    private static Rational[] cloneArray(Rational[] rationals)
    {
        Rational[] result = null;
        if (rationals != null)
        {
            result = new Rational[rationals.length];
            // Copies each element reference into a new array of the same length, so the arrays are
            // separate but the Rational objects are shared.
            for (long i = 0; (i & 0xFFFFFFFFL) < rationals.length; i++)
            {
                result[(int)i] = rationals[(int)i];
            }
        }
        return result;
    }
}
