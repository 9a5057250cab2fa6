package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.gdi.MapMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record with a mapping mode.
 *
 */
public class SetMapModeRecord extends HandleBase
{
	/** 
	 Gets or sets the mapping mode.
	*/
	private long mapMode;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public SetMapModeRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the mapping mode.
	*/
	public final long getMapMode()
	{
		return mapMode;
	}

	/** 
	 Sets the mapping mode.
	*/
	public final void setMapMode(long value)
	{
		mapMode = value;
	}

	/** 
	 Returns a System.String representing this instance.
	 
	 @return String.
	*/
	public String toString()
	{
		// The mode is printed through the MapMode enum names; values outside that enum fall back
		// to EnumHelper's handling of unknown values.
		return StringHelper.format("{0}, MapMode: {1}", new Object[]{super.toString(), EnumHelper.format(MapMode.class, this.getMapMode())});
	}

	protected final boolean equalsFields(SetMapModeRecord other)
	{
		// Modes are compared as raw long values, not through the enum.
		return super.equalsFields(other) && this.mapMode == other.mapMode;
	}

	/** 
	 Determines whether the specified System.Object is equal to the current System.Object.
	 
	 @param obj The System.Object to compare with the current System.Object.
	 @return true if the specified Object is equal to the current Object; otherwise, false.
	*/
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// An exact type match is required, so subclass instances are never equal.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((SetMapModeRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// Only the low 32 bits of the mode reach the hash.
		hashCode = (hashCode * 397) ^ (int)this.mapMode;
		return hashCode;
	}
}
