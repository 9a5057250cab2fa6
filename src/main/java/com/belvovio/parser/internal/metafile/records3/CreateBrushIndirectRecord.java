package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record with a brush handle and brush data.
 *
 */
public class CreateBrushIndirectRecord extends BrushBaseRecord
{
	/** 
	 Gets or sets the brush handle.
	*/
	private long brushHandle;
	
	/** 
	 Gets or sets the brush data.
	*/
	private com.belvovio.parser.internal.c.a.s.internal.emf.BrushObject logBrush;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public CreateBrushIndirectRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the Brush handle.
	*/
	public final long getBrushHandle()
	{
		return brushHandle;
	}

	/** 
	 Sets the Brush handle.
	*/
	public final void setBrushHandle(long value)
	{
		brushHandle = value;
	}

	/** 
	 Gets the Brush data.
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.emf.BrushObject getLogBrush()
	{
		return logBrush;
	}

	/** 
	 Sets the Brush data.
	*/
	public final void setLogBrush(com.belvovio.parser.internal.c.a.s.internal.emf.BrushObject value)
	{
		logBrush = value;
	}

	/** 
	 Returns a System.String representing this instance.
	 
	 @return String.
	*/
	public String toString()
	{
		// The handle is labelled IhBrush in the output.
		return StringHelper.format("{0}, IhBrush: {1}, LogBrush: {2}", new Object[]{super.toString(), this.getBrushHandle(), this.logBrush});
	}

	protected final boolean equalsFields(CreateBrushIndirectRecord other)
	{
		// The brush data uses reference-or-equals, so two null brushes are equal when handles and
		// base fields match.
		return super.equalsFields(other) && this.brushHandle == other.brushHandle && ObjectUtils.referenceOrEquals(this.logBrush, other.logBrush);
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
		return this.equalsFields((CreateBrushIndirectRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// Only the low 32 bits of the handle reach the hash.
		hashCode = (hashCode * 397) ^ (int)this.brushHandle;
		hashCode = (hashCode * 397) ^ ((this.logBrush != null) ? this.logBrush.hashCode() : 0);
		return hashCode;
	}
}
