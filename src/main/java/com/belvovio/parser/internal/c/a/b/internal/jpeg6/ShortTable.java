package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.core.CodecSettings;

/**
 Represent table of short values
 */
public class ShortTable
{

    /**
     Array of values
     */
    private short[] values;
    
    /**
     Initializes a new instance of the {@link ShortTable} class.
     */
    public ShortTable()
    {
        // The array is sized to CodecSettings.defaultSize; getValue and setValue throw
        // ArrayIndexOutOfBoundsException outside 0 to length - 1.
        this.values = new short[CodecSettings.defaultSize];
    }
    
    /**
     Gets or sets the values.
     */
    public short[] getValues()
    {
        // Returns the backing array itself, so writes through it change the table. setValues
        // stores the given array without copying it.
        return this.values;
    }

    public void setValues(short[] value)
    {
        this.values = value;
    }

    /**
     Returns value by index
     
     @param index
     Index of value
     
     @return The value
     */
    public short getValue(int index)
    {
        return this.values[index];
    }
    
    /**
     Sets value by index
     
     @param index
     Value index
     @param value
     Value to set
     */
    public void setValue(int index, short value)
    {
        this.values[index] = value;
    }
}
