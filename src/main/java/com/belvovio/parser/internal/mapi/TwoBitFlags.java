/*
 * Stores up to 16 optional booleans in two-bit slots within the low 32 bits of bits: for index i,
 * bit 1 << 2(i-1) holds the value and bit 2 << 2(i-1) marks the slot as defined. setFlag, isTrue
 * and getOptional work on single slots, mergeFrom overlays one set onto another, and equals and
 * hashCode compare the whole word. Example: index 3 uses bits 4 and 5, so true sets 0x30 and false
 * leaves 0x20.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.Struct;

class TwoBitFlags extends Struct
{
	long bits;

	public TwoBitFlags()
	{
	}
	
	TwoBitFlags(long bits)
	{
		this.bits = bits;
	}

	final int toInt()
    {
		return (int)(bits & 0xFFFFFFFFL);
    }

	final void setBits(int value)
	{
		bits = value;
	}

	static boolean isValidIndex(int index)
    {
        // Only the low 16 bits of index count, and only slots 1 to 16 fit in 32 bits.
        return (index & 0xFFFF) >= 1 && (index & 0xFFFF) <= 16;
    }

	final void setFlag(int index, boolean value)
	{
		int rawIndex = ((index & 0xFFFF) - 1) * 2;
		if (value)
		{
			// Masking with 0xFFFFFFFFL undoes sign extension, since for index 16 the int shift
			// reaches bit 31 and is negative before the cast.
			bits |= (long)(3 << rawIndex) & 0xFFFFFFFFL;
		}
		else
		{			
			// False clears the value bit but still marks the slot as defined.
			bits &= ~((0xFFFFFFFFL & (1 << rawIndex)) & 0xFFFFFFFFL);
			bits |= (long)(2 << rawIndex) & 0xFFFFFFFFL;
		}
	}
	
	final void clear()
	{
		bits = 0;
	}
	
	static TwoBitFlags empty = new TwoBitFlags();
	
	static TwoBitFlags pattern = new TwoBitFlags();

	/**
	 * empty has no slot defined, while pattern sets every value bit and no defined bit.
	 */
	static
	{
		empty = new TwoBitFlags(0L);
		pattern = new TwoBitFlags(0x55555555L);
	}
	
	final boolean isDefined(int index)
    {
        return (0 != (((long)bits & 0xFFFFFFFFL) & ((long)(2 << ((index & 0xFFFF) - 1) * 2))));
    }

	final boolean isTrue(int index)
	{
		return (0 != (((long)bits & 0xFFFFFFFFL) & ((long)(1 << ((index & 0xFFFF) - 1) * 2))));
	}

	final AttributeValue getOptional(int index)
    {
        final int PROPERTY_FIRST_BIT = (2 << ((index & 0xFFFF) - 1) * 2);
        if ((bits & 0xFFFFFFFFL & PROPERTY_FIRST_BIT) != 0)
        {
            return new AttributeValue(0 != (((long)bits & 0xFFFFFFFFL) & ((long)(1 << ((index & 0xFFFF) - 1) * 2))));
        }
        else
        {
            return AttributeValue.EMPTY;
        }
    }

	final void setOptional(int index, AttributeValue value)
	{
		if (value.hasValue())
		{
				setFlag(index, value.getValue());
		}
	}

	final void mergeFrom(TwoBitFlags value)
	{
		// Shifting value's defined bits right by one gives its value-bit positions, which are
		// cleared here before value's bits are ORed in. As a result, slots defined in value take
		// value's setting and all other slots keep this object's.
		bits = (bits & 0xFFFFFFFFL & ~(((value.bits & 0xFFFFFFFFL & ~0x55555555L) >> 1))) | (value.bits & 0xFFFFFFFFL);
	}

	public void copyTo(TwoBitFlags twoBitFlags )
	{
		twoBitFlags.bits = this.bits;
	}

	public TwoBitFlags copy()
	{
		TwoBitFlags twoBitFlags = new TwoBitFlags();
		this.copyTo(twoBitFlags );
		return twoBitFlags ;
	}

    @Override
    public Object clone()
    {
        return this.copy();
    }
	

    private boolean equalsBits(TwoBitFlags bitFlags)
    {
        return bitFlags.bits == this.bits;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)(bits ^ (bits >>> 32));
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	assert(obj != null);
    	if (ObjectHelper.referenceEquals((Object)null, obj)){
    		return false;
    	}
    	if (ObjectHelper.referenceEquals((Object)this, obj)){
    		return true;
    	}
    	if (!(obj instanceof TwoBitFlags)){
    		return false;
    	}
    	return equalsBits((TwoBitFlags)obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

	@Override
	public void CloneTo(Object other)
	{
		copyTo((TwoBitFlags)other);
	}

}
