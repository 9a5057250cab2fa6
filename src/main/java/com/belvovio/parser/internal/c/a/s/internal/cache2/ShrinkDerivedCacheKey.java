/*
 * Cache key for a shrunk variant, identified by width and height dividers and optionally chained
 * to a parent key. A shrink applied after another derivation therefore gets a key distinct from a
 * plain shrink. Equality, hashing and text each combine these dividers with the base class's
 * parent-chain results.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ShrinkDerivedCacheKey extends BaseCacheKey
{
	private final double widthDivider;
	private final double heightDivider;

	public ShrinkDerivedCacheKey(double widthDivider, double heightDivider)
	{
		this.widthDivider = widthDivider;
		this.heightDivider = heightDivider;
	}

	public ShrinkDerivedCacheKey(BaseCacheKey parent, double widthDivider, double heightDivider)
	{
		super(parent);
		this.widthDivider = widthDivider;
		this.heightDivider = heightDivider;		
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		ShrinkDerivedCacheKey other = ObjectCasts.castTo(obj, ShrinkDerivedCacheKey.class);
		if (other == null)
		{
			return false;
		}

		return super.equals(obj) &&
			DoubleHelper.areEqual(this.widthDivider, other.widthDivider) &&
			DoubleHelper.areEqual(this.heightDivider, other.heightDivider);		
	}

	@Override
	public int hashCode()
	{
		// The parent's hash enters through the base class as -324743029 plus the parent hash, or 0
		// without a parent, and is added after the divider terms.
		return (((-324743029 + DoubleHelper.getHash(this.widthDivider)) * 486187739 + DoubleHelper.getHash(this.heightDivider)) * 486187739) + super.hashCode();
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}ImageCacheDerivedShrinkedKey, widthDivider: {1}, heightDivider: {2}", new Object[] { super.toString(), this.widthDivider, this.heightDivider });
	}
}
