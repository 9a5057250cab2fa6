/*
 * Record that extends XformState with a world-transform mode value. The mode is compared and
 * hashed together with the inherited state, and printed by name through the
 * ModifyWorldTransformMode enum.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emfenums.ModifyWorldTransformMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ModifyWorldTransform extends XformState
{
	/**
	 * Held as a long; toString maps it to its ModifyWorldTransformMode name through EnumHelper.
	 */
	private long worldTransformMode;
	public final long getWorldTransformMode()
	{
		return worldTransformMode;
	}
	public final void setWorldTransformMode(long value)
	{
		worldTransformMode = value;
	}

	public ModifyWorldTransform(EmfRecord2 record)
	{
		super(record);
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, ModifyWorldTransformMode: {1}", new Object[]{super.toString(), EnumHelper.format(ModifyWorldTransformMode.class, worldTransformMode)});
	}

	protected final boolean equalsFields(ModifyWorldTransform other)
	{
		return (super.equalsFields(other) && worldTransformMode == other.worldTransformMode);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsFields((ModifyWorldTransform) obj);
	}

	@Override
	public int hashCode()
	{
		// Multiplication binds tighter than XOR, so this is (base hash * 397) ^ mode. The cast
		// keeps only the low 32 bits of the mode.
		return super.hashCode() * 397 ^ (int)worldTransformMode;
	}
}
