/*
 * Region record holding one Size2 value on top of MetafileRecord, with equality and hashing
 * extended by that value.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class RegionRecord2 extends MetafileRecord
{

	/**
	 * Starts as a new Size2 rather than null, so getRegion returns an object until setRegion is
	 * called with null. hashCode still guards the null case.
	 */
	private Size2 region = new Size2();

	public RegionRecord2(EmfRecord old)
	{
		super(old);
	}

	public final Size2 getRegion()
	{
		return this.region;
	}

	public final void setRegion(Size2 value)
	{
		this.region = value;
	}

	protected final boolean equalsFields(RegionRecord2 other)
	{
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.region, other.region);
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((RegionRecord2) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// A null region adds 0 to the base hash.
		hashCode = (hashCode * 397) ^ (this.region != null ? this.region.hashCode() : 0);
		return hashCode;
	}
}
