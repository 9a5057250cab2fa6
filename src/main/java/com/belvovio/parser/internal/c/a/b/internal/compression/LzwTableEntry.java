package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.imaging.codecs.common.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * The LZW table entry.
 */
public class LzwTableEntry extends TypedWrapper
{
    /** The first symbol of the string. */
    public byte firstByte;

    /** The current symbol value. For 8-bit lzw might contain any value including NULL. */
    public byte value;

    /** Distance to the prefix table index. */
    public int prefixDistance;

    /** Length of sequence to the initial code. */
    public int length;

    /**
     * Copies current content of the entry to specified one.
     * @param e The entry to populate.
     */
    public void copyTo(LzwTableEntry e)
    {
      	e.firstByte = this.firstByte;
      	e.value = this.value;
      	e.prefixDistance = this.prefixDistance;
      	e.length = this.length;
    }

    /**
     * Gets the copy of the entry.
     * @return The copy.
     */
    public LzwTableEntry copy()
    {
      	LzwTableEntry e = new LzwTableEntry();
      	this.copyTo(e);
      	return e;
    }

    @Override
    public Object clone()
    {
    	return this.copy();
    }

    private boolean fieldsEqual(LzwTableEntry obj)
    {
    	// Compares only the four data fields, matching hashCode.
    	return obj.firstByte == this.firstByte && obj.value == this.value && obj.prefixDistance == this.prefixDistance && obj.length == this.length;
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions off, null reaches the reference check below and gives false.
        assert obj != null;

        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (!(obj instanceof LzwTableEntry))
        {
            return false;
        }

        return this.fieldsEqual((LzwTableEntry)obj);
    }

    public static boolean areEqual(LzwTableEntry value1, LzwTableEntry value2)
    {
        return value1.equals(value2);
    }

    @Override
    public int hashCode()
    {
        return 31 * (31 * (31 * firstByte + value) + prefixDistance) + length;
    }

    @Override
    public Object Clone()
    {
    	return this.copy();
    }

    @Override
    public void CloneTo(Object value)
    {
    	this.copyTo((LzwTableEntry)value);
    }
}
