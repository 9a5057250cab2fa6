/*
 * Holds an array of compound-line floats and a separate size, and provides text, value equality,
 * hashing and a byte size. isSameCompoundLine compares the array contents through GraphicsUtils2
 * along with the size field. getSize and byteSize derive the length from the size field alone, not
 * from the array.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CompoundLineData extends GraphicsObjectBase
{
	private float[] compoundLineData;

	public final float[] getCompoundLineData()
	{
		return compoundLineData;
	}

	public final void setCompoundLineData(float[] value)
	{
		compoundLineData = value;
	}

	private int compoundLineDataSize;

	public final int getCompoundLineDataSize()
	{
		return compoundLineDataSize;
	}

	public final void setCompoundLineDataSize(int value)
	{
		compoundLineDataSize = value;
	}

	@Override
	public String toString()
	{
		TextBuilder2 sb = new TextBuilder2();
		// Each value is appended followed by ", ", which leaves a trailing separator.
		for (float val : compoundLineData)
		{
			sb.append(val);
			sb.append(", ");
		}

		return StringHelper.format("CompoundLineData: [{0}], CompoundLineDataSize: {1}", new Object[] { sb, compoundLineDataSize });
	}

	protected final boolean isSameCompoundLine(CompoundLineData other)
	{
		return GraphicsUtils2.arraysEqual(compoundLineData, other.compoundLineData) && compoundLineDataSize == other.compoundLineDataSize;
	}

	@Override
	public boolean equals(Object obj)
	{
        if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        // The exact runtime types must match, so a subclass instance never equals a plain
        // CompoundLineData.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) { return false; }
        return isSameCompoundLine((CompoundLineData)obj);
	}

	@Override
	public int hashCode()
	{
        return ((compoundLineData != null) ? ArrayHelper2.wrap(compoundLineData).hashCode() : 0) * 397 ^ compoundLineDataSize;
	}
	
	@Override
	public int getSize()
	{
		// getSize and byteSize give the same number, so either can be used for the serialized
		// length.
		return byteSize();
	}

	public int byteSize()
	{
		// A 4-byte size field plus 4 bytes per float; for example, a size of 2 gives 4 + 8 = 12.
		return 4 + 4 * compoundLineDataSize; 
	}

}
