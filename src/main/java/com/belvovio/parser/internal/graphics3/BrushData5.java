/*
 * Models a brush data block made of a flags word, a wrap mode and an optional ImageBrushData, with
 * value equality, hashing, text and a byte size. Flags and wrap mode are kept as raw longs. Only
 * toString turns them into enum names, through EnumHelper with BrushDataFlags and WrapMode.
 * equals, hashCode and byteSize each accept a null optionalData.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.BrushDataFlags;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.WrapMode;

public final class BrushData5 extends Brush2
{
	public BrushData5()
	{
	}

	private long brushDataFlags;

	public final long getBrushDataFlags()
	{
		return brushDataFlags;
	}

	public final void setBrushDataFlags(long value)
	{
		brushDataFlags = value;
	}

	private long wrapMode;

	public final long getWrapMode()
	{
		return wrapMode;
	}

	public final void setWrapMode(long value)
	{
		wrapMode = value;
	}

	private ImageBrushData optionalData;

	public final ImageBrushData getOptionalData()
	{
		return optionalData;
	}

	public final void setOptionalData(ImageBrushData value)
	{
		optionalData = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("BrushDataFlags: {0}, WrapMode: {1}, OptionalData: [{2}]", new Object[] { EnumHelper.format(BrushDataFlags.class, brushDataFlags), EnumHelper.format(WrapMode.class, wrapMode), optionalData });
	}

	private boolean isSameBrush(BrushData5 other)
	{
		// optionalData is compared with referenceOrEquals, so two nulls match, and otherwise
		// ImageBrushData.equals decides.
		return brushDataFlags == other.brushDataFlags && wrapMode == other.wrapMode && ObjectUtils.referenceOrEquals(optionalData, other.optionalData);
	}


	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj)) { return true; }
		// Because the class is final, the instance check lets only BrushData5 objects reach
		// isSameBrush.
		return ObjectCasts.isInstanceOf(obj, BrushData5.class) && isSameBrush((BrushData5)obj);
	}

	@Override
	public int hashCode()
	{
		// Both longs are truncated to int. They are then folded together with the 397 multiplier,
		// and the optional data's hash is folded in last, so all three fields affect the result.
		return ((((int)brushDataFlags) * 397) ^ ((int)wrapMode)) * 397 ^ ((optionalData != null) ? optionalData.hashCode() : 0);
	}
	
	@Override
	public int byteSize()
	{
		// Two 4-byte fields (flags and wrap mode) precede the optional data; a null optionalData
		// adds nothing here, as equals and hashCode also accept it.
		return 8  + ((optionalData != null) ? optionalData.byteSize() : 0);
	}
}
