package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.gdi.RegionMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record with region data size, region mode and region data.
 *
 */
public class ErrorLogger extends MetafileRecord
{
	/**
	 * Gets or sets the region data size.
	 */
	private long rgnDataSize;
	
	/** 
	 * Gets or sets the region mode;
	 */
	private long regionMode;
	
	/**
	 * Gets or sets the region data.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.emf.PathObject rgnData;
	
	/**
	 * The source record is handed to the base constructor, which decides what header state is
	 * shared with it.
	 */
	public ErrorLogger(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the region data size. 
	*/
	public final long getRgnDataSize()
	{
		return rgnDataSize;
	}

	/** 
	 Sets the region data size.
	*/
	public final void setRgnDataSize(long value)
	{
		rgnDataSize = value;
	}

	/** 
	 Gets the region mode.
	*/
	public final long getRegionMode()
	{
		return regionMode;
	}

	/** 
	 Sets the region mode.
	*/
	public final void setRegionMode(long value)
	{
		regionMode = value;
	}

	/** 
	 Gets the region data.
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.emf.PathObject getRgnData()
	{
		return rgnData;
	}

	/** 
	 Sets the region data.
	*/
	public final void setRgnData(com.belvovio.parser.internal.c.a.s.internal.emf.PathObject value)
	{
		rgnData = value;
	}

	/** 
	 Returns a System.String representing this instance.
	 
	 @return String.
	*/
	public String toString()
	{
		// The region mode is shown through the RegionMode enum names, so a value outside that enum
		// prints in whatever form EnumHelper gives unknown values.
		return StringHelper.format("{0}, RgnDataSize: {1}, RegionMode: {2}, RgnData: {3}", new Object[]{super.toString(), this.getRgnDataSize(), EnumHelper.format(RegionMode.class, this.getRegionMode()), this.getRgnData()});
	}

	/**
	 * Fields are compared only after the base fields match; region data uses reference-or-equals,
	 * so two null RgnData values count as equal.
	 */
	protected final boolean equalsFields(ErrorLogger other)
	{
		return super.equalsFields(other) && this.rgnDataSize == other.rgnDataSize && this.regionMode == other.regionMode && ObjectUtils.referenceOrEquals(this.rgnData, other.rgnData);
	}

	/** 
	 Determines whether the specified System.Object is equal to the current System.Object.
	 
	 @param obj The System.Object to compare with the current System.Object.
	 @return true if the specified Object is equal to the current Object; otherwise, false.
	*/
	public boolean equals(Object obj)
	{
		// A null argument is never equal, and an identical reference is equal without comparing
		// any fields.
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// Types must match exactly, so a subclass instance never equals an instance of this class
		// even with the same fields.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((ErrorLogger)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// Casting the long to int keeps only its low 32 bits, so sizes that differ only above bit
		// 31 hash alike; equals still tells them apart.
		hashCode = (hashCode * 397) ^ (int)this.rgnDataSize;
		hashCode = (hashCode * 397) ^ (int)this.regionMode;
		// A null RgnData adds 0 to the hash, in step with equals treating two nulls as equal.
		hashCode = (hashCode * 397) ^ ((this.rgnData != null) ? this.rgnData.hashCode() : 0);
		return hashCode;
	}
}
