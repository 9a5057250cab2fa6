package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * The EMF record with object index field.
 *
 */
public abstract class AbstractObjectRecord extends HandleBase
{
	/**
	 * Gets the object index.
	 */
	private int index;
	
	/**
	 * Protected, so only subclasses create these records from a source.
	 */
	protected AbstractObjectRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the object index.
	*/
	public final int getIndex()
	{
		return index;
	}

	/** 
	 Sets the object index.
	*/
	public final void setIndex(int value)
	{
		index = value;
	}

	/**
	 * Declared final, so subclasses cannot change how the index is compared.
	 */
	protected final boolean equalsFields(AbstractObjectRecord other)
	{
		return super.equalsFields(other) && this.index == other.index;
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
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((AbstractObjectRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// The & binds more tightly than ^, so only the low 16 bits of the index reach the hash;
		// indexes that differ only above bit 15 collide, yet equals still tells them apart.
		hashCode = (hashCode * 397) ^ this.index & 0xFFFF;
		return hashCode;
	}
}
