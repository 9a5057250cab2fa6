/*
 * Holds a list of blend positions with a separate count, and gives value equality, a hash and a
 * serialized byte size. equals and isSameBlend compare the array contents through GraphicsUtils2
 * together with the count. byteSize reads only the count, so this class never ties the array
 * length to the count.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class BlendData extends GraphicsObjectBase
{
	private float[] positions;

	public final float[] getPositions()
	{
		return positions;
	}

	public final void setPositions(float[] value)
	{
		positions = value;
	}

	private long positionCount;

	public final long getPositionCount()
	{
		return positionCount;
	}

	public final void setPositionCount(long value)
	{
		positionCount = value;
	}

	@Override
	public String toString()
	{
		TextBuilder2 sb = new TextBuilder2();
		// Each value is followed by ", ", so the list text ends with a trailing separator.
		for (float val :  positions)
		{
			sb.append(StringHelper.concat(new String[] { FloatHelper.toString(val), ", " }));
		}
		return StringHelper.format("BlendPositions: [{0}], PositionCount: {1}", new Object[] { sb, positionCount });

	}

	protected final boolean isSameBlend(BlendData other)
	{
		return GraphicsUtils2.arraysEqual(positions, other.positions) && positionCount == other.positionCount;
	}

	@Override
	public boolean equals(Object obj)
	{
        if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) { return false; }
        return isSameBlend((BlendData)obj);
	}

	@Override
	public int hashCode()
	{
        // The array's content hash is multiplied by 397 and then combined with the low 32 bits of
        // the count, so both fields affect the result.
        return ((positions != null) ? ArrayHelper2.wrap(positions).hashCode() : 0) * 397 ^ (int)positionCount;
	}
	
	@Override
	public int byteSize()
	{
		// A 4-byte count plus 4 bytes per position, with the count read as an unsigned 32-bit
		// value; for example, a count of 3 gives 4 + 12 = 16.
		return (int)(4L + (4L * (positionCount & 0xFFFFFFFFL) & 0xFFFFFFFFL)); 
	}
}
