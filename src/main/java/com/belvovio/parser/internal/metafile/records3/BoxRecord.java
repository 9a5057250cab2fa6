package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Contains BoxRecord data.
 */
public class BoxRecord extends ValueRecordBase
{
	/**
	 * Gets or sets the .BoxRecord.Box
	 */
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 box;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public BoxRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the .BoxRecord.Box
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 getBox()
	{
		return box;
	}

	/** 
	 Sets the .BoxRecord.Box
	*/
	public final void setBox(com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 value)
	{
		box = value;
	}

	/** 
	 Returns a System.String representing this instance.
	 
	 @return String.
	*/
	public String toString()
	{
		// The box is printed through its own toString, and a null box is handed to the formatter
		// as is.
		return StringHelper.format("{0}, Box: {1}", new Object[]{super.toString(),this.getBox()});
	}

	protected final boolean equalsFields(BoxRecord other)
	{
		// Two null boxes are equal when the base fields match.
		return super.equalsFields(other) && (ObjectUtils.referenceOrEquals(this.box, other.box));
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
		// An exact type match is required, so subclasses never compare equal.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((BoxRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// A null box adds 0 to the hash.
		hashCode = (hashCode * 397) ^ (this.box != null ? this.box.hashCode() : 0);
		return hashCode;
	}
}
